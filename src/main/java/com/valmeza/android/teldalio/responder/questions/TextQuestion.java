/*
 * Validates a stored free-text answer against the rules a question declares in its Gson-mapped
 * fields. isValidAnswer loads the first stored KeyPair for this question and form trace, checks
 * the mandatory rule, then switches on formatType to a date, ZIP, email, free-range or mask check.
 * Each failure goes through addError, which turns the check name into a localized message in the
 * inherited errorList. The FREE check and its message both read the range field, and isValidRange
 * strips square brackets from that field in place, so the message built after it sees the bare
 * range. The method returns true only when no message was added.
 */
package com.valmeza.android.teldalio.responder.questions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class TextQuestion extends Question {

    @SerializedName("mask")
    private String mask;

    @SerializedName("format")
    private String format;

    @SerializedName("size")
    private String size;

    /**
     * Allowed characters for FREE answers: literals and x-y spans, optionally inside square
     * brackets, and a leading '-' to negate them.
     */
    @SerializedName("range")
    private String range;

    @SerializedName("columns")
    private String columns;

    @SerializedName("rows")
    private String rows;

    /**
     * Picks the check in isValidAnswer: DATE, ZIP54, ZIP5, EMAIL, FREE or CUSTOM; null or any
     * other value skips format checks.
     */
    @SerializedName("formatType")
    private String formatType;

    @SerializedName("needSpellCheck")
    private String needSpellCheck;

    public TextQuestion() {
    }

    public String getMask() {
        return mask;
    }

    public String getFormat() {
        return format;
    }

    public String getSize() {
        return size;
    }

    public String getRange() {
        return range;
    }

    public String getColumns() {
        return columns;
    }

    public String getRows() {
        return rows;
    }

    public String getNeedSpellCheck() {
        return needSpellCheck;
    }

    public String getFormatType() {
        return formatType;
    }

    /**
     * A name outside the six cases adds nothing, and FREE adds nothing while range is empty.
     */
    private void addError(Context context, String errorType) {
        switch (errorType) {
            case "DATE":
                errorList.add(context.getString(R.string.ERROR_DATE_FORMAT) + format);
                break;
            case "ZIP54":
                errorList.add(context.getString(R.string.ZIP54ERROR));
                break;
            case "ZIP5":
                errorList.add(context.getString(R.string.ZIP5ERROR));
                break;
            case "EMAIL":
                errorList.add(context.getString(R.string.EMAIL_VALIDATION_ERROR));
                break;
            case "FREE":
                if (!TextUtils.isEmpty(range)) {
                    errorList.add(getFreeTextTypeErrorMsg(context, range));
                }
                break;
            case "CUSTOM":
                errorList.add(context.getString(R.string.MASK_VALIDATION_ERROR) + mask);
                break;
        }
    }

    /**
     * Spans such as "a-z" are pulled out of range into hyphenSet, and the characters left over go
     * to charSet. For "0-9_" the loop takes "0-9" and leaves "_", giving the range message, "0-9",
     * the combination message and "_". The search starts at index 1, so a leading '-' is never
     * read as a span.
     */
    private String getFreeTextTypeErrorMsg(Context context, String range) {
        StringBuilder stringBuilder = new StringBuilder();
        LinkedHashSet<String> hyphenSet = new LinkedHashSet<>();
        int hyphenPosition = range.indexOf("-", 1);
        // A '-' in the last position has no upper bound, so the loop stops and that '-' stays
        // among the plain characters.
        while (hyphenPosition > 0 && hyphenPosition < range.length() - 1) {
            String hyphen = range.substring(hyphenPosition - 1, hyphenPosition + 2);
            hyphenSet.add(hyphen);
            // replace drops every copy of the span, so a repeated span is listed once; only the
            // parameter shrinks, the field keeps its value.
            range = range.replace(hyphen, "");
            hyphenPosition = range.indexOf("-", 1);
        }

        LinkedHashSet<String> charSet = AppUtils.charsToSet(range.toCharArray());

        if (!AppUtils.isNullOrEmptySet(hyphenSet)) {
            stringBuilder.append(context.getString(R.string.ERROR_NUM_RANGE)).append(" ");
            stringBuilder.append(AppUtils.joinStrings(",", hyphenSet));
            if (!AppUtils.isNullOrEmptySet(charSet)) {
                stringBuilder.append(" ").append(context.getString(R.string.OR_COMBINATION_OF));
                stringBuilder.append(" ").append(AppUtils.joinStrings(",", charSet));
            }
        } else {
            stringBuilder.append(context.getString(R.string.ERROR_FREE_TYPE)).append(" ");
            stringBuilder.append(AppUtils.joinStrings(",", charSet));
        }
        return stringBuilder.toString();
    }

    /**
     * A trailing ';' is ignored because String.split drops trailing empty pieces, but an empty
     * piece in front or in the middle fails the match.
     */
    private boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        String[] emailList = email.split(";");
        if (emailList.length >= 1) {
            for (String anEmailList : emailList) {
                if (!Patterns.EMAIL_ADDRESS.matcher(anEmailList).matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isValidSSN(String ssnNumber) {
        String SSN = "^(?!000|666)[0-8][0-9]{2}-(?!00)[0-9]{2}-(?!0000)[0-9]{4}$";
        if (ssnNumber.matches(SSN)) {
            // valid SSN
            return true;
        } else {
            // invalid SSN
            return false;
        }
    }

    /**
     * The mask is matched as a plain substring anywhere in the answer.
     */
    private boolean isValidMask(String answerText) {
        return answerText.contains(getMask());
    }

    /**
     * For each input character the pattern is scanned left to right until a literal or span
     * matches, which adds one to count; the answer passes when count reaches the input length.
     * With range "[0-9]" and input "12a", '1' and '2' fall inside the span and 'a' matches
     * nothing, so count is 2 of 3 and the answer fails. Input of spaces alone becomes empty and
     * passes.
     */
    private boolean isValidRange(String enteredText) {
        enteredText = enteredText.replaceAll(" ", "");
        String[] patterns = null;

        if (range != null && range.length() > 0) {
            // This rewrites the field itself, so later reads of range, the FREE error message
            // among them, see it without brackets.
            range = range.replace("[", "").replace("]", "");
            patterns = new String[]{range};
        }
        if (patterns == null) {
            return true;
        }
        int count = 0;
        for (String pattern : patterns) {
            for (int c = 0; c < enteredText.length(); c++) {
                char in = enteredText.charAt(c);
                // a leading '-' negates the pattern: matching characters are rejected
                boolean negated = false;
                int a = 0;
                while (a < pattern.length()) {
                    char pat = pattern.charAt(a);

                    if (a == 0 && pat == '-') {
                        a++;
                        negated = true;
                        continue;
                    }
                    // A '-' not in the last position spans from the character before it to the one
                    // after it; when the input lies outside, a jumps past the upper bound. The
                    // lower bound was already tried as a literal one step earlier.
                    if (a + 1 < pattern.length() && pat == '-') {
                        char start = pattern.charAt(a - 1);
                        char end = pattern.charAt(a + 1);

                        if (in < start || in > end) {
                            a += 2;
                            continue;
                        }
                        if (negated) {
                            return false;
                        }
                    } else {
                        // In negated mode each pattern character that differs from the input adds
                        // to count, so count can exceed the input length.
                        if (in != pat) {
                            if (negated) {
                                count++;
                            }
                            a++;
                            continue;
                        }
                        if (negated) {
                            return false;
                        }
                    }
                    count++;
                    break;
                }
            }
        }
        return count >= enteredText.length();
    }

    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        // A passing earlier run leaves errorList null, so it is recreated before anything is
        // added.
        if (errorList == null) errorList = new ArrayList<>();
        if (!"Y".equals(isReadOnly)) {
            List<KeyPair> responses = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(getQuestionId()), formTraceId);
            // With no stored response an empty KeyPair is used, so a mandatory question fails on
            // its empty value.
            KeyPair response = AppUtils.isNullOrEmptyList(responses) ? new KeyPair() : responses.get(0);

            if (isMandatory() && response != null && TextUtils.isEmpty(response.getValue())) {
                errorList.add(context.getString(R.string.FIELD_MANDATORY));
                // The format message is added too, so a blank mandatory answer also shows the
                // expected shape.
                if (!TextUtils.isEmpty(formatType)) {
                    addError(context, formatType);
                }
            }
            if (response != null) {
                String answerText = response.getValue();
                if (!TextUtils.isEmpty(formatType) && !TextUtils.isEmpty(answerText)) {
                    switch (formatType) {
                        case ("DATE"):
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                                // Non-lenient parsing rejects out-of-range fields such as month 13
                                // instead of rolling them over.
                                sdf.setLenient(false);
                                Date date = sdf.parse(answerText);
                                // Parsed input can still differ in length from the pattern.
                                // For example, "1/2/2020" is 8 characters against the 10 of
                                // "MM/dd/yyyy", so it is rejected. A bad or null pattern lands in
                                // the catch.
                                if (date == null || answerText.length() != format.length()) {
                                    addError(context, "DATE");
                                }
                            } catch (Exception e) {
                                addError(context, "DATE");
                            }
                            break;
                        case ("ZIP54"):
                            try {
                                // The answer must be five digits, '-', then four digits, as in
                                // 12345-6789; with no '-', index 1 is out of bounds and the catch
                                // adds the same error.
                                if (answerText.split("-")[0].length() != 5 || answerText.split("-")[1].length() != 4 ||
                                        AppUtils.parseIntOrMinusOne(answerText.split("-")[0]) == -1 || AppUtils.parseIntOrMinusOne(answerText.split("-")[1]) == -1) {
                                    addError(context, "ZIP54");
                                }
                            } catch (Exception e) {
                                addError(context, "ZIP54");
                            }
                            break;
                        case ("ZIP5"):
                            try {
                                if (answerText.length() != 5 || AppUtils.parseIntOrMinusOne(answerText) == -1) {
                                    addError(context, "ZIP5");
                                }
                            } catch (Exception e) {
                                addError(context, "ZIP5");
                            }
                            break;
                        case ("EMAIL"):
                            if (!validateEmail(answerText)) {
                                addError(context, "EMAIL");
                            }
                            break;
                        case ("FREE"):
                            if (!TextUtils.isEmpty(getRange()) && !isValidRange(answerText)) {
                                addError(context, "FREE");
                            }
                            break;
                        case ("CUSTOM"):
                            if (!TextUtils.isEmpty(getMask()) && !isValidMask(answerText)) {
                                addError(context, "CUSTOM");
                            }
                            break;

                    }
                }
            }
        }

        if (errorList.size() > 0) {
            return false;
        } else {
            errorList = null;
            return true;
        }
    }
}
