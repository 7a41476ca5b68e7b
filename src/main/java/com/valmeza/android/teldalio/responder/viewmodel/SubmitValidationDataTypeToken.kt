/*
 * Gives Gson the ValidationData type through a TypeToken subclass for parsing.
 */
package com.valmeza.android.teldalio.responder.viewmodel

import com.google.gson.reflect.TypeToken
import com.valmeza.android.teldalio.responder.questions.ValidationData

class SubmitValidationDataTypeToken : TypeToken<ValidationData>()
