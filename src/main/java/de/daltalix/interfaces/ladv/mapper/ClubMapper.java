/*
 * Builds one club element per database club, keyed by its ID, so a club pushed from several
 * athletes is exported once. For example, database id 3 gives id C3 with the club's name and
 * external id.
 */
package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.interfaces.ladv.result.jaxb.Club;
import de.daltalix.junior.persistence.core.PersistenceException;

/**
 * Clubs (schools) of the competition → club elements with id "C&lt;db id&gt;".
 */
public class ClubMapper extends Mapper<de.daltalix.junior.persistence.Club, Club> {

	@Override
	protected Object getKey(de.daltalix.junior.persistence.Club club) {
		return club.getId();
	}

	@Override
	protected Club map(de.daltalix.junior.persistence.Club club) throws PersistenceException {
		Club result = new Club();
		result.setId("C" + club.getId().getId());
		result.setName(club.getName());
		result.setExternalid(club.getExternalCompetitionSystemId());
		return result;
	}
}
