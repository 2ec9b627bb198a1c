package de.daltalix.junior.businessobjects;

/**
 * Unit patterns of result tables ({@link de.daltalix.daltalix.junior.ResultTableType#getResultUnitPattern()}).
 * A pattern is text with placeholders <code>$(op|op|...)</code> for the value, the operations applied from left to
 * right: <code>/n</code> integer division, <code>%n</code> remainder, <code>.n</code> n decimal places,
 * <code>.-n</code> at least n integer digits.
 */
public final class ResultUnit {

	public static final String UNIT_PATTERN_POINTS = "$(.0)";
	public static final String UNIT_PATTERN_DECIMAL_POINTS = "$(.1)";
	public static final String UNIT_PATTERN_HALF_DECIMAL_POINTS = "$(.2|.-1)";
	public static final String UNIT_PATTERN_TIME_SHORT = "$(.2)";
	/**
	 * Example: 62.3 s gives $(/60|.0) = "1" and $(%60|.2|.-2) = "02.30", so "1:02.30".
	 */
	public static final String UNIT_PATTERN_TIME_LONG = "$(/60|.0):$(%60|.2|.-2)";
	public static final String UNIT_PATTERN_RANK = "$(.0|.-1)";

	private ResultUnit() {
	}
}
