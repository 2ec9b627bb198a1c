/*
 * Applies the portal's registration JSON (MeldungenResult) to a competition through a single
 * ImportRun. load indexes the competition's age classes, disciplines, clubs, teams and athletes by
 * external id, and puts the portal-derived ones into "unmapped" sets. Each Mannschaft is then
 * matched or created, together with its school club and its athletes, and every object it reaches
 * leaves the unmapped sets. Under the override policy, athletes and teams still unmapped are
 * removed, then each team's registrations and discipline list slots are synced, and unmapped clubs
 * are removed last. Progress is reported twice per team.
 */
package de.daltalix.interfaces.jtfo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.OverridePolicyType;
import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.eventnotification.WebSocketProgressChange;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.APJExternalParticipantImportInterface;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.competitionmanagement.CompetitionManagementIntermediateLayer;
import de.daltalix.junior.disciplinsetup.ParticipantAssignmentHelper;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.ClientTransactionImpl;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.webclient.rest.portal.generated.model.DisziplinStart;
import de.daltalix.webclient.rest.portal.generated.model.Geschlecht;
import de.daltalix.webclient.rest.portal.generated.model.Mannschaft;
import de.daltalix.webclient.rest.portal.generated.model.MeldungenResult;
import de.daltalix.webclient.rest.portal.generated.model.Ort;
import de.daltalix.webclient.rest.portal.generated.model.Person;
import de.daltalix.webclient.rest.portal.generated.model.Schule;
import de.daltalix.webclient.rest.portal.generated.model.Starter;
import de.daltalix.webclient.rest.portal.generated.model.Teilnehmer;
import de.daltalix.webclient.rest.portal.generated.model.WettkampfMeldung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Import of the registrations (Meldungen) of the JTFO portal: the stream is the portal's MeldungenResult JSON.
 * Schools become clubs, Mannschaften teams of the age class whose external id is the Wettkampf's, Teilnehmer
 * athletes, and the discipline starts registrations (single starters, relay/team starters with their line-up,
 * registration results). Objects are matched by their external ids ("JTFO_&lt;portal id&gt;"); the squad
 * membership of existing teams stays as it is.
 * <p>
 * Policy OVERRIDE_EXISTING (the default): every object that came from the portal gets the portal's state (data,
 * members, registrations); portal objects that are no longer in the data are removed; objects created by hand are
 * kept. KEEP_EXISTING: existing teams and athletes are left as they are; new teams and new athletes (with their
 * registrations) are added; nothing is removed.
 */
public class ParticipantImportJTFO1_0 implements APJExternalParticipantImportInterface {

	/**
	 * Used for teams, athletes and Wettkampf/Disziplin ids as prefix plus portal id, and for clubs
	 * as prefix plus the school's Dienststellenschlüssel or name.
	 */
	private static final String JTFO_ID_PREFIX = "JTFO_";
	/**
	 * This key and TEAM_COACH are the ui info keys under which setTeamPersons stores the Vl and
	 * mBetreuer persons of a team.
	 */
	private static final String TEAM_RESPONSIBLE_PERSON = "Team_ResponsiblePerson";
	private static final String TEAM_COACH = "Team_Coach";

	/** Share of the progress that the import reports (the REST caller sets the total to 1 and reports the rest). */
	private static final double IMPORT_PROGRESS = 0.75;

	/**
	 * Unknown JSON properties are ignored, so extra portal fields do not make the stream count as
	 * invalid content.
	 */
	private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** The external id of a portal object (Wettkampf, Disziplin, Mannschaft, Teilnehmer): "JTFO_&lt;id&gt;". */
	public static String mapExternalId(Long portalId) {
		// For example, 42 gives "JTFO_42".
		return portalId == null ? null : JTFO_ID_PREFIX + portalId;
	}

	/** The external id of a discipline: the external ids of Wettkampf and Disziplin, as a discipline of the portal belongs to several Wettkämpfe. */
	public static String getExtDiscId(String wkExtId, String discExtId) {
		// For example, "JTFO_7" and "JTFO_3" give "JTFO_7:JTFO_3". importRegistrations finds a
		// Wettkampf's disciplines by the prefix "JTFO_7:".
		return wkExtId + ":" + discExtId;
	}

	/** "Vorname Nachname (Mobiltelefon,E-Mail)", the form of the team persons' ui infos; null for no person. */
	public static String personToString(Person person) {
		if (person == null)
			return null;
		// join skips empty parts, so a person with only a surname gives just that surname, and a
		// person with no name gives "".
		String name = Objects.toString(join(" ", person.getVorname(), person.getNachname()), "");
		if (isEmpty(person.getMobiltelefon()) && isEmpty(person.getEmail()))
			return name;
		// A missing phone or e-mail leaves its slot empty; a person with only a phone gives "name
		// (phone,)".
		return name + " (" + Objects.toString(person.getMobiltelefon(), "") + "," + Objects.toString(person.getEmail(), "") + ")";
	}

	@Override
	public String getProviderTypeId() {
		return ParticipantsImportStreamFormatType.JTFO_1_0.name();
	}

	@Override
	public void importStream(String stream, Competition competition, ServletContext context) throws PersistenceException, ApjRuntimeException {
		// The plain interface call always uses OVERRIDE_EXISTING.
		importStream(stream, competition, context, OverridePolicyType.OVERRIDE_EXISTING);
	}

	/**
	 * @param overridePolicy null counts as OVERRIDE_EXISTING
	 * @throws PersistenceException INVALID_IMPORT_CONTENT for a stream that is no MeldungenResult or lacks ids,
	 *                              JTFO_UNKNOWN_AGECLASS_P1 for a Wettkampf that has no age class in the competition,
	 *                              and the errors of the team/athlete/registration changes
	 */
	public void importStream(String stream, Competition competition, ServletContext context, OverridePolicyType overridePolicy)
			throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		MeldungenResult registrations;
		try {
			// Any parse failure becomes INVALID_IMPORT_CONTENT; Jackson's message is not passed
			// on.
			registrations = JSON.readValue(stream, MeldungenResult.class);
		} catch (JsonProcessingException e) {
			throw new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT);
		}
		// Jackson returns null when the stream is the JSON literal null.
		if (registrations == null)
			throw new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT);
		// Only KEEP_EXISTING turns overriding off, so null and every other policy override.
		new ImportRun(competition, overridePolicy != OverridePolicyType.KEEP_EXISTING).run(registrations);
	}

	/** One team of the import, with the athletes of its Teilnehmer list by portal id. */
	private static class ImportedTeam {
		final Team team;
		final Mannschaft mannschaft;
		final AgeClass ageClass;
		final long wettkampfId;
		final boolean isNew;
		/**
		 * Keyed by the portal's Teilnehmer id, not by external id, because Starter.teilnehmerIds
		 * refers to those ids.
		 */
		final Map<Long, Athlete> athletes = new HashMap<>();
		/**
		 * Only the athletes created in this run for this team. Under KEEP_EXISTING with an
		 * existing team, these are the only athletes whose registrations are synced.
		 */
		final Set<Athlete> newAthletes = new HashSet<>();

		ImportedTeam(Team team, Mannschaft mannschaft, AgeClass ageClass, long wettkampfId, boolean isNew) {
			this.team = team;
			this.mannschaft = mannschaft;
			this.ageClass = ageClass;
			this.wettkampfId = wettkampfId;
			this.isNew = isNew;
		}
	}

	/** A wanted single registration. */
	private static class SingleStart {
		/**
		 * False only when the portal explicitly sends aktiverStarter false. An inactive start
		 * keeps or creates a registration but takes the athlete out of the discipline list.
		 */
		final boolean active;
		final Double registrationResult;

		SingleStart(boolean active, Double registrationResult) {
			this.active = active;
			this.registrationResult = registrationResult;
		}
	}

	/** A wanted team starter: its line-up and registration result. */
	private static class TeamStart {
		/**
		 * Only Teilnehmer ids that resolve to an athlete of the same Mannschaft are kept, so the
		 * list may be shorter than the portal's, or empty.
		 */
		final List<Athlete> lineUp;
		final Double registrationResult;

		TeamStart(List<Athlete> lineUp, Double registrationResult) {
			this.lineUp = lineUp;
			this.registrationResult = registrationResult;
		}
	}

	private class ImportRun {

		private final PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();

		private final Competition competition;
		private final boolean override;

		/**
		 * Keyed by the normalized external id, so an age class stored as "17" is found as
		 * "JTFO_17".
		 */
		private final Map<String, AgeClass> ageClasses = new HashMap<>();
		private final List<Disciplin> allDisciplines = new ArrayList<>();
		/**
		 * Keyed by the raw external id, in the form built by getExtDiscId; allDisciplines also
		 * keeps the disciplines that have no external id.
		 */
		private final Map<String, Disciplin> disciplines = new HashMap<>();
		private final Map<String, Club> clubs = new HashMap<>();
		private final Map<String, Team> teams = new HashMap<>();
		private final Map<String, Athlete> athletes = new HashMap<>();
		/**
		 * The three unmapped sets hold portal objects that no Mannschaft has reached yet. Whatever
		 * remains after all teams are matched is removed under override. Insertion order keeps
		 * removal in load order.
		 */
		private final Set<Club> unmappedClubs = new LinkedHashSet<>();
		private final Set<Team> unmappedTeams = new LinkedHashSet<>();
		private final Set<Athlete> unmappedAthletes = new LinkedHashSet<>();
		/**
		 * The progress share of one step; 0 turns progress reporting off.
		 */
		private double progressStep;

		ImportRun(Competition competition, boolean override) {
			this.competition = competition;
			this.override = override;
		}

		void run(MeldungenResult registrations) throws PersistenceException {
			load();
			List<ImportedTeam> importedTeams = new ArrayList<>();
			int teamCount = 0;
			for (WettkampfMeldung wettkampf : registrations.getItems())
				teamCount += wettkampf.getMannschaften() == null ? 0 : wettkampf.getMannschaften().getItems().size();
			// Each team reports twice, once after matching and once after its registrations, so
			// the steps add up to IMPORT_PROGRESS. For example, 3 teams give 0.75 / 6 = 0.125 per
			// step.
			progressStep = teamCount == 0 ? 0 : IMPORT_PROGRESS / (2 * teamCount);

			for (WettkampfMeldung wettkampf : registrations.getItems()) {
				if (wettkampf.getWettkampfId() == null)
					throw new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT);
				// A Wettkampf whose age class is missing aborts the whole import, even if earlier
				// Wettkämpfe have already been applied.
				AgeClass ageClass = ageClasses.get(mapExternalId(wettkampf.getWettkampfId()));
				if (ageClass == null)
					throw new PersistenceException(KnownExceptions.JTFO_UNKNOWN_AGECLASS_P1, wettkampf.getWettkampfId().toString());
				if (wettkampf.getMannschaften() == null)
					continue;
				for (Mannschaft mannschaft : wettkampf.getMannschaften().getItems()) {
					importedTeams.add(importTeam(mannschaft, ageClass, wettkampf.getWettkampfId()));
					progress("Mannschaft " + mannschaft.getName());
				}
			}

			// Removal waits until every Mannschaft of every Wettkampf has been matched, so an
			// athlete or team counts as gone only if no part of the data refers to it. Athletes
			// are removed before teams.
			if (override) {
				for (Athlete athlete : unmappedAthletes)
					CompetitionManagementIntermediateLayer.removeAthlete(athlete, false, true, false, false);
				for (Team team : unmappedTeams)
					CompetitionManagementIntermediateLayer.removeTeam(team, false, true, false, false, false);
			}

			// Registrations run in a second pass, once all teams and athletes of the data exist
			// and the unmatched ones are removed.
			for (ImportedTeam importedTeam : importedTeams) {
				importRegistrations(importedTeam);
				progress("Meldungen " + importedTeam.team.getName());
			}

			// Clubs leave unmappedClubs only in importClub, which runs only for new teams and
			// overridden teams. A club kept only by a removed or untouched team is therefore
			// removed here.
			if (override) {
				for (Club club : unmappedClubs)
					CompetitionManagementIntermediateLayer.removeClub(club, false, false);
			}
		}

		/** Collects the age classes, disciplines and the objects that came from the portal. */
		private void load() throws PersistenceException {
			// Teams are collected per age class, so only teams in one of the competition's age
			// classes can be matched. Teams and athletes accept "JTFO_n" or a plain number as
			// external id.
			for (AgeClass ageClass : ppi.getDatabaseObjects(AgeClass.class, competition)) {
				String extId = normalizeExternalId(ageClass.getExternalCompetitionSystemId());
				if (extId != null)
					ageClasses.put(extId, ageClass);
				for (Team team : ppi.getTeamsOfAgeClass(ageClass)) {
					String teamExtId = normalizeExternalId(team.getExternalCompetitionSystemId());
					if (teamExtId != null) {
						teams.put(teamExtId, team);
						unmappedTeams.add(team);
					}
				}
			}
			for (Disciplin discipline : ppi.getDatabaseObjects(Disciplin.class, competition)) {
				allDisciplines.add(discipline);
				if (discipline.getExternalCompetitionSystemId() != null)
					disciplines.put(discipline.getExternalCompetitionSystemId(), discipline);
			}
			for (Club club : ppi.getDatabaseObjects(Club.class, competition)) {
				String extId = club.getExternalCompetitionSystemId();
				// Clubs need the literal prefix; a plain-number club id is not matched, unlike
				// team and athlete ids.
				if (extId != null && extId.startsWith(JTFO_ID_PREFIX)) {
					clubs.put(extId, club);
					unmappedClubs.add(club);
				}
			}
			for (Athlete athlete : ppi.getDatabaseObjects(Athlete.class, competition)) {
				String extId = normalizeExternalId(athlete.getExternalCompetitionSystemId());
				if (extId != null) {
					athletes.put(extId, athlete);
					unmappedAthletes.add(athlete);
				}
			}
		}

		private ImportedTeam importTeam(Mannschaft mannschaft, AgeClass ageClass, long wettkampfId) throws PersistenceException {
			if (mannschaft.getId() == null)
				throw new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT);
			String extId = mapExternalId(mannschaft.getId());
			// A nameless Mannschaft is named by its external id, for example "JTFO_42".
			String name = isEmpty(mannschaft.getName()) ? extId : mannschaft.getName();
			Team team = teams.get(extId);
			// Marks the team as seen. When no team matched, team is null and removing it changes
			// nothing.
			unmappedTeams.remove(team);
			ImportedTeam imported;
			Club club;
			// New team: its club comes from the school, and it is stored in teams so a later
			// Mannschaft with the same id updates it instead of creating it again.
			if (team == null) {
				club = importClub(mannschaft.getSchule());
				team = ppi.createTeam(name, ageClass);
				team.setExternalCompetitionSystemId(extId);
				team.setBillingClub(club);
				setTeamPersons(team, mannschaft);
				teams.put(extId, team);
				imported = new ImportedTeam(team, mannschaft, ageClass, wettkampfId, true);
			} else if (override) {
				Squad squad = team.getSquad();
				// An existing team whose squad belongs to another age class aborts the import
				// rather than leaving the team in a different age class than its squad.
				if (squad != null && squad.getAgeClass() != null && !squad.getAgeClass().equals(ageClass))
					throw new PersistenceException(KnownExceptions.TEAM_SQUAD_AGECLASS_MISMATCH_WARNING);
				club = importClub(mannschaft.getSchule());
				team.setName(name);
				team.setExternalCompetitionSystemId(extId);
				team.setBillingClub(club);
				team.setAgeClass(ageClass);
				setTeamPersons(team, mannschaft);
				imported = new ImportedTeam(team, mannschaft, ageClass, wettkampfId, false);
			} else {
				club = team.getBillingClub();
				imported = new ImportedTeam(team, mannschaft, ageClass, wettkampfId, false);
			}

			if (mannschaft.getTeilnehmer() != null) {
				for (Teilnehmer teilnehmer : mannschaft.getTeilnehmer().getItems()) {
					if (teilnehmer.getId() == null)
						throw new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT);
					String athleteExtId = mapExternalId(teilnehmer.getId());
					Athlete athlete = athletes.get(athleteExtId);
					// The athlete counts as seen under either policy, so it is never removed while
					// the data still lists it.
					unmappedAthletes.remove(athlete);
					if (athlete == null) {
						athlete = ppi.createAthlete("", "", competition, null, null);
						setAthleteData(athlete, teilnehmer, athleteExtId, team, club);
						athletes.put(athleteExtId, athlete);
						imported.newAthletes.add(athlete);
					} else if (override) {
						setAthleteData(athlete, teilnehmer, athleteExtId, team, club);
					}
					// A Teilnehmer listed in two Mannschaften is a single athlete. Under override
					// the later Mannschaft's setAthleteData moves it to that team and club.
					imported.athletes.put(teilnehmer.getId(), athlete);
				}
			}
			return imported;
		}

		private void setAthleteData(Athlete athlete, Teilnehmer teilnehmer, String extId, Team team, Club club) throws PersistenceException {
			athlete.setForeName(Objects.toString(teilnehmer.getVorname(), ""));
			athlete.setSurName(Objects.toString(teilnehmer.getNachname(), ""));
			athlete.setYearOfBirth(teilnehmer.getJahrgang());
			// Any Geschlecht other than MAENNLICH or WEIBLICH, including null, gives
			// NOT_SPECIFIED.
			athlete.setGender(teilnehmer.getGeschlecht() == Geschlecht.MAENNLICH ? GenderType.MALE
					: teilnehmer.getGeschlecht() == Geschlecht.WEIBLICH ? GenderType.FEMALE : GenderType.NOT_SPECIFIED);
			athlete.setExternalCompetitionSystemId(extId);
			athlete.setClub(club);
			// setTeam is called only when the team actually changes.
			if (!team.equals(athlete.getTeam()))
				athlete.setTeam(team, false);
		}

		/** The club of a school ("JTFO_&lt;Dienststellenschlüssel&gt;", or by name without one); created on first use. */
		private Club importClub(Schule schule) throws PersistenceException {
			if (schule == null)
				return null;
			// The Dienststellenschlüssel is the key; without one, the school name is. A school "X"
			// with no key gives "JTFO_X". A school with neither gives no club.
			String key = isEmpty(schule.getDienststellenschluessel()) ? schule.getName() : schule.getDienststellenschluessel();
			if (isEmpty(key))
				return null;
			String extId = JTFO_ID_PREFIX + key;
			String name = isEmpty(schule.getName()) ? key : schule.getName();
			Club club = clubs.get(extId);
			if (club == null) {
				club = ppi.createClub(name, "", "", competition);
				clubs.put(extId, club);
				setClubData(club, schule, name, extId);
			} else if (unmappedClubs.remove(club) && override) {
				setClubData(club, schule, name, extId);
			}
			return club;
		}

		private void setClubData(Club club, Schule schule, String name, String extId) throws PersistenceException {
			Ort ort = schule.getOrt();
			// place is "PLZ Ort". The billing address becomes "Name, PLZ Ort" and the comment "PLZ
			// Ort, Tel. n"; join drops the missing parts and gives null when all are missing.
			String place = ort == null ? null : join(" ", ort.getPlz(), ort.getName());
			club.setName(name);
			club.setExternalCompetitionSystemId(extId);
			club.setBillingAddress(join(", ", name, place));
			club.setComment(join(", ", place, isEmpty(schule.getTelefon()) ? null : "Tel. " + schule.getTelefon()));
		}

		private void setTeamPersons(Team team, Mannschaft mannschaft) throws PersistenceException {
			setUiInfo(team, TEAM_RESPONSIBLE_PERSON, personToString(mannschaft.getVl()));
			setUiInfo(team, TEAM_COACH, personToString(mannschaft.getmBetreuer()));
		}

		/** Sets the ui info of the object (deletes it for null). */
		private void setUiInfo(Team team, String key, String value) throws PersistenceException {
			List<UiInfo> present = ppi.getUiInfos(team.getId(), key);
			// With a value, the first stored entry is kept and any further ones are deleted; with
			// null, the loop starts at 0 and deletes all of them. For example, with 3 entries and
			// a value, entries 1 and 2 are removed and entry 0 gets the value.
			for (int i = value == null ? 0 : 1; i < present.size(); i++)
				ppi.removeDatabaseObject(present.get(i));
			if (value == null)
				return;
			if (present.isEmpty())
				ppi.storeDatabaseObject(new UiInfo(team, key, value, false));
			else
				present.get(0).setValue(value, false);
		}

		/**
		 * Brings the team's registrations to the portal's state, in the disciplines of its Wettkampf (and, in an age
		 * class whose participants start in every discipline, in all its single disciplines): for all its portal
		 * athletes and its team starters (OVERRIDE_EXISTING or new team), or only for its new athletes (KEEP_EXISTING
		 * and existing team). An active start puts the starter into the discipline list; a registration (with the
		 * registration result, if any) is kept for active and inactive starts.
		 */
		private void importRegistrations(ImportedTeam imported) throws PersistenceException, ApjRuntimeException {
			boolean allOfTeam = override || imported.isNew;
			Set<Athlete> athletesToSync = allOfTeam ? new HashSet<>(imported.athletes.values()) : imported.newAthletes;
			// Only an existing team under KEEP_EXISTING with no new athletes is skipped. With
			// allOfTeam, an empty athlete set still syncs the team starters.
			if (athletesToSync.isEmpty() && !allOfTeam)
				return;
			String wkExtId = mapExternalId(imported.wettkampfId);
			boolean allRegistered = imported.ageClass.isAllParticipantsAreRegisteredAutomatically();

			Map<Disciplin, Map<Athlete, SingleStart>> wantedSingles = new LinkedHashMap<>();
			Map<Disciplin, Map<Integer, TeamStart>> wantedTeamStarters = new LinkedHashMap<>();
			for (Disciplin discipline : allDisciplines) {
				String extId = discipline.getExternalCompetitionSystemId();
				// The disciplines of this team's Wettkampf are selected by the "wk:" prefix of
				// their external id, for both single and team results.
				if (extId != null && extId.startsWith(wkExtId + ":")) {
					if (discipline.isTeamResult())
						wantedTeamStarters.put(discipline, new LinkedHashMap<>());
					else
						wantedSingles.put(discipline, new LinkedHashMap<>());
				} else if (allRegistered && !discipline.isTeamResult() && imported.ageClass.equals(discipline.getAgeClass())) {
					wantedSingles.put(discipline, new LinkedHashMap<>());
				}
			}

			List<DisziplinStart> starts = imported.mannschaft.getDisziplinStarts() == null ? Collections.emptyList() : imported.mannschaft.getDisziplinStarts();
			for (DisziplinStart start : starts) {
				Disciplin discipline = disciplines.get(getExtDiscId(wkExtId, mapExternalId(start.getDisziplinId())));
				if (discipline == null || start.getStarter() == null)
					continue; // a discipline the competition does not have (e.g. made by the wizard without external ids)
				if (discipline.isTeamResult()) {
					Map<Integer, TeamStart> teamStarters = wantedTeamStarters.get(discipline);
					for (Starter starter : start.getStarter()) {
						// An inactive team starter is dropped entirely, with no slot and no
						// registration, unlike an inactive single start. aktiverStarter null
						// counts as active.
						if (Boolean.FALSE.equals(starter.getAktiverStarter()))
							continue;
						List<Athlete> lineUp = new ArrayList<>();
						if (starter.getTeilnehmerIds() != null) {
							for (Long participantId : starter.getTeilnehmerIds()) {
								Athlete athlete = imported.athletes.get(participantId);
								if (athlete != null)
									lineUp.add(athlete);
							}
						}
						// Team starters are numbered 1, 2, … in the order of their active starters
						// within one discipline; two active starters get indexes 1 and 2. The
						// registration result is parsed from Meldeleistung.
						teamStarters.put(teamStarters.size() + 1, new TeamStart(lineUp, parseRegistrationResult(starter.getMeldeleistung())));
					}
				} else {
					Map<Athlete, SingleStart> singles = wantedSingles.get(discipline);
					for (Starter starter : start.getStarter()) {
						if (starter.getTeilnehmerIds() == null)
							continue;
						// One SingleStart is shared by every athlete of the starter. Because of
						// putIfAbsent, the first start given for an athlete in a discipline wins.
						SingleStart single = new SingleStart(!Boolean.FALSE.equals(starter.getAktiverStarter()), parseRegistrationResult(starter.getMeldeleistung()));
						for (Long participantId : starter.getTeilnehmerIds()) {
							Athlete athlete = imported.athletes.get(participantId);
							if (athlete != null)
								singles.putIfAbsent(athlete, single);
						}
					}
				}
			}
			// With automatic registration, each athlete being synced gets an active start without
			// a result in every single discipline where the portal gave none. An explicit inactive
			// start is kept.
			if (allRegistered) {
				for (Map<Athlete, SingleStart> singles : wantedSingles.values()) {
					for (Athlete athlete : athletesToSync)
						singles.putIfAbsent(athlete, new SingleStart(true, null));
				}
			}

			for (Map.Entry<Disciplin, Map<Athlete, SingleStart>> entry : wantedSingles.entrySet())
				importSingleStarts(imported.team, entry.getKey(), athletesToSync, entry.getValue());
			// Team starters are synced only with allOfTeam, so under KEEP_EXISTING an existing
			// team's relay slots and team registrations stay as they are.
			if (allOfTeam) {
				for (Map.Entry<Disciplin, Map<Integer, TeamStart>> entry : wantedTeamStarters.entrySet())
					importTeamStarts(imported.team, entry.getKey(), entry.getValue());
			}
		}

		private void importSingleStarts(Team team, Disciplin discipline, Set<Athlete> athletesToSync, Map<Athlete, SingleStart> wanted)
				throws PersistenceException {
			// The athletes listed in the discipline across all teams; only the synced athletes are
			// checked against this set.
			Set<AbstractAthlete> listed = new HashSet<>();
			for (DisciplinListItem item : ppi.getDisciplinListItems(discipline, null))
				listed.add(item.getAbstractAthlete());
			Map<Athlete, AthleteRegistration> registrations = new HashMap<>();
			for (StarterRegistration registration : ppi.getRegistrations(discipline)) {
				if (registration instanceof AthleteRegistration)
					registrations.put(((AthleteRegistration) registration).getAthlete(), (AthleteRegistration) registration);
			}
			for (Athlete athlete : athletesToSync) {
				SingleStart start = wanted.get(athlete);
				// No wanted start, or an inactive one, means the athlete must not be in the list.
				boolean active = start != null && start.active;
				if (active && !listed.contains(athlete))
					addSlot(athlete, null, discipline, team);
				else if (!active && listed.contains(athlete))
					ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(athlete, null, athlete.getSquad(), false, discipline, false);
				AthleteRegistration registration = registrations.get(athlete);
				// No start removes the registration. Any start, active or inactive, creates or
				// updates it with the start's result, which may be null. Registrations of athletes
				// outside athletesToSync are left alone.
				if (start == null) {
					if (registration != null)
						ppi.removeDatabaseObject(registration);
				} else if (registration == null) {
					ppi.storeDatabaseObject(new AthleteRegistration(discipline, athlete, start.registrationResult));
				} else {
					registration.setRegistrationResult(start.registrationResult);
				}
			}
		}

		/** Team starters (relays) by starter index: slot with line-up, and registration with registration result. */
		private void importTeamStarts(Team team, Disciplin discipline, Map<Integer, TeamStart> wanted) throws PersistenceException {
			Map<Integer, DiscListTeamMapper> slots = new HashMap<>();
			List<DisciplinListItem> withoutIndex = new ArrayList<>();
			for (DisciplinListItem item : ppi.getDisciplinListItems(discipline, null)) {
				// Only this team's slots are considered; other teams' items in the discipline are
				// ignored.
				if (!team.equals(item.getAbstractAthlete()))
					continue;
				if (item.getStarterIndex() == null)
					withoutIndex.add(item);
				else
					slots.put(item.getStarterIndex(), (DiscListTeamMapper) item.getMapper());
			}
			// The keys are copied so that slots can be removed while looping. Existing indexes 1,
			// 2 and 3 with wanted indexes 1 and 2 remove only slot 3.
			for (Integer starterIndex : new ArrayList<>(slots.keySet())) {
				if (!wanted.containsKey(starterIndex)) {
					ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(team, starterIndex, team.getSquad(), false, discipline, false);
					slots.remove(starterIndex);
				}
			}
			for (Map.Entry<Integer, TeamStart> start : wanted.entrySet()) {
				DiscListTeamMapper slot = slots.get(start.getKey());
				// A slot without an index is reused before a new one is created, so the team keeps
				// its heat and position.
				if (slot == null && !withoutIndex.isEmpty()) {
					// a slot the team got without starter index (e.g. from its squad) becomes this starter
					slot = (DiscListTeamMapper) withoutIndex.remove(0).getMapper();
					slot.setStarterIndex(start.getKey());
				}
				if (slot == null)
					slot = (DiscListTeamMapper) addSlot(team, start.getKey(), discipline, team).getMapper();
				// The portal line-up replaces the slot's assigned athletes for existing, reused
				// and new slots alike.
				slot.setAssignedAthletes(start.getValue().lineUp);
			}
			// Slots without an index that no starter took are deleted.
			for (DisciplinListItem item : withoutIndex) {
				ppi.removeDisciplinList(item);
				discipline.setChangedSinceAutoDistribution();
			}

			Map<Integer, TeamRegistration> registrations = new HashMap<>();
			for (StarterRegistration registration : ppi.getRegistrations(discipline)) {
				if (registration instanceof TeamRegistration && team.equals(((TeamRegistration) registration).getTeam())) {
					TeamRegistration teamRegistration = (TeamRegistration) registration;
					// For each wanted index the first team registration is kept; duplicates and
					// registrations for unwanted indexes are deleted.
					if (wanted.containsKey(teamRegistration.getSubTeamIndex()) && !registrations.containsKey(teamRegistration.getSubTeamIndex()))
						registrations.put(teamRegistration.getSubTeamIndex(), teamRegistration);
					else
						ppi.removeDatabaseObject(teamRegistration);
				}
			}
			for (Map.Entry<Integer, TeamStart> start : wanted.entrySet()) {
				TeamRegistration registration = registrations.get(start.getKey());
				if (registration == null)
					ppi.storeDatabaseObject(new TeamRegistration(discipline, team, start.getKey(), start.getValue().registrationResult));
				else
					registration.setRegistrationResult(start.getValue().registrationResult);
			}
		}

		/** A new slot for the starter at the end of the lowest heat that holds a starter of the team, else of its squad, else heat 1. */
		private DisciplinListItem addSlot(AbstractAthlete starter, Integer starterIndex, Disciplin discipline, Team team) throws PersistenceException {
			int teamHeat = Integer.MAX_VALUE;
			int squadHeat = Integer.MAX_VALUE;
			Squad squad = team.getSquad();
			List<DisciplinListItem> items = ppi.getDisciplinListItems(discipline, null);
			for (DisciplinListItem item : items) {
				AbstractAthlete listed = item.getAbstractAthlete();
				// Empty slots and heats of 0 or below do not count when choosing a heat.
				if (listed == null || item.getHeatNo() <= 0)
					continue;
				if (team.equals(listed.getTeam()))
					teamHeat = Math.min(teamHeat, item.getHeatNo());
				if (squad != null && squad.equals(listed.getSquad()))
					squadHeat = Math.min(squadHeat, item.getHeatNo());
			}
			// For example, if the team has starters in heats 3 and 5, heat 3 is chosen. With none,
			// but squad starters in heat 2, heat 2 is chosen. Otherwise heat 1 is used.
			int heat = teamHeat != Integer.MAX_VALUE ? teamHeat : squadHeat != Integer.MAX_VALUE ? squadHeat : 1;
			int position = 1;
			for (DisciplinListItem item : items) {
				// The new slot goes after the highest position in that heat; positions 1, 2 and 4
				// give 5, and an empty heat gives 1.
				if (item.getHeatNo() == heat && item.getPosInHeat() >= position)
					position = item.getPosInHeat() + 1;
			}
			DisciplinListItem item = ppi.createDisciplinList(starter, discipline, heat, position, starterIndex);
			discipline.setChangedSinceAutoDistribution();
			return item;
		}

		private void progress(String message) {
			ClientTransactionImpl transaction = ppi.getCurrentTransaction();
			// Nothing is reported when there are no teams or no current transaction.
			if (progressStep == 0 || transaction == null)
				return;
			// addProgress returns the accumulated fraction, which is sent to the subscriber named
			// by the transaction's progress reference, if there is one.
			double fraction = transaction.addProgress(progressStep, null);
			ProgressReferenceType reference = transaction.getProgressReference();
			if (reference != null)
				WebSocketProgressChange.notifySubscribers(reference.getClientId(), reference.getClientRef(), fraction, message);
		}
	}

	/** A registration result ("Meldeleistung") in seconds or metres: "12.34", "12,34", "1:58.30"; null if none or unreadable. */
	private static Double parseRegistrationResult(String value) {
		if (isEmpty(value))
			return null;
		try {
			double result = 0;
			// A comma counts as a decimal point, and each colon multiplies what came before by 60.
			// "1:58.30" gives 60 + 58.30 = 118.3, "1:02:03" gives (60 + 2) × 60 + 3 = 3723, and
			// "12,34" gives 12.34.
			for (String part : value.trim().replace(',', '.').split(":"))
				result = result * 60 + Double.parseDouble(part);
			return result;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** "JTFO_&lt;n&gt;" for an external id of that form or a plain number (which CompetitionImportLogic.parseJTFOId also reads), else null. */
	private static String normalizeExternalId(String extId) {
		if (extId == null)
			return null;
		if (extId.startsWith(JTFO_ID_PREFIX))
			return extId;
		// "123" gives "JTFO_123"; any other form, such as "ABC", gives null, so that object is not
		// treated as a portal object.
		return extId.matches("\\d+") ? JTFO_ID_PREFIX + extId : null;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Empty parts are skipped and the others trimmed; join(", ", "A", null, " B ") gives "A, B",
	 * and all-empty input gives null rather than "".
	 */
	private static String join(String separator, String... parts) {
		StringBuilder result = new StringBuilder();
		for (String part : parts) {
			if (isEmpty(part))
				continue;
			if (result.length() > 0)
				result.append(separator);
			result.append(part.trim());
		}
		return result.length() == 0 ? null : result.toString();
	}
}
