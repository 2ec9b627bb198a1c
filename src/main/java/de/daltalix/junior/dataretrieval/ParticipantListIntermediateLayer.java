/*
 * Turns the stored discipline list into heat objects for the service. getHeats walks the list
 * items of one heat or of all heats and groups them by heat number. Before adding each item it
 * fills the heat's list up to the item's position with placeholders. participant turns a filled
 * item into an athlete, or into a team with its line-up, and attaches the registration result;
 * placeholder builds the empty entries. One team map is handed to every getSoapType call of a
 * request.
 */
package de.daltalix.junior.dataretrieval;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.PersonNameType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.tools.StarterRegistrationHelper;

import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start list of a discipline as heats (heat 0: starters not yet placed in a heat). The participants of a heat
 * stand in position order, list index + 1 = position (lane); free positions before a starter are filled with
 * placeholders (athlete or team with id 0).
 */
public class ParticipantListIntermediateLayer {

	private ParticipantListIntermediateLayer() {
	}

	/** @param heatNo one heat, or all heats for null */
	public static List<HeatParticipantsType> getHeats(Disciplin disc, Integer heatNo) throws PersistenceException {
		// Loaded once per call and keyed by starter id and starter index, the same way participant
		// looks entries up.
		Map<Map.Entry<ID, Integer>, Double> registrations = StarterRegistrationHelper.getRegistrations(disc);
		// A TreeMap, so heats come out by ascending heat number whatever order the items arrive
		// in.
		Map<Integer, HeatParticipantsType> heats = new TreeMap<>();
		Map<Team, TeamType> teams = new HashMap<>();
		for (DisciplinListItem item : PersistenceProviderImpl.getInstance().getDisciplinListItems(disc, heatNo)) {
			HeatParticipantsType heat = heats.computeIfAbsent(item.getHeatNo(), no -> {
				HeatParticipantsType newHeat = new HeatParticipantsType();
				newHeat.setHeatNo(no);
				return newHeat;
			});
			List<VersionedParticipantsType> participants = heat.getVersionedParticipants();
			// Pads with placeholders so that list index + 1 equals the position: an item at
			// position 4 in an empty heat adds three placeholders and lands at index 3. The items
			// of a heat must arrive in ascending position; an item whose position is not above the
			// current size gets no padding and is appended at the end.
			while (participants.size() < item.getPosInHeat() - 1)
				participants.add(placeholder(disc));
			// An item without a mapper holds a position but no starter, so it becomes a
			// placeholder too.
			participants.add(item.getMapper() == null ? placeholder(disc) : participant(item, registrations, teams));
		}
		return new ArrayList<>(heats.values());
	}

	private static VersionedParticipantsType participant(DisciplinListItem item, Map<Map.Entry<ID, Integer>, Double> registrations,
			Map<Team, TeamType> teams) throws PersistenceException {
		AbstractAthlete starter = item.getAbstractAthlete();
		VersionedParticipantsType result = new VersionedParticipantsType();
		// SimpleEntry compares by key and value, so this matches a map key with the same starter
		// id and starter index; no match leaves the result null.
		result.setRegistrationResult(registrations.get(new AbstractMap.SimpleEntry<>(starter.getId(), item.getStarterIndex())));
		if (starter instanceof Athlete) {
			result.setAthlete(((Athlete) starter).getSoapType(teams));
		} else {
			TeamWithAthletesType team = new TeamWithAthletesType();
			team.setTeam(((Team) starter).getSoapType());
			// A missing starter index stays null here rather than being defaulted.
			team.setSubTeamIndex(item.getStarterIndex() == null ? null : BigInteger.valueOf(item.getStarterIndex()));
			for (Athlete member : item.getMembers())
				team.getAthletes().add(member.getSoapType(teams));
			result.setTeam(team);
		}
		return result;
	}

	/** An empty position: an athlete or a team (in team disciplines) with id 0, empty name and no bibs. */
	private static VersionedParticipantsType placeholder(Disciplin disc) {
		VersionedParticipantsType result = new VersionedParticipantsType();
		if (disc.isTeamResult()) {
			TeamType team = new TeamType();
			team.setName("");
			TeamWithAthletesType teamWithAthletes = new TeamWithAthletesType();
			teamWithAthletes.setTeam(team);
			result.setTeam(teamWithAthletes);
		} else {
			AthleteType athlete = new AthleteType();
			PersonNameType name = new PersonNameType();
			name.setGivenName("");
			name.setSurName("");
			athlete.setName(name);
			athlete.setGender(GenderType.NOT_SPECIFIED);
			result.setAthlete(athlete);
		}
		return result;
	}
}
