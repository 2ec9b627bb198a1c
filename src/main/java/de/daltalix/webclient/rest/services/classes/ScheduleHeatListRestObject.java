/*
 * Parses a JSON string into a ScheduleHeatList with a new Jackson ObjectMapper during
 * construction. Malformed JSON, or properties the target class does not have, make the constructor
 * throw instead of returning an object.
 */
package de.daltalix.webclient.rest.services.classes;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(implementation = ScheduleHeatList.class)
public class ScheduleHeatListRestObject {
	private ScheduleHeatList discHeat;
	
	public ScheduleHeatListRestObject(String json) throws JsonMappingException, JsonProcessingException {
		discHeat =
				new ObjectMapper().readValue(json, ScheduleHeatList.class);
	}

	public ScheduleHeatList getDiscHeat() {
		return discHeat;
	}
}
