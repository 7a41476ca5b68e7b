package com.valmeza.android.storepulse.project.surveys.models;

import java.util.ArrayList;

public final class AnnotationDataList {

    public final ArrayList<AnnotationDataResponse> getAnnotations() {
        throw null;
    }
}
