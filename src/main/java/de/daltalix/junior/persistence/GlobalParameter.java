/*
 * Stores one named numeric parameter of a competition as a JPA entity with JAXB output, and
 * converts it to GlobalParametersType for SOAP. The key is set only by the constructor and also
 * serves as the display name, while the value can change through setValue. Equality follows the
 * generated id once it is not 0.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.GlobalParametersType;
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
 * A global key/value parameter of a competition (e.g. "Strafsekunden").
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "GlobalParameter")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class GlobalParameter implements ApjDataBaseObject {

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

	/**
	 * Has no setter, so the key stays as it was constructed. Uniqueness per competition is not
	 * checked here.
	 */
	@Column(name = "PARAM_KEY")
	private String key;

	/**
	 * A primitive double, so an unset value reads as 0.0.
	 */
	@Column(name = "PARAM_VALUE")
	private double value;

	GlobalParameter() {
		// for JPA and JAXB
	}

	public GlobalParameter(Competition competition, String key, double value) {
		this.competition = competition;
		this.key = key;
		this.value = value;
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
		return key;
	}

	public String getKey() {
		return key;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public GlobalParametersType getSoapType() {
		GlobalParametersType result = new GlobalParametersType();
		// Only the key and the value go out; the id and the competition are not part of the SOAP
		// type.
		result.setKey(key);
		result.setValue(value);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved parameter (id 0) is equal only to itself.
		return obj instanceof GlobalParameter && id != null && id != 0 && id.equals(((GlobalParameter) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash until the id is assigned and the id hash afterwards.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
