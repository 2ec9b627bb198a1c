/*
 * Persists a team of an age class, with an optional billing club and squad, an external
 * competition system id and a barcode generated per competition. The setters for age class,
 * billing club and squad reject objects from a different competition. A squad change also notifies
 * the old and the new squad, which receive the team's new squad and the force flag. getSoapType
 * assembles the exported view and counts athletes through the persistence provider. Equality and
 * hashing follow the generated id.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.core.CustomIdObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.CharTool;

import java.util.Objects;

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
 * A team of an age class. Its athletes refer to it ({@link PersistenceProviderImpl#getAthletesOfTeam(Team)}); it is
 * billed to a club and can be assigned to a squad.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Team")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Team implements AbstractAthlete, ExternalCompetitionSystemMapable, CustomIdObject {

	/**
	 * Zero until generated; 0 and null both count as unsaved in equals and hashCode.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@Column(name = "NAME")
	private String name;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "AC_ID")
	private AgeClass ageClass;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "BILLING_CLUB")
	private Club billingClub;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "SQUAD_ID")
	private Squad squad;

	/**
	 * The team's id in an external competition system, read and written through the mapable
	 * interface methods.
	 */
	@Column(name = "EXT_CS_ID")
	private String extCSId;

	/** the barcode of the team, unique in the competition */
	@Column(name = "CUSTOM_ID")
	private Integer customId;

	public Team() {
		// for JPA and JAXB (and the placeholder PersistenceProviderImpl.EMPTYTEAM)
	}

	/**
	 * The name is checked before the barcode is generated, so a rejected name uses up no custom
	 * id; a null age class throws NullPointerException when its competition is read.
	 */
	public Team(String name, AgeClass ageClass) throws PersistenceException {
		this.ageClass = ageClass;
		setName(name);
		this.customId = ageClass.getCompetition().generateNextCustomId(Team.class);
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return ageClass == null ? null : ageClass.getCompetition();
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) throws PersistenceException {
		// The name is cleaned first; if the cleaned value is null or empty, EMPTY_TEAM_NAME is
		// thrown and the old name stays.
		String cleanName = CharTool.removeIllegalChars(name);
		if (cleanName == null || cleanName.isEmpty())
			throw new PersistenceException(KnownExceptions.EMPTY_TEAM_NAME);
		this.name = cleanName;
	}

	@Override
	public Team getTeam() {
		return this;
	}

	public AgeClass getAgeClass() {
		return ageClass;
	}

	public void setAgeClass(AgeClass ageClass) throws PersistenceException {
		// The check runs only when both the new and the current age class exist, so clearing to
		// null or setting a first age class is not checked; getCompetition here still reads the
		// current age class.
		if (ageClass != null && this.ageClass != null && !ageClass.getCompetition().equals(getCompetition()))
			throw new PersistenceException(KnownExceptions.TEAM_AGECLASS_COMPETITION_MISMATCH_P2, getName(), ageClass.getName());
		this.ageClass = ageClass;
	}

	public Club getBillingClub() {
		return billingClub;
	}

	public void setBillingClub(Club billingClub) throws PersistenceException {
		// A null club clears the billing club without any check.
		if (billingClub != null && !billingClub.getCompetition().equals(getCompetition()))
			throw new PersistenceException(KnownExceptions.CLUB_COMPETITION_MISMATCH_P2, billingClub.getName(), getName());
		this.billingClub = billingClub;
	}

	@Override
	public Squad getSquad() {
		return squad;
	}

	/**
	 * Moves the team to another squad (or out of its squad: null): its starts in the disciplines of the old squad
	 * are removed, those in the disciplines of the new squad are added.
	 */
	public void setSquad(Squad newSquad, boolean forceRemoveAssignedResults) throws PersistenceException, ApjRuntimeException {
		// The transaction check runs before the early return, so it applies even when the squad
		// does not change.
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// Objects.equals handles null on both sides, so moving from no squad to no squad returns
		// at once.
		if (Objects.equals(squad, newSquad))
			return;
		if (newSquad != null) {
			if (!newSquad.getCompetition().equals(getCompetition()))
				throw new PersistenceException(KnownExceptions.TEAM_SQUAD_COMPETITION_MISMATCH_P2, getName(), newSquad.getName());
			// Only a squad bound to an age class must match the team's age class; a squad without
			// one accepts any team.
			if (newSquad.getAgeClass() != null && !newSquad.getAgeClass().equals(getAgeClass()))
				throw new PersistenceException(KnownExceptions.TEAM_SQUAD_AGECLASS_MISMATCH_WARNING);
		}
		Squad oldSquad = squad;
		// The field is set before the events fire, so the squads' handlers already see the team in
		// its new squad.
		squad = newSquad;
		// The old squad is told first, with the new squad and the force flag, and only then the
		// new squad learns of the addition.
		if (oldSquad != null)
			oldSquad.teamRemovedEvent(this, newSquad, forceRemoveAssignedResults);
		if (newSquad != null)
			newSquad.teamAddedEvent(this);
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

	public TeamType getSoapType() throws PersistenceException {
		TeamType result = new TeamType();
		result.setTeamID(getId().getSoapId());
		result.setName(getName());
		if (ageClass != null)
			result.setAgeClass(ageClass.getSoapType());
		if (billingClub != null)
			result.setBillingClub(billingClub.getSoapType());
		if (squad != null) {
			result.setSquadID(squad.getId().getSoapId());
			result.setSquadInfo(squad.getInfoDataSoapType());
		}
		// Each call counts the team's athletes through a provider lookup.
		result.setNoOfAthletes(PersistenceProviderImpl.getInstance().getAthletesOfTeam(this).size());
		result.setExternalCompetitionSystemId(getExternalCompetitionSystemId());
		// The custom id is exported as the barcode; it stays null unless the naming constructor
		// set it or it was loaded.
		result.setBarcode(getCustomId());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved team equals only itself, even against a team with the same name.
		return obj instanceof Team && id != null && id != 0 && id.equals(((Team) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash comes from object identity until an id exists and from the id afterwards, so it
		// changes when the team is first persisted.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
