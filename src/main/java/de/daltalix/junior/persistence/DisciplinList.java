/*
 * Stores one slot of a discipline's start list, made of a heat number and a position in that heat,
 * as a JPA entity with JAXB output. DisciplinListItem wraps it and calls checkTransaction(true)
 * before each of its own setters, while the setters here check nothing themselves. The competition
 * and the display name are taken from the discipline, and equality follows the generated id once
 * it is not 0.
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
 * One starter slot of the start list of a discipline: heat number and position in the heat. Who starts there tells
 * the {@link DiscListMapper} that refers to it (an athlete or a team); a slot without mapper is empty. Read and
 * written through {@link DisciplinListItem}.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "DisciplinList")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class DisciplinList implements ApjDataBaseObject {

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "DISC_ID")
	private Disciplin disciplin;

	/**
	 * No range check is made: heat and position are stored as given.
	 */
	@Column(name = "HEAT_NO")
	private int heatNo;

	@Column(name = "POS_IN_HEAT")
	private int posInHeat;

	DisciplinList() {
		// for JPA and JAXB
	}

	public DisciplinList(Disciplin disciplin, int heatNo, int posInHeat) {
		this.disciplin = disciplin;
		this.heatNo = heatNo;
		this.posInHeat = posInHeat;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		// A slot reaches its competition only through its discipline, so it returns null when no
		// discipline is set.
		return disciplin == null ? null : disciplin.getCompetition();
	}

	@Override
	public String getName() {
		// Example: discipline "Sprint", heat 2, position 3 gives "Sprint 2/3"; without a
		// discipline the result is " 2/3".
		return (disciplin == null ? "" : disciplin.getName()) + " " + heatNo + "/" + posInHeat;
	}

	public Disciplin getDisciplin() {
		return disciplin;
	}

	public int getHeatNo() {
		return heatNo;
	}

	public void setHeatNo(int heatNo) {
		this.heatNo = heatNo;
	}

	public int getPosInHeat() {
		return posInHeat;
	}

	public void setPosInHeat(int posInHeat) {
		this.posInHeat = posInHeat;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved slot (id 0) is equal only to itself.
		return obj instanceof DisciplinList && id != null && id != 0 && id.equals(((DisciplinList) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash until the id is assigned and the id hash afterwards.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
