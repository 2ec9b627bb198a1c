/*
 * Wraps a competition with a schedule type and a metadata map, both derived from one list of UI
 * infos at construction. Callers then fetch typed entries through getMeta, list all entries sorted
 * by id, or test the region filter flag, which builds on getMeta.
 */
package de.daltalix.webclient.rest.services.data;

import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Getter
public class CompetitionInfo {
    @Schema(required = true)
    private CompetitionType competition;
    @Schema(required = true)
    private ScheduleType scheduleType;
    private Map<String, MetaData<?>> metaData;

    public CompetitionInfo(final CompetitionType competition, List<UiInfoKeyValuePair> uiinfos) {
        this.competition = competition;
        // TIME is the default. Only a schedule mode info whose value matches one of the two
        // order-only constants changes it, and when several such infos match, the last one wins.
        scheduleType = ScheduleType.TIME;
        for (UiInfoKeyValuePair uiInfo : uiinfos) {
            String key = uiInfo.getKey().getKey();
            // Both the key and the value are compared ignoring case.
            if (CompetitionImportLogic.UIINFO_SCHEDULE_MODE.equalsIgnoreCase(key)) {
                if (CompetitionImportLogic.UIINFO_SCHEDULE_MODE_ORDER_ONLY.equalsIgnoreCase(uiInfo.getValue())) {
                    scheduleType = ScheduleType.ORDERED;
                } else if(CompetitionImportLogic.UIINFO_SCHEDULE_MODE_SQUAD_ORDER_ONLY.equalsIgnoreCase(uiInfo.getValue())) {
                    scheduleType = ScheduleType.SQUAD_ORDERED;
                }
            }
        }

        metaData = CompetitionImportLogic.uiInfosToMetadata(uiinfos);
    }

    /**
     * Returns the meta data with the given id if its value is of the given type, otherwise null.
     */
    public <T> MetaData<T> getMeta(String id, Class<T> clazz) {
        // A missing id, a null value and a value of another class all return null. For example, a
        // Boolean entry requested with String.class gives null.
        MetaData<?> metaData = this.metaData.get(id);
        if (metaData == null) {
            return null;
        }
        Object v = metaData.getValue();
        if (v == null) {
            return null;
        }
        if (clazz.isAssignableFrom(v.getClass())) {
            return (MetaData<T>) metaData;
        }
        return null;
    }

    /**
     * Copies the values into a new list and sorts that copy by id through MetaData.compareTo, so
     * the map itself is never reordered.
     */
    public List<MetaData> getMetaData() {
        ArrayList<MetaData> result = new ArrayList<>(metaData.values());
        Collections.sort(result);
        return result;
    }

    public boolean hasFilterPerRegion(){
        // A null from getMeta covers both a missing entry and a non-Boolean value, and either case
        // counts as no filter.
        MetaData<Boolean> flag  = getMeta(CompetitionImportLogic.RESULT_REGION_FILTER, Boolean.class);
        if(flag == null){
            return false;
        }
        return Boolean.TRUE.equals(flag.getValue());
    }
}
