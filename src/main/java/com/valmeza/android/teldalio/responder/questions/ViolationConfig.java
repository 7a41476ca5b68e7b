/*
 * Question subtype adding only a violationFormulaAnswer string, readable and writable, with no
 * SerializedName annotation.
 */
package com.valmeza.android.teldalio.responder.questions;

public final class ViolationConfig extends Question {

	private String violationFormulaAnswer;

	public final String getViolationFormulaAnswer() {
		return this.violationFormulaAnswer;
	}

	public final void setViolationFormulaAnswer(String violationFormulaAnswer) {
		this.violationFormulaAnswer = violationFormulaAnswer;
	}
}
