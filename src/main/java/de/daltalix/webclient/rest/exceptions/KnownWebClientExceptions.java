/*
 * Defines a fixed catalogue of error kinds for the web client, each pairing an HTTP status code
 * with German message text. The constructor hands the given texts to the Language constants in
 * declaration order. getRawMsg looks up the text for a requested language and falls back to
 * ExceptionMapper.DEFAULT_LANGUAGE when there is none, and getFormattedMsg fills that text's %s
 * placeholders through String.format. getId exposes the ordinal as a numeric id, so the order of
 * the constants is part of what callers receive.
 */
package de.daltalix.webclient.rest.exceptions;

import java.util.HashMap;
import java.util.Map;

public enum KnownWebClientExceptions {

	/**
	 * UNKNOWN is given no message text, so its map stays empty and getRawMsg returns null for
	 * every language. As the first constant, its id is 0.
	 */
	UNKNOWN(500), 
	/**
	 * Status codes follow one pattern: 500 for internal failures, 400 for bad input or
	 * configuration, 404 for missing entities, and 409 for conflicting state, such as
	 * SCHEDULE_CHANGE_PRINTED, whose text asks whether to change the schedule anyway.
	 */
	IMPORT_IO_ERROR(500, "Fehler beim Lesen des Importdatenstroms"),
	MF_DIFF_NOT_SUPPORTED(400, "Fehler beim Datenimport: Unterschiedliche Werte für MinJungen und MinMaedchen werden derzeit nicht unterstützt"),
	COMP_TEMPLATE_IO_ERROR(500, "Interner Fehler beim Lesen der Wettkampfkonfiguration"), 
	TRX_START_ERR(500, "Interner Fehler beim Erstellen einer Transaktion"), 
	NOT_IN_TRX_COMMIT(500, "Interner Fehler beim Abschließen einer Transaktion: Nicht in einer Transaktion"), 
	NOT_IN_TRX_ROLLBACK(500, "Interner Fehler beim Abbrechen einer Transaktion: Nicht in einer Transaktion"), 
	INVALID_SPECIAL_RESULT_MAPPING(500, "Interner Fehler beim Erzeugen der Ergebnistabelle: Ungültige Ergebnisverknüpfung"), 
	CUP_RESULT_TABLE_NOT_SUPPORTED(500, "Interner Fehler: Cup-Ergebnislisten werden aktuell nicht unterstützt"), 
	RESULT_TABLE_TEAM_NOT_FOUND(500, "Interner Fehler beim Erzeugen der Ergebnistabelle: Eine Mannschaft konnte nicht gefunden werden"), 
	RESULT_TABLE_WARNINGS(409,"Die Plausibilitätsprüfung für Ergebnisse hat Warnungen ergeben"), 
	RESULT_TABLE_NOT_AGGS(400, "Fehler im internen Aufruf: Keine Aggregatoren gefunden"), 
	AGE_CLASS_NOT_FOUND_IN_COMPETITION(404, "Wettkampf konnte nicht in der Veranstaltung gefunden werden"), 
	INVALID_EXT_ID_FORMAT(500, "Interner Fehler: Portal Id hat ein falsches Format"), 
	SCHEDULE_ORDER_ELEMENT_MISSMATCH_NOT_USED(400, "Es müssen zum Umsortieren immer genau die Zeitplaneintrags-Ids (in der neuen Reihenfolge) angegeben werden, die auch aktuell schon im Zeitplan für diese Wettkampfanlage sind."), 
	TEAM_NOT_FOUND_IN_COMPETITION(404, "Mannschaft konnte nicht in der Veranstaltung gefunden werden"), 
	INVALID_REG_RESULT_FORMAT(400,"Ungültiges Format für Meldeleistung, bitte korrigieren..."), 
	DUPLICATE_POSITION_IN_STARTER(400, "Eine Staffelposition ist doppelt besetzt, bitte korrigieren..."), 
	CHANGED_SINCE_AUTODISTRIBUTION(409, "Seit der letzten Wettkampflisteneinteilung wurden Disziplineinstellungen geändert."), 
	NOTHING_TO_PRINT(404, "Wettkampfliste ist leer, nichts zu drucken. Bitte zuerst Disziplinen mit Meldungen anlegen."), 
	COMPETITION_NOT_FOUND(404, "Veranstaltung wurde nicht gefunden"), 
	DISC_NOT_FOUND_IN_COMPETITION(404, "Disziplin konnte nicht in der Veranstaltung gefunden werden"), 
	INVALID_NO_OF_LANES(400, "Anzahl der Bahnen nicht angegeben"), 
	RESULT_TABLE_ATHLETE_NOT_FOUND(500, "Interner Fehler beim Erzeugen der Ergebnistabelle: Ein Teilnehmer konnte nicht gefunden werden"), 
	NO_OF_LANES_EXCEEDED(409, "Anzahl der maximalen Bahnen bei der Einteilung überschritten. Bitte korrigieren."), 
	TEAM_MISSING(400, "Interner Fehler: Mannschaft muss beim Erzeugen von neuen Teilnehmern mitgeliefert werden"), 
	CLUB_MISSING(400, "Interner Fehler: Schule muss beim Erzeugen von neuen Teilnehmern mitgeliefert werden"), 
	INCOMPLETE_RESULTS(409, "Es sind noch unvollständige Disziplinen vorhanden"), 
	/**
	 * A name ending in _P1 or _P2 carries that many %s placeholders. Here
	 * getFormattedMsg(language, "A") fills the single placeholder to give Im Wettkampf "A" sind
	 * die Disziplinen ... with the rest of the sentence unchanged.
	 */
	INVALID_COMP_CONFIG_NO_DISC_P1(400,"Im Wettkampf \"%s\" sind die Disziplinen nicht korrekt konfiguriert. Bitte nehmen Sie Kontakt zu Ihrer oder Ihrem Landesbeauftragten auf."), 
	ATHLETE_NOT_FOUND_IN_COMPETITION(404, "Teilnehmer konnte nicht in der Veranstaltung gefunden werden"), 
	HEAT_NOT_FOUND(404, "Lauf konnte nicht gefunden werden"), 
	NO_ATHLETE_DISCIPLINE(400, "Kein Teilnehmer auf dieser Position gefunden"), 
	INVALID_COMP_CONFIG_EMPTY_DISCGROUP_P1(400,"Im Wettkampf \"%s\" sind die Disziplinen nicht korrekt konfiguriert (leere Disziplingruppe). Bitte nehmen Sie Kontakt zu Ihrer oder Ihrem Landesbeauftragten auf."), 
	/**
	 * The two placeholders are filled in argument order: the first receives the competition mode
	 * and the second the competition it belongs to. The text contains HTML markup, so it only
	 * appears as a link where the message is rendered as HTML.
	 */
	NOT_SUPPORTED_MODE_P2(400,"Der Wettkampfmodus \"%s\" von \"%s\" wird in dieser Variante (\"MANNSCHAFTSMEHRKAMPF\", \"SONDERPROGRAMM\" und \"DREIKAMPF_LEA\") der Software nicht unterstützt, ggf. andere <a target=\"blank\" href=\"https://software.example/service/download\">Softwareversion herunterladen</a>"), 
	DIFF_MF_NOT_SUPPORTED_P1(400, "Der gemischte Wettkampf \"%s\" hat unterschiedliche Werte für TeilnehmerMixMinJungen und TeilnehmerMixMinMädchen. Dies wird aktuell von der Auswertungssoftware nicht unterstützt."), 
	/**
	 * Two constants are declared on this line. Both still take consecutive ordinals, and therefore
	 * consecutive ids, in source order.
	 */
	MIN_LANE_UNDERSHOOT(400, "Es müssen auf jeder Anlage mindestens 3 verfügbare Bahnen ausgewählt sein."), TEAM_SIZE_EXCEEDS_FIXED_BIB_RANGE(400, "Es gibt Mannschaften, die mehr Teilnehmer haben als die eingestellte feste Anzahl von Startnummern pro Mannschaft"), 
	BIB_RANGE_UNDERSHOOT(400, "Erste Startnummer darf nicht kleiner als 1 sein"), 
	LANES_NOT_MATCHING(409, "Es sind Bahnen belegt, die auf der entsprechenden Wettkampfanlage nicht verfügbar sind. Bitte korrigieren/neu einteilen."), 
	GROUP_SIZE_EXCEEDED(409, "Die maximale Anzahl der Teilnehmer für eine Wettkampfanlage ist überschritten. Bitte korrigieren/neu einteilen."), 
	ATHLETE_HAS_NO_TEAM(400, "Dem Teilnehmer ist keine Mannschaft zugewiesen"), 
	INVALID_PASSWORD(403, "Ungültiges Veranstaltungspasswort"), 
	LANE_ALREADY_OCCUPIED(500, "Eine Bahn der Wettkampfliste ist doppelt belegt, bitte vor dem Druck für den Zeitplaneintrag eine neue Laufeinteilung vornehmen."), 
	DUPLICATE_LANE_OCCUPATION(500, "Der Zeitplaneintrag enhält doppelt belegte Bahnen, bitte im Wettkampflistenfenster prüfen und ggf. korrigieren"), 
	AGECLASS_COMPETITION_MISMATCH(400, "Fehler: Die angefragten Wettkämpfe gehören zu verschiedenen Veranstaltungen"), 
	MARK_DUPLICATE_LANE_OCCUPATION(400, "Eine Bahn der Wettkampfliste ist doppelt belegt, bitte korrigieren..."),
	SCHEDULE_CHANGE_PRINTED(409, "Es wurden schon Disziplinen gedruckt, Zeitplan trotzdem ändern?"), 
	SHA_ALGORITHM_NOT_FOUND(500, "Interner Fehler: Hash-Algorithmus nicht gefunden"), 
	INVALID_COMP_CONFIG_COMP_TYPE_NOT_FOUND_P1(400, "Die konfigurierte Wettkampfklasse \"%s\" wird von dieser Softwareversion nicht unterstützt. Prüfen Sie, ob eine Aktualisierung der Software vorhanden ist oder nehmen Sie Kontakt zum Support auf."),
	INVALID_COMP_CONFIG_TEMPLATE_NOT_FOUND_P1(400, "In diesem Wettkampf sind die Disziplinen nicht korrekt konfiguriert (Template \"%s\" konnte nicht gefunden werden). Prüfen Sie, ob eine Aktualisierung der Software vorhanden ist oder nehmen Sie Kontakt zum Support auf."),
	
	// ADAPTXML
	INT_ADAPT_XML_DISCSTUBIO_P1(500, "Interner Fehler beim Lesen des Auswertungstemplates für %s"),
	INT_UNKNOWN_SQUAD_ASSIGNMENT_TYPE_P1(  500,	"Interner Fehler: Riegenzuweisung %s ist nicht bekannt"),
	INT_RESULT_ASSIGNMENT_TYPE_P1(  500,	"Interner Fehler: Ergebniszuweisung %s ist nicht bekannt"),
	INT_UNKNOWN_FIELD_FORMAT_P1(  500,	"Interner Fehler: FieldFormat %s ist nicht bekannt"),
	DISCTEMPL_LOAD_ERROR_P2(400,    "Unbekannten Disziplintyp '%s' für Sportart '%s' von Portal erhalten"),
	ADAPT_XML_NOCOMP(400,    "Keine Wettkämpfe in den Importdaten vorhanden"),
	WKATYPE_ERR_P1(400,    "Für Disziplintyp '%s' sind keine Wettkampfanlagen konfiguriert. Bitte prüfen Sie, ob eine Aktualisierung für die Auswertungssoftware vorhanden ist."),
	READ_DISC_INVWERT_P2(400,    "Fehler in Portaldaten: Für Einzeldisziplin \"%s\" im Wettkampf \"%s\" muss das Feld 'inWertung' für gemischte Wettkämpfe durch 2 teilbar sein."),
	READ_DISC_INVGROUPSIZE_P2(400,  "Fehler in Portaldaten: Für Disziplin \"%s\" im Wettkampf \"%s\" muss das Feld 'gruppenGroesse' muss für gemischte Wettkämpfe 1 oder durch 2 teilbar sein."),
	READ_DISC_NOWERT_P2(400,    "Fehler in Portaldaten: Für Disziplin \"%s\" im Wettkampf \"%s\" ist das Feld 'inWertung' nicht gesetzt."),
	
	
	/**
	 * These generic entries take free text as their single parameter, for example the description
	 * of a failure that has no dedicated constant.
	 */
	INT_ERROR_CREATING_EXCEPTION_P1(  500,	"Interner Fehler beim Erstellen der Fehlermeldung: %s"),  
	INT_GENERIC_P1(  500,	"Interner Fehler: %s"),  
	TRX_START_ERR_ALREADYSTARTED(  500,	"Interner Fehler beim Starten einer Transaktion: Transaktion wurde bereits gestartet"),
	DISC_MISMATCH_P2(  400,	"Die Disziplinen %s und %s sind nicht kompatibel und können nicht auf eine Wettkampfliste gedruckt werden. Bitte Ablaufplan anpassen..."),
	DISC_RES_MISMATCH_P1(  400,	"Die Disziplin %s ist mit anderen Disziplinen ihres Zeitplaneintrags nicht kompatibel (unterschiedliches Ergebnisformat) und kann nicht auf einer Wettkampfliste dargestellt werden. Bitte Ablaufplan anpassen..."),
	NO_DISCS_IN_SCHEDULE(  500,	"Keine Disziplinen im Zeitplaneintrag: Leistungserfassung kann nicht dargestellt werden"), 
	DISC_RESCHOICE_MISMATCH_P1(  500,	"Die Disziplin %s ist mit anderen Disziplinen ihres Zeitplaneintrags nicht kompatibel (unterschiedliche Ergebnismöglichkeiten) und kann nicht auf einer Wettkampfliste dargestellt werden. Bitte Ablaufplan anpassen..."),
	MIXEDMODE_ERROR(  400,	"In dieser Softwareversion können Wettkämpfe, die im Riegenmodus ausgetragen werden nicht mit Wettkämpfen im Matrix-Melde-Modus in einer Veranstaltung kombiniert werden."),
	DISC_PARTRES_MISMATCH_P1(  400,	"Die Disziplin %s ist mit anderen Disziplinen ihres Zeitplaneintrags nicht kompatibel und kann nicht auf einer Wettkampfliste dargestellt werden. Bitte Ablaufplan anpassen..."),
	DISC_PARTRESTYPE_MISMATCH_P1(  400,	"Die Disziplin %s ist mit anderen Disziplinen ihres Zeitplaneintrags nicht kompatibel (unterschiedliche Ergebnistypen) und kann nicht auf einer Wettkampfliste dargestellt werden. Bitte Ablaufplan anpassen..."),
	
	// disc place scheduler
	INT_ORDER_REQ_ON_NOT_ORDERED_SCHEDULE(  400,	"Interner Fehler: Es wurde versucht eine Ordnung auf einem nicht geordneten Zeitplan festzulegen"),
	INT_DISCPLACE_NOT_FOUND(  400,	"Interner Fehler: DisciplinePlace-Id nicht gefunden, aber keinen Backend-Fehler erhalten"),
	INT_REQ_ON_ORDERED_SCHEDULE(  400,	"Interner Fehler: Es wurde versucht Zeitplaneinträge auf einem geordneten Zeitplan festzulegen"),
	INT_SQUAD_REQ_ON_ORDERED_SCHEDULE(  400,	"Interner Fehler: Es wurde versucht eine Riegenordnung auf einem nicht geordneten Zeitplan festzulegen"),
	
	// squad scheduler
	SCHEDULE_ITEM_EMPTY(  400,	"Interner Fehler: Es wurde versucht einen Zeitplaneintrag ohne Wettkampfanlagen zu speichern"),
	SQUAD_SCHEDULE_NOT_FOUND(  400,	"Interner Fehler: Zeitplan für Riegen nicht gefunden, aber keinen Backend-Fehler erhalten"),
	SQUAD_SCHEDULE_DISC_NOT_FOUND(  400,	"Interner Fehler: Disziplin für Riegen nicht gefunden"),
	SQUAD_SCHEDULE_READ_ONLY(  400,	"Wettkampfzeitplan ist schreibgeschützt"),
	
	// adaptxml
	ADAPT_XML_NODISC_P1(  400, "Keine Disziplinen in Wettkampf '%s' vorhanden"),
	ADAPT_XML_EMPTYDISCGRP_P1(  400, "Leere Disziplingruppe in Wettkampf '%s' vorhanden"),
	INT_NO_DISC_TEMPPLATE_P1(  500, 	"Interner Fehler: Für die Disziplin mit ID %s ist kein Auswertungstemplate hinterlegt. Bitte ggf. Software aktualisieren."),
	NO_COMP_NAME(400, "Leerer Name einer Veranstaltung ist nicht gültig"),
	/**
	 * The semicolon ends the constant list. Appending new constants just before it keeps the ids
	 * of all existing constants unchanged.
	 */
	SQUAD_WITHOUT_AGECLASS(400, "Startdisziplin kann nur für Riegen generiert werden, die auch einem Wettkampf zugeordnet sind.");
	
	/**
	 * Each constant has its own map, filled only in the constructor. getLangMessageMap returns
	 * this same instance rather than a copy.
	 */
	private Map<Language, String> messageMap = new HashMap<Language, String>();
	private int httpStatusCode;

	/**
	 * Pairs the i-th text with the i-th Language constant and stops at the shorter of the two
	 * arrays. Every constant here passes at most one text, so it lands on languages[0]. Passing no
	 * text, as UNKNOWN does, leaves the map empty, and any texts beyond the number of languages
	 * are dropped.
	 */
	KnownWebClientExceptions(int httpStatusCode, String... languageMsgs) {
		Language[] languages = Language.values();
		for (int i = 0; i < languageMsgs.length && i < languages.length; i++) {
			messageMap.put(languages[i], languageMsgs[i]);
		}
		this.httpStatusCode = httpStatusCode;
	}

	/**
	 * The ordinal counts from 0 in declaration order, so IMPORT_IO_ERROR yields 1. Inserting or
	 * removing a constant anywhere but the end shifts the id of every constant after it.
	 */
	public Integer getId() {
		return this.ordinal();
	}

	/**
	 * The cast to Object[] spreads the parameters as separate format arguments instead of passing
	 * the array as one argument. Extra parameters are ignored by String.format. Fewer parameters
	 * than %s placeholders throws MissingFormatArgumentException, and a null parameter is printed
	 * as "null".
	 */
	public String getFormattedMsg(Language language, String... parameters) {
		return String.format(this.getRawMsg(language), (Object[]) parameters);
	}

	/**
	 * Lookup is two-step: first the requested language, then the default language. Null comes back
	 * only when neither key has a text.
	 */
	public String getRawMsg(Language language) {
		String message = this.messageMap.get(language);
		if (message == null) {
			message = this.messageMap.get(ExceptionMapper.DEFAULT_LANGUAGE);
		}
		return message;
	}

	/**
	 * Returns the code fixed in the declaration; for example, INVALID_PASSWORD yields 403.
	 */
	public int getHttpStatusCode() {
		return this.httpStatusCode;
	}

	/**
	 * Package-private access returns the live map, so a change made through it by code in this
	 * package affects later getRawMsg results for this constant.
	 */
	Map<Language, String> getLangMessageMap() {
		return this.messageMap;
	}

}
