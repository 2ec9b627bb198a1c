/*
 * Forms the abstract base of all start-list slots. It stores the slot id and its start list, and
 * subclasses supply the starter through getAbstractAthlete. With JOINED inheritance each subclass
 * keeps its own columns in a separate table joined to this one by id.
 */
package de.daltalix.junior.persistence;

import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.jaxb.IDAdapter;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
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
 * Puts a starter (athlete or team) into a slot of a start list ({@link DisciplinList}).
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Cache(isolation = CacheIsolationType.ISOLATED)
@Entity(name = "DiscListMapper")
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class DiscListMapper implements ApjDataBaseObject {

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "DISCLIST_ID")
	private DisciplinList disciplinList;

	DiscListMapper() {
		// for JPA and JAXB
	}

	/**
	 * Package-private, so only subclasses in this package can create slots.
	 */
	DiscListMapper(DisciplinList disciplinList) {
		this.disciplinList = disciplinList;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		// Comes from the start list, so a slot without a list reports no competition.
		return disciplinList == null ? null : disciplinList.getCompetition();
	}

	@Override
	public String getName() {
		AbstractAthlete starter = getAbstractAthlete();
		// Builds "starter @ list", leaving a missing side empty. An athlete "Anna" on a list "Heat
		// 1" reads "Anna @ Heat 1".
		return (starter == null ? "" : starter.getName()) + " @ " + (disciplinList == null ? "" : disciplinList.getName());
	}

	public DisciplinList getDisciplinList() {
		return disciplinList;
	}

	/** @return the athlete or team of the slot */
	public abstract AbstractAthlete getAbstractAthlete();

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Checks only for DiscListMapper, so any two slot objects with the same nonzero id are
		// equal whatever their subclass.
		return obj instanceof DiscListMapper && id != null && id != 0 && id.equals(((DiscListMapper) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash until an id exists, so the hash code changes once the slot is
		// saved.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
