package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.webclient.businesslogic.classes.GeoRegion;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a result table: all results of one starter (athlete or (sub) team), grouped by the id of the special
 * result mapping they belong to.
 *
 * @param <S> the type of the starter
 */
public abstract class AbstractResultTableRow<S> {

	/**
	 * Key used to look the starter up in setAbstractAthleteFromMap; its equals and hashCode decide
	 * the match.
	 */
	private final Object abstractAthleteId;

	/**
	 * Keyed by special result mapping id. A mapping can hold several results, kept in the order
	 * they were added.
	 */
	private final Map<String, List<DisciplineResult>> results = new HashMap<>();

	/**
	 * Null until setAbstractAthleteFromMap succeeds.
	 */
	private S abstractAthlete;

	private GeoRegion geoRegion;

	/**
	 * Every row starts with one result, so the results map is never empty.
	 */
	protected AbstractResultTableRow(Object abstractAthleteId, String id, AssignedResultType result, String displayName,
			int resProvId, int orderIndex) {
		this.abstractAthleteId = abstractAthleteId;
		addResult(id, result, displayName, resProvId, orderIndex);
	}

	/**
	 * The error thrown when the starter of this row is not among the starters of the table.
	 */
	protected abstract KnownWebClientExceptions getStarterNotFoundError();

	public void addResult(String id, AssignedResultType result, String displayName, int resProvId, int orderIndex) {
		results.computeIfAbsent(id, mappingId -> new ArrayList<>())
				.add(new DisciplineResult(result, displayName, resProvId, orderIndex));
	}

	/**
	 * Returns the results of the special result mapping with the given id in the order they were added, or null if
	 * this row has none.
	 */
	public List<DisciplineResult> getResultsWithDisplayName(String mappingId) {
		return results.get(mappingId);
	}

	/**
	 * Throws instead of leaving the starter null when the map lacks this id. The concrete row
	 * chooses which error.
	 */
	public void setAbstractAthleteFromMap(Map<Object, S> abstractAthleteMap) throws APJRestException {
		S starter = abstractAthleteMap.get(abstractAthleteId);
		if (starter == null) {
			throw new APJRestException(getStarterNotFoundError());
		}
		abstractAthlete = starter;
	}

	public S getAbstractAthlete() {
		return abstractAthlete;
	}

	public void setRegion(GeoRegion geoRegion) {
		this.geoRegion = geoRegion;
	}

	public GeoRegion getGeoRegion() {
		return geoRegion;
	}

}
