/*
 * Assembles schedule and squad data for the service from the competition's squad schedule items.
 * getScheduleItems loads and sorts the items. The place, discipline and squad views all start from
 * that sorted list and filter it, so each view keeps start-time order within a place or squad.
 * getSquads filters the competition's squads by age class and team; in the same pass it collects
 * squads that share a trimmed custom name, and it returns both results through holders.
 */
package de.daltalix.junior.dataretrieval;

import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.DisciplineScheduleItemType;
import de.daltalix.daltalix.junior.DuplicateSquadCustomNamesType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.SquadScheduleItemType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.ws.Holder;

/**
 * The schedule (schedule items by place, by discipline, by squad) and the squads as the data retrieval service hands
 * them out. Schedule items come sorted by start time.
 */
public class ScheduleIntermediateLayer {

	/**
	 * Ascending start time with items that have none placed last; ties break by id so the order is
	 * stable, e.g. two items at the same time come by ascending id.
	 */
	private static final Comparator<SquadScheduleItem> BY_TIME = Comparator
			.comparing(SquadScheduleItem::getStartTime, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(item -> item.getId().getId());

	private ScheduleIntermediateLayer() {
	}

	/** @return the schedule items of the competition, by start time */
	public static List<SquadScheduleItem> getScheduleItems(Competition competition) throws PersistenceException {
		List<SquadScheduleItem> items = PersistenceProviderImpl.getInstance().getScheduleItems(competition);
		// Sorts the provider's list in place and returns that same list.
		items.sort(BY_TIME);
		return items;
	}

	/** @return per place its schedule items (every place, also one without items) */
	public static List<DisciplinePlaceScheduleType> getPlaceSchedules(List<DisciplinePlace> places) throws PersistenceException {
		List<DisciplinePlaceScheduleType> result = new ArrayList<>();
		// Places of the same competition share one loaded item list, so the schedule is read once
		// per competition.
		Map<Competition, List<SquadScheduleItem>> itemsOfCompetition = new LinkedHashMap<>();
		for (DisciplinePlace place : places) {
			if (!itemsOfCompetition.containsKey(place.getCompetition()))
				itemsOfCompetition.put(place.getCompetition(), getScheduleItems(place.getCompetition()));
			DisciplinePlaceScheduleType schedule = new DisciplinePlaceScheduleType();
			schedule.setDisciplinePlace(place.getLightSoapType());
			// An item held on several places goes into the schedule of each matching place, as a
			// fresh SOAP object each time.
			for (SquadScheduleItem item : itemsOfCompetition.get(place.getCompetition()))
				if (item.getDisciplinePlace().stream().anyMatch(mapper -> place.equals(mapper.getDisciplinePlace())))
					schedule.getScheduleItems().add(item.getSoapType());
			result.add(schedule);
		}
		return result;
	}

	/**
	 * @return per place the schedule items in which the discipline (null: any) is held there (place null: on any
	 *         place); the items list only these places of discipline
	 */
	public static List<DisciplineScheduleItemType> getDisciplineSchedule(Competition competition, Disciplin disc, DisciplinePlace place)
			throws PersistenceException {
		// A TreeMap orders the result by the places' natural order, which DisciplinePlace must
		// therefore provide.
		Map<DisciplinePlace, DisciplineScheduleItemType> byPlace = new TreeMap<>();
		for (SquadScheduleItem item : getScheduleItems(competition)) {
			List<DisciplinePlaceDisciplineMapper> mappers = new ArrayList<>();
			for (DisciplinePlaceDisciplineMapper mapper : item.getDisciplinePlace())
				if ((disc == null || disc.equals(mapper.getDiscipline())) && (place == null || place.equals(mapper.getDisciplinePlace())))
					mappers.add(mapper);
			if (mappers.isEmpty())
				continue;
			ScheduleItemType soapItem = item.getSoapType();
			// The SOAP item keeps only the place/discipline pairs that passed the filter, and this
			// one object is shared by every place entry it is added to.
			soapItem.getDisciplinePlace().clear();
			for (DisciplinePlaceDisciplineMapper mapper : mappers) {
				soapItem.getDisciplinePlace().add(mapper.getSoapType());
				DisciplineScheduleItemType entry = byPlace.get(mapper.getDisciplinePlace());
				if (entry == null) {
					entry = new DisciplineScheduleItemType();
					entry.setDisciplinePlace(mapper.getDisciplinePlace().getLightSoapType());
					byPlace.put(mapper.getDisciplinePlace(), entry);
				}
				// Two matching pairs of one item on the same place (e.g. two disciplines held
				// there while disc is null) would otherwise add the item twice to that place.
				if (!entry.getScheduleItems().contains(soapItem))
					entry.getScheduleItems().add(soapItem);
			}
		}
		return new ArrayList<>(byPlace.values());
	}

	/** @return per squad (one, or all of the competition by order) its schedule items; squads without items are left out */
	public static List<SquadScheduleItemType> getSquadSchedule(Competition competition, Squad squad) throws PersistenceException {
		List<Squad> squads = squad != null ? List.of(squad)
				: PersistenceProviderImpl.getInstance().getDatabaseObjects(Squad.class, competition, true);
		// With a squad given, its own competition is used and the competition argument is ignored.
		List<SquadScheduleItem> items = getScheduleItems(squad != null ? squad.getCompetition() : competition);
		List<SquadScheduleItemType> result = new ArrayList<>();
		for (Squad s : squads) {
			SquadScheduleItemType squadSchedule = new SquadScheduleItemType();
			for (SquadScheduleItem item : items)
				if (s.equals(item.getSquad()))
					squadSchedule.getScheduleItems().add(item.getSoapType());
			// Squads without any schedule item are dropped, and only kept squads get their SOAP
			// squad set.
			if (!squadSchedule.getScheduleItems().isEmpty()) {
				squadSchedule.setSquad(s.getSoapType());
				result.add(squadSchedule);
			}
		}
		return result;
	}

	/** The squads of the competition by order, of one age class and with one team if given, and the duplicate custom names. */
	public static void getSquads(Competition competition, Integer ageClassId, Integer teamId, Holder<List<SquadType>> squads,
			Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames) throws PersistenceException {
		List<SquadType> result = new ArrayList<>();
		Map<String, DuplicateSquadCustomNamesType> names = new LinkedHashMap<>();
		for (Squad squad : PersistenceProviderImpl.getInstance().getDatabaseObjects(Squad.class, competition, true)) {
			// With an age class filter, squads without an age class are skipped as well.
			if (ageClassId != null && (squad.getAgeClass() == null || squad.getAgeClass().getId().getSoapId() != ageClassId))
				continue;
			SquadType soapSquad = squad.getSoapType();
			// The team filter reads the SOAP squad's assigned teams, so the squad is converted
			// before this check.
			if (teamId != null && soapSquad.getAssignedTeams().stream().noneMatch(team -> team.getTeamID() == teamId))
				continue;
			result.add(soapSquad);
			// Names are trimmed, so " A" and "A" count as one; null or blank names take no part in
			// the duplicate check.
			String name = squad.getCustomName() == null ? "" : squad.getCustomName().trim();
			if (!name.isEmpty()) {
				// Groups squad ids by name, in order of each name's first appearance.
				names.computeIfAbsent(name, key -> {
					DuplicateSquadCustomNamesType duplicate = new DuplicateSquadCustomNamesType();
					duplicate.setCustomName(key);
					return duplicate;
				}).getSquadIDs().add(soapSquad.getSquadID());
			}
		}
		// A null holder means the caller does not want that output, and it is left unset.
		if (squads != null)
			squads.value = result;
		if (duplicateSquadCustomNames != null) {
			duplicateSquadCustomNames.value = new ArrayList<>();
			for (DuplicateSquadCustomNamesType duplicate : names.values())
				if (duplicate.getSquadIDs().size() > 1)
					duplicateSquadCustomNames.value.add(duplicate);
		}
	}
}
