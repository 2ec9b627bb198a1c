/*
 * Holds an age class as a JPA entity that can also be marshalled to XML. Its name is cleaned and
 * must not end up empty, and optional team limits are stored as nullable numbers. getSoapType
 * copies all of this into the web-service type. Equality and hashing depend on the generated id,
 * so unsaved instances are only equal to themselves.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.CharTool;

import javax.persistence.Column;
import javax.persistence.Entity;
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
 * An age class (Wettkampfklasse) of a competition: its teams, squads and disciplines belong to it.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "AgeClass")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class AgeClass implements ApjDataBaseObject, ExternalCompetitionSystemMapable {

	/**
	 * Stays 0 until JPA assigns an id from its id table. equals and hashCode treat 0 or null as
	 * "not saved yet".
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	/**
	 * In XML this is written as a reference to the competition's id, not as a nested copy.
	 */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Competition competition;

	@Column(name = "NAME")
	private String name;

	@Column(name = "TEAM_PRICE")
	private Float billingPricePerTeam;

	/**
	 * Starts at 0 for new objects, but a loaded row may hold null; the getter maps null to 0.
	 */
	@Column(name = "MIN_MEMBERS")
	private Integer minTeamMembers = 0;

	@Column(name = "MAX_MEMBERS")
	private Integer maxTeamMembers;

	@Column(name = "MIN_PER_GENDER")
	private Integer minMembersPerGender;

	@Column(name = "MALE_LESS_THAN")
	private Integer maleMembersLessThan;

	@Column(name = "FEMALE_LESS_THAN")
	private Integer femaleMembersLessThan;

	@Column(name = "EXT_CS_ID")
	private String extCSId;

	@Column(name = "MAX_DISCS")
	private Integer maxDisciplinesPerParticipant;

	/**
	 * This flag and readOnlySchedule default to false when not set.
	 */
	@Column(name = "AUTO_REG")
	private boolean allParticipantsAreRegisteredAutomatically;

	@Column(name = "RO_SCHEDULE")
	private boolean readOnlySchedule;

	AgeClass() {
		// for JPA and JAXB
	}

	/**
	 * Goes through setName so that the constructor applies the same cleaning and empty-name check
	 * as later renames. A name that is empty after cleaning throws here.
	 */
	public AgeClass(Competition competition, String name) throws PersistenceException {
		this.competition = competition;
		setName(name);
	}

	@Override
	public ID getId() {
		// Wraps the raw id in a new ID on each call. An unsaved class yields an ID built from 0.
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return competition;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) throws PersistenceException {
		String cleanName = CharTool.removeIllegalChars(name);
		// The check runs on the cleaned text, so a name made only of removed characters is
		// rejected as empty. The old name is kept when this throws.
		if (cleanName == null || cleanName.isEmpty())
			throw new PersistenceException(KnownExceptions.EMPTY_AGECLASS_NAME);
		this.name = cleanName;
	}

	public Float getBillingPricePerTeam() {
		return billingPricePerTeam;
	}

	public void setBillingPricePerTeam(Float billingPricePerTeam) {
		this.billingPricePerTeam = billingPricePerTeam;
	}

	/** @return the number of athletes of a team that are rated (0 if not set) */
	public int getMinTeamMembers() {
		// A null in the column reads as 0, so callers never have to handle null here.
		return minTeamMembers == null ? 0 : minTeamMembers;
	}

	public void setMinTeamMembers(Integer minTeamMembers) {
		this.minTeamMembers = minTeamMembers;
	}

	public Integer getMaxTeamMembers() {
		return maxTeamMembers;
	}

	public void setMaxTeamMembers(Integer maxTeamMembers) {
		this.maxTeamMembers = maxTeamMembers;
	}

	public Integer getMinMembersPerGender() {
		return minMembersPerGender;
	}

	public void setMinMembersPerGender(Integer minMembersPerGender) {
		this.minMembersPerGender = minMembersPerGender;
	}

	public Integer getMaleMembersLessThan() {
		return maleMembersLessThan;
	}

	public void setMaleMembersLessThan(Integer maleMembersLessThan) {
		this.maleMembersLessThan = maleMembersLessThan;
	}

	public Integer getFemaleMembersLessThan() {
		return femaleMembersLessThan;
	}

	public void setFemaleMembersLessThan(Integer femaleMembersLessThan) {
		this.femaleMembersLessThan = femaleMembersLessThan;
	}

	public Integer getMaxDisciplinesPerParticipant() {
		return maxDisciplinesPerParticipant;
	}

	public void setMaxDisciplinesPerParticipant(Integer maxDisciplinesPerParticipant) {
		this.maxDisciplinesPerParticipant = maxDisciplinesPerParticipant;
	}

	public boolean isAllParticipantsAreRegisteredAutomatically() {
		return allParticipantsAreRegisteredAutomatically;
	}

	public void setAllParticipantsAreRegisteredAutomatically(boolean allParticipantsAreRegisteredAutomatically) {
		this.allParticipantsAreRegisteredAutomatically = allParticipantsAreRegisteredAutomatically;
	}

	public boolean isReadOnlySchedule() {
		return readOnlySchedule;
	}

	public void setReadOnlySchedule(boolean readOnlySchedule) {
		this.readOnlySchedule = readOnlySchedule;
	}

	@Override
	public String getExternalCompetitionSystemId() {
		return extCSId;
	}

	@Override
	public void setExternalCompetitionSystemId(String id) {
		this.extCSId = id;
	}

	public AgeClassType getSoapType() {
		AgeClassType result = new AgeClassType();
		result.setAgeClassID(getId().getSoapId());
		result.setName(getName());
		result.setBillingPricePerTeam(getBillingPricePerTeam());
		// Uses the getter, so the SOAP value is 0 rather than null when no minimum is stored.
		result.setMinTeamMembers(getMinTeamMembers());
		result.setMaxTeamMembers(getMaxTeamMembers());
		result.setMinMembersPerGender(getMinMembersPerGender());
		result.setMaleMembersLessThan(getMaleMembersLessThan());
		result.setFemaleMembersLessThan(getFemaleMembersLessThan());
		result.setExternalCompetitionSystemId(getExternalCompetitionSystemId());
		result.setMaxDisciplinesPerParticipant(getMaxDisciplinesPerParticipant());
		result.setAllParticipantsAreRegisteredAutomatically(isAllParticipantsAreRegisteredAutomatically());
		result.setReadOnlySchedule(isReadOnlySchedule());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two distinct unsaved instances (id 0) are never equal, even with identical fields. Saved
		// ones are equal when their ids match.
		return obj instanceof AgeClass && id != null && id != 0 && id.equals(((AgeClass) obj).id);
	}

	@Override
	public int hashCode() {
		// Falls back to the identity hash while the id is 0 or null. The hash code therefore
		// changes once JPA assigns the id.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
