/*
 * A loan calculator MIDlet drives four screens (method list, choice of computed value, parameter
 * form, result) through one command listener that branches on screenState and the command pressed.
 * paymentMode carries the choice between screens: 0 means differentiated payments, 1 means
 * computing the annuity monthly payment, and 2 means computing the loan sum from a monthly
 * payment. The show* methods rebuild their list or form on every call and record the new state.
 * showResult reads the text fields, saves the strings for the next form, and computes with Decimal
 * objects at PRECISION digits.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet кредитного калькулятора.
 */
public class TCalculatorMIDlet extends MIDlet implements CommandListener {
	/**
	 * Константы состояния, соответствующие
	 * четырём экранам приложения: главный список выбора,
	 * выбор рассчитываемой величины, экран параметров
	 * и экран результата.
	 */
	public static final int STATE_MAIN = 1;
	public static final int STATE_SETTINGS = 2;
	public static final int STATE_PARAMS = 3;
	public static final int STATE_RESULT = 4;

	private Display display;
    /**
     * Флаг, равный true, если поддерживается MIDP 2.0.
     * От этого зависит, назначается ли спискам команда выбора.
     */
	private boolean midp2 =
            (System.getProperty("microedition.profiles").indexOf("2") > 0);
	/**
	 * showAbout and the error form leave screenState unchanged, so Back from them returns to the
	 * screen shown before them. From STATE_RESULT, Back runs showResult again on the same fields.
	 */
	private int screenState;

	private Command calcCommand;
	private Command aboutCommand;
	private Command exitCommand;
	private Command backCommand;

	private List list;
	private Form form;
	private TextField sumField;
	private TextField periodField;
	private TextField rateField;
	private TextField monthlyField;
	private ChoiceGroup choiceGroup;
	
	/**
	 * Set only when showResult succeeds and shown by showAbout. It stays 0 until the first result
	 * is computed.
	 */
	private long calcTimeMillis;

	/**
	 * Исходные значения полей ввода
	 */
	private int paymentMode = 1;
	/**
	 * showResult writes the typed strings back into these fields, so a rebuilt parameter form
	 * shows the last values entered.
	 */
	private String periodMonths = "6";
	private String creditSum = "10000";
	private String rate = "15";
	private String monthlyPayment = "500";
	
	/**
	 * Размер мантиссы (количество разрядов)
	 * для вычислений
	 */
	public static final int PRECISION = 16;

	/**
	 * startApp is empty, so the first screen is set up here. The display is fetched before
	 * showMain because showMain calls setCurrent on it.
	 */
	public TCalculatorMIDlet() {
		calcCommand = new Command("Считать", Command.CANCEL, 10);
		aboutCommand = new Command("О программе", Command.SCREEN, 20);
		exitCommand = new Command("Выход", Command.SCREEN, 30);
		backCommand = new Command("Назад", Command.BACK, 30);
	    display = Display.getDisplay(this);

		showMain();
	}

	public void commandAction(Command cmd, Displayable s) {
		if (cmd == calcCommand) {
			switch(screenState) {
				case STATE_MAIN:
					// Index 0 (annuity) needs a second choice and goes to the settings list. Index
					// 1 (differentiated) has only one calculation, so it jumps straight to the
					// form with mode 0.
					if (list.getSelectedIndex() == 0) {
						showSettingsList();
					} else {
						paymentMode = 0;
						showParams();
					}
					break;
				case STATE_SETTINGS:
					if (list.getSelectedIndex() == 0) {
						// Item 0 computes the monthly payment (mode 1) and item 1 computes the
						// loan sum (mode 2).
						paymentMode = 1;
					} else {
						paymentMode = 2;
					}
					showParams();
					break;
				case STATE_PARAMS:
					showResult();
					break;
				// STATE_RESULT: the calc command on the result screen returns to the main list.
				default:
					showMain();
			}
		} else if (cmd == backCommand) {
			switch(screenState) {
				case STATE_SETTINGS:
					showSettingsList();
					break;
				case STATE_PARAMS:
					showParams();
					break;
				case STATE_RESULT:
					showResult();
					break;
				default:
					showMain();
			}
		} else if (cmd == exitCommand) {
			// destroyApp has an empty body, so notifyDestroyed is what ends the MIDlet here.
			destroyApp(true);
			notifyDestroyed();
		} else if (cmd == aboutCommand) {
			showAbout();
		}
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	private void showAbout() {
		form = new Form("О программе");
		form.append("Кредитный калькулятор 1.0\n");
		form.append("(c) Петров Иван, 2007\n");
		form.append("www.calcsoft.example\n");
		form.append("info@calcsoft.example\n");
		form.append("Время вычисления " + calcTimeMillis +
				" мс, размер мантиссы " + PRECISION +
				" разрядов, все значения округлены до" +
				" целых чисел\n");
		form.addCommand(backCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
	}

	private void showParams() {
		form = new Form("Параметры");

		// The fields are recreated on each call from the saved strings. The rate field uses ANY
		// rather than NUMERIC so that a fractional rate such as 12.5 can be typed.
		periodField = new TextField("Период (месяцы)",
									periodMonths, 3, TextField.NUMERIC);
		sumField = new TextField("Сумма кредита",
									creditSum, 12,
									TextField.NUMERIC);
		rateField = new TextField("Годовая процентная ставка",
									rate, 6,
									TextField.ANY);
		monthlyField = new TextField("Ежемесячный платеж",
									monthlyPayment, 9,
										TextField.NUMERIC);
		
		// Mode 2 replaces the sum field with the monthly payment field. Modes 0 and 1 both ask for
		// the sum.
		switch(paymentMode) {
			case 2:
				form.append(periodField);
				form.append(rateField);
				form.append(monthlyField);
				break;
			default:
				form.append(periodField);
				form.append(rateField);
				form.append(sumField);
		}
		
		form.addCommand(calcCommand);
		form.addCommand(aboutCommand);
		form.addCommand(exitCommand);
		form.setCommandListener(this);
		screenState = STATE_PARAMS;
		display.setCurrent(form);
	}

	private void showMain() {
		list = new List("Платежи", List.IMPLICIT);
		list.append("Аннуитетные", null);
		list.append("Дифференцированнные", null);
		list.addCommand(calcCommand);
		list.addCommand(aboutCommand);
		list.addCommand(exitCommand);
		// The highlighted item follows the last choice: mode 0 marks the differentiated item, and
		// any other mode marks the annuity item.
		if (paymentMode == 0) {
			list.setSelectedIndex(1, true);
		} else {
			list.setSelectedIndex(0, true);
		}
		// The profile check looks for "2" past the first character, e.g. "MIDP-2.0" gives index 5.
		// Only then is calcCommand bound to item selection.
		if (midp2) list.setSelectCommand(calcCommand);
		list.setCommandListener(this);
		screenState = STATE_MAIN;
		display.setCurrent(list);
	}

	/**
	 * Производит вычисления по заданным
	 * в полях ввода параметрам, результат
	 * выводится на экран.
	 * Вычисления производятся по мере считывания
	 * исходных данных, поэтому процесс
	 * может быть прерван на любой стадии.
	 */
	private void showResult() {
		String fieldName = "";
		Decimal currentSum, currentRate;
		try {
            long startTime = System.currentTimeMillis();
			form = new Form("Результат");
			// fieldName is set before each field is read, so the error form names the field being
			// parsed when the exception is thrown. Failures after the switch report the last field
			// that was set.
			fieldName = rateField.getLabel();
			rate = rateField.getString();
			form.append("Процентная ставка " + rate + "% годовых\n");
			// The annual percent becomes a monthly fraction: 15 / 1200 = 0.0125.
			currentRate = new Decimal(PRECISION, rate);
			currentRate.divide(new Decimal(PRECISION, "1200"));

			fieldName = periodField.getLabel();
			periodMonths = periodField.getString();
			// Empty or non-digit text throws NumberFormatException, and a period below 1 is thrown
			// out explicitly. Both end in the error form.
			int period = Integer.parseInt(periodMonths);
			if (period < 1) {
				throw new Exception(""); //задать сообщение
			}
			form.append("Срок кредита " + period + " месяцев\n");
			Decimal totalPayment = null;
			switch(paymentMode) {
				case 1:
					fieldName = sumField.getLabel();
					creditSum = sumField.getString();
					form.append("Сумма кредита " +
										creditSum + "\n");
					currentSum = new Decimal(PRECISION, creditSum);
					// These steps compute the annuity payment P = S·i / (1 − (1+i)^−n). For
					// S=10000, i=0.0125 and n=6: (1.0125)^6 ≈ 1.07738, 1 − 1/1.07738 ≈ 0.07183,
					// and 125 / 0.07183 ≈ 1740.34.
					Decimal rateFactor = new Decimal(currentRate);
					Decimal one = new Decimal(PRECISION, "1");
					rateFactor.add(one);
					Decimal e = new Decimal(rateFactor);
					// Starting from rateFactor and multiplying period−1 more times leaves e =
					// (1+i)^n.
					for (int i = 1; i < period; i++) {
						e.multiply(rateFactor);
					}
					Decimal c = new Decimal(one);
					c.divide(e);
                    one.subtract(c);
					
					Decimal currentPayment = new Decimal(currentSum);
					currentPayment.multiply(currentRate);
					currentPayment.divide(one);
					form.append("Ежемесячный платеж " +
						formatValue(currentPayment) +
						"\n");
					totalPayment = new Decimal(PRECISION,
											Integer.toString(period));
					totalPayment.multiply(currentPayment);
					break;
				case 2:
					fieldName = monthlyField.getLabel();
					monthlyPayment = monthlyField.getString();
					form.append("Ежемесячный платеж " +
						monthlyPayment + "\n");
					currentPayment = new Decimal(PRECISION,
											monthlyPayment);

					// The annuity formula is inverted: S = P·(1 − (1+i)^−n) / i, built with the
					// same power loop as mode 1.
					Decimal r = new Decimal(currentRate);
					Decimal q = new Decimal(PRECISION, "1");
					r.add(q);
					Decimal f = new Decimal(r);
					for (int i = 1; i < period; i++) {
						f.multiply(r);
					}
					Decimal s = new Decimal(q);
					s.divide(f);
					q.subtract(s);

					q.multiply(currentPayment);
					q.divide(currentRate);
					
					q.truncate();
					
					currentSum = new Decimal(q);
					form.append("Сумма кредита " +
										currentSum.format(PRECISION, 1) + "\n");
					totalPayment = new Decimal(PRECISION,
										Integer.toString(period));
					totalPayment.multiply(currentPayment);
					break;
				default:
					fieldName = sumField.getLabel();
					creditSum = sumField.getString();
					form.append("Сумма кредита " +
										creditSum + "\n");
					currentSum = new Decimal(PRECISION, creditSum);
					// The principal share is S/n. Payment i adds interest on the balance still
					// owed, rate·share·(n−i+1). For S=10000 and n=6, the share is 1666.67; the
					// first payment is 1666.67+125 = 1791.67, and the sixth is 1666.67+20.83 =
					// 1687.50.
					Decimal currentSumBack = new Decimal(currentSum);
					currentSumBack.divide(
							new Decimal(PRECISION, Integer.toString(period)));
					totalPayment = new Decimal(PRECISION, "0");
					for (int i = 1; i <= period; i++) {
						Decimal payment = new Decimal(currentRate);
						Decimal periodRemain = new Decimal(PRECISION,
												Integer.toString(period - i + 1));
						payment.multiply(periodRemain);
						payment.multiply(currentSumBack);
						payment.add(currentSumBack);
						totalPayment.add(payment);
						form.append("Платеж " + i +": " +
								formatValue(payment) + "\n");
					}
			}
			form.append("Всего к выплате " +
					formatValue(totalPayment) + "\n");
			// Overpayment is the total paid minus the principal. Its percentage is measured
			// against the principal, e.g. 442.04 on 10000 gives 4.42%.
			Decimal overPayment = new Decimal(totalPayment);
			overPayment.subtract(currentSum);
			Decimal overPaymentPercent = new Decimal(overPayment);
			overPaymentPercent.divide(currentSum);
			overPaymentPercent.multiply(
									new Decimal(PRECISION, "100"));
			form.append("Переплата " +
					formatValue(overPayment) + " (" +
					formatValue(overPaymentPercent) + "%)\n");
            // Only the calculation and form building are timed. The time shown by showAbout comes
            // from this value.
            calcTimeMillis = System.currentTimeMillis() -
                            startTime;
			form.addCommand(calcCommand);
			form.addCommand(aboutCommand);
			form.addCommand(exitCommand);
			form.setCommandListener(this);
			screenState = STATE_RESULT;
			display.setCurrent(form);
		} catch (Exception e) {
			// screenState is left as it was, so Back re-shows the screen the calculation was
			// started from.
			form = new Form("Ошибка");
			form.append("Неправильный параметр: ");
			form.append(fieldName + "\n");
			form.append("Ошибка: ");
			form.append(e.getMessage());
			form.addCommand(backCommand);
			form.setCommandListener(this);
			display.setCurrent(form);
		}
	}

	private void showSettingsList() {
		list = new List("Рассчитать", List.IMPLICIT);
		list.append("Ежемесячный платеж", null);
		list.append("Сумма кредита", null);
		list.addCommand(calcCommand);
		list.addCommand(aboutCommand);
		list.addCommand(exitCommand);
		// Mode 1 marks "monthly payment" and any other mode marks "loan sum".
		if (paymentMode == 1) {
			list.setSelectedIndex(0, true);
		}  else {
			list.setSelectedIndex(1, true);
		}
		if (midp2) list.setSelectCommand(calcCommand);
		list.setCommandListener(this);
		screenState = STATE_SETTINGS;
		display.setCurrent(list);
	}

	/**
	 * The text is cut two places after the decimal point, not rounded: "1740.3412" gives
	 * "1740.34". Text with no point, or a point at index 0, is returned unchanged.
	 */
	private String formatValue(Decimal n) {
		String result = n.format(PRECISION, 1);
		int fractionIndex = result.indexOf('.');
		if (fractionIndex > 0) {
			result = result.substring(0, Math.min(fractionIndex + 3, result.length()));
		}
		return result;
	}
}
