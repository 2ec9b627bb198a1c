package de.daltalix.interfaces;

import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.core.PersistenceException;

import javax.servlet.ServletContext;

/**
 * WS-Interface APJ externe Import von Teilnehmern - Deklaration
 */
public interface APJExternalParticipantImportInterface extends APJExternalInterface {
    /**
     * für einen gegebenen Bewerb Teilnehmer anhand der übergebenen Liste importieren.
     *
     * @param unitCvs        CSV Bestandteil der Teilnehmer-Liste
     * @param competitionDb  Bewerb
     * @param servletContext
     */
    void importStream(String unitCvs, Competition competitionDb, ServletContext servletContext) throws PersistenceException, ApjRuntimeException;
}
