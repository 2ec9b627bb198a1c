package de.daltalix.webclient.documents;

import java.util.Enumeration;
import java.util.Properties;

/**
 * One page (or one document) of a print: the values its template reads as <code>pages[pageIndex].replacements</code>.
 * The page keeps the given values in a {@link Replacements} (a shallow copy unless they are one already), whose
 * property names are typed as Strings.
 */
public class PrintPage {

    /**
     * Properties whose keys are Strings, also by type: {@link #propertyNames()} gives an Enumeration of String.
     */
    public static class Replacements extends Properties {

        private static final long serialVersionUID = 1L;

        public Replacements(Properties values) {
            // putAll copies only the entries of the table itself; defaults of the given Properties
            // are not carried over.
            putAll(values);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Enumeration<String> propertyNames() {
            // The cast holds because Properties.propertyNames fails with ClassCastException if any
            // key is not a String, so no other key reaches the caller.
            return (Enumeration<String>) super.propertyNames();
        }
    }

    private final Replacements replacements;

    public PrintPage(Properties replacements) {
        // An existing Replacements is shared, so changes through getReplacements reach the
        // caller's object; any other Properties is copied and later changes to it do not affect
        // the page.
        if (replacements instanceof Replacements) {
            this.replacements = (Replacements) replacements;
        } else {
            this.replacements = new Replacements(replacements);
        }
    }

    public Replacements getReplacements() {
        return replacements;
    }
}
