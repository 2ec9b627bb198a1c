package de.daltalix.webclient.documents.tools;

import de.daltalix.daltalix.junior.GenderType;

/**
 * Tells whether a result of a team member counts for the team ("gewertet"): the results are looked at best first,
 * and the first n of them count, n being the minimum of the team constraint of the discipline. In mixed disciplines
 * the minima per gender apply instead (the best n girls and the best m boys count). Without constraint every result
 * counts.
 */
public class IsResultCounted {

	/**
	 * With all three minima null every call falls through to the final true.
	 */
	public static final IsResultCounted NO_CONSTRAINTS = new IsResultCounted(null, null, null);

	private final Integer minTeamParticipants;
	private final Integer minMaleParticipants;
	private final Integer minFemaleParticipants;

	public IsResultCounted(Integer minTeamParticipants, Integer minMaleParticipants, Integer minFemaleParticipants) {
		this.minTeamParticipants = minTeamParticipants;
		this.minMaleParticipants = minMaleParticipants;
		this.minFemaleParticipants = minFemaleParticipants;
	}

	/**
	 * @param indexInTeam   0-based place of the result among the results of the team
	 * @param indexInGender 0-based place of the result among the results of the team of the same gender
	 * @param gender        gender of the athlete (NOT_SPECIFIED for teams or unknown)
	 */
	public boolean isResultCounted(int indexInTeam, int indexInGender, GenderType gender) {
		// Gender minima are checked before the team minimum, so a set gender minimum replaces the
		// team minimum for that gender; a gender whose minimum is null falls back to it. Example:
		// minMale 2, minTeam 4: the third boy (indexInGender 2) does not count even at indexInTeam
		// 2.
		if (GenderType.MALE.equals(gender) && minMaleParticipants != null) {
			return indexInGender < minMaleParticipants;
		}
		if (GenderType.FEMALE.equals(gender) && minFemaleParticipants != null) {
			return indexInGender < minFemaleParticipants;
		}
		// NOT_SPECIFIED and null gender always end up here.
		if (minTeamParticipants != null) {
			return indexInTeam < minTeamParticipants;
		}
		return true;
	}
}
