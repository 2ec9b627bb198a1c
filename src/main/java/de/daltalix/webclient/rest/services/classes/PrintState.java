/*
 * Stores when something was printed together with a hash, and converts that pair to and from one
 * string made of the date, a semicolon and the hash, with the date written as yyyy-MM-dd_HH:mm:ss.
 * parse reads back what serialize writes, but the format has no milliseconds. Only whole seconds
 * survive the round trip, so equals can fail between a parsed state and the one it was serialized
 * from.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class PrintState {
	private static final String SEPARATOR_CHAR = ";";
	@Schema(required=true)
	private Date printDate;
	@Schema(required=true)
	private String printHash;
	
	/**
	 * FastDateFormat is thread-safe, so one shared static instance serves all calls; getInstance
	 * with only a pattern uses the default time zone and locale.
	 */
	private static final FastDateFormat sdf = 
			FastDateFormat.getInstance("yyyy-MM-dd_HH:mm:ss");
	
	public PrintState(Date printDate, String printHash) {
		super();
		this.printDate = printDate;
		this.printHash = printHash;
	}

	public Date getPrintDate() {
		return printDate;
	}

	public String getPrintHash() {
		return printHash;
	}
	
	public String serialize() {
		return sdf.format(getPrintDate()) + SEPARATOR_CHAR + getPrintHash();
	}
	
	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so states that are equal also hash
		// alike.
		return printHash.hashCode() ^ printDate.hashCode();
	}
	
	@Override
	public boolean equals(Object oth) {
		if (oth instanceof PrintState) {
			return getPrintDate().equals(((PrintState) oth).getPrintDate()) && 
					getPrintHash().equals(((PrintState) oth).getPrintHash());
		} else {
			return false;
		}
	}
	
	/**
	 * Splits at the first semicolon, so a hash that contains further semicolons is kept whole: for
	 * "<date>;ab;cd" the hash is "ab;cd". A missing separator or a date part that does not match
	 * the pattern raises IllegalArgumentException.
	 */
	public static PrintState parse(String serialized) {
		int separatorIndex = serialized.indexOf(SEPARATOR_CHAR);
		if (separatorIndex < 0) {
			throw new IllegalArgumentException("No valid PrintState format: " + serialized);
		}
		String hash = serialized.substring(separatorIndex + 1);
		Date printDate;
		try {
			printDate = sdf.parse(serialized.substring(0, separatorIndex));
		} catch (ParseException e) {
			throw new IllegalArgumentException("No valid PrintState format (Date): " + serialized, e);
		}
		
		return new PrintState(printDate, hash);
	}
	
}
