/*
 * Keeps a raw ResultType next to the UiResultType built from it in the constructor, so one
 * response carries both the original and the UI form of a result.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.ResultType;

import io.swagger.v3.oas.annotations.media.Schema;

public class ResultStructure {
	@Schema(required=true)
	private final ResultType originalResult;
	@Schema(required=true)
	private final UiResultType result;
	
	public ResultStructure(ResultType result) {
		super();
		this.result = new UiResultType(result);
		originalResult = result;
	}

	public ResultType getOriginalResult() {
		return originalResult;
	}
	
	public UiResultType getResult() {
		return result;
	}
}
