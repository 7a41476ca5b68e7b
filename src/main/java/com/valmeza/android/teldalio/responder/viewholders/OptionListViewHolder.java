/*
 * Adds an option-list answer area to the base question row and, on each bind, gives its one shared
 * RecyclerView an adapter chosen by the question's runtime type. Pick questions choose a
 * horizontal or vertical layout and a dropdown or plain list. Rating, total and matrix questions
 * always use a vertical list. For each of these four types the spinner is hidden and the list is
 * shown. After binding, the adapter the list now holds is kept as the response listener if it
 * implements ResponseListener.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import app.util.AndroidUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.teldalio.responder.adapters.MatrixQuestionAdapter;
import com.valmeza.android.teldalio.responder.adapters.PickOptionDropdownAdapter;
import com.valmeza.android.teldalio.responder.adapters.PickOptionListAdapter;
import com.valmeza.android.teldalio.responder.adapters.RatingOptionListAdapter;
import com.valmeza.android.teldalio.responder.adapters.TotalsOptionListAdapter;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.questions.MatrixQuestion;
import com.valmeza.android.teldalio.responder.questions.PickQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.RatingQuestion;
import com.valmeza.android.teldalio.responder.questions.TotalQuestion;

import java.util.ArrayList;

public class OptionListViewHolder extends SuperQuestionViewHolder {

    /**
     * One layout manager is made in the constructor and kept for the life of the holder, so its
     * orientation is set again on every bind of a reused row.
     */
    private final LinearLayoutManager layoutManager;
    private Context context;
    private RecyclerView optionListView;
    private Spinner optionSpinner;
    private View answerLL;
    /**
     * Passed on only to MatrixQuestionAdapter.
     */
    FormManager.InputRequestListener externalInputRequest;
    /**
     * Set at the end of configureAnswerView from the list's current adapter, and left unchanged
     * when that adapter is not a ResponseListener.
     */
    private ResponseListener responseListener;

    public OptionListViewHolder(View itemView, FormManager.InputRequestListener externalInputRequest, ResponderAttachmentRequest attachmentRequest, boolean isReview, boolean isSummary) {
        super(itemView, attachmentRequest, isReview, isSummary);
        // Inflated with no parent and attached later through addAnswerView at the end of the
        // constructor.
        View answerViewRoot = LayoutInflater.from(itemView.getContext()).inflate(R.layout.question_option_list, null);
        context = answerViewRoot.getContext();
        this.externalInputRequest = externalInputRequest;
        optionListView = answerViewRoot.findViewById(R.id.optionList);
        ((SimpleItemAnimator) optionListView.getItemAnimator()).setSupportsChangeAnimations(false);
        optionSpinner = answerViewRoot.findViewById(R.id.optionSpinner);
        answerLL = answerViewRoot.findViewById(R.id.answerLL);
        layoutManager = new LinearLayoutManager(context);
        optionListView.setLayoutManager(layoutManager);
        addAnswerView(answerViewRoot);
    }

    @Override
    public void configureAnswerView(final Question question, String answer) {
        super.configureAnswerView(question, answer);

        // Hidden for every type first; only the pick branch in summary mode shows it again.
        answerLL.setVisibility(View.GONE);
        // May be null or empty; the matrix branch does not use it.
        ArrayList<Option> options = question.getOptionList(context);
        RecyclerView.Adapter adapter;
        if (question instanceof PickQuestion) {
            PickQuestion pickQustion = (PickQuestion) question;
            optionListView.setVisibility(View.VISIBLE);
            optionSpinner.setVisibility(View.GONE);
            if (isSummary) {
                answerLL.setVisibility(View.VISIBLE);
            }

            // Horizontal when a tablet has subtype "H", or when an external-type question has
            // layout "H". For example, a phone with subtype "H" stays vertical unless the external
            // layout is also "H".
            if ((AndroidUtils.isTablet(context) && "H".equalsIgnoreCase(question.getQuestionSubType()))
                    || (question.isExternalTypeQuestion() && "H".equalsIgnoreCase(question.getLayout()))) {
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            }

            // Clears the adapter from an earlier bind, so a reused row with no options shows an
            // empty list.
            if (options == null || options.size() == 0) {
                optionListView.setAdapter(null);
            }

            // A dropdown is used outside summary mode when the subtype is "DD" or there are more
            // than 50 options. With 51 options a dropdown is used, with 50 a plain list. In
            // summary mode the plain list is always used.
            if (!isSummary && ("DD".equals(question.getQuestionSubType())
                    || (options != null && options.size() > 50))) {
                // With null or empty options no new adapter is set, and the list stays empty
                // because its adapter was cleared above.
                if (options != null && options.size() > 0) {
                    adapter = new PickOptionDropdownAdapter(options, context, pickQustion, isReview, answer);
                    optionListView.setAdapter(adapter);
                }
            } else {
                if (options != null && options.size() > 0) {
                    // Also receives the list's layout manager, which at this point has the
                    // orientation chosen above.
                    adapter = new PickOptionListAdapter(options, context, pickQustion, isReview, answer, optionListView.getLayoutManager(), isSummary);
                    optionListView.setAdapter(adapter);
                }
            }
        } else if (question instanceof RatingQuestion) {
            RatingQuestion ratingQustion = (RatingQuestion) question;
            optionListView.setVisibility(View.VISIBLE);
            optionSpinner.setVisibility(View.GONE);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The adapter is only replaced when there is at least one option.
            if (options != null && options.size() > 0) {
                adapter = new RatingOptionListAdapter(options, context, ratingQustion, isReview, answer, isSummary);
                optionListView.setAdapter(adapter);
            }
        } else if (question instanceof TotalQuestion) {
            TotalQuestion questionTotal = (TotalQuestion) question;
            optionListView.setVisibility(View.VISIBLE);
            optionSpinner.setVisibility(View.GONE);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            if (options != null && options.size() > 0) {
                adapter = new TotalsOptionListAdapter(options, context, questionTotal, isReview, answer);
                optionListView.setAdapter(adapter);
            }
        } else if (question instanceof MatrixQuestion) {
            MatrixQuestion matrixQuestion = (MatrixQuestion) question;
            optionListView.setVisibility(View.VISIBLE);
            optionSpinner.setVisibility(View.GONE);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Built from the question alone, without the option list, and set on every matrix
            // bind.
            adapter = new MatrixQuestionAdapter(context, matrixQuestion, externalInputRequest, isReview, answer, isSummary);
            optionListView.setAdapter(adapter);
        }

        // Reads the adapter back from the list instead of using the local variable, because some
        // paths assign nothing in this call.
        adapter = optionListView.getAdapter();
        if (adapter instanceof ResponseListener) {
            responseListener = (ResponseListener) adapter;
        }
    }


    /**
     * Generic method, so each implementation fixes nothing about the response type and the caller
     * decides it.
     */
    public interface ResponseListener {
        <T> void onResponse(T response);
    }

}
