/*
 * Maps the eight RF_ result-format strings of the XML schema to constants. JAXB converts through
 * the XmlEnumValue annotations, and each constant also stores its XML spelling, so value() and
 * fromValue() convert the same way in code.
 */
package de.daltalix.webclient.templates;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ResultFormatType")
@XmlEnum
public enum ResultFormatType {

    @XmlEnumValue("RF_Points")
    RF_POINTS("RF_Points"),
    @XmlEnumValue("RF_Height")
    RF_HEIGHT("RF_Height"),
    @XmlEnumValue("RF_TargetPoints")
    RF_TARGET_POINTS("RF_TargetPoints"),
    @XmlEnumValue("RF_TargetPointCollection")
    RF_TARGET_POINT_COLLECTION("RF_TargetPointCollection"),
    @XmlEnumValue("RF_Default")
    RF_DEFAULT("RF_Default"),
    @XmlEnumValue("RF_DecimalPoints")
    RF_DECIMAL_POINTS("RF_DecimalPoints"),
    @XmlEnumValue("RF_HalfDecimalPoints")
    RF_HALF_DECIMAL_POINTS("RF_HalfDecimalPoints"),
    @XmlEnumValue("RF_Unknown")
    RF_UNKNOWN("RF_Unknown");
    private final String value;

    ResultFormatType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the one whose string equals v exactly.
     * For example, "RF_Height" gives RF_HEIGHT, but "rf_height" throws IllegalArgumentException.
     * RF_UNKNOWN is no fallback here; only the literal "RF_Unknown" yields it.
     */
    public static ResultFormatType fromValue(String v) {
        for (ResultFormatType c: ResultFormatType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
