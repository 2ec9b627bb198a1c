/*
 * Abstract persisted base for a starter's entry in one discipline, carrying an optional
 * registration result; subclasses are stored through joined inheritance. Creating an entry, or
 * changing its result to a different value, calls setChangedSinceAutoDistribution on the
 * discipline. Identity rests on the generated id.
 */
package de.daltalix.junior.persistence;

import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.NoAPJUiInfo;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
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
@Cache(isolation=CacheIsolationType.ISOLATED)
@Entity(name = "STARTERREG")
@Inheritance(strategy=InheritanceType.JOINED)
@NoAPJUiInfo
public abstract class StarterRegistration implements ApjDataBaseObject {

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF()
	@JoinColumn(name = "DISC")
	private Disciplin discipline;
	
	@Column(name = "REG_RESULT")
	private Double registrationResult = null;
	
	StarterRegistration() {
		// for JPA & JAXB
	}
	
	/**
	 * The discipline must be non-null, since it is marked as changed right away.
	 */
	public StarterRegistration(Disciplin discipline, Double registrationResult) throws PersistenceException{
		this.discipline = discipline;
		this.registrationResult = registrationResult;
		discipline.setChangedSinceAutoDistribution();
	}

	@Override
	public Competition getCompetition() {
		// The competition comes from the discipline; a registration holds no link of its own.
		return getDisciplin().getCompetition();
	}

	public Disciplin getDisciplin() {
		return discipline;
	}

	public Double getRegistrationResult() {
		return registrationResult;
	}

	public void setRegistrationResult(Double registrationResult) {
		// Objects.equals also handles null, so setting null over null or repeating the same value
		// leaves the discipline unmarked; changing 12.5 to 13.0 marks it.
		if(!Objects.equals(registrationResult, this.registrationResult)) {
			discipline.setChangedSinceAutoDistribution();
		}
		this.registrationResult = registrationResult;
	}
	
	@Override
	public ID getId() {
		return new ID(id);
	}
	
	@Override
	public int hashCode() {
		// Hashes the raw id, while equals compares the ID wrappers built from that same value.
		return id.hashCode();
	}
	
	@Override
	public boolean equals(Object oth) {
		if(oth instanceof StarterRegistration) {
			return getId().equals(((StarterRegistration)oth).getId());
		}
		return false;
	}
}
