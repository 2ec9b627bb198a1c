/*
 * Wraps one entry of an athlete or team in a discipline for building starter lists. It keeps the
 * registration result, an optional sub-team index, club and team indices set from outside, and a
 * bib loaded on request. The compare methods each compare one key and can be chained to build a
 * sort order; keys that may be missing put starters without them last. Equality and hashing use
 * only the starter and the sub-team index.
 */
package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class Starter {

	private AbstractAthlete starter;
	private Integer subTeamIndex;
	private Disciplin discipline;
	/**
	 * Both indices start at 0 and change only through their setters.
	 */
	private int indexOfClub;
	private int indexOfTeam;

	private Double registrationResult;
	/**
	 * Distance results are negated so an ascending sort puts the longest first, e.g. 5.20 and 4.80
	 * become -5.20 and -4.80, and 5.20 sorts first; other result types sort on the raw value.
	 */
	private Double sortRegistrationResult;
	/**
	 * Stays empty until loadBib finds an assigned bib.
	 */
	private Optional<Bib> bib = Optional.empty();

	public Starter(AbstractAthlete starter, Integer subTeamIndex, Disciplin discipline, Double registrationResult) {
		this.starter = starter;
		this.subTeamIndex = subTeamIndex;
		this.discipline = discipline;
		this.registrationResult = registrationResult;
		if (registrationResult != null && Result.ResultType.DISTANCE.equals(discipline.getResultType())) {
			sortRegistrationResult = -registrationResult;
		} else {
			sortRegistrationResult = registrationResult;
		}
		indexOfClub = 0;
		indexOfTeam = 0;
	}

	public int getIndexOfClub() {
		return indexOfClub;
	}

	public void setIndexOfClub(int indexOfClub) {
		this.indexOfClub = indexOfClub;
	}

	public int getIndexOfTeam() {
		return indexOfTeam;
	}

	public void setIndexOfTeam(int indexOfTeam) {
		this.indexOfTeam = indexOfTeam;
	}

	public AbstractAthlete getStarter() {
		return starter;
	}

	public Disciplin getDiscipline() {
		return discipline;
	}

	public Double getRegistrationResult() {
		return registrationResult;
	}

	public void setRegistrationResult(Double registrationResult) {
		this.registrationResult = registrationResult;
		// Applies the same negation rule as the constructor, so the sort key always follows the
		// current result.
		sortRegistrationResult = registrationResult != null && Result.ResultType.DISTANCE.equals(discipline.getResultType()) ? -registrationResult : registrationResult;
	}

	/**
	 * Club id of the team's billing club; null when there is no team or the team has no billing
	 * club.
	 */
	public ID getClubId() {
		Team team = starter.getTeam();
		if (team == null) {
			return null;
		}
		Club billingClub = team.getBillingClub();
		if (billingClub == null) {
			return null;
		}
		return billingClub.getId();
	}

	public ID getTeamId() {
		Team team = starter.getTeam();
		if (team == null) {
			return null;
		}
		return team.getId();
	}

	public GenderType getGender() {
		// Teams and other non-athletes have no gender of their own and count as not specified.
		if (getStarter() instanceof Athlete) {
			Athlete athlete = (Athlete) getStarter();
			return athlete.getGender();
		} else {
			return GenderType.NOT_SPECIFIED;
		}
	}

	public int getGenderSortCriteria() {

		// Sorting ascending on this value puts male first, then unspecified, then female.
		switch (getGender()) {

			case FEMALE:
				return 1;

			case MALE:
				return -1;

			case NOT_SPECIFIED: // fall through
			default:
				return 0;

		}
	}

	public int compareRegistrationResult(Starter other) {
		final Double registrationResult1 = sortRegistrationResult;
		final Double registrationResult2 = other.sortRegistrationResult;
		// Missing registration results sort after any present result; two missing ones are equal.
		if (registrationResult1 == null) {
			if (registrationResult2 == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (registrationResult2 == null) {
			return -1;
		} else {
			return registrationResult1.compareTo(registrationResult2);
		}

	}

	public int compareGender(Starter other) {
		// Order follows the declaration order of GenderType, not getGenderSortCriteria.
		return getGender().compareTo(other.getGender());
	}

	public int compareClubIndex(Starter other) {
		return Integer.compare(getIndexOfClub(), other.getIndexOfClub());
	}

	public int compareTeamIndex(Starter other) {
		return Integer.compare(getIndexOfTeam(), other.getIndexOfTeam());
	}

	public int compareDiscipline(Starter other) {
		// Compares the raw values inside the discipline ids.
		return getDiscipline().getId().getId().compareTo(other.getDiscipline().getId().getId());
	}

	public int compareTeamName(Starter other) {
		// Both starters need a team with a name here.
		return getStarter().getTeam().getName().compareTo(other.getStarter().getTeam().getName());
	}

	public int compareAthleteName(Starter other) {
		Athlete ath1 = getAthlete();
		Athlete ath2 = other.getAthlete();
		// Starters that are not athletes sort after athletes, and athletes use their own natural
		// order.
		if (ath1 == null) {
			if (ath2 == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (ath2 == null) {
			return -1;
		} else {
			return ath1.compareTo(ath2);
		}
	}

	public int compareBib(Starter other) {
		Bib bib1 = getBib();
		Bib bib2 = other.getBib();
		// Starters without a bib sort last; the others go by bib number, ascending.
		if (bib1 == null) {
			if (bib2 == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (bib2 == null) {
			return -1;
		} else {
			return Integer.compare(bib1.getBib(), bib2.getBib());
		}
	}

	private Athlete getAthlete() {
		AbstractAthlete st = getStarter();
		if (st instanceof Athlete) {
			return (Athlete) st;
		} else {
			return null;
		}
	}

	private Bib getBib() {
		if (bib.isPresent()) {
			return bib.get();
		} else {
			return null;
		}
	}

	public void loadBib() throws PersistenceException {
		Athlete st = getAthlete();
		// Only athletes get a bib; with several assigned bibs the highest number is kept, and with
		// none the current value stays.
		if (st != null) {
			List<Bib> bibs = new ArrayList<>(st.getAssignedBibs());
			if (!bibs.isEmpty()) {
				bib = Optional.of(Collections.max(bibs, (b1, b2) -> Integer.compare(b1.getBib(), b2.getBib())));
			}
		}
	}

	/**
	 * @return the sub-team index of this starter, or null if none is set
	 */
	public Integer getSubTeamIndex() {
		return subTeamIndex;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a missing sub-team index hashes as the starter alone, otherwise
		// its hash is XORed in.
		if (getSubTeamIndex() == null) {
			return getStarter().hashCode();
		} else {
			return getStarter().hashCode() ^ getSubTeamIndex().hashCode();
		}
	}

	@Override
	public boolean equals(Object oth) {
		if (!(oth instanceof Starter)) {
			return false;
		} else {
			Starter othStarter = (Starter) oth;
			// A missing sub-team index equals only another missing one, so the same athlete with
			// and without an index counts as two starters.
			if (getSubTeamIndex() == null) {
				if (othStarter.getSubTeamIndex() != null) {
					return false;
				} else {
					return getStarter().equals(othStarter.getStarter());
				}
			} else {
				if (othStarter.getSubTeamIndex() == null) {
					return false;
				} else {
					return getStarter().equals(othStarter.getStarter())
							&& getSubTeamIndex().equals(othStarter.getSubTeamIndex());
				}
			}
		}
	}
}
