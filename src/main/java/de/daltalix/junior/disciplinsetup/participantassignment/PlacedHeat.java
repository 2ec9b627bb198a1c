/*
 * Turns a filled Heat into fixed positions. The constructor copies the heat's index and places,
 * takes the position list from the first place's discipline place, and pairs the starters with
 * those positions in start order. The heat number can be replaced later through setHeatNo.
 */
package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A heat whose starters have got their positions (1-based): the available lanes of the place in ascending order if the
 * place has lanes and no maximum group size, else 1, 2, 3 ... in start order.
 */
public class PlacedHeat {

	private int heatNo;
	private final List<DisciplinePlaceDisciplineMapper> place;
	/**
	 * Keyed by position, so iteration runs in ascending position order, which matches start order
	 * because positions are handed out in ascending order.
	 */
	private final Map<Integer, Starter> starters = new TreeMap<>();

	public PlacedHeat(Heat heat) throws PersistenceException {
		heatNo = heat.getHeatIndex();
		place = heat.getPlaces();
		// Only the first mapper's discipline place decides the lanes. An empty place list passes
		// null, which gives plain numbering.
		List<Integer> positions = getPositions(place.isEmpty() ? null : place.get(0).getDisciplinePlace());
		// Starters beyond the lanes continue after the highest lane. With lanes [1, 3, 5] and four
		// starters, the positions are 1, 3, 5 and 6. Without lanes the list is empty and numbering
		// starts at 1.
		int nextPosition = positions.isEmpty() ? 1 : positions.get(positions.size() - 1) + 1;
		int i = 0;
		for (Starter starter : heat.getStarters()) {
			int position = i < positions.size() ? positions.get(i) : nextPosition++;
			starters.put(position, starter);
			i++;
		}
	}

	private static List<Integer> getPositions(DisciplinePlace disciplinePlace) {
		List<Integer> lanes = new ArrayList<>();
		if (disciplinePlace != null && disciplinePlace.getMaxGroupSize() == null
				&& disciplinePlace.getAvailableLanes() != null) {
			for (Integer lane : disciplinePlace.getAvailableLanes()) {
				// Skips null, zero, negative and repeated lanes, so no two starters get the same
				// key. A raw list [3, 1, 3, 0] ends up as [1, 3] after sorting.
				if (lane != null && lane > 0 && !lanes.contains(lane)) {
					lanes.add(lane);
				}
			}
			Collections.sort(lanes);
		}
		return lanes;
	}

	public int getHeatNo() {
		return heatNo;
	}

	public void setHeatNo(int heatNo) {
		this.heatNo = heatNo;
	}

	public Map<Integer, Starter> getStarters() {
		return starters;
	}

	public Iterable<DisciplinePlaceDisciplineMapper> getPlace() {
		return place;
	}
}
