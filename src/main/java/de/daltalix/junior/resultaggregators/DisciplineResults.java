package de.daltalix.junior.resultaggregators;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.MissingResultType;
import de.daltalix.daltalix.junior.ParticipantGroupType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.Result.ResultType;
import de.daltalix.junior.persistence.ResultAthleteMapper;
import de.daltalix.junior.persistence.ResultBibMapper;
import de.daltalix.junior.persistence.ResultLaneMapper;
import de.daltalix.junior.persistence.ResultTeamMapper;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The results of a discipline with the starters they belong to (results assigned to a lane or a bib belong to the
 * starter in that lane of the start list / the athlete with that bib), and the checks on them: missing results and
 * the plausibility of entered ranks.
 */
public class DisciplineResults {

	/** the result id of the placeholder for an attempt without result in {@link #getResultTable()} */
	public static final int NO_RESULT_ID = 1;

	private final Disciplin disciplin;
	private final List<DisciplinListItem> slots = new ArrayList<>();
	/** every result of the discipline with its starter (null if none is found) */
	private final Map<Result, StarterKey> results = new LinkedHashMap<>();

	public DisciplineResults(Disciplin disciplin) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		this.disciplin = disciplin;
		// Only slots with a mapper count as starters. The slots must be loaded before the lane
		// mappers below, which look up getStarterAt.
		for (DisciplinListItem item : ppi.getDisciplinListItems(disciplin, null))
			if (item.getMapper() != null)
				slots.add(item);
		// Every result is entered first with no starter, so results that no mapper assigns are
		// still known. Re-putting a key later keeps its first insertion order.
		for (Result result : ppi.getResults(disciplin))
			results.put(result, null);
		// Mapper kinds are applied in this order. If a result has several mappers, the last one
		// wins, with bibs applied last.
		for (ResultAthleteMapper mapper : ppi.getResultAssignments(disciplin, ResultAthleteMapper.class))
			results.put(mapper.getResult(), StarterKey.of(mapper.getAthlete(), null));
		for (ResultTeamMapper mapper : ppi.getResultAssignments(disciplin, ResultTeamMapper.class))
			results.put(mapper.getResult(), StarterKey.of(mapper.getTeam(), mapper.getSubTeamIndex()));
		for (ResultLaneMapper mapper : ppi.getResultAssignments(disciplin, ResultLaneMapper.class))
			results.put(mapper.getResult(), getStarterAt(mapper.getHeatNo(), mapper.getLane()));
		List<ResultBibMapper> bibMappers = ppi.getResultAssignments(disciplin, ResultBibMapper.class);
		Map<Integer, Athlete> bibs = new HashMap<>();
		// The bibs of the competition are only loaded when some result is assigned by bib.
		if (!bibMappers.isEmpty())
			for (Bib bib : ppi.getDatabaseObjects(Bib.class, disciplin.getCompetition()))
				bibs.put(bib.getBib(), bib.getAthlete());
		for (ResultBibMapper mapper : bibMappers) {
			Athlete athlete = bibs.get(mapper.getBib());
			// A bib that no athlete carries leaves the result without a starter.
			results.put(mapper.getResult(), athlete == null ? null : getStarterOf(athlete));
		}
	}

	public Disciplin getDisciplin() {
		return disciplin;
	}

	/** @return the number of attempts of a starter */
	public int getAttempts() {
		// At least 1, so a table type with 0 results per row still gives each starter one attempt.
		return Math.max(1, disciplin.getResultTableType().getResultsPerRow());
	}

	private static StarterKey keyOf(DisciplinListItem slot) {
		return StarterKey.of(slot.getAbstractAthlete(), slot.getStarterIndex());
	}

	/** @return the starter in the lane (position) of the heat, null if there is none */
	public StarterKey getStarterAt(int heatNo, int lane) {
		for (DisciplinListItem slot : slots)
			if (slot.getHeatNo() == heatNo && slot.getPosInHeat() == lane)
				return keyOf(slot);
		return null;
	}

	/** @return the athlete, or in a team discipline the (sub-)team the athlete starts for */
	public StarterKey getStarterOf(Athlete athlete) {
		// In a single discipline, or for an athlete without a team, the athlete itself is the
		// starter.
		if (!disciplin.isTeamResult() || athlete.getTeam() == null)
			return StarterKey.of(athlete, null);
		// First the slot listing the athlete as a member, then the first slot of the athlete's
		// team. Otherwise the whole team, with no sub-team index.
		for (DisciplinListItem slot : slots)
			if (slot.getMembers().contains(athlete))
				return keyOf(slot);
		for (DisciplinListItem slot : slots)
			if (athlete.getTeam().equals(slot.getAbstractAthlete()))
				return keyOf(slot);
		return StarterKey.of(athlete.getTeam(), null);
	}

	/** @return the start list slot of the starter, null if the starter does not start in the discipline */
	public DisciplinListItem getSlot(StarterKey starter) {
		for (DisciplinListItem slot : slots)
			if (keyOf(slot).equals(starter))
				return slot;
		return null;
	}

	public StarterKey getStarter(Result result) {
		return results.get(result);
	}

	/** @return the results (all attempts) of the starter */
	public List<Result> getResults(StarterKey starter) {
		List<Result> found = new ArrayList<>();
		results.forEach((result, key) -> {
			if (starter.equals(key))
				found.add(result);
		});
		return found;
	}

	/**
	 * @return every stored result with its starter, by starter and attempt; a starter with results has an entry for
	 *         each attempt of the discipline: a placeholder without type and with the id {@link #NO_RESULT_ID} where
	 *         nothing is entered
	 */
	public List<AssignedResultType> getResultTable() {
		Map<StarterKey, TreeMap<Integer, AssignedResultType>> rows = new LinkedHashMap<>();
		results.forEach((result, starter) -> {
			if (starter != null)
				rows.computeIfAbsent(starter, key -> new TreeMap<>()).put(result.getAttempt(), starter.assign(result.getValueSoapType()));
		});
		List<AssignedResultType> table = new ArrayList<>();
		rows.forEach((starter, attempts) -> {
			// Fills the gaps from 1 to getAttempts, e.g. with 3 attempts and only attempt 2
			// entered, attempts 1 and 3 get placeholders. Entered attempts above getAttempts stay
			// in the row.
			for (int attempt = 1; attempt <= getAttempts(); attempt++) {
				if (!attempts.containsKey(attempt)) {
					AssignedResultType empty = starter.assign(new AssignedResultType());
					empty.setResultID(NO_RESULT_ID);
					empty.setAttempt(attempt);
					attempts.put(attempt, empty);
				}
			}
			table.addAll(attempts.values());
		});
		return table;
	}

	/** @return whether the result is a valid performance (no disqualification, no info) */
	public static boolean isValid(Result result) {
		return result.getInfo() == null && result.getValue() != null && result.getType() != null && result.getType() != ResultType.INFO
				&& result.getType() != ResultType.INFO_STRING && result.getType() != ResultType.TIME_DISQ && result.getType() != ResultType.DISTANCE_DISQ;
	}

	/** @return the athletes (single starters) with at least one valid result */
	public Set<Integer> getAthletesWithValidResults() {
		Set<Integer> athletes = new HashSet<>();
		results.forEach((result, starter) -> {
			if (starter != null && starter.athleteId() != null && isValid(result))
				athletes.add(starter.athleteId());
		});
		return athletes;
	}

	/** @return the athletes that start in the discipline as single starters */
	public List<Athlete> getAthletes() {
		List<Athlete> athletes = new ArrayList<>();
		for (DisciplinListItem slot : slots)
			if (slot.getAbstractAthlete() instanceof Athlete)
				athletes.add((Athlete) slot.getAbstractAthlete());
		return athletes;
	}

	/**
	 * @param heatNo a heat, null for all
	 * @return per heat and first missing attempt, the positions of the starters whose results are not complete: an
	 *         attempt has no result and no entered result ends the series (disqualified, gave up, ...)
	 */
	public List<MissingResultType> getMissingResults(Integer heatNo) {
		Map<List<Integer>, MissingResultType> missing = new LinkedHashMap<>();
		DisciplinType discipline = null;
		for (DisciplinListItem slot : slots) {
			int attempt = getFirstMissingAttempt(keyOf(slot));
			// Starters with complete results are skipped before anything else, so getSoapType is
			// only fetched if something is missing.
			if (attempt == 0 || heatNo != null && slot.getHeatNo() != heatNo)
				continue;
			if (discipline == null)
				discipline = disciplin.getSoapType();
			// An effectively final copy for the lambda.
			DisciplinType disciplineType = discipline;
			// Grouped by heat and first missing attempt, so one heat can yield several entries,
			// one per distinct first missing attempt.
			missing.computeIfAbsent(List.of(slot.getHeatNo(), attempt), key -> {
				MissingResultType heat = new MissingResultType();
				heat.setDiscipline(disciplineType);
				heat.setHeatNo(slot.getHeatNo());
				heat.setParticipantGroup(new ParticipantGroupType());
				heat.getParticipantGroup().setFirstMissingAttempt(attempt);
				return heat;
			}).getHeatPositions().add(slot.getPosInHeat());
		}
		return new ArrayList<>(missing.values());
	}

	/** @return the first attempt of the starter without result, 0 if none is missing */
	private int getFirstMissingAttempt(StarterKey starter) {
		Set<Integer> entered = new HashSet<>();
		for (Result result : getResults(starter)) {
			// Any info other than UNG, or a disqualification, ends the series, so nothing more
			// counts as missing. An UNG attempt counts as entered.
			if (result.getInfo() != null && result.getInfo() != ResultInfo.UNG || result.getType() == ResultType.TIME_DISQ
					|| result.getType() == ResultType.DISTANCE_DISQ)
				return 0;
			entered.add(result.getAttempt());
		}
		for (int attempt = 1; attempt <= getAttempts(); attempt++)
			if (!entered.contains(attempt))
				return attempt;
		return 0;
	}

	/** @return whether the entered ranks are plausible: in each heat and attempt they are 1, 2, 3, ... each once */
	public boolean isRankingPlausible() {
		Map<List<Integer>, List<Integer>> ranks = new HashMap<>();
		results.forEach((result, starter) -> {
			if (result.getType() == ResultType.RANK && result.getValue() != null) {
				DisciplinListItem slot = starter == null ? null : getSlot(starter);
				// Rank results without a starter or slot are grouped under heat 0.
				ranks.computeIfAbsent(List.of(slot == null ? 0 : slot.getHeatNo(), result.getAttempt()), key -> new ArrayList<>())
						.add(result.getValue().intValue());
			}
		});
		for (List<Integer> heat : ranks.values()) {
			// Sorted ranks must equal 1..n exactly, e.g. 1, 2, 3 passes but 1, 1, 3 and 1, 3 fail.
			// A heat with no rank results passes.
			Collections.sort(heat);
			for (int i = 0; i < heat.size(); i++)
				if (heat.get(i) != i + 1)
					return false;
		}
		return true;
	}
}
