/*
 * Shows a text-answer question inside the shared question holder and saves what the user types as
 * a key pair row tied to the question id and form trace id. configureAnswerView loads the stored
 * answer and shows it. Outside review mode it adds a focus listener that saves the text through
 * updateAnswer when the field loses focus. Questions flagged external hand the field to the input
 * request listener when it gains focus. Single-line DATE questions open a date picker whose
 * listener writes the formatted date back and then requests and clears focus on the field. The
 * subtype chooses between multi-line, single-line and raw input setup.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import app.log.Logger;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.TextQuestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TextTypeViewHolder extends SuperQuestionViewHolder {

    private static final String TAG = "TextTypeViewHolder";

    // Attributes.
    private Context context;
    /**
     * Input field from the inflated answer layout; every read, write and listener in this class
     * goes through it.
     */
    private final EditText answerText;
    private final LinearLayout numericStepper;
    /**
     * Can be null; the focus listener checks it before asking for external input.
     */
    private FormManager.InputRequestListener externalInputRequest;

    public TextTypeViewHolder(View itemView, FormManager.InputRequestListener externalInputRequest,
                              ResponderAttachmentRequest responderAttachmentRequest, boolean isSummary, boolean isReview) {

        super(itemView, responderAttachmentRequest, isSummary, isReview);

        // Inflated without a parent and then handed to addAnswerView, so the context used for
        // strings, toasts and dialogs comes from this inflated view.
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.question_text_type, null);
        this.context = view.getContext();

        this.externalInputRequest = externalInputRequest;

        this.answerText = view.findViewById(R.id.etAnswer);
        this.numericStepper = view.findViewById(R.id.numericStepper);

        addAnswerView(view);
    }

    /**
     * Builds one KeyPair keyed by the question id and inserts it. If the text is null or over 8000
     * characters, no key or value is set here, and over the limit a toast shows the limit message.
     * The row is still inserted with its ids. FREE format keeps the text as typed; any other
     * format trims it first, so "  42 " is stored as "42" for both key and value.
     */
    private void updateAnswer(Question question, String answerText, String formTraceId) {
        ArrayList<KeyPair> listKeyPair = new ArrayList<>();
        KeyPair keyPair = new KeyPair();
        keyPair.setTempKey(String.valueOf(question.getQuestionId()));
        if (answerText != null) {
            if (answerText.length() > 8000) {
                AppUtils.showToastMessage(context, String.format(Locale.getDefault(), "%s %d", context.getString(R.string.CHAR_LIMIT_MSG), 8000));
            } else {
                // The question is cast to TextQuestion here, so only text questions may reach this
                // method.
                if ("FREE".equalsIgnoreCase(((TextQuestion) question).getFormatType())) {
                    keyPair.setKey(answerText);
                } else {
                    keyPair.setKey(answerText.trim());
                    answerText = answerText.trim();
                }
                keyPair.setValue(answerText);
            }
        }
        keyPair.setQId(String.valueOf(question.getQuestionId()));
        keyPair.setFormTraceId(formTraceId);
        listKeyPair.add(keyPair);
        DataFactory.getInstance().keyPairDao().insertAll(listKeyPair);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void configureAnswerView(final Question question, final String formTraceId) {
        super.configureAnswerView(question, formTraceId);

        final boolean hasExtFld = "Y".equals(question.getExternalFlag());
        final TextQuestion textQuestion = (TextQuestion) question;

        // Only the first stored row is used; with no rows the field starts empty.
        List<KeyPair> keyPairs =
            DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()),formTraceId);
        String answer = AppUtils.isEmpty(keyPairs) ? "" :
            keyPairs.get(0).getValue();

        // Set the answer response text if any
        if (isSummary) {
            // Summary mode drops the field background and shows the label string, then " : ", then
            // the answer, as one read-only line.
            answerText.setBackground(null);
            answer = String.format("%s : %s", context.getString(R.string.ANSWER), answer);
        }

        answerText.setText(answer);
        // In review mode no focus listener is attached, so nothing is saved or requested from this
        // field.
        if (!isReview) {
            answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // External fields ask for input on gaining focus and save on losing it; other
                    // fields only save on losing focus.
                    if (hasExtFld) {
                        if (hasFocus) {
                            if (externalInputRequest != null) {
                                externalInputRequest.onRequestInput(question, answerText, null);
                            }
                        } else {
                            updateAnswer(question, answerText.getText().toString(), formTraceId);
                        }
                    } else {
                        if (!hasFocus) {
                            updateAnswer(question, answerText.getText().toString(), formTraceId);
                        }
                    }
                    // Runs after the save logic on every focus change. The subtype match ignores
                    // case, but the format type must be exactly "DATE".
                    if ("S"
                            .equalsIgnoreCase(textQuestion.getQuestionSubType())
                            && "DATE".equals(textQuestion.getFormatType())) {
                        if (hasFocus) {
                            showDatePickerDialog(textQuestion, answerText);
                        }
                    }
                }
            });
        }

        // Hide the numeric stepper.
        numericStepper.setVisibility(View.GONE);

        // The question size becomes the maximum character count. setFilters replaces any filters
        // already on the field.
        if (!isReview && !TextUtils.isEmpty(textQuestion.getSize())) {
            int maxLength = AppUtils.parseIntOrMinusOne(textQuestion.getSize());
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            answerText.setFilters(FilterArray);
        }

        // Switching on a String throws if it is null, so every question needs a subtype.
        switch (textQuestion.getQuestionSubType()) {
            case "M":
                answerText.setSingleLine(false);

                if (!isReview) {

                    answerText.setLines(3);
                    // While a finger is down, the parent is told not to intercept touches, so the
                    // three-line field can scroll inside a scrolling list. ACTION_UP hands touches
                    // back to the parent.
                    answerText.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if ((MotionEvent.ACTION_UP == event.getAction())) {
                                answerText.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            else {
                                answerText.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            // Returning false leaves normal EditText touch handling, such as
                            // cursor placement, in place.
                            return false;
                        }
                    });
                }
                break;

            case "S":
                // Single line only outside review mode, so a long stored answer can wrap when
                // shown for review.
                answerText.setSingleLine(!isReview);
                answerText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                if ("DATE".equals(textQuestion.getFormatType())) {
                    answerText.setHint(textQuestion.getFormat());
                } else if ("SSN".equals(textQuestion.getFormatType())) {
                    // SSN answers are masked as password text.
                    answerText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    answerText.setHint("");
                }
                break;

            default:
                answerText.setRawInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
        }

        // A read-only question is disabled in every mode. Otherwise review mode alone decides
        // whether the field is enabled and focusable.
        if ("Y".equals(question.getIsReadOnly())) {
            answerText.setEnabled(false);
        } else {
            answerText.setEnabled(!isReview);
            answerText.setFocusable(!isReview);
        }
    }

    /*
     * Displays a date picker dialog for date questions.
     */
    private void showDatePickerDialog(TextQuestion textQuestion, EditText answerText){

        // Without a date format, no dialog opens and the user types the date freely.
        if(!TextUtils.isEmpty(textQuestion.getFormat()))
        {
            Calendar dateCal = Calendar.getInstance();
            // The question's own pattern is used with an English locale both to read the current
            // text and, through the listener, to write the picked date.
            SimpleDateFormat sdf = new SimpleDateFormat(textQuestion.getFormat(), Locale.ENGLISH);

            Date currentDate = new Date();
            if(answerText.getText().length() > 0){
                try {
                    // Text that does not match the pattern falls back to today's date as the
                    // starting point.
                    currentDate = sdf.parse(answerText.getText().toString());
                }catch (Exception ex) {
                    currentDate = new Date();
                }
            }
            dateCal.setTime(currentDate);
            DatePickerDialog.OnDateSetListener dateSetListener = new TextTypeViewHolder.DatePickerListener(answerText, sdf);

            try {
                // Calendar.MONTH is zero-based, the same as the month DatePickerDialog expects.
                // Calendar.DATE is the day of the month.
                new DatePickerDialog(context, dateSetListener, dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DATE)).show();
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
    }

    /**
     * Holds the field and formatter so the date picked in the dialog can be written back in the
     * question's pattern. onCancel does nothing.
     */
    private class DatePickerListener implements DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

        EditText editText;
        SimpleDateFormat simpleDateFormat;

        DatePickerListener(EditText editText, SimpleDateFormat simpleDateFormat){
            this.editText = editText;
            this.simpleDateFormat = simpleDateFormat;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {

        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // Ignores callbacks that arrive when the picker view is not on screen.
            if(datePicker.isShown())
            {
                if (simpleDateFormat != null) {
                    Calendar cal = Calendar.getInstance();
                    // Only year, month and day are set; the time fields keep the current time,
                    // which appears only if the pattern includes them.
                    cal.set(year, month, day);
                    Date date = cal.getTime();
                    editText.setText(simpleDateFormat.format(date));

                    // Puts the cursor at the end of the new text, then gives focus and takes it
                    // away so the focus listener sees the field lose focus.
                    editText.setSelection(editText.getText().length());
                    editText.requestFocus();
                    editText.clearFocus();
                }
            }
        }
    }
}
