package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.interfaces.ladv.result.jaxb.Event;

/**
 * Collects the events of the rounds: a round pushes the event it belongs to, events with the same name, age class,
 * team flag and result type are one event (id "E&lt;n&gt;").
 */
public class EventFormatMapper extends Mapper<Event, Event> {

	@Override
	protected Object getKey(Event event) {
		// Two rounds that differ in any of these four fields get separate events.
		return event.getName() + "|" + event.getAgeclass() + "|" + event.isTeam() + "|" + event.getResulttype();
	}

	@Override
	protected Event map(Event event) {
		// map runs before the event is stored, so ids count up in first-push order: the first
		// distinct event is E1, the third E3.
		event.setId("E" + (getItems().size() + 1));
		return event;
	}
}
