package de.daltalix.junior.persistence;

import de.daltalix.junior.persistence.core.PersistenceException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

/**
 * The registration (Meldung) of a team, or of one of its sub-teams (e.g. a relay), for a discipline, with its
 * registration result.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "TEAMREG")
public class TeamRegistration extends StarterRegistration {

	/**
	 * Written as an id reference in XML, so the team must be in the same document.
	 */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "TEAM_ID")
	private Team team;

	/** the index of the sub-team, null if the team starts as one */
	@Column(name = "SUB_TEAM_INDEX")
	private Integer subTeamIndex;

	TeamRegistration() {
		// for JPA and JAXB
	}

	/**
	 * A null subTeamIndex means the whole team starts as one.
	 */
	public TeamRegistration(Disciplin discipline, Team team, Integer subTeamIndex, Double registrationResult) throws PersistenceException {
		super(discipline, registrationResult);
		this.team = team;
		this.subTeamIndex = subTeamIndex;
	}

	public Team getTeam() {
		return team;
	}

	public Integer getSubTeamIndex() {
		return subTeamIndex;
	}

	@Override
	public String getName() {
		// Missing parts become empty text. Example: team "Blue", sub-team 2 and discipline "Relay"
		// give "Blue 2 - Relay".
		return (team == null ? "" : team.getName()) + (subTeamIndex == null ? "" : " " + subTeamIndex) + " - "
				+ (getDisciplin() == null ? "" : getDisciplin().getName());
	}
}
