package de.daltalix.webclient.tools;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * CSV files of the web client: UTF-8 with byte order mark (so that spreadsheet programs detect the encoding),
 * fields separated by ';'.
 */
public class CSVHelper {

	public static final Charset CHARSET = StandardCharsets.UTF_8;
	/**
	 * Written once in front of the file content; getCsvEscaped never adds it. The array is public
	 * and mutable, so callers must not change it.
	 */
	public static final byte[] BYTE_ORDER_MARK_UTF8 = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	private CSVHelper() {
	}

	/**
	 * Returns the value as a CSV field: null becomes the empty field; a value holding the separator ';', a quote or a
	 * line break is put in quotes, with its quotes doubled.
	 */
	public static String getCsvEscaped(String value) {
		if (value == null) {
			return "";
		}
		// Fields without a separator, quote or line break stay unchanged, surrounding spaces
		// included.
		if (value.indexOf(';') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
			return value;
		}
		// Example: a;b"c becomes "a;b""c".
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}
}
