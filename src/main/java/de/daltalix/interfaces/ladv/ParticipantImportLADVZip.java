/*
 * Imports a Base64-encoded ZIP archive by locating the registration XML inside it and passing its
 * text to the importer registered for the LADV_0_7 format type. Entries are scanned in archive
 * order and the first whose name contains "Meldungen-0.7" and ends with ".xml" is used. An archive
 * without such an entry, or any failure other than a PersistenceException, is reported as
 * INVALID_IMPORT_CONTENT.
 */
package de.daltalix.interfaces.ladv;

import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.APJExternalParticipantImportInterface;
import de.daltalix.interfaces.InterfaceProvider;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletContext;

import org.apache.commons.codec.binary.Base64;

public class ParticipantImportLADVZip implements APJExternalParticipantImportInterface {


	@Override
	public String getProviderTypeId() {
		return ParticipantsImportStreamFormatType.LADV_ZIP.name();
	}

	@Override
	public void importStream(String stream, Competition competition, ServletContext context) throws PersistenceException, ApjRuntimeException {
		ByteArrayInputStream is = new ByteArrayInputStream(Base64.decodeBase64(stream.getBytes()));
		try {
			ZipInputStream zipStream = new ZipInputStream(is);
			try {
				// the first matching registration XML in the archive is handed to the 0.7 importer
				while (true) {
					ZipEntry zipEntry = zipStream.getNextEntry();
					if (zipEntry == null) {
						throw new ApjRuntimeException(new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT));
					}
					String name = zipEntry.getName();
					if (name != null && name.contains("Meldungen-0.7") && name.endsWith(".xml")) {
						// The ZIP stream is positioned at the matched entry, so reading it yields
						// only that entry's content.
						InterfaceProvider.getProvider(APJExternalParticipantImportInterface.class, ParticipantsImportStreamFormatType.LADV_0_7.name()).importStream(convertStreamToString(zipStream), competition, context);
						return;
					}
				}
			} finally {
				zipStream.close();
			}
		} catch (PersistenceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApjRuntimeException(new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT));
		}
	}

	private static String convertStreamToString(InputStream is) {
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// remaining entry, and an empty entry gives "".
		try (Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
