/*
 * Records that one result belongs to a team, optionally to one numbered sub-team of it, stored
 * with both ids and the index. The competition comes from the result. Result.getSoapType reads
 * these rows to add the team id and the sub-team index.
 */
package de.daltalix.junior.persistence;

import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.jaxb.IDAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * Assigns a result to a team (a sub-team of it, if the team starts with several sub-teams).
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ResultTeamMapper")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class ResultTeamMapper implements ApjDataBaseObject {

	/**
	 * Zero until generated; 0 and null both count as unsaved.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "RESULT_ID")
	private Result result;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "TEAM_ID")
	private Team team;

	/**
	 * Unlike the int columns of the other mappers, this one is nullable; null means no sub-team is
	 * given.
	 */
	@Column(name = "SUB_TEAM_INDEX")
	private Integer subTeamIndex;

	ResultTeamMapper() {
		// for JPA and JAXB
	}

	public ResultTeamMapper(Result result, Team team, Integer subTeamIndex) {
		this.result = result;
		this.team = team;
		this.subTeamIndex = subTeamIndex;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return result == null ? null : result.getCompetition();
	}

	@Override
	public String getName() {
		// The index is appended only when present: result R, team T and index 2 give "R -> T 2",
		// and without an index "R -> T".
		return (result == null ? "" : result.getName()) + " -> " + (team == null ? "" : team.getName()) + (subTeamIndex == null ? "" : " " + subTeamIndex);
	}

	public Result getResult() {
		return result;
	}

	public Team getTeam() {
		return team;
	}

	public Integer getSubTeamIndex() {
		return subTeamIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved mapper equals only itself.
		return obj instanceof ResultTeamMapper && id != null && id != 0 && id.equals(((ResultTeamMapper) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash switches from identity to the id once one is generated.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
