/*
 * Holds one start number of an athlete as a JPA entity that can also be marshalled to XML. It has
 * no competition link of its own and reaches the competition through the athlete.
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
 * A start number (bib) assigned to an athlete.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Bib")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Bib implements ApjDataBaseObject {

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "ATH_ID")
	private Athlete athlete;

	/**
	 * A primitive int, so a bib always has a number; nothing here checks its range or uniqueness.
	 */
	@Column(name = "BIB_NO")
	private int bib;

	Bib() {
		// for JPA and JAXB
	}

	public Bib(Athlete athlete, int bib) {
		this.athlete = athlete;
		this.bib = bib;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		// Derived from the athlete, so a bib without an athlete has no competition.
		return athlete == null ? null : athlete.getCompetition();
	}

	@Override
	public String getName() {
		// The name is the number as text, so bib 17 is shown as "17".
		return String.valueOf(bib);
	}

	public Athlete getAthlete() {
		return athlete;
	}

	public int getBib() {
		return bib;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality uses only the id, so two distinct unsaved bibs with the same number are not
		// equal.
		return obj instanceof Bib && id != null && id != 0 && id.equals(((Bib) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash until an id exists, so the hash code changes once the bib is
		// saved.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
