/*
 * Reads the stored registrations of a discipline and indexes their registration results by
 * starter, so a caller can look up an athlete's or a team's value with a key of id and sub-team
 * index.
 */
package de.daltalix.tools;

import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

public class StarterRegistrationHelper {

	private StarterRegistrationHelper() {
	}

	/**
	 * @return the registration results of the discipline by (athlete or team id, sub-team index); the index is null
	 *         for athletes and for a team registered without sub-team index
	 */
	public static HashMap<Map.Entry<ID, Integer>, Double> getRegistrations(Disciplin discipline)
			throws PersistenceException {
		HashMap<Map.Entry<ID, Integer>, Double> registrations = new HashMap<>();
		// Registrations that are neither athlete nor team registrations are skipped.
		for (StarterRegistration registration : PersistenceProviderImpl.getInstance().getRegistrations(discipline)) {
			if (registration instanceof AthleteRegistration) {
				AthleteRegistration athleteRegistration = (AthleteRegistration) registration;
				// Athletes always get a null index, so they are looked up with (athlete id, null).
				registrations.put(new AbstractMap.SimpleImmutableEntry<ID, Integer>(
						athleteRegistration.getAthlete().getId(), null), registration.getRegistrationResult());
			} else if (registration instanceof TeamRegistration) {
				TeamRegistration teamRegistration = (TeamRegistration) registration;
				// Example: team 4 registered with sub-teams 0 and 1 gives two keys, (4, 0) and (4,
				// 1); if two registrations produce equal keys, the later one overwrites the
				// earlier.
				registrations.put(new AbstractMap.SimpleImmutableEntry<ID, Integer>(teamRegistration.getTeam().getId(),
						teamRegistration.getSubTeamIndex()), registration.getRegistrationResult());
			}
		}
		return registrations;
	}
}
