package de.daltalix.webclient.rest.services.helper;

/**
 * A team starter of a team discipline: the discipline and the index of the sub team (relay) of the team.
 */
public class TeamStarter {

	private final int discId;
	private final int subTeamIndex;

	public TeamStarter(int discId, int subTeamIndex) {
		this.discId = discId;
		this.subTeamIndex = subTeamIndex;
	}

	public int getDiscId() {
		return discId;
	}

	public int getSubTeamIndex() {
		return subTeamIndex;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, e.g. discipline 2 with sub team 1 gives 31 * 2 + 1 = 63.
		return 31 * discId + subTeamIndex;
	}

	@Override
	public boolean equals(Object oth) {
		if (oth instanceof TeamStarter) {
			TeamStarter othStarter = (TeamStarter) oth;
			return discId == othStarter.discId && subTeamIndex == othStarter.subTeamIndex;
		}
		return false;
	}

}
