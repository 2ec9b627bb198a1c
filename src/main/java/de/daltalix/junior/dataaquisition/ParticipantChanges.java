package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.junior.persistence.Athlete;

import java.util.Objects;

/**
 * Changes of athletes.
 */
class ParticipantChanges {

	private ParticipantChanges() {
	}

	/** Takes over name (if given), gender (if given) and year of birth. */
	static void setAthleteData(Athlete athlete, AthleteType data) {
		if (data.getName() != null) {
			athlete.setForeName(Objects.toString(data.getName().getGivenName(), ""));
			athlete.setSurName(Objects.toString(data.getName().getSurName(), ""));
		}
		if (data.getGender() != null)
			athlete.setGender(data.getGender());
		athlete.setYearOfBirth(data.getYearOfBirth());
	}
}
