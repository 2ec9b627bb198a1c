/*
 * JAXB bean with a competition's required name and date. XmlSeeAlso registers the CompetitionType
 * subclass so JAXB can bind it wherever this base type appears. createCompetition and
 * modifyCompetition take it as input.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitionInfoType", propOrder = {
    "name",
    "date"
})
@XmlSeeAlso({
    CompetitionType.class
})
public class CompetitionInfoType {

    @XmlElement(name = "Name", required = true)
    protected String name;
    // This is bound to xs:date, so the calendar is read and written as a date without a time of
    // day.
    @XmlElement(name = "Date", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public XMLGregorianCalendar getDate() {
        return date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

}
