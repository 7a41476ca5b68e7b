/*
 * Static helpers for a form responder that move saved question answers between a JSON shape and
 * KeyPair rows kept through DataFactory's keyPairDao. deserializeAnswer reads a JSON object with
 * an optional "comment" string and a "response" array into rows. replaceAttachmentFromAutoSave
 * refreshes only the file rows from the same shape. getResponse writes that shape back for each
 * question and passes the whole array through UrlCodec.INSTANCE.encrypt. A second group keeps a
 * stack of linked-form extras under the "LinkFormBundle" key in PreferenceStore, capped at
 * FORM_INSTANCE_COUNT entries: setDataForLinkForm pushes, removeLastDataLinkForm pops, and
 * getFirstDataLinkForm takes the bottom entry and clears the key. Other helpers open attachment
 * links, show a links dialog, update a stored answer, render a question's errors and start a
 * linked form.
 */
package com.valmeza.android.teldalio.responder.utils;

import app.shared.common.ui.events.LinkFormEvent;
import app.attachment.LinkChecker;
import app.attachment.LinkOpener;
import app.prefs.PreferenceStore;
import app.survey.dialog.FileLinksDialog;
import app.util.codec.UrlCodec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.ResponderActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.QuestionResponse;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FileInfo;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;
import com.valmeza.android.teldalio.responder.viewholders.SuperQuestionViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResponderUtils {

    /**
     * Cap on linked-form stack entries. isStackFull reports full at 50 entries and
     * setDataForLinkForm refuses a push at that size, so both checks agree on the same limit.
     */
    private static final int FORM_INSTANCE_COUNT = 50;

    /**
     * Turns one stored stack entry back into a Bundle. Only String and Boolean values are copied,
     * and any other value, such as a number or a nested map, is dropped without notice. A map
     * built by convertToMap can therefore lose entries on the way back.
     */
    private static Bundle convertToBundle(HashMap<String, Object> map) {
        Bundle b = new Bundle();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if(value instanceof String){
                b.putString(key, (String) value);
            }
            else if(value instanceof Boolean){
                b.putBoolean(key, (boolean) value);
            }
        }
        return b;
    }


    /**
     * Copies every key of the Bundle, whatever its value type, into a new map. This is the shape
     * setDataForLinkForm stores, and convertToBundle only partly reverses it.
     */
    public static HashMap<String, Object> convertToMap(Bundle bundle){
        HashMap<String, Object> map = new HashMap<>(0);
        for(String key : bundle.keySet()){
            map.put(key, bundle.get(key));
        }
        return map;
    }



    /**
     * Stores one question's saved answer as KeyPair rows for the form trace. Each row gets
     * formTraceId and qId, and tempKey separates plain answers (qId), uploaded-file pairs (their
     * value) and "U" pairs (their key). A parse error or any other exception stops the work
     * silently, and rows already inserted, such as the comment row, stay.
     */
    public static void deserializeAnswer(String qType, String json, String formTraceId, String qId) {
        try {
            Gson gson = AppUtils.createGson();
            JSONObject jsonObject = new JSONObject(json);
            String Comment = jsonObject.optString("comment");
            // A non-empty comment becomes its own row of type "C" keyed by the question id; for
            // qId "17" the tempKey is "17_C". getResponse later reads it back through
            // getQuestionComments.
            if (!TextUtils.isEmpty(Comment)) {
               KeyPair keyPair = new KeyPair();
               keyPair.setFormTraceId(formTraceId);
               keyPair.setQId(qId);
               keyPair.setKey(qId);
               keyPair.setTempKey(String.format(Locale.getDefault(), "%s_C", qId));
               keyPair.setValue(Comment);
               keyPair.setType("C");
               DataFactory.getInstance().keyPairDao().insert(keyPair);
            }

            // Without a "response" key only the comment is stored. With it, filesToDownload is
            // inserted at the end even when it is empty.
            if (jsonObject.has("response")) {
                JSONArray answer = jsonObject.getJSONArray("response");
                List<KeyPair> filesToDownload = new ArrayList<>();
                if (answer.length() > 0) {
                    // The type of element 0 picks the branch for the whole array. In this flat
                    // branch a later element that is an array makes getJSONObject throw. Because
                    // keyPairsResponse is only inserted after the loop, none of the plain answers
                    // from this array are stored in that case.
                    if (answer.get(0) instanceof JSONObject) {
                        List<KeyPair> keyPairsResponse = new ArrayList<>();
                        for (int i = 0; i < answer.length(); i++) {
                            KeyPair keyPair = gson.fromJson(answer.getJSONObject(i).toString(), KeyPair.class);
                            keyPair.setFormTraceId(formTraceId);
                            keyPair.setQId(qId);
                            keyPair.setTempKey(qId);
                            // By Java precedence the && binds first. A pair counts as a file when
                            // it has a value and the question type is "F", or when its own type is
                            // "U" or "F" whatever the question type.
                            if (!TextUtils.isEmpty(keyPair.getValue()) && "F".equals(qType)
                                    || "U".equals(keyPair.getType())
                                    || "F".equals(keyPair.getType())) {
                                if (!"U".equals(keyPair.getType())) {
                                    // Non-"U" file pairs get a download URL under the app base URL
                                    // with fileSource QUESTION_RESPONSE. Value and key go through
                                    // UrlCodec.INSTANCE.encrypt as fileKey and fileName, and the
                                    // session domain id and auth token are read at this moment.
                                    keyPair.setFile(String.format("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s",
                                            AppUtils.getBaseUrl(RSPApplication.getContext().getApplicationContext())
                                            , UserSession.getInstance().getDomainId(),
                                            "QUESTION_RESPONSE",
                                            UrlCodec.INSTANCE.encrypt(keyPair.getValue()),
                                            UserSession.getInstance().getAuthToken(),
                                            UrlCodec.INSTANCE.encrypt(keyPair.getKey())));
                                    keyPair.setType("F");
                                    keyPair.setTempKey(keyPair.getValue());
                                } else {
                                    keyPair.setTempKey(keyPair.getKey());
                                }
                                filesToDownload.add(keyPair);
                            } else {
                                keyPairsResponse.add(keyPair);
                            }
                        }
                        DataFactory.getInstance().keyPairDao().insertAll(keyPairsResponse);
                    } else if (answer.get(0) instanceof JSONArray) {
                        for (int i = 0; i < answer.length(); i++) {
                            if (answer.get(i) instanceof JSONArray) {
                                JSONArray newAnswer = answer.getJSONArray(i);
                                List<KeyPair> keyPairsResponse = new ArrayList<>();
                                for (int j = 0; j < newAnswer.length(); j++) {
                                    KeyPair keyPair = gson.fromJson(newAnswer.getJSONObject(j).toString(), KeyPair.class);
                                    keyPair.setFormTraceId(formTraceId);
                                    keyPair.setQId(qId);
                                    keyPair.setTempKey(qId);
                                    keyPairsResponse.add(keyPair);
                                }
                                DataFactory.getInstance().keyPairDao().insertAll(keyPairsResponse);
                            } else {
                                KeyPair keyPair = gson.fromJson(answer.getJSONObject(i).toString(), KeyPair.class);
                                if ("F".equals(qType)
                                        || "U".equals(keyPair.getType())
                                        || "F".equals(keyPair.getType())) {
                                    if (!"U".equals(keyPair.getType())) {
                                        keyPair.setType("F");
                                        keyPair.setTempKey(keyPair.getValue());
                                    } else {
                                        keyPair.setTempKey(keyPair.getKey());
                                    }

                                    keyPair.setFormTraceId(formTraceId);
                                    keyPair.setQId(qId);
                                    filesToDownload.add(keyPair);
                                }
                            }
                        }
                    }
                }
                DataFactory.getInstance().keyPairDao().insertAll(filesToDownload);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a map from each pending attachment's value to a File at its stored path, for the
     * given form trace. Rows with an empty file path are skipped, and when two rows share a value
     * only the later one is kept.
     */
    public static HashMap<String, File> getAttachments(String formTraceId) {
        HashMap<String, File> attachments = new HashMap<>();
        List<KeyPair> attachmnets = DataFactory.getInstance().keyPairDao().getAllAttachmentsToUpload(formTraceId);
        for (KeyPair file : attachmnets) {
            if (!TextUtils.isEmpty(file.getFile())) {
                attachments.put(file.getValue(), new File(file.getFile()));
            }
        }
        return attachments;
    }

    /**
     * Returns the bottom (first pushed) entry of the linked-form stack, then removes the whole
     * preference key, so every other entry is discarded too. Returns null when nothing is stored.
     */
    public static Bundle getFirstDataLinkForm(){
        if(isDataExistForLinkForm()){
            ArrayList<HashMap<String, Object>> linkFormBundleStack = PreferenceStore.getInstance().get("LinkFormBundle", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
            if(!AppUtils.isNullOrEmptyList(linkFormBundleStack) && linkFormBundleStack.size() >= 1){
                HashMap<String, Object> map = linkFormBundleStack.get(0);
                Bundle toRet = convertToBundle(map);
                PreferenceStore.getInstance().remove("LinkFormBundle");
                return toRet;
            }
        }
        return null;
    }
    

    /**
     * Rebuilds the answer JSON for every question, in list order, from the KeyPair rows of the
     * form trace. Each element carries qnId and an answer object with "response" and an optional
     * "comment", the shape deserializeAnswer reads, plus type, points and text fields. A JSON
     * parse failure is thrown to the caller.
     */
    public static String getResponse(Context context, ArrayList<Question> questionList, String formTraceId) throws Exception {

        // here we will be building response
        JSONArray responseArray = new JSONArray();

        for (int i = 0; i < questionList.size(); i++) {

            JSONArray questionResponse = new JSONArray();

            Question question = questionList.get(i);

            // Matrix-type questions ("X") give one inner array per sub-question, in the order
            // returned by getSubQuestionObject.
            if (question.getQuestionType().equals("X")) {

                for (SubQuestion subQuestion: question.getSubQuestionObject()) {

                     List<KeyPair> responseList = DataFactory.getInstance().keyPairDao().getSubQuestionResponse(String.valueOf(question.getQuestionId()), subQuestion.getId(), formTraceId);
                     // Sorting option list based on option id
                    Collections.sort(responseList, new Comparator<KeyPair>() {
                        @Override
                        public int compare(KeyPair o1, KeyPair o2) {
                            // optionId strings are compared as integers through
                            // AppUtils.parseIntOrMinusOne. Ids "10" and "2" therefore sort as 2
                            // then 10, where a string sort would put "10" first.
                            return Integer.compare(AppUtils.parseIntOrMinusOne(o1.getOptionId()), AppUtils.parseIntOrMinusOne(o2.getOptionId()));
                        }
                    });
                    // List.toString joins each KeyPair.toString with ", " inside brackets. This
                    // parses only when KeyPair.toString yields JSON object text; otherwise a
                    // JSONException leaves the method.
                    questionResponse.put(new JSONArray(responseList.toString()));
                }
            } else {
                List<KeyPair> responseList = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
                for (KeyPair keyPair : responseList) {
                    questionResponse.put(new JSONObject(keyPair.toString()));
                }
            }
            //Getting Attachment List for Question
            List<KeyPair> attachmentResponse = DataFactory.getInstance().keyPairDao().getQuestionAttachments(formTraceId, String.valueOf(question.getQuestionId()));
            // Attachment rows are appended to the same response array after the answers. For "F"
            // questions, matched case-insensitively, their type is blanked on the loaded object
            // before it is serialised.
            for (KeyPair keyPair : attachmentResponse) {
                if ("F".equalsIgnoreCase(question.getQuestionType())) {
                    keyPair.setType("");
                }
                questionResponse.put(new JSONObject(keyPair.toString()));
            }
            JSONObject responseObject = new JSONObject();
            JSONObject answer = new JSONObject();
            // qnId is taken from a QuestionResponse built from the question id.
            QuestionResponse questionResponses = new QuestionResponse(question.getQuestionId());

            answer.put("response", questionResponse);
            String comments = DataFactory.getInstance().keyPairDao().getQuestionComments(formTraceId, String.valueOf(question.getQuestionId()));
            if(!TextUtils.isEmpty(comments)){
                answer.put("comment", comments);
            }

            responseObject.put("qnId", questionResponses.getQnId());
            responseObject.put("answer", answer);
            responseObject.put("questionType", question.getActualQuestionType());
            responseObject.put("questionSubType", question.getQuestionSubTypeOrignal());
            // totalPoint is computed for each question from the context and form trace when the
            // response is built.
            responseObject.put("totalPoint", question.getPoints(context, formTraceId));
            responseObject.put("targetPoints", question.getTargetPoints());
            responseObject.put("questionText", question.getQuestionText());
            responseObject.put("hasAnnotation", question.getHasAnnotation());
            responseArray.put(responseObject);
        }

        // The whole array is passed through UrlCodec.INSTANCE.encrypt, so callers receive that
        // output rather than raw JSON.
        return UrlCodec.INSTANCE.encrypt(responseArray.toString());
    }

    /**
     * The linked-form stack lives under one preference key, and this tests only that the key is
     * present, not how many entries it holds.
     */
    private static boolean isDataExistForLinkForm(){
        return PreferenceStore.getInstance().contains("LinkFormBundle");
    }

    /**
     * True only when at least two entries are stored, that is, when the current form sits on top
     * of another.
     */
    public static boolean isParentExist(){
        if(isDataExistForLinkForm()){
            ArrayList<HashMap<String, Object>> linkFormBundleStack = PreferenceStore.getInstance().get("LinkFormBundle", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
            return !AppUtils.isNullOrEmptyList(linkFormBundleStack) && linkFormBundleStack.size() > 1;
        }
        return false;
    }

    /**
     * A missing key or a null list counts as size zero.
     */
    private static boolean isStackFull(){
        int size = 0;
        if(isDataExistForLinkForm()){
            ArrayList<HashMap<String, Object>> linkFormBundleStack = PreferenceStore.getInstance().get("LinkFormBundle", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
            if(linkFormBundleStack != null){
                size = linkFormBundleStack.size();
            }
        }
        return size >= FORM_INSTANCE_COUNT;
    }

    /**
     * Same as the five-argument form with saveFileToTemp false.
     */
    public static void openFile(Context context, String fileName, String actualFileName, String customImageName) {
        openFile(context, fileName, actualFileName,false, customImageName);
    }




    /**
     * LinkChecker tests actualFileName, not fileName. When it refuses, nothing is opened and the
     * caller gets no signal.
     */
    public static void openFile(Context context, String fileName, String actualFileName, boolean saveFileToTemp, String customImageName) {
        if(new LinkChecker(context).canOpen(actualFileName)){
            new LinkOpener(context).openUrl
                    (fileName, actualFileName, saveFileToTemp,customImageName);
        }
    }

    public static void openInformationFile(Context context, FileInfo fileInfo){
        // "U" and "L" entries hold their target directly in data, which serves as both name and
        // target. Other types get an attachment URL like the one in deserializeAnswer, but with
        // fileSource QUESTION_FILE and the file key as fileKey.
        if("U".equals(fileInfo.getType()) || "L".equals(fileInfo.getType())){
            openFile(context, fileInfo.getData(), fileInfo.getData(),"");
        }
        else{
            String apiUrl = String.format
                    ("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s"
                            , AppUtils.getBaseUrl(context), UserSession.getInstance().getDomainId(), "QUESTION_FILE", UrlCodec.INSTANCE
                            .encrypt(fileInfo.getFileKey()),UserSession.getInstance().getAuthToken(), UrlCodec.INSTANCE.encrypt(fileInfo.getData()));
            openFile(context, fileInfo.getData(), apiUrl, "");
        }
    }

    /**
     * The cast requires context to be an AppCompatActivity; any other Context throws
     * ClassCastException.
     */
    public static void openLinkSheets(Context context, ArrayList<FileInfo> fileInfoArrayList){
        FileLinksDialog dialog = FileLinksDialog.newInstance(fileInfoArrayList);

        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "QUESTION_INFO_LINK");
    }

    /**
     * Pops the top (last pushed) entry, writes the shorter list back and returns the entry as a
     * Bundle. If the stored list is null or already empty, the key is removed and null is
     * returned.
     */
    public static Bundle removeLastDataLinkForm(){
        if(isDataExistForLinkForm()){
            ArrayList<HashMap<String, Object>> linkFormBundleStack = PreferenceStore.getInstance().get("LinkFormBundle", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
            if(!AppUtils.isNullOrEmptyList(linkFormBundleStack) && linkFormBundleStack.size() >= 1){
                HashMap<String, Object> map = linkFormBundleStack.remove(linkFormBundleStack.size() - 1);
                PreferenceStore.getInstance().put("LinkFormBundle", linkFormBundleStack);
                return convertToBundle(map);
            }
            else{
                PreferenceStore.getInstance().remove("LinkFormBundle");
            }
        }
        return null;
    }

    /**
     * Refreshes only the file pairs of one question from an autosave JSON, ignoring comments and
     * plain answers. The method is synchronized on the class, so two calls cannot interleave their
     * delete and insert. Exceptions end the call silently.
     */
    public static synchronized void replaceAttachmentFromAutoSave(String qType, String json, String formTraceId, String qId) {
        try {
            Gson gson = AppUtils.createGson();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("response")) {
                JSONArray answer = jsonObject.getJSONArray("response");
                List<KeyPair> filesToDownload = new ArrayList<>();
                if (answer.length() > 0) {
                    if (answer.get(0) instanceof JSONObject) {
                        for (int i = 0; i < answer.length(); i++) {
                            KeyPair keyPair = gson.fromJson(answer.getJSONObject(i).toString(), KeyPair.class);
                            keyPair.setFormTraceId(formTraceId);
                            keyPair.setQId(qId);
                            keyPair.setTempKey(qId);
                            if (!TextUtils.isEmpty(keyPair.getValue()) && "F".equals(qType)
                                    || "U".equals(keyPair.getType())
                                    || "F".equals(keyPair.getType())) {
                                if (!"U".equals(keyPair.getType())) {
                                    keyPair.setFile(String.format("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s"
                                            , AppUtils.getBaseUrl(RSPApplication.getContext().getApplicationContext()), UserSession.getInstance().getDomainId(),
                                            "QUESTION_RESPONSE", UrlCodec.INSTANCE.encrypt(keyPair.getValue()),
                                            UserSession.getInstance().getAuthToken(), UrlCodec.INSTANCE.encrypt(keyPair.getKey())));
                                    keyPair.setType("F");
                                    keyPair.setTempKey(keyPair.getValue());
                                } else {
                                    keyPair.setTempKey(keyPair.getKey());
                                }

                                filesToDownload.add(keyPair);
                            }
                        }
                    }  else if (answer.get(0) instanceof JSONArray) {
                        for (int i = 0; i < answer.length(); i++) {
                            if (!(answer.get(i) instanceof JSONArray)) {
                                KeyPair keyPair = gson.fromJson(answer.getJSONObject(i).toString(), KeyPair.class);
                                if ("F".equals(qType)
                                        || "U".equals(keyPair.getType())
                                        || "F".equals(keyPair.getType())) {
                                    if (!"U".equals(keyPair.getType())) {
                                        keyPair.setType("F");
                                        keyPair.setTempKey(keyPair.getValue());
                                    } else {
                                        keyPair.setTempKey(keyPair.getKey());
                                    }
                                    keyPair.setFormTraceId(formTraceId);
                                    keyPair.setQId(qId);
                                    filesToDownload.add(keyPair);
                                }
                            }
                        }
                    }
                }
                // Old attachments are deleted only when at least one new file pair was found, so
                // an autosave with no file pairs leaves the stored ones in place. The delete runs
                // before the insert, so the new rows replace the old ones rather than join them.
                if(!AppUtils.isNullOrEmptyList(filesToDownload)){
                    DataFactory.getInstance().keyPairDao().deleteQuestionFileAttachments(formTraceId, qId);
                    DataFactory.getInstance().keyPairDao().insertAll(filesToDownload);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Overwrites the stored answer text of the QuestionResponse with this id. An unknown id does
     * nothing.
     */
    public static void replaceResponse(int qId, String replaceWith){
        QuestionResponse questionResponse = DataFactory.getInstance().scheduleManager().findById(qId);
        if(questionResponse != null){
            questionResponse.setAnswer(replaceWith);
            DataFactory.getInstance().scheduleManager().update(questionResponse);
        }
    }

    /**
     * Pushes a map of form extras onto the stored stack and reports whether it was accepted. The
     * user sees a toast when the cap is hit.
     */
    public static boolean setDataForLinkForm(Context context, HashMap<String, Object> map){
        ArrayList<HashMap<String, Object>> linkFormBundleStack;
        if(isDataExistForLinkForm()){
            linkFormBundleStack = PreferenceStore.getInstance().get("LinkFormBundle", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
        }
        else {
            linkFormBundleStack = new ArrayList<>(0);
        }
        boolean added = false;
        // A push is accepted while the stack holds fewer than FORM_INSTANCE_COUNT entries, so with
        // 50 entries no more go in. The list is written back whether or not it
        // grew.
        if(linkFormBundleStack.size() < FORM_INSTANCE_COUNT){
            linkFormBundleStack.add(map);
            added = true;
        }
        else{
            AppUtils.showToastMessage(context, context.getString(R.string.LINK_FORM_MAX_ERR));
        }
        PreferenceStore.getInstance().put("LinkFormBundle", linkFormBundleStack);
        return added;
    }

    /**
     * Shows each error on its own line prefixed with "-". For ["Required", "Too long"] the text is
     * "-Required\n-Too long", because the substring drops the trailing newline. A null or empty
     * list hides the error view.
     */
    public static void setErrors(SuperQuestionViewHolder holder, Question question) {
        ArrayList<String> errors = question.getErrorList();
        if(errors != null && errors.size() > 0){
            holder.getTvError().setVisibility(View.VISIBLE);
            StringBuilder errorBuilder = new StringBuilder();
            for(int i = 0; i < errors.size(); i++){
                errorBuilder.append("-");
                errorBuilder.append(errors.get(i));
                errorBuilder.append("\n");
            }
            holder.getTvError().setText(errorBuilder.toString().substring(0, errorBuilder.length() - 1));
        }
        else{
            holder.getTvError().setVisibility(View.GONE);
        }
    }

    /**
     * Opens a linked form unless the stack already holds FORM_INSTANCE_COUNT entries, in which
     * case a toast is shown. Inside a ResponderActivity the extras are posted as a LinkFormEvent,
     * and if no subscriber is registered nothing happens. From any other context a new
     * ResponderActivity is started. This method does not push onto the stack itself.
     */
    public static void showLinkedForm(Context context, boolean canEdit, String formTraceId, String accountId, boolean formPreview, String surveyName, String surveyId, String formName) {
        if (!isStackFull()) {
            Bundle bundle = FormManager.buildFormExtras(context, canEdit, formTraceId, accountId, formPreview, surveyName, surveyId, "Y");
            bundle.putString("forLinkFromPreview", "");
            bundle.putString("linkFormName", formName);
            if (context instanceof ResponderActivity) {
                if (EventBus.getDefault().hasSubscriberForEvent(LinkFormEvent.class)) {
                    EventBus.getDefault().post(new LinkFormEvent(bundle));
                }
            } else {
                Intent intent = new Intent(context, ResponderActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } else {
            AppUtils.showToastMessage(context, "MAX Limit Reached");
        }
    }
}
