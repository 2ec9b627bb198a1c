package de.daltalix.webclient.rest.services.data.results;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of the discipline place types (Wettkampfanlagen-Typen), read as JSON:
 * <pre>
 * {"wkaTypes": [{"id": "...", "name": "...", "color": "...", "sportArtIds": ["LEA", ...],
 *   "disziplinTypen": ["...", ...], "defaultSize": 8, "isLaneType": true, "allowParallel": false}, ...]}
 * </pre>
 * The id is the type id of the discipline places; sportArtIds and disziplinTypen tell which disciplines of which
 * sport get a place of this type on import, defaultSize is the number of lanes (lane type) or the maximum group size.
 */
public class WKATypesConfig {

	private List<WKATypeConfig> wkaTypes;

	public List<WKATypeConfig> getWkaTypes() {
		// Lazy empty list, so a config without wkaTypes yields no types instead of null.
		if (wkaTypes == null) {
			wkaTypes = new ArrayList<>();
		}
		return wkaTypes;
	}

	public static class WKATypeConfig {

		private String id;
		private String name;
		private String color;
		private List<String> sportArtIds;
		private List<String> disziplinTypen;
		/**
		 * Boxed: null when the config omits defaultSize.
		 */
		private Integer defaultSize;
		/**
		 * Primitive: an omitted flag reads as false.
		 */
		private boolean isLaneType;
		private boolean allowParallel;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getColor() {
			return color;
		}

		public List<String> getSportArtIds() {
			if (sportArtIds == null) {
				sportArtIds = new ArrayList<>();
			}
			return sportArtIds;
		}

		public List<String> getDisziplinTypen() {
			if (disziplinTypen == null) {
				disziplinTypen = new ArrayList<>();
			}
			return disziplinTypen;
		}

		public Integer getDefaultSize() {
			return defaultSize;
		}

		/**
		 * For a bean-based JSON mapper, isIsLaneType yields the property name isLaneType, which
		 * matches the JSON key. Renaming the getter would change that key.
		 */
		public boolean isIsLaneType() {
			return isLaneType;
		}

		public boolean getAllowParallel() {
			return allowParallel;
		}

	}

}
