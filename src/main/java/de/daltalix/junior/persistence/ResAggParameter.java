/*
 * Stores one text parameter of a result aggregator together with its index in that aggregator's
 * parameter list. JAXB exports the aggregator as an ID reference. The competition and display name
 * come from the owning aggregator, and identity rests on the generated database id.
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
 * A parameter of a result aggregator, at its position in the aggregator's parameter list.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ResAggParameter")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class ResAggParameter implements ApjDataBaseObject {

	/**
	 * Stays 0 until JPA assigns a value from its table generator; 0 and null both mean unsaved for
	 * equals and hashCode.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "RESAGG_ID")
	private ResultAggregator resultAggregator;

	/**
	 * Order key among the aggregator's parameters; no range or uniqueness check is made here.
	 */
	@Column(name = "PARAM_INDEX")
	private int paramIndex;

	/**
	 * Kept as plain text; this class does not parse it.
	 */
	@Column(name = "PARAM_VALUE")
	private String paramValue;

	ResAggParameter() {
		// for JPA and JAXB
	}

	public ResAggParameter(ResultAggregator resultAggregator, int paramIndex, String paramValue) {
		this.resultAggregator = resultAggregator;
		this.paramIndex = paramIndex;
		this.paramValue = paramValue;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return resultAggregator == null ? null : resultAggregator.getCompetition();
	}

	@Override
	public String getName() {
		// String concatenation prints a null value as "null": aggregator A, index 2 and value null
		// give "A[2]=null".
		return (resultAggregator == null ? "" : resultAggregator.getName()) + "[" + paramIndex + "]=" + paramValue;
	}

	public ResultAggregator getResultAggregator() {
		return resultAggregator;
	}

	public int getParamIndex() {
		return paramIndex;
	}

	public String getParamValue() {
		return paramValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved parameter equals only itself.
		return obj instanceof ResAggParameter && id != null && id != 0 && id.equals(((ResAggParameter) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash comes from object identity before the id is generated and from the id
		// afterwards.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
