package de.daltalix.junior.persistence.jaxb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a list of database objects in {@link XmlCompetition}: how its objects are found on export, whether they map
 * their id references themselves on import ({@link IdReferenceObject}) and whether they belong to a template.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApjDbList {

	/**
	 * Read by reflection when the list fields of XmlCompetition are processed, which is why the
	 * retention is RUNTIME.
	 */
	RetrievalType getBy() default RetrievalType.COMPETITION;

	/**
	 * If true, the list's objects must implement IdReferenceObject.
	 */
	boolean objectHandledIdRef() default false;

	boolean templateRelevant() default false;
}
