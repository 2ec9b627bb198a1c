/*
 * Ties a result to a heat and lane pair, storing the result id and both numbers. The competition
 * is derived from the result, and equality and hashing rest on the generated id.
 */
package de.daltalix.junior.persistence;

import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.jaxb.IDAdapter;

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
 * Assigns a result to a lane of a heat (discipline with result assignment BY_LANE).
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ResultLaneMapper")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class ResultLaneMapper implements ApjDataBaseObject {

	/**
	 * Zero until generated; 0 and null both mean unsaved.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "RESULT_ID")
	private Result result;

	/**
	 * Heat and lane together identify the slot; neither number is checked for range here.
	 */
	@Column(name = "HEAT_NO")
	private int heatNo;

	@Column(name = "LANE_NO")
	private int lane;

	ResultLaneMapper() {
		// for JPA and JAXB
	}

	public ResultLaneMapper(Result result, int heatNo, int lane) {
		this.result = result;
		this.heatNo = heatNo;
		this.lane = lane;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return result == null ? null : result.getCompetition();
	}

	@Override
	public String getName() {
		// Result R in heat 3, lane 4 gives "R -> 3/4".
		return (result == null ? "" : result.getName()) + " -> " + heatNo + "/" + lane;
	}

	public Result getResult() {
		return result;
	}

	public int getHeatNo() {
		return heatNo;
	}

	public int getLane() {
		return lane;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved mapper equals only itself.
		return obj instanceof ResultLaneMapper && id != null && id != 0 && id.equals(((ResultLaneMapper) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash comes from object identity before the id is generated and from the id
		// afterwards.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
