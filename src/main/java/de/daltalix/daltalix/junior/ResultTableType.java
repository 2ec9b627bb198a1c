/*
 * Binds the layout settings of a result table, written in this order: results per row, a team
 * flag, the ranking direction, a unit pattern and a completeness flag.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultTableType", propOrder = {
    "resultsPerRow",
    "team",
    "lowerValuesAreHigherRanked",
    "resultUnitPattern",
    "allInputsComplete"
})
public class ResultTableType {

    // Primitive int: an absent ResultsPerRow element reads as 0, and no minimum is enforced.
    @XmlElement(name = "ResultsPerRow")
    protected int resultsPerRow;
    @XmlElement(name = "Team")
    protected boolean team;
    // Unlike the other flags this is a Boolean wrapper, so it has three states: true, false, or
    // null when the element is absent. Unboxing isLowerValuesAreHigherRanked() into a boolean
    // throws a NullPointerException on null.
    @XmlElement(name = "LowerValuesAreHigherRanked")
    protected Boolean lowerValuesAreHigherRanked;
    // Stays null when no pattern is given, and its format is not checked here.
    @XmlElement(name = "ResultUnitPattern")
    protected String resultUnitPattern;
    // Primitive boolean, so an absent element means false.
    @XmlElement(name = "AllInputsComplete")
    protected boolean allInputsComplete;

    public int getResultsPerRow() {
        return resultsPerRow;
    }

    public void setResultsPerRow(int value) {
        this.resultsPerRow = value;
    }

    public boolean isTeam() {
        return team;
    }

    public void setTeam(boolean value) {
        this.team = value;
    }

    public Boolean isLowerValuesAreHigherRanked() {
        return lowerValuesAreHigherRanked;
    }

    public void setLowerValuesAreHigherRanked(Boolean value) {
        this.lowerValuesAreHigherRanked = value;
    }

    public String getResultUnitPattern() {
        return resultUnitPattern;
    }

    public void setResultUnitPattern(String value) {
        this.resultUnitPattern = value;
    }

    public boolean isAllInputsComplete() {
        return allInputsComplete;
    }

    public void setAllInputsComplete(boolean value) {
        this.allInputsComplete = value;
    }

}
