/*
 * Describes one metadata entry, with an id, a name, a typed value and mandatory and readonly
 * flags, and renders it as UI info key and value strings. The value string carries a type prefix,
 * the key string encodes the flags, and both are hidden from JSON. Entries order by id alone.
 */
package de.daltalix.webclient.rest.services.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.util.Date;

@Getter
public class MetaData<T> implements Comparable<MetaData<T>> {
    @Schema(required = true)
    private String id;
    @Schema(required = true)
    private String name;
    @Schema(required = true)
    private T value;
    @Schema(required = true)
    private boolean mandatory;
    @Schema(required = true)
    private boolean readonly;
    @Schema(required = true)
    private MetaDataType type;

    MetaData() {
    }

    public MetaData(final String id, final String name, final T value, final boolean mandatory, final boolean readonly, final MetaDataType type) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.mandatory = mandatory;
        this.readonly = readonly;
        this.type = type;
    }

    @JsonIgnore
    public String getUIInfoValue() {
        // Each type puts its own prefix before the value's string form; NN_INTEGER with 5 gives
        // NNINT_5, and a null value prints as null. Any type not listed throws
        // IllegalArgumentException.
        switch (getType()) {
            case NN_INTEGER:
                return "NNINT_" + getValue();
            case FLOAT:
                return "FLOAT_" + getValue();
            case BOOLEAN:
                // Anything other than Boolean.TRUE, including null, gives BOOL_false.
                if (Boolean.TRUE.equals(getValue())) {
                    return "BOOL_true";
                }
                return "BOOL_false";
            case DATE:
                // A Date is written as epoch milliseconds; any other value is appended as it is.
                return "DATE_" + (getValue() instanceof Date ? ((Date) getValue()).getTime() : getValue());
            case STRING:
                return "STRING_" + getValue();
            default:
                throw new IllegalArgumentException("MetaDataType not supported: " + getType());
        }
    }

    @JsonIgnore
    public String getUIInfoKey() {
        String m;
        if (isMandatory()) {
            m = "*";
        } else {
            m = " ";
        }
        String ro = "";
        if (isReadonly()) {
            ro = "!";
        }
        // Mandatory adds '*' and optional adds a space, readonly adds '!', and the mandatory
        // marker repeats before the colon. For example, id 7, name Age, mandatory and readonly
        // gives MetaData_7*!_Age*:.
        String result = "MetaData_" + getId() + m + ro + "_" + getName();
        result += m + ":";
        return result;
    }

    @Override
    public int compareTo(final MetaData<T> arg0) {
        // Only the id is compared, so entries with equal ids compare as equal even when their
        // values differ.
        return id.compareTo(arg0.id);
    }
}
