/*
 * Turns a result provider into a round in four steps. It loads the provider's results and table
 * layout, derives the name, age class and result kind, pushes an event with these through the
 * context's event mapper, then groups the results by starter into result elements. The concrete
 * subclass supplies the loading and naming hooks. Athlete and team elements come from the
 * context's mappers, so each is exported once however many rounds refer to it. A single result
 * that cannot be assigned is added to the context as an error and skipped, and the round is still
 * produced.
 */
package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.interfaces.ladv.UIInfoExportMapping;
import de.daltalix.interfaces.ladv.result.jaxb.Event;
import de.daltalix.interfaces.ladv.result.jaxb.Result;
import de.daltalix.interfaces.ladv.result.jaxb.Round;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.ws.Holder;

/**
 * Result providers → rounds (id "R&lt;db id&gt;") with one result per athlete or team starter. Without ranks in
 * the results, the round is ranked by the best valid value (equal values share a rank).
 */
public abstract class RoundMapper<IN> extends Mapper<IN, Round> {

	/**
	 * The provider's database id is both the mapper key, so a provider pushed twice yields one
	 * round, and the number in the round id.
	 */
	protected abstract ID getProviderId(IN provider);

	/** @return the results of the provider, its result table layout in table */
	protected abstract List<AssignedResultType> loadResults(IN provider, Holder<ResultTableType> table) throws PersistenceException;

	protected abstract String getRoundName(IN provider) throws PersistenceException;

	/** Name of the age class of the event, null if the provider has none. */
	protected abstract String getAgeClassName(IN provider) throws PersistenceException;

	/** One of the UIInfoExportMapping kinds; null after an error has been added to the context. */
	protected abstract String getResultKind(IN provider, ResultTableType table, List<AssignedResultType> results) throws PersistenceException;

	/** Ids of the athlete elements of each team starter, by "&lt;team soap id&gt;/&lt;starter index&gt;". */
	protected Map<String, List<String>> getTeamStarterMembers(IN provider) throws PersistenceException {
		// Default for providers without line-ups: no team result gets member ids.
		return Collections.emptyMap();
	}

	@Override
	protected Object getKey(IN provider) {
		return getProviderId(provider);
	}

	@Override
	protected Round map(IN provider) throws PersistenceException {
		// loadResults must run first, because it fills table.value, which the result kind, the
		// team flag and the ranking direction all read.
		Holder<ResultTableType> table = new Holder<>();
		List<AssignedResultType> resultList = loadResults(provider, table);
		String name = getRoundName(provider);
		String kind = getResultKind(provider, table.value, resultList);

		Event event = new Event();
		event.setName(name);
		event.setAgeclass(getAgeClassName(provider));
		// Without a table, the event counts as individual.
		event.setTeam(table.value != null && table.value.isTeam());
		event.setResulttype(kind);
		// The event mapper returns any event already pushed with the same name, age class, team
		// flag and result type, so rounds of one event share its id and this new object is
		// dropped.
		event = context.getEventMapper().pushItem(event);

		Round round = new Round();
		// For example, a provider with database id 15 gives round id R15.
		round.setId("R" + getProviderId(provider).getId());
		round.setEvent(event.getId());
		round.setName(name);
		round.setDate(context.getCompetitionDate());
		// The table's own ranking direction wins. Only without a table or flag do times and ranks
		// rank ascending while distances and points rank descending.
		Boolean lowerValuesAreHigherRanked = table.value == null ? null : table.value.isLowerValuesAreHigherRanked();
		boolean lowerIsBetter = lowerValuesAreHigherRanked != null ? lowerValuesAreHigherRanked
				: UIInfoExportMapping.TIME.equals(kind) || UIInfoExportMapping.RANK.equals(kind);
		round.getResult().addAll(mapResults(name, resultList, kind, lowerIsBetter, getTeamStarterMembers(provider)));
		return round;
	}

	private List<Result> mapResults(String roundName, List<AssignedResultType> results, String kind, boolean lowerIsBetter,
			Map<String, List<String>> teamStarterMembers) throws PersistenceException {
		// Insertion-ordered, so starters keep the order of their first result; this order later
		// settles equal and missing ranks.
		Map<String, List<AssignedResultType>> byStarter = new LinkedHashMap<>();
		// One result element per starter key, built when the key is first seen.
		Map<String, Result> starters = new HashMap<>();
		for (AssignedResultType assigned : results) {
			if (assigned.getType() == null && assigned.getRank() == null)
				continue; // empty attempt
			String key;
			// Athlete results are keyed "A<id>" and team results "<team id>/<sub team index>"; for
			// example, team 7 without a sub team index gives "7/null".
			if (assigned.getAthleteId() != null) {
				key = "A" + assigned.getAthleteId();
				if (!starters.containsKey(key)) {
					Athlete athlete = PersistenceProviderImpl.getInstance().getDataBaseObjectById(new ID((long) assigned.getAthleteId()), Athlete.class);
					// An unknown starter is not remembered, so each of its results adds its own
					// error and none of them is exported.
					if (athlete == null) {
						context.addError(String.format("%s: Ergebnis eines unbekannten Teilnehmers (Id %s)", roundName, assigned.getAthleteId()));
						continue;
					}
					Result result = new Result();
					result.setAthlete(context.getAthleteMapper().pushItem(athlete).getId());
					starters.put(key, result);
				}
			} else if (assigned.getTeamId().size() == 1) {
				Integer teamId = assigned.getTeamId().get(0);
				Integer subTeam = assigned.getSubTeamIndex() == null ? null : assigned.getSubTeamIndex().intValue();
				key = teamId + "/" + subTeam;
				if (!starters.containsKey(key)) {
					Team team = PersistenceProviderImpl.getInstance().getDataBaseObjectById(new ID((long) teamId), Team.class);
					if (team == null) {
						context.addError(String.format("%s: Ergebnis einer unbekannten Mannschaft (Id %s)", roundName, teamId));
						continue;
					}
					Result result = new Result();
					result.setClub(context.getTeamMapper().pushItem(team).getId());
					result.setSubteam(subTeam);
					List<String> members = teamStarterMembers.get(key);
					if (members != null)
						result.getMember().addAll(members);
					starters.put(key, result);
				}
			} else {
				// With no athlete id and zero or several team ids, the result belongs to no single
				// starter.
				context.addError(String.format("%s: Ergebnis ohne eindeutige Mannschaft (Mannschaften %s)", roundName, assigned.getTeamId()));
				continue;
			}
			byStarter.computeIfAbsent(key, k -> new ArrayList<>()).add(assigned);
		}

		List<Result> mapped = new ArrayList<>();
		Map<Result, Double> bestValues = new HashMap<>();
		boolean ranksGiven = false;
		for (Map.Entry<String, List<AssignedResultType>> entry : byStarter.entrySet()) {
			Result result = starters.get(entry.getKey());
			List<AssignedResultType> attempts = entry.getValue();
			// Sorting by attempt number fixes the order of the attempt list and decides which rank
			// is found first.
			attempts.sort(Comparator.comparingInt(AssignedResultType::getAttempt));
			Double best = null;
			String info = null;
			for (AssignedResultType attempt : attempts) {
				// The first attempt carrying a rank sets the starter's rank. One rank anywhere in
				// the round switches off the computed ranking below, so starters without a rank
				// then stay unranked.
				if (result.getRank() == null && attempt.getRank() != null) {
					result.setRank(attempt.getRank());
					ranksGiven = true;
				}
				Double value = getValue(attempt);
				// Keeps the best valid value in the round's direction, for example 10.8 over 11.2
				// for times and 5.40 over 5.10 for distances.
				if (value != null && (best == null || (lowerIsBetter ? value < best : value > best)))
					best = value;
				// The last attempt with an info wins. It is exported only when no attempt has a
				// valid value.
				String attemptInfo = getInfo(attempt);
				if (attemptInfo != null)
					info = attemptInfo;
				// A single attempt lists nothing. With several, each shows its formatted value,
				// else its info, else "-".
				if (attempts.size() > 1)
					result.getAttempt().add(value != null ? format(value, kind) : attemptInfo != null ? attemptInfo : "-");
			}
			if (best != null) {
				result.setValue(format(best, kind));
				bestValues.put(result, best);
			} else {
				result.setInfo(info);
			}
			mapped.add(result);
		}
		if (!ranksGiven) {
			// Only starters with a valid value are ranked. For example, lower-is-better values
			// 10.5, 10.5 and 11.0 give ranks 1, 1 and 3: a tie copies the previous rank, and the
			// next starter keeps its position.
			List<Result> ranked = new ArrayList<>(bestValues.keySet());
			Comparator<Result> byValue = Comparator.comparing(bestValues::get);
			ranked.sort(lowerIsBetter ? byValue : byValue.reversed());
			for (int i = 0; i < ranked.size(); i++) {
				boolean tie = i > 0 && bestValues.get(ranked.get(i)).equals(bestValues.get(ranked.get(i - 1)));
				ranked.get(i).setRank(tie ? ranked.get(i - 1).getRank() : i + 1);
			}
		}
		// List.sort is stable, so equal ranks keep first-seen order, and unranked starters go last
		// in that order.
		mapped.sort(Comparator.comparing(Result::getRank, Comparator.nullsLast(Comparator.naturalOrder())));
		return mapped;
	}

	/** The value of a valid attempt (seconds, metres or points, or the rank of a rank result), null otherwise. */
	private static Double getValue(AssignedResultType attempt) {
		ResultValueType type = attempt.getType();
		if (type == null)
			return null;
		// Any other type, including the disqualified ones, has no value and can never be best.
		switch (type) {
		case TIME:
			return attempt.getTimeInSeconds();
		case DISTANCE:
			return attempt.getDistanceInMeter();
		case RANK:
			return attempt.getRank() == null ? null : attempt.getRank().doubleValue();
		default:
			return null;
		}
	}

	private static String getInfo(AssignedResultType attempt) {
		// Disqualified attempts report DISQ whatever info they carry.
		if (attempt.getType() == ResultValueType.TIME_DISQ || attempt.getType() == ResultValueType.DISTANCE_DISQ)
			return "DISQ";
		return attempt.getInfo() == null ? null : attempt.getInfo().value();
	}

	private static String format(double value, String kind) {
		// Times and distances show two decimals with a dot separator in every locale, for example
		// 9.876 gives "9.88".
		if (UIInfoExportMapping.TIME.equals(kind) || UIInfoExportMapping.DISTANCE.equals(kind))
			return String.format(Locale.ROOT, "%.2f", value);
		// Other kinds drop trailing zeros and print without an exponent, for example 100.0 gives
		// "100" and 12.50 gives "12.5".
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/** @return the value of the object's ui info with the key, null if it has none */
	protected static String getUiInfo(String key, ID id) throws PersistenceException {
		// When several ui infos share the key, the first one the persistence provider returns is
		// used.
		List<UiInfo> uiInfos = PersistenceProviderImpl.getInstance().getUiInfos(id, key);
		return uiInfos.isEmpty() ? null : uiInfos.get(0).getValue();
	}
}
