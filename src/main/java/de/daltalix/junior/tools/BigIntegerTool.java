/*
 * Converts a nullable Integer to BigInteger, passing null through instead of failing.
 */
package de.daltalix.junior.tools;

import java.math.BigInteger;

public final class BigIntegerTool {

	private BigIntegerTool() {
	}

	public static BigInteger toNullOrBigInteger(Integer value) {
		return value == null ? null : BigInteger.valueOf(value);
	}
}
