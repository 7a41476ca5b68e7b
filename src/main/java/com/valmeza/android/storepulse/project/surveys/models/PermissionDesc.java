/*
 * Type of the permDesc value Gson reads into an annotation; it declares no fields of its own.
 */
package com.valmeza.android.storepulse.project.surveys.models;

public final class PermissionDesc {

    public final String getText() {
        throw null;
    }
}
