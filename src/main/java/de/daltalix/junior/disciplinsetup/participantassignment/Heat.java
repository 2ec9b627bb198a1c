package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A heat being filled: its starters in start order, the discipline places (of one physical place) it runs on and its
 * running index among all heats of the distribution.
 */
public class Heat {

	private final List<DisciplinePlaceDisciplineMapper> places;
	private final int heatIndex;
	/**
	 * Addition order is the start order; PlacedHeat hands out positions in exactly this order.
	 */
	private final List<Starter> starters = new ArrayList<>();

	public Heat(List<DisciplinePlaceDisciplineMapper> places, int heatIndex) {
		this.places = places;
		this.heatIndex = heatIndex;
	}

	public List<DisciplinePlaceDisciplineMapper> getPlaces() {
		return places;
	}

	public int getHeatIndex() {
		return heatIndex;
	}

	/**
	 * Returns the list itself, so changes made through it change this heat.
	 */
	public List<Starter> getStarters() {
		return starters;
	}

	public void addStarter(Starter starter) {
		starters.add(starter);
	}
}
