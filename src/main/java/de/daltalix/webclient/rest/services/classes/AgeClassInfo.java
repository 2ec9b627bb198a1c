/*
 * Holds an age class and two print states as a mutable bean; the copy constructor duplicates all
 * three fields.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.AgeClassType;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * An age class with the print states of its team result list and of its certificates.
 */
public class AgeClassInfo {

	/**
	 * Marks the field as required only in the OpenAPI schema; the no-argument constructor still
	 * leaves it null.
	 */
	@Schema(required = true)
	private AgeClassType ageClass;

	private PrintState printState;

	private PrintState certPrintState;

	public AgeClassInfo() {
	}

	/**
	 * Makes a shallow copy: the new object shares copyFrom's AgeClassType and PrintState
	 * references. A null copyFrom throws NullPointerException.
	 */
	public AgeClassInfo(AgeClassInfo copyFrom) {
		this.ageClass = copyFrom.ageClass;
		this.printState = copyFrom.printState;
		this.certPrintState = copyFrom.certPrintState;
	}

	public AgeClassType getAgeClass() {
		return ageClass;
	}

	public void setAgeClass(AgeClassType ageClass) {
		this.ageClass = ageClass;
	}

	public PrintState getPrintState() {
		return printState;
	}

	public void setPrintState(PrintState printState) {
		this.printState = printState;
	}

	public PrintState getCertPrintState() {
		return certPrintState;
	}

	public void setCertPrintState(PrintState certPrintState) {
		this.certPrintState = certPrintState;
	}

}
