/*
 * Factory for the request and response wrapper objects of this package. Each create method returns
 * a fresh, unpopulated instance of one wrapper type, which the caller then fills in. JAXB consults
 * this registry when it builds a context for the package.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * A public no-argument constructor lets JAXB instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Each factory method builds a new object on every call; nothing is cached, so two calls never
     * return the same instance.
     */
    public AutoDistributeDisciplineList createAutoDistributeDisciplineList() {
        return new AutoDistributeDisciplineList();
    }

    public BeginTransaction createBeginTransaction() {
        return new BeginTransaction();
    }

    public CreateDisciplineGroup createCreateDisciplineGroup() {
        return new CreateDisciplineGroup();
    }

    /**
     * Seven request types here have a matching ...Response factory. AutoDistributeDisciplineList
     * and BeginTransaction are the only two without one.
     */
    public CreateDisciplineGroupResponse createCreateDisciplineGroupResponse() {
        return new CreateDisciplineGroupResponse();
    }

    public GetAthletesWithRegistrations createGetAthletesWithRegistrations() {
        return new GetAthletesWithRegistrations();
    }

    public GetAthletesWithRegistrationsResponse createGetAthletesWithRegistrationsResponse() {
        return new GetAthletesWithRegistrationsResponse();
    }

    public GetDisciplineGroups createGetDisciplineGroups() {
        return new GetDisciplineGroups();
    }

    public GetDisciplineGroupsResponse createGetDisciplineGroupsResponse() {
        return new GetDisciplineGroupsResponse();
    }

    public GetSquadInfo createGetSquadInfo() {
        return new GetSquadInfo();
    }

    public GetSquadInfoResponse createGetSquadInfoResponse() {
        return new GetSquadInfoResponse();
    }

    public SetScheduleItemPrinted createSetScheduleItemPrinted() {
        return new SetScheduleItemPrinted();
    }

    public SetScheduleItemPrintedResponse createSetScheduleItemPrintedResponse() {
        return new SetScheduleItemPrintedResponse();
    }

    public ShiftHeat createShiftHeat() {
        return new ShiftHeat();
    }

    public ShiftHeatResponse createShiftHeatResponse() {
        return new ShiftHeatResponse();
    }

    public UpdateProgressInformation createUpdateProgressInformation() {
        return new UpdateProgressInformation();
    }

    public UpdateProgressInformationResponse createUpdateProgressInformationResponse() {
        return new UpdateProgressInformationResponse();
    }

}
