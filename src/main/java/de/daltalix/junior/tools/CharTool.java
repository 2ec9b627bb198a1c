package de.daltalix.junior.tools;

/**
 * Cleans texts entered by users before they are stored.
 */
public final class CharTool {

	private CharTool() {
	}

	/**
	 * @return the text without characters that XML 1.0 cannot carry (control characters, unpaired surrogates),
	 *         trimmed; null for null
	 */
	public static String removeIllegalChars(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A surrogate pair is copied as a whole and i skips its low half; a lone surrogate
			// falls through and is dropped.
			if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
				result.append(c).append(text.charAt(++i));
			} else if (c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)) {
				result.append(c);
			}
		}
		// Trimmed after filtering, so whitespace left next to removed characters goes too.
		return result.toString().trim();
	}
}
