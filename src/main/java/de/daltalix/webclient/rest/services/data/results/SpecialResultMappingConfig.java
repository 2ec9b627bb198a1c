/*
 * Holds lists of special result mappings grouped under string keys, exposed through a plain getter
 * and setter.
 */
package de.daltalix.webclient.rest.services.data.results;

import java.util.HashMap;
import java.util.List;

public class SpecialResultMappingConfig {

	// TODO: DTO
	private HashMap<String, List<SpecialResultMapping>> specialResultMappings;

	public HashMap<String, List<SpecialResultMapping>> getSpecialResultMappings() {
		return specialResultMappings;
	}

	public void setSpecialResultMappings(HashMap<String, List<SpecialResultMapping>> specialResultMappings) {
		this.specialResultMappings = specialResultMappings;
	}

}
