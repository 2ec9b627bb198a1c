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
	UNKNOWN_RESULT_PROVIDER_P1(21, "Unbekannte Art von Ergebnislieferant: %s");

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
