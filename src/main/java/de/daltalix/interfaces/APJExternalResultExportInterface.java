package de.daltalix.interfaces;

import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.interfaces.ladv.UIInfoExportMapping;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * WS-Interface APJ externe Ergebnis-Export - Deklaration
 */
public interface APJExternalResultExportInterface extends APJExternalInterface {
    /**
     * für eine gegebene Bewerb, Gruppe und Disziplin Ergebnisse im passenden
     * Format zum Ergebnisexport liefern
     *
     * @param task             = BEWERB, EXPORT, GRUPPE, DISZIPLIN | SEKTION
     * @param timestamp        = nur Änderungen seit timestamp
     * @param resultProviders  = Lauf/LL/Versuch/DB|SB
     * @param resultAggregator = | GK
     * @param format           = UIT, UIT23Zeiledreisp, ...
     * @param uiInfoExportMapping = Mapping UI Felder Export
     * @return: Ergebnisse aus der Provides (exportiert)
     */
    String exportResults(Competition competitionDb, String task, XMLGregorianCalendar timestamp,
                                List<ResultProvider> resultProviders, Set<ResultAggregator> resultAggregator,
                                String format, UIInfoExportMapping uiInfoExportMapping,
                                ServletContext servletContext) throws ApjRuntimeException, PersistenceException, ResultExportExeption;


}
