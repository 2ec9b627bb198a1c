/*
 * Five status codes bound to XML by their exact constant names; fromValue() throws
 * IllegalArgumentException for any other string.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ResultInfo")
@XmlEnum
public enum ResultInfo {

    UNG,
    OGV,
    AUFG,
    AB,
    DISQ;

    public String value() {
        return name();
    }

    public static ResultInfo fromValue(String v) {
        return valueOf(v);
    }

}
