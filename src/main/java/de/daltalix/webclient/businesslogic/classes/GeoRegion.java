/*
 * Value object for a region made of an id and a display name. It is stored as a single UI info
 * string "id|name" under a fixed key and parsed back from that form. Equality and hashing use only
 * the id.
 */
package de.daltalix.webclient.businesslogic.classes;

import de.daltalix.webclient.rest.portal.generated.model.GeoElement;

import java.util.regex.Pattern;

public class GeoRegion {
	
	public static final String GEO_REGION_KEY = "geoRegion";
	
	private static final String SEPARATOR = "|";
	
	private String id;
	private String name;
	
	public GeoRegion(GeoElement geoElement) {
		this.id = geoElement.getKuerzel();
		this.name= geoElement.getName();
	}
	
	public GeoRegion(String id, String name) {
		this.id = id;
		this.name= name;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getDisplayName() {
		return this.name;
	}
	
	public String getUIInfoValue() {
		// For id "A1" and name "North" this yields "A1|North".
		return this.id + SEPARATOR + this.name;
	}
	
	public static GeoRegion parseFromUIInfo(String uiInfoValue) {
		if (uiInfoValue == null) {
			return null;
		}
		if ("".equals(uiInfoValue)) {
			return null;
		}
		// The pipe is quoted because it is a regex operator. The limit of 2 splits only at the
		// first separator, so "A1|North|East" gives id "A1" and name "North|East".
		String[] parts = uiInfoValue.split(Pattern.quote(SEPARATOR), 2);
		// A string without any separator is reported on stderr and yields null.
		if (parts.length < 2) {
			System.err.println("Error parsing GeoRegion: Not a valid GeoRegion string: " + uiInfoValue);
			return null;
		}
		return new GeoRegion(parts[0], parts[1]);
	}
	
	public String getUIInfoKey() {
		return GEO_REGION_KEY;
	}
	
	/** 
	 * GeoRegions are identified by their ID, name doesn't matter for equality
	 */
	@Override
	public boolean equals(Object oth) {
		if (oth instanceof GeoRegion) {
			return this.getId().equals(((GeoRegion) oth).getId());
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.getId().hashCode();
	}

}
