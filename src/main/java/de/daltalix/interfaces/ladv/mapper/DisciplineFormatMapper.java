/*
 * Supplies the discipline-specific hooks of RoundMapper. Results come from the discipline's
 * evaluation, and the round is named after the discipline and its age class. For team disciplines,
 * each member of a team starter's line-up is pushed as an athlete element, so its id can be
 * attached to the team's result.
 */
package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.resultaggregators.DisciplineResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Holder;

/**
 * Disciplines → rounds; the kind of result comes from the discipline's result type ui info (UIInfoExportMapping),
 * relay and team starters carry their line-up.
 */
public class DisciplineFormatMapper extends RoundMapper<Disciplin> {

	@Override
	protected ID getProviderId(Disciplin discipline) {
		return discipline.getId();
	}

	/**
	 * The results entered for the discipline with their starters, as the evaluation resolves them (results entered
	 * by lane or bib belong to the starter in that lane / with that bib).
	 */
	@Override
	protected List<AssignedResultType> loadResults(Disciplin discipline, Holder<ResultTableType> table) throws PersistenceException {
		// Fills the out parameter before the results load, so RoundMapper gets the table layout
		// whatever the result list holds.
		table.value = discipline.getResultTableType();
		return new DisciplineResults(discipline).getResultTable();
	}

	@Override
	protected String getRoundName(Disciplin discipline) {
		return discipline.getName();
	}

	@Override
	protected String getAgeClassName(Disciplin discipline) throws PersistenceException {
		return discipline.getAgeClass() == null ? null : discipline.getAgeClass().getName();
	}

	@Override
	protected String getResultKind(Disciplin discipline, ResultTableType table, List<AssignedResultType> results) throws PersistenceException {
		String uiValue = getUiInfo(context.getUiInfoMapping().getResultTypeKey(), discipline.getId());
		String kind = context.getUiInfoMapping().getResultKind(uiValue);
		// An unmapped value is reported to the context but is not fatal: the round is still built
		// with a null result type. A discipline without the ui info is looked up as the empty
		// value.
		if (kind == null)
			context.addError(String.format("Disziplin %s: der Ergebnistyp '%s' kann nicht exportiert werden", discipline.getName(), uiValue));
		return kind;
	}

	@Override
	protected Map<String, List<String>> getTeamStarterMembers(Disciplin discipline) throws PersistenceException {
		Map<String, List<String>> result = new HashMap<>();
		// Individual disciplines have no line-ups, so their results get no members.
		if (!discipline.isTeamResult())
			return result;
		for (DisciplinListItem item : PersistenceProviderImpl.getInstance().getDisciplinListItems(discipline, null)) {
			AbstractAthlete starter = item.getAbstractAthlete();
			// Athlete starters and the placeholder team are skipped.
			if (!(starter instanceof Team) || starter.equals(PersistenceProviderImpl.EMPTYTEAM))
				continue;
			List<String> members = new ArrayList<>();
			for (Athlete member : item.getMembers()) {
				// Empty member slots are left out, and the rest keep their slot order. Each member
				// is pushed, so it is exported even without a result of its own.
				if (member != null)
					members.add(context.getAthleteMapper().pushItem(member).getId());
			}
			// The key must print the same as RoundMapper's team key, team id then sub team index;
			// otherwise the line-up is not attached to the team's result.
			result.put(starter.getId().getSoapId() + "/" + item.getStarterIndex(), members);
		}
		return result;
	}
}
