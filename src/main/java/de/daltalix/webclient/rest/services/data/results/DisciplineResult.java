package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.AssignedResultType;

/**
 * One result of a result table row, with the result provider (discipline or aggregator) it comes from and the
 * display name and order index of its special result mapping.
 */
public class DisciplineResult {

	private final AssignedResultType result;

	private final String displayName;

	private final int resProvId;

	/**
	 * The order index of the special result mapping, not the position of this result within the
	 * row.
	 */
	private final int orderIndex;

	/**
	 * All fields are final; the result object is kept as passed, not copied.
	 */
	public DisciplineResult(AssignedResultType result, String displayName, int resProvId, int orderIndex) {
		this.result = result;
		this.displayName = displayName;
		this.resProvId = resProvId;
		this.orderIndex = orderIndex;
	}

	public AssignedResultType getResult() {
		return result;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getResProvId() {
		return resProvId;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

}
