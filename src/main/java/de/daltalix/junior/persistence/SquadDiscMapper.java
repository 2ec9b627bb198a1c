/*
 * Links a squad to a discipline, stored with both ids and exported through JAXB as ID references.
 * The competition comes from the squad, and equality rests on the generated id.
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
 * Assigns a discipline to a squad: the teams of the squad start in it.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "SquadDiscMapper")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class SquadDiscMapper implements ApjDataBaseObject {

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
	@JoinColumn(name = "SQUAD_ID")
	private Squad squad;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "DISC_ID")
	private Disciplin discipline;

	SquadDiscMapper() {
		// for JPA and JAXB
	}

	public SquadDiscMapper(Squad squad, Disciplin discipline) {
		this.squad = squad;
		this.discipline = discipline;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		// The competition is taken from the squad, not from the discipline.
		return squad == null ? null : squad.getCompetition();
	}

	@Override
	public String getName() {
		// Squad S and discipline D give "S: D"; a missing side becomes an empty string.
		return (squad == null ? "" : squad.getName()) + ": " + (discipline == null ? "" : discipline.getName());
	}

	public Squad getSquad() {
		return squad;
	}

	public Disciplin getDiscipline() {
		return discipline;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved mapper equals only itself.
		return obj instanceof SquadDiscMapper && id != null && id != 0 && id.equals(((SquadDiscMapper) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash comes from object identity until an id exists and from the id afterwards.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
