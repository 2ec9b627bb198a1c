/*
 * Compares athletes by a chain of keys and moves to the next key only on a tie. The athlete id
 * comes last, so two different athletes only compare equal if their ids are equal.
 */
package de.daltalix.webclient.rest.services.helper;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.PersonNameType;

import java.util.Comparator;

/**
 * Sorts athletes by their lowest bib (athletes without bib last), then by surname, given name and id.
 */
public class BibAthleteSorter implements Comparator<AthleteType> {

	private static final Comparator<String> NAME_ORDER = Comparator.nullsLast(Comparator.<String>naturalOrder());

	@Override
	public int compare(AthleteType ath1, AthleteType ath2) {
		// Nulls go last, so every athlete with a bib sorts before any athlete without one.
		int comp = Comparator.nullsLast(Comparator.<Integer>naturalOrder()).compare(getLowestBib(ath1), getLowestBib(ath2));
		if (comp == 0) {
			comp = NAME_ORDER.compare(getSurName(ath1), getSurName(ath2));
		}
		if (comp == 0) {
			comp = NAME_ORDER.compare(getGivenName(ath1), getGivenName(ath2));
		}
		if (comp == 0) {
			// The id as the final tiebreaker makes the order deterministic for athletes with equal
			// bibs and names.
			comp = Integer.compare(ath1.getAthleteID(), ath2.getAthleteID());
		}
		return comp;
	}

	private static Integer getLowestBib(AthleteType athlete) {
		Integer lowest = null;
		// Null entries are skipped. Bibs [12, null, 5] give 5, and an empty list gives null.
		for (Integer bib : athlete.getBib()) {
			if (bib != null && (lowest == null || bib < lowest)) {
				lowest = bib;
			}
		}
		return lowest;
	}

	private static String getSurName(AthleteType athlete) {
		PersonNameType name = athlete.getName();
		return name == null ? null : name.getSurName();
	}

	private static String getGivenName(AthleteType athlete) {
		PersonNameType name = athlete.getName();
		return name == null ? null : name.getGivenName();
	}

}
