/*
 * Two-state lock flag for XML. value() returns the constant name, and fromValue() accepts only
 * LOCKED or UNLOCKED, throwing IllegalArgumentException otherwise.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LockType")
@XmlEnum
public enum LockType {

    LOCKED,
    UNLOCKED;

    public String value() {
        return name();
    }

    public static LockType fromValue(String v) {
        return valueOf(v);
    }

}
