/*
 * Computes result tables and result checks for disciplines and result aggregators. getTable looks
 * a provider up in the tables cache and, on a miss, builds it. A discipline's table comes from its
 * DisciplineResults. An aggregator's table comes from aggregate: it fetches each input's table
 * through getTable (recursing through nested aggregators), reduces it with best to one row per
 * starter, and then applies points, sum, teamBestN or rank according to the template id.
 * DisciplineResults objects are cached in disciplines, so table building and the check methods
 * (missing results, athletes without valid results, rank plausibility) share one load per
 * discipline; those checks reach the feeding disciplines through getDisciplines.
 */
package de.daltalix.junior.resultaggregators;

import static de.daltalix.daltalix.junior.ResultValueType.DISTANCE;
import static de.daltalix.daltalix.junior.ResultValueType.TIME;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.MissingResultType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.businessobjects.ResultUnit;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.GlobalParameter;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResAggParameter;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.tools.DefaultGlobalParam;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Computes result tables: a discipline's table holds its stored results, an aggregator's table the values computed
 * from the tables of its inputs (recursively) by the kind its template id names. An evaluation computes each table
 * once and keeps it, so it is meant for one service call (results change with every entry).
 */
public class ResultEvaluation {

	/**
	 * The aggregator kinds: aggregate matches an aggregator's template id against these exactly,
	 * and any other id, a missing one included, raises UNKNOWN_RESULT_AGGREGATOR_TEMPLATE.
	 */
	public static final String BEST_ATTEMPT = "BEST_ATTEMPT";
	public static final String POINTS = "POINTS";
	public static final String TEAM_BEST_N = "TEAM_BEST_N";
	public static final String SUM = "SUM";
	public static final String RANK = "RANK";
	/** the global parameter that gives the seconds added per penalty (results PENALTY_n) */
	private static final String PENALTY_SECONDS = "Strafsekunden";

	/**
	 * Pairs the table settings (team flag, ranking direction, unit pattern, completeness) with the
	 * rows; getTable sets the completeness on type() after the rows are built.
	 */
	public record Table(ResultTableType type, List<AssignedResultType> results) {
	}

	private final PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
	/**
	 * A provider mapped to null is still being computed; getTable uses this marker to detect
	 * aggregators that feed themselves.
	 */
	private final Map<ResultProvider, Table> tables = new HashMap<>();
	/**
	 * Each discipline's results are loaded at most once per evaluation and reused by the tables
	 * and by every check method.
	 */
	private final Map<Disciplin, DisciplineResults> disciplines = new HashMap<>();

	public Table getTable(int resultProviderId) throws PersistenceException {
		// The int id of a service call is widened to long to build the database ID.
		return getTable(ppi.getResultProvider(new ID((long) resultProviderId)));
	}

	public Table getTable(ResultProvider provider) throws PersistenceException {
		if (tables.containsKey(provider)) {
			if (tables.get(provider) == null) // still being computed: the aggregators form a cycle
				throw new PersistenceException(KnownExceptions.RESULT_AGGREGATOR_INPUTS_INVALID_P1, provider.getName());
			return tables.get(provider);
		}
		// The null marker must be stored before the inputs are computed, so a cycle that leads
		// back here hits the check above instead of recursing endlessly.
		tables.put(provider, null);
		Table table;
		if (provider instanceof Disciplin) {
			Disciplin disciplin = (Disciplin) provider;
			table = new Table(disciplin.getResultTableType(), getDisciplineResults(disciplin).getResultTable());
		} else {
			table = aggregate((ResultAggregator) provider);
		}
		boolean complete = true;
		// For a discipline this checks only itself; for an aggregator it checks every discipline
		// reached through its inputs, however deeply nested, in all heats.
		for (Disciplin disciplin : getDisciplines(List.of(provider)))
			complete &= getDisciplineResults(disciplin).getMissingResults(null).isEmpty();
		table.type().setAllInputsComplete(complete);
		tables.put(provider, table);
		return table;
	}

	public DisciplineResults getDisciplineResults(Disciplin disciplin) throws PersistenceException {
		// Loads lazily, so disciplines that are never asked for are never read from the database.
		DisciplineResults results = disciplines.get(disciplin);
		if (results == null) {
			results = new DisciplineResults(disciplin);
			disciplines.put(disciplin, results);
		}
		return results;
	}

	/** @return the disciplines whose results feed the providers (a discipline feeds itself) */
	private Set<Disciplin> getDisciplines(List<ResultProvider> providers) throws PersistenceException {
		// A LinkedHashSet keeps the disciplines in the order they are discovered.
		Set<Disciplin> found = new LinkedHashSet<>();
		// Providers already visited are skipped, so an input shared by several aggregators is
		// expanded only once and a cycle cannot loop forever.
		Set<ResultProvider> seen = new HashSet<>();
		List<ResultProvider> open = new ArrayList<>(providers);
		while (!open.isEmpty()) {
			// Breadth-first walk: e.g. aggregator A with inputs D1 and aggregator B, where B's
			// only input is D1, yields just {D1}.
			ResultProvider provider = open.remove(0);
			if (!seen.add(provider))
				continue;
			if (provider instanceof Disciplin)
				found.add((Disciplin) provider);
			else
				open.addAll(ppi.getConnectedResAggInputs((ResultAggregator) provider));
		}
		return found;
	}

	private Set<Disciplin> getDisciplinesOf(List<Integer> resultProviderIds) throws PersistenceException {
		List<ResultProvider> providers = new ArrayList<>();
		// A null id list leaves the provider list empty, so the checks then find no disciplines
		// and return empty results.
		if (resultProviderIds != null)
			for (Integer id : resultProviderIds)
				providers.add(ppi.getResultProvider(new ID((long) id)));
		return getDisciplines(providers);
	}

	/** @return the missing results of the disciplines that feed the providers */
	public List<MissingResultType> getMissingResults(List<Integer> resultProviderIds, Integer heatNo) throws PersistenceException {
		List<MissingResultType> missing = new ArrayList<>();
		for (Disciplin disciplin : getDisciplinesOf(resultProviderIds))
			missing.addAll(getDisciplineResults(disciplin).getMissingResults(heatNo));
		return missing;
	}

	/** @return the athletes that start in the single disciplines feeding the providers without a valid result in any */
	public List<AthleteType> getAthletesWithoutValidSingleResults(List<Integer> resultProviderIds) throws PersistenceException {
		// The TreeSet orders the athletes and drops duplicates when an athlete starts in several
		// disciplines.
		Set<Athlete> athletes = new TreeSet<>();
		Set<Integer> valid = new HashSet<>();
		for (Disciplin disciplin : getDisciplinesOf(resultProviderIds)) {
			// Team disciplines are skipped because only single starters are checked here.
			if (!disciplin.isTeamResult()) {
				athletes.addAll(getDisciplineResults(disciplin).getAthletes());
				valid.addAll(getDisciplineResults(disciplin).getAthletesWithValidResults());
			}
		}
		List<AthleteType> result = new ArrayList<>();
		// An athlete with a valid result in any one of the single disciplines is left out.
		for (Athlete athlete : athletes)
			if (!valid.contains(athlete.getId().getSoapId()))
				result.add(athlete.getSoapType());
		return result;
	}

	/** @return the ids of the disciplines feeding the providers (of the age class, if given) with implausible ranks */
	public List<Integer> checkResultRankingPlausibility(List<Integer> resultProviderIds, Integer ageClassId) throws PersistenceException {
		List<Integer> implausible = new ArrayList<>();
		for (Disciplin disciplin : getDisciplinesOf(resultProviderIds))
			if ((ageClassId == null || disciplin.getAgeClass() != null && disciplin.getAgeClass().getId().getSoapId() == ageClassId)
					&& !getDisciplineResults(disciplin).isRankingPlausible())
				implausible.add(disciplin.getId().getSoapId());
		return implausible;
	}

	// ---- the aggregator kinds

	private Table aggregate(ResultAggregator aggregator) throws PersistenceException {
		// A missing template id becomes the empty string, which falls to the default branch of the
		// switch.
		String kind = aggregator.getTemplateID() == null ? "" : aggregator.getTemplateID();
		List<Map<StarterKey, AssignedResultType>> inputs = new ArrayList<>();
		ResultTableType input = null;
		for (ResultProvider provider : ppi.getConnectedResAggInputs(aggregator)) {
			// Recurses through getTable, so nested aggregators are computed first and cached.
			Table table = getTable(provider);
			// Only the first input's table settings are kept: they decide the team flag, unit
			// pattern and ranking direction even when SUM has several inputs.
			input = input == null ? table.type() : input;
			inputs.add(best(table, aggregator.getCompetition()));
		}
		// Every kind needs at least one input, and only SUM accepts more than one.
		if (inputs.isEmpty() || inputs.size() > 1 && !SUM.equals(kind))
			throw new PersistenceException(KnownExceptions.RESULT_AGGREGATOR_INPUTS_INVALID_P1, aggregator.getName());
		Map<StarterKey, AssignedResultType> best = inputs.get(0);
		// Uses the type of the first result that has a value; if there is none, lower-is-better
		// input tables give TIME and all others give DISTANCE.
		ResultValueType valueType = best.values().stream().filter(result -> valueOf(result) != null).map(AssignedResultType::getType).findFirst()
				.orElse(Boolean.TRUE.equals(input.isLowerValuesAreHigherRanked()) ? TIME : DISTANCE);
		// An explicit direction on the input wins; otherwise only DISTANCE ranks higher values
		// first, while TIME and RANK rank lower values first.
		boolean lower = input.isLowerValuesAreHigherRanked() != null ? input.isLowerValuesAreHigherRanked() : valueType != DISTANCE;
		switch (kind) {
		case BEST_ATTEMPT:
			// One row per starter holding its best attempt.
			return table(input.isTeam(), lower, input.getResultUnitPattern(), new ArrayList<>(best.values()));
		case POINTS:
			// More points rank higher, so the direction is fixed to higher-is-better regardless of
			// the input.
			return table(input.isTeam(), false, ResultUnit.UNIT_PATTERN_POINTS, points(aggregator, best));
		case TEAM_BEST_N:
			// Always produces a team table, even from single-athlete input.
			return table(true, lower, input.getResultUnitPattern(), teamBestN(aggregator, best, valueType, lower));
		case SUM:
			return table(input.isTeam(), lower, input.getResultUnitPattern(), sum(inputs, valueType));
		case RANK:
			// The ranks themselves are ranked lower-is-better.
			return table(input.isTeam(), true, ResultUnit.UNIT_PATTERN_RANK, rank(best, lower));
		default:
			throw new PersistenceException(KnownExceptions.UNKNOWN_RESULT_AGGREGATOR_TEMPLATE_P1, kind);
		}
	}

	/** POINTS: a·(v−b)^c for distances, a·(b−v)^c for times and ranks, 0 if the base is not positive; whole points */
	private List<AssignedResultType> points(ResultAggregator aggregator, Map<StarterKey, AssignedResultType> best) throws PersistenceException {
		List<ResAggParameter> parameters = ppi.getResAggParams(aggregator);
		double a = parameter(aggregator, parameters, 0, null);
		double b = parameter(aggregator, parameters, 1, null);
		double c = parameter(aggregator, parameters, 2, null);
		List<AssignedResultType> results = new ArrayList<>();
		for (Map.Entry<StarterKey, AssignedResultType> entry : best.entrySet()) {
			Double value = valueOf(entry.getValue());
			if (value == null) {
				results.add(entry.getValue());
			} else {
				// Distances score above b and times or ranks below it: e.g. b=20 and a time of
				// 12.5 s give a base of 7.5.
				double base = entry.getValue().getType() == DISTANCE ? value - b : b - value;
				// Example: a=2, b=10, c=1.5 and 14 m give floor(2·4^1.5)=16 points; the 1e-9 keeps
				// a value like 15.9999999999 from flooring to 15. The points are stored as a
				// DISTANCE value.
				results.add(valued(entry.getKey(), DISTANCE, base <= 0 ? 0 : Math.floor(a * Math.pow(base, c) + 1e-9)));
			}
		}
		return results;
	}

	/** SUM: per starter the sum of its values over the inputs (0 where it has none) */
	private static List<AssignedResultType> sum(List<Map<StarterKey, AssignedResultType>> inputs, ResultValueType valueType) {
		Map<StarterKey, Double> sums = new LinkedHashMap<>();
		for (Map<StarterKey, AssignedResultType> input : inputs)
			input.forEach((starter, result) -> sums.merge(starter, valueOf(result) == null ? 0 : valueOf(result), Double::sum));
		List<AssignedResultType> results = new ArrayList<>();
		sums.forEach((starter, sum) -> results.add(valued(starter, valueType, sum)));
		return results;
	}

	/**
	 * TEAM_BEST_N: per team the sum of the best N values of its athletes or sub-teams (e.g. relays), counting at most
	 * maxMale men and maxFemale women
	 */
	private List<AssignedResultType> teamBestN(ResultAggregator aggregator, Map<StarterKey, AssignedResultType> best, ResultValueType valueType,
			boolean lower) throws PersistenceException {
		List<ResAggParameter> parameters = ppi.getResAggParams(aggregator);
		// N has no fallback, so a missing first parameter raises an error.
		int n = (int) parameter(aggregator, parameters, 0, null);
		// The gender limits default to N, which leaves them without effect.
		int maxMale = (int) parameter(aggregator, parameters, 1, (double) n);
		int maxFemale = (int) parameter(aggregator, parameters, 2, (double) n);
		Map<Team, List<AssignedResultType>> teams = new LinkedHashMap<>();
		Map<AssignedResultType, GenderType> genders = new HashMap<>();
		for (AssignedResultType result : best.values()) {
			// Each row must belong to an athlete or a sub-team; a team-level row has neither and
			// is rejected.
			if (result.getAthleteId() == null && result.getSubTeamIndex() == null)
				throw new PersistenceException(KnownExceptions.RESULT_AGGREGATOR_INPUTS_INVALID_P1, aggregator.getName());
			Athlete athlete = result.getAthleteId() == null ? null : ppi.getDataBaseObjectById(new ID((long) result.getAthleteId()), Athlete.class);
			// Athletes count for their own team; sub-team rows count for the first team id they
			// carry.
			Team starterTeam = athlete != null ? athlete.getTeam() : ppi.getDataBaseObjectById(new ID((long) result.getTeamId().get(0)), Team.class);
			if (starterTeam == null)
				continue;
			// The team is registered before its value is checked, so a team without valid values
			// still gets a row, with sum 0.
			List<AssignedResultType> values = teams.computeIfAbsent(starterTeam, team -> new ArrayList<>());
			if (valueOf(result) != null) {
				values.add(result);
				// Sub-team rows have no gender, so they count only against N and never against the
				// gender limits.
				genders.put(result, athlete == null ? null : athlete.getGender());
			}
		}
		List<AssignedResultType> results = new ArrayList<>();
		for (Map.Entry<Team, List<AssignedResultType>> team : teams.entrySet()) {
			List<AssignedResultType> values = team.getValue();
			values.sort(order(lower));
			double sum = 0;
			int counted = 0, male = 0, female = 0;
			for (AssignedResultType result : values) {
				GenderType gender = genders.get(result);
				// Uses continue, not break, so a later value of the other gender can still be
				// counted: with N=3, maxMale=1 and sorted values M10, M11, F12, F13, the sum is
				// 10+12+13=35.
				if (counted == n || gender == GenderType.MALE && male == maxMale || gender == GenderType.FEMALE && female == maxFemale)
					continue;
				counted++;
				male += gender == GenderType.MALE ? 1 : 0;
				female += gender == GenderType.FEMALE ? 1 : 0;
				sum += valueOf(result);
			}
			// The team row carries no sub-team index.
			results.add(valued(StarterKey.of(team.getKey(), null), valueType, sum));
		}
		return results;
	}

	/** RANK: 1 for the best value, equal values share a rank and the next rank skips (1, 1, 3); invalid ones keep their info */
	private static List<AssignedResultType> rank(Map<StarterKey, AssignedResultType> best, boolean lower) {
		List<AssignedResultType> valid = new ArrayList<>();
		List<AssignedResultType> invalid = new ArrayList<>();
		for (AssignedResultType result : best.values())
			(valueOf(result) == null ? invalid : valid).add(result);
		valid.sort(order(lower));
		List<AssignedResultType> results = new ArrayList<>();
		int rank = 0;
		for (int i = 0; i < valid.size(); i++) {
			// Equal values share a rank: 10, 10, 12 (lower is better) give 1, 1, 3. Exact
			// comparison works because valued already rounded the values to 6 decimals.
			if (i == 0 || !valueOf(valid.get(i)).equals(valueOf(valid.get(i - 1))))
				rank = i + 1;
			results.add(valued(StarterKey.of(valid.get(i)), ResultValueType.RANK, rank));
		}
		results.addAll(invalid);
		return results;
	}

	private static Comparator<AssignedResultType> order(boolean lower) {
		// Only rows with a value can be sorted, because a null value fails in the comparison; rank
		// and teamBestN pass only such rows.
		Comparator<AssignedResultType> order = Comparator.comparing(ResultEvaluation::valueOf);
		return lower ? order : order.reversed();
	}

	/**
	 * @return per starter its best valid attempt (max for distances, min for times and ranks; a time with penalties
	 *         counts with their seconds) as TIME, DISTANCE or RANK; a starter without valid attempt gets an INFO result
	 *         with the info of its last attempt
	 */
	private Map<StarterKey, AssignedResultType> best(Table table, Competition competition) throws PersistenceException {
		Map<StarterKey, AssignedResultType> best = new LinkedHashMap<>();
		for (AssignedResultType result : table.results()) {
			// Skips the untyped NO_RESULT_ID placeholders for attempts with nothing entered, so
			// they neither set nor spoil a best.
			if (result.getType() == null)
				continue;
			StarterKey starter = StarterKey.of(result);
			// Null both when the starter has no row yet and when its row so far is invalid.
			Double current = best.containsKey(starter) ? valueOf(best.get(starter)) : null;
			// A result with an info never counts as a performance, even if it carries a value.
			Double value = result.getInfo() != null ? null : valueOf(result);
			ResultValueType type = result.getType();
			if (result.getInfo() == null && type.name().startsWith("PENALTY_") && result.getTimeInSeconds() != null) {
				// The part after PENALTY_ is read as the number of penalties: e.g. PENALTY_2 at
				// 60.0 s with 5 penalty seconds gives 70.0, which is then compared as a TIME.
				value = result.getTimeInSeconds() + Integer.parseInt(type.name().substring("PENALTY_".length())) * penaltySeconds(competition);
				type = TIME;
			}
			// While no valid attempt has been found, each invalid attempt replaces the previous
			// one, so the last attempt's info remains; once a valid attempt exists, later invalid
			// ones never replace it.
			if (value == null && current == null)
				best.put(starter, invalid(starter, result.getInfo()));
			else if (value != null && (current == null || (type == DISTANCE ? value > current : value < current)))
				best.put(starter, valued(starter, type, value));
		}
		return best;
	}

	/** @return the value of a TIME, DISTANCE or RANK result, else null */
	private static Double valueOf(AssignedResultType result) {
		// Any other type, and a RANK without a rank, yields null, which callers treat as having no
		// performance.
		if (result.getType() == TIME)
			return result.getTimeInSeconds();
		if (result.getType() == DISTANCE)
			return result.getDistanceInMeter();
		if (result.getType() == ResultValueType.RANK && result.getRank() != null)
			return result.getRank().doubleValue();
		return null;
	}

	private static AssignedResultType valued(StarterKey starter, ResultValueType type, double value) {
		AssignedResultType result = starter.assign(new AssignedResultType());
		// Aggregated rows always use attempt 1, to match the one result per row that table sets.
		result.setAttempt(1);
		result.setType(type);
		// Rounds to 6 decimals to remove floating-point noise from sums: e.g. 0.1+0.2 =
		// 0.30000000000000004 is stored as 0.3.
		value = Math.round(value * 1e6) / 1e6;
		if (type == ResultValueType.RANK)
			result.setRank((int) value);
		else if (type == DISTANCE)
			result.setDistanceInMeter(value);
		else
			result.setTimeInSeconds(value);
		return result;
	}

	private static AssignedResultType invalid(StarterKey starter, ResultInfo info) {
		AssignedResultType result = starter.assign(new AssignedResultType());
		result.setAttempt(1);
		result.setType(ResultValueType.INFO);
		// An invalid row without an info is marked DISQ, so every INFO row carries an info.
		result.setInfo(info == null ? ResultInfo.DISQ : info);
		return result;
	}

	private static Table table(boolean team, boolean lower, String pattern, List<AssignedResultType> results) {
		ResultTableType type = new ResultTableType();
		type.setTeam(team);
		type.setResultsPerRow(1);
		type.setLowerValuesAreHigherRanked(lower);
		type.setResultUnitPattern(pattern);
		return new Table(type, results);
	}

	// ---- parameters

	/** @return the parameter: a number, or the name of a global parameter of the competition; the fallback if absent */
	private double parameter(ResultAggregator aggregator, List<ResAggParameter> parameters, int index, Double fallback) throws PersistenceException {
		// Parameters are read by position; a missing position uses the fallback.
		String parameter = index < parameters.size() ? parameters.get(index).getParamValue() : null;
		Double value = fallback;
		if (parameter != null) {
			try {
				value = Double.valueOf(parameter.trim());
			} catch (NumberFormatException e) {
				// Text that is not a number is taken as the key of a global parameter.
				value = globalParameter(aggregator.getCompetition(), parameter);
			}
		}
		// The error names the parameter text or, if the parameter is absent, its 1-based position,
		// e.g. "#3".
		if (value == null)
			throw new PersistenceException(KnownExceptions.RESULT_AGGREGATOR_PARAMETER_INVALID_P2, parameter == null ? "#" + (index + 1) : parameter,
					aggregator.getName());
		return value;
	}

	private Double globalParameter(Competition competition, String key) throws PersistenceException {
		// A parameter stored in the competition ends the search even when its value is null; only
		// if none has the key are the competition's defaults consulted.
		for (GlobalParameter parameter : ppi.getDatabaseObjects(GlobalParameter.class, competition))
			if (key.equals(parameter.getKey()))
				return parameter.getValue();
		for (DefaultGlobalParam parameter : competition.getDefaultGlobalParams())
			if (key.equals(parameter.getKey()) && parameter.getValue() != null)
				return parameter.getValue().doubleValue();
		return null;
	}

	private double penaltySeconds(Competition competition) throws PersistenceException {
		Double seconds = globalParameter(competition, PENALTY_SECONDS);
		// With no penalty seconds configured, penalties add nothing to the time.
		return seconds == null ? 0 : seconds;
	}
}
