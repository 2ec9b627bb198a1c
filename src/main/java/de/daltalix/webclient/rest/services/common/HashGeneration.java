package de.daltalix.webclient.rest.services.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Properties;

/**
 * Print hashes: a SHA-256 over the content of printed documents (the Properties handed to the templates), so that a
 * later print can tell whether the content has changed. The Properties are hashed as JSON with map keys and bean
 * properties in sorted order, so equal content always gives the same hash.
 */
public class HashGeneration {

	private static final String HASH_ALGORITHM = "SHA-256";

	/**
	 * Sorted bean properties and sorted map keys make the JSON byte-for-byte stable, so equal
	 * content gives the same hash whatever the insertion order. Empty beans are written as {}
	 * instead of failing, and JavaTimeModule lets java.time values be written.
	 */
	private static final ObjectMapper CANONICAL_MAPPER = JsonMapper.builder()
			.enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
			.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS)
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.addModule(new JavaTimeModule())
			.build();

	private HashGeneration() {
	}

	public static String createPrintHash(Properties properties) throws APJRestException {
		MessageDigest hash = initHash();
		addPrintHash(properties, hash);
		return hashToString(hash);
	}

	/**
	 * Returns a new digest on each call. A MessageDigest holds state and is not thread-safe, so
	 * each hash needs its own.
	 */
	public static MessageDigest initHash() throws APJRestException {
		try {
			return MessageDigest.getInstance(HASH_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			throw new APJRestException(KnownWebClientExceptions.SHA_ALGORITHM_NOT_FOUND, e);
		}
	}

	/**
	 * Can be called several times on one digest to hash several documents together. The order of
	 * the calls changes the result.
	 */
	public static void addPrintHash(Properties properties, MessageDigest hash) {
		try {
			hash.update(CANONICAL_MAPPER.writeValueAsBytes(properties));
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Print content cannot be hashed", e);
		}
	}

	/**
	 * digest() also resets the digest, so call this once per hash.
	 */
	public static String hashToString(MessageDigest hash) {
		return Base64.getEncoder().encodeToString(hash.digest());
	}

}
