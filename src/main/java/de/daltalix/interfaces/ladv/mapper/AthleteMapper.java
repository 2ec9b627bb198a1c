/*
 * Builds one athlete element per database athlete, keyed by its ID, so a repeated push returns the
 * same element. It also pushes the athlete's club and team through the context's mappers, so their
 * elements exist and are referenced by their ids.
 */
package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.interfaces.ladv.result.jaxb.Athlete;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;

/**
 * Athletes → athlete elements with id "A&lt;db id&gt;"; their club and team are exported too.
 */
public class AthleteMapper extends Mapper<de.daltalix.junior.persistence.Athlete, Athlete> {

	@Override
	protected Object getKey(de.daltalix.junior.persistence.Athlete athlete) {
		return athlete.getId();
	}

	@Override
	protected Athlete map(de.daltalix.junior.persistence.Athlete athlete) throws PersistenceException {
		Athlete result = new Athlete();
		// For example, database id 42 gives the element id A42.
		result.setId("A" + athlete.getId().getId());
		result.setFirstname(athlete.getForeName());
		result.setLastname(athlete.getSurName());
		result.setYearofbirth(athlete.getYearOfBirth());
		// Genders other than male and female leave the sex unset.
		if (athlete.getGender() == GenderType.MALE)
			result.setSex("M");
		else if (athlete.getGender() == GenderType.FEMALE)
			result.setSex("W");
		Club club = athlete.getClub();
		if (club != null)
			result.setClub(context.getClubMapper().pushItem(club).getId());
		Team team = athlete.getTeam();
		if (team != null)
			result.setTeam(context.getTeamMapper().pushItem(team).getId());
		result.setExternalid(athlete.getExternalCompetitionSystemId());
		return result;
	}
}
