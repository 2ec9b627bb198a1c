package de.daltalix.webclient.mappings;

import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.rest.portal.generated.model.GeoElement.GeoEbeneEnum;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;

/**
 * Texts for the geographic level (GeoEbene) of a portal event.
 */
public class GeoEbene {

	private GeoEbene() {
	}

	/**
	 * Label of the competition meta data "vregionFilterActive" (separate evaluation per region): names the regions
	 * one level below the level of the event, from which the teams come.
	 */
	public static String getWertungString(GeoEbeneEnum geoEbene) {
		// Every level other than BUND, REGION and BEZIRK, null included, gives "Regionen"; BUND
		// gives "Getrennte Wertung nach Ländern".
		String regions = "Regionen";
		if (GeoEbeneEnum.BUND.equals(geoEbene)) {
			regions = "Ländern";
		} else if (GeoEbeneEnum.REGION.equals(geoEbene) || GeoEbeneEnum.BEZIRK.equals(geoEbene)) {
			regions = "Kreisen";
		}
		return "Getrennte Wertung nach " + regions;
	}

	/**
	 * The round of the event for list headers and certificates, e.g. "Landesfinale", from the meta data "geoEbeneId"
	 * (name of the portal level); null when the competition has no (known) level. Lists and certificates name the
	 * round the same way.
	 */
	public static String getRoundString(CompetitionInfo competitionInfo, boolean forCertificate) {
		MetaData<String> meta = competitionInfo.getMeta(CompetitionImportLogic.GEO_EBENE_ID, String.class);
		if (meta == null) {
			return null;
		}
		GeoEbeneEnum geoEbene;
		try {
			// The stored text is trimmed and must match a constant name exactly, case included;
			// any other text gives null rather than an error.
			geoEbene = GeoEbeneEnum.valueOf(meta.getValue().trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		switch (geoEbene) {
		case KREIS:
			return "Kreisfinale";
		case BEZIRK:
			return "Bezirksfinale";
		case REGION:
			return "Regionalfinale";
		case LAND:
			return "Landesfinale";
		case BUND:
			return "Bundesfinale";
		// Levels without a round name give null, like an unknown level.
		default:
			return null;
		}
	}
}
