package com.valmeza.android.teldalio.responder.fragment

import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation

/**
 * Gson type token for ArrayList<Violation>.
 */
class GetQuestionListViolationData internal constructor() : TypeToken<ArrayList<Violation>>()
