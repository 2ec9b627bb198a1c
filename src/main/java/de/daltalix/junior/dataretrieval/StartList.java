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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start list of a discipline as heats (heat 0 holds the starters not yet placed in a heat). Each heat lists its
 * positions from 1 to the highest one taken; an empty position is a placeholder starter with id 0.
 */
class StartList {

	private StartList() {
	}

	static List<HeatParticipantsType> getHeats(Disciplin discipline, Integer heatNo) throws PersistenceException {
		Map<Map.Entry<ID, Integer>, Double> registrations = StarterRegistrationHelper.getRegistrations(discipline);
		Map<Integer, HeatParticipantsType> heats = new TreeMap<>();
		for (DisciplinListItem item : PersistenceProviderImpl.getInstance().getDisciplinListItems(discipline, heatNo)) {
			HeatParticipantsType heat = heats.computeIfAbsent(item.getHeatNo(), no -> {
				HeatParticipantsType newHeat = new HeatParticipantsType();
				newHeat.setHeatNo(no);
				return newHeat;
			});
			List<VersionedParticipantsType> participants = heat.getVersionedParticipants();
			while (participants.size() < item.getPosInHeat() - 1)
				participants.add(participant(null, discipline.isTeamResult()));
			if (item.getMapper() == null) {
				participants.add(participant(null, discipline.isTeamResult()));
			} else {
				VersionedParticipantsType participant = participant(item, discipline.isTeamResult());
				participant.setRegistrationResult(
						registrations.get(new AbstractMap.SimpleImmutableEntry<>(item.getAbstractAthlete().getId(), item.getStarterIndex())));
				participants.add(participant);
			}
		}
		return new ArrayList<>(heats.values());
	}

	/** @param slot null for a placeholder of an empty position */
	private static VersionedParticipantsType participant(DisciplinListItem slot, boolean teamResult) throws PersistenceException {
		VersionedParticipantsType result = new VersionedParticipantsType();
		AbstractAthlete starter = slot == null ? null : slot.getAbstractAthlete();
		if (starter instanceof Athlete) {
			result.setAthlete(((Athlete) starter).getSoapType());
		} else if (starter instanceof Team) {
			TeamWithAthletesType team = new TeamWithAthletesType();
			team.setTeam(((Team) starter).getSoapType());
			if (slot.getStarterIndex() != null)
				team.setSubTeamIndex(BigInteger.valueOf(slot.getStarterIndex()));
			for (Athlete member : slot.getMembers())
				team.getAthletes().add(member.getSoapType());
			result.setTeam(team);
		} else if (teamResult) {
			TeamWithAthletesType team = new TeamWithAthletesType();
			team.setTeam(new TeamType());
			team.getTeam().setName("");
			result.setTeam(team);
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
