/*
 * Holds the shared state of one result export and lets its six mappers find each other. The
 * constructor stores every collaborator and then hands this context to each mapper through
 * setContext; from then on, a mapper reaches its siblings, the ui info mapping and the competition
 * date through the getters. Problems are collected as plain strings with addError, and hasErrors
 * reports whether any were added.
 */
package de.daltalix.interfaces.exporthelper;

import de.daltalix.interfaces.ladv.UIInfoExportMapping;
import de.daltalix.interfaces.ladv.mapper.AthleteMapper;
import de.daltalix.interfaces.ladv.mapper.ClubMapper;
import de.daltalix.interfaces.ladv.mapper.DisciplineFormatMapper;
import de.daltalix.interfaces.ladv.mapper.EventFormatMapper;
import de.daltalix.interfaces.ladv.mapper.ResAggFormatMapper;
import de.daltalix.interfaces.ladv.mapper.TeamMapper;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * State of one result export: the mappers that collect the exported objects (they reach each other through this
 * context), the ui info mapping, the competition date and the problems found on the way.
 */
public class ExportContext {

	private final AthleteMapper athleteMapper;
	private final TeamMapper teamMapper;
	private final ClubMapper clubMapper;
	private final DisciplineFormatMapper disciplineMapper;
	private final ResAggFormatMapper resAggMapper;
	private final EventFormatMapper eventMapper;
	private final UIInfoExportMapping uiInfoMapping;
	private final XMLGregorianCalendar competitionDate;
	/**
	 * Starts empty for each context. It only grows, because nothing here removes entries.
	 */
	private final List<String> errorCollector = new ArrayList<>();

	public ExportContext(AthleteMapper athleteMapper, TeamMapper teamMapper, ClubMapper clubMapper,
			DisciplineFormatMapper disciplineMapper, ResAggFormatMapper resAggMapper, EventFormatMapper eventMapper,
			UIInfoExportMapping uiInfoMapping, XMLGregorianCalendar competitionDate) {
		this.athleteMapper = athleteMapper;
		this.teamMapper = teamMapper;
		this.clubMapper = clubMapper;
		this.disciplineMapper = disciplineMapper;
		this.resAggMapper = resAggMapper;
		this.eventMapper = eventMapper;
		this.uiInfoMapping = uiInfoMapping;
		this.competitionDate = competitionDate;
		// The fields are assigned before the setContext calls, so any getter a mapper calls from
		// then on already returns them. A null mapper argument fails here with a
		// NullPointerException.
		athleteMapper.setContext(this);
		teamMapper.setContext(this);
		clubMapper.setContext(this);
		disciplineMapper.setContext(this);
		resAggMapper.setContext(this);
		eventMapper.setContext(this);
	}

	public AthleteMapper getAthleteMapper() {
		return athleteMapper;
	}

	public TeamMapper getTeamMapper() {
		return teamMapper;
	}

	public ClubMapper getClubMapper() {
		return clubMapper;
	}

	public DisciplineFormatMapper getDisciplineMapper() {
		return disciplineMapper;
	}

	public ResAggFormatMapper getResAggMapper() {
		return resAggMapper;
	}

	public EventFormatMapper getEventMapper() {
		return eventMapper;
	}

	public UIInfoExportMapping getUiInfoMapping() {
		return uiInfoMapping;
	}

	public XMLGregorianCalendar getCompetitionDate() {
		return competitionDate;
	}

	public void addError(String error) {
		errorCollector.add(error);
	}

	public boolean hasErrors() {
		return !errorCollector.isEmpty();
	}

	/**
	 * Returns the live list rather than a copy, so a caller that changes it also changes what
	 * hasErrors reports.
	 */
	public List<String> getErrorCollector() {
		return errorCollector;
	}
}
