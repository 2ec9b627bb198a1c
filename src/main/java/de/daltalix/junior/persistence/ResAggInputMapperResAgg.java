/*
 * Persists one link that feeds one result aggregator into another as an input, stored with both
 * aggregator ids and the input's position. JAXB writes both aggregators as ID references, not as
 * nested objects. The competition and display name come from the linked aggregators. Equality
 * rests on the database id once one has been generated.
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
 * Connects a result aggregator as input to another one, at its position among the other's inputs.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ResAggInputMapperResAgg")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class ResAggInputMapperResAgg implements ApjDataBaseObject {

	/**
	 * Starts at 0 rather than null, so a new instance reads as unsaved; equals and hashCode treat
	 * both null and 0 as having no id yet.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	/**
	 * The aggregator that receives the input; the competition of this link is taken from it alone.
	 */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "RESAGG_ID")
	private ResultAggregator resultAggregator;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "INPUT_RESAGG_ID")
	private ResultAggregator inputAggregator;

	/**
	 * Position among the receiving aggregator's inputs; the constructor stores it without a range
	 * check.
	 */
	@Column(name = "INPUT_INDEX")
	private int inputIndex;

	ResAggInputMapperResAgg() {
		// for JPA and JAXB
	}

	public ResAggInputMapperResAgg(ResultAggregator resultAggregator, ResultAggregator inputAggregator, int inputIndex) {
		this.resultAggregator = resultAggregator;
		this.inputAggregator = inputAggregator;
		this.inputIndex = inputIndex;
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
		// A missing side becomes an empty string: input A into B gives "A -> B", and no input
		// gives " -> B".
		return (inputAggregator == null ? "" : inputAggregator.getName()) + " -> " + (resultAggregator == null ? "" : resultAggregator.getName());
	}

	public ResultAggregator getResultAggregator() {
		return resultAggregator;
	}

	public ResultAggregator getInputAggregator() {
		return inputAggregator;
	}

	public int getInputIndex() {
		return inputIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Unsaved links (id null or 0) equal only themselves, so two new links with the same
		// aggregators and index are still distinct.
		return obj instanceof ResAggInputMapperResAgg && id != null && id != 0 && id.equals(((ResAggInputMapperResAgg) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash comes from object identity until an id is generated and from the id afterwards,
		// so it changes when the entity is first persisted.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
