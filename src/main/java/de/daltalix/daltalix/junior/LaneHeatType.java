/*
 * Pairs a heat number with a lane number as two int elements, heat first.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LaneHeatType", propOrder = {
    "heatNo",
    "lane"
})
public class LaneHeatType {

    // Primitive ints: an absent HeatNo or Lane element reads as 0, and no range is checked, so
    // negative values pass through unchanged.
    @XmlElement(name = "HeatNo")
    protected int heatNo;
    @XmlElement(name = "Lane")
    protected int lane;

    public int getHeatNo() {
        return heatNo;
    }

    public void setHeatNo(int value) {
        this.heatNo = value;
    }

    public int getLane() {
        return lane;
    }

    public void setLane(int value) {
        this.lane = value;
    }

}
