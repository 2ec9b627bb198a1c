/*
 * Carries one hash string; no code here sets it, so only reflective binding fills it.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class Hashobject {

	@Schema(required = true)
	private String hash;

	Hashobject() {
	}

	public String getHash() {
		return hash;
	}

}
