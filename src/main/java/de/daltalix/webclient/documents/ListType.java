/*
 * An enum with three list kinds, RUN, HIGHJUMP and TECHNICAL, that carries no behaviour.
 */
package de.daltalix.webclient.documents;

public enum ListType {
    RUN,
    HIGHJUMP,
    TECHNICAL
}
