package de.daltalix.webclient.businesslogic.classes;

/**
 * A created result aggregator (id) with the reference label by which a result template connects it as input.
 */
public class RefLabelMapping {

	private final Integer id;
	private final String refLabel;

	/**
	 * Plain value holder without equals or hashCode, so instances compare by identity.
	 */
	public RefLabelMapping(Integer id, String refLabel) {
		this.id = id;
		this.refLabel = refLabel;
	}

	public Integer getId() {
		return id;
	}

	public String getRefLabel() {
		return refLabel;
	}
}
