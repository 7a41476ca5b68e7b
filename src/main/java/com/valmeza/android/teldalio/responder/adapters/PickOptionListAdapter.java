/*
 * Shows the choices of a pick question as a RecyclerView list and draws each row's checked state
 * from the answers keyPairDao holds for the question id and formTraceId. A row tap goes from the
 * ViewHolder click listener to optionSelected. That method reads the stored answers, deletes them,
 * rebuilds the set by multi-choice ("M") or single-choice rules, inserts it again and then
 * notifies the question's AnswerChangeListener. Binding reads the same store, so check marks come
 * from the database rather than from a flag held in memory. The onBind field blocks taps while a
 * bind runs, and a LayoutManager state saved before each answer change is restored when rows are
 * recycled.
 */
package com.valmeza.android.teldalio.responder.adapters;

import app.log.Logger;
import app.util.codec.UrlCodec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.PickQuestion;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.teldalio.responder.viewholders.OptionListViewHolder;

import java.util.ArrayList;

public class PickOptionListAdapter extends RecyclerView.Adapter<PickOptionListAdapter.ViewHolder> implements OptionListViewHolder.ResponseListener {
    private final static String TAG = "PickOptionListAdapter";
    /**
     * The rows shown; when the second constructor is given onBind true, this list is replaced by
     * the selected options only, and getItemCount follows the replaced list.
     */
    ArrayList<Option> options;
    Context context;
    PickQuestion question;
    private boolean isReview;
    private String formTraceId;
    /**
     * True only while onBindViewHolder runs, so the row click listener ignores taps fired during
     * binding; the constructor's onBind argument is a separate value and does not set this field.
     */
    private boolean onBind;
    /**
     * Scroll state taken from layoutManager just before the answer-change callback; it stays null
     * when no layoutManager was given, and then no restore happens.
     */
    private Parcelable state;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * constructor without LayoutManager
     * does not scrolls to the particular position
     */
    public PickOptionListAdapter(ArrayList<Option> options, Context context, PickQuestion question, boolean isReview, String formTraceId){
        this.options =options;
        this.context = context;
        this.question = question;
        this.isReview = isReview;
        this.formTraceId = formTraceId;
    }

    /**
     * constructor with LayoutManager
     * Scrolls to the particular position
     */
    public PickOptionListAdapter(ArrayList<Option> options, Context context, PickQuestion question, boolean isReview, String formTraceId, RecyclerView.LayoutManager layoutManager, boolean onBind){
        this.options =options;
        this.context = context;
        this.question = question;
        this.isReview = isReview;
        this.formTraceId = formTraceId;
        this.layoutManager = layoutManager;

        // Narrows options to those that already have a stored answer, so this adapter then lists
        // only the choices picked earlier.
        if(onBind)
           getSelectedOption(); //for single choice and multichoice option
    }

    /**
     * This method is used to get the selected option when true is passed as onBind from the constructor
     * it is used to get the selected option while onBinding
     */
    private void getSelectedOption() {
        ArrayList<KeyPair> optionsSelected = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
        ArrayList<Option> selectedOption = new ArrayList<>();
        if (optionsSelected != null) {
            for (KeyPair keyPair: optionsSelected) {
                String key; //for the other type option, we have to get the keypair based on key instead of value
                if ("OTHER".equals(keyPair.getKey())) {
                    key = keyPair.getKey();
                }else{
                    key = keyPair.getValue();
                }
                // Matching relies on Option's equals for an option built from the key alone; e.g.
                // a stored pair with value "B2" looks up new Option("B2"), while an OTHER pair
                // looks up new Option("OTHER"), and pairs with no match are dropped.
                int position = options.indexOf(new Option(key));
                if (position != -1) {
                    selectedOption.add(options.get(position));
                }
            }
        }
        // The result follows stored order, not the original option order; with no stored answers
        // the list becomes empty and shows no rows.
        options = selectedOption;
    }

    /**
     * This method is triggered on the click of the checkbox/radiobutton, it stores the selected option in DB
     */
    private void optionSelected(Option option) {
        // The current answers are read before the delete because the new set is built from them;
        // the delete followed by insertAll replaces the question's whole answer.
        ArrayList<KeyPair> tempList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
        DataFactory.getInstance().keyPairDao().deleteAnswerForQuestion(String.valueOf(question.getQuestionId()), formTraceId);
        if (question.getQuestionType().equals("M")) {//multi choice
            // The option label goes into key and the option key into value; binding and
            // getSelectedOption match on value, so this order matters.
            KeyPair keyPair = new KeyPair(); //the temp variable to insert in to DB
            keyPair.setKey(option.getLabel());
            keyPair.setTempKey(String.valueOf(question.getQuestionId()));
            keyPair.setValue(option.getKey());
            keyPair.setQId(String.valueOf(question.getQuestionId()));
            keyPair.setFormTraceId(formTraceId);
            keyPair.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));

            // NA excludes all other choices: with {A, NA} stored, tapping NA finds it, and the
            // answer becomes empty; with {A, B} stored, the answer becomes just NA.
            if ("NA".equals(option.getKey())) { //NA is clicked
                boolean contains = false; //flag that checks if NA is in DB
                for (int i = 0; i < tempList.size(); i++) {
                    if ("NA".equals(tempList.get(i).getValue())) { //NA is already in DB, remove it
                        tempList.remove(i);
                        contains = true;
                    }
                }
                if (!contains) { //NA was not present in DB, so insert NA
                    tempList = new ArrayList<>();
                    keyPair.setOptionId(option.getId());
                    tempList.add(keyPair);
                }else{ //since NA needs to be deselected, hence clearing all options from DB
                    tempList = new ArrayList<>();
                }
            } else { //option other than NA clicked
                boolean isOtherDeselected = false; //flag that checks if other option was already selected
                boolean contains = false; //flag that checks if the current option is present in DB
                // OTHER is stored with key "OTHER" and an empty value, so it is found by key
                // rather than value; text typed later fills the value through the watcher.
                if(option.getKey().equals("OTHER")){ //other option selected
                    for (int i = 0; i < tempList.size(); i++) {
                        if("OTHER".equals(tempList.get(i).getKey())){ //when other is already selected and clicked to deselect
                            isOtherDeselected = true;
                            tempList.remove(i);
                            break;
                        }
                    }
                    if(!isOtherDeselected){ //when other is not selected
                        keyPair.setOptionId(option.getId());
                        keyPair.setValue("");
                        keyPair.setKey(option.getKey());
                        keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                        tempList.add(keyPair);
                    }
                }else{
                    // Toggle by KeyPair equality: with {A} stored, tapping A removes it and leaves
                    // no answer, while tapping B gives {A, B}.
                    if (tempList.contains(keyPair)) {//but its already in DB, so toggle and delete it
                        tempList.remove(keyPair);
                        contains = true;
                    }
                    if (!contains) {//not in DB yet, so add it
                        keyPair.setOptionId(option.getId());
                        tempList.add(keyPair);
                    }
                }
                // Any non-NA tap drops a stored NA so it does not sit beside real choices.
                for (int i = 0; i < tempList.size(); i++) {
                    if ("NA".equals(tempList.get(i).getValue())) { //clear off NA
                        tempList.remove(i);
                    }
                }
            }
        } else { //single choice
            KeyPair keyPair = new KeyPair();
            keyPair.setQId(String.valueOf(question.getQuestionId()));
            keyPair.setFormTraceId(formTraceId);
            // OTHER is saved the same way as in multi choice, with key "OTHER" and empty value, so
            // binding can recognise it by key.
            if(option.getKey().equals("OTHER")){
                keyPair.setValue("");
                keyPair.setKey(option.getKey());
                keyPair.setTempKey(String.valueOf(question.getQuestionId()));
            }
            else {
                keyPair.setKey(option.getLabel());
                keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                keyPair.setValue(option.getKey());
            }
            keyPair.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));
            keyPair.setOptionId(option.getId());
            // Single choice throws away the earlier answer; tapping the chosen option again keeps
            // it chosen instead of clearing it.
            tempList = new ArrayList<>();
            tempList.add(keyPair);
        }
        // An empty list here leaves the question unanswered after the earlier delete.
        DataFactory.getInstance().keyPairDao().insertAll(tempList);
        FormManager.AnswerChangeListener answerChangeListener = question.getAnswerChangeListener();
        if (answerChangeListener != null) {
            // Saved before the listener runs so onViewRecycled can put the scroll position back
            // afterwards.
            if (layoutManager != null) {
                state = layoutManager.onSaveInstanceState(); //get the current's position scroll position
            }

            answerChangeListener.onAnswerChange(true, question);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBind = true;
        try {
            // The holder's current adapter position is used for the lookup, not the position
            // argument.
            final int pos = holder.getAdapterPosition();
            final Option option = options.get(pos);
            // Holders are reused, so the Glide target kept in the tag is cleared first; otherwise
            // an old image load could land in this row.
            Object previousTarget = holder.imageView.getTag();
            if (previousTarget instanceof CustomTarget) {
                Glide.with(context).clear((CustomTarget<?>) previousTarget);
            }
            // The old watcher is removed before setText below and the new one is added after it,
            // so filling the field during a bind does not write a new answer.
            Object previousWatcher = holder.etOtherText.getTag();
            if (previousWatcher instanceof TextWatcher) {
                holder.etOtherText.removeTextChangedListener((TextWatcher) previousWatcher);
            }
            holder.tvDesc.setText(option.getLabel());
            if (TextUtils.isEmpty(option.getFileKey())) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                // The inline image URL carries the raw file key; the viewer URL below prefers
                // thumbFileKey, falls back to fileKey when that is empty, and passes the chosen
                // key through UrlCodec encrypt.
                String url = String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", AppUtils.getBaseUrl(context), UserSession.getInstance().getDomainId(), "QUESTION_FILE", option.getFileKey(), UserSession.getInstance().getAuthToken());
                // The image is decoded at large_image size in both dimensions, and the returned
                // target is kept in the tag so the next bind on this holder can clear it.
                holder.imageView.setTag(Glide.with(context).asBitmap().load(AuthGlideUrlFactory.buildGlideUrl(url, false)).into(new CustomTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        holder.imageView.getDrawable();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide takes the bitmap back; the view must no longer show it.
                        holder.imageView.setImageDrawable(placeholder);
                    }
                }));
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String viewerUrl = String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", AppUtils.getBaseUrl(context), UserSession.getInstance().getDomainId(), "QUESTION_FILE", UrlCodec.INSTANCE.encrypt(!TextUtils.isEmpty(option.getThumbFileKey()) ? option.getThumbFileKey() : option.getFileKey()), UserSession.getInstance().getAuthToken());
                        ResponderUtils.openFile(context, option.getLabel(), viewerUrl,true, "");
                    }
                });
            }

            // The same RadioButton serves both types; only its drawable changes, a checkbox for
            // "M" and a radio for the rest.
            if (question.getQuestionType().equals("M")) {
                holder.radioButton.setButtonDrawable(R.drawable.mw_ic_checkbox);
            }else{
                holder.radioButton.setButtonDrawable(R.drawable.ic_radio);
            }
            ArrayList<KeyPair> tempList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
            // Reset first, since a recycled holder may still show the checked state of another
            // option.
            holder.radioButton.setChecked(false);
            if(!AppUtils.isNullOrEmptyList(tempList)){
                for (int i = 0; i < tempList.size(); i++) {
                    KeyPair keyPair = tempList.get(i);
                    if(keyPair.getValue() != null){
                        // When text input is on, an OTHER pair holds typed text as its value, so
                        // it is kept out of this value match; e.g. {key OTHER, value "blue"} fails
                        // here, and the next branch checks the OTHER row and puts "blue" in the
                        // field.
                        if(!("OTHER".equals(keyPair.getKey()) && "Y".equals(question.getNeedTextInput())) && keyPair.getValue().equals(option.getKey())){ //options key is equal to the DBs value
                            holder.radioButton.setChecked(true);
                        }else if("OTHER".equals(keyPair.getKey()) && "OTHER".equals(option.getKey())){ //other option saved in DB
                            if("Y".equals(question.getNeedTextInput())){
                                holder.etOtherText.setText(keyPair.getValue());
                            }
                            holder.radioButton.setChecked(true);
                        }
                    }
                }
            }else{
                holder.radioButton.setChecked(false);
            }
            // The text field appears only on a checked OTHER row when both needOtherOption and
            // needTextInput are "Y".
            if(holder.radioButton.isChecked() && "OTHER".equals(option.getKey()) && "Y".equals(question.getNeedOtherOption()) && "Y".equals(question.getNeedTextInput())){
                holder.etOtherText.setVisibility(View.VISIBLE);
                holder.etOtherText.setFocusable(!isReview);
                // Read-only or review mode wraps the whole text over many lines and attaches no
                // watcher, so nothing is written back.
                if ("Y".equals(question.getIsReadOnly()) || isReview) {
                    holder.etOtherText.setHorizontallyScrolling(false);
                    holder.etOtherText.setMaxLines(Integer.MAX_VALUE);
                }else{
                    holder.etOtherText.setMaxLines(1);
                    holder.etOtherText.setHorizontallyScrolling(true);
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                                KeyPair keyPair = new KeyPair();
                                keyPair.setKey("OTHER");
                                keyPair.setOptionId(option.getId());
                                keyPair.setTempKey(String.valueOf(question.getQuestionId()));
                                keyPair.setValue(s.toString());
                                keyPair.setQId(String.valueOf(question.getQuestionId()));
                                keyPair.setFormTraceId(formTraceId);
                                DataFactory.getInstance().keyPairDao().insert(keyPair);
                        }
                    };
                    holder.etOtherText.addTextChangedListener(watcher);
                    // Kept in the tag so the next bind on this holder can remove it before the
                    // field is refilled.
                    holder.etOtherText.setTag(watcher);
                }
            }else{
                holder.etOtherText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // An exception leaves the row partly bound; onBind is still reset after this block.
            Logger.INSTANCE.logException(TAG, e);
        }
        onBind = false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both single and multi choice; the button drawable is set during bind.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_one_option, parent, false));
    }

    @Override
    public <T> void onResponse(T t) {

    }
    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView tvDesc;
        EditText etOtherText;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            etOtherText =itemView.findViewById(R.id.etOtherText);
            imageView =itemView.findViewById(R.id.imageView);
            // The read-only and review checks happen once when the holder is built, and rows that
            // fail them get no click listener at all.
            if (!"Y".equals(question.getIsReadOnly()) && !isReview) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        // NO_POSITION means the row has no current adapter position, so there is
                        // no option to select.
                        if (!onBind && pos != RecyclerView.NO_POSITION) {
                            optionSelected(options.get(pos));
                        }
                    }
                });

            }

        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // The state is not cleared after use, so the same saved position is restored on each later
        // recycle until the next tap saves a new one.
        if (state != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }
}
