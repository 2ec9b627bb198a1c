/*
 * Enumerates the orderings offered for starter lists, by bib number or registration result,
 * optionally split by gender first.
 */
package de.daltalix.junior.disciplinsetup.participantassignment;

public enum StarterSortTypeEnum {

	BY_BIB, BY_REG_RESULT, BY_GENDER_REG_RESULT;
}
