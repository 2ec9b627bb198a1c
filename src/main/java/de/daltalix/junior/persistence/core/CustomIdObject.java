package de.daltalix.junior.persistence.core;

/**
 * An object with a number that is unique per competition and class (e.g. the barcode of athletes, teams and
 * disciplines), counted by {@link de.daltalix.junior.persistence.Competition#generateNextCustomId(Class)}.
 * Implementing classes declare an Integer field named exactly <code>customId</code>.
 */
public interface CustomIdObject extends ApjDataBaseObject {

	/**
	 * The implementing class must hold this number in an Integer field named customId.
	 */
	Integer getCustomId();
}
