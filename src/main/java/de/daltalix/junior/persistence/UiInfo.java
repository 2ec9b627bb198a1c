/*
 * Holds one string value stored under a key for another database object, which it knows only by
 * that object's raw numeric id and its competition. On import, getReferencedIDs lists the ids the
 * entry depends on, and mapIds rewrites them through an old-to-new id map. getSoapType copies the
 * entry into the SOAP transfer type. Equality rests on the generated id once one has been
 * assigned.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValueIdPair;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.persistence.jaxb.IdReferenceObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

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
 * A key/value pair that the user interface stores for any database object, found by the object's id. With
 * valueAsId the value is the id of another object (it is mapped to the new id when a competition is imported).
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "UiInfo")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class UiInfo implements ApjDataBaseObject, IdReferenceObject {

	/**
	 * 0 marks an entry that has not been stored yet; equals and hashCode then fall back to object
	 * identity.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	/** the competition of the associated object */
	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Competition competition;

	/**
	 * Kept as a plain Long, not a reference, so any kind of object can carry entries;
	 * getAssociatedId wraps it in an ID.
	 */
	@Column(name = "ASSOC_ID")
	private Long associatedId;

	@Column(name = "UI_KEY")
	private String key;

	@Column(name = "UI_VALUE", length = 100000)
	private String value;

	@Column(name = "VALUE_AS_ID")
	private boolean valueAsId;

	UiInfo() {
		// for JPA and JAXB
	}

	/**
	 * Only the associated object's competition and raw id are copied, so associatedObject must not
	 * be null.
	 */
	public UiInfo(ApjDataBaseObject associatedObject, String key, String value, boolean valueAsId) throws PersistenceException {
		this.competition = associatedObject.getCompetition();
		this.associatedId = associatedObject.getId().getId();
		this.key = key;
		this.value = value;
		this.valueAsId = valueAsId;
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
		// For example, associated id 42 and key "width" give "42:width".
		return associatedId + ":" + key;
	}

	public ID getAssociatedId() {
		return new ID(associatedId);
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean isValueAsId() {
		return valueAsId;
	}

	/**
	 * Value and flag are set together so that valueAsId always describes the current value.
	 */
	public void setValue(String value, boolean valueAsId) {
		this.value = value;
		this.valueAsId = valueAsId;
	}

	public UiInfoKeyValueIdPair getSoapType() {
		UiInfoKey soapKey = new UiInfoKey();
		soapKey.setKey(key);
		soapKey.setAssotiatedId(getAssociatedId().getSoapId());
		UiInfoKeyValueIdPair result = new UiInfoKeyValueIdPair();
		result.setKey(soapKey);
		result.setValue(value);
		result.setValueAsId(valueAsId);
		return result;
	}

	/**
	 * Surrounding whitespace is ignored, so " 17 " gives ID 17; a value that is not a number, a
	 * null value or a false flag gives null.
	 */
	private ID getValueId() {
		try {
			return valueAsId && value != null ? new ID(Long.valueOf(value.trim())) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public Collection<ID> getReferencedIDs() {
		// The associated id always comes first, followed by the value's id only when it parses.
		List<ID> result = new ArrayList<>();
		result.add(getAssociatedId());
		ID valueId = getValueId();
		if (valueId != null)
			result.add(valueId);
		return result;
	}

	@Override
	public boolean mapIds(Map<ID, ID> oldToNewIds) {
		ID newAssociatedId = oldToNewIds.get(getAssociatedId());
		if (newAssociatedId == null)
			return false;
		if (valueAsId) {
			ID valueId = getValueId();
			ID newValueId = valueId == null ? null : oldToNewIds.get(valueId);
			if (newValueId == null)
				return false;
			value = String.valueOf(newValueId.getId());
		}
		associatedId = newAssociatedId.getId();
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two unsaved entries are never equal, even when they have the same content.
		return obj instanceof UiInfo && id != null && id != 0 && id.equals(((UiInfo) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
