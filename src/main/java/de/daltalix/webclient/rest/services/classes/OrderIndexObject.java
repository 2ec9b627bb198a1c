/*
 * Carries one boxed order index; with no setter, only reflective binding fills it, and otherwise
 * it stays null.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class OrderIndexObject {

	@Schema(required = true)
	private Integer orderIndex;

	OrderIndexObject() {
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

}
