package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.interfaces.ladv.UIInfoExportMapping;
import de.daltalix.junior.dataretrieval.DataRetrievalServiceSkeleton;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.Holder;

/**
 * Result aggregators (evaluations) → rounds named by the aggregator's label ui info; their results are ranks when
 * they hold nothing else, times when there are times, points otherwise.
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
			dataRetrieval.getResultTable(aggregator.getId().getSoapId(), table, results);
		} catch (ApException e) {
			if (e.getCause() instanceof PersistenceException)
				throw (PersistenceException) e.getCause();
			throw new ApjRuntimeException(e);
		}
		return results.value == null ? new ArrayList<>() : results.value;
	}

	@Override
	protected String getRoundName(ResultAggregator aggregator) throws PersistenceException {
		String label = getUiInfo(context.getUiInfoMapping().getLabelKey(), aggregator.getId());
		return label == null || label.isEmpty() ? aggregator.getName() : label;
	}

	@Override
	protected String getAgeClassName(ResultAggregator aggregator) {
		return null;
	}

	@Override
	protected String getResultKind(ResultAggregator aggregator, ResultTableType table, List<AssignedResultType> results) {
		boolean onlyRanks = true;
		for (AssignedResultType result : results) {
			if (result.getType() == ResultValueType.TIME)
				return UIInfoExportMapping.TIME;
			if (result.getType() != null && result.getType() != ResultValueType.RANK)
				onlyRanks = false;
		}
		return onlyRanks ? UIInfoExportMapping.RANK : UIInfoExportMapping.POINTS;
	}
}
