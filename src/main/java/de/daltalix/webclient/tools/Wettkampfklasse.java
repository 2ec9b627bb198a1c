package de.daltalix.webclient.tools;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The school competition class (Wettkampfklasse, "WK I" … "WK V") of a portal competition, read from its short name
 * (kuerzel), e.g. "WK II /2 (U18) Mädchen", "WKIII" or "WK-4". Its id is "WK " plus the Roman numeral; a short name
 * without a recognizable class keeps the trimmed short name as id.
 */
public class Wettkampfklasse {

	/**
	 * Finds "WK" anywhere in the short name, followed by optional spaces and one of - _ . and then
	 * I–V or 1–5. The lookahead rejects a longer numeral or number, so "WK 12" and "WK VI" do not
	 * match. IV comes before I{1,3} in the alternation.
	 */
	private static final Pattern WK_PATTERN = Pattern.compile("WK\\s*[-_.]?\\s*(IV|V|I{1,3}|[1-5])(?![IVX0-9])",
			Pattern.CASE_INSENSITIVE);
	private static final String[] ROMAN = { "I", "II", "III", "IV", "V" };

	private final String id;

	public Wettkampfklasse(String kuerzel) {
		this.id = parse(kuerzel);
	}

	private static String parse(String kuerzel) {
		if (kuerzel == null) {
			return null;
		}
		// Case-insensitive, so "wk ii" also becomes "WK II".
		Matcher matcher = WK_PATTERN.matcher(kuerzel);
		// No class found: the id is the trimmed short name, e.g. "Staffel" stays "Staffel". A null
		// short name gives a null id.
		if (!matcher.find()) {
			return kuerzel.trim();
		}
		String number = matcher.group(1).toUpperCase(Locale.ROOT);
		// Only 1–5 can match here, so the index is 0–4. For example "WK-4" becomes ROMAN[3],
		// giving "WK IV".
		if (Character.isDigit(number.charAt(0))) {
			number = ROMAN[Integer.parseInt(number) - 1];
		}
		return "WK " + number;
	}

	/**
	 * The normalized class, e.g. "WK II" (stored as age-class UI info "AgeClass_Wettkampfklasse").
	 */
	public String getId() {
		return id;
	}

}
