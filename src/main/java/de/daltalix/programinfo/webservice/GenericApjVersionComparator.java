package de.daltalix.programinfo.webservice;

import de.daltalix.daltalix.programinfo.GenericApjVersion;

import java.util.Comparator;

/**
 * Orders versions by major version, then minor version, then build number.
 */
public class GenericApjVersionComparator implements Comparator<GenericApjVersion> {

	@Override
	public int compare(GenericApjVersion v1, GenericApjVersion v2) {
		// Each part is compared as a number, so 1.10.0 comes after 1.9.0.
		return Comparator.comparingInt(GenericApjVersion::getMajorVersion)
				.thenComparingInt(GenericApjVersion::getMinorVersion)
				.thenComparingInt(GenericApjVersion::getBuildNumber).compare(v1, v2);
	}
}
