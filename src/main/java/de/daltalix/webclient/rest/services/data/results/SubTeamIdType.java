/*
 * Identifies a team or one of its sub-teams and serves as the key of the team participation map
 * handed to result tables.
 */
package de.daltalix.webclient.rest.services.data.results;

import java.util.Objects;

public class SubTeamIdType {

	private int teamId;
	private Integer subTeamIndex;

	public SubTeamIdType(int teamId, Integer subTeamIndex) {
		super();
		this.teamId = teamId;
		this.subTeamIndex = subTeamIndex;
	}

	public int getTeamId() {
		return teamId;
	}

	public Integer getSubTeamIndex() {
		return subTeamIndex;
	}

	/**
	 * A null sub-team index hashes as the team id alone. For example, (5, null) and (5, 0) share
	 * hash 5 but are not equal, because equals compares the indexes with Objects.equals.
	 */
	@Override
	public int hashCode() {
		if (subTeamIndex != null) {
			return teamId ^ subTeamIndex;
		} else {
			return teamId;
		}
	}

	@Override
	public boolean equals(Object arg0) {
		if (arg0 instanceof SubTeamIdType) {
			SubTeamIdType oth = (SubTeamIdType) arg0;
			return getTeamId() == oth.getTeamId() && Objects.equals(getSubTeamIndex(), oth.getSubTeamIndex());
		}
		return false;
	}
}
