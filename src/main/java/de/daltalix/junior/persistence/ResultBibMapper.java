/*
 * Ties a result to a bib number rather than to a starter entity, storing the result id and the
 * number. The competition comes from the result, and equality depends on the generated id.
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
 * Assigns a result to a bib number (discipline with result assignment BY_BIB).
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "ResultBibMapper")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class ResultBibMapper implements ApjDataBaseObject {

	/**
	 * Zero until generated; 0 and null both count as unsaved in equals and hashCode.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "RESULT_ID")
	private Result result;

	/**
	 * A plain number, not a reference; it holds 0 until the constructor, JPA or JAXB sets it.
	 */
	@Column(name = "BIB_NO")
	private int bib;

	ResultBibMapper() {
		// for JPA and JAXB
	}

	public ResultBibMapper(Result result, int bib) {
		this.result = result;
		this.bib = bib;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		return result == null ? null : result.getCompetition();
	}

	@Override
	public String getName() {
		// Result R with bib 7 gives "R -> #7"; a missing result leaves the part before the arrow
		// empty.
		return (result == null ? "" : result.getName()) + " -> #" + bib;
	}

	public Result getResult() {
		return result;
	}

	public int getBib() {
		return bib;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved mapper equals only itself.
		return obj instanceof ResultBibMapper && id != null && id != 0 && id.equals(((ResultBibMapper) obj).id);
	}

	@Override
	public int hashCode() {
		// The hash switches from object identity to the id once one is generated.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
