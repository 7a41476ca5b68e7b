/*
 * Shows a numeric question as a text field with up and down stepper buttons, and saves its text as
 * a KeyPair when the field loses focus. configureAnswerView fills the field from the first stored
 * key and wires the steppers to onStepperClick, which rewrites the text clamped to the question's
 * min and max. It also sets a focus listener that calls updateAnswer. Questions flagged as
 * external ask the external input listener for a value on focus instead of taking typed input. The
 * keyboard and key listener accept whole numbers only, unless decimals are allowed or the question
 * is external.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.NumericQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;

import java.util.ArrayList;
import java.util.List;

public class NumericViewHolder extends SuperQuestionViewHolder {

    private Context context;
    private LinearLayout numericStepper;
    private final ImageButton numericStepperDown;
    private final ImageButton numericStepperUp;
    private final EditText answerText;

    /**
     * Asked for input when an external question's field gains focus; when it is null, gaining
     * focus just returns.
     */
    private FormManager.InputRequestListener externalInputRequest;

    public NumericViewHolder(View itemView, FormManager.InputRequestListener externalInputRequest, ResponderAttachmentRequest responderAttachmentRequest, boolean isComplete, boolean isSummary) {
        super(itemView, responderAttachmentRequest, isComplete, isSummary);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        View questionView = inflater.inflate(R.layout.question_text_type, null);
        context = questionView.getContext();
        answerText = questionView.findViewById(R.id.etAnswer);
        numericStepper = questionView.findViewById(R.id.numericStepper);
        numericStepperDown = questionView.findViewById(R.id.numericStepperDown);
        numericStepperUp = questionView.findViewById(R.id.numericStepperUp);
        this.externalInputRequest = externalInputRequest;
        addAnswerView(questionView);
    }

    /**
     * Rewrites the field text one step up or down. Nothing is saved here; the focus listener saves
     * the text when the field later loses focus.
     */
    private void onStepperClick(View v, Question question) {

        if (isReview || "Y".equals(question.getIsReadOnly())) {
            return;
        }

        // With the field focused, a later loss of focus runs the save in the focus listener; for
        // an external question, gaining focus also requests external input.
        answerText.requestFocus();

        String amount = answerText.getText().toString();
        // Integer.MAX_VALUE matches the int cast used for whole-number display. If max parses but
        // min doesn't, min stays 0.
        double maxNum = Integer.MAX_VALUE;
        double minNum = 0;
        try {
             maxNum = Double.parseDouble(((NumericQuestion) question).getMaxNum());
             minNum = Double.parseDouble(((NumericQuestion) question).getMinNum());
        } catch (Exception e) {
            maxNum = Integer.MAX_VALUE;
        }

        try {
            // Text that isn't a number is treated as empty, so it resets to the minimum.
            Double.parseDouble(amount);
        } catch (Exception e) {
            amount = "";
        }

        // Out-of-range or empty values are reset to the nearest bound without stepping
        double result = 0;
        if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) < minNum) {
            result = minNum;
        } else if (Double.parseDouble(amount) > maxNum) {
            result = maxNum;
        } else if (v.getId() == numericStepperUp.getId()) {
            // For example, with min 0 and max 10, "9.5" steps up to 10.5 and is clamped to 10,
            // while "-3" resets to 0 without stepping.
            result = Double.parseDouble(amount) + 1;
            if (result > maxNum) {
                result = maxNum;
            }
        } else if (v.getId() == numericStepperDown.getId()) {
            result = Double.parseDouble(amount) - 1;
            if (result < minNum) {
                result = minNum;
            }
        }

        // Decimal and external questions show the double as it is, such as 10.0; all others drop
        // the fraction through an int cast, so 10.0 shows as 10.
        if ("Y".equals(((NumericQuestion) question).getAllowDecimal()) || "Y".equals(question.getExternalFlag())) {
            answerText.setText(String.valueOf(result));
        } else {
            answerText.setText(String.valueOf((int) result));
        }
    }

    /**
     * Writes one KeyPair for the question and form trace. Empty text still writes a row, with key
     * and value left unset.
     */
    private void updateAnswer(final Question question, String answerKey, String formTraceId) {
        final List<KeyPair> keyPairs = new ArrayList<>();
        KeyPair keyPair = new KeyPair();
        keyPair.setTempKey(String.valueOf(question.getQuestionId()));

        if(answerKey != null && !TextUtils.isEmpty(answerKey)) {
            // With decimals allowed, the text is normalised through Double and written back to the
            // field; for example, "5" becomes "5.0" and ".5" becomes "0.5". A lone "-", "." or "-."
            // is kept as is.
            if ("Y".equals(((NumericQuestion) question).getAllowDecimal()) && !answerKey.matches("^-?\\.?$")) {
                answerKey = String.valueOf(Double.parseDouble(answerKey));
                this.answerText.setText(answerKey);
            }

            // The trimmed text is stored as both key and value.
            keyPair.setKey(answerKey.trim());
            keyPair.setValue(answerKey.trim());
        }

        keyPair.setQId(String.valueOf(question.getQuestionId()));
        keyPair.setFormTraceId(formTraceId);
        keyPairs.add(keyPair);
        DataFactory.getInstance().keyPairDao().insertAll(keyPairs);
    }

    @Override
    public void configureAnswerView(Question question, String formTraceId) {

        super.configureAnswerView(question, formTraceId);

        // The question must be a NumericQuestion; any other type throws ClassCastException here.
        NumericQuestion numericQuestion = (NumericQuestion) question;

        List<KeyPair> questionAnswers = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);

        String textAnswerText = "";
        if (!AppUtils.isNullOrEmptyList(questionAnswers)) {
            // The stored key is what the field shows; in summary mode it gets the ANSWER prefix
            // first.
            textAnswerText = questionAnswers.get(0).getKey();

        }

        if (isSummary) {
            answerText.setBackground(null);
            textAnswerText = String.format("%s : %s", context.getString(R.string.ANSWER), textAnswerText);
        }

        answerText.setText(textAnswerText);

        // The stepper is hidden in summary mode. Otherwise the click listeners are set again on
        // each bind, so they act on the current question.
        if (isSummary) {
            numericStepper.setVisibility(View.GONE);
        } else {
            numericStepper.setVisibility(View.VISIBLE);

            numericStepperDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStepperClick(v, question);
                }
            });

            numericStepperUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStepperClick(v, question);
                }
            });
        }

            // External questions get their value from the external input listener instead of the
            // keyboard.
            boolean hasExtFld = "Y".equals(question.getExternalFlag())
            ;
        if (!isReview) {
            // On gaining focus, an external question asks for input and a typed question does
            // nothing; for both, losing focus saves the current text.
            answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasExtFld) {
                        if (hasFocus) {
                            if (externalInputRequest != null) {
                                externalInputRequest.onRequestInput(question, answerText,null);
                            }
                            return;
                        }
                    } else {
                        if (hasFocus) {
                            return;
                        }
                    }
                    updateAnswer(question, answerText.getText().toString(), formTraceId);
                }
            });
        }

        int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        // Only signed whole numbers are accepted when decimals are not allowed and the question is
        // not external; otherwise a decimal point is accepted too.
        if (!"Y".equals(numericQuestion.getAllowDecimal()) && !hasExtFld) {

            answerText.setInputType(inputType);
            answerText.setKeyListener(DigitsKeyListener.getInstance(true, false));
        } else {
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            answerText.setInputType(inputType);
            answerText.setKeyListener(DigitsKeyListener.getInstance(true, true));
        }

        // Read-only questions are disabled. In review the field can't take focus and has no focus
        // listener, so nothing is saved from it.
        answerText.setEnabled(!"Y".equals(numericQuestion.getIsReadOnly()));

        answerText.setFocusable(!isReview);

    }
}
