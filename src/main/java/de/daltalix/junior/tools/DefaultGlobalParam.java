package de.daltalix.junior.tools;

/**
 * A global parameter of a competition whose value is derived from its set-up (e.g. the number of disciplines of an
 * age class), offered in addition to the stored global parameters.
 */
public class DefaultGlobalParam {

	/**
	 * May be null, so callers must not unbox it without a check.
	 */
	private final Integer value;
	private final String key;

	public DefaultGlobalParam(Integer value, String key) {
		this.value = value;
		this.key = key;
	}

	public Integer getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}
}
