package de.daltalix.webclient.businesslogic.exceptions;

import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;

import java.util.List;

/**
 * The registrations of teams have warnings that forbid the action (sent to the client as 412 with the warnings).
 */
public class TeamAssignmentWarningsValidationException extends Exception {

	/**
	 * Only a constant here: the warnings list itself is not serializable by type, so serializing
	 * an instance may still fail.
	 */
	private static final long serialVersionUID = 1L;

	private final List<TeamAssignmentWarningsType> warnings;

	public TeamAssignmentWarningsValidationException(List<TeamAssignmentWarningsType> warnings) {
		super("Die Meldungen der Mannschaften sind nicht gültig");
		// The list is kept as given, not copied, so later changes by the caller show up in
		// getWarnings.
		this.warnings = warnings;
	}

	public List<TeamAssignmentWarningsType> getWarnings() {
		return warnings;
	}
}
