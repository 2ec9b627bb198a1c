/*
 * Holds an athlete as a JPA entity that can also be marshalled to XML. It links the athlete to a
 * competition, an optional team and an optional club, and the public constructor draws a barcode
 * from the competition. setTeam moves the athlete between teams and reports the change to the old
 * and new squads. getSoapType builds the web-service view, including bibs loaded through the
 * persistence provider. Ordering goes by name and then id, while equality goes by id alone.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.PersonNameType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.core.CustomIdObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.CharTool;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * An athlete of a competition, member of a team (or of none) and of a club; bibs are assigned to it.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Athlete")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Athlete implements AbstractAthlete, ExternalCompetitionSystemMapable, CustomIdObject, Comparable<Athlete> {

	/**
	 * Ignores case and sorts null names after all others; compareTo uses it for both surname and
	 * forename.
	 */
	private static final Comparator<String> NAME_ORDER = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER);

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Competition competition;

	@Column(name = "FORENAME")
	private String foreName;

	@Column(name = "SURNAME")
	private String surName;

	@Enumerated(EnumType.STRING)
	@Column(name = "GENDER")
	private GenderType gender = GenderType.NOT_SPECIFIED;

	@Column(name = "BIRTH_YEAR")
	private Integer yearOfBirth;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "TEAM_ID")
	private Team team;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "CLUB_ID")
	private Club club;

	@Column(name = "EXT_CS_ID")
	private String extCSId;

	/** the barcode of the athlete, unique in the competition */
	@Column(name = "CUSTOM_ID")
	private Integer customId;

	/**
	 * Leaves customId null, since only the public constructor draws a barcode from the
	 * competition.
	 */
	public Athlete() {
		// for JPA and JAXB (and the placeholder PersistenceProviderImpl.EMPTYATHLETE)
	}

	public Athlete(String foreName, String surName, Competition competition) throws PersistenceException {
		this.competition = competition;
		setForeName(foreName);
		setSurName(surName);
		// Runs after the names are set. The competition is dereferenced here, so a null
		// competition fails at this point.
		this.customId = competition.generateNextCustomId(Athlete.class);
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return competition;
	}

	@Override
	public String getName() {
		// Missing parts become empty and trim removes the spare blank. Forename "Anna" with no
		// surname gives "Anna", and both missing gives "".
		String name = (foreName == null ? "" : foreName) + " " + (surName == null ? "" : surName);
		return name.trim();
	}

	public String getForeName() {
		return foreName;
	}

	public void setForeName(String foreName) {
		this.foreName = CharTool.removeIllegalChars(foreName);
	}

	public String getSurName() {
		return surName;
	}

	public void setSurName(String surName) {
		this.surName = CharTool.removeIllegalChars(surName);
	}

	public GenderType getGender() {
		// A null gender stored in the row reads as NOT_SPECIFIED.
		return gender == null ? GenderType.NOT_SPECIFIED : gender;
	}

	public void setGender(GenderType gender) {
		this.gender = gender;
	}

	public Integer getYearOfBirth() {
		return yearOfBirth;
	}

	public void setYearOfBirth(Integer yearOfBirth) {
		this.yearOfBirth = yearOfBirth;
	}

	@Override
	public Team getTeam() {
		return team;
	}

	/**
	 * Moves the athlete to another team (or out of its team: null). When the squad changes with it, its starts in
	 * the disciplines of the old squad are removed and those in the disciplines of the new squad are added.
	 */
	public void setTeam(Team team, boolean forceRemoveAssignedResults) throws PersistenceException, ApjRuntimeException {
		// The transaction check comes first, so even a call that changes nothing needs an open
		// transaction.
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// Re-assigning the same team returns early and fires no squad events.
		if (Objects.equals(this.team, team))
			return;
		// Throws before any field changes, so the athlete stays in its old team on a mismatch.
		if (team != null && !Objects.equals(team.getCompetition(), getCompetition()))
			throw new PersistenceException(KnownExceptions.ATHLETE_TEAM_COMPETITION_MISMATCH_P2, getName(), team.getName());
		Team oldTeam = this.team;
		// The old squad must be read before the team is replaced, because getSquad derives it from
		// the current team.
		Squad oldSquad = getSquad();
		this.team = team;
		Squad newSquad = getSquad();
		// The removal event fires before the add event, and it receives the new squad and the
		// force flag. Each event fires whenever its squad is non-null, even if both squads are the
		// same.
		if (oldSquad != null)
			oldSquad.teamAthleteRemovedEvent(oldTeam, this, newSquad, forceRemoveAssignedResults);
		if (newSquad != null)
			newSquad.teamAthleteAddedEvent(team, this);
	}

	@Override
	public Squad getSquad() {
		return team == null ? null : team.getSquad();
	}

	public Club getClub() {
		return club;
	}

	public void setClub(Club club) throws PersistenceException {
		// A null club clears the link. A club from another competition throws and leaves the old
		// club in place.
		if (club != null && !club.getCompetition().equals(getCompetition()))
			throw new PersistenceException(KnownExceptions.CLUB_COMPETITION_MISMATCH_P2, club.getName(), getName());
		this.club = club;
	}

	/** @return the bibs assigned to the athlete */
	public Collection<Bib> getAssignedBibs() throws PersistenceException {
		// Queries the persistence provider on each call; the bibs are not held in a field.
		return PersistenceProviderImpl.getInstance().getBibsOfAthlete(this);
	}

	@Override
	public Integer getCustomId() {
		return customId;
	}

	@Override
	public String getExternalCompetitionSystemId() {
		return extCSId;
	}

	@Override
	public void setExternalCompetitionSystemId(String id) {
		this.extCSId = id;
	}

	public AthleteType getSoapType() throws PersistenceException {
		// Starts with an empty cache, so the team is converted anew for this single athlete.
		return getSoapType(new HashMap<>());
	}

	/** @param teams the SOAP types of teams converted before, to be reused (new ones are added) */
	public AthleteType getSoapType(Map<Team, TeamType> teams) throws PersistenceException {
		AthleteType result = new AthleteType();
		result.setAthleteID(getId().getSoapId());
		PersonNameType personName = new PersonNameType();
		personName.setGivenName(getForeName());
		personName.setSurName(getSurName());
		result.setName(personName);
		result.setGender(getGender());
		result.setYearOfBirth(getYearOfBirth());
		result.setBarcode(getCustomId());
		List<Integer> bibs = result.getBib();
		for (Bib bib : getAssignedBibs())
			bibs.add(bib.getBib());
		// Sorts the bib numbers by natural order, so bibs 12, 3 and 7 are sent as 3, 7, 12.
		bibs.sort(null);
		if (team != null) {
			// Converts each team once and caches it, so all athletes of one team share the same
			// TeamType object within one export.
			if (!teams.containsKey(team))
				teams.put(team, team.getSoapType());
			result.setTeam(teams.get(team));
		}
		if (club != null)
			result.setClub(club.getSoapType());
		return result;
	}

	/** Orders by surname, forename (ignoring case) and id. */
	@Override
	public int compareTo(Athlete oth) {
		// Case is ignored, so "adams" sorts before "Baker". Equal names fall through to forename
		// and then to id, so two saved athletes compare as 0 only if they share an id.
		int comp = NAME_ORDER.compare(getSurName(), oth.getSurName());
		if (comp == 0)
			comp = NAME_ORDER.compare(getForeName(), oth.getForeName());
		if (comp == 0)
			comp = getId().getId().compareTo(oth.getId().getId());
		return comp;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two distinct unsaved athletes (id 0) are never equal; saved ones are equal when their
		// ids match.
		return obj instanceof Athlete && id != null && id != 0 && id.equals(((Athlete) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash until an id exists, so the hash code changes once the athlete is
		// persisted.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
