/*
 * Holds a club of a competition as a JPA entity that can also be marshalled to XML. Every text
 * setter strips illegal characters, and the name must not be empty after that. getSoapType sends
 * only the id, the name and the comment. Equality and hashing depend on the generated id.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.CharTool;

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
 * A club (or school) of a competition: athletes belong to it, teams are billed to it.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Club")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Club implements ApjDataBaseObject, ExternalCompetitionSystemMapable {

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

	@Column(name = "NAME")
	private String name;

	/**
	 * The column holds up to 1000 characters; the setter does not shorten longer text.
	 */
	@Column(name = "CLUB_COMMENT", length = 1000)
	private String comment;

	@Column(name = "BILLING_ADDRESS", length = 1000)
	private String billingAddress;

	@Column(name = "EXT_CS_ID")
	private String extCSId;

	/**
	 * Package-private, so code outside this package creates clubs only through the validating
	 * constructor.
	 */
	Club() {
		// for JPA and JAXB
	}

	public Club(String name, String comment, String billingAddress, Competition competition) throws PersistenceException {
		this.competition = competition;
		// setName runs first, so an empty name throws before the comment and address are set.
		setName(name);
		setComment(comment);
		setBillingAddress(billingAddress);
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
		return name;
	}

	public void setName(String name) throws PersistenceException {
		String cleanName = CharTool.removeIllegalChars(name);
		// Checks the cleaned text, so input made only of removed characters counts as empty. The
		// old name stays when this throws.
		if (cleanName == null || cleanName.isEmpty())
			throw new PersistenceException(KnownExceptions.EMPTY_CLUB_NAME);
		this.name = cleanName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		// Unlike the name, an empty or null comment is accepted.
		this.comment = CharTool.removeIllegalChars(comment);
	}

	public String getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(String billingAddress) {
		this.billingAddress = CharTool.removeIllegalChars(billingAddress);
	}

	@Override
	public String getExternalCompetitionSystemId() {
		return extCSId;
	}

	@Override
	public void setExternalCompetitionSystemId(String id) {
		this.extCSId = id;
	}

	public ClubShortType getSoapType() {
		ClubShortType result = new ClubShortType();
		result.setClubId(getId().getSoapId());
		result.setName(getName());
		// A missing comment is sent as "" rather than null. The billing address and the external
		// id are not part of this type.
		result.setComment(getComment() == null ? "" : getComment());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two distinct unsaved clubs (id 0) are never equal, even with the same name.
		return obj instanceof Club && id != null && id != 0 && id.equals(((Club) obj).id);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash until an id exists, so the hash code changes once the club is
		// saved.
		return id == null || id == 0 ? System.identityHashCode(this) : id.hashCode();
	}
}
