/*
 * Defines three upload states and converts each to and from its exact JSON string. Jackson writes
 * the string returned by toString and reads through fromValue, so the constant's string is what
 * appears in JSON.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum UploadStatus {

    NOT_UPLOADED_YET("NOT_UPLOADED_YET"),
    UPLOAD_COMPLETE("UPLOAD_COMPLETE"),
    UPLOAD_OUTDATED("UPLOAD_OUTDATED");

    private final String value;

    UploadStatus(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return value;
    }

    @JsonCreator
    public static UploadStatus fromValue(String value) {
        for (UploadStatus b : UploadStatus.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        // A null or unmatched string ends up here, including one that differs only in case,
        // because the equals test above is exact.
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
