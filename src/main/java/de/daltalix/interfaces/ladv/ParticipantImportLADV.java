/*
 * Imports a participant list in the LADV XML exchange format into one competition. The string is
 * checked against two XSD schemas from the web application, unmarshalled with a shared JAXB
 * unmarshaller, and then walked from age class to team to athlete, resolving clubs along the way.
 * Age classes are matched by name; teams, athletes and clubs are matched by their LADV id stored
 * as the external id. Matched objects are updated and taken out of working lists loaded once per
 * import and passed through every helper. Whatever is left in those lists afterwards was not in
 * the stream and is removed if it has an external id.
 */
package de.daltalix.interfaces.ladv;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.APJExternalParticipantImportInterface;
import de.daltalix.interfaces.SchemaValidator;
import de.daltalix.interfaces.ladv.jaxb.ImportAgeClassType;
import de.daltalix.interfaces.ladv.jaxb.ImportAthleteType;
import de.daltalix.interfaces.ladv.jaxb.ImportClubType;
import de.daltalix.interfaces.ladv.jaxb.ImportCompetitionType;
import de.daltalix.interfaces.ladv.jaxb.ImportParticipants;
import de.daltalix.interfaces.ladv.jaxb.ImportTeamType;
import de.daltalix.interfaces.ladv.jaxb.MetaDataType;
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

public class ParticipantImportLADV implements APJExternalParticipantImportInterface{

	/**
	 * One unmarshaller is shared by all instances and threads; JAXB unmarshallers are not
	 * thread-safe, so every use is wrapped in a synchronized block on this object.
	 */
	private static Unmarshaller unmarshaller;
	
	static{
        try {
			JAXBContext context = JAXBContext.newInstance(ImportParticipants.class);
			unmarshaller = context.createUnmarshaller();
        } catch (JAXBException e) {
        	// Failing here makes class initialization fail, so the class cannot be used at all.
        	throw new RuntimeException("There was a problem creating a JAXBContext object for formatting the object to XML.", e);
        } 
	}
	
	/**
	 * Use this method to decode input stream and modify the Object structure is accordance with that stream.
	 * Note for import implementations: only one competition can be imported at a time. If you incoming object tries to 
	 * load more than one competitions, throw an ApjRuntimeException
	 * @param stream the input stream (e.g. XML)
	 * @param competition that perform the import itself. All imported data in the format should be imported with this competition
	 *  The import method must guarantee that no data from other competitions is modified in the data base 
	 * @throws PersistenceException
	 * @throws ApjRuntimeException if the format is either invalid or if the exchange format is broken (e.g. references to non-existing objects)
	 */
	@Override
	public void importStream(String stream, Competition competition, ServletContext context)
			throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl persistenceProvider = PersistenceProviderImpl.getInstance();
		persistenceProvider.checkTransaction(true);
		try {
			// Java always supports UTF-8, so the UnsupportedEncodingException catch below exists
			// only because getBytes declares it.
			ByteArrayInputStream is = new ByteArrayInputStream(stream.getBytes("UTF-8"));
			// The validated DOM, not the raw bytes, is unmarshalled, so only schema-checked
			// content reaches the mapping code.
			Document doc = SchemaValidator.validate(is, getXSDSources(context));
			Object importObj;
			synchronized (unmarshaller) {
				importObj = unmarshaller.unmarshal(doc);
			}
			// Any root object other than ImportParticipants is rejected rather than ignored.
			if (importObj instanceof ImportParticipants){
				
				ImportParticipants importParticipant = (ImportParticipants) importObj;
				importParticipants(importParticipant, competition);
			}else{
				throw new ApjRuntimeException(new RuntimeException("Invalid JAXB import object"));
			}
		} catch (JAXBException e) {
			throw new ApjRuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ApjRuntimeException(e);
		}
	}
	
	/**
	 * Builds new StreamSources on each call because a source over a resource stream can be read
	 * only once; BusinessObjects.xsd is listed before the interface schema.
	 */
	private Source[] getXSDSources(ServletContext context) {
		List<Source> sources = new ArrayList<Source>();
		sources.add(new StreamSource(context.getResourceAsStream("/WEB-INF/LADVExchange/BusinessObjects.xsd")));
		sources.add(new StreamSource(context.getResourceAsStream("/WEB-INF/LADVExchange/LADV_APJ_Interface.xsd")));
		Source[] result = new Source[sources.size()];
		return sources.toArray(result);
	}
	
	// meta data is not synchronized
	private void syncMeta(List<MetaDataType> metaData, Competition competition){
	}

	/**
	 * Main method of the participant import.
	 * @param importParts
	 * @param competition
	 * @throws PersistenceException
	 * @throws ApjRuntimeException 
	 */
	private void importParticipants(ImportParticipants importParts, Competition competition) throws PersistenceException, ApjRuntimeException {
		ImportCompetitionType competitionToImport = importParts.getCompetitionToImport();
		// The competition's external id is overwritten with the LADV id from the stream on every
		// import.
		competition.setExternalCompetitionSystemId(competitionToImport.getCompetition().getLADVID());
		syncMeta(competitionToImport.getCompetition().getMetaData(), competition);
		
		List<AgeClass> ageClasses = PersistenceProviderImpl.getInstance().getDatabaseObjects(AgeClass.class, competition);
		//clubs still left in unmappedClubs after the import are removed
		List<Club> existingClubs = PersistenceProviderImpl.getInstance().getDatabaseObjects(Club.class, competition);
		// A separate set, because existingClubs grows as new clubs are created, while
		// unmappedClubs only shrinks as clubs are met in the stream.
		Set<Club> unmappedClubs = new HashSet<Club>();
		unmappedClubs.addAll(existingClubs);
		
		// Only teams that belong to one of this competition's age classes are candidates for
		// matching or removal.
		List<Team> existingTeams = new ArrayList<Team>();
		for (AgeClass ageClass : ageClasses) {
			existingTeams.addAll(PersistenceProviderImpl.getInstance().getTeamsOfAgeClass(ageClass));
		}
		
		List<Athlete> existingAthletes = PersistenceProviderImpl.getInstance().getDatabaseObjects(Athlete.class, competition);
		
		// Age classes that are missing from the stream are never removed; only athletes, teams and
		// clubs are cleaned up below.
		for (ImportAgeClassType ac : competitionToImport.getAgeClass()) {
			importAgeClass(ac, competition, ageClasses, existingTeams, existingClubs, unmappedClubs, existingAthletes);
		}
		
		// Removal runs athletes first, then teams, then clubs, so each object goes after the
		// objects that refer to it: athletes point at teams and clubs, and teams point at billing
		// clubs.
		for (Athlete notMappedAthlete : existingAthletes) {
			if (notMappedAthlete.getExternalCompetitionSystemId()!=null){//check to not remove non external objects
				CompetitionManagementIntermediateLayer.removeAthlete(notMappedAthlete,false,false,false,false);
			}
		}
		
		for (Team notMappedTeam : existingTeams) {
			if (notMappedTeam.getExternalCompetitionSystemId()!=null){
				CompetitionManagementIntermediateLayer.removeTeam(notMappedTeam,false,false,false,false,false);
			}
		}
		
		for (Club notMappedClub : unmappedClubs) {
			if (notMappedClub.getExternalCompetitionSystemId()!=null){
				CompetitionManagementIntermediateLayer.removeClub(notMappedClub,false,false);
			}
		}
	}

	/**
	 * Matches on the age class name; the first existing class whose name equals the stream's name
	 * value is updated, otherwise a new class is created. A new class is not added to
	 * existingAgeClasses.
	 */
	private void importAgeClass(ImportAgeClassType ac, Competition competition, List<AgeClass> existingAgeClasses, 
			List<Team> existingTeams, List<Club> existingClubs, Set<Club> unmappedClubs, List<Athlete> existingAthletes) throws PersistenceException, ApjRuntimeException {
		for (AgeClass existingAgeClass : existingAgeClasses) {
			if (existingAgeClass.getName().equals(ac.getAgeClass().getName().value())){
				setAgeClassData(existingAgeClass, ac, existingTeams, existingClubs, unmappedClubs, existingAthletes, competition);
				return;
			}
		}
		setAgeClassData(PersistenceProviderImpl.getInstance().createAgeClass(ac.getAgeClass().getName().value(), competition), ac, existingTeams, 
				existingClubs, unmappedClubs, existingAthletes, competition);
	}
	
	/**
	 * Set the data extract from ac to the internal AgeClass. This method can be applied for existing AgeClasses
	 * @param internalAgeClass
	 * @param ac
	 * @param existingTeams
	 * @param existingClubs
	 * @param unmappedClubs
	 * @param existingAthletes
	 * @throws PersistenceException
	 * @throws ApjRuntimeException
	 */
	private void setAgeClassData(AgeClass internalAgeClass, ImportAgeClassType ac, 
			List<Team> existingTeams, List<Club> existingClubs, Set<Club> unmappedClubs, List<Athlete> existingAthletes, Competition competition) throws PersistenceException, ApjRuntimeException {
		// The external id is overwritten even when the stream gives none.
		internalAgeClass.setExternalCompetitionSystemId(ac.getAgeClass().getLADVID());
		
		Boolean mixedTeamsRequired = ac.getAgeClass().isMixedTeamsRequired();
		if (mixedTeamsRequired!=null){
			// true gives a minimum of one member per gender and false gives zero; a missing value
			// leaves the stored minimum unchanged.
			internalAgeClass.setMinMembersPerGender(mixedTeamsRequired?1:0);
		}
		
		// The min and max team sizes also keep their stored values when absent from the stream.
		Integer minTeamMembers = ac.getAgeClass().getMinTeamMembers();
		if (minTeamMembers!=null){
			internalAgeClass.setMinTeamMembers(minTeamMembers);
		}
		
		Integer maxTeamMembers = ac.getAgeClass().getMaxTeamMembers();
		if (maxTeamMembers!=null){
			internalAgeClass.setMaxTeamMembers(maxTeamMembers);
		}
		
		for (ImportTeamType team : ac.getTeam()) {
			importTeam(team, internalAgeClass, existingTeams, existingClubs, unmappedClubs, existingAthletes, competition);
		}
	}
	
	/**
	 * Either updated an existing team or creates a new one
	 * @param team
	 * @param internalAgeClass
	 * @param existingTeams
	 * @throws PersistenceException
	 * @throws ApjRuntimeException
	 */
	private void importTeam(ImportTeamType team, AgeClass internalAgeClass, List<Team> existingTeams, List<Club> existingClubs, Set<Club> unmappedClubs,  
			List<Athlete> existingAthletes, Competition competition) throws PersistenceException, ApjRuntimeException {
		// Handles three cases: a LADV id that matches an existing team (update), team data with no
		// id or an unknown id (create), and no team data (athletes only).
		if(team.getTeam()!=null){
			if (team.getTeam().getLADVID()!=null){
				// A matched team is removed from existingTeams, so it is not deleted at the end
				// and cannot be matched a second time.
				for (Iterator<Team> iterator = existingTeams.iterator(); iterator.hasNext();) {
					Team existingTeam = iterator.next();
					if (team.getTeam().getLADVID().equals(existingTeam.getExternalCompetitionSystemId())){
						setTeamData(internalAgeClass, existingTeam, team, existingClubs, unmappedClubs, existingAthletes, competition);
						iterator.remove();
						return;
					}
				}
			}
			
			//did not return means: no LADV-ID or LADV-ID that does not match an existing team -> create a new one
			setTeamData(internalAgeClass, PersistenceProviderImpl.getInstance().createTeam(team.getTeam().getName(), internalAgeClass), team, existingClubs, unmappedClubs, existingAthletes, competition);
		}else{
			//no team data: only the athletes are imported, without a team
			setTeamData(internalAgeClass, null, team, existingClubs, unmappedClubs, existingAthletes, competition);
		}
		
	}

	private void setTeamData(AgeClass internalAgeClass, Team internalTeam, ImportTeamType team, 
			List<Club> existingClubs, Set<Club> unmappedClubs, List<Athlete> existingAthletes, Competition competition) throws PersistenceException, ApjRuntimeException {
		if (internalTeam!=null){
			internalTeam.setName(team.getTeam().getName());
			internalTeam.setExternalCompetitionSystemId(team.getTeam().getLADVID());
			
			// With no billing club in the stream, getOrCreateClub returns null and the team's
			// billing club is cleared.
			Club billingClub = getOrCreateClub(team.getBillingClub(), existingClubs, unmappedClubs, competition);
			internalTeam.setBillingClub(billingClub);
			
			Squad squad = internalTeam.getSquad();
			if (squad != null) {
				AgeClass squadAgeClass = squad.getAgeClass();
				// When this throws, the name, external id and billing club are already set, but
				// the age class is still the old one.
				if (squadAgeClass != null && !squadAgeClass.equals(internalAgeClass)) {
					throw new PersistenceException(KnownExceptions.TEAM_SQUAD_AGECLASS_MISMATCH_WARNING);
				}
			}
			
			internalTeam.setAgeClass(internalAgeClass);
		}
		
		// internalTeam may be null here, in which case each athlete is imported with no team.
		for (ImportAthleteType athlete : team.getAthlete()) {
			importAthlete(internalTeam, athlete, existingClubs, unmappedClubs, existingAthletes, competition);
		}	
	}

	private void importAthlete(Team internalTeam, ImportAthleteType athlete, List<Club> existingClubs, Set<Club> unmappedClubs, List<Athlete> existingAthletes, Competition competition) throws PersistenceException, ApjRuntimeException {
		// An athlete without a LADV id is never matched, so every import creates that athlete
		// again.
		if (athlete.getAthlete().getLADVID()!=null){
			for (Iterator<Athlete> iterator = existingAthletes.iterator(); iterator.hasNext();) {
				Athlete existingAthlete = iterator.next();
				if (athlete.getAthlete().getLADVID().equals(existingAthlete.getExternalCompetitionSystemId())){
					setAthleteData(existingAthlete, athlete, internalTeam, existingClubs, unmappedClubs, existingAthletes, competition);
					// Removing the matched athlete keeps it from the removal pass in
					// importParticipants.
					iterator.remove();
					return;
				}
			}
		}
		
		// The new athlete gets empty name fields, which setAthleteData overwrites straight away
		// from the stream.
		setAthleteData(PersistenceProviderImpl.getInstance().createAthlete("", "", competition, null, null), athlete, internalTeam, existingClubs, unmappedClubs, existingAthletes, competition);
	}

	private void setAthleteData(Athlete internalAthlete, ImportAthleteType athlete, Team team, List<Club> existingClubs, Set<Club> unmappedClubs, List<Athlete> existingAthletes, Competition competition) throws PersistenceException, ApjRuntimeException {
		internalAthlete.setForeName(athlete.getAthlete().getName().getGivenName());
		internalAthlete.setSurName(athlete.getAthlete().getName().getSurName());
		internalAthlete.setExternalCompetitionSystemId(athlete.getAthlete().getLADVID());
		// A missing club in the stream clears the athlete's club.
		Club billingClub = getOrCreateClub(athlete.getClub(), existingClubs, unmappedClubs, competition);
		internalAthlete.setClub(billingClub);
		internalAthlete.setTeam(team, false);
		internalAthlete.setYearOfBirth(athlete.getAthlete().getYearOfBirth());
		
		// A null gender makes this switch throw NullPointerException; any value other than MALE or
		// FEMALE maps to NOT_SPECIFIED.
		switch(athlete.getAthlete().getGender()){
			case MALE : internalAthlete.setGender(GenderType.MALE); break;
			case FEMALE : internalAthlete.setGender(GenderType.FEMALE); break;
			default : internalAthlete.setGender(GenderType.NOT_SPECIFIED);
		}
		
	}

	/**
	 * Returns the club for a stream reference, creating it when no match exists. A club matched by
	 * LADV id is updated only on its first reference in this import, the one that removes it from
	 * unmappedClubs. For example, if two athletes name club X, the first call updates X and the
	 * second returns X unchanged.
	 */
	private Club getOrCreateClub(ImportClubType billingClub, List<Club> existingClubs, Set<Club> unmappedClubs, Competition competition) throws PersistenceException {
		if(billingClub==null){
			return null;
		}
		
		if (billingClub.getClub().getLADVID()!=null){
			for (Iterator<Club> iterator = existingClubs.iterator(); iterator.hasNext();) {
				Club club = iterator.next();
				if (billingClub.getClub().getLADVID().equals(club.getExternalCompetitionSystemId())){
					// Clubs created during this import are never in unmappedClubs, so later
					// references return them without rewriting them and the final removal pass
					// never sees them.
					if(unmappedClubs.remove(club)){
						//has to be an unmapped club in order to be updated
						setClubData(club, billingClub);
					}
					return club;
				}
			}
		} else {
			// a club without LADV id is the one of the same name that an earlier reference created
			for (Club club : existingClubs) {
				// Without an id, any existing club that has no external id and the same name is
				// reused, including one that was created manually.
				if (club.getExternalCompetitionSystemId() == null && club.getName().equals(billingClub.getClub().getName())) {
					return club;
				}
			}
		}
	
		// Also reached when a LADV id is given but no existing club carries it.
		Club newClub = PersistenceProviderImpl.getInstance().createClub(billingClub.getClub().getName(),  "", "", competition);
		// Adding the new club to existingClubs lets later references in the same stream find it
		// instead of creating a duplicate.
		existingClubs.add(newClub); 
		setClubData(newClub, billingClub);
		return newClub;
	}

	/**
	 * Overwrites name, external id and billing address, including with null values from the
	 * stream.
	 */
	private void setClubData(Club club, ImportClubType billingClub) throws PersistenceException {
		club.setName(billingClub.getClub().getName());
		club.setExternalCompetitionSystemId(billingClub.getClub().getLADVID());
		club.setBillingAddress(billingClub.getClub().getBillingAddress());
	}

	@Override
	public String getProviderTypeId() {
		// The provider id is the name of the LADV enum constant.
		return ParticipantsImportStreamFormatType.LADV.name();
	}
}
