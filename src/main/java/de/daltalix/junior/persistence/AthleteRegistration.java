/*
 * Records an athlete's entry for a discipline. The discipline and the registration result are
 * handled by the superclass, and this class adds only the athlete link and a readable name.
 */
package de.daltalix.junior.persistence;

import de.daltalix.junior.persistence.core.PersistenceException;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

/**
 * The registration (Meldung) of an athlete for a discipline, with its registration result.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ATHLETEREG")
public class AthleteRegistration extends StarterRegistration {

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "ATH_ID")
	private Athlete athlete;

	AthleteRegistration() {
		// for JPA and JAXB
	}

	public AthleteRegistration(Disciplin discipline, Athlete athlete, Double registrationResult) throws PersistenceException {
		// The superclass stores the discipline and the result; the athlete is set afterwards.
		super(discipline, registrationResult);
		this.athlete = athlete;
	}

	public Athlete getAthlete() {
		return athlete;
	}

	@Override
	public String getName() {
		// Joins athlete and discipline names with " - ". A missing side becomes empty, so an entry
		// without athlete for a discipline "50m" reads " - 50m".
		return (athlete == null ? "" : athlete.getName()) + " - " + (getDisciplin() == null ? "" : getDisciplin().getName());
	}
}
