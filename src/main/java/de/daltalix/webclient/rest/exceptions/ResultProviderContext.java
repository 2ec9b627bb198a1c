/*
 * Holds the result provider ids that accompany an error, as an APJExceptionContext.
 */
package de.daltalix.webclient.rest.exceptions;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class ResultProviderContext implements APJExceptionContext {

	/**
	 * The Schema annotation only marks the field as required for API documentation.
	 */
	@Schema(required = true)
	private List<Integer> resultProviderIds;

	public ResultProviderContext(List<Integer> resultProviderIds) {
		this.resultProviderIds = resultProviderIds;
	}

	public List<Integer> getResultProviderIds() {
		return this.resultProviderIds;
	}
}
