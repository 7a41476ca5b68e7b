/*
 * Binds a ViolationConfig to a row of two text views, showing its formula answer under a fixed
 * question label from string resources.
 */
package com.valmeza.android.teldalio.responder.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmeza.android.mywork1611.R
import com.valmeza.android.teldalio.responder.questions.ViolationConfig

class ViolationFormulaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val textQuestion:TextView=itemView.findViewById(R.id.text_formula_question) as TextView
    private val textAnswer:TextView=itemView.findViewById(R.id.text_formula_answer) as TextView

    fun configure(question: ViolationConfig)
    {
        // On a null answer both views are left as they are, keeping any text they already hold.
        if(question.violationFormulaAnswer!=null)
        {
            textAnswer.text=question.violationFormulaAnswer
            textQuestion.text=itemView.context.getString(R.string.VIOLATION_FORMULA)
        }
    }
}
