package de.daltalix.interfaces;

import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.jtfo.ParticipantImportJTFO1_0;
import de.daltalix.interfaces.ladv.ParticipantImportLADV;
import de.daltalix.interfaces.ladv.ParticipantImportLADVSchema0_7;
import de.daltalix.interfaces.ladv.ParticipantImportLADVZip;
import de.daltalix.interfaces.ladv.ResultExportLADVv1_0;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Registry of the external interfaces (participant imports, result exports). Every call gets a new instance.
 */
public class InterfaceProvider {

	/**
	 * Written only in the static block and only read afterwards. LinkedHashMap keeps the
	 * registration order, and a repeated key would replace the earlier supplier.
	 */
	private static final Map<String, Supplier<APJExternalInterface>> PROVIDERS = new LinkedHashMap<>();

	// registered by id, so that a provider's class (and its JAXB context) is initialised only when it is asked for
	static {
		// Keys are the enum constant names, so they match what callers pass as providerTypeId.
		PROVIDERS.put(ParticipantsImportStreamFormatType.LADV.name(), ParticipantImportLADV::new);
		PROVIDERS.put(ParticipantsImportStreamFormatType.LADV_0_7.name(), ParticipantImportLADVSchema0_7::new);
		PROVIDERS.put(ParticipantsImportStreamFormatType.LADV_ZIP.name(), ParticipantImportLADVZip::new);
		PROVIDERS.put(ParticipantsImportStreamFormatType.JTFO_1_0.name(), ParticipantImportJTFO1_0::new);
		PROVIDERS.put("LADV_MEETINGRESULT", ResultExportLADVv1_0::new);
	}

	private InterfaceProvider() {
	}

	/**
	 * @param type           the kind of interface wanted (participant import, result export)
	 * @param providerTypeId the id of the format, e.g. "LADV", "LADV_0_7", "LADV_ZIP", "LADV_MEETINGRESULT", "JTFO_1_0"
	 * @throws PersistenceException UNKNOWN_INTERFACE_PROVIDER_P1 if no interface of that kind has that id
	 */
	public static <T extends APJExternalInterface> T getProvider(Class<T> type, String providerTypeId) throws PersistenceException {
		Supplier<APJExternalInterface> supplier = providerTypeId == null ? null : PROVIDERS.get(providerTypeId);
		// Each call builds a new instance, and the constructor runs before the kind is checked.
		APJExternalInterface provider = supplier == null ? null : supplier.get();
		// isInstance(null) is false, so null ids, unknown ids and ids registered for another kind
		// of interface all end here. String.valueOf turns a null id into "null" in the message.
		if (!type.isInstance(provider))
			throw new PersistenceException(KnownExceptions.UNKNOWN_INTERFACE_PROVIDER_P1, String.valueOf(providerTypeId));
		return type.cast(provider);
	}
}
