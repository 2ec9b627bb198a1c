package de.daltalix.exceptions;

/**
 * Catalogue of the errors the back end reports. The id is the exception id of the SOAP fault
 * ({@link de.daltalix.daltalix.junior.ApExceptionDetail}); id 0 stands for an unknown error.
 * The suffix _Pn tells the number of parameters (%s) of the message.
 */
public enum KnownExceptions {

	UNKNOWN(0, "Unbekannter Fehler"),
	NOT_IN_TRANSACTION(1, "Interner Fehler: Es ist keine Transaktion aktiv"),
	READONLY_TRANSACTION(2, "Interner Fehler: Schreibzugriff in einer lesenden Transaktion"),
	TRANSACTION_ALREADY_STARTED(3, "Interner Fehler: Für diesen Aufruf ist bereits eine Transaktion aktiv"),
	COMMIT_FAILED_P1(4, "Die Änderungen konnten nicht gespeichert werden: %s"),
	EMPTY_COMPETITION_NAME(10, "Der Name der Veranstaltung darf nicht leer sein"),
	BARCODE_RANGE_EXCEEDED(11, "Es können keine weiteren Barcodes für Teilnehmer vergeben werden"),
	EMPTY_DISC_PLACE_NAME(12, "Der Name der Wettkampfanlage darf nicht leer sein"),
	DISC_GROUP_COMPETITION_MISMATCH_P1(13, "Die Disziplinen der Disziplingruppe %s gehören zu verschiedenen Veranstaltungen"),
	AGECLASS_SQUAD_COMPETITION_MISMATCH_P2(14, "Der Wettkampf %s gehört nicht zur Veranstaltung der Riege %s"),
	DISCPLACE_COMPETITION_MISMATCH_P2(15, "Die Wettkampfanlagen %s und %s gehören zu verschiedenen Veranstaltungen"),
	SQUAD_DISCPLACE_COMPETITION_MISMATCH_P2(16, "Die Riege %s und die Wettkampfanlage %s gehören zu verschiedenen Veranstaltungen"),
	TEAM_SQUAD_AGECLASS_MISMATCH_WARNING(17, "Die Mannschaft ist einer Riege eines anderen Wettkampfs zugeordnet"),
	AUTODISTRIBUTION_NOT_COMPLETED_P4(18, "Die automatische Einteilung ist unvollständig: %s in %s (Lauf %s, Position %s)"),
	INVALID_IMPORT_CONTENT(19, "Der Inhalt der Importdatei ist ungültig"),
	UNKNOWN_ABSTRACTATHLETE_P1(20, "Unbekannte Art von Teilnehmer: %s"),
	UNKNOWN_RESULT_PROVIDER_P1(21, "Unbekannte Art von Ergebnislieferant: %s"),
	EMPTY_AGECLASS_NAME(100, "Der Name des Wettkampfs darf nicht leer sein"),
	EMPTY_TEAM_NAME(101, "Der Name der Mannschaft darf nicht leer sein"),
	EMPTY_CLUB_NAME(102, "Der Name des Vereins darf nicht leer sein"),
	EMPTY_DISCIPLINE_NAME(103, "Der Name der Disziplin darf nicht leer sein"),
	OBJECT_NOT_FOUND_P2(104, "%s mit der Id %s wurde nicht gefunden"),
	RESULT_PROVIDER_NOT_FOUND_P1(105, "Es gibt keine Disziplin und keine Ergebnisberechnung mit der Id %s"),
	TEAM_AGECLASS_COMPETITION_MISMATCH_P2(106, "Die Mannschaft %s und der Wettkampf %s gehören zu verschiedenen Veranstaltungen"),
	CLUB_COMPETITION_MISMATCH_P2(107, "Der Verein %s und %s gehören zu verschiedenen Veranstaltungen"),
	TEAM_SQUAD_COMPETITION_MISMATCH_P2(108, "Die Mannschaft %s und die Riege %s gehören zu verschiedenen Veranstaltungen"),
	ATHLETE_TEAM_COMPETITION_MISMATCH_P2(109, "%s und die Mannschaft %s gehören zu verschiedenen Veranstaltungen"),
	DISCIPLINE_AGECLASS_COMPETITION_MISMATCH_P2(110, "Die Disziplin %s und der Wettkampf %s gehören zu verschiedenen Veranstaltungen"),
	DISCIPLINE_PLACE_COMPETITION_MISMATCH_P2(111, "Die Disziplin %s und die Wettkampfanlage %s gehören zu verschiedenen Veranstaltungen"),
	ASSIGNED_RESULTS_PREVENT_REMOVAL_P3(200, "%s kann nicht aus %s (Riege %s) entfernt werden: es sind bereits Ergebnisse zugeordnet"),
	UNKNOWN_INTERFACE_PROVIDER_P1(300, "Unbekanntes Import- oder Exportformat: %s"),
	INVALID_IMPORT_SCHEMA_P1(301, "Die Importdatei hat nicht das erwartete Format: %s"),
	JTFO_UNKNOWN_AGECLASS_P1(302, "Der Wettkampf mit der JTFO-Id %s gehört nicht zu dieser Veranstaltung"),
	ATHLETE_IN_TEAM_STARTER_P2(303, "Der Teilnehmer %s kann nicht entfernt werden: er ist in %s für eine Staffel oder Mannschaft eingeteilt"),
	RESULT_PROVIDER_COMPETITION_MISMATCH_P2(700, "Der Ergebnislieferant %s und die Ergebnisberechnung %s gehören zu verschiedenen Veranstaltungen"),
	RESULT_AGGREGATOR_WITHOUT_INPUT_P1(701, "Die Ergebnisberechnung %s hat keine gültige Eingabe"),
	STARTER_DISCIPLINE_COMPETITION_MISMATCH_P2(800, "%s und die Disziplin %s gehören zu verschiedenen Veranstaltungen"),
	STARTER_KIND_MISMATCH_P2(801, "%s kann in der Disziplin %s nicht starten: Einzelne Teilnehmer starten in Einzeldisziplinen, Mannschaften in Mannschaftsdisziplinen"),
	ATHLETE_NOT_IN_TEAM_P2(802, "%s gehört nicht zur Mannschaft %s"),
	TEAM_IN_OTHER_SQUAD_P2(803, "Die Mannschaft %s ist bereits der Riege %s zugeordnet"),
	PARTICIPANT_LIST_LOCKED_P1(1000, "Die Teilnehmerliste von %s ist gesperrt (gedruckt); heben Sie zuerst die Sperre auf"),
	NOT_A_PARTICIPANT_P2(1001, "Der Teilnehmer mit der Id %s steht nicht in der Teilnehmerliste von %s"),
	INVALID_POSITION_P2(1002, "Die Position %s gibt es in %s nicht"),
	ASSIGNED_RESULTS_PREVENT_MOVE_P2(1003, "%s kann in %s nicht verschoben werden: es sind bereits Ergebnisse zugeordnet"),
	HEAT_NOT_EMPTY_P2(1004, "Lauf %s von %s ist nicht leer"),
	HEAT_NOT_FOUND_P2(1005, "Lauf %s gibt es in %s nicht"),
	SQUAD_DISCIPLINE_MISMATCH_P2(1006, "Die Riege %s gehört nicht zum Wettkampf der Disziplin %s"),
	SQUAD_HAS_SCHEDULE_ITEMS_P1(1008, "Die Riege %s hat noch Einträge im Zeitplan"),
	RESULT_VALUE_MISSING_P1(1200, "Für ein Ergebnis vom Typ %s fehlt der Wert"),
	RESULT_VALUE_INVALID_P1(1201, "Der Ergebniswert %s ist ungültig"),
	RESULT_ATTEMPT_INVALID_P2(1202, "Den Versuch %s gibt es nicht: die Disziplin hat %s Versuche"),
	NO_STARTER_AT_LANE_P2(1203, "In Lauf %s auf Bahn %s ist kein Teilnehmer eingeteilt"),
	NO_ATHLETE_WITH_BIB_P1(1204, "Die Startnummer %s ist keinem Teilnehmer zugeordnet"),
	RESULT_STARTER_MISSING(1205, "Das Ergebnis nennt weder Teilnehmer noch Startnummer noch Lauf und Bahn"),
	UNKNOWN_RESULT_AGGREGATOR_TEMPLATE_P1(1206, "Unbekannte Art von Ergebnisberechnung: %s"),
	RESULT_AGGREGATOR_PARAMETER_INVALID_P2(1207, "Der Parameter %s der Ergebnisberechnung %s ist weder eine Zahl noch ein globaler Parameter"),
	RESULT_AGGREGATOR_INPUTS_INVALID_P1(1208, "Die Ergebnisberechnung %s hat keine passenden Eingänge"),
	INVALID_BIB_P1(900, "Die Startnummer %s ist ungültig: Startnummern sind Zahlen ab 1"),
	BIB_ALREADY_ASSIGNED_P2(901, "Die Startnummer %s ist bereits %s zugeordnet");

	private final int id;
	private final String message;

	KnownExceptions(int id, String message) {
		this.id = id;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getFormattedMessage(String... parameters) {
		return String.format(message, (Object[]) parameters);
	}
}
