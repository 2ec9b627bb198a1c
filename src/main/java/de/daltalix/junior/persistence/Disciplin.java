/*
 * Stores one discipline of a competition as a JPA entity that JAXB can also write out, and turns
 * it into the SOAP DisciplinType. The constructor ties the discipline to its competition first,
 * because setAgeClass checks the age class against that competition, and then draws the barcode
 * from the competition's custom id counter. The result table layout and four min/max constraints
 * are kept as flat columns: the get methods build new SOAP objects on every call, and the set
 * methods flatten them back into the columns. Equality and hashing follow the generated id once it
 * is not 0, and object identity before that.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.IntegerConstraints;
import de.daltalix.daltalix.junior.ResultAssignmentType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.core.CustomIdObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.BigIntegerTool;
import de.daltalix.junior.tools.CharTool;

import java.math.BigInteger;
import java.util.Comparator;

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
 * A discipline (Disziplin) of a competition, usually of one age class. It has a start list (DisciplinList entries),
 * registrations, results, and feeds result aggregators. Its result table layout and participant constraints are
 * stored in plain columns and handed out as their SOAP types.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Disciplin")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Disciplin implements ResultProvider, ExternalCompetitionSystemMapable, CustomIdObject, Comparable<Disciplin> {

	/**
	 * Generated from a table sequence when the object is persisted; until then it is 0, which
	 * equals and hashCode treat as not stored.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	/**
	 * Set only by the constructor, with no setter; setAgeClass and the barcode counter both rely
	 * on it.
	 */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Competition competition;

	/**
	 * May be null. When set, it belongs to the same competition as the discipline, as setAgeClass
	 * enforces.
	 */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "AC_ID")
	private AgeClass ageClass;

	@Column(name = "NAME")
	private String name;

	/**
	 * Null means the full name is derived from the name and the age class; see getFullName.
	 */
	@Column(name = "FULL_NAME")
	private String fullName;

	@Column(name = "MAX_PER_HEAT")
	private Integer maxParticipantsPerHeat;

	@Enumerated(EnumType.STRING)
	@Column(name = "RES_ASSIGNMENT")
	private ResultAssignmentType resultAssignment;

	@Enumerated(EnumType.STRING)
	@Column(name = "SQUAD_ASSIGNMENT")
	private SquadAssignmentType squadAssignment;

	@Column(name = "EXT_CS_ID")
	private String extCSId;

	@Column(name = "AC_SORT_INDEX")
	private Integer ageClassSortIndex;

	/**
	 * Defaults to 1 for new objects, and the getter also maps a stored null to 1.
	 */
	@Column(name = "PART_PER_STARTER")
	private Integer participantsPerStarter = 1;

	@Enumerated(EnumType.STRING)
	@Column(name = "RES_TYPE")
	private Result.ResultType resultType;

	@Column(name = "RES_PER_ROW")
	private int resultsPerRow = 1;

	@Column(name = "TEAM_RESULT")
	private boolean teamResult;

	/**
	 * Boxed so it can stay unset; it is passed as is into the ResultTableType.
	 */
	@Column(name = "LOWER_IS_BETTER")
	private Boolean lowerValuesAreHigherRanked;

	@Column(name = "UNIT_PATTERN")
	private String resultUnitPattern;

	/**
	 * The eight bound columns from here down hold four IntegerConstraints as min/max pairs, where
	 * null means no bound on that side.
	 */
	@Column(name = "RES_PER_ROW_MIN")
	private Integer resultPerRowMin;
	@Column(name = "RES_PER_ROW_MAX")
	private Integer resultPerRowMax;
	@Column(name = "TEAM_PART_MIN")
	private Integer teamParticipantsMin;
	@Column(name = "TEAM_PART_MAX")
	private Integer teamParticipantsMax;
	@Column(name = "MALE_PART_MIN")
	private Integer maleParticipantsMin;
	@Column(name = "MALE_PART_MAX")
	private Integer maleParticipantsMax;
	@Column(name = "FEMALE_PART_MIN")
	private Integer femaleParticipantsMin;
	@Column(name = "FEMALE_PART_MAX")
	private Integer femaleParticipantsMax;

	@Column(name = "PART_LOCKED")
	private boolean participantsLocked;

	/**
	 * Only the no-argument setChangedSinceAutoDistribution also counts the list version up; the
	 * boolean setter changes just this flag.
	 */
	@Column(name = "CHANGED_SINCE_AD")
	private boolean changedSinceAutoDistribution;

	/** counts the changes of the start list */
	@Column(name = "LIST_VERSION")
	private int listVersion;

	/** the barcode of the discipline, unique in the competition */
	@Column(name = "CUSTOM_ID")
	private Integer customId;

	/**
	 * Leaves every field at its initializer (id 0, one participant per starter, one result per
	 * row) and draws no barcode; JPA or JAXB fills in the rest.
	 */
	Disciplin() {
		// for JPA and JAXB
	}

	/**
	 * @param ageClass the age class of the discipline (may be null); it must belong to the competition
	 */
	public Disciplin(Competition competition, AgeClass ageClass, String name) throws PersistenceException {
		// Must be assigned before setAgeClass, which compares the age class's competition with
		// getCompetition(); generateNextCustomId below is called on it, so it cannot be null.
		this.competition = competition;
		setAgeClass(ageClass);
		setName(name);
		// Each discipline built through this constructor takes the next number from the
		// competition's counter for Disciplin; objects from JPA or JAXB keep the stored value.
		this.customId = competition.generateNextCustomId(Disciplin.class);
	}

	@Override
	public ID getId() {
		// Returns a new ID wrapper on each call, so compare the results with equals, not ==.
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return competition;
	}

	public AgeClass getAgeClass() {
		return ageClass;
	}

	public void setAgeClass(AgeClass ageClass) throws PersistenceException {
		// Only a non-null age class is checked; passing null detaches the discipline from any age
		// class.
		if (ageClass != null && !ageClass.getCompetition().equals(getCompetition()))
			throw new PersistenceException(KnownExceptions.DISCIPLINE_AGECLASS_COMPETITION_MISMATCH_P2, getName(), ageClass.getName());
		this.ageClass = ageClass;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) throws PersistenceException {
		// Illegal characters are stripped first, so a name made only of them is rejected like an
		// empty one, and the cleaned text is what gets stored.
		String cleanName = CharTool.removeIllegalChars(name);
		if (cleanName == null || cleanName.isEmpty())
			throw new PersistenceException(KnownExceptions.EMPTY_DISCIPLINE_NAME);
		this.name = cleanName;
	}

	/** The stored full name, else the name with the age class's name (as the printed lists show it). */
	public String getFullName() {
		// Example: name "Sprint" with age class "U12" and no stored full name gives "Sprint U12";
		// without an age class the result is just "Sprint".
		if (fullName == null)
			return ageClass == null ? name : name + " " + ageClass.getName();
		return fullName;
	}

	public void setFullName(String fullName) {
		// Unlike setName, this does no empty check: the cleaned value is stored whatever it is.
		this.fullName = CharTool.removeIllegalChars(fullName);
	}

	public Integer getMaxParticipantsPerHeat() {
		return maxParticipantsPerHeat;
	}

	public void setMaxParticipantsPerHeat(Integer maxParticipantsPerHeat) {
		this.maxParticipantsPerHeat = maxParticipantsPerHeat;
	}

	public ResultAssignmentType getResultAssignment() {
		return resultAssignment;
	}

	public void setResultAssignment(ResultAssignmentType resultAssignment) {
		this.resultAssignment = resultAssignment;
	}

	public SquadAssignmentType getSquadAssignment() {
		return squadAssignment;
	}

	public void setSquadAssignment(SquadAssignmentType squadAssignment) {
		this.squadAssignment = squadAssignment;
	}

	public Integer getAgeClassSortIndex() {
		return ageClassSortIndex;
	}

	public void setAgeClassSortIndex(Integer ageClassSortIndex) {
		this.ageClassSortIndex = ageClassSortIndex;
	}

	/** @return the number of athletes that start together as one starter (1 for single starts) */
	public Integer getParticipantsPerStarter() {
		return participantsPerStarter == null ? 1 : participantsPerStarter;
	}

	public void setParticipantsPerStarter(Integer participantsPerStarter) {
		this.participantsPerStarter = participantsPerStarter;
	}

	/** @return the kind of the results of the discipline (e.g. DISTANCE: higher values are better) */
	public Result.ResultType getResultType() {
		return resultType;
	}

	public void setResultType(Result.ResultType resultType) {
		this.resultType = resultType;
	}

	/** @return whether teams (not single athletes) are the starters and are ranked */
	public boolean isTeamResult() {
		return teamResult;
	}

	public ResultTableType getResultTableType() {
		// Builds a fresh object on each call, so changing it does not change the discipline; store
		// changes with setResultTableType.
		ResultTableType result = new ResultTableType();
		result.setResultsPerRow(resultsPerRow);
		result.setTeam(teamResult);
		result.setLowerValuesAreHigherRanked(lowerValuesAreHigherRanked);
		result.setResultUnitPattern(resultUnitPattern);
		return result;
	}

	/** Takes over the layout of the result table (allInputsComplete is not stored: it is computed). */
	public void setResultTableType(ResultTableType resultTableType) {
		// Copies only the four stored fields; any other value of the given object is dropped.
		this.resultsPerRow = resultTableType.getResultsPerRow();
		this.teamResult = resultTableType.isTeam();
		this.lowerValuesAreHigherRanked = resultTableType.isLowerValuesAreHigherRanked();
		this.resultUnitPattern = resultTableType.getResultUnitPattern();
	}

	public IntegerConstraints getResultPerRowConstraint() {
		// Never returns null, and unset bounds stay unset inside the returned object. Example: a
		// minimum of 1 with no maximum gives a constraint that has only a minimum.
		return toConstraints(resultPerRowMin, resultPerRowMax);
	}

	public void setResultPerRowConstraint(IntegerConstraints constraints) {
		// A null argument clears both bounds, because min and max both return null for it.
		resultPerRowMin = min(constraints);
		resultPerRowMax = max(constraints);
	}

	public IntegerConstraints getTeamParticipantsConstraints() {
		return toConstraints(teamParticipantsMin, teamParticipantsMax);
	}

	public void setTeamParticipantsConstraints(IntegerConstraints constraints) {
		teamParticipantsMin = min(constraints);
		teamParticipantsMax = max(constraints);
	}

	/** @return the number of male athletes per starter (never null; min and max are null if not limited) */
	public IntegerConstraints getMaleParticipantsPerStarterConstraints() {
		return toConstraints(maleParticipantsMin, maleParticipantsMax);
	}

	public void setMaleParticipantsPerStarterConstraints(IntegerConstraints constraints) {
		maleParticipantsMin = min(constraints);
		maleParticipantsMax = max(constraints);
	}

	/** @return the number of female athletes per starter (never null; min and max are null if not limited) */
	public IntegerConstraints getFemaleParticipantsPerStarterConstraints() {
		return toConstraints(femaleParticipantsMin, femaleParticipantsMax);
	}

	public void setFemaleParticipantsPerStarterConstraints(IntegerConstraints constraints) {
		femaleParticipantsMin = min(constraints);
		femaleParticipantsMax = max(constraints);
	}

	private static IntegerConstraints toConstraints(Integer min, Integer max) {
		// getSoapType relies on unset bounds coming out of this method as null, so that
		// nullIfUnlimited can recognise them.
		IntegerConstraints result = new IntegerConstraints();
		result.setMinValue(BigIntegerTool.toNullOrBigInteger(min));
		result.setMaxValue(BigIntegerTool.toNullOrBigInteger(max));
		return result;
	}

	private static Integer min(IntegerConstraints constraints) {
		// Null constraints mean no bounds at all, so both min and max yield null for them.
		return constraints == null ? null : toInteger(constraints.getMinValue());
	}

	private static Integer max(IntegerConstraints constraints) {
		return constraints == null ? null : toInteger(constraints.getMaxValue());
	}

	private static Integer toInteger(BigInteger value) {
		// BigInteger.intValue keeps only the low-order 32 bits of the value.
		return value == null ? null : value.intValue();
	}

	private static IntegerConstraints nullIfUnlimited(IntegerConstraints constraints) {
		// Used only for the SOAP output: a pair with neither bound is sent as null instead of an
		// empty constraint.
		return constraints.getMinValue() == null && constraints.getMaxValue() == null ? null : constraints;
	}

	public boolean isParticipantsLocked() {
		return participantsLocked;
	}

	public void setParticipantsLocked(boolean participantsLocked) {
		this.participantsLocked = participantsLocked;
	}

	public boolean isChangedSinceAutoDistribution() {
		return changedSinceAutoDistribution;
	}

	/** Marks the start list as changed since its last automatic distribution (a change: the list version counts up). */
	public void setChangedSinceAutoDistribution() {
		// Sets the flag first, then counts the version up. The boolean overload below does not
		// touch the version, so clearing the flag is not counted as a list change.
		setChangedSinceAutoDistribution(true);
		increaseListVersion();
	}

	public void setChangedSinceAutoDistribution(boolean changedSinceAutoDistribution) {
		this.changedSinceAutoDistribution = changedSinceAutoDistribution;
	}

	public int getListVersion() {
		return listVersion;
	}

	/** Counts a change of the start list. */
	public void increaseListVersion() {
		listVersion++;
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

	public DisciplinType getSoapType() {
		DisciplinType result = new DisciplinType();
		// An unsaved discipline (id 0) is sent with id 0.
		result.setDisciplinID(getId().getSoapId());
		result.setAgeClassID(ageClass == null ? null : ageClass.getId().getSoapId());
		result.setName(getName());
		// Sends the derived full name when none is stored.
		result.setFullName(getFullName());
		result.setMaxParticipantsPerHeat(getMaxParticipantsPerHeat());
		result.setResultAssignment(getResultAssignment());
		result.setSquadAssignment(getSquadAssignment());
		result.setExternalCompetitionSystemId(getExternalCompetitionSystemId());
		result.setAgeClassSortIndex(getAgeClassSortIndex());
		// Uses the getter, not the field, so a stored null goes out as 1.
		result.setParticipantsPerStarter(getParticipantsPerStarter());
		result.setResultTableType(getResultTableType());
		// Constraints without any bound are sent as null; see nullIfUnlimited.
		result.setResultPerRowConstraint(nullIfUnlimited(getResultPerRowConstraint()));
		result.setTeamParticipantsConstraints(nullIfUnlimited(getTeamParticipantsConstraints()));
		result.setMaleParticipantsPerStarter(nullIfUnlimited(getMaleParticipantsPerStarterConstraints()));
		result.setFemaleParticipantsPerStarter(nullIfUnlimited(getFemaleParticipantsPerStarterConstraints()));
		// The barcode is the decimal text of customId, so 17 gives "17"; it is null only when no
		// custom id is set.
		result.setBarcode(customId == null ? null : String.valueOf(customId));
		result.setParticipantsLocked(isParticipantsLocked());
		result.setChangedSinceAutoDistribution(isChangedSinceAutoDistribution());
		return result;
	}

	/** Orders by the sort index in the age class (unset last), the name and the id. */
	@Override
	public int compareTo(Disciplin oth) {
		// nullsLast puts disciplines without a sort index after all others: the indexes 2, null
		// and 1 sort as 1, 2, null.
		int comp = Comparator.nullsLast(Comparator.<Integer>naturalOrder()).compare(getAgeClassSortIndex(), oth.getAgeClassSortIndex());
		if (comp == 0)
			comp = Comparator.nullsLast(Comparator.<String>naturalOrder()).compare(getName(), oth.getName());
		if (comp == 0)
			comp = getId().getId().compareTo(oth.getId().getId());
		return comp;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two unsaved objects (id 0) are equal only if they are the same instance.
		return obj instanceof Disciplin && id != null && id != 0 && id.equals(((Disciplin) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash while unsaved and the id hash afterwards, so the hash changes
		// when the id is generated; hash-based collections should not hold the object across that
		// moment.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
