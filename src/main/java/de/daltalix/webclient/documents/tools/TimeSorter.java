package de.daltalix.webclient.documents.tools;

import java.util.Comparator;
import java.util.Date;
import java.util.Properties;

/**
 * Orders the starts of an athlete (team lists) by time: start time, then heat number ("laufnr"), then lane or
 * position ("bahn"). Missing values go last.
 */
public class TimeSorter implements Comparator<Properties> {

	/**
	 * The casts expect startTime as a Date and laufnr and bahn as Integer; any other type there
	 * throws ClassCastException while sorting. A missing key gives null, which nullsLast puts at
	 * the end.
	 */
	private static final Comparator<Properties> ORDER = Comparator
			.comparing((Properties start) -> (Date) start.get("startTime"), Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(start -> (Integer) start.get("laufnr"), Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(start -> (Integer) start.get("bahn"), Comparator.nullsLast(Comparator.naturalOrder()));

	@Override
	public int compare(Properties start1, Properties start2) {
		return ORDER.compare(start1, start2);
	}
}
