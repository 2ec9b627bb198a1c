package de.daltalix.junior.persistence;

/**
 * An object that can be mapped to an object of an external competition system (e.g. the LADV or JTFO portal id).
 */
public interface ExternalCompetitionSystemMapable {

	/**
	 * The object's id in the external system, kept as a string.
	 */
	String getExternalCompetitionSystemId();

	void setExternalCompetitionSystemId(String id);
}
