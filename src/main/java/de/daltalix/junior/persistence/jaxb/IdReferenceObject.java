package de.daltalix.junior.persistence.jaxb;

import de.daltalix.junior.persistence.ID;

import java.util.Collection;
import java.util.Map;

/**
 * An object that refers to other objects by their plain ids (not by JAXB references), and so maps these ids itself
 * when a competition is imported with new ids.
 */
public interface IdReferenceObject {

	/**
	 * The ids as they stand before mapping, that is, the keys mapIds will look up.
	 */
	Collection<ID> getReferencedIDs();

	/**
	 * Replaces the referenced ids by the new ones.
	 * @return false if a reference cannot be mapped: the object is then left out of the import
	 */
	boolean mapIds(Map<ID, ID> oldToNewIds);
}
