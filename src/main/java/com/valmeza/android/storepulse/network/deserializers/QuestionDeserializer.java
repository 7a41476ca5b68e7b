/*
 * Turns a form-question JSON reply into a FormQuestionResponse and seeds the local key-pair store
 * with each question's starting answer. Gson calls deserialize, which hands an org.json copy to
 * parseResponse. That method records the form trace id in the shared formTraceId field, then runs
 * parseQuestion on each entry of questionList. parseQuestion builds the concrete Question subtype
 * through createQuestion and picks one outcome: it passes an existing answer string to
 * ResponderUtils, marks an empty response, saves a reformatted default value, or saves
 * default-selected options through storeSelectedOptions. Because formTraceId is instance state,
 * calling parseQuestion on its own uses "-1" or the trace id left by the last parseResponse.
 */
package com.valmeza.android.storepulse.network.deserializers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import app.log.Logger;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.FormQuestionData;
import com.valmeza.android.teldalio.responder.model.FormQuestionResponse;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.DateQuestion;
import com.valmeza.android.teldalio.responder.questions.FileQuestion;
import com.valmeza.android.teldalio.responder.questions.GaugeQuestion;
import com.valmeza.android.teldalio.responder.questions.LabelQuestion;
import com.valmeza.android.teldalio.responder.questions.MatrixQuestion;
import com.valmeza.android.teldalio.responder.questions.NumericQuestion;
import com.valmeza.android.teldalio.responder.questions.PickQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.RatingQuestion;
import com.valmeza.android.teldalio.responder.questions.TextQuestion;
import com.valmeza.android.teldalio.responder.questions.TotalQuestion;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDeserializer implements JsonDeserializer<FormQuestionResponse> {
    /**
     * Trace id copied onto every KeyPair this instance writes. It starts at "-1" and each
     * successful parseResponse overwrites it, so it always belongs to the most recently parsed
     * form.
     */
    String formTraceId="-1";
    /**
     * Android context passed to Question.getOptionList and setEmptyResponse. It is separate from
     * the Gson deserialization context that deserialize receives.
     */
    Context context;
    public QuestionDeserializer(Context context) {
        this.context =context;
    }

    /**
     * Re-parses the Gson tree as an org.json JSONObject and delegates to parseResponse with both
     * flags false. Any failure is logged and yields null instead of a JsonParseException.
     * parseResponse also returns null when the status is not OK or SUCCESS, so callers must handle
     * a null result.
     */
    @Override
    public FormQuestionResponse deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            return parseResponse(jsonObject, false, false);
        } catch (Exception e) {
            Logger.INSTANCE.logException("QuestionDeserializer", e);
        }

        return null;
    }

    /**
     * Maps the one-letter questionType code to a Gson target class and builds the question from
     * its full JSON text. Several codes share a class: M, O and Y give PickQuestion, and X and V
     * give MatrixQuestion. An unknown code falls back to the base Question. Example: type "E" with
     * questionSubType "N" is built as a NumericQuestion from the same JSON.
     */
    public Question createQuestion(String questionType, String questionJson) {
        Gson question_gson = AppUtils.createGson();

        Class actualType;

        switch (questionType){
            case "T":
                actualType = TextQuestion.class;
                break;
            //Label
            case "L":
                actualType = LabelQuestion.class;
                break;
            //Date
            case "D":
                actualType = DateQuestion.class;
                break;
            //Question is Numeric
            case "N":
                actualType = NumericQuestion.class;
                break;
            //single select or multiple select or yesno type question
            case "M":
            case "O":
            case "Y":
                actualType = PickQuestion.class;
                break;
            //composite question
            case "E":
                // A composite question is built as whatever its questionSubType names, by calling
                // this method again with the same JSON.
                try {
                    JSONObject jsObj = new JSONObject(questionJson);
                    String questionSubType = jsObj.getString("questionSubType");
                    return createQuestion(questionSubType, questionJson);

                } catch (JSONException e) {
                    //without a readable sub type it is read as a pick question
                    actualType = PickQuestion.class;
                }
                break;
            //Rating Question type
            case "R":
                actualType = RatingQuestion.class;
                break;
            //Gauge question type
            case "G":
                actualType = GaugeQuestion.class;
                break;
            //total question
            case "A":
                actualType = TotalQuestion.class;
                break;
            //file question
            case "F":
                actualType = FileQuestion.class;
                break;
            case "X":
            case "V":
                actualType = MatrixQuestion.class;
                break;
            default:
                actualType = Question.class;
                break;
        }

        // The raw Class makes fromJson return Object, hence the cast to Question.
        return (Question) question_gson.fromJson(questionJson, actualType);
    }

    /**
     * Writes the options flagged default="true" as the question's initial selection, replaying
     * each default as if the user had tapped it, then inserts the resulting KeyPairs in a single
     * insertAll call. Multi-select (M) accumulates pairs, while the other types keep at most one.
     * Nothing is inserted when the option list is null or empty, because insertAll sits inside
     * that check.
     */
    private void storeSelectedOptions(Question question) {
        //insert the selected options for this question to DB
        ArrayList<KeyPair> keyPairs = new ArrayList<>();
        boolean isOptionPresent = false;
        ArrayList<Option> optionsList = question.getOptionList(context);
        if(!AppUtils.isNullOrEmptyList(optionsList)){
        for (Option option :optionsList){
            // Options without a true default leave the list untouched.
            if ("true".equals(option.getDefault())){
                //For multiselect questions
                if(question.getQuestionType().equals("M")) {
                    KeyPair keyPair = new KeyPair();
                    keyPair.setKey(option.getLabel());
                    keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                    keyPair.setValue(option.getKey());
                    keyPair.setFormTraceId(formTraceId);
                    keyPair.setQId(String.valueOf(question.getQuestionId()));
                    keyPair.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));
                    // Choosing NA clears all other multi-select choices. If an NA pair was already
                    // in the list, the whole list is emptied (NA toggled off); otherwise the list
                    // becomes just the NA pair. Example: defaults A then NA give [NA].
                    if("NA".equals(option.getKey())){
                        boolean changeType = false;
                        for (int i = 0; i < keyPairs.size(); i++) {
                            if("NA".equals(keyPairs.get(i).getValue())){
                                keyPairs.remove(i);
                                changeType = true;
                            }
                        }
                        if(changeType){
                            keyPairs = new ArrayList<>();
                        }else{
                            keyPairs = new ArrayList<>();
                            keyPair.setOptionId(option.getId());
                            keyPairs.add(keyPair);
                        }
                    }else {
                        boolean isOtherOption = false;
                        if (option.getKey().equals("OTHER")) {
                            isOtherOption = true;
                        }
                        // OTHER is a toggle keyed on the key "OTHER". An existing OTHER pair is
                        // removed; otherwise a pair is added with an empty value and the option
                        // key. Two OTHER defaults therefore cancel out.
                        if (isOtherOption) {
                            isOptionPresent = false;
                            for (int i = 0; i < keyPairs.size(); i++) {
                                if ("OTHER".equals(keyPairs.get(i).getKey())) {
                                    keyPairs.remove(i);
                                    isOptionPresent = true;
                                    break;
                                }
                            }
                            //to avoid duplicate option creation
                            if (!isOptionPresent) {
                                keyPair.setOptionId(option.getId());
                                keyPair.setValue("");
                                keyPair.setKey(option.getKey());
                                keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                                keyPairs.add(keyPair);
                            }

                        } else if (keyPairs.contains(keyPair)) {
                            keyPairs.remove(keyPair);
                        } else{
                            keyPair.setOptionId(option.getId());
                            keyPairs.add(keyPair);
                        }
                        //Remove any NA selection from the list.
                        for (int i = 0; i < keyPairs.size(); i++) {
                            if("NA".equals(keyPairs.get(i).getValue())){
                                keyPairs.remove(i);
                            }
                        }
                    }

                }else{
                    // Single-choice and yes/no handling. The new pair is matched against the list
                    // by key for OTHER and by value otherwise. A match empties the list (the
                    // choice is toggled off); no match replaces the list with the new pair alone.
                    // Example: defaults A then B give [B], and A then A give [].
                    isOptionPresent = false;
                    KeyPair keyPair = new KeyPair();
                    // OTHER pairs keep the option key as key and an empty value. Regular pairs
                    // store the label as key and the option key as value, which is why the match
                    // below compares different fields for each kind.
                    if (option.getKey().equals("OTHER")) {
                        keyPair.setValue("");
                        keyPair.setKey(option.getKey());
                    }else{
                        keyPair.setKey(option.getLabel());
                        keyPair.setValue(option.getKey());
                    }
                    keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                    keyPair.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));
                    keyPair.setOptionId(option.getId());
                    keyPair.setFormTraceId(formTraceId);
                    keyPair.setQId(String.valueOf(question.getQuestionId()));
                    for (int i = 0; i < keyPairs.size(); i++) {
                        KeyPair pair = keyPairs.get(i);
                        boolean isMatched = false;
                        if(option.getKey().equals("OTHER")){
                            isMatched = option.getKey().equals(pair.getKey());
                        }else{
                            isMatched = option.getKey().equals(pair.getValue());;
                        }
                        if(isMatched){
                            keyPairs.remove(i);
                            isOptionPresent = true;
                            break;
                        }
                    }
                    //For single choice questions and yes/no questions
                    if(isOptionPresent){
                        keyPairs = new ArrayList<>();
                    }else{
                        keyPairs = new ArrayList<>();
                        //now adding the new selection
                        keyPairs.add(keyPair);
                    }
                }
            }
        }

        // Runs once after all options are replayed, so only the final selection reaches the DAO.
        DataFactory.getInstance().keyPairDao().insertAll(keyPairs);
    }}

    /**
     * Types T, D, M, Y, N, O and G accept an answer. parseQuestion gives every other type an empty
     * response and never looks at its default.
     */
    private boolean isAnswerableType(String questionType) {
        if (questionType.equals("T") || questionType.equals("D") || questionType.equals("M") || questionType.equals("Y") || questionType.equals("N")
                || questionType.equals("O") || questionType.equals("G")) {
            return true;
        } else
            return false;
    }

    /**
     * Parse json response and generate FormQuestionResponse
     * @param jsonObject the entire json response
     * @return FormQuestionResponse
     */
    public FormQuestionResponse parseResponse(JSONObject jsonObject, boolean isSubQuestion, boolean isSTSS) {
        FormQuestionResponse formQuestionResponse = null;

        try {
            // Only a status of OK or SUCCESS (any case) is parsed; any other or missing status
            // returns null. The response object is created right after this check. An exception
            // further down, such as a missing response object, therefore returns a response
            // carrying only the status, not null.
            if (jsonObject.has("status") && (jsonObject.getString("status").equalsIgnoreCase("OK")||jsonObject.getString("status").equalsIgnoreCase("SUCCESS"))) {
                formQuestionResponse = new FormQuestionResponse();
                formQuestionResponse.setStatus(jsonObject.getString("status"));
                JSONObject jsonResponse = jsonObject.getJSONObject("response");
                // Gson fills the form-level fields. When questionList is present, the list is
                // replaced below so each entry is its concrete subtype.
                FormQuestionData formQuestionData = AppUtils.createGson().fromJson(jsonResponse.toString(), FormQuestionData.class);
                // Set before the questions are parsed, so every KeyPair written during
                // parseQuestion carries this form's trace id rather than "-1" or a previous
                // form's.
                formTraceId = String.valueOf(formQuestionData.getFormTraceId());
                if (jsonResponse.has("questionList")) {
                    ArrayList<Question> questionArrayList = new ArrayList<Question>();
                    JSONArray questionListArray = jsonResponse.getJSONArray("questionList");
                    Question question;
                    for(int i=0; i<questionListArray.length(); i++) {
                        // A question whose JSON lacks questionType comes back null and is still
                        // added to the list.
                        question = parseQuestion(questionListArray.getJSONObject(i), isSubQuestion, isSTSS);
                        questionArrayList.add(question);
                    }
                    formQuestionData.setQuestionList(questionArrayList);
                }
                formQuestionResponse.setFormQuestionData(formQuestionData);
                // The full original JSON text is kept alongside the parsed data.
                formQuestionResponse.setRaw(jsonObject.toString());
            }
        }catch (Exception e){
            Logger.INSTANCE.logException("QuestionDeserializer", e);
        }
        return formQuestionResponse;
    }

    /**
     * Builds one question and records its starting state, taking the first case that applies. An
     * existing answer string goes to ResponderUtils.deserializeAnswer. A non-answerable type gets
     * setEmptyResponse. A non-empty default value is saved as a KeyPair. M, Y and O questions save
     * their default options, and anything else gets an empty response. A missing questionType is
     * caught and returns null; other exceptions reach the caller.
     */
    public Question parseQuestion(JSONObject jsonObject, boolean isSubQuestion, boolean isSTSS) {
        Question question = null;
        try {
            String questionType = jsonObject.getString("questionType");
            question = createQuestion(questionType, jsonObject.toString());
            if (!TextUtils.isEmpty(question.getAnswerString()))
                ResponderUtils.deserializeAnswer(question.getQuestionType(), question.getAnswerString(), formTraceId, String.valueOf(question.getQuestionId()));
            else if (!isAnswerableType(question.getQuestionType()))
                question.setEmptyResponse(context, formTraceId);
            else if (!TextUtils.isEmpty(question.getDefaultValue())) {
                // Dates arrive in the server format and are stored in the question's own display
                // format.
                KeyPair keyPair = new KeyPair();
                String defaultValue = question.getDefaultValue();
                try {
                    // Only text questions with subtype S and formatType DATE are reformatted;
                    // other text defaults are stored as given.
                    if ("T".equalsIgnoreCase(question.getQuestionType()) && "S".equalsIgnoreCase(question.getQuestionSubType())) {
                        if ("DATE".equalsIgnoreCase(((TextQuestion) question).getFormatType())) {
                            SimpleDateFormat inputFormatter = new SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.getDefault());
                            Date date = inputFormatter.parse(defaultValue);
                            SimpleDateFormat displayFormatter = new SimpleDateFormat(((TextQuestion) question).getFormat(), Locale.getDefault());
                            defaultValue = displayFormatter.format(date);
                        }
                    }
                    if ("D".equalsIgnoreCase(question.getQuestionType())) {
                        SimpleDateFormat inputFormatter = new SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.getDefault());
                        Date date = inputFormatter.parse(defaultValue);
                        SimpleDateFormat displayFormatter = new SimpleDateFormat(((DateQuestion) question).getFormat(), Locale.getDefault());
                        defaultValue = displayFormatter.format(date);
                    }
                } catch (ParseException e) {
                    try {
                        if ("D".equalsIgnoreCase(question.getQuestionType())) {
                            SimpleDateFormat inputFormatter = new SimpleDateFormat(((DateQuestion) question).getFormat(), Locale.getDefault());
                            Date date = inputFormatter.parse(defaultValue);
                            SimpleDateFormat displayFormatter = new SimpleDateFormat(((DateQuestion) question).getFormat(), Locale.getDefault());
                            defaultValue = displayFormatter.format(date);
                        }
                    } catch (Exception ex){
                        defaultValue ="";
                    }
                    e.printStackTrace();
                }
                // The default is stored as both key and value, linked to the question id and the
                // current formTraceId.
                keyPair.setKey(defaultValue);
                keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                keyPair.setValue(defaultValue);
                keyPair.setFormTraceId(formTraceId);
                keyPair.setQId(String.valueOf(question.getQuestionId()));
                DataFactory.getInstance().keyPairDao().insert(keyPair);
            } else {
                // With no answer and no default, pick-type questions may still have options
                // flagged as default.
                if (question.getQuestionType().equals("M") || question.getQuestionType().equals("Y") || question.getQuestionType().equals("O")) {
                    storeSelectedOptions(question);
                } else
                    question.setEmptyResponse(context, formTraceId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }

}
