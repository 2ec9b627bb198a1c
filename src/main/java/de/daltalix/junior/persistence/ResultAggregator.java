package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.ResultAggregatorInstanceType;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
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
 * An instance of a result aggregator template (e.g. a team ranking): it computes results from its inputs
 * (disciplines through {@link ResAggInputMapperDisc}, aggregators through {@link ResAggInputMapperResAgg}, in the order
 * they were connected) with its parameters ({@link ResAggParameter}). A cup aggregator collects the results of
 * several competitions; it is not exported with a competition.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ResultAggregator")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class ResultAggregator implements ResultProvider {

	/**
	 * 0 until persisted; it is also part of getName.
	 */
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

	@Column(name = "TEMPLATE_ID")
	private String templateID;

	/**
	 * Set only at construction, there is no setter.
	 */
	@Column(name = "CUP_AGG")
	private boolean cupAggregator;

	ResultAggregator() {
		// for JPA and JAXB
	}

	public ResultAggregator(Competition competition, String templateID, boolean cupAggregator) {
		this.competition = competition;
		this.templateID = templateID;
		this.cupAggregator = cupAggregator;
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
		// Template "T" with id 12 gives "T 12"; before persisting it reads "T 0", and a null
		// template prints "null".
		return templateID + " " + id;
	}

	public String getTemplateID() {
		return templateID;
	}

	public boolean isCupAggregator() {
		return cupAggregator;
	}

	/** @return the aggregator with the ids of its inputs and its parameters, in their order */
	public ResultAggregatorInstanceType getSoapType() throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ResultAggregatorInstanceType result = new ResultAggregatorInstanceType();
		result.setID(getId().getSoapId());
		result.setTemplateID(templateID);
		// Inputs may be disciplines or aggregators; both go into one id list in the order the
		// provider returns them.
		for (ResultProvider input : ppi.getConnectedResAggInputs(this))
			result.getConnectedAggregators().add(input.getId().getSoapId());
		// Only the values are sent. The receiver sees just the list position, so this order is
		// what defines each parameter's index.
		for (ResAggParameter parameter : ppi.getResAggParams(this))
			result.getParameters().add(parameter.getParamValue());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Unsaved aggregators equal only themselves.
		return obj instanceof ResultAggregator && id != null && id != 0 && id.equals(((ResultAggregator) obj).id);
	}

	@Override
	public int hashCode() {
		// Identity hash until an id is assigned, then the id's hash.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
