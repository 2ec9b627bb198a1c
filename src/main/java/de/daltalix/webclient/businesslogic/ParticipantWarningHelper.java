package de.daltalix.webclient.businesslogic;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ParticipantWarningHelper {

	/**
	 * Warnings that leave the evaluation of a team well defined: a team without starters takes no part, an athlete
	 * missing in a discipline group or too few starters only lower the number of counted results.
	 */
	private static final AssignmentWarningTypeType[] IGNORED_FOR_RESULTS = {
			AssignmentWarningTypeType.NO_STARTERS,
			AssignmentWarningTypeType.DISCIPLINEGROUP_NOT_REGISTERED_STARTER,
			AssignmentWarningTypeType.STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT,
			AssignmentWarningTypeType.NO_OF_PARTICIPANTS_UNDERSHOOT };

	private ParticipantWarningHelper() {
	}

	/**
	 * Removes the warnings of the given type from every team, and the teams that are left without warnings.
	 */
	public static void removeWarningsOfType(List<TeamAssignmentWarningsType> warnings,
			AssignmentWarningTypeType warningType) {
		// A null list has nothing to remove.
		if (warnings == null) {
			return;
		}
		Iterator<TeamAssignmentWarningsType> it = warnings.iterator();
		while (it.hasNext()) {
			TeamAssignmentWarningsType teamWarnings = it.next();
			// A warning without a type is never removed.
			teamWarnings.getWarnings().removeIf(warning -> warningType.equals(warning.getWarningType()));
			// A team left without warnings is dropped, so the list ends up holding only teams that
			// still have warnings.
			if (teamWarnings.getWarnings().isEmpty()) {
				it.remove();
			}
		}
	}

	/**
	 * Checks the registrations of the teams before results are put out (result lists, certificates, portal export).
	 *
	 * @throws TeamAssignmentWarningsValidationException with the remaining warnings if a team has warnings that make
	 *                                                   its evaluation ambiguous (e.g. too many starters, an
	 *                                                   incomplete relay)
	 */
	public static void validateBeforeCreatingResults(DataRetrievalPortType dr, Set<Integer> teamIds)
			throws TeamAssignmentWarningsValidationException, ApException {
		// Without teams the service is not called at all.
		if (teamIds == null || teamIds.isEmpty()) {
			return;
		}
		// Copied because warnings are removed from it and the returned list need not allow
		// removal; the teams' warning lists are still changed in place.
		List<TeamAssignmentWarningsType> warnings = new ArrayList<>(
				dr.validateTeamDisciplineParticipations(new ArrayList<>(teamIds)));
		// The ignored types are removed one after another; their order does not change the result.
		for (AssignmentWarningTypeType ignored : IGNORED_FOR_RESULTS) {
			removeWarningsOfType(warnings, ignored);
		}
		// Any warning that is left makes the evaluation ambiguous, and all remaining warnings are
		// reported together.
		if (!warnings.isEmpty()) {
			throw new TeamAssignmentWarningsValidationException(warnings);
		}
	}
}
