/*
 * Loads everything about one team's starts in the disciplines of its age class once, in the
 * constructor, and keeps it in maps per discipline. That covers the team's athletes, the filled
 * list positions that belong to it (an athlete's own slot, or a team slot with its line-up) and
 * its stored registrations. The reporting methods and the checks then read only these maps, so a
 * TeamStarts reflects the state at construction. validate first decides whether the team starts at
 * all, then checks each discipline group including relay line-ups, and finally the age class
 * limits, collecting all warnings in one list.
 */
package de.daltalix.junior.dataretrieval;

import de.daltalix.daltalix.junior.AssignmentWarningType;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.AthleteRegistrationType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.IntegerConstraints;
import de.daltalix.daltalix.junior.ParticipantsType;
import de.daltalix.daltalix.junior.TeamAssignmentType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The starts of a team in the disciplines of its age class: a start is a slot in a discipline list (an athlete's
 * own slot in a single discipline, a place in the line-up of one of the team's slots in a team discipline); a stored
 * registration without slot is an inactive registration. Checks the starts against the rules of the age class, the
 * disciplines and the discipline groups.
 */
public class TeamStarts {

	private final Team team;
	private final List<Athlete> athletes;
	private final List<Disciplin> disciplines;
	private final Map<Disciplin, DisciplinType> soapDisciplines = new HashMap<>();
	/**
	 * Per discipline, the team's athletes that hold an own list slot; should one athlete hold
	 * several, the last item read wins.
	 */
	private final Map<Disciplin, Map<Athlete, DisciplinListItem>> singleSlots = new HashMap<>();
	/**
	 * Per discipline, the team's filled team slots in the order the list returns them.
	 */
	private final Map<Disciplin, List<DisciplinListItem>> teamSlots = new HashMap<>();
	private final Map<Disciplin, Map<Athlete, AthleteRegistration>> athleteRegistrations = new HashMap<>();
	/**
	 * Per discipline, the team's stored team registrations keyed by sub-team index, which may be
	 * null.
	 */
	private final Map<Disciplin, Map<Integer, TeamRegistration>> teamRegistrations = new HashMap<>();

	public TeamStarts(Team team) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		this.team = team;
		athletes = ppi.getAthletesOfTeam(team);
		disciplines = DataRetrievalServiceSkeleton.getDisciplines(team.getCompetition(), team.getAgeClass());
		for (Disciplin discipline : disciplines) {
			soapDisciplines.put(discipline, discipline.getSoapType());
			Map<Athlete, DisciplinListItem> singles = new HashMap<>();
			List<DisciplinListItem> teamItems = new ArrayList<>();
			// A null heat number loads the items of all heats, placed or not.
			for (DisciplinListItem item : ppi.getDisciplinListItems(discipline, null)) {
				// Items without a mapper are empty positions; those and items of other teams are
				// not this team's starts.
				if (item.getMapper() == null || !team.equals(item.getAbstractAthlete().getTeam()))
					continue;
				if (item.getAbstractAthlete() instanceof Athlete)
					singles.put((Athlete) item.getAbstractAthlete(), item);
				else
					teamItems.add(item);
			}
			singleSlots.put(discipline, singles);
			teamSlots.put(discipline, teamItems);
			Map<Athlete, AthleteRegistration> athleteRegs = new HashMap<>();
			Map<Integer, TeamRegistration> teamRegs = new HashMap<>();
			// Registrations of other teams are ignored; an athlete registration is matched through
			// the athlete's team.
			for (StarterRegistration registration : ppi.getRegistrations(discipline)) {
				if (registration instanceof AthleteRegistration && team.equals(((AthleteRegistration) registration).getAthlete().getTeam()))
					athleteRegs.put(((AthleteRegistration) registration).getAthlete(), (AthleteRegistration) registration);
				else if (registration instanceof TeamRegistration && team.equals(((TeamRegistration) registration).getTeam()))
					teamRegs.put(((TeamRegistration) registration).getSubTeamIndex(), (TeamRegistration) registration);
			}
			athleteRegistrations.put(discipline, athleteRegs);
			teamRegistrations.put(discipline, teamRegs);
		}
	}

	/** @return the sub-team index of a team slot; a slot without one counts as the team's first starter */
	private static int subTeamIndex(DisciplinListItem slot) {
		return slot.getStarterIndex() == null ? 1 : slot.getStarterIndex();
	}

	private Double teamRegistrationResult(Disciplin discipline, DisciplinListItem slot) {
		Map<Integer, TeamRegistration> registrations = teamRegistrations.get(discipline);
		// Tries the raw starter index first and falls back to the defaulted one: a slot with a
		// null index and a registration stored only under 1 finds it through the fallback. The
		// fallback lookup runs even when the first key is present.
		TeamRegistration registration = registrations.getOrDefault(slot.getStarterIndex(), registrations.get(subTeamIndex(slot)));
		return registration == null ? null : registration.getRegistrationResult();
	}

	private AthleteRegistrationType registration(Disciplin discipline, DisciplinListItem slot, Double registrationResult) {
		AthleteRegistrationType result = new AthleteRegistrationType();
		result.setDiscipline(soapDisciplines.get(discipline));
		// Active means the starter holds a slot; a stored registration without a slot is reported
		// as inactive.
		result.setActive(slot != null);
		result.setRegistrationResult(registrationResult);
		// Heat 0 means not yet placed in a heat, so heat and position are left unset.
		if (slot != null && slot.getHeatNo() > 0) {
			result.setHeatNo(BigInteger.valueOf(slot.getHeatNo()));
			result.setHeatPosition(BigInteger.valueOf(slot.getPosInHeat()));
		}
		return result;
	}

	/** @return for every athlete of the team (by name) its active and inactive registrations, in discipline order */
	List<ParticipantsType> getParticipations() throws PersistenceException {
		List<ParticipantsType> result = new ArrayList<>();
		for (Athlete athlete : athletes) {
			ParticipantsType participant = new ParticipantsType();
			participant.setAthlete(athlete.getSoapType());
			for (Disciplin discipline : disciplines) {
				// Adds one entry per team slot whose line-up holds the athlete, with a 1-based
				// position: third in the line-up of sub-team 2 gives index 2, position 3.
				for (DisciplinListItem slot : teamSlots.get(discipline)) {
					int position = slot.getMembers().indexOf(athlete);
					if (position < 0)
						continue;
					AthleteRegistrationType registration = registration(discipline, slot, teamRegistrationResult(discipline, slot));
					TeamAssignmentType assignment = new TeamAssignmentType();
					assignment.setSubTeamIndex(BigInteger.valueOf(subTeamIndex(slot)));
					assignment.setSubAthletePosition(BigInteger.valueOf(position + 1));
					registration.setTeamAssignment(assignment);
					participant.getAthleteRegistration().add(registration);
				}
				DisciplinListItem slot = singleSlots.get(discipline).get(athlete);
				AthleteRegistration stored = athleteRegistrations.get(discipline).get(athlete);
				// Adds at most one single-discipline entry: a slot without a stored registration
				// is active with no result, and a stored registration without a slot is inactive.
				if (slot != null || stored != null)
					participant.getAthleteRegistration().add(registration(discipline, slot, stored == null ? null : stored.getRegistrationResult()));
			}
			result.add(participant);
		}
		return result;
	}

	/** @return the registration results of the team's starters in the team disciplines (starters without one are left out) */
	List<de.daltalix.daltalix.junior.TeamRegistration> getTeamRegistrations() {
		List<de.daltalix.daltalix.junior.TeamRegistration> result = new ArrayList<>();
		for (Disciplin discipline : disciplines) {
			for (DisciplinListItem slot : teamSlots.get(discipline)) {
				Double registrationResult = teamRegistrationResult(discipline, slot);
				// Team slots whose registration lookup finds no result are left out.
				if (registrationResult == null)
					continue;
				de.daltalix.daltalix.junior.TeamRegistration registration = new de.daltalix.daltalix.junior.TeamRegistration();
				registration.setDiscipline(soapDisciplines.get(discipline));
				registration.setSubTeamIndex(BigInteger.valueOf(subTeamIndex(slot)));
				registration.setRegistrationResult(registrationResult);
				result.add(registration);
			}
		}
		return result;
	}

	/** @return the athletes of the team that start in at least one discipline, by name */
	Set<Athlete> getStartingAthletes() {
		Set<Athlete> result = new LinkedHashSet<>();
		for (Athlete athlete : athletes) {
			for (Disciplin discipline : disciplines) {
				// The set keeps each athlete once even when it starts in several disciplines, in
				// the order of the athlete list.
				if (countStarts(athlete, discipline) > 0)
					result.add(athlete);
			}
		}
		return result;
	}

	private int countStarts(Athlete athlete, Disciplin discipline) {
		// An athlete counts at most one own slot per discipline plus one for each team line-up it
		// is in, e.g. an own slot and two relay line-ups give 3.
		int starts = singleSlots.get(discipline).containsKey(athlete) ? 1 : 0;
		for (DisciplinListItem slot : teamSlots.get(discipline)) {
			if (slot.getMembers().contains(athlete))
				starts++;
		}
		return starts;
	}

	private int countStarters(Disciplin discipline) {
		// Team disciplines count slots; other disciplines count athletes with an own slot.
		return discipline.isTeamResult() ? teamSlots.get(discipline).size() : singleSlots.get(discipline).size();
	}

	/**
	 * @return the warnings of the team, null if it has none: NO_STARTERS alone for a team without any start, else the
	 *         broken rules of the discipline groups (starters per group, athletes without or with several starts in a
	 *         group), of the relays (line-up size, male/female members), of the age class (disciplines per athlete,
	 *         number of starting athletes per team and gender)
	 */
	public TeamAssignmentWarningsType validate() throws PersistenceException {
		List<AssignmentWarningType> warnings = new ArrayList<>();
		Set<Athlete> starting = getStartingAthletes();
		// Team slots count even with empty line-ups, so such a team is not reported as having no
		// starters.
		boolean teamStarts = teamSlots.values().stream().anyMatch(slots -> !slots.isEmpty());
		// NO_STARTERS is then the only warning; the group and age class checks are skipped.
		if (starting.isEmpty() && !teamStarts) {
			warnings.add(warning(AssignmentWarningTypeType.NO_STARTERS, null, null));
		} else {
			for (Map.Entry<DisciplineGroupType, List<Disciplin>> group : getGroups().entrySet())
				validateGroup(group.getKey(), group.getValue(), starting, warnings);
			validateAgeClass(team.getAgeClass(), starting, warnings);
		}
		// Callers get null, not an empty warnings object, when no rule is broken.
		if (warnings.isEmpty())
			return null;
		TeamAssignmentWarningsType result = new TeamAssignmentWarningsType();
		result.setTeam(team.getSoapType());
		result.getWarnings().addAll(warnings);
		return result;
	}

	/** The discipline groups of the age class; a discipline in no group is a group of its own (with its id). */
	private Map<DisciplineGroupType, List<Disciplin>> getGroups() throws PersistenceException {
		Map<DisciplineGroupType, List<Disciplin>> groups = new LinkedHashMap<>();
		Set<Disciplin> grouped = new LinkedHashSet<>();
		for (DisciplineGroup group : PersistenceProviderImpl.getInstance().getDisciplineGroups(team.getCompetition())) {
			// Copying the age class disciplines and retaining the group's keeps age class order
			// and drops disciplines of other age classes; a discipline in two groups lands in
			// both.
			List<Disciplin> members = new ArrayList<>(disciplines);
			members.retainAll(group.getDisciplines());
			if (!members.isEmpty()) {
				groups.put(group.getSoapType(), members);
				grouped.addAll(members);
			}
		}
		for (Disciplin discipline : disciplines) {
			if (grouped.contains(discipline))
				continue;
			// An ungrouped discipline becomes a group of its own with the discipline's id, so the
			// per-group checks also cover it.
			DisciplineGroupType single = new DisciplineGroupType();
			single.setDisciplineGroupID(discipline.getId().getSoapId());
			single.getDisciplines().add(soapDisciplines.get(discipline));
			groups.put(single, List.of(discipline));
		}
		return groups;
	}

	private void validateGroup(DisciplineGroupType group, List<Disciplin> members, Set<Athlete> starting, List<AssignmentWarningType> warnings)
			throws PersistenceException {
		// The first member's constraints stand for the whole group; members is never empty,
		// because getGroups adds only non-empty groups.
		IntegerConstraints constraints = members.get(0).getTeamParticipantsConstraints();
		// Starters are summed over all group members, each counted as countStarters does for its
		// discipline.
		int starters = members.stream().mapToInt(this::countStarters).sum();
		if (constraints.getMinValue() != null && starters < constraints.getMinValue().intValue())
			warnings.add(warning(AssignmentWarningTypeType.STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT, null, group));
		if (constraints.getMaxValue() != null && starters > constraints.getMaxValue().intValue())
			warnings.add(warning(AssignmentWarningTypeType.STARTER_PER_DISCIPLINEGROUP_LIMIT_EXECEED, null, group));
		for (Athlete athlete : athletes) {
			// Starts are summed over the group: an own slot in one member plus a line-up place in
			// another gives 2, which counts as a multiple registration.
			int starts = members.stream().mapToInt(discipline -> countStarts(athlete, discipline)).sum();
			if (starts > 1)
				warnings.add(warning(AssignmentWarningTypeType.DISCIPLINEGROUP_MULTI_REGISTERED_STARTER, athlete, group));
			else if (starts == 0 && group.isStartRecommended() && starting.contains(athlete))
				warnings.add(warning(AssignmentWarningTypeType.DISCIPLINEGROUP_NOT_REGISTERED_STARTER, athlete, group));
		}
		for (Disciplin discipline : members) {
			// Line-up checks apply only to disciplines with more than one participant per starter.
			if (discipline.getParticipantsPerStarter() <= 1)
				continue;
			for (DisciplinListItem slot : teamSlots.get(discipline)) {
				List<Athlete> lineUp = slot.getMembers();
				BigInteger subTeamIndex = BigInteger.valueOf(subTeamIndex(slot));
				// Only a short line-up counts as incomplete; a longer one is not flagged here.
				if (lineUp.size() < discipline.getParticipantsPerStarter())
					warnings.add(relayWarning(AssignmentWarningTypeType.INCOMPLETE_RELAY, group, subTeamIndex));
				// Both genders are checked for each slot against their own min/max, and the
				// sub-team index ties each warning to its slot.
				checkRelayGender(lineUp, GenderType.MALE, discipline.getMaleParticipantsPerStarterConstraints(),
						AssignmentWarningTypeType.MALE_RELAY_UNDERSHOOT, AssignmentWarningTypeType.MALE_RELAY_LIMIT_EXECEED, group, subTeamIndex, warnings);
				checkRelayGender(lineUp, GenderType.FEMALE, discipline.getFemaleParticipantsPerStarterConstraints(),
						AssignmentWarningTypeType.FEMALE_RELAY_UNDERSHOOT, AssignmentWarningTypeType.FEMALE_RELAY_LIMIT_EXECEED, group, subTeamIndex, warnings);
			}
		}
	}

	private void checkRelayGender(List<Athlete> lineUp, GenderType gender, IntegerConstraints constraints, AssignmentWarningTypeType undershoot,
			AssignmentWarningTypeType exceed, DisciplineGroupType group, BigInteger subTeamIndex, List<AssignmentWarningType> warnings)
			throws PersistenceException {
		// Members of another gender count toward neither bound; a missing min or max is not
		// checked.
		long count = lineUp.stream().filter(athlete -> athlete.getGender() == gender).count();
		if (constraints.getMinValue() != null && count < constraints.getMinValue().intValue())
			warnings.add(relayWarning(undershoot, group, subTeamIndex));
		if (constraints.getMaxValue() != null && count > constraints.getMaxValue().intValue())
			warnings.add(relayWarning(exceed, group, subTeamIndex));
	}

	private void validateAgeClass(AgeClass ageClass, Set<Athlete> starting, List<AssignmentWarningType> warnings) throws PersistenceException {
		Integer maxDisciplines = ageClass.getMaxDisciplinesPerParticipant();
		for (Athlete athlete : athletes) {
			// Only own slots count toward the discipline limit, not line-up places in team
			// disciplines: with a limit of 3, four own slots give a warning.
			long singleStarts = disciplines.stream().filter(discipline -> singleSlots.get(discipline).containsKey(athlete)).count();
			if (maxDisciplines != null && singleStarts > maxDisciplines)
				warnings.add(warning(AssignmentWarningTypeType.DISCIPLINE_PER_STARTER_LIMIT_EXECEED, athlete, null));
		}
		if (ageClass.getMaxTeamMembers() != null && starting.size() > ageClass.getMaxTeamMembers())
			warnings.add(warning(AssignmentWarningTypeType.TOO_MANY_REGISTERED_STARTERS_IN_TEAM, null, null));
		Integer perGender = ageClass.getMinMembersPerGender();
		// && binds tighter than ||, so the warning comes when fewer athletes start than the
		// minimum, or when a per-gender minimum is set and either gender falls short. E.g. minimum
		// 6, per gender 2, and seven starters with one female gives the warning.
		if (starting.size() < ageClass.getMinTeamMembers() || perGender != null
				&& (countGender(starting, GenderType.MALE) < perGender || countGender(starting, GenderType.FEMALE) < perGender))
			warnings.add(warning(AssignmentWarningTypeType.NO_OF_PARTICIPANTS_UNDERSHOOT, null, null));
	}

	private static long countGender(Set<Athlete> athletes, GenderType gender) {
		return athletes.stream().filter(athlete -> athlete.getGender() == gender).count();
	}

	private static AssignmentWarningType relayWarning(AssignmentWarningTypeType type, DisciplineGroupType group, BigInteger subTeamIndex)
			throws PersistenceException {
		// Relay warnings name no athlete, only the group and the sub-team.
		AssignmentWarningType warning = warning(type, null, group);
		warning.setSubTeamIndex(subTeamIndex);
		return warning;
	}

	private static AssignmentWarningType warning(AssignmentWarningTypeType type, Athlete athlete, DisciplineGroupType group)
			throws PersistenceException {
		AssignmentWarningType warning = new AssignmentWarningType();
		warning.setWarningType(type);
		// Team-level warnings pass no athlete and so carry none.
		warning.setAthlete(athlete == null ? null : athlete.getSoapType());
		warning.setDisciplineGroup(group);
		return warning;
	}
}
