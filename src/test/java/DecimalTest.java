/*
 * Checks the Decimal arithmetic type two ways: function results are compared with java.lang.Math
 * within a relative tolerance, and parsing, formatting and the four operations are compared digit
 * for digit. Values are built from text at the calculator's precision, changed in place by calls
 * such as add, tan or power, and then read back through format.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class DecimalTest {
	/**
	 * Every test value is built here, so all cases share one precision.
	 */
	private static Decimal d(String text) {
		return new Decimal(TCalculatorMIDlet.PRECISION, text);
	}

	/**
	 * Mode 1 prints plain digits for values such as 1000 or -4.75 and switches to an " e" exponent
	 * for values such as 0.05 or 1234567, as the asserts below show.
	 */
	private static String fix(Decimal value) {
		return value.format(TCalculatorMIDlet.PRECISION, 1);
	}

	private static void assertNear(double expected, Decimal actual) {
		// The formatted text has a space before its exponent; turning " e" into "E" makes, for
		// example, 1.25 e-1 into 1.25E-1, which Double.parseDouble accepts.
		double value = Double.parseDouble(actual.format(0, 0).replace(" e", "E"));
		// The tolerance is relative: for exp(3) = 20.0855 it is about 2e-9, and an expected value
		// of exactly zero would allow no difference at all.
		assertEquals(actual.toString(), expected, value, Math.abs(expected) * 1e-10);
	}

	@Test
	public void functions() {
		// 0.5, 1, 2 and 3 fall into the four quarters of pi that choose the series.
		String[] angles = {"0.5", "1", "2", "3"};
		for (int i = 0; i < angles.length; i++) {
			double x = Double.parseDouble(angles[i]);
			Decimal tan = d(angles[i]);
			tan.tan();
			assertNear(Math.tan(x), tan);
			Decimal cot = d(angles[i]);
			cot.cot();
			assertNear(1 / Math.tan(x), cot);
		}
		// 0.01 is doubled up to 0.64 before the logarithm's series.
		String[] values = {"0.01", "0.25", "3"};
		for (int i = 0; i < values.length; i++) {
			double x = Double.parseDouble(values[i]);
			// Each value is used both as a negative and as a positive exponent of e.
			Decimal exp = d("-" + values[i]);
			exp.exp();
			assertNear(Math.exp(-x), exp);
			exp = d(values[i]);
			exp.exp();
			assertNear(Math.exp(x), exp);
			Decimal ln = d(values[i]);
			ln.ln();
			assertNear(Math.log(x), ln);
			Decimal log10 = d(values[i]);
			log10.log10();
			assertNear(Math.log10(x), log10);
			Decimal root = d(values[i]);
			root.squareRoot();
			assertNear(Math.sqrt(x), root);
			Decimal cube = d(values[i]);
			// The exponents 3, 1.5 and -2 give a whole, a fractional and a negative power; for
			// 0.01, -2 gives 1 / 0.0001 = 10000.
			cube.power(d("3"));
			assertNear(Math.pow(x, 3), cube);
			Decimal power = d(values[i]);
			power.power(d("1.5"));
			assertNear(Math.pow(x, 1.5), power);
			Decimal reciprocal = d(values[i]);
			reciprocal.power(d("-2"));
			assertNear(Math.pow(x, -2), reciprocal);
		}
		// One radian is 57.2957... degrees, and 90 degrees must come back as pi / 2.
		Decimal degrees = d("1");
		degrees.toDegrees();
		assertNear(Math.toDegrees(1), degrees);
		Decimal radians = d("90");
		radians.toRadians();
		assertNear(Math.PI / 2, radians);
	}

	/**
	 * The timeout fails the test if log10 of zero does not return within ten seconds; the only
	 * check on its result is that it is still zero.
	 */
	@Test(timeout = 10000)
	public void compareToAndLog10OfZero() {
		// compareTo returns 1 when this value is smaller, 2 when it is larger and 0 when they are
		// equal, so -5 against -3 gives 1.
		assertEquals(1, d("-5").compareTo(d("-3")));
		assertEquals(2, d("-3").compareTo(d("-5")));
		assertEquals(1, d("0").compareTo(d("0.05")));
		assertEquals(2, d("0").compareTo(d("-0.05")));
		assertEquals(0, d("0").compareTo(d("0")));
		Decimal zero = d("0");
		zero.log10();
		assertTrue(zero.isZero());
	}

	@Test
	public void parseForms() {
		assertEquals("1000", fix(d("1e3")));
		assertEquals("2.5 e-2", fix(d("2.5E-2")));
		// A comma is read as the decimal point.
		assertEquals("1.5", fix(d("1,5")));
		assertEquals("-2.5", fix(d("-2.5")));
		assertFalse(d("-2.5").isPositive());
		// Leading zeros are dropped, so 007 prints as 7.
		assertEquals("7", fix(d("007")));
		// 0.05 is below one, so mode 1 prints it in exponent form, with a bare point after the
		// single digit.
		assertEquals("5. e-2", fix(d("0.05")));
		Decimal empty = d("7");
		// parse returns false for empty text.
		assertFalse(empty.parse(""));
		assertTrue(d("0").isZero());
	}

	@Test
	public void formatForms() {
		assertEquals("3.140000000000000 e0", d("3.14").toString());
		assertEquals("3.14", fix(d("3.14")));
		assertEquals("30", fix(d("30")));
		// Four digits of 1234567 give 1.234 and not 1.235, so extra digits are cut off rather than
		// rounded.
		assertEquals("1.234 e6", d("1234567").format(4, 1));
		assertEquals("-1. e-3", fix(d("-0.001")));
		// Negative zero prints without a sign.
		assertEquals("0", fix(d("-0")));
	}

	@Test
	public void addAndSubtractAcrossSigns() {
		// The rows cover same-sign and mixed-sign pairs with the larger value in each position; 1
		// - 0.001 = 0.999 prints as 9.99 e-1 because it is below one.
		String[][] cases = {
			// a, b, a + b, a - b
			{"5", "3", "8", "2"},
			{"3", "5", "8", "-2"},
			{"-5", "3", "-2", "-8"},
			{"5", "-3", "2", "8"},
			{"-5", "-3", "-8", "-2"},
			{"-3", "-5", "-8", "2"},
			{"0", "4", "4", "-4"},
			{"9.5", "0.5", "10", "9"},
			{"1", "0.001", "1.001", "9.99 e-1"},
			{"2.5", "2.5", "5", "0"},
		};
		for (int i = 0; i < cases.length; i++) {
			Decimal sum = d(cases[i][0]);
			sum.add(d(cases[i][1]));
			assertEquals(cases[i][0] + " + " + cases[i][1], cases[i][2], fix(sum));
			Decimal difference = d(cases[i][0]);
			difference.subtract(d(cases[i][1]));
			assertEquals(cases[i][0] + " - " + cases[i][1], cases[i][3], fix(difference));
		}
	}

	@Test
	public void multiplyAndDivide() {
		Decimal product = d("9.5");
		product.multiply(d("-0.5"));
		assertEquals("-4.75", fix(product));
		product = d("99999999");
		product.multiply(d("99999999"));
		// 99999999 squared is 9999999800000001; all sixteen digits are kept and printed with
		// exponent 15.
		assertEquals("9.999999800000001 e15", fix(product));
		product.multiply(d("0"));
		assertTrue(product.isZero());

		Decimal quotient = d("1");
		quotient.divide(d("8"));
		assertEquals("1.25 e-1", fix(quotient));
		quotient = d("-5");
		quotient.divide(d("3"));
		// -5 / 3 ends in ...666 and not ...667, so the last digit is cut off rather than rounded.
		assertEquals("-1.666666666666666", fix(quotient));
		quotient = d("100");
		quotient.divide(d("0.25"));
		assertEquals("400", fix(quotient));
		// Dividing by zero throws nothing and leaves the quotient at 400, as the next line
		// asserts.
		quotient.divide(d("0"));
		assertEquals("400", fix(quotient));
	}
}
