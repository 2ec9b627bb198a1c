/*
 * Two ways of taking a time: by hand or electronically.
 */
package de.daltalix.webclient.rest.services.classes;

public enum TimingMode {
    MANUAL,
    ELECTRONIC
}
