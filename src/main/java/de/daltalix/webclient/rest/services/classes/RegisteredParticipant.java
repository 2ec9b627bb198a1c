/*
 * Pairs an athlete with a list of discipline registrations and orders such pairs for display.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.PersonNameType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Comparator;
import java.util.List;

/**
 * One row of the registration matrix: an athlete with one registration per column (discipline).
 * Rows sort by surname, given name and id.
 */
public class RegisteredParticipant implements Comparable<RegisteredParticipant> {

	/**
	 * Null names sort after every non-null name, e.g. the surnames "Meyer", null and "Adler" order
	 * as Adler, Meyer, null. Natural String order is case-sensitive, so "adler" sorts after
	 * "Meyer".
	 */
	private static final Comparator<String> NAME_ORDER = Comparator.nullsLast(Comparator.<String>naturalOrder());

	@Schema(required = true)
	private AthleteType athlete;

	@Schema(required = true)
	private List<DisciplineRegistration> registrations;

	public AthleteType getAthlete() {
		return athlete;
	}

	public void setAthlete(AthleteType athlete) {
		this.athlete = athlete;
	}

	public List<DisciplineRegistration> getRegistrations() {
		return registrations;
	}

	public void setRegistrations(List<DisciplineRegistration> registrations) {
		this.registrations = registrations;
	}

	@Override
	public int compareTo(RegisteredParticipant oth) {
		// A null athlete, in this object or in oth, throws NullPointerException; only the name
		// object and its parts may be null.
		PersonNameType name = athlete.getName();
		PersonNameType othName = oth.athlete.getName();
		// A missing name object is treated like a null surname and given name, so that athlete
		// sorts after the named ones.
		int comp = NAME_ORDER.compare(name == null ? null : name.getSurName(), othName == null ? null : othName.getSurName());
		if (comp == 0) {
			comp = NAME_ORDER.compare(name == null ? null : name.getGivenName(),
					othName == null ? null : othName.getGivenName());
		}
		if (comp == 0) {
			// The last tie-breaker: two athletes with the same surname and given name and ids 12
			// and 5 order by id, so 5 comes first. Ties remain only between equal ids.
			comp = Integer.compare(athlete.getAthleteID(), oth.athlete.getAthleteID());
		}
		return comp;
	}

}
