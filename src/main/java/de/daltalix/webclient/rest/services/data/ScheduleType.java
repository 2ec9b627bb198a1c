package de.daltalix.webclient.rest.services.data;

/**
 * How the schedule of a competition is kept (ui info "ScheduleMode"): with places and times, as an order only, or as
 * an order of squads.
 */
public enum ScheduleType {
    TIME,
    ORDERED,
    SQUAD_ORDERED
}
