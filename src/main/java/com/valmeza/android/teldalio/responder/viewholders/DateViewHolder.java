/*
 * Shows a date question as a non-editable text field and saves the chosen date as a KeyPair row
 * for the question and form trace. configureAnswerView fills the field from the first stored key
 * and wires its taps. A question with no time format opens a DatePickerDialog, whose
 * DatePickerListener writes the formatted date and calls updateAnswer. A question with a time
 * format hands an Intent for DateTimePickerActivity to the external input listener. The displayed
 * text is stored as the key, and updateAnswer derives a value in yyyy-MM-dd form with any time
 * text appended.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import app.log.Logger;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valmeza.android.components.activities.DateTimePickerActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.DateQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateViewHolder extends SuperQuestionViewHolder {

    Context context;
    private final static String TAG = "DateViewHolder";
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * The text field shared by configureAnswerView, the picker dialog and its listener; it holds
     * the answer in the question's own date format.
     */
    private final EditText answerText;
    private final LinearLayout numericStepper;

    /**
     * Receives the date-time picker Intent; when it is null, tapping a question that has a time
     * format does nothing.
     */
    private FormManager.InputRequestListener externalInputRequest;

    public DateViewHolder(View itemView, FormManager.InputRequestListener externalInputRequest, ResponderAttachmentRequest responderAttachmentRequest, boolean isComplete, boolean isSummary) {
        super(itemView, responderAttachmentRequest, isComplete, isSummary);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        View questionView = inflater.inflate(R.layout.question_text_type, null);
        // The dialog built in showDatePickerDialog uses this context.
        context =questionView.getContext();
        answerText = questionView.findViewById(R.id.etAnswer);
        numericStepper = questionView.findViewById(R.id.numericStepper);

        this.externalInputRequest = externalInputRequest;
        addAnswerView(questionView);
    }


    /**
     * Opens the picker at the date already in the field, or at today's date when the field is
     * empty or its text doesn't parse with the question's format; nothing opens when the format is
     * null or empty.
     */
    private void showDatePickerDialog(final DateQuestion dateQuestion, EditText editText, String formTraceId) {
        if (dateQuestion.getFormat() != null && !TextUtils.isEmpty(dateQuestion.getFormat())) {
            int mYear;
            int mMonth;
            int mDay;
            final Calendar c = Calendar.getInstance();
            // Locale.ENGLISH makes parsing and formatting of month and day names independent of
            // the device language; the same instance goes to the listener, so the picked date is
            // written in this pattern.
            final SimpleDateFormat sdf = new SimpleDateFormat(dateQuestion.getFormat(), Locale.ENGLISH);
            Date date = new Date();
            if (editText.getText().length() > 0) {
                try {
                    date = sdf.parse(editText.getText().toString());
                } catch (Exception e) {
                    date = new Date();
                }
            }
            c.setTime(date);
            mYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as is the month DatePickerDialog expects, so it is
            // passed through unchanged.
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            if (dateQuestion.getFormat() != null && !TextUtils.isEmpty(dateQuestion.getFormat())) {
                DatePickerListener datePickerListener = new DatePickerListener(editText , sdf, dateQuestion,formTraceId);
                try {
                    DatePickerDialog dialog = new DatePickerDialog(context, datePickerListener, mYear, mMonth, mDay);
                    dialog.show();
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                }
            }
        }
    }

    /**
     * Writes one KeyPair for the question and form trace: the key is the text as shown, in the
     * question's format, and the value is that date reformatted as yyyy-MM-dd. With the format
     * dd/MM/yyyy the date takes the first ten characters, so for a question with a time format
     * everything from index 10, leading space included, is added to the value. Any failure, such
     * as text that doesn't match the format, stores the raw text as the value instead.
     */
    public static void updateAnswer(final Question question, String answerKey,String formTraceId) {
        final List<KeyPair> keyPairs = new ArrayList<>();
        KeyPair keyPair = new KeyPair();
        keyPair.setKey(answerKey);

        keyPair.setTempKey(String.valueOf(question.getQuestionId()));

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(((DateQuestion) question).getFormat(), Locale.ENGLISH);
            SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
            StringBuilder time = new StringBuilder();
            if(((DateQuestion) question).getTimeFormat() != null)
            {
                // Everything after the text consumed by the date format is re-appended, so a time
                // such as "10:30 AM" survives intact even when the date format contains spaces.
                // The date part is parsed from the start of the string.
                ParsePosition datePos = new ParsePosition(0);
                simpleDateFormat.parse(answerKey, datePos);
                time = new StringBuilder(answerKey.substring(datePos.getIndex()));
            }
            // parse(String) also reads from the start and ignores trailing text, so the time part
            // does not make this parse fail.
            keyPair.setValue(timeSimpleDateFormat.format(simpleDateFormat.parse(answerKey))+time.toString());
        } catch (Exception e) {
            keyPair.setValue(answerKey);
        }
        keyPair.setQId(String.valueOf(question.getQuestionId()));
        keyPair.setFormTraceId(formTraceId);

        keyPairs.add(keyPair);
        DataFactory.getInstance().keyPairDao().insertAll(keyPairs);

    }

    /**
     * Rebinds this recycled holder to a question. The first stored key, not the value, is shown,
     * so the field redisplays the answer in the question's format; a question with no stored
     * answer shows an empty field.
     */
    @Override
    public void configureAnswerView(Question question, String formTraceId) {
        super.configureAnswerView(question, formTraceId);
        List<KeyPair> questionAnswers = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()),formTraceId);

        String textAnswerText = "";
        if (!AppUtils.isNullOrEmptyList(questionAnswers)) {
            textAnswerText = questionAnswers.get(0).getKey();
        }

        final DateQuestion textQuestion = (DateQuestion) question;

        // In summary mode the field loses its background and the answer is prefixed with the
        // ANSWER string.
        if (isSummary) {
            answerText.setBackground(null);
            textAnswerText = String.format("%s : %s", context.getString(R.string.ANSWER), textAnswerText);
        }

        answerText.setText(textAnswerText);
        // Not focusable, so a tap runs the click listener and opens a picker instead of the
        // keyboard.
        answerText.setFocusable(false);

        if (!isReview) {
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (((DateQuestion) question).getTimeFormat() == null) {
                        showDatePickerDialog(textQuestion, answerText ,formTraceId);
                    } else if (externalInputRequest != null) {
                        Intent intent = new Intent(context, DateTimePickerActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("QUESTION",question);
                        b.putSerializable("DATE_TIME_TEXT",answerText.getText().toString());
                        intent.putExtras(b);
                        externalInputRequest.onRequestInput(question, answerText,intent);
                    }
                }
            });

            answerText.setEnabled(true);
        } else {
            answerText.setEnabled(false);
        }

        numericStepper.setVisibility(View.GONE);

        int inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
        answerText.setInputType(inputType);

        // The hint shows the expected pattern: the date format, followed by a space and the time
        // format when one is set.
        answerText.setHint(String.valueOf(textQuestion.getFormat() +(textQuestion.getTimeFormat() != null ? " "+textQuestion.getTimeFormat() : "")));

        // This read-only check runs last in the method, so it sets the field's final enabled
        // state.
        if ("Y".equals(question.getIsReadOnly())) {
            answerText.setEnabled(false);
        } else {
            answerText.setEnabled(true);
        }

    }


    /**
     * Carries the field, format, question and trace id captured when the dialog opens, so the
     * picked date is saved against the question that was shown at that moment.
     */
    private class DatePickerListener implements DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

        EditText editText;
        SimpleDateFormat simpleDateFormat;
        DateQuestion dateQuestion;
        String formTraceId;

        DatePickerListener(EditText editText, SimpleDateFormat simpleDateFormat, DateQuestion dateQuestion,String formTraceId) {
            this.editText = editText;
            this.simpleDateFormat = simpleDateFormat;
            this.dateQuestion = dateQuestion;
            this.formTraceId = formTraceId;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // A pick is ignored when the picker view is no longer shown or no format was supplied.
            if (!view.isShown() || simpleDateFormat == null) {
                return;
            }
            Calendar mCalendar = Calendar.getInstance();
            // Calendar.getInstance carries the current time of day, but only the fields in the
            // pattern reach the text.
            mCalendar.set(year, month, day);
            Date date = mCalendar.getTime();

            editText.setText(simpleDateFormat.format(date));
            // Saved at once from the field text, so the stored key matches what is displayed.
            updateAnswer(dateQuestion, editText.getText().toString(), formTraceId);
            editText.setSelection(editText.getText().length());
            // Focus is taken and released straight away, leaving the cursor at the end without the
            // field keeping focus.
            editText.requestFocus();
            editText.clearFocus();
        }
    }
}
