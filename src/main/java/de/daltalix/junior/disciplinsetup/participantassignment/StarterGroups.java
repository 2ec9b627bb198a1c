package de.daltalix.junior.disciplinsetup.participantassignment;

import java.util.List;

/**
 * The heats of a distribution, one list (super group) per discipline place, and the first heat number after them.
 */
public class StarterGroups {

	private final List<List<Heat>> starters;
	/**
	 * The first heat number after all heats held here, so the following heats can continue the
	 * numbering.
	 */
	private final int nextHeatNo;

	public StarterGroups(List<List<Heat>> starters, int nextHeatNo) {
		this.starters = starters;
		this.nextHeatNo = nextHeatNo;
	}

	public List<List<Heat>> getStarters() {
		return starters;
	}
}
