/*
 * Links a named result column to a result aggregator id and stores this link in a UI info entry.
 * The key holds a team flag, an id, an optional order index and a display name, separated by
 * underscores, and the value holds the aggregator id. createFromUIInfo parses such entries, while
 * getUIInfoKey and getUIInfoValue write one back, with the aggregator id remapped through a given
 * map.
 */
package de.daltalix.webclient.rest.services.data.results;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SpecialResultMapping {

	private String id;
	private String displayName;
	@JsonProperty("isTeam")
	private boolean isTeam;
	private Integer associatedAggregatorId;
	@JsonProperty("optional")
	private boolean optional = false;
	// muss Integer sein, wegen null
	private Integer orderIndex;

	/**
	 * Entries whose key lacks the prefix are skipped, so an input without matching keys gives an
	 * empty list.
	 */
	public static List<SpecialResultMapping> createFromUIInfo(List<UiInfoKeyValuePair> uiInfos) throws APJRestException {
		List<SpecialResultMapping> result = new ArrayList<>();
		for (UiInfoKeyValuePair uiInfo : uiInfos) {
			if (uiInfo.getKey().getKey().startsWith("SpecialResultMapping_")) {
				result.add(new SpecialResultMapping(uiInfo.getKey().getKey(), uiInfo.getValue()));
			}
		}
		return result;
	}

	SpecialResultMapping() {
	}

	public SpecialResultMapping(String id, String displayname, boolean isTeam, Integer associatedAggregatorId,
			Integer orderIndex) {
		this.id = id;
		this.displayName = displayname;
		this.isTeam = isTeam;
		this.associatedAggregatorId = associatedAggregatorId;
		this.orderIndex = orderIndex;
	}

	/**
	 * Example: key SpecialResultMapping_T_x1_2_Relay_A with value 17 gives a team mapping with id
	 * x1, order index 2, display name Relay_A and aggregator 17. Any second part starting with T
	 * marks a team. A fourth part that is not a number starts the display name and leaves
	 * orderIndex null, and a value that is not a number becomes aggregator 0.
	 */
	private SpecialResultMapping(String key, String value) throws APJRestException {
		isTeam = key.startsWith("SpecialResultMapping_T");
		String[] split = key.split("_");
		if (split.length < 3) {
			throw new APJRestException(KnownWebClientExceptions.INVALID_SPECIAL_RESULT_MAPPING);
		}
		id = split[2];
		int indexStart = 3;
		if (split.length >= 4) {
			try {
				orderIndex = Integer.valueOf(split[3]);
				indexStart = 4;
			} catch (NumberFormatException e) {
				// kann passieren, muss nicht gemappt sein
			}
		}
		displayName = "";
		// Rejoins the remaining parts with underscores, so display names may contain them; with
		// only three parts the name stays empty.
		for (int i = indexStart; i < split.length; i++) {
			displayName = displayName + (i > indexStart ? "_" : "") + split[i];
		}
		try {
			associatedAggregatorId = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			associatedAggregatorId = 0;
			// TODO: Handling optionale
		}
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isTeam() {
		return isTeam;
	}

	public Integer getAssociatedAggregatorId() {
		return associatedAggregatorId;
	}

	/**
	 * A missing order index reads as 0.
	 */
	public int getOrderIndex() {
		if (orderIndex == null) {
			return 0;
		}
		return orderIndex;
	}

	/**
	 * The order part is always written, as 0 when unset, so parsing the key back never takes a
	 * numeric start of the display name for the order.
	 */
	public String getUIInfoKey() {
		String teamStr = "A";
		if (isTeam()) {
			teamStr = "T";
		}
		return "SpecialResultMapping_" + teamStr + "_" + getId() + "_" + getOrderIndex() + "_" + getDisplayName();
	}

	/**
	 * An id missing from idMap returns null for optional mappings and throws otherwise.
	 */
	public String getUIInfoValue(Map<Integer, Integer> idMap) {
		Integer newId = idMap.get(associatedAggregatorId);
		if (newId == null) {
			if (optional) {
				return null;
			} else {
				throw new RuntimeException(
						"Interner Fehler: Id " + associatedAggregatorId + " konnte nicht im Template gefunden werden f\u00fcr " + id);
			}
		}
		return newId.toString();
	}

	/**
	 * Equality and hash use only id and aggregator id, so mappings differing only in display name
	 * or order count as equal.
	 */
	@Override
	public int hashCode() {
		return id.hashCode() ^ Objects.hashCode(associatedAggregatorId);
	}

	@Override
	public boolean equals(Object oth) {
		if (oth instanceof SpecialResultMapping) {
			// TODO: isTeam kann auch getestet werden
			return getId().equals(((SpecialResultMapping) oth).getId())
					&& Objects.equals(getAssociatedAggregatorId(), ((SpecialResultMapping) oth).getAssociatedAggregatorId());
		} else {
			return false;
		}
	}

}
