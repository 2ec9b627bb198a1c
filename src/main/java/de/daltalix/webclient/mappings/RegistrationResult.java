package de.daltalix.webclient.mappings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registration results (Meldeleistungen) and result values as text.
 * <p>
 * A registration result is a number (seconds, metres or points) written with a decimal comma, e.g. "12,5". Input may
 * use a decimal comma or point and may give minutes (and hours) before the seconds: "1:05,3" is 65.3.
 * <p>
 * {@link #formatResult(Double, String)} renders a value by a unit pattern of
 * {@link de.daltalix.junior.businessobjects.ResultUnit}: text with placeholders <code>$(op|op|...)</code>, the
 * operations applied from left to right: <code>/n</code> integer division, <code>%n</code> remainder,
 * <code>.n</code> n decimal places, <code>.-n</code> at least n integer digits. The value is first rounded to the
 * finest decimal places of the pattern, so that "$(/60|.0):$(%60|.2|.-2)" renders 119.999 as "2:00,00".
 */
public class RegistrationResult {

	private static final char DECIMAL_SEPARATOR = ',';
	private static final int MAX_PLAIN_DECIMALS = 2;
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\(([^)]*)\\)");
	private static final Pattern OPERATION = Pattern.compile("(/|%|\\.-|\\.)(\\d+)");
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?|\\.\\d+");
	private static final Pattern INTEGER = Pattern.compile("\\d+");

	private RegistrationResult() {
	}

	/**
	 * The registration result as text with a decimal comma and at most two decimal places; null stays null.
	 */
	public static String convertResult(Double registrationResult) {
		if (registrationResult == null) {
			return null;
		}
		// BigDecimal.valueOf starts from the double's shortest decimal text, so 0.1 stays 0.1.
		// Rounds half up to two places, then drops trailing zeros: 12.345 gives "12,35", 12.50
		// gives "12,5".
		BigDecimal value = BigDecimal.valueOf(registrationResult).setScale(MAX_PLAIN_DECIMALS, RoundingMode.HALF_UP)
				.stripTrailingZeros();
		// stripTrailingZeros turns 100.00 into 1E+2 with scale -2; scale 0 brings it back to the
		// plain integer 100.
		if (value.scale() < 0) {
			value = value.setScale(0);
		}
		return value.toPlainString().replace('.', DECIMAL_SEPARATOR);
	}

	/**
	 * Reads a registration result ("12,5", "12.5", "1:05,3"); null or blank text gives null.
	 *
	 * @throws ParseException if the text is no such number
	 */
	public static Double convertResult(String registrationResult) throws ParseException {
		if (registrationResult == null || registrationResult.isBlank()) {
			return null;
		}
		// The comma is swapped first, so "12,5" and "12.5" read the same; text with both, such as
		// "1.000,5", fails the NUMBER check.
		String text = registrationResult.trim().replace(DECIMAL_SEPARATOR, '.');
		// Limit -1 keeps empty parts, so "1:" and ":5" fail the checks below instead of being read
		// as 1 or 5.
		String[] parts = text.split(":", -1);
		// Hours, minutes and seconds at most: "1:2:3:4" is rejected.
		if (parts.length > 3) {
			throw new ParseException("Ungültige Meldeleistung: " + registrationResult, 0);
		}
		String seconds = parts[parts.length - 1];
		// Digits with an optional fraction, also ".5"; no sign, so negative values cannot be
		// entered.
		if (!NUMBER.matcher(seconds).matches()) {
			throw new ParseException("Ungültige Meldeleistung: " + registrationResult, text.length() - seconds.length());
		}
		BigDecimal value = BigDecimal.ZERO;
		int offset = 0;
		// Each leading part is added, then everything is multiplied by 60: "1:05,3" gives (0+1)*60
		// = 60, then 60+5.3 = 65.3; "1:00:00" gives 3600. Minutes and seconds are not capped at
		// 59, so "1:75" gives 135.
		for (int i = 0; i < parts.length - 1; i++) {
			if (!INTEGER.matcher(parts[i]).matches()) {
				throw new ParseException("Ungültige Meldeleistung: " + registrationResult, offset);
			}
			value = value.add(new BigDecimal(parts[i])).multiply(BigDecimal.valueOf(60));
			// Plus one for the colon, so the error offset points at the start of the next part.
			offset += parts[i].length() + 1;
		}
		return value.add(new BigDecimal(seconds)).doubleValue();
	}

	/**
	 * Renders a value by a unit pattern (see the class comment); without a pattern as
	 * {@link #convertResult(Double)} does. A null value gives the empty text.
	 */
	public static String formatResult(Double value, String resultUnitPattern) {
		if (value == null) {
			return "";
		}
		// Without a pattern the value gets at most two decimals, as in convertResult.
		if (resultUnitPattern == null || resultUnitPattern.isBlank()) {
			return convertResult(value);
		}
		List<List<String[]>> placeholders = new ArrayList<>();
		Matcher matcher = PLACEHOLDER.matcher(resultUnitPattern);
		// Stays -1 when no placeholder has a ".n" operation; the value is then not rounded up
		// front.
		int maxDecimals = -1;
		while (matcher.find()) {
			List<String[]> operations = new ArrayList<>();
			// Operations that do not match OPERATION, such as "x3" or an empty text between bars,
			// are dropped without error.
			for (String operation : matcher.group(1).split("\\|")) {
				Matcher opMatcher = OPERATION.matcher(operation.trim());
				if (opMatcher.matches()) {
					operations.add(new String[] { opMatcher.group(1), opMatcher.group(2) });
					if (".".equals(opMatcher.group(1))) {
						maxDecimals = Math.max(maxDecimals, Integer.parseInt(opMatcher.group(2)));
					}
				}
			}
			// One entry per placeholder in match order, so the second pass can take them by index.
			placeholders.add(operations);
		}
		BigDecimal number = BigDecimal.valueOf(value);
		if (maxDecimals >= 0) {
			// Rounding once to the finest decimals keeps the placeholders consistent: 119.999
			// becomes 120.00, so "$(/60|.0):$(%60|.2|.-2)" gives "2:00,00"; rounding each
			// placeholder alone would give "1:60,00".
			number = number.setScale(maxDecimals, RoundingMode.HALF_UP);
		}
		StringBuilder result = new StringBuilder();
		// Runs over the same placeholders again; index pairs each match with the operations parsed
		// for it.
		matcher.reset();
		int end = 0;
		int index = 0;
		while (matcher.find()) {
			result.append(resultUnitPattern, end, matcher.start());
			result.append(renderPlaceholder(number, placeholders.get(index++)));
			end = matcher.end();
		}
		// Literal text after the last placeholder, the whole pattern if it has none.
		result.append(resultUnitPattern.substring(end));
		return result.toString();
	}

	private static String renderPlaceholder(BigDecimal number, List<String[]> operations) {
		BigDecimal value = number;
		Integer decimals = null;
		// One adds no padding, since toPlainString always gives at least one integer digit.
		int minIntegerDigits = 1;
		for (String[] operation : operations) {
			int n = Integer.parseInt(operation[1]);
			switch (operation[0]) {
			case "/":
				// A divisor of zero skips the step and leaves the value as it is instead of
				// throwing ArithmeticException.
				if (n != 0) {
					// Truncates toward zero: 120.00/60 gives 2, 119.999/60 gives 1.
					value = value.divideToIntegralValue(BigDecimal.valueOf(n));
				}
				break;
			case "%":
				if (n != 0) {
					// The remainder keeps the sign of the value, so a negative value gives a
					// negative remainder.
					value = value.remainder(BigDecimal.valueOf(n));
				}
				break;
			case ".":
				// Only remembered here; the rounding comes after all divisions and remainders,
				// whatever the position of ".n" in the list, and the last ".n" wins.
				decimals = n;
				break;
			case ".-":
				minIntegerDigits = n;
				break;
			default:
				break;
			}
		}
		if (decimals != null) {
			value = value.setScale(decimals, RoundingMode.HALF_UP);
		} else {
			// Without ".n" trailing zeros go: 65.30 shows as "65,3".
			value = value.stripTrailingZeros();
			if (value.scale() < 0) {
				value = value.setScale(0);
			}
		}
		// The sign is taken apart so the zero padding comes after the minus: -5 with ".-2" gives
		// "-05". A value rounded to zero has signum 0, so no "-0" appears.
		boolean negative = value.signum() < 0;
		String plain = value.abs().toPlainString();
		int point = plain.indexOf('.');
		String integerPart = point < 0 ? plain : plain.substring(0, point);
		String fraction = point < 0 ? "" : plain.substring(point + 1);
		StringBuilder text = new StringBuilder();
		if (negative) {
			text.append('-');
		}
		// Pads up to minIntegerDigits; a longer integer part is never cut.
		for (int i = integerPart.length(); i < minIntegerDigits; i++) {
			text.append('0');
		}
		text.append(integerPart);
		if (!fraction.isEmpty()) {
			text.append(DECIMAL_SEPARATOR).append(fraction);
		}
		return text.toString();
	}
}
