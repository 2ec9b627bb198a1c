/*
 * Persisted squad of a competition, mapped for both JPA and JAXB, which keeps its position in the
 * competition's squad order, an optional display name and an optional age class. Order indexes are
 * assigned or shifted through the persistence provider singleton. The same provider supplies the
 * squad's assigned teams and disciplines. Events about teams and team athletes become insertions
 * into, or removals from, each discipline the provider reports for this squad, delegated to
 * ParticipantAssignmentHelper. getSoapType builds the web-service view, including the age class
 * and each assigned team.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.disciplinsetup.AbstractAthleteList;
import de.daltalix.junior.disciplinsetup.ParticipantAssignmentHelper;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.CharTool;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

@XmlType()
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Squad")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Squad implements ApjDataBaseObject, Comparable<Squad>{

	/**
	 * Passed as the starter index argument whenever a team or athlete is removed from this squad's
	 * disciplines.
	 */
	public static final Integer SQUAD_TEAM_STARTER_INDEX = null;

	/**
	 * Generated table-based key; getId, equals and hashCode all go through the ID wrapper built
	 * from this value.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF()
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Competition competition;

	/**
	 * Position of the squad within its competition; compareTo sorts squads by it and getName falls
	 * back to it.
	 */
	@Column(name = "OrderIndex")
	private Integer orderIndex;
	@Column(name = "CNAME")
	private String customName;

	@XmlIDREF()
	@ManyToOne
	@JoinColumn(name = "AC_ID")
	private AgeClass ageClass;

	/**
	 * The competition is assigned before the age class because setAgeClass compares the age
	 * class's competition with getCompetition(). Without a competition there is nothing to shift
	 * against, so the index is set without autoshift, and a null index then becomes 0.
	 */
	public Squad(Competition competition, Integer orderIndex, String customName, AgeClass ageClass) throws PersistenceException {
		this.competition = competition;
		setCustomName(customName);
		setAgeClass(ageClass);
		if(competition==null) {
			setOrderIndex(orderIndex, false);
		}else {
			setOrderIndex(orderIndex);
		}
	}

	Squad() {
		// for JAXB and JPA
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	/**
	 * Defaults to autoshift, so placing a squad at an index asks the provider to move the
	 * competition's other squad indexes.
	 */
	public void setOrderIndex(Integer orderIndex) throws PersistenceException {
		setOrderIndex(orderIndex, true);
	}

	public void setOrderIndex(Integer orderIndex, boolean autoshift) throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		// A null index appends the squad: with a competition it becomes the provider's highest
		// squad index plus one (highest 4 gives 5); without a competition it is 0.
		if(orderIndex == null) {
			if(this.competition == null) {
				this.orderIndex = 0;
			}else {
				this.orderIndex = PersistenceProviderImpl.getInstance().getHighestOrderIndexForSquad(this.competition) + 1;
			}
		}else {
			// With autoshift the own index is first set to 0, then the provider shifts the
			// competition's indexes at orderIndex, and only afterwards is the requested value
			// stored. Without autoshift the value is stored without touching other squads.
			if(autoshift) {
				this.orderIndex = 0;
				PersistenceProviderImpl.getInstance().shiftOrderIndexForSquad(orderIndex, getCompetition());
			}
			this.orderIndex = orderIndex;
		}
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		// The stored name is first passed through CharTool.removeIllegalChars.
		this.customName = CharTool.removeIllegalChars(customName);
	}

	public AgeClass getAgeClass() {
		return ageClass;
	}

	public void setAgeClass(AgeClass ageClass) throws PersistenceException {
		// A null age class clears the link. Otherwise the age class must belong to this squad's
		// competition, or a PersistenceException naming both is thrown and the field keeps its old
		// value.
		if(ageClass!=null) {
			if(!ageClass.getCompetition().equals(getCompetition())) {
				throw new PersistenceException(KnownExceptions.AGECLASS_SQUAD_COMPETITION_MISMATCH_P2, ageClass.getName(), getName());
			}
		}
		this.ageClass = ageClass;
	}

	/**
	 * Teams are not held on the entity; each call checks the transaction state and queries the
	 * provider.
	 */
	public List<Team> getAssignedTeams() throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(false);
		return PersistenceProviderImpl.getInstance().getAssignedTeamsForSquad(this);
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return competition;
	}

	/**
	 * Web-service view with only the order index and custom name; getSoapType fills its fuller
	 * type through the same private helper.
	 */
	public SquadInfoDataType getInfoDataSoapType() {
		SquadInfoDataType result = new SquadInfoDataType();
		setInfoDataSoapValues(result);
		return result;
	}

	private void setInfoDataSoapValues(SquadInfoDataType soapInfo) {
		soapInfo.setOrderIndex(getOrderIndex());
		soapInfo.setCustomName(getCustomName());
	}

	public SquadType getSoapType() throws PersistenceException {
		SquadType result = new SquadType();
		setInfoDataSoapValues(result);
		result.setSquadID(getId().getSoapId());
		AgeClass squadAgeClass = getAgeClass();
		if(squadAgeClass!=null) {
			result.setAgeClass(squadAgeClass.getSoapType());
		}
		// Teams are appended to the list returned by result.getAssignedTeams(), so they become
		// part of result.
		List<TeamType> assignedTeams = result.getAssignedTeams();
		for(Team team: getAssignedTeams()) {
			assignedTeams.add(team.getSoapType());
		}
		return result;
	}

	public void teamRemovedEvent(Team team, Squad newSquad, boolean forceRemoveAssignedResults) throws PersistenceException {
		removeAbstractAthleteFromDisc(team, newSquad, forceRemoveAssignedResults);
	}

	/**
	 * For each discipline of this squad, the helper removes the athlete or team; the boolean tells
	 * it whether newSquad also has that discipline. A null newSquad uses an empty set, so that
	 * flag is false for every discipline.
	 */
	private void removeAbstractAthleteFromDisc(AbstractAthlete ath, Squad newSquad, boolean forceRemoveAssignedResults) throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		Set<Disciplin> disciplinsForNewSquad;
		if(newSquad==null) {
			disciplinsForNewSquad = new HashSet<Disciplin>();
		}else {
			disciplinsForNewSquad = PersistenceProviderImpl.getInstance().getDisciplinsForSquad(newSquad);
		}
		for(Disciplin disc : PersistenceProviderImpl.getInstance().getDisciplinsForSquad(this)) {
			ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(ath, SQUAD_TEAM_STARTER_INDEX, this, disciplinsForNewSquad.contains(disc), disc, forceRemoveAssignedResults);
		}
	}

	public void teamAddedEvent(Team team) throws PersistenceException, ApjRuntimeException {
		insertAbstractAthleteToDisc(team);
	}

	private void insertAbstractAthleteToDisc(AbstractAthlete ath) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		for(Disciplin disc : PersistenceProviderImpl.getInstance().getDisciplinsForSquad(this)) {
			// Single athletes are skipped for team-result disciplines, while a Team is inserted
			// into every discipline of the squad.
			if(disc.isTeamResult() && !(ath instanceof Team)) {
				continue;
			}
			// A one-element list, flagged with the discipline's team-result mode, is built for
			// each discipline because the helper takes a list.
			AbstractAthleteList athletes = new AbstractAthleteList(disc.isTeamResult());
			athletes.addAthlete(ath);
			ParticipantAssignmentHelper.insertAbstractAthletesToDisc(athletes, disc);
		}
	}

	/**
	 * Inserts just the new athlete into each fitting discipline, the same way teamAddedEvent does
	 * for a team.
	 */
	public void teamAthleteAddedEvent(Team team, Athlete athlete) throws PersistenceException, ApjRuntimeException {
		insertAbstractAthleteToDisc(athlete);
	}

	public void teamAthleteRemovedEvent(Team team, Athlete athlete, Squad newSquad, boolean forceRemoveAssignedResults) throws PersistenceException {
		removeAbstractAthleteFromDisc(athlete, newSquad, forceRemoveAssignedResults);
	}

	/**
	 * Squads sort by orderIndex in ascending order.
	 */
	@Override
	public int compareTo(Squad o) {
		return getOrderIndex().compareTo(o.getOrderIndex());
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof Squad) {
			return getId().equals(((Squad)o).getId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * Returns the custom name when set, else the order index as text; a null name with index 3
	 * gives "3".
	 */
	@Override
	public String getName() {
		return customName==null?String.valueOf(orderIndex):customName;
	}

}
