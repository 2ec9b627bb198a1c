package de.daltalix.junior.persistence.jaxb;

/**
 * How {@link XmlCompetition} finds the objects of an {@link ApjDbList} on export.
 */
public enum RetrievalType {
	/** the objects of the class that belong to the competition */
	COMPETITION,
	/** all objects of the class, filtered by their competition */
	APJBASE,
	/** collected with the objects they belong to */
	UI_INFO,
	SQUAD_DISC_MAPPER,
	RES_AGG,
	RES_AGG_PARAM,
	RES_AGG_MAPPER_DISC,
	RES_AGG_MAPPER_RESAGG,
	DISC_LIST_ATH_MAPPER,
	DISC_LIST_TEAM_MAPPER,
	REGISTRATION_MAPPER
}
