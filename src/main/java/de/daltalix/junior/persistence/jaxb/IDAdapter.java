package de.daltalix.junior.persistence.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes database ids as XML ids (the ids are unique across all tables).
 */
public class IDAdapter extends XmlAdapter<String, Long> {

	@Override
	public Long unmarshal(String value) {
		// Surrounding whitespace is ignored. Text that is not a whole number throws
		// NumberFormatException. Null passes through unchanged in both directions.
		return value == null ? null : Long.valueOf(value.trim());
	}

	@Override
	public String marshal(Long value) {
		return value == null ? null : value.toString();
	}
}
