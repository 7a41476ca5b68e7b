/*
 * Declares a final class with no fields, methods or state.
 */
package com.valmeza.android.storepulse.project.summary.data;

public final class EmptyPlaceholder {
}
