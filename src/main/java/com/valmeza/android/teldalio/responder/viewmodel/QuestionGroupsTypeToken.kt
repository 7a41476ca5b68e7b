/*
 * Holds the complete ArrayList<QuestionGroup> generic type so Gson can rebuild typed group lists.
 */
package com.valmeza.android.teldalio.responder.viewmodel

import com.google.gson.reflect.TypeToken
import com.valmeza.android.teldalio.responder.model.QuestionGroup

import java.util.ArrayList

class QuestionGroupsTypeToken : TypeToken<ArrayList<QuestionGroup>>()
