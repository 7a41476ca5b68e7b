/*
 * Keeps the full ArrayList<Violation> generic type available to Gson, which type erasure would
 * otherwise hide.
 */
package com.valmeza.android.teldalio.responder.viewmodel

import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation

import java.util.ArrayList

class ViolationDataTypeToken : TypeToken<ArrayList<Violation>>()
