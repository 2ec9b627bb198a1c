/*
 * Persistent group of disciplines of one competition that are run together, with a flag whether
 * starting is recommended. The constructor checks that all disciplines belong to the same
 * competition, and the group's competition, name, equality and hash are all derived from its
 * discipline collection. getSoapType copies the disciplines, sorts them by their natural order and
 * converts each to its SOAP type.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.DisciplineGroupType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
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
 * Represents a group of disciplines which are organized together on a
 * discipline location.
 *
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "DisciplineGroup")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class DisciplineGroup implements ApjDataBaseObject {

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@Column(name = "START_REC")
	private boolean startRecommended;

	/**
	 * Mapped through column DISCIPLINE_GROUP on the discipline side; in XML each discipline is
	 * written as a reference to its ID, not embedded.
	 */
	@XmlIDREF
	@OneToMany
	@JoinColumn(name = "DISCIPLINE_GROUP")
	private Collection<Disciplin> disciplines;

	/**
	 * The collection is kept as given; validation runs after the assignment because it reads the
	 * disciplines through getDisciplines and builds its message with getName.
	 */
	public DisciplineGroup(Collection<Disciplin> disciplines, boolean startRecommended) throws PersistenceException {
		this.startRecommended = startRecommended;
		this.disciplines = disciplines;
		validateDisciplines();
	}

	DisciplineGroup() {
	}

	/**
	 * Compares each discipline's competition with the first one's, by competition name; an empty
	 * collection passes.
	 */
	private void validateDisciplines() throws PersistenceException {
		Competition comp = null;
		for (Disciplin disc : getDisciplines()) {
			if (comp == null) {
				comp = disc.getCompetition();
			} else {
				if (!comp.equals(disc.getCompetition()))
					throw new PersistenceException(KnownExceptions.DISC_GROUP_COMPETITION_MISMATCH_P1, getName());
			}
		}
	}

	/**
	 * Mutual containsAll makes the comparison independent of order, so groups [A, B] and [B, A]
	 * are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DisciplineGroup) {
			if (!getDisciplines().containsAll(((DisciplineGroup) obj).getDisciplines()))
				return false;
			if (!((DisciplineGroup) obj).getDisciplines().containsAll(getDisciplines()))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * XOR over the elements is independent of iteration order, matching the order-free equality.
	 */
	public int hashCode() {
		int hashcode = 13;
		for (Disciplin disc : getDisciplines()) {
			hashcode ^= disc.hashCode();
		}
		return hashcode;
	}

	/**
	 * The name is the list of discipline names in collection order, for example "[Sprint, Jump]".
	 */
	public String getName() {
		List<String> discNames = getDisciplines().stream().map(Disciplin::getName).collect(Collectors.toList());
		return discNames.toString();
	}

	public ID getId() {
		return new ID(id);
	}

	/**
	 * The first discipline stands for all because the constructor required them to share one
	 * competition; an empty group throws an unchecked exception.
	 */
	public Competition getCompetition() throws PersistenceException {
		Iterator<Disciplin> it = getDisciplines().iterator();
		if (!it.hasNext())
			throw new RuntimeException("Technical Error: Disciplinegroup without Disciplines: " + getId());
		return it.next().getCompetition();
	}

	public boolean isStartRecommended() {
		return startRecommended;
	}

	public void setStartRecommended(boolean startRecommended) {
		this.startRecommended = startRecommended;
	}

	public Collection<Disciplin> getDisciplines() {
		return disciplines;
	}

	public DisciplineGroupType getSoapType() throws PersistenceException {
		DisciplineGroupType result = new DisciplineGroupType();
		result.setStartRecommended(isStartRecommended());
		result.setDisciplineGroupID(getId().getSoapId());
		// Sorted on a copy so the stored collection keeps its order.
		List<Disciplin> sortedDiscs = new ArrayList<Disciplin>(getDisciplines());
		Collections.sort(sortedDiscs);
		result.getDisciplines()
				.addAll(sortedDiscs.stream().map(Disciplin::getSoapType).collect(Collectors.toList()));
		return result;
	}

}
