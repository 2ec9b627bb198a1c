package de.daltalix.webclient.rest.services.data;

/**
 * Value type of a competition meta data item; the prefix marks the type in the stored ui info value
 * ("&lt;prefix&gt;_&lt;value&gt;", see {@link MetaData#getUIInfoValue()}).
 */
public enum MetaDataType {
    /**
     * Prefixes must stay unique and unchanged, since stored values are read back through
     * getByPrefix.
     */
    NN_INTEGER("NNINT"),
    FLOAT("FLOAT"),
    BOOLEAN("BOOL"),
    DATE("DATE"),
    STRING("STRING");

    private final String prefix;

    MetaDataType(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns the type stored with the given prefix, or null for an unknown prefix.
     */
    public static MetaDataType getByPrefix(final String prefix) {
        // A null prefix matches nothing and gives null.
        for (MetaDataType type : values()) {
            if (type.prefix.equals(prefix)) {
                return type;
            }
        }
        return null;
    }
}
