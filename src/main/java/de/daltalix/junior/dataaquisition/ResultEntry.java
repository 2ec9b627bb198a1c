/*
 * Stores, replaces or removes the result of one attempt of one starter in a discipline. setResult
 * first checks the attempt number and the value. It finds the starter either from an existing
 * result or through findStarter, and clears extra results of that attempt. It then deletes,
 * creates or updates the Result. A newly created result also gets one assignment record from
 * newAssignment, which links it by lane, by bib, to an athlete or to a team. The optional holders,
 * written through set, report the starter id, the participant warning and the stored result's id.
 */
package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.LaneHeatType;
import de.daltalix.daltalix.junior.ResultAssignmentType;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAthleteMapper;
import de.daltalix.junior.persistence.ResultBibMapper;
import de.daltalix.junior.persistence.ResultLaneMapper;
import de.daltalix.junior.persistence.ResultTeamMapper;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.resultaggregators.DisciplineResults;
import de.daltalix.junior.resultaggregators.StarterKey;

import java.math.BigInteger;

import javax.xml.ws.Holder;

/**
 * Result entry: one attempt of a starter of a discipline.
 */
public class ResultEntry {

	/**
	 * The provider is fetched once, when the class is initialised, and shared by every call.
	 */
	private static final PersistenceProviderImpl PPI = PersistenceProviderImpl.getInstance();

	private ResultEntry() {
	}

	/**
	 * Stores the result of the attempt for the starter named by athleteOrTeamId (+ subTeamIndex), else by the lane of
	 * the heat, else by the bib, replacing the starter's result of that attempt (with resultId: that result). A result
	 * without type removes the attempt's result. For a starter that does not start in the discipline nothing is
	 * stored (notAParticipantWarning) unless ignoreNotAParticipant. A discipline assigning its results by lane or bib
	 * gets them assigned that way when lane or bib is given.
	 */
	public static void setResult(int disciplineId, Integer athleteOrTeamId, BigInteger subTeamIndex, LaneHeatType laneHeat, Integer bib,
			Integer resultId, Boolean ignoreNotAParticipant, ResultType result, int attempt, Holder<Integer> athleteTeamID,
			Holder<Boolean> notAParticipantWarning, Holder<Integer> resultID) throws PersistenceException {
		PPI.checkTransaction(true);
		Disciplin disciplin = PPI.getDataBaseObjectById(new ID((long) disciplineId), Disciplin.class);
		DisciplineResults results = new DisciplineResults(disciplin);
		// Attempts run from 1 to the discipline's attempt count; with 3 attempts, 0 and 4 are
		// rejected.
		if (attempt < 1 || attempt > results.getAttempts())
			throw new PersistenceException(KnownExceptions.RESULT_ATTEMPT_INVALID_P2, String.valueOf(attempt), String.valueOf(results.getAttempts()));
		// The value is checked before any result is removed or stored, so an invalid value leaves
		// the existing results as they are.
		Double value = checkedValue(result);
		Result stored = null;
		StarterKey starter;
		// With a result id, that result decides the starter and must belong to this discipline;
		// athleteOrTeamId, lane and bib are then not used to find the starter.
		if (resultId != null) {
			stored = PPI.getDataBaseObjectById(new ID((long) resultId), Result.class);
			if (!disciplin.equals(stored.getDisciplin()))
				throw new PersistenceException(KnownExceptions.OBJECT_NOT_FOUND_P2, "Result", String.valueOf(resultId));
			starter = results.getStarter(stored);
		} else {
			starter = findStarter(results, athleteOrTeamId, subTeamIndex, laneHeat, bib);
			// The first of the starter's results for this attempt is kept for updating and any
			// further ones are removed. For example, two results for attempt 2 leave only the
			// first.
			for (Result entered : results.getResults(starter)) {
				if (entered.getAttempt() != attempt)
					continue;
				if (stored == null)
					stored = entered;
				else
					PPI.removeResult(entered);
			}
		}
		// A starter is a participant only if the discipline has a slot for it. The starter id and
		// the warning are reported even when nothing is stored.
		boolean participant = starter != null && results.getSlot(starter) != null;
		set(athleteTeamID, starter == null ? null : starter.id());
		set(notAParticipantWarning, !participant);
		// A non-participant gets no result stored and resultID is null. A result id, or
		// ignoreNotAParticipant set to true, lets the entry go ahead; null counts as false.
		if (!participant && resultId == null && !Boolean.TRUE.equals(ignoreNotAParticipant)) {
			set(resultID, null);
			return;
		}
		// A missing result or type deletes the attempt's result if one was found, so sending an
		// empty result clears the entry.
		if (result == null || result.getType() == null) {
			if (stored != null)
				PPI.removeResult(stored);
			set(resultID, null);
			return;
		}
		// Only a new result gets an assignment record. An existing result keeps its own record,
		// and just its type, value, info and attempt are overwritten.
		if (stored == null) {
			stored = new Result(disciplin, Result.ResultType.fromSoapType(result.getType()), value, result.getInfo(), attempt);
			PPI.storeDatabaseObject(stored);
			PPI.storeDatabaseObject(newAssignment(stored, starter, laneHeat, bib));
		} else {
			stored.setType(Result.ResultType.fromSoapType(result.getType()));
			stored.setValue(value);
			stored.setInfo(result.getInfo());
			stored.setAttempt(attempt);
		}
		set(resultID, stored.getId().getSoapId());
	}

	/**
	 * Writes only to holders the caller passed, so every output parameter is optional.
	 */
	private static <T> void set(Holder<T> holder, T value) {
		if (holder != null)
			holder.value = value;
	}

	/**
	 * Uses the first identifier given, in this order: athlete or team id, then heat and lane, then
	 * bib. With none of them, the entry fails.
	 */
	private static StarterKey findStarter(DisciplineResults results, Integer athleteOrTeamId, BigInteger subTeamIndex, LaneHeatType laneHeat,
			Integer bib) throws PersistenceException {
		if (athleteOrTeamId != null) {
			AbstractAthlete starter = PPI.getDataBaseObjectById(new ID((long) athleteOrTeamId), AbstractAthlete.class);
			// A starter from another competition is reported as not found rather than accepted.
			if (!results.getDisciplin().getCompetition().equals(starter.getCompetition()))
				throw new PersistenceException(KnownExceptions.OBJECT_NOT_FOUND_P2, "AbstractAthlete", String.valueOf(athleteOrTeamId));
			// Any AbstractAthlete that is not an Athlete becomes a key of itself and the sub-team
			// index; for example, index 2 gives StarterKey.of(team, 2), and no index gives null.
			return starter instanceof Athlete ? results.getStarterOf((Athlete) starter)
					: StarterKey.of(starter, subTeamIndex == null ? null : subTeamIndex.intValue());
		}
		if (laneHeat != null) {
			StarterKey starter = results.getStarterAt(laneHeat.getHeatNo(), laneHeat.getLane());
			if (starter == null)
				throw new PersistenceException(KnownExceptions.NO_STARTER_AT_LANE_P2, String.valueOf(laneHeat.getHeatNo()), String.valueOf(laneHeat.getLane()));
			return starter;
		}
		// Searches every bib of the competition; the athlete of the first match is used.
		if (bib != null) {
			for (Bib assigned : PPI.getDatabaseObjects(Bib.class, results.getDisciplin().getCompetition()))
				if (assigned.getBib() == bib)
					return results.getStarterOf(assigned.getAthlete());
			throw new PersistenceException(KnownExceptions.NO_ATHLETE_WITH_BIB_P1, String.valueOf(bib));
		}
		throw new PersistenceException(KnownExceptions.RESULT_STARTER_MISSING);
	}

	/**
	 * Lane or bib linking is used only when the request gave that value and the discipline assigns
	 * results that way. Otherwise the result goes to the key's athlete if it has an athlete id,
	 * else to its team and sub-team index.
	 */
	private static ApjDataBaseObject newAssignment(Result result, StarterKey starter, LaneHeatType laneHeat, Integer bib) throws PersistenceException {
		ResultAssignmentType assignment = result.getDisciplin().getResultAssignment();
		if (laneHeat != null && assignment == ResultAssignmentType.BY_LANE)
			return new ResultLaneMapper(result, laneHeat.getHeatNo(), laneHeat.getLane());
		if (bib != null && assignment == ResultAssignmentType.BY_BIB)
			return new ResultBibMapper(result, bib);
		if (starter.athleteId() != null)
			return new ResultAthleteMapper(result, PPI.getDataBaseObjectById(new ID((long) starter.athleteId()), Athlete.class));
		return new ResultTeamMapper(result, PPI.getDataBaseObjectById(new ID((long) starter.teamId()), Team.class), starter.subTeamIndex());
	}

	/**
	 * @return the value to store: rank, distance in metres or time in seconds (null for infos); times, distances, ranks
	 *         and penalties need one, none may be negative, a rank starts at 1, an info result needs its info
	 */
	private static Double checkedValue(ResultType result) throws PersistenceException {
		// No type gives no value, which setResult treats as a removal.
		if (result == null || result.getType() == null)
			return null;
		ResultValueType type = result.getType();
		if (type == ResultValueType.INFO || type == ResultValueType.INFO_STRING) {
			if (type == ResultValueType.INFO && result.getInfo() == null)
				throw new PersistenceException(KnownExceptions.RESULT_VALUE_MISSING_P1, type.name());
			return null;
		}
		// Rank reads the rank, the two distance types read metres, and every other type reads
		// seconds; for example, rank 3 gives 3.0.
		Double value = type == ResultValueType.RANK ? (result.getRank() == null ? null : result.getRank().doubleValue())
				: type == ResultValueType.DISTANCE || type == ResultValueType.DISTANCE_DISQ ? result.getDistanceInMeter() : result.getTimeInSeconds();
		// Only the two disqualification types may come without a value.
		if (value == null && type != ResultValueType.TIME_DISQ && type != ResultValueType.DISTANCE_DISQ)
			throw new PersistenceException(KnownExceptions.RESULT_VALUE_MISSING_P1, type.name());
		// NaN, infinity and negatives are rejected, and a rank below 1 fails, so rank 0 fails
		// while a time of 0.0 passes.
		if (value != null && (value.isNaN() || value.isInfinite() || value < 0 || type == ResultValueType.RANK && value < 1))
			throw new PersistenceException(KnownExceptions.RESULT_VALUE_INVALID_P1, String.valueOf(value));
		return value;
	}
}
