/*
 * Subclassing TypeToken keeps ArrayList<Question> as a full generic type for Gson parsing.
 */
package com.valmeza.android.teldalio.responder.viewmodel

import com.google.gson.reflect.TypeToken
import com.valmeza.android.teldalio.responder.questions.Question

import java.util.ArrayList

class QuestionArrayListTypeToken : TypeToken<ArrayList<Question>>()
