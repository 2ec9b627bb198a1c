/*
 * Response payloads that describe results share this base class, which holds a result table type
 * and the result choices offered for it. Each ResultChoice pairs a result value type with at most
 * one extra: a penalty in seconds or a ResultInfo. Only subclasses can build the base, and they
 * pass both values in fixed at construction.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

public class AbstractResults {

    @Schema(required = true)
	private ResultTableType resultTableType;

    @Schema(required = true)
	private List<ResultChoice> resultChoices;

	
	/**
	 * Both arguments are stored as given, so a later change to the caller's list also shows up in
	 * this object.
	 */
	protected AbstractResults(ResultTableType resultTableType, List<ResultChoice> resultChoices) {
		this.resultTableType = resultTableType;
		this.resultChoices = resultChoices;
	}
	
	public ResultTableType getResultTableType() {
		return resultTableType;
	}

	public List<ResultChoice> getResultChoices() {
		return resultChoices;
	}

	/**
	 * No constructor sets both penaltySec and resultInfoInfo, so at least one of them is always
	 * null.
	 */
	public static class ResultChoice {

        @Schema(required = true)
		private final ResultValueType resultInfo;
		private final ResultInfo resultInfoInfo;
		private final Double penaltySec;

		public ResultChoice(ResultValueType resultInfo, Double penaltySec) {
			this.resultInfo = resultInfo;
			this.resultInfoInfo = null;
			this.penaltySec = penaltySec;
		}

		public ResultChoice(ResultValueType resultInfo) {
			this.resultInfo = resultInfo;
			this.resultInfoInfo = null;
			this.penaltySec = null;
		}
		
		public ResultChoice(ResultValueType resultInfo, ResultInfo resultInfoInfo) {
			this.resultInfo = resultInfo;
			this.resultInfoInfo = resultInfoInfo;
			this.penaltySec = null;
		}

		public ResultValueType getResultInfo() {
			return resultInfo;
		}

		public ResultInfo getResultInfoInfo() {
			return resultInfoInfo;
		}

		public Double getPenaltySec() {
			return penaltySec;
		}

		/**
		 * This uses the same three fields as equals, so equal choices hash alike and can be used
		 * as set or map keys; null fields are allowed.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(getPenaltySec(), getResultInfo(), getResultInfoInfo());
		}

		@Override
		public boolean equals(Object obj) {
			// A null argument fails the instanceof test and gives false; a subclass instance with
			// the same three fields counts as equal.
			if (obj instanceof ResultChoice) {
				ResultChoice oth = (ResultChoice) obj;
				return Objects.equals(this.getPenaltySec(), oth.getPenaltySec())
						&& Objects.equals(this.getResultInfo(), oth.getResultInfo())
						&& Objects.equals(this.getResultInfoInfo(), oth.getResultInfoInfo());
			}

			return false;
		}
		
	}
	
}
