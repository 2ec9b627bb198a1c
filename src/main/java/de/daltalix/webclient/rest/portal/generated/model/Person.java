/*
 * Holds four optional strings, vorname, nachname, email and mobiltelefon, and Jackson binds each
 * to a JSON property of the same name. No format or presence check happens here, so each field
 * accepts any string or null. Instances can be built by chaining the fluent methods, for example
 * new Person().vorname(a).nachname(b), or filled through the setters Jackson calls while reading
 * JSON.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("Person")
public class Person {

    private String vorname;
    private String nachname;
    private String email;
    private String mobiltelefon;

    public Person vorname(String vorname) {
        this.vorname = vorname;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("vorname")
    public String getVorname() {
        return vorname;
    }

    @JsonProperty("vorname")
    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public Person nachname(String nachname) {
        this.nachname = nachname;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("nachname")
    public String getNachname() {
        return nachname;
    }

    @JsonProperty("nachname")
    public void setNachname(String nachname) {
        this.nachname = nachname;
    }

    public Person email(String email) {
        this.email = email;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    public Person mobiltelefon(String mobiltelefon) {
        this.mobiltelefon = mobiltelefon;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("mobiltelefon")
    public String getMobiltelefon() {
        return mobiltelefon;
    }

    @JsonProperty("mobiltelefon")
    public void setMobiltelefon(String mobiltelefon) {
        this.mobiltelefon = mobiltelefon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // All four fields must match for equality, so two instances that differ only in email are
        // unequal even when the names agree.
        Person person = (Person) o;
        return Objects.equals(vorname, person.vorname) &&
                Objects.equals(nachname, person.nachname) &&
                Objects.equals(email, person.email) &&
                Objects.equals(mobiltelefon, person.mobiltelefon);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal instances share a hash code and behave
        // correctly as map keys or set members.
        return Objects.hash(vorname, nachname, email, mobiltelefon);
    }
}
