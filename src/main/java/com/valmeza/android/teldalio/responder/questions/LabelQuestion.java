/*
 * Question subtype that adds no fields or behaviour; everything comes from Question.
 */
package com.valmeza.android.teldalio.responder.questions;

public class LabelQuestion extends Question {
}
