/*
 * Imports a registration document in the 0.7 schema into a competition. The XML string is
 * validated against an XSD read from the servlet context, unmarshalled into a Registration, and
 * each Kila entry becomes a team, matched by age class and name or created. Age classes, clubs,
 * teams and athletes of the competition are loaded once and passed down as working collections.
 * Matched teams and athletes are removed from them, so whatever athletes remain at the end were
 * absent from the import and are deleted if they carry an external id. Most steps first call
 * checkTransaction(true) on the persistence provider.
 */
package de.daltalix.interfaces.ladv;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.APJExternalParticipantImportInterface;
import de.daltalix.interfaces.SchemaValidator;
import de.daltalix.interfaces.ladv.v07.jaxb.AgeCode;
import de.daltalix.interfaces.ladv.v07.jaxb.Kila;
import de.daltalix.interfaces.ladv.v07.jaxb.Participant;
import de.daltalix.interfaces.ladv.v07.jaxb.Registration;
import de.daltalix.interfaces.ladv.v07.jaxb.Sex;
import de.daltalix.junior.competitionmanagement.CompetitionManagementIntermediateLayer;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class ParticipantImportLADVSchema0_7 implements APJExternalParticipantImportInterface {

	/**
	 * Shared by all instances and threads; JAXB unmarshallers are not thread-safe, so every use is
	 * wrapped in a synchronized block.
	 */
	private static Unmarshaller unmarshaller;
	/**
	 * External id stored for athletes without a number; such an athlete can never match a number
	 * on a later import, so it is removed by the leftover clean-up then.
	 */
	private final static String LADV_NOTSPECIFIED = "LADV:notspecified";

	static {
		// A failure here surfaces as an ExceptionInInitializerError when the class is first
		// loaded, making the importer unusable.
		try {
			JAXBContext context = JAXBContext.newInstance(Registration.class);
			unmarshaller = context.createUnmarshaller();
		} catch (JAXBException e) {
			throw new RuntimeException("There was a problem creating a JAXBContext object for formatting the object to XML.", e);
		}
	}



	@Override
	public String getProviderTypeId() {
		return ParticipantsImportStreamFormatType.LADV_0_7.name();
	}

	@Override
	public void importStream(String stream, Competition competition, ServletContext context) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		try {
			// UTF-8 is a charset every Java platform must support, so the
			// UnsupportedEncodingException branch is not expected in practice.
			ByteArrayInputStream is = new ByteArrayInputStream(stream.getBytes("UTF-8"));
			// Validation yields a DOM document, which is unmarshalled directly instead of parsing
			// the text a second time.
			Document doc = SchemaValidator.validate(is, getXSDSources(context));

			Object importObj;
			synchronized (unmarshaller) {
				importObj = unmarshaller.unmarshal(doc);
			}
			if (importObj instanceof Registration) {
				Registration importParticipant = (Registration) importObj;
				importParticipants(importParticipant, competition);
			} else {
				throw new ApjRuntimeException(new RuntimeException("Invalid JAXB import object"));
			}
		} catch (JAXBException e) {
			throw new ApjRuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ApjRuntimeException(e);
		}
	}

	private void importParticipants(Registration importParticipants, Competition competition) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		List<AgeClass> existingAgeClasses = PersistenceProviderImpl.getInstance().getDatabaseObjects(AgeClass.class, competition);
		List<Club> existingClubs = PersistenceProviderImpl.getInstance().getDatabaseObjects(Club.class, competition);
		// Clubs whose data has not yet been refreshed from this import; getOrAddClub removes a
		// club on its first match so its name and id are copied only once.
		Set<Club> unmappedClubs = new HashSet<Club>();
		unmappedClubs.addAll(existingClubs);
		// Teams from every age class of the competition are pooled, because a team is matched by
		// both age class and name.
		List<Team> existingTeams = new ArrayList<>();
		for (AgeClass ageClass : existingAgeClasses) {
			existingTeams.addAll(PersistenceProviderImpl.getInstance().getTeamsOfAgeClass(ageClass));
		}
		List<Athlete> existingAthletes = PersistenceProviderImpl.getInstance().getDatabaseObjects(Athlete.class, competition);

		Registration.Kilas teams = importParticipants.getKilas();
		// Without Kilas no team is imported, yet the loop below still removes every athlete that
		// has an external id.
		if (teams != null) {
			importTeams(teams.getKila(), competition, existingAgeClasses, existingClubs, unmappedClubs, existingTeams, existingAthletes);
		}
		// athletes still in the list were not part of the import
		for (Athlete notMappedAthlete : existingAthletes) {
			// Athletes with a null external id are left untouched by the import.
			if (notMappedAthlete.getExternalCompetitionSystemId() != null) {
				CompetitionManagementIntermediateLayer.removeAthlete(notMappedAthlete, false, false, false, false);
			}
		}
	}

	private void importTeams(List<Kila> teams, Competition competition, List<AgeClass> existingAgeClasses, List<Club> existingClubs,
			Set<Club> unmappedClubs, List<Team> existingTeams, List<Athlete> existingAthletes) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		for (Kila kilaTeam : teams) {

			// Age classes created here are appended to the shared list, so later Kilas with the
			// same age code reuse them.
			AgeClass ageClass = getOrAddAgeClass(kilaTeam.getEvent().getAgecode(), existingAgeClasses, competition);
			importTeam(competition, existingClubs, unmappedClubs, existingTeams, existingAthletes, kilaTeam, ageClass);
		}
	}

	private void importTeam(Competition competition, List<Club> existingClubs, Set<Club> unmappedClubs, List<Team> existingTeams,
			List<Athlete> existingAthletes, Kila kilaTeam, AgeClass ageClass) throws PersistenceException, ApjRuntimeException {
		for (Iterator<Team> iterator = existingTeams.iterator(); iterator.hasNext();) {
			Team existingTeam = iterator.next();
			// Removing the matched team below means a second Kila with the same name and age class
			// in one import gets a newly created team.
			if (ageClass.equals(existingTeam.getAgeClass()) && kilaTeam.getName().equals(existingTeam.getName())) {
				setTeamData(ageClass, existingTeam, kilaTeam, existingClubs, unmappedClubs, existingAthletes, competition);
				iterator.remove();
				return;
			}
		}
		setTeamData(ageClass, PersistenceProviderImpl.getInstance().createTeam(kilaTeam.getName(), ageClass), kilaTeam, existingClubs, unmappedClubs, existingAthletes, competition);
	}

	private GenderType sexToGender(Sex sex) {
		switch (sex) {
		case M:
			return GenderType.MALE;
		case W:
			return GenderType.FEMALE;

		default:
			return GenderType.NOT_SPECIFIED;
		}
	}

	private AgeClass getOrAddAgeClass(AgeCode ageCode,
			List<AgeClass> existingAgeClasses, Competition competition)
			throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// For example TU_10 becomes "U10"; codes without a case fall back to the constant's
		// toString().
		String ageClassName = translateAgeClass(ageCode);
		for (AgeClass existingAgeClass : existingAgeClasses) {
			if (existingAgeClass.getName().equals(ageClassName)) {
				return existingAgeClass;
			}
		}
		AgeClass ageClass = PersistenceProviderImpl.getInstance().createAgeClass(ageClassName, competition);
		// Appended so the next lookup in this import finds it instead of creating a duplicate.
		existingAgeClasses.add(ageClass);
		return ageClass;
	}

	private String translateAgeClass(AgeCode ageCode) {
		switch (ageCode) {
		case TU_8:
			return "U08";
		case TU_10:
			return "U10";
		case TU_12:
			return "U12";

		default:
			return ageCode.toString();
		}
	}

	private Club getOrAddClub(de.daltalix.interfaces.ladv.v07.jaxb.Club billingClub, List<Club> existingClubs, Set<Club> unmappedClubs, Competition competition) throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// An entry without a club yields null, which callers store as the billing club or athlete
		// club.
		if (billingClub == null) {
			return null;
		}
		for (Iterator<Club> iterator = existingClubs.iterator(); iterator.hasNext();) {
			Club club = iterator.next();
			if (billingClub.getName().equals(club.getName())) {
				// Only the first match in an import refreshes the club's data; later matches just
				// return it.
				if (unmappedClubs.remove(club)) {
					setClubData(club, billingClub);
				}
				return club;
			}

		}
		// New clubs are never in unmappedClubs, so their data is written here once and not again.
		Club newClub = PersistenceProviderImpl.getInstance().createClub(billingClub.getName(), "", "", competition);
		existingClubs.add(newClub);
		setClubData(newClub, billingClub);
		return newClub;
	}

	private Source[] getXSDSources(ServletContext context) {
		List<Source> sources = new ArrayList<Source>();
		sources.add(new StreamSource(context.getResourceAsStream("/WEB-INF/LADVExchange/registration-0.7.xsd")));
		Source[] result = new Source[sources.size()];
		return sources.toArray(result);
	}


	private void setTeamData(AgeClass internalAgeClass, Team internalTeam,
			Kila team, List<Club> existingClubs,
			Set<Club> unmappedClubs, List<Athlete> existingAthletes, Competition competition)
					throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// A null team is skipped entirely, leaving its participants unimported.
		if (internalTeam != null) {
			internalTeam.setName(team.getName());
			internalTeam.setExternalCompetitionSystemId(team.getId());
			// Resolved before the athlete loop but assigned only after it, at the end of this
			// method.
			Club billingClub = getOrAddClub(team.getClub(), existingClubs, unmappedClubs, competition);

			Squad squad = internalTeam.getSquad();
			if (squad != null) {
				AgeClass squadAgeClass = squad.getAgeClass();
				// For example a team whose squad belongs to U10 cannot be moved to U12; the
				// exception is thrown before any athlete of this Kila is imported.
				if (squadAgeClass != null && (!squadAgeClass.equals(internalAgeClass))) {
					throw new PersistenceException(KnownExceptions.TEAM_SQUAD_AGECLASS_MISMATCH_WARNING);
				}

			}
			internalTeam.setAgeClass(internalAgeClass);
			for (Participant part : team.getParticipant()) {
				de.daltalix.interfaces.ladv.v07.jaxb.Athlete athlete = part.getAthlete();
				importAthlete(internalTeam, athlete, existingClubs, unmappedClubs, existingAthletes, competition);
			}
			internalTeam.setBillingClub(billingClub);
		}
	}

	private void importAthlete(Team internalTeam,
			de.daltalix.interfaces.ladv.v07.jaxb.Athlete athlete,
			List<Club> existingClubs, Set<Club> unmappedClubs,
			List<Athlete> existingAthletes, Competition competition) throws ApjRuntimeException, PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// Athletes without a number are never matched and always get a new record.
		if (athlete.getNumber() != null) {
			for (Iterator<Athlete> iterator = existingAthletes.iterator(); iterator.hasNext();) {
				Athlete existingAthlete = iterator.next();
				// The number is compared as text, e.g. 1234 matches the external id "1234".
				if (athlete.getNumber().toString().equals(existingAthlete.getExternalCompetitionSystemId())) {
					setAthleteData(existingAthlete, athlete, internalTeam, existingClubs, unmappedClubs, existingAthletes, competition);
					// Removal marks the athlete as imported, so the final clean-up keeps it; a
					// repeated number later in the same import creates a new athlete.
					iterator.remove();
					return;
				}
			}
		}
		// Names start empty and are filled by setAthleteData right after.
		Athlete internalAthlete = PersistenceProviderImpl.getInstance().createAthlete("", "", competition, null, null);
		setAthleteData(internalAthlete, athlete, internalTeam, existingClubs, unmappedClubs, existingAthletes, competition);
	}

	private void setAthleteData(Athlete internalAthlete,
			de.daltalix.interfaces.ladv.v07.jaxb.Athlete athlete,
			Team team, List<Club> existingClubs, Set<Club> unmappedClubs, List<Athlete> existingAthletes, Competition competition)
					throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		internalAthlete.setForeName(athlete.getForename());
		internalAthlete.setSurName(athlete.getLastname());
		Integer athNumber = athlete.getNumber();
		if (athNumber != null) {
			internalAthlete.setExternalCompetitionSystemId(athNumber.toString());
		} else {
			internalAthlete.setExternalCompetitionSystemId(LADV_NOTSPECIFIED);
		}
		// Club lookup shares the working lists with the team lookup, so a club named in both
		// places resolves to the same record.
		Club billingClub = getOrAddClub(athlete.getClub(), existingClubs, unmappedClubs, competition);
		internalAthlete.setClub(billingClub);
		internalAthlete.setTeam(team, false);
		internalAthlete.setYearOfBirth(athlete.getYearofbirth());
		internalAthlete.setGender(sexToGender(athlete.getSex()));
	}

	private void setClubData(Club club,
			de.daltalix.interfaces.ladv.v07.jaxb.Club billingClub) throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		club.setName(billingClub.getName());
		club.setExternalCompetitionSystemId(billingClub.getId());

	}

}
