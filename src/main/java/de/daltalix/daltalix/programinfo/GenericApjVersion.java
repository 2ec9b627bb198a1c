/*
 * A three-part version number (major, minor, build) used by the program info service. It is the
 * backend version in GetBackendVersionResponse1 and the frontend version in
 * GetCompatibilityInformation.
 */
package de.daltalix.daltalix.programinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericApjVersion", propOrder = {
    "majorVersion",
    "minorVersion",
    "buildNumber"
})
public class GenericApjVersion {

    // All three parts are primitive ints, so each defaults to 0 and is always written. No ordering
    // is defined here, so callers compare the parts themselves.
    @XmlElement(name = "MajorVersion")
    protected int majorVersion;
    @XmlElement(name = "MinorVersion")
    protected int minorVersion;
    @XmlElement(name = "BuildNumber")
    protected int buildNumber;

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int value) {
        this.majorVersion = value;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int value) {
        this.minorVersion = value;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(int value) {
        this.buildNumber = value;
    }

}
