/*
 * Declares an empty marker interface with no methods.
 */
package app.survey.base;

public interface BaseSurveyMarker {
}
