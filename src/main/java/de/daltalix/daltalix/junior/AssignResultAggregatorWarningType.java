/*
 * JAXB bean holding a repeated list of warning strings; assignResultAggregator returns it through
 * its warnings OUT holder.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssignResultAggregatorWarningType", propOrder = {
    "warnings"
})
public class AssignResultAggregatorWarningType {

    @XmlElement(name = "Warnings")
    protected List<String> warnings;

    // Lazily creates the list and returns the live instance; with no setter, callers change its
    // contents in place.
    public List<String> getWarnings() {
        if (warnings == null) {
            warnings = new ArrayList<String>();
        }
        return this.warnings;
    }

}
