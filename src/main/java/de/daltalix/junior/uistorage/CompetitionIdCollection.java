/*
 * Keeps, per competition and key, an ordered list of long ids, persisted by JPA as its own ordered
 * table and exported through JAXB with its own id as XML ID. The constructor sets the competition
 * and key once. The id list is edited in place through getIds, and mapIds rewrites it to new ids,
 * dropping those without a mapping. Identity is the generated database id; unsaved objects compare
 * by reference.
 */
package de.daltalix.junior.uistorage;

import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.persistence.jaxb.IdReferenceObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OrderColumn;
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
 * An ordered list of object ids that the user interface stores per competition under a key (e.g. an order of
 * objects it shows). The ids are mapped to the new ids when a competition is imported.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "CompetitionIdCollection")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class CompetitionIdCollection implements ApjDataBaseObject, IdReferenceObject {

	/**
	 * Starts as 0, which equals and hashCode treat, like null, as not yet persisted.
	 */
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

	@Column(name = "COLL_KEY")
	private String key;

	/**
	 * Each id is stored with its list position, so the order survives a reload.
	 */
	@ElementCollection
	@CollectionTable(name = "COMPIDCOLL_IDS", joinColumns = @JoinColumn(name = "COLL_ID"))
	@OrderColumn(name = "ID_POS")
	@Column(name = "REF_ID")
	private List<Long> ids = new ArrayList<>();

	CompetitionIdCollection() {
		// for JPA and JAXB
	}

	public CompetitionIdCollection(Competition competition, String key) {
		this.competition = competition;
		this.key = key;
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

	/** @return the live list of the stored ids */
	public List<Long> getIds() {
		// Recreates the list when the field is null, so callers never get null.
		if (ids == null)
			ids = new ArrayList<>();
		return ids;
	}

	@Override
	public Collection<ID> getReferencedIDs() {
		List<ID> result = new ArrayList<>();
		for (Long referencedId : getIds())
			result.add(new ID(referencedId));
		return result;
	}

	/** Maps the ids; ids of objects that were not imported are dropped from the list. */
	@Override
	public boolean mapIds(Map<ID, ID> oldToNewIds) {
		// Example: ids [5, 7] with the map {5→12} become [12], and 7 is removed; editing through
		// the iterator keeps the order of the remaining ids.
		for (ListIterator<Long> it = getIds().listIterator(); it.hasNext();) {
			ID newId = oldToNewIds.get(new ID(it.next()));
			if (newId == null)
				it.remove();
			else
				it.set(newId.getId());
		}
		// Always reports success, also when ids were dropped.
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Objects without a saved id equal only themselves.
		return obj instanceof CompetitionIdCollection && id != null && id != 0 && id.equals(((CompetitionIdCollection) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash switches from identity to the id once one is assigned, so an object must not
		// sit in a hash set or map while it is being persisted.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
