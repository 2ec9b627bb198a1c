package de.daltalix.interfaces;

/**
 * Common base of the external import and export interfaces; {@link InterfaceProvider} hands them out by type id.
 */
public interface APJExternalInterface {

	/** The id under which the interface is registered, e.g. a ParticipantsImportStreamFormatType name. */
	String getProviderTypeId();
}
