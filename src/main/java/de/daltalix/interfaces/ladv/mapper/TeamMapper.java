package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.interfaces.ladv.result.jaxb.Club;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;

/**
 * Teams → club elements with id "T&lt;db id&gt;"; the billing club is exported too and named as parent club.
 */
public class TeamMapper extends Mapper<Team, Club> {

	@Override
	protected Object getKey(Team team) {
		return team.getId();
	}

	@Override
	protected Club map(Team team) throws PersistenceException {
		Club result = new Club();
		// The T prefix marks a team among the club elements; a team with db id 42 becomes "T42".
		result.setId("T" + team.getId().getId());
		result.setName(team.getName());
		result.setExternalid(team.getExternalCompetitionSystemId());
		de.daltalix.junior.persistence.Club billingClub = team.getBillingClub();
		// Pushing the billing club through the club mapper exports it as well; its mapped id
		// becomes parentclub.
		if (billingClub != null)
			result.setParentclub(context.getClubMapper().pushItem(billingClub).getId());
		return result;
	}
}
