/*
 * Result value kinds bound to XML by constant name, from TIME through twenty numbered PENALTY
 * constants. fromValue() needs an exact name match and throws IllegalArgumentException otherwise.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ResultValueType")
@XmlEnum
public enum ResultValueType {

    TIME,
    TIME_DISQ,
    DISTANCE,
    DISTANCE_DISQ,
    RANK,
    INFO,
    INFO_STRING,
    /**
     * The penalty constants run from PENALTY_1 to PENALTY_20 with no gaps, and PENALTY_1 has
     * ordinal 7, so inserting a constant above it shifts every later ordinal.
     */
    PENALTY_1,
    PENALTY_2,
    PENALTY_3,
    PENALTY_4,
    PENALTY_5,
    PENALTY_6,
    PENALTY_7,
    PENALTY_8,
    PENALTY_9,
    PENALTY_10,
    PENALTY_11,
    PENALTY_12,
    PENALTY_13,
    PENALTY_14,
    PENALTY_15,
    PENALTY_16,
    PENALTY_17,
    PENALTY_18,
    PENALTY_19,
    PENALTY_20;

    public String value() {
        return name();
    }

    public static ResultValueType fromValue(String v) {
        return valueOf(v);
    }

}
