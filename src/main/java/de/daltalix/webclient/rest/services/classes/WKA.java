package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One discipline place (Wettkampfanlage) of a place type; index is its index in the type (absent if unknown).
 */
public class WKA {

	@Schema(required = true)
	private String name;

	/**
	 * Boxed so that an unknown index stays null instead of reading as 0.
	 */
	private Integer index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

}
