/*
 * Describes one result column by aggregator id, display name and order index, and tracks the
 * highest attempt seen among its results.
 */
package de.daltalix.webclient.rest.services.data.results;

public class DisciplineResultHeader implements Comparable<DisciplineResultHeader> {

	public DisciplineResultHeader(int resProvId, String displayName, int orderIndex) {
		super();
		this.resProvId = resProvId;
		this.displayName = displayName;
		this.orderIndex = orderIndex;
	}

	public DisciplineResultHeader(DisciplineResult result) {
		this(result.getResProvId(), result.getDisplayName(), result.getOrderIndex());
	}

	private int resProvId;

	private String displayName;

	private int orderIndex;

	// highest attempt of the results under this header (0: none)
	private int maxAttempt;

	public int getResProvId() {
		return resProvId;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Orders by orderIndex, then by display name with a null name after any named header, then by
	 * resProvId. Example: with equal index, a header named Run comes before one with a null name.
	 */
	@Override
	public int compareTo(DisciplineResultHeader oth) {
		int comp = Integer.compare(getOrderIndex(), oth.orderIndex);
		if (comp == 0) {
			String name1 = getDisplayName();
			String name2 = oth.getDisplayName();
			if (name1 == null) {
				if (name2 != null) {
					return 1;
				}
			} else {
				if (name2 == null) {
					return -1;
				} else {
					comp = name1.compareTo(name2);
				}
			}
			if (comp == 0) {
				comp = Integer.compare(getResProvId(), oth.getResProvId());
			}
		}
		return comp;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public int getMaxAttempt() {
		return maxAttempt;
	}

	/**
	 * Only ever raises maxAttempt, so it stays 0 until a positive attempt arrives.
	 */
	public void setNewMaxAttemptChecked(int attempt) {
		if (attempt > maxAttempt) {
			maxAttempt = attempt;
		}
	}

	@Override
	public String toString() {
		return "{displayName=" + displayName + ", resProvId=" + resProvId + "}";
	}



}
