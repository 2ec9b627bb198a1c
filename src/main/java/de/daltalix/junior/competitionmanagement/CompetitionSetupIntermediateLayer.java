package de.daltalix.junior.competitionmanagement;

import de.daltalix.daltalix.junior.AgeClassInfoType;
import de.daltalix.daltalix.junior.DisciplinInfoType;
import de.daltalix.daltalix.junior.DisciplineGroupInfoDataType;
import de.daltalix.daltalix.junior.DisciplinePlaceInfoDataType;
import de.daltalix.daltalix.junior.ResultAggregatorInstanceInfoType;
import de.daltalix.daltalix.junior.ScheduleItemInfoDataType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResAggInputMapperDisc;
import de.daltalix.junior.persistence.ResAggInputMapperResAgg;
import de.daltalix.junior.persistence.ResAggParameter;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Builds the parts of a competition from their SOAP info types: age classes, disciplines, discipline groups, result
 * aggregators and their inputs, discipline places and schedule items.
 */
public class CompetitionSetupIntermediateLayer {

	/**
	 * Only static helpers; no instances.
	 */
	private CompetitionSetupIntermediateLayer() {
	}

	private static PersistenceProviderImpl ppi() {
		return PersistenceProviderImpl.getInstance();
	}

	private static <T> T get(int id, Class<T> cls) throws PersistenceException {
		return ppi().getDataBaseObjectById(new ID((long) id), cls);
	}

	/** A new Date with the calendar's instant (the caller may change the calendar afterwards); null for null. */
	static Date toDate(XMLGregorianCalendar calendar) {
		return calendar == null ? null : calendar.toGregorianCalendar().getTime();
	}

	/**
	 * BigInteger.intValue keeps only the low 32 bits, so a value beyond int range wraps, e.g.
	 * 4294967301 (2^32 + 5) becomes 5.
	 */
	private static Integer toInteger(BigInteger value) {
		return value == null ? null : value.intValue();
	}

	public static AgeClass createAgeClass(AgeClassInfoType info, Competition competition) throws PersistenceException {
		AgeClass ageClass = ppi().createAgeClass(info.getName(), competition);
		ageClass.setBillingPricePerTeam(info.getBillingPricePerTeam());
		ageClass.setMinTeamMembers(info.getMinTeamMembers());
		ageClass.setMaxTeamMembers(info.getMaxTeamMembers());
		ageClass.setMinMembersPerGender(info.getMinMembersPerGender());
		ageClass.setMaleMembersLessThan(info.getMaleMembersLessThan());
		ageClass.setFemaleMembersLessThan(info.getFemaleMembersLessThan());
		ageClass.setExternalCompetitionSystemId(info.getExternalCompetitionSystemId());
		ageClass.setMaxDisciplinesPerParticipant(info.getMaxDisciplinesPerParticipant());
		ageClass.setAllParticipantsAreRegisteredAutomatically(info.isAllParticipantsAreRegisteredAutomatically());
		ageClass.setReadOnlySchedule(info.isReadOnlySchedule());
		return ageClass;
	}

	/**
	 * Creates a discipline. Its result type (used to seed start lists by registration results) follows the ranking
	 * of its result table: higher values better → DISTANCE, lower values better → TIME.
	 */
	public static Disciplin createDisciplin(DisciplinInfoType info, Competition competition) throws PersistenceException {
		// The age class is optional; a null id creates the discipline without one.
		AgeClass ageClass = info.getAgeClassID() == null ? null : get(info.getAgeClassID(), AgeClass.class);
		Disciplin discipline = new Disciplin(competition, ageClass, info.getName());
		discipline.setMaxParticipantsPerHeat(info.getMaxParticipantsPerHeat());
		discipline.setResultAssignment(info.getResultAssignment());
		discipline.setSquadAssignment(info.getSquadAssignment());
		discipline.setExternalCompetitionSystemId(info.getExternalCompetitionSystemId());
		discipline.setAgeClassSortIndex(info.getAgeClassSortIndex());
		discipline.setParticipantsPerStarter(info.getParticipantsPerStarter());
		if (info.getResultTableType() != null) {
			discipline.setResultTableType(info.getResultTableType());
			// If the table does not state a ranking direction, the result type keeps whatever the
			// Disciplin constructor set.
			Boolean lowerIsBetter = info.getResultTableType().isLowerValuesAreHigherRanked();
			if (lowerIsBetter != null)
				discipline.setResultType(lowerIsBetter ? Result.ResultType.TIME : Result.ResultType.DISTANCE);
		}
		discipline.setResultPerRowConstraint(info.getResultPerRowConstraint());
		discipline.setTeamParticipantsConstraints(info.getTeamParticipantsConstraints());
		discipline.setMaleParticipantsPerStarterConstraints(info.getMaleParticipantsPerStarter());
		discipline.setFemaleParticipantsPerStarterConstraints(info.getFemaleParticipantsPerStarter());
		// Stored only after all fields are set.
		ppi().storeDatabaseObject(discipline);
		return discipline;
	}

	public static DisciplineGroup createDisciplineGroup(List<Integer> disciplineIds, DisciplineGroupInfoDataType info) throws PersistenceException {
		List<Disciplin> disciplines = new ArrayList<>();
		// The group keeps the order of the ids. A failing lookup ends the method before anything
		// is stored.
		for (Integer id : disciplineIds)
			disciplines.add(get(id, Disciplin.class));
		DisciplineGroup group = new DisciplineGroup(disciplines, info.isStartRecommended());
		ppi().storeDatabaseObject(group);
		return group;
	}

	/**
	 * Creates a result aggregator with its parameters and inputs (disciplines or aggregators, in the given order).
	 * Inputs that don't exist or belong to another competition than the first valid one are left out and named in
	 * the warnings; with warnings, the aggregator is only created if ignoreWarnings is set (otherwise null is returned).
	 */
	public static ResultAggregator assignResultAggregator(ResultAggregatorInstanceInfoType info, boolean ignoreWarnings, List<String> warnings)
			throws PersistenceException {
		List<ResultProvider> inputs = new ArrayList<>();
		// The first input that loads fixes the competition. Later inputs from another competition
		// throw inside the try, so they end up as warnings just like missing ones.
		for (Integer id : info.getConnectedAggregators()) {
			try {
				ResultProvider input = ppi().getResultProvider(new ID((long) id));
				if (!inputs.isEmpty() && !inputs.get(0).getCompetition().equals(input.getCompetition()))
					throw new PersistenceException(KnownExceptions.RESULT_PROVIDER_COMPETITION_MISMATCH_P2, input.getName(), info.getTemplateID());
				// Positions count only kept inputs, so a dropped one shifts the rest down. For
				// example, ids [a, missing, c] give a position 0 and c position 1.
				inputs.add(input);
			} catch (PersistenceException e) {
				warnings.add(e.getMessage());
			}
		}
		// Any entry in warnings counts, including one the caller put there before.
		if (!warnings.isEmpty() && !ignoreWarnings)
			return null;
		// With ignoreWarnings set, every input may have been dropped, and an aggregator without
		// inputs is refused.
		if (inputs.isEmpty())
			throw new PersistenceException(KnownExceptions.RESULT_AGGREGATOR_WITHOUT_INPUT_P1, info.getTemplateID());
		// Stored before its parameters and inputs, which refer to it.
		ResultAggregator aggregator = new ResultAggregator(inputs.get(0).getCompetition(), info.getTemplateID(), false);
		ppi().storeDatabaseObject(aggregator);
		// Each parameter's position in the list becomes its index.
		for (int i = 0; i < info.getParameters().size(); i++)
			ppi().storeDatabaseObject(new ResAggParameter(aggregator, i, info.getParameters().get(i)));
		for (int i = 0; i < inputs.size(); i++)
			connect(aggregator, inputs.get(i), i);
		return aggregator;
	}

	/** Adds the provider (discipline or aggregator) as the last input of the aggregator. */
	public static void connectProviderToResultAggregator(int aggregatorId, int providerId) throws PersistenceException {
		ResultAggregator aggregator = get(aggregatorId, ResultAggregator.class);
		ResultProvider provider = ppi().getResultProvider(new ID((long) providerId));
		if (!aggregator.getCompetition().equals(provider.getCompetition()))
			throw new PersistenceException(KnownExceptions.RESULT_PROVIDER_COMPETITION_MISMATCH_P2, provider.getName(), aggregator.getName());
		// The new index is the number of existing inputs of both kinds. For example, 2 discipline
		// inputs and 1 aggregator input give index 3. This relies on the existing indices being 0
		// to n-1 without gaps.
		connect(aggregator, provider, ppi().getConnectedResAggInputMappersDisc(aggregator).size()
				+ ppi().getConnectedResAggInputMappersResAgg(aggregator).size());
	}

	private static void connect(ResultAggregator aggregator, ResultProvider input, int index) throws PersistenceException {
		// Any provider that is not a Disciplin is cast to ResultAggregator.
		if (input instanceof Disciplin)
			ppi().storeDatabaseObject(new ResAggInputMapperDisc(aggregator, (Disciplin) input, index));
		else
			ppi().storeDatabaseObject(new ResAggInputMapperResAgg(aggregator, (ResultAggregator) input, index));
	}

	/** Creates a discipline place (with lanes if any are given, otherwise with its group size) holding the disciplines. */
	public static DisciplinePlace createDisciplinePlace(DisciplinePlaceInfoDataType info, List<Integer> disciplineIds, Competition competition)
			throws PersistenceException {
		DisciplinePlace place = new DisciplinePlace(competition, info.getName());
		place.setComment(info.getComment());
		place.setTypeId(info.getTypeId());
		place.setTypeIndex(toInteger(info.getIndexInType()));
		// Given lanes take precedence and maxGroupSize is then not read. Without lanes,
		// maxGroupSize may be null.
		if (info.getAvailableLanes().isEmpty()) {
			place.setMaxGroupSize(toInteger(info.getMaxGroupSize()));
		} else {
			List<Integer> lanes = new ArrayList<>();
			for (BigInteger lane : info.getAvailableLanes())
				lanes.add(lane.intValue());
			place.setAvailableLanes(lanes);
		}
		// Stored before the mappers, which refer to the place.
		ppi().storeDatabaseObject(place);
		for (Integer id : disciplineIds)
			ppi().storeDatabaseObject(new DisciplinePlaceDisciplineMapper(get(id, Disciplin.class), place));
		return place;
	}

	/**
	 * Creates a schedule item on the places of disciplines, or, for a {@link ScheduleItemType} with an id, gives that
	 * item the times and places (its squad stays). A squad's item on the same places gets the new times instead of a
	 * second item. The times are copied, not kept.
	 */
	public static void setScheduleItem(ScheduleItemInfoDataType info, Integer squadId, List<Integer> placeOfDisciplineIds) throws PersistenceException {
		List<DisciplinePlaceDisciplineMapper> places = new ArrayList<>();
		for (Integer id : placeOfDisciplineIds)
			places.add(get(id, DisciplinePlaceDisciplineMapper.class));
		SquadScheduleItem item = null;
		// An existing item for the squad is searched only when the info is not an existing item,
		// i.e. has no id other than 0.
		if (squadId != null && !(info instanceof ScheduleItemType && ((ScheduleItemType) info).getScheduleItemId() != 0))
			for (SquadScheduleItem other : ppi().getScheduleItems(get(squadId, Squad.class).getCompetition()))
				if (other.getSquad() != null && other.getSquad().getId().getSoapId() == squadId && other.getDisciplinePlace().equals(places))
					item = other;
		if (item != null) {
			// The places already equal the matched item's, so only the start time changes.
			item.setStartTime(toDate(info.getTime()));
		} else if (info instanceof ScheduleItemType && ((ScheduleItemType) info).getScheduleItemId() != 0) {
			item = get(((ScheduleItemType) info).getScheduleItemId(), SquadScheduleItem.class);
			// The item's own place list is cleared and refilled. Its squad is not touched, even if
			// squadId is given.
			item.getDisciplinePlace().clear();
			item.getDisciplinePlace().addAll(places);
			item.setStartTime(toDate(info.getTime()));
		} else {
			// A null squadId creates an item without a squad.
			item = new SquadScheduleItem(squadId == null ? null : get(squadId, Squad.class), places, toDate(info.getTime()));
			ppi().storeDatabaseObject(item);
		}
		// Set on all three paths. A null planned end clears the stored one.
		item.setPlannedEnd(toDate(info.getPlannedEnd()));
	}
}
