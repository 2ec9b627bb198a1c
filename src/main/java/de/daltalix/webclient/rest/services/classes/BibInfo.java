package de.daltalix.webclient.rest.services.classes;

/**
 * Lowest and highest bib of a competition (both absent if no bib is assigned).
 */
public class BibInfo {

	/**
	 * Boxed so that absence is null. Unboxing without a check throws NullPointerException.
	 */
	private Integer minBib;

	private Integer maxBib;

	public Integer getMinBib() {
		return minBib;
	}

	public void setMinBib(Integer minBib) {
		this.minBib = minBib;
	}

	public Integer getMaxBib() {
		return maxBib;
	}

	public void setMaxBib(Integer maxBib) {
		this.maxBib = maxBib;
	}

}
