/*
 * Wraps one timing mode in an object with a single property, marked required in the API schema.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class TimingModeWrapper {

	@Schema(required = true)
	private TimingMode timingMode;

	public TimingMode getTimingMode() {
		return timingMode;
	}

	public void setTimingMode(TimingMode timingMode) {
		this.timingMode = timingMode;
	}

}
