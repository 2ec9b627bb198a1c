/*
 * Identifies a position within a heat by heat number and position, and carries the first missing
 * attempt for that position. Ordering, equality and hashing use only heat number and position. Two
 * instances that differ only in firstMissingAttempt therefore compare as equal and collapse to one
 * entry in a hash set.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

public class HeatPos implements Comparable<HeatPos> {
	@Schema(required=true)
	private int heatNo;
	@Schema(required=true)
	private int heatPos;
	@Schema(required=true)
	private int firstMissingAttempt;
	
	public HeatPos(int heatNo, int heatPos, int firstMissingAttempt) {
		super();
		this.heatNo = heatNo;
		this.heatPos = heatPos;
		this.firstMissingAttempt = firstMissingAttempt;
	}

	public int getHeatNo() {
		return heatNo;
	}

	public int getHeatPos() {
		return heatPos;
	}
	
	public int getFirstMissingAttempt() {
		return firstMissingAttempt;
	}

	@Override
	public int compareTo(HeatPos b) {
		// Orders by heat number first, then by position, so heat 1 position 5 sorts before heat 2
		// position 1.
		int comp = Integer.compare(getHeatNo(), b.getHeatNo());
		if (comp == 0) {
			comp = Integer.compare(getHeatPos(), b.getHeatPos());
		}
		return comp;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(heatNo, heatPos);
	}
	
	@Override
	public boolean equals(Object oth) {
		if (oth instanceof HeatPos) {
			return (getHeatNo() == ((HeatPos) oth).getHeatNo()) && 
					(getHeatPos() == ((HeatPos) oth).getHeatPos());
		} else {
			return false;
		}
	}
}
