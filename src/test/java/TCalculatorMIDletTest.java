/*
 * Drives the loan payment calculator through its screens in a headless MicroEmulator and checks
 * the screen titles and the printed results. start launches a new TCalculatorMIDlet before each
 * test and keeps its DisplayAccess in da, which every helper then uses. press fires a command
 * found by its label and waits for the screen to change; choose and calculate first pick a list
 * entry or fill the form and then press «Считать»; text collects what a result form prints. Each
 * test follows the real order of screens, from the «Платежи» list through «Параметры» to
 * «Результат» or «Ошибка».
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

/**
 * Каждый тест запускает калькулятор в MicroEmulator и работает с его экранами,
 * как пользователь телефона: выбирает пункты списков, заполняет поля и нажимает команды.
 */
public class TCalculatorMIDletTest {
	/**
	 * Set by start before any test body runs; every helper reads the current screen and fires
	 * commands through it.
	 */
	private DisplayAccess da;

	@Before
	public void start() throws Exception {
		// The MIDlet current before launch is remembered, so one left over from an earlier test is
		// not mistaken for the new one.
		MIDlet previous = MIDletBridge.getCurrentMIDlet();
		// The MIDlet class is passed by name, with the record store kept in memory and classes
		// loaded by the system class loader.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"TCalculatorMIDlet"});
		// Polls up to 500 times at 10 ms, about five seconds, because the new instance may not yet
		// have display access or a current screen on early rounds.
		for (int i = 0; i < 500; i++) {
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet instanceof TCalculatorMIDlet && midlet != previous) {
				da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
				if (da != null && da.getCurrent() != null) return;
			}
			Thread.sleep(10);
		}
		fail("the MIDlet did not show its first screen");
	}

	/** Нажимает команду с надписью label и ждёт нового экрана с заголовком title. */
	private Displayable press(String label, String title) throws Exception {
		// The old screen is kept so that the loop below can detect the change by object identity.
		Displayable shown = da.getCurrent();
		da.commandAction(commandOf(label), shown);
		// If a command never replaces the screen, this waits the full five seconds, and the title
		// check then runs against the old screen.
		for (int i = 0; i < 500 && da.getCurrent() == shown; i++) {
			Thread.sleep(10);
		}
		assertEquals(title, da.getCurrent().getTitle());
		return da.getCurrent();
	}

	private Command commandOf(String label) {
		// Commands are matched only by label text; the first match wins, and the error names the
		// screen when there is none.
		Vector commands = da.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) return command;
		}
		throw new AssertionError("no command " + label + " on " + da.getCurrent().getTitle());
	}

	/** Выбирает пункт списка и нажимает «Считать». */
	private Displayable choose(String item, String title) throws Exception {
		List list = (List) da.getCurrent();
		// If no entry matches, the list keeps its current selection and «Считать» acts on that.
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(item)) list.setSelectedIndex(i, true);
		}
		return press("Считать", title);
	}

	/** Заполняет поля формы «Параметры» по порядку и нажимает «Считать». */
	private String calculate(String[] values, String title) throws Exception {
		Form form = (Form) da.getCurrent();
		// The number of fields must equal the number of values, so a changed form fails here
		// instead of having the wrong fields filled.
		assertEquals(values.length, form.size());
		for (int i = 0; i < values.length; i++) {
			((TextField) form.get(i)).setString(values[i]);
		}
		return text((Form) press("Считать", title));
	}

	private static String text(Form form) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			// Only StringItem text is collected; text fields and other items are skipped.
			if (item instanceof StringItem) text.append(((StringItem) item).getText());
		}
		return text.toString();
	}

	/** Проверяет, что каждая строка стоит в тексте экрана. */
	private static void assertShows(String text, String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			// The "\n" is added so that a line must end exactly there; "Ежемесячный платеж
			// 10830.99" would otherwise also match inside a longer number such as 10830.995.
			assertTrue(text, text.indexOf(lines[i] + "\n") >= 0);
		}
	}

	@Test
	public void startShowsPaymentKinds() {
		List list = (List) da.getCurrent();
		assertEquals("Платежи", list.getTitle());
		assertEquals(2, list.size());
		assertEquals("Аннуитетные", list.getString(0));
		assertEquals("Дифференцированнные", list.getString(1));
		assertTrue(list.isSelected(0));
	}

	@Test
	public void annuityPayment() throws Exception {
		choose("Аннуитетные", "Рассчитать");
		choose("Ежемесячный платеж", "Параметры");
		// Field 0 is the period in months. Overpayment 9971.96 = 129971.96 - 120000, and 9971.96 /
		// 120000 = 8.30997%, which prints as 8.30%, cut off rather than rounded.
		String result = calculate(new String[] {"12", "15", "120000"}, "Результат");
		assertShows(result, new String[] {"Ежемесячный платеж 10830.99",
				"Всего к выплате 129971.96", "Переплата 9971.96 (8.30%)"});
	}

	@Test
	public void creditSum() throws Exception {
		choose("Аннуитетные", "Рассчитать");
		choose("Сумма кредита", "Параметры");
		// Here the third field is the monthly payment: total 24000 = 12 × 2000, overpayment 1842 =
		// 24000 - 22158, and 1842 / 22158 = 8.313%.
		String result = calculate(new String[] {"12", "15", "2000"}, "Результат");
		assertShows(result, new String[] {"Сумма кредита 22158", "Всего к выплате 24000",
				"Переплата 1842 (8.31%)"});
	}

	@Test
	public void differentiatedPayments() throws Exception {
		choose("Дифференцированнные", "Параметры");
		// 12000 over 12 months repays 1000 each month plus 15% / 12 of the remaining debt: 1000 +
		// 150 = 1150 first, and 12.5 less each month; the interest sums to 12.5 × 78 = 975, and
		// 975 / 12000 = 8.125% prints as 8.12%.
		String result = calculate(new String[] {"12", "15", "12000"}, "Результат");
		assertShows(result, new String[] {"Платеж 1: 1150", "Платеж 2: 1137.5",
				"Платеж 3: 1125", "Платеж 4: 1112.5", "Платеж 5: 1100", "Платеж 6: 1087.5",
				"Платеж 7: 1075", "Платеж 8: 1062.5", "Платеж 9: 1050", "Платеж 10: 1037.5",
				"Платеж 11: 1025", "Платеж 12: 1012.5", "Всего к выплате 12975",
				"Переплата 975 (8.12%)"});
	}

	@Test
	public void wrongPeriodNamesTheField() throws Exception {
		choose("Аннуитетные", "Рассчитать");
		choose("Ежемесячный платеж", "Параметры");
		// Both a zero period and an empty one must be rejected with an error that names the period
		// field.
		String[] periods = {"0", ""};
		for (int i = 0; i < periods.length; i++) {
			String error = calculate(new String[] {periods[i], "15", "120000"}, "Ошибка");
			assertTrue(error, error.startsWith("Неправильный параметр: Период (месяцы)\n"));
			Form params = (Form) press("Назад", "Параметры");
			// Going back keeps the text the user entered in the form.
			assertEquals(periods[i], ((TextField) params.get(0)).getString());
		}
	}

	@Test
	public void aboutReturnsToTheScreenItWasOpenedFrom() throws Exception {
		choose("Аннуитетные", "Рассчитать");
		// About opened from the list returns to that list; later, opened from the result, it
		// returns to the result with the same text.
		press("О программе", "О программе");
		press("Назад", "Рассчитать");
		choose("Ежемесячный платеж", "Параметры");
		calculate(new String[] {"12", "15", "120000"}, "Результат");
		String about = text((Form) press("О программе", "О программе"));
		assertTrue(about, about.matches("(?s).*Время вычисления \\d+ мс, размер мантиссы 16 .*"));
		String result = text((Form) press("Назад", "Результат"));
		assertShows(result, new String[] {"Ежемесячный платеж 10830.99"});
	}

	@Test
	public void calcAfterResultReturnsToMainAndExitEnds() throws Exception {
		choose("Дифференцированнные", "Параметры");
		calculate(new String[] {"6", "15", "10000"}, "Результат");
		// «Считать» on the result screen leads back to the main list, which still has the second
		// kind selected.
		List main = (List) press("Считать", "Платежи");
		assertTrue(main.isSelected(1));
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		da.commandAction(commandOf("Выход"), main);
		// Exit is detected when the current MIDlet is no longer this instance, polled for about
		// five seconds.
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(10);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
