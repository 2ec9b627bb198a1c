/*
 * Holds one entered attempt of a discipline: its value kind, numeric value, info code and attempt
 * number, persisted with JPA and exported through JAXB. The nested enum converts the value kind to
 * and from the SOAP enum by constant name. getValueSoapType builds the SOAP object from the value
 * alone and picks the distance, rank or time field by kind. getSoapType starts from that object
 * and adds the athlete and team assignments it looks up through the persistence provider. Equality
 * and hashing depend on the generated id.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.BigIntegerTool;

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
 * One result (one attempt) entered for a discipline. Whose result it is tells the mapper that refers to it:
 * {@link ResultAthleteMapper}, {@link ResultTeamMapper}, {@link ResultBibMapper} or {@link ResultLaneMapper},
 * following the discipline's result assignment.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Result")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Result implements ApjDataBaseObject {

	/** The kind of a result value (the same constants as the SOAP type ResultValueType). */
	public enum ResultType {
		/**
		 * Constant names must match ResultValueType exactly, because both conversions go through
		 * valueOf by name.
		 */
		TIME, TIME_DISQ, DISTANCE, DISTANCE_DISQ, RANK, INFO, INFO_STRING,
		PENALTY_1, PENALTY_2, PENALTY_3, PENALTY_4, PENALTY_5, PENALTY_6, PENALTY_7, PENALTY_8, PENALTY_9, PENALTY_10,
		PENALTY_11, PENALTY_12, PENALTY_13, PENALTY_14, PENALTY_15, PENALTY_16, PENALTY_17, PENALTY_18, PENALTY_19,
		PENALTY_20;

		public ResultValueType toSoapType() {
			// A constant with no SOAP constant of the same name makes valueOf throw
			// IllegalArgumentException.
			return ResultValueType.valueOf(name());
		}

		public static ResultType fromSoapType(ResultValueType type) {
			// A null SOAP type maps to null instead of failing inside valueOf.
			return type == null ? null : valueOf(type.name());
		}
	}

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	/**
	 * The discipline this attempt belongs to; the competition is derived from it.
	 */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "DISC_ID")
	private Disciplin disciplin;

	@Enumerated(EnumType.STRING)
	@Column(name = "RES_TYPE")
	private ResultType type;

	/** seconds for times and penalties, metres for distances, the rank for ranks */
	@Column(name = "RES_VALUE")
	private Double value;

	@Enumerated(EnumType.STRING)
	@Column(name = "RES_INFO")
	private ResultInfo info;

	/**
	 * Attempt number as the caller gives it; no range check is made here.
	 */
	@Column(name = "ATTEMPT")
	private int attempt;

	Result() {
		// for JPA and JAXB
	}

	public Result(Disciplin disciplin, ResultType type, Double value, ResultInfo info, int attempt) {
		this.disciplin = disciplin;
		this.type = type;
		this.value = value;
		this.info = info;
		this.attempt = attempt;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return disciplin == null ? null : disciplin.getCompetition();
	}

	@Override
	public String getName() {
		// Discipline D, attempt 2, TIME, value 12.5 and no info give "D #2: TIME 12.5"; a null
		// type prints as "null".
		return (disciplin == null ? "" : disciplin.getName()) + " #" + attempt + ": " + type + " " + (value == null ? "" : value)
				+ (info == null ? "" : " " + info);
	}

	public Disciplin getDisciplin() {
		return disciplin;
	}

	public ResultType getType() {
		return type;
	}

	public void setType(ResultType type) {
		this.type = type;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public ResultInfo getInfo() {
		return info;
	}

	public void setInfo(ResultInfo info) {
		this.info = info;
	}

	public int getAttempt() {
		return attempt;
	}

	public void setAttempt(int attempt) {
		this.attempt = attempt;
	}

	/** @return the result with the athlete or team it is assigned to (through a ResultAthleteMapper / ResultTeamMapper) */
	public AssignedResultType getSoapType() throws PersistenceException {
		AssignedResultType result = getValueSoapType();
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		// When several athlete mappers refer to this result, each call overwrites the athlete id,
		// so the last one returned is kept.
		for (ResultAthleteMapper mapper : ppi.getResultAssignments(this, ResultAthleteMapper.class))
			result.setAthleteId(mapper.getAthlete().getId().getSoapId());
		// Team ids accumulate in a list, but the sub-team index is overwritten for each mapper, so
		// the last mapper's index wins.
		for (ResultTeamMapper mapper : ppi.getResultAssignments(this, ResultTeamMapper.class)) {
			result.getTeamId().add(mapper.getTeam().getId().getSoapId());
			result.setSubTeamIndex(BigIntegerTool.toNullOrBigInteger(mapper.getSubTeamIndex()));
		}
		return result;
	}

	/** @return the result without the starter it is assigned to */
	public AssignedResultType getValueSoapType() {
		AssignedResultType result = new AssignedResultType();
		result.setResultID(getId().getSoapId());
		result.setAttempt(attempt);
		result.setType(type == null ? null : type.toSoapType());
		result.setInfo(info);
		// The value field is filled only when both kind and value are present; otherwise only id,
		// attempt, kind and info are sent.
		if (type != null && value != null) {
			switch (type) {
			case DISTANCE:
			case DISTANCE_DISQ:
				result.setDistanceInMeter(value);
				break;
			case RANK:
				// intValue truncates toward zero: 3.0 becomes 3 and 2.9 becomes 2.
				result.setRank(value.intValue());
				break;
			// Info kinds send no numeric field, even when a value is stored.
			case INFO:
			case INFO_STRING:
				break;
			default:
				// Reached by TIME, TIME_DISQ and every PENALTY kind, whose values are sent as
				// seconds.
				result.setTimeInSeconds(value);
				break;
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		return obj instanceof Result && id != null && id != 0 && id.equals(((Result) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash comes from object identity until an id exists and from the id afterwards, so it
		// changes on first persist.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
