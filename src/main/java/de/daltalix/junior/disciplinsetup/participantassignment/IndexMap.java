package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.junior.persistence.ID;

import java.util.HashMap;
import java.util.Map;

/**
 * Running counter per ID (null allowed): the n-th call for the same ID returns n. Used to interleave the starters of
 * the same club or team when no registration results decide their order.
 */
public class IndexMap {

	private final Map<ID, Integer> lastIndices = new HashMap<>();

	public int getNextIndex(ID id) {
		// The first call for an ID yields 1. A HashMap accepts null, so all null IDs share one
		// counter.
		int next = lastIndices.getOrDefault(id, 0) + 1;
		lastIndices.put(id, next);
		return next;
	}
}
