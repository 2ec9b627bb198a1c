package de.daltalix.interfaces;

import java.util.List;

/**
 * The result export found data it cannot export; the message lists every problem found.
 */
public class ResultExportExeption extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * One line per error; an empty list gives an empty message. For example, ["a", "b"] becomes
	 * "a\nb".
	 */
	public ResultExportExeption(List<String> errors) {
		super(String.join("\n", errors));
	}
}
