package de.daltalix.junior.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OrderColumn;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

/**
 * Puts a team into a slot of a start list: the team as a whole, or one of its sub-teams (starter index) with the
 * athletes that start for it, in their order (e.g. the runners of a relay).
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "DiscListTeamMapper")
public class DiscListTeamMapper extends DiscListMapper {

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "TEAM_ID")
	private Team team;

	/** the index of the sub-team, null if the team starts as one */
	@Column(name = "STARTER_INDEX")
	private Integer starterIndex;

	@XmlIDREF
	@ManyToMany
	@JoinTable(name = "DISCLISTTEAM_ATHLETES", joinColumns = @JoinColumn(name = "MAPPER_ID"),
			inverseJoinColumns = @JoinColumn(name = "ATH_ID"))
	@OrderColumn(name = "MEMBER_POS")
	private List<Athlete> assignedAthletes = new ArrayList<>();

	DiscListTeamMapper() {
		// for JPA and JAXB
	}

	public DiscListTeamMapper(DisciplinList disciplinList, Team team, Integer starterIndex) {
		super(disciplinList);
		this.team = team;
		this.starterIndex = starterIndex;
	}

	public Team getTeam() {
		return team;
	}

	@Override
	public Team getAbstractAthlete() {
		return team;
	}

	public Integer getStarterIndex() {
		return starterIndex;
	}

	public void setStarterIndex(Integer starterIndex) {
		this.starterIndex = starterIndex;
	}

	/** @return the athletes starting for the team in this slot, in their order (never null) */
	public List<Athlete> getAssignedAthletes() {
		// A loaded row may leave the field null. The list is returned itself, so edits change this
		// mapping.
		if (assignedAthletes == null)
			assignedAthletes = new ArrayList<>();
		return assignedAthletes;
	}

	public void setAssignedAthletes(List<Athlete> assignedAthletes) {
		// The list is copied, so later changes to the caller's list have no effect here. A null
		// argument throws NullPointerException.
		this.assignedAthletes = new ArrayList<>(assignedAthletes);
	}
}
