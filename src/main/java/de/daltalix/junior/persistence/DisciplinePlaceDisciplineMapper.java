/*
 * Records that a discipline is held at a discipline place and which of its heats run there, as a
 * JPA entity with JAXB output. The constructor refuses a discipline and a place from different
 * competitions, so getCompetition can take the competition from the discipline alone. Heat numbers
 * live in a separate element collection table and are handed out as the live list; getSoapType
 * sorts them and removes repeats while it builds the PlaceOfDisciplineType. Sorting goes by place,
 * then discipline, then id, with missing references last.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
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
 * A discipline held on a discipline place ("place of discipline"), with the heats assigned to the place.
 * Schedule items ({@link SquadScheduleItem}) refer to these.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "DisciplinePlaceDisciplineMapper")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class DisciplinePlaceDisciplineMapper implements ApjDataBaseObject, Comparable<DisciplinePlaceDisciplineMapper> {

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "DISC_ID")
	private Disciplin discipline;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "PLACE_ID")
	private DisciplinePlace disciplinePlace;

	/**
	 * Stored in table DPDM_HEATS, keyed by DPDM_ID. Neither order nor duplicates are restricted
	 * here.
	 */
	@ElementCollection
	@CollectionTable(name = "DPDM_HEATS", joinColumns = @JoinColumn(name = "DPDM_ID"))
	@Column(name = "HEAT_NO")
	private List<Integer> heats = new ArrayList<>();

	DisciplinePlaceDisciplineMapper() {
		// for JPA and JAXB
	}

	public DisciplinePlaceDisciplineMapper(Disciplin discipline, DisciplinePlace disciplinePlace) throws PersistenceException {
		// Both arguments must be non-null, and a mismatch throws before any field is set.
		if (!discipline.getCompetition().equals(disciplinePlace.getCompetition()))
			throw new PersistenceException(KnownExceptions.DISCIPLINE_PLACE_COMPETITION_MISMATCH_P2, discipline.getName(), disciplinePlace.getName());
		this.discipline = discipline;
		this.disciplinePlace = disciplinePlace;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return discipline == null ? null : discipline.getCompetition();
	}

	@Override
	public String getName() {
		return (discipline == null ? "" : discipline.getName()) + " @ " + (disciplinePlace == null ? "" : disciplinePlace.getName());
	}

	public Disciplin getDiscipline() {
		return discipline;
	}

	public DisciplinePlace getDisciplinePlace() {
		return disciplinePlace;
	}

	/** @return the live list of the heat numbers assigned to the place */
	public List<Integer> getHeats() {
		// Recreates the list if JPA or JAXB left it null, so callers can add heats to the returned
		// list directly.
		if (heats == null)
			heats = new ArrayList<>();
		return heats;
	}

	public PlaceOfDisciplineType getSoapType() throws PersistenceException {
		PlaceOfDisciplineType result = new PlaceOfDisciplineType();
		result.setId(getId().getSoapId());
		// Needs both references set: the discipline is sent in full and the place in its light
		// form.
		result.setDiscipline(discipline.getSoapType());
		result.setPlace(disciplinePlace.getLightSoapType());
		if (discipline.getAgeClass() != null)
			result.setAgeClassName(discipline.getAgeClass().getName());
		// The TreeSet sorts the heats and drops repeats, so stored heats 3, 1, 3 are sent as 1, 3.
		for (Integer heat : new TreeSet<>(getHeats()))
			result.getAssignedHeats().add(BigInteger.valueOf(heat));
		return result;
	}

	/** Orders by place, then discipline. */
	@Override
	public int compareTo(DisciplinePlaceDisciplineMapper oth) {
		// Null places sort after non-null ones (see compare); DisciplinePlace must be comparable
		// to itself for this call to compile.
		int comp = compare(disciplinePlace, oth.disciplinePlace);
		if (comp == 0)
			comp = compare(discipline, oth.discipline);
		if (comp == 0)
			comp = getId().getId().compareTo(oth.getId().getId());
		return comp;
	}

	private static <T extends Comparable<T>> int compare(T o1, T o2) {
		// Nulls go last: two nulls tie, a null first argument returns 1 and a null second argument
		// returns -1.
		if (o1 == null)
			return o2 == null ? 0 : 1;
		if (o2 == null)
			return -1;
		return o1.compareTo(o2);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved mapper (id 0) is equal only to itself.
		return obj instanceof DisciplinePlaceDisciplineMapper && id != null && id != 0
				&& id.equals(((DisciplinePlaceDisciplineMapper) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
