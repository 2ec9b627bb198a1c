package de.daltalix.webclient.tools;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.rest.portal.generated.model.Mannschaftsart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Height lists of height disciplines. A discipline is a height discipline when its UI info "Disciplin_ResultFormat"
 * is "Heights"; its list is the UI info "Disciplin_HeightList", the heights in cm separated by ';' ("80;84;88").
 */
public class HeightListHelper {

	private static final String RESULT_FORMAT_HEIGHTS = "Heights";
	private static final String HEIGHT_SEPARATOR = ";";
	/**
	 * The number of heights per generated list and of height columns. Changing it lengthens every
	 * generated list: with 20, DEFAULT would reach 156.
	 */
	private static final int NUMBER_OF_HEIGHTS = 16;

	private HeightListHelper() {
	}

	/**
	 * The list of a competition class and team gender, or null when the class has none (then the list of the
	 * discipline template applies). Mixed teams jump on the list of the girls, which starts lower.
	 */
	public static HeightList specialHeightList(Wettkampfklasse wettkampfklasse, Mannschaftsart mannschaftsart) {
		// Any missing input means no special list. The caller then uses the discipline template's
		// list.
		if (wettkampfklasse == null || wettkampfklasse.getId() == null || mannschaftsart == null) {
			return null;
		}
		// Every gender other than MAENNLICH, mixed teams included, uses the WEIBLICH list.
		Mannschaftsart listGender = Mannschaftsart.MAENNLICH.equals(mannschaftsart) ? Mannschaftsart.MAENNLICH
				: Mannschaftsart.WEIBLICH;
		// Only classes WK II to WK IV have lists. "WK I", "WK V" or an unparsed id give null.
		for (HeightList heightList : HeightList.values()) {
			if (wettkampfklasse.getId().equals(heightList.getWettkampfklasse())
					&& listGender.equals(heightList.getMannschaftsart())) {
				return heightList;
			}
		}
		return null;
	}

	/**
	 * The list as UI info value ("h1;h2;…").
	 */
	public static String getHeightList(HeightList heightList) {
		// DEFAULT gives "80;84;88;…;140", 16 values.
		return heightList.getHeights().stream().map(String::valueOf).collect(Collectors.joining(HEIGHT_SEPARATOR));
	}

	/**
	 * The heights of a UI info value ("h1;h2;…"); empty parts are skipped.
	 */
	public static List<Integer> getHeights(String heightList) {
		List<Integer> heights = new ArrayList<>();
		if (heightList == null) {
			return heights;
		}
		// "80;;84; " gives [80, 84]. A part that is not an integer, e.g. "80;x", throws
		// NumberFormatException.
		for (String height : heightList.split(HEIGHT_SEPARATOR)) {
			String trimmed = height.trim();
			if (!trimmed.isEmpty()) {
				heights.add(Integer.valueOf(trimmed));
			}
		}
		return heights;
	}

	/**
	 * Number of height columns of a height list.
	 */
	public static int getNumberOfHeights() {
		return NUMBER_OF_HEIGHTS;
	}

	/**
	 * The height lists of the height disciplines among the given ones: discipline id → list ("h1;h2;…"). The keys name
	 * the disciplines (associated id) and ask for "Disciplin_ResultFormat". A height discipline without a list of its
	 * own gets the DEFAULT list; other disciplines are not in the map.
	 */
	public static Map<Integer, String> getHeightMap(List<UiInfoKey> formatKeys, DataRetrievalPortType dr)
			throws ApException {
		Map<Integer, String> result = new HashMap<>();
		// Without format keys the backend is not asked at all.
		if (formatKeys == null || formatKeys.isEmpty()) {
			return result;
		}
		// Keeps the first-seen order and drops duplicate discipline ids, so each discipline gets
		// one list key.
		Set<Integer> heightDisciplineIds = new LinkedHashSet<>();
		// Only pairs whose key is the result-format key and whose value is "Heights" count.
		// Anything else in the answer is ignored.
		for (UiInfoKeyValuePair uiInfo : dr.getUiInfos(formatKeys)) {
			if (CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_FORMAT.equals(uiInfo.getKey().getKey())
					&& RESULT_FORMAT_HEIGHTS.equals(uiInfo.getValue())) {
				heightDisciplineIds.add(uiInfo.getKey().getAssotiatedId());
			}
		}
		if (heightDisciplineIds.isEmpty()) {
			return result;
		}
		// A second backend call, made only for the height disciplines, to fetch their own lists.
		List<UiInfoKey> heightListKeys = new ArrayList<>();
		for (Integer discId : heightDisciplineIds) {
			UiInfoKey key = new UiInfoKey();
			key.setAssotiatedId(discId);
			key.setKey(CompetitionImportLogic.UI_INFO_DISCIPLIN_HEIGHT_LIST);
			heightListKeys.add(key);
		}
		for (UiInfoKeyValuePair uiInfo : dr.getUiInfos(heightListKeys)) {
			// A null or blank list counts as no list, so the discipline falls through to DEFAULT
			// below.
			if (CompetitionImportLogic.UI_INFO_DISCIPLIN_HEIGHT_LIST.equals(uiInfo.getKey().getKey())
					&& uiInfo.getValue() != null && !uiInfo.getValue().isBlank()) {
				result.put(uiInfo.getKey().getAssotiatedId(), uiInfo.getValue());
			}
		}
		// Fills in DEFAULT last, so a discipline's own list always wins.
		for (Integer discId : heightDisciplineIds) {
			if (!result.containsKey(discId)) {
				result.put(discId, getHeightList(HeightList.DEFAULT));
			}
		}
		return result;
	}
}
