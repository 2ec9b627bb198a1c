/*
 * Wraps a schedule item with its order number, its WKA type, a participant flag, the ids of
 * disciplines still missing results, and participant info per discipline id. The order number is
 * -1 until setOrderNumber is called. addMissingResult records ids at any time, but
 * getMissingResultsDiscIds hands them out only after setTransferMissingResults(true). Before that
 * it returns null, while hasMissingResults still reports whether any ids were recorded.
 */
package de.daltalix.webclient.rest.services.classes;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.daltalix.daltalix.junior.ScheduleItemType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderedScheduleItem {
	@Schema(required=true)
	private int orderNumber;
	@Schema(required=true)
	private ScheduleItemType scheduleItem;
	private Set<Integer> missingResultsDiscIds = new HashSet<>();
	private Map<Integer, DiscParticipantInfo> discIdParticipantsMap = new HashMap<>();
	@Schema(required=true)
	private WKAType wkaType;
	@JsonIgnore
	private boolean hasParticipants;
	/**
	 * Excluded from JSON. It starts false, so the missing-result ids stay hidden from
	 * getMissingResultsDiscIds until it is enabled.
	 */
	@JsonIgnore
	private boolean transferMissingResults = false;
	
	public OrderedScheduleItem(ScheduleItemType scheduleItem, WKAType wkaType, boolean hasParticipants) {
		super();
		this.orderNumber = -1;
		this.scheduleItem = scheduleItem;
		this.wkaType = wkaType;
		this.hasParticipants = hasParticipants;
	}

	public int getOrderNumber() {
		return orderNumber;
	}
	
	public ScheduleItemType getScheduleItem() {
		return scheduleItem;
	}

	public WKAType getWkaType() {
		return wkaType;
	}

	public boolean hasParticipants() {
		return hasParticipants;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void addMissingResult(int discId) {
		missingResultsDiscIds.add(discId);
	}

	public void setTransferMissingResults(boolean transferMissingResults) {
		this.transferMissingResults = transferMissingResults;
	}
	
	public List<Integer> getMissingResultsDiscIds() {
		if (! transferMissingResults) {
			return null;
		}
		// Returns a copy in hash set iteration order, so the order is not fixed and the stored set
		// cannot be changed through the returned list.
		return new ArrayList<>(missingResultsDiscIds);
	}
	
	public boolean hasMissingResults() {
		return ! missingResultsDiscIds.isEmpty();
	}
	
	/**
	 * A second call for the same discipline id replaces the earlier info.
	 */
	public void addDiscPlaceParticipantsInfo(int discId, DiscParticipantInfo discParticipantInfo) {
		discIdParticipantsMap.put(discId, discParticipantInfo);
	}
	
	public Map<Integer, DiscParticipantInfo> getDiscIdParticipantsMap() {
		return discIdParticipantsMap;
	}

}
