package de.daltalix.interfaces.ladv;

import java.util.List;

/**
 * Tells the result export which ui infos to read: the label of a result aggregator (labelKey) and the result type
 * of a discipline (resultTypeKey), and which values of the latter mean which kind of result. A discipline without
 * that ui info counts as having the value "".
 */
public class UIInfoExportMapping {

	public static final String DISTANCE = "distance";
	public static final String POINTS = "points";
	public static final String TIME = "time";
	public static final String RANK = "rank";

	private final String labelKey;
	private final String resultTypeKey;
	private final List<String> distanceValues;
	private final List<?> pointsValues;
	private final List<String> timeValues;
	private final List<String> rankValues;

	public UIInfoExportMapping(String labelKey, String resultTypeKey, List<String> distanceValues, List<?> pointsValues,
			List<String> timeValues, List<String> rankValues) {
		this.labelKey = labelKey;
		this.resultTypeKey = resultTypeKey;
		this.distanceValues = distanceValues;
		this.pointsValues = pointsValues;
		this.timeValues = timeValues;
		this.rankValues = rankValues;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public String getResultTypeKey() {
		return resultTypeKey;
	}

	/**
	 * @return DISTANCE, POINTS, TIME or RANK for the value of a discipline's result type ui info, null if the
	 *         value is not mapped
	 */
	public String getResultKind(String resultTypeValue) {
		// A missing result type value is matched as "", so a mapping lists "" among its values to
		// cover disciplines without that ui info.
		String value = resultTypeValue == null ? "" : resultTypeValue;
		// Kinds are checked in the order distance, points, time, rank, so a value listed under
		// several kinds gets the first of these.
		if (distanceValues.contains(value))
			return DISTANCE;
		if (pointsValues.contains(value))
			return POINTS;
		if (timeValues.contains(value))
			return TIME;
		if (rankValues.contains(value))
			return RANK;
		return null;
	}
}
