package de.daltalix.webclient.documents;

import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * What a print template gets: the header values shared by all pages, the pages and the time of the print (taken when
 * the context is made).
 */
public class PrintContext {

    private final List<PrintPage> pages;
    private final Date printDate;
    /**
     * Starts empty so templates can read header values before any setHeader; setHeader replaces
     * the whole object, null included.
     */
    private Properties header = new Properties();

    public PrintContext(List<PrintPage> pages) {
        this.pages = pages;
        // Taken once here, so every page of one print shows the same time, however long rendering
        // takes.
        this.printDate = new Date();
    }

    public List<PrintPage> getPages() {
        return pages;
    }

    public Properties getHeader() {
        return header;
    }

    public void setHeader(Properties header) {
        this.header = header;
    }

    public Date getPrintDate() {
        return printDate;
    }
}
