/*
 * Declares six string constants for section buttons; SOURCE retention drops the annotation from
 * compiled classes, while the compile-time constants still inline wherever used.
 */
package com.valmeza.android.teldalio.responder.viewmodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SectionBtnConstants {

    String R_button = "R-button";
    String SD_button = "SD-button";
    String S_button = "S-button";
    String P_button = "P-button";
    String N_button = "N-button";
    String SC_button = "SC-button";

}
