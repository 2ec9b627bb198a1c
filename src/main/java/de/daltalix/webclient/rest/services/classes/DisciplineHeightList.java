/*
 * Holds one discipline with a list of heights and a default number of heights, all set through
 * setters.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class DisciplineHeightList {

    /**
     * This count is 0 until setDefaultNoOfHeights is called.
     */
    @Schema(required = true)
	private int defaultNoOfHeights;

    @Schema(required = true)
	private DisciplinType discipline;

    /**
     * The list is null until setHeights is called.
     */
    @Schema(required = true)
	private List<Integer> heights;

	public DisciplinType getDiscipline() {
		return discipline;
	}

	public void setDiscipline(DisciplinType discipline) {
		this.discipline = discipline;
	}

	public List<Integer> getHeights() {
		return heights;
	}

	public void setHeights(List<Integer> heights) {
		this.heights = heights;
	}

	public int getDefaultNoOfHeights() {
		return defaultNoOfHeights;
	}

	public void setDefaultNoOfHeights(int defaultNoOfHeights) {
		this.defaultNoOfHeights = defaultNoOfHeights;
	}
	
}
