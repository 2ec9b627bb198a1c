package de.daltalix;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ResAggInputMapperDisc;
import de.daltalix.junior.persistence.ResAggInputMapperResAgg;
import de.daltalix.junior.persistence.ResAggParameter;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.Date;
import java.util.List;

import javax.xml.ws.Holder;

/**
 * Test data for results: a competition with one age class, teams, athletes, disciplines with a start list, result
 * aggregators, stored with the persistence provider; results entered through the data acquisition service.
 */
public class ResultsFixture {

	public static final PersistenceProviderImpl PPI = PersistenceProviderImpl.getInstance();

	public interface Work<T> {
		T run() throws Exception;
	}

	public final AgeClass ageClass;

	/** Creates a competition (name made unique) with the age class "WK II" in the current transaction. */
	public ResultsFixture(String competitionName) throws Exception {
		// Opens no transaction. The caller must already be inside one, e.g. commit.
		ageClass = PPI.createAgeClass("WK II", PPI.createCompetition(competitionName, new Date()));
	}

	/** Works on another age class (of a fixture's competition). */
	public ResultsFixture(AgeClass ageClass) {
		this.ageClass = ageClass;
	}

	/** Runs the work in a transaction of its own and commits it. */
	public static <T> T commit(Work<T> work) throws Exception {
		TestServer.url("/");
		PPI.beginTransaction(false);
		try {
			T result = work.run();
			PPI.commitTransaction();
			return result;
		} finally {
			PPI.rollbackTransaction();
		}
	}

	public static int id(ApjDataBaseObject object) {
		return object.getId().getSoapId();
	}

	public Athlete athlete(Team team, String name, GenderType gender) throws Exception {
		Athlete athlete = PPI.createAthlete(name, "Test", ageClass.getCompetition(), team, null);
		athlete.setGender(gender);
		return athlete;
	}

	/** A discipline whose start list has the starters in heat 1 at the positions 1, 2, ... */
	public Disciplin discipline(String name, Result.ResultType type, int attempts, AbstractAthlete... starters) throws Exception {
		Disciplin discipline = new Disciplin(ageClass.getCompetition(), ageClass, name);
		ResultTableType table = new ResultTableType();
		table.setResultsPerRow(attempts);
		// A team table when the first starter is a team. Mixed starter kinds are not checked.
		table.setTeam(starters.length > 0 && starters[0] instanceof Team);
		// Every type except DISTANCE ranks lower values higher, so times and ranks sort ascending.
		table.setLowerValuesAreHigherRanked(type != Result.ResultType.DISTANCE);
		discipline.setResultTableType(table);
		discipline.setResultType(type);
		PPI.storeDatabaseObject(discipline);
		for (int i = 0; i < starters.length; i++)
			PPI.createDisciplinList(starters[i], discipline, 1, i + 1, null);
		return discipline;
	}

	/** An aggregator of the template with the inputs (disciplines or aggregators) and parameters in their order. */
	public ResultAggregator aggregator(String templateId, List<? extends ResultProvider> inputs, String... parameters) throws Exception {
		ResultAggregator aggregator = new ResultAggregator(ageClass.getCompetition(), templateId, false);
		PPI.storeDatabaseObject(aggregator);
		// The input index i is the order the aggregator template reads its inputs in. Each input
		// is mapped as a discipline or as an aggregator.
		for (int i = 0; i < inputs.size(); i++)
			PPI.storeDatabaseObject(inputs.get(i) instanceof Disciplin ? new ResAggInputMapperDisc(aggregator, (Disciplin) inputs.get(i), i)
					: new ResAggInputMapperResAgg(aggregator, (ResultAggregator) inputs.get(i), i));
		// Parameters are stored with their index, in argument order.
		for (int i = 0; i < parameters.length; i++)
			PPI.storeDatabaseObject(new ResAggParameter(aggregator, i, parameters[i]));
		return aggregator;
	}

	public static ResultType result(ResultValueType type, Double value, ResultInfo info) {
		ResultType result = new ResultType();
		result.setType(type);
		result.setInfo(info);
		// A rank is truncated to an int: 3.7 gives 3. A null value stays null. Every type other
		// than RANK and DISTANCE is stored as a time in seconds.
		if (type == ResultValueType.RANK)
			result.setRank(value == null ? null : value.intValue());
		else if (type == ResultValueType.DISTANCE)
			result.setDistanceInMeter(value);
		else
			result.setTimeInSeconds(value);
		return result;
	}

	/** Enters the result for the athlete or team through the data acquisition service; @return the warning "not a participant" */
	public static boolean enter(int disciplineId, int starterId, int attempt, ResultValueType type, Double value, ResultInfo info) throws Exception {
		Holder<Boolean> notAParticipant = new Holder<>();
		WSClients.getDataAquisistionService().setResult(disciplineId, starterId, null, null, null, null, null, result(type, value, info), attempt,
				new Holder<>(), notAParticipant, new Holder<>());
		// The other holders' outputs are dropped. Only the not-a-participant flag is returned.
		return notAParticipant.value;
	}
}
