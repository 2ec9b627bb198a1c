package de.daltalix.junior.persistence.jaxb;

import de.daltalix.junior.persistence.core.NoAPJUiInfo;

import java.lang.reflect.Field;

/**
 * A list field of {@link XmlCompetition} with its {@link ApjDbList} settings and the class of its elements.
 */
public class OrderedField {

	private final RetrievalType retrievalType;
	private final boolean objectHandledIdRef;
	private final Field field;
	/**
	 * Kept raw so canHaveUiInfo can call isAnnotationPresent without a cast.
	 */
	@SuppressWarnings("rawtypes")
	private final Class fieldClazz;

	public OrderedField(RetrievalType retrievalType, boolean objectHandledIdRef, Field field, Class<?> fieldClazz) {
		this.retrievalType = retrievalType;
		this.objectHandledIdRef = objectHandledIdRef;
		this.field = field;
		this.fieldClazz = fieldClazz;
		// Lets the field be read and set by reflection even if it is private.
		field.setAccessible(true);
	}

	public RetrievalType getRetrievalType() {
		return retrievalType;
	}

	public boolean getObjectHandledIdRef() {
		return objectHandledIdRef;
	}

	public Field getField() {
		return field;
	}

	@SuppressWarnings("rawtypes")
	public Class getFieldClazz() {
		return fieldClazz;
	}

	/** @return whether the objects of the field can carry UI infos */
	@SuppressWarnings("unchecked")
	public boolean canHaveUiInfo() {
		// Only the element class is checked, not the field itself.
		return !fieldClazz.isAnnotationPresent(NoAPJUiInfo.class);
	}
}
