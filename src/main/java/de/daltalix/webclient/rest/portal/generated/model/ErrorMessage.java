/*
 * JSON body of an error reply with five fields: an error id, an error type of BACKEND or
 * WEBCLIENT, messages keyed by Language, the message parameters and a free-form context object.
 * Jackson maps it through the @JsonProperty accessors, and the fluent setters let it be built in
 * one chain; equals and hashCode span all five fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.annotation.JsonValue;

import de.daltalix.webclient.rest.exceptions.Language;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;
import java.util.Objects;

@JsonTypeName("ErrorMessage")
public class ErrorMessage {

    public enum ErrorTypeEnum {

        BACKEND("BACKEND"),
        WEBCLIENT("WEBCLIENT");

        private final String value;

        ErrorTypeEnum(String value) {
            this.value = value;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }

        /**
         * Searches the constants in order and compares the string exactly, case included.
         * "webclient", null or any other text throws IllegalArgumentException instead of returning
         * null, so deserialization fails.
         */
        @JsonCreator
        public static ErrorTypeEnum fromValue(String value) {
            for (ErrorTypeEnum b : ErrorTypeEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }
    }

    private String errorId;
    private ErrorTypeEnum errorType;
    /**
     * Keyed by the Language enum, so there is a message only for the languages the sender filled
     * in; a lookup for a missing language gives null.
     */
    private Map<Language, String> messages;
    private List<String> parameters;
    /**
     * Typed as Object, so any value Jackson can serialize fits here. After deserialization it
     * holds the generic structure Jackson builds, such as a Map, not the sender's class.
     */
    private Object context;

    public ErrorMessage errorId(String errorId) {
        this.errorId = errorId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("errorId")
    public String getErrorId() {
        return errorId;
    }

    @JsonProperty("errorId")
    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public ErrorMessage errorType(ErrorTypeEnum errorType) {
        this.errorType = errorType;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("errorType")
    public ErrorTypeEnum getErrorType() {
        return errorType;
    }

    @JsonProperty("errorType")
    public void setErrorType(ErrorTypeEnum errorType) {
        this.errorType = errorType;
    }

    public ErrorMessage messages(Map<Language, String> messages) {
        this.messages = messages;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("messages")
    public Map<Language, String> getMessages() {
        return messages;
    }

    @JsonProperty("messages")
    public void setMessages(Map<Language, String> messages) {
        this.messages = messages;
    }

    public ErrorMessage parameters(List<String> parameters) {
        this.parameters = parameters;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("parameters")
    public List<String> getParameters() {
        return parameters;
    }

    @JsonProperty("parameters")
    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    public ErrorMessage context(Object context) {
        this.context = context;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("context")
    public Object getContext() {
        return context;
    }

    @JsonProperty("context")
    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ErrorMessage errorMessage = (ErrorMessage) o;
        // context is compared with its own equals, so if its class does not override equals, two
        // messages are equal only when they share the same context object.
        return Objects.equals(errorId, errorMessage.errorId) &&
                Objects.equals(errorType, errorMessage.errorType) &&
                Objects.equals(messages, errorMessage.messages) &&
                Objects.equals(parameters, errorMessage.parameters) &&
                Objects.equals(context, errorMessage.context);
    }

    @Override
    public int hashCode() {
        return Objects.hash(errorId, errorType, messages, parameters, context);
    }
}
