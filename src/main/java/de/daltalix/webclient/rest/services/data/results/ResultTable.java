package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.webclient.mappings.RegistrationResult;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The result table of one result provider (discipline or aggregator) under a special result mapping: the id and
 * display name of the mapping, its order index, the layout and all assigned results.
 */
public class ResultTable {

	private static final String DEFAULT_TIME_PATTERN = "$(/60|.0):$(%60|.2|.-2)";

	private final String id;

	private final int resProvId;

	private final String displayName;

	private final int orderIndex;

	private final ResultTableType resultTableType;

	private final List<AssignedResultType> resultTable;

	public ResultTable(String id, Integer resProvId, String displayName, int orderIndex,
			ResultTableType resultTableType, List<AssignedResultType> resultTable) {
		this.id = id;
		// resProvId is unboxed here, so a null id throws NullPointerException.
		this.resProvId = resProvId;
		this.displayName = displayName;
		this.orderIndex = orderIndex;
		this.resultTableType = resultTableType;
		// A null list becomes an empty one so callers can iterate without a null check. A given
		// list is kept as is, not copied.
		this.resultTable = resultTable == null ? new ArrayList<>() : resultTable;
	}

	/**
	 * Renders a result for display: the rank, the distance, the time; empty for no result and for results without a
	 * value (disqualifications, infos).
	 */
	public static String renderResult(AssignedResultType result) {
		if (result == null || result.getType() == null) {
			return "";
		}
		switch (result.getType()) {
		case RANK:
			return result.getRank() == null ? "" : result.getRank().toString();
		case DISTANCE:
			if (result.getDistanceInMeter() == null) {
				return "";
			}
			// A new instance per call, since NumberFormat is not thread-safe. Uses the default
			// locale's grouping and decimal sign with at most four fraction digits, e.g. 1234.5
			// gives "1,234.5" in an English locale.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(4);
			return nf.format(result.getDistanceInMeter());
		case TIME:
			return RegistrationResult.formatResult(result.getTimeInSeconds(), DEFAULT_TIME_PATTERN);
		// Other result types render as empty.
		default:
			return "";
		}
	}

	public String getId() {
		return id;
	}

	public int getResProvId() {
		return resProvId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public ResultTableType getResultTableType() {
		return resultTableType;
	}

	public List<AssignedResultType> getResultTable() {
		return resultTable;
	}

}
