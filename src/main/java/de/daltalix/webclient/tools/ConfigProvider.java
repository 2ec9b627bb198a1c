/*
 * Loads three JSON configurations from the classpath with one shared Jackson ObjectMapper and
 * caches each in a volatile static field. Each getter copies its field into a local and parses the
 * resource only while the field is still null. It then stores the result and returns the local.
 * The private read method turns a missing resource or a parse error into an UncheckedIOException,
 * so callers see no checked exception.
 */
package de.daltalix.webclient.tools;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.webclient.rest.portal.generated.model.Wettkampf.WettkampfModusEnum;
import de.daltalix.webclient.rest.services.data.results.SpecialResultMappingConfig;
import de.daltalix.webclient.rest.services.data.results.WKATypesConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the JSON configuration files of the web client from the classpath (folder <code>config/</code>). Each file is
 * read once; a missing or unreadable file raises an {@link UncheckedIOException}.
 */
public class ConfigProvider {

	public static final String WKA_TYPES_CONFIG = "config/wkatypes.json";
	public static final String WK_MODE_CONFIG = "config/wkmodes.json";
	public static final String SPECIAL_RESULT_MAPPING_CONFIG = "config/specialresultmappings.json";

	/**
	 * One mapper serves every read; Jackson's ObjectMapper may be shared across threads for
	 * readValue once it is configured.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * The getters publish through these volatile fields, so a config stored by one thread is seen
	 * fully built by others.
	 */
	private static volatile WKATypesConfig wkaTypesConfig;
	private static volatile WkModeConfig wkModeConfig;
	private static volatile SpecialResultMappingConfig specialResultMappingConfig;

	/**
	 * Competition modes: which mode an age class runs in ("squad" / "nonSquad" → mode) and the display names of the
	 * modes per sport.
	 */
	public static class WkModeConfig {

		private Map<String, WettkampfModusEnum> squadModeMapping;
		private Map<String, Map<WettkampfModusEnum, String>> nameMapping;

		/**
		 * With no setter present, the default ObjectMapper fills this map through the getter.
		 * Creating the map on demand is what lets the JSON entries arrive, and an absent key
		 * leaves it empty, not null.
		 */
		public Map<String, WettkampfModusEnum> getSquadModeMapping() {
			if (squadModeMapping == null) {
				squadModeMapping = new HashMap<>();
			}
			return squadModeMapping;
		}

		public Map<String, Map<WettkampfModusEnum, String>> getNameMapping() {
			if (nameMapping == null) {
				nameMapping = new HashMap<>();
			}
			return nameMapping;
		}
	}

	private ConfigProvider() {
	}

	public static WKATypesConfig getWKATypesConfig() {
		// Reads the volatile field once into a local, so the null check and the return see the
		// same value.
		WKATypesConfig config = wkaTypesConfig;
		if (config == null) {
			config = read(WKA_TYPES_CONFIG, WKATypesConfig.class);
			wkaTypesConfig = config;
		}
		return config;
	}

	public static WkModeConfig getWkModeConfig() {
		WkModeConfig config = wkModeConfig;
		if (config == null) {
			config = read(WK_MODE_CONFIG, WkModeConfig.class);
			wkModeConfig = config;
		}
		return config;
	}

	public static SpecialResultMappingConfig getSpecialResultMappingConfig() {
		SpecialResultMappingConfig config = specialResultMappingConfig;
		if (config == null) {
			config = read(SPECIAL_RESULT_MAPPING_CONFIG, SpecialResultMappingConfig.class);
			specialResultMappingConfig = config;
		}
		return config;
	}

	private static <T> T read(String resource, Class<T> type) {
		// getResourceAsStream returns null instead of throwing when the resource is absent, hence
		// the explicit FileNotFoundException. Try-with-resources closes the stream after parsing.
		try (InputStream in = ConfigProvider.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				throw new FileNotFoundException("Konfigurationsdatei nicht gefunden: " + resource);
			}
			return MAPPER.readValue(in, type);
		} catch (IOException e) {
			// Wraps both that FileNotFoundException and Jackson's parse errors, which are
			// IOExceptions, keeping the resource name in the message.
			throw new UncheckedIOException("Konfigurationsdatei " + resource + " konnte nicht gelesen werden", e);
		}
	}
}
