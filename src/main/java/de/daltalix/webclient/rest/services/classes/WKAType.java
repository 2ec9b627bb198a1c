/*
 * Pairs the identifying and display data of a place type with two lists that start out empty and
 * have no setters, so callers fill places and events through the lists the getters return.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A discipline place type (Wettkampfanlagen-Typ) with its places and the schedule events on them.
 */
public class WKAType {

	@Schema(required = true)
	private String id;

	@Schema(required = true)
	private String name;

	/**
	 * Unlike id and name, color carries no required marker in the schema, so it may be absent.
	 */
	private String color;

	@Schema(required = true)
	private List<WKA> wkas = new ArrayList<>();

	/**
	 * Created empty with the object, so getEvents() returns an empty list, not null, for a type
	 * without events.
	 */
	@Schema(required = true)
	private List<ScheduleEvent> events = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public List<WKA> getWkas() {
		return wkas;
	}

	public List<ScheduleEvent> getEvents() {
		return events;
	}

}
