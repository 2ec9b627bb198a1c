/*
 * Holds the descriptive data of one discipline and binds it to and from the XML type
 * DisciplinInfoType with JAXB. JAXB reads and writes the protected fields directly and emits them
 * in propOrder's sequence. The getters and setters give program code plain access to the same
 * fields, with no checks. Boxed numbers and object fields stay null when their element is absent
 * from the XML.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the fields, not the accessor methods. propOrder lists the Java
 * field names, not the capitalised element names, and fixes element order on output. Renaming or
 * adding a field without updating this list makes JAXB reject the class when its context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinInfoType", propOrder = {
    "ageClassID",
    "name",
    "maxParticipantsPerHeat",
    "resultAssignment",
    "squadAssignment",
    "externalCompetitionSystemId",
    "ageClassSortIndex",
    "participantsPerStarter",
    "resultTableType",
    "resultPerRowConstraint",
    "teamParticipantsConstraints",
    "maleParticipantsPerStarter",
    "femaleParticipantsPerStarter"
})
@XmlSeeAlso({
    // DisciplinType is bound together with this type, so a context built for DisciplinInfoType
    // also knows DisciplinType.
    DisciplinType.class
})
public class DisciplinInfoType {

    // Element names are capitalised and differ from the field names, so an XML name and its Java
    // name must be changed in step.
    @XmlElement(name = "AgeClassID")
    protected Integer ageClassID;
    // required = true marks Name as mandatory in the schema. The setter still accepts null, and
    // JAXB does not refuse a missing element unless schema validation is switched on.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "MaxParticipantsPerHeat")
    protected Integer maxParticipantsPerHeat;
    // The enum is declared with the schema type string, so it appears as its text value in the
    // XML.
    @XmlElement(name = "ResultAssignment")
    @XmlSchemaType(name = "string")
    protected ResultAssignmentType resultAssignment;
    @XmlElement(name = "SquadAssignment")
    @XmlSchemaType(name = "string")
    protected SquadAssignmentType squadAssignment;
    @XmlElement(name = "ExternalCompetitionSystemId")
    protected String externalCompetitionSystemId;
    @XmlElement(name = "AgeClassSortIndex")
    protected Integer ageClassSortIndex;
    @XmlElement(name = "ParticipantsPerStarter")
    protected Integer participantsPerStarter;
    // Also required in the schema, and likewise not checked by its setter.
    @XmlElement(name = "ResultTableType", required = true)
    protected ResultTableType resultTableType;
    // The four constraint fields share the IntegerConstraints type, and each is left null when its
    // element is absent.
    @XmlElement(name = "ResultPerRowConstraint")
    protected IntegerConstraints resultPerRowConstraint;
    @XmlElement(name = "TeamParticipantsConstraints")
    protected IntegerConstraints teamParticipantsConstraints;
    @XmlElement(name = "MaleParticipantsPerStarter")
    protected IntegerConstraints maleParticipantsPerStarter;
    @XmlElement(name = "FemaleParticipantsPerStarter")
    protected IntegerConstraints femaleParticipantsPerStarter;

    // These accessors return and store the field exactly as it is. With FIELD access JAXB does not
    // call them, so logic added here would not run during unmarshalling.
    public Integer getAgeClassID() {
        return ageClassID;
    }

    public void setAgeClassID(Integer value) {
        this.ageClassID = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Integer getMaxParticipantsPerHeat() {
        return maxParticipantsPerHeat;
    }

    public void setMaxParticipantsPerHeat(Integer value) {
        this.maxParticipantsPerHeat = value;
    }

    public ResultAssignmentType getResultAssignment() {
        return resultAssignment;
    }

    public void setResultAssignment(ResultAssignmentType value) {
        this.resultAssignment = value;
    }

    public SquadAssignmentType getSquadAssignment() {
        return squadAssignment;
    }

    public void setSquadAssignment(SquadAssignmentType value) {
        this.squadAssignment = value;
    }

    public String getExternalCompetitionSystemId() {
        return externalCompetitionSystemId;
    }

    public void setExternalCompetitionSystemId(String value) {
        this.externalCompetitionSystemId = value;
    }

    public Integer getAgeClassSortIndex() {
        return ageClassSortIndex;
    }

    public void setAgeClassSortIndex(Integer value) {
        this.ageClassSortIndex = value;
    }

    public Integer getParticipantsPerStarter() {
        return participantsPerStarter;
    }

    public void setParticipantsPerStarter(Integer value) {
        this.participantsPerStarter = value;
    }

    public ResultTableType getResultTableType() {
        return resultTableType;
    }

    public void setResultTableType(ResultTableType value) {
        this.resultTableType = value;
    }

    public IntegerConstraints getResultPerRowConstraint() {
        return resultPerRowConstraint;
    }

    public void setResultPerRowConstraint(IntegerConstraints value) {
        this.resultPerRowConstraint = value;
    }

    public IntegerConstraints getTeamParticipantsConstraints() {
        return teamParticipantsConstraints;
    }

    public void setTeamParticipantsConstraints(IntegerConstraints value) {
        this.teamParticipantsConstraints = value;
    }

    public IntegerConstraints getMaleParticipantsPerStarter() {
        return maleParticipantsPerStarter;
    }

    public void setMaleParticipantsPerStarter(IntegerConstraints value) {
        this.maleParticipantsPerStarter = value;
    }

    public IntegerConstraints getFemaleParticipantsPerStarter() {
        return femaleParticipantsPerStarter;
    }

    public void setFemaleParticipantsPerStarter(IntegerConstraints value) {
        this.femaleParticipantsPerStarter = value;
    }

}
