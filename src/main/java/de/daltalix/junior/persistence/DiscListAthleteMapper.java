/*
 * Fills a start-list slot with a single athlete. It adds only the athlete column, and the base
 * class uses that athlete for the slot's name.
 */
package de.daltalix.junior.persistence;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

/**
 * Puts an athlete into a slot of a start list.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "DiscListAthleteMapper")
public class DiscListAthleteMapper extends DiscListMapper {

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "ATH_ID")
	private Athlete athlete;

	DiscListAthleteMapper() {
		// for JPA and JAXB
	}

	/**
	 * The list is stored by the base class and the athlete here; neither is checked against the
	 * other's competition.
	 */
	public DiscListAthleteMapper(DisciplinList disciplinList, Athlete athlete) {
		super(disciplinList);
		this.athlete = athlete;
	}

	public Athlete getAthlete() {
		return athlete;
	}

	@Override
	public Athlete getAbstractAthlete() {
		// Returns the same athlete as getAthlete with the narrower type, so the inherited getName
		// prints the athlete's name.
		return athlete;
	}
}
