package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.interfaces.ladv.UIInfoExportMapping;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.businessobjects.ResultUnit;
import de.daltalix.junior.dataretrieval.DataRetrievalServiceSkeleton;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.ws.Holder;

/**
 * Result aggregators (evaluations) → rounds named by the aggregator's label ui info, of the age class of the disciplines
 * they rate; their results are ranks when they hold nothing else, times when there are times, points when they are
 * points (the points unit pattern), distances otherwise.
 */
public class ResAggFormatMapper extends RoundMapper<ResultAggregator> {

	private final DataRetrievalServiceSkeleton dataRetrieval = new DataRetrievalServiceSkeleton();

	@Override
	protected ID getProviderId(ResultAggregator aggregator) {
		return aggregator.getId();
	}

	/** The aggregator's computed results, as the data retrieval service's result table gives them. */
	@Override
	protected List<AssignedResultType> loadResults(ResultAggregator aggregator, Holder<ResultTableType> table) throws PersistenceException {
		Holder<List<AssignedResultType>> results = new Holder<>();
		try {
			// getResultTable fills table and results through the holders rather than returning
			// them.
			dataRetrieval.getResultTable(aggregator.getId().getSoapId(), table, results);
		} catch (ApException e) {
			// A wrapped persistence failure is rethrown as itself, so callers handle it like any
			// other; other ApExceptions become unchecked.
			if (e.getCause() instanceof PersistenceException)
				throw (PersistenceException) e.getCause();
			throw new ApjRuntimeException(e);
		}
		// A missing result list gives a round without results, not an error.
		return results.value == null ? new ArrayList<>() : results.value;
	}

	@Override
	protected String getRoundName(ResultAggregator aggregator) throws PersistenceException {
		String label = getUiInfo(context.getUiInfoMapping().getLabelKey(), aggregator.getId());
		// A missing or empty label falls back to the aggregator's own name.
		return label == null || label.isEmpty() ? aggregator.getName() : label;
	}

	/** The age class of the disciplines the aggregator rates, null if they have none or several. */
	@Override
	protected String getAgeClassName(ResultAggregator aggregator) throws PersistenceException {
		Set<String> names = new HashSet<>();
		// Walks the inputs down to the disciplines, an aggregator input being replaced by its own
		// inputs.
		List<ResultProvider> open = new ArrayList<>(List.of(aggregator));
		while (!open.isEmpty()) {
			ResultProvider provider = open.remove(0);
			if (provider instanceof Disciplin)
				names.add(((Disciplin) provider).getAgeClass() == null ? null : ((Disciplin) provider).getAgeClass().getName());
			else
				open.addAll(PersistenceProviderImpl.getInstance().getConnectedResAggInputs((ResultAggregator) provider));
		}
		// Inputs of U10 and U10 give "U10"; U10 and U12, or U10 and none, give null.
		return names.size() == 1 ? names.iterator().next() : null;
	}

	@Override
	protected String getResultKind(ResultAggregator aggregator, ResultTableType table, List<AssignedResultType> results) {
		boolean onlyRanks = true;
		for (AssignedResultType result : results) {
			// A single time result decides the kind, before the remaining results are looked at.
			if (result.getType() == ResultValueType.TIME)
				return UIInfoExportMapping.TIME;
			// Results without a type, such as one holding only a rank, do not count against
			// onlyRanks.
			if (result.getType() != null && result.getType() != ResultValueType.RANK)
				onlyRanks = false;
		}
		if (onlyRanks)
			return UIInfoExportMapping.RANK;
		// Without a table the kind is POINTS; with one, a unit pattern other than the points
		// pattern gives DISTANCE.
		return table != null && !ResultUnit.UNIT_PATTERN_POINTS.equals(table.getResultUnitPattern()) ? UIInfoExportMapping.DISTANCE : UIInfoExportMapping.POINTS;
	}
}
