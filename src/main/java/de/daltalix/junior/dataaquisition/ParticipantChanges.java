package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ResultBibMapper;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.Objects;

/**
 * Changes of athletes and their bibs.
 */
class ParticipantChanges {

	private ParticipantChanges() {
	}

	/** Takes over name (if given), gender (if given) and year of birth. */
	static void setAthleteData(Athlete athlete, AthleteType data) {
		// Without a name both names stay as they are; a missing part becomes "", so a null given
		// name clears the fore name.
		if (data.getName() != null) {
			athlete.setForeName(Objects.toString(data.getName().getGivenName(), ""));
			athlete.setSurName(Objects.toString(data.getName().getSurName(), ""));
		}
		if (data.getGender() != null)
			athlete.setGender(data.getGender());
		// The year of birth is always taken over, unlike name and gender.
		athlete.setYearOfBirth(data.getYearOfBirth());
	}

	/**
	 * Gives the athlete a bib (an athlete can have several), or takes its bibs away (bib null, replaceExistingBibs).
	 *
	 * @param replaceExistingBibs  the athlete's other bibs are removed
	 * @param takeFromOtherAthlete an athlete that has the number loses it; otherwise that is an error
	 * @param forceRemoveAssignedResults the results entered for the number of a bib that is removed or taken are deleted
	 */
	static void setBib(Athlete athlete, Integer bib, boolean replaceExistingBibs, boolean takeFromOtherAthlete, boolean forceRemoveAssignedResults)
			throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		// Bib numbers start at 1; 0 or a negative bib is rejected before anything changes.
		if (bib != null && bib < 1)
			throw new PersistenceException(KnownExceptions.INVALID_BIB_P1, String.valueOf(bib));
		boolean hasBib = false;
		for (Bib own : ppi.getBibsOfAthlete(athlete)) {
			// The athlete's own bib with the requested number is kept, so its results survive
			// replaceExistingBibs.
			if (bib != null && own.getBib() == bib)
				hasBib = true;
			else if (replaceExistingBibs)
				removeBib(own, forceRemoveAssignedResults);
		}
		if (bib == null || hasBib)
			return;
		for (Bib other : ppi.getBibs(athlete.getCompetition(), bib)) {
			if (!takeFromOtherAthlete)
				throw new PersistenceException(KnownExceptions.BIB_ALREADY_ASSIGNED_P2, String.valueOf(bib), other.getAthlete().getName());
			removeBib(other, forceRemoveAssignedResults);
		}
		ppi.storeDatabaseObject(new Bib(athlete, bib));
	}

	private static void removeBib(Bib bib, boolean forceRemoveAssignedResults) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		// Results are found by bib number across all disciplines of the bib's competition; results
		// assigned by lane or athlete stay.
		if (forceRemoveAssignedResults)
			for (Disciplin disciplin : ppi.getDatabaseObjects(Disciplin.class, bib.getCompetition()))
				for (ResultBibMapper mapper : ppi.getResultAssignments(disciplin, ResultBibMapper.class))
					if (mapper.getBib() == bib.getBib())
						ppi.removeResult(mapper.getResult());
		ppi.removeDatabaseObject(bib);
	}

}
