/*
 * Lists four import stream format constants. fromValue() maps text back only when it exactly
 * matches a constant name such as LADV_ZIP, and throws otherwise.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ParticipantsImportStreamFormatType")
@XmlEnum
public enum ParticipantsImportStreamFormatType {

    JTFO_1_0,
    LADV,
    LADV_0_7,
    LADV_ZIP;

    public String value() {
        return name();
    }

    public static ParticipantsImportStreamFormatType fromValue(String v) {
        return valueOf(v);
    }

}
