/*
 * Two policy constants bound to XML by their exact names; fromValue() throws
 * IllegalArgumentException on any other string and NullPointerException on null.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OverridePolicyType")
@XmlEnum
public enum OverridePolicyType {

    OVERRIDE_EXISTING,
    KEEP_EXISTING;

    public String value() {
        return name();
    }

    public static OverridePolicyType fromValue(String v) {
        return valueOf(v);
    }

}
