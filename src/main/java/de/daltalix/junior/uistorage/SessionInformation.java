package de.daltalix.junior.uistorage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * A value that the user interface stores for one of its sessions under a key (e.g. the event the JTFO wizard
 * prepared: "&lt;contextId&gt;_name"). It belongs to no competition and is not exported.
 */
@Entity(name = "SessionInformation")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class SessionInformation {

	/**
	 * Left null until the object is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id;

	/**
	 * Session id and key identify a value; nothing here keeps them unique, and the service updates
	 * only the first match.
	 */
	@Column(name = "SESSION_ID")
	private String sessionId;

	@Column(name = "INFO_KEY")
	private String infoKey;

	/**
	 * Large object, so the value's length is not bound by a column size.
	 */
	@Lob
	@Column(name = "INFORMATION")
	private String information;

	SessionInformation() {
		// for JPA
	}

	public SessionInformation(String sessionId, String infoKey, String information) {
		this.sessionId = sessionId;
		this.infoKey = infoKey;
		this.information = information;
	}

	public String getInformation() {
		return information;
	}

	/**
	 * Only the value can change; session id and key are fixed at construction.
	 */
	public void setInformation(String information) {
		this.information = information;
	}
}
