/*
 * An age class is bundled with a competition mode value and a display name for that mode. All
 * three are fixed at construction and have no setters.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.webclient.rest.portal.generated.model.Wettkampf;

import io.swagger.v3.oas.annotations.media.Schema;

public class AgeClassWithModeInfoType {

    @Schema(required = true)
	private AgeClassType ageClass;

    @Schema(required = true)
	private Wettkampf.WettkampfModusEnum modeId;

    @Schema(required = true)
	private String modeName;
	
	/**
	 * The arguments are stored unchecked, so null values pass straight through to the getters.
	 */
	public AgeClassWithModeInfoType(AgeClassType ageClass, Wettkampf.WettkampfModusEnum modeId, String modeName) {
		this.ageClass = ageClass;
		this.modeName = modeName;
		this.modeId = modeId;
	}

	public AgeClassType getAgeClass() {
		return ageClass;
	}

	public Wettkampf.WettkampfModusEnum getModeId() {
		return modeId;
	}

	public String getModeName() {
		return modeName;
	}

}
