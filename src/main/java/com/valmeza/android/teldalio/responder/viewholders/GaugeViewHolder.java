/*
 * Shows a gauge question either as a one-line summary or as an RSPSlider with min, max and current
 * labels, and saves each slider move as a KeyPair. The constructor picks one of two layouts on
 * isSummary and looks up only that layout's views, so the other mode's fields stay null and
 * configureAnswerView branches on the same flag. In slider mode, the bounds and step come from the
 * question. The thumb starts at the stored value, the default value or the minimum. A listener
 * snaps, rounds and saves each new value unless the question is read-only or under review.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.GaugeQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.utils.views.RSPSlider;

import java.util.ArrayList;
import java.util.List;

public class GaugeViewHolder extends SuperQuestionViewHolder {
    Context context;
    RSPSlider seekBar;
    TextView tvMaxStep;
    TextView tvMinStep;
    TextView tvCurrentStep;
    TextView answer;

    public GaugeViewHolder(View itemView, ResponderAttachmentRequest responderAttachmentRequest, boolean isReview, boolean isSummary) {
        super(itemView, responderAttachmentRequest, isReview, isSummary);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        View questionView;

        if (isSummary) {
            questionView = inflater.inflate(R.layout.question_summary_ans_type, null);
            answer = questionView.findViewById(R.id.answer);
        } else {
            questionView = inflater.inflate(R.layout.question_guage, null);
            seekBar = questionView.findViewById(R.id.seekBar);
            tvMaxStep = questionView.findViewById(R.id.tvMaxStep);
            tvMinStep = questionView.findViewById(R.id.tvMinStep);
            tvCurrentStep = questionView.findViewById(R.id.tvCurrentStep);
        }

        context =questionView.getContext();
        addAnswerView(questionView);
    }

    /**
     * Stores the float as text in both key and value; for example, 6.0 is saved as "6.0".
     */
    private void updateAnswer(final Question question, float answerKey, String formTraceId) {
        final List<KeyPair> keyPairs = new ArrayList<>();
        KeyPair keyPair = new KeyPair();
        keyPair.setKey(String.valueOf(answerKey));

        keyPair.setTempKey(String.valueOf(question.getQuestionId()));
        keyPair.setValue(String.valueOf(answerKey));
        keyPair.setQId(String.valueOf(question.getQuestionId()));
        keyPair.setFormTraceId(formTraceId);
        keyPairs.add(keyPair);
        DataFactory.getInstance().keyPairDao().insertAll(keyPairs);
    }

    @Override
    public void configureAnswerView(Question question, String formTraceId) {
        super.configureAnswerView(question, formTraceId);
        // Reads back the stored value rather than the key; this class writes the same text to
        // both.
        ArrayList<KeyPair> questionAnswers = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()),formTraceId);

        String buttonAnswerText = "";
        if (!AppUtils.isNullOrEmptyList(questionAnswers)) {
            if(!TextUtils.isEmpty(questionAnswers.get(0).getValue())) {
                buttonAnswerText = questionAnswers.get(0).getValue();
            }
        }

        if (isSummary) {
            answer.setText(String.format("%s : %s", context.getString(R.string.ANSWER), buttonAnswerText));
        }else{
            final GaugeQuestion gaugeQuestion = (GaugeQuestion) question;

            // A missing or unparseable end gives a max of 0, a missing start gives a min of 0, and
            // a missing step gives a step of 1.
            float max = AppUtils.parseFloatOrZero(gaugeQuestion.getStepEnd());
            float min = AppUtils.parseFloatOrDefault(gaugeQuestion.getStepStart(),0.0F);
            int gap = AppUtils.parseIntOrDefault(gaugeQuestion.getStepSize(),1);

            seekBar.setMax(max);
            seekBar.setMin(min);
            seekBar.setStep(gap);

            // Removed before the thumb is moved, so the setValue calls below run with no listener
            // attached, including one left from a question this holder showed earlier.
            seekBar.setOnThumbValueChangeListener(null);
            seekBar.getThumb(0).setValue(min);

            float currentStep = min;
            // A stored answer wins over the question's default; either one that fails to parse
            // puts the thumb at 0.
            if(!TextUtils.isEmpty(buttonAnswerText)) {
                currentStep = AppUtils.parseFloatOrZero(buttonAnswerText);
                seekBar.getThumb(0).setValue(currentStep);

            }else if(!TextUtils.isEmpty(question.getDefaultValue())){
                currentStep = AppUtils.parseFloatOrZero(question.getDefaultValue());
                seekBar.getThumb(0).setValue(currentStep);
            }
            tvCurrentStep.setText(String.valueOf(currentStep));

            if(!"Y".equals(question.getIsReadOnly()) && !isReview) {
                seekBar.setOnThumbValueChangeListener(new RSPSlider.OnThumbValueChangeListener() {
                    @Override
                    public void onValueChanged(RSPSlider sliver, RSPSlider.Thumb thumb, int thumbIndex, float value) {
                        // Snap the value down to the nearest step
                        if (value >= thumb.getMin() && (value - thumb.getStepOrigin()) % sliver.getStep() > 0) {
                            // With a step origin of 0 and a step of 2, a value of 7.3 leaves a
                            // remainder of 1.3 and becomes 6.0; values below the thumb's minimum
                            // are not snapped.
                            value = value - (value - thumb.getStepOrigin()) % sliver.getStep();
                        }
                        value = AppUtils.roundTo(value,1);
                        updateAnswer(gaugeQuestion, value,formTraceId);

                        tvCurrentStep.setText(String.valueOf(value));
                    }
                });
            }

            // The end labels show the question's raw step strings, not the parsed bounds.
            tvMaxStep.setText(gaugeQuestion.getStepEnd());
            tvMinStep.setText(gaugeQuestion.getStepStart());

            if("Y".equals(gaugeQuestion.getShowPosition())) {
                tvMaxStep.setVisibility(View.VISIBLE);
                tvMinStep.setVisibility(View.VISIBLE);
            }else {
                tvMaxStep.setVisibility(View.GONE);
                tvMinStep.setVisibility(View.GONE);
            }

            // Returning true consumes every touch, so the slider can't be dragged. Otherwise the
            // touch listener is cleared, because a recycled holder may still carry one.
            if("Y".equals(question.getIsReadOnly()) || isReview) {
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }else{
                seekBar.setOnTouchListener(null);
            }

        }
    }
}
