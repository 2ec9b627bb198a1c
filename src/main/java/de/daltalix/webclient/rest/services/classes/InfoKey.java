package de.daltalix.webclient.rest.services.classes;

import java.util.Objects;

/**
 * Hashable key of a ui info (associated id and key), used as map key for ui infos loaded in bulk.
 */
public class InfoKey {

	private static final String KEY_TEAM_RESPONSIBLE_PERSON = "Team_ResponsiblePerson";
	private static final String KEY_TEAM_COACH = "Team_Coach";

	private final int assotiatedId;
	private final String key;

	public InfoKey(int assotiatedId, String key) {
		this.assotiatedId = assotiatedId;
		this.key = key;
	}

	/**
	 * Key under which the team with this id stores its responsible person.
	 */
	public static InfoKey getVLInfoKey(int teamId) {
		return new InfoKey(teamId, KEY_TEAM_RESPONSIBLE_PERSON);
	}

	public static InfoKey getBetreuerInfoKey(int teamId) {
		return new InfoKey(teamId, KEY_TEAM_COACH);
	}

	@Override
	public int hashCode() {
		// XOR of the id and the key hash. Equal keys always give equal hashes, and a null key
		// counts as 0.
		return assotiatedId ^ Objects.hashCode(key);
	}

	@Override
	public boolean equals(Object oth) {
		// Uses instanceof rather than a class check, so subclass instances can equal an InfoKey.
		if (oth instanceof InfoKey) {
			InfoKey othKey = (InfoKey) oth;
			return assotiatedId == othKey.assotiatedId && Objects.equals(key, othKey.key);
		}
		return false;
	}

}
