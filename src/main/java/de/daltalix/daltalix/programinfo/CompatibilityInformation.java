/*
 * Compatibility levels, written to and read from XML by their constant names.
 */
package de.daltalix.daltalix.programinfo;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CompatibilityInformation")
@XmlEnum
public enum CompatibilityInformation {

    UNKNOWN,
    FULL,
    FEATURE_RESTRICTED,
    NO_COMPATIBILITY;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and exact. For example, "FULL" gives FULL, but "full" throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static CompatibilityInformation fromValue(String v) {
        return valueOf(v);
    }

}
