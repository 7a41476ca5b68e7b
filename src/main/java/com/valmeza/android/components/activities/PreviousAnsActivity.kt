/*
 * Shows the earlier answers to one question, which arrives as JSON in the "QUESTION" extra. The
 * question is deserialized to read its prevResponses JSON array. For each entry, a separate copy
 * of the question is parsed, given an id made from the original id followed by the entry index,
 * and has that entry's answer deserialized under formTraceId and that id. The copies are then
 * listed through QuestionsAdapter.
 */
package com.valmeza.android.components.activities

import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.deserializers.QuestionDeserializer
import com.valmeza.android.teldalio.responder.adapters.QuestionsAdapter
import com.valmeza.android.teldalio.responder.questions.Question
import com.valmeza.android.teldalio.responder.utils.ResponderUtils
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration
import org.json.JSONArray
import org.json.JSONObject

class PreviousAnsActivity : RflxActivity() {
    private var recyclerView: RecyclerView? = null

    /**
     * The same value is passed to ResponderUtils.deserializeAnswer and to QuestionsAdapter.
     */
    private val formTraceId = "PR"
    private fun initToolBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setContentInsetsAbsolute(0, 0)
        setSupportActionBar(toolbar)
        setTitle(R.string.PREVIOUS_RESPONSES)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.previous_ans_activity)
        initToolBar()
        recyclerView = findViewById(R.id.entityList)
        val layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
        val intent = intent
        val bundle = intent.extras
        // Without a "QUESTION" extra no adapter is set and the list stays empty; the non-null
        // assertion throws if the intent has no extras.
        if (bundle!!.containsKey("QUESTION")) {
            val qString = bundle.getString("QUESTION")
            val questionObject = JSONObject(qString)
            val isForFormsUpdate = bundle.getBoolean("forForms")
            val question: Question? =
                QuestionDeserializer(this).createQuestion(
                    questionObject.getString("questionType"),
                    questionObject.toString()
                )
            val questionAnswerList: ArrayList<Question> = ArrayList()
            try {
                // Any exception, such as malformed prevResponses or a null question, is caught
                // below, and whichever rows were built before it are still shown.
                val arr = JSONArray(question!!.prevResponses)
                for (i in 0 until arr.length()) {
                    // Each entry is parsed separately so that every row has its own Question
                    // object and id.
                    val ques: Question =
                        QuestionDeserializer(this).parseQuestion(questionObject, false, true)!!
                    // Example: questionId 12 and index 3 give "123", which becomes 123.
                    val id = String.format("%d%d", ques.questionId, i)
                    ques.questionId = id.toInt()
                    ResponderUtils.deserializeAnswer(
                        ques.questionType,
                        arr.get(i).toString(),
                        formTraceId,
                        id
                    )
                    questionAnswerList.add(ques)
                }
            } catch (e: Exception) {
                Log.e("PreviousAnsActivity", "Could not build previous responses", e)
            }
            recyclerView!!.adapter =
                QuestionsAdapter(
                    this, questionAnswerList, null,
                    isForFormsUpdate, true, null, false, null, formTraceId, true, true
                )
        }
    }
}
