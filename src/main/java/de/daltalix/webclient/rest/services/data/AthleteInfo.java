/*
 * Pairs an athlete with metadata converted from its UI key-value infos.
 */
package de.daltalix.webclient.rest.services.data;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.util.List;
import java.util.Map;

@Getter
public class AthleteInfo {

    @Schema(required = true)
    private AthleteType athlete;


    private Map<String, MetaData<?>> metaData;

    /**
     * Package-private; leaves both fields null.
     */
    AthleteInfo(){
    }

    public AthleteInfo(AthleteType athlete, List<UiInfoKeyValuePair> uiInfos) {
        this.athlete = athlete;
        // Delegates the conversion to the same helper CompetitionInfo uses, so both expose
        // metadata keyed by string.
        this.metaData = CompetitionImportLogic.uiInfosToMetadata(uiInfos);
    }

}
