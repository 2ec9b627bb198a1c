/*
 * Binds one result made of a required value type, an optional info code and optional time,
 * distance and rank values. @XmlSeeAlso registers AssignedResultType as a subclass.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultType", propOrder = {
    "type",
    "info",
    "timeInSeconds",
    "distanceInMeter",
    "rank"
})
@XmlSeeAlso({
    AssignedResultType.class
})
public class ResultType {

    // Required in the mapping; the other four fields are wrapper or enum types and stay null when
    // their elements are absent.
    @XmlElement(name = "Type", required = true)
    protected ResultValueType type;
    @XmlElement(name = "Info")
    protected ResultInfo info;
    // Double wrappers keep a missing time or distance as null rather than 0.0, so a zero result
    // can be told apart from no result.
    @XmlElement(name = "TimeInSeconds")
    protected Double timeInSeconds;
    @XmlElement(name = "DistanceInMeter")
    protected Double distanceInMeter;
    // Rank is null when absent, so unboxing getRank() to int throws a NullPointerException.
    @XmlElement(name = "Rank")
    protected Integer rank;

    public ResultValueType getType() {
        return type;
    }

    public void setType(ResultValueType value) {
        this.type = value;
    }

    public ResultInfo getInfo() {
        return info;
    }

    public void setInfo(ResultInfo value) {
        this.info = value;
    }

    public Double getTimeInSeconds() {
        return timeInSeconds;
    }

    public void setTimeInSeconds(Double value) {
        this.timeInSeconds = value;
    }

    public Double getDistanceInMeter() {
        return distanceInMeter;
    }

    public void setDistanceInMeter(Double value) {
        this.distanceInMeter = value;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer value) {
        this.rank = value;
    }

}
