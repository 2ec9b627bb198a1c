/*
 * Declares a JAX-WS service interface in which each method becomes one SOAP operation, identified
 * by the action URI in its @WebMethod. The @RequestWrapper and @ResponseWrapper annotations name
 * the bean classes that parameters and results are marshalled through. For example, the
 * bestHeatFirst, scheduleItemIds and selectAllSquadsOfDiscipline parameters of
 * autoDistributeDisciplineList travel as the same-named fields of AutoDistributeDisciplineList, in
 * its propOrder. Every operation declares the checked ApException, and setPosition is the only one
 * that returns data: a boolean sent as MovedOtherAthletes. Boxed parameters such as HeatNo and
 * forceRemoveAssignedResults can carry null, which the int parameters cannot.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and targetNamespace set the port type's qualified name, and every wrapper localName and
 * action URI below reuses this namespace. A change here therefore has to be repeated in each of
 * them. Parameter element names use targetNamespace "" and so are unqualified. They are
 * case-sensitive and differ between operations, for example DisciplinID, disciplinID, DisciplineId
 * and disciplineId, so each one must match its wrapper bean field exactly as written.
 */
@WebService(name = "DisciplinSetupPortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    // Adds ObjectFactory to the JAXB context built for this interface, so the classes it names can
    // be bound even when no method signature mentions them.
    ObjectFactory.class
})
public interface DisciplinSetupPortType {


    /**
     *
     * @param disciplinID
     * @param athleteOrTeamID
     * @param subTeamIndex
     * @param heat
     * @param forceRemoveAssignedResults
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/assignAthleteToHeat")
    @RequestWrapper(localName = "assignAthleteToHeat", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignAthleteToHeat")
    @ResponseWrapper(localName = "assignAthleteToHeatResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignAthleteToHeatResponse")
    public void assignAthleteToHeat(
        @WebParam(name = "AthleteOrTeamID", targetNamespace = "")
        int athleteOrTeamID,
        @WebParam(name = "SubTeamIndex", targetNamespace = "")
        BigInteger subTeamIndex,
        @WebParam(name = "DisciplinID", targetNamespace = "")
        int disciplinID,
        @WebParam(name = "HeatNo", targetNamespace = "")
        Integer heat,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        Boolean forceRemoveAssignedResults)
        throws ApException
    ;

    /**
     *
     * @param disciplinID
     * @param assignments
     * @param forceRemoveAssignedResults
     * @return
     *     returns boolean
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setPosition")
    @WebResult(name = "MovedOtherAthletes", targetNamespace = "")
    @RequestWrapper(localName = "setPosition", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetPosition")
    @ResponseWrapper(localName = "setPositionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetPositionResponse")
    public boolean setPosition(
        @WebParam(name = "DisciplinID", targetNamespace = "")
        int disciplinID,
        @WebParam(name = "Assignments", targetNamespace = "")
        List<PosAssignmentsType> assignments,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        Boolean forceRemoveAssignedResults)
        throws ApException
    ;

    /**
     *
     * @param disciplinID
     * @param assignment
     * @param squadIDs
     * @param forceAgeClass
     * @param forceRemoveAssignedResults
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/assignSquadsToDisc")
    @RequestWrapper(localName = "assignSquadsToDisc", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignSquadsToDisc")
    @ResponseWrapper(localName = "assignSquadsToDiscResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignSquadsToDiscResponse")
    public void assignSquadsToDisc(
        @WebParam(name = "Assignment", targetNamespace = "")
        de.daltalix.daltalix.junior.AssignmentType assignment,
        @WebParam(name = "DisciplinID", targetNamespace = "")
        int disciplinID,
        @WebParam(name = "SquadIDs", targetNamespace = "")
        List<Integer> squadIDs,
        @WebParam(name = "forceAgeClass", targetNamespace = "")
        Boolean forceAgeClass,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        Boolean forceRemoveAssignedResults)
        throws ApException
    ;

    /**
     *
     * @param disciplinID
     * @param lock
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setParticipantListLock")
    @RequestWrapper(localName = "setParticipantListLock", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetParticipantListLock")
    @ResponseWrapper(localName = "setParticipantListLockResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetParticipantListLockResponse")
    public void setParticipantListLock(
        @WebParam(name = "disciplinID", targetNamespace = "")
        int disciplinID,
        @WebParam(name = "lock", targetNamespace = "")
        LockType lock)
        throws ApException
    ;

    /**
     *
     * @param disciplineId
     * @param starterInformation
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setParticipantInformation")
    @RequestWrapper(localName = "setParticipantInformation", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetParticipantInformation")
    @ResponseWrapper(localName = "setParticipantInformationResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetParticipantInformationResponse")
    public void setParticipantInformation(
        @WebParam(name = "DisciplineId", targetNamespace = "")
        int disciplineId,
        @WebParam(name = "StarterInformation", targetNamespace = "")
        List<StarterInformationType> starterInformation)
        throws ApException
    ;

    /**
     *
     * @param disciplineIds
     * @param changed
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setChangedSinceAutodistribution")
    @RequestWrapper(localName = "setChangedSinceAutodistribution", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetChangedSinceAutodistribution")
    @ResponseWrapper(localName = "setChangedSinceAutodistributionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetChangedSinceAutodistributionResponse")
    public void setChangedSinceAutodistribution(
        @WebParam(name = "disciplineIds", targetNamespace = "")
        List<Integer> disciplineIds,
        @WebParam(name = "changed", targetNamespace = "")
        boolean changed)
        throws ApException
    ;

    /**
     *
     * @param bestHeatFirst
     * @param scheduleItemIds
     * @param selectAllSquadsOfDiscipline
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/autoDistributeDisciplineList")
    @RequestWrapper(localName = "autoDistributeDisciplineList", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AutoDistributeDisciplineList")
    @ResponseWrapper(localName = "autoDistributeDisciplineListResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AutoDistributeDisciplineListResponse")
    public void autoDistributeDisciplineList(
        @WebParam(name = "bestHeatFirst", targetNamespace = "")
        boolean bestHeatFirst,
        @WebParam(name = "scheduleItemIds", targetNamespace = "")
        List<Integer> scheduleItemIds,
        @WebParam(name = "selectAllSquadsOfDiscipline", targetNamespace = "")
        boolean selectAllSquadsOfDiscipline)
        throws ApException
    ;

    /**
     *
     * @param disciplineId
     * @param oldHeatNo
     * @param newHeatNo
     * @throws ApException
     */
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/shiftHeat")
    @RequestWrapper(localName = "shiftHeat", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ShiftHeat")
    @ResponseWrapper(localName = "shiftHeatResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ShiftHeatResponse")
    public void shiftHeat(
        @WebParam(name = "disciplineId", targetNamespace = "")
        int disciplineId,
        @WebParam(name = "oldHeatNo", targetNamespace = "")
        BigInteger oldHeatNo,
        @WebParam(name = "newHeatNo", targetNamespace = "")
        BigInteger newHeatNo)
        throws ApException
    ;

}
