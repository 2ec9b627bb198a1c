/*
 * Maps the XML result kinds Distance, Time and Rank to constants. Each keeps its XML spelling for
 * value() and fromValue().
 */
package de.daltalix.webclient.templates;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ResultTypeType")
@XmlEnum
public enum ResultTypeType {

    @XmlEnumValue("Distance")
    DISTANCE("Distance"),
    @XmlEnumValue("Time")
    TIME("Time"),
    @XmlEnumValue("Rank")
    RANK("Rank");
    private final String value;

    ResultTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively and exactly: "Time" yields TIME, while "time" throws
     * IllegalArgumentException carrying the rejected string.
     */
    public static ResultTypeType fromValue(String v) {
        for (ResultTypeType c: ResultTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
