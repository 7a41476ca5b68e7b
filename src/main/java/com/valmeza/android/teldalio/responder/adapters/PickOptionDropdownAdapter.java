/*
 * Shows a single read-only row for a pick question that lists the stored answer keys, and a tap
 * opens a popup of the options backed by a PickOptionListAdapter. Answers are KeyPairs read and
 * written through the key-pair DAO by question id and formTraceId. The popup, its list, its
 * adapter, the question id it belongs to and formTraceId are static, so every instance shares
 * them, and each new constructor call overwrites formTraceId. optionSelected toggles one option:
 * type "M" keeps a multi-selection in which "NA" excludes everything else, and other types keep at
 * most one answer.
 */
package com.valmeza.android.teldalio.responder.adapters;

import app.metrics.MetricsHolder.ScreenMetrics;
import app.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.PickQuestion;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.Collections;

public class PickOptionDropdownAdapter extends RecyclerView.Adapter<PickOptionDropdownAdapter.ViewHolder> {
    private static final String TAG = "PickOptionDropdownAdaptor";
    /**
     * Shared static popup state. It is set when a popup opens and cleared on dismiss or on Done.
     */
    public static RecyclerView optionList;
    public static PickOptionListAdapter pickOptionListAdapter;
    static PopupWindow pw;
    /**
     * Identifies which question the open popup belongs to, so binding refreshes only that
     * question's list.
     */
    private static String popupQuestionId;
    public static String formTraceId;
    ArrayList<Option> options;
    Context context;
    PickQuestion question;
    private boolean isReview;
    /**
     * True while binding; row clicks are ignored during that time.
     */
    private boolean onBind;

    public PickOptionDropdownAdapter(ArrayList<Option> options, Context context,
                                     PickQuestion question, boolean isReview, String formTraceId) {
        this.options = options;
        this.context = context;
        this.question = question;
        this.isReview = isReview;
        PickOptionDropdownAdapter.formTraceId = formTraceId;
    }

    /**
     * Reads every stored response for the question, changes that list to reflect the toggled
     * option, and writes the result with insertAll.
     */
    private void optionSelected(Option option, boolean isChecked) {

        ArrayList<KeyPair> responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
        if (question.getQuestionType().equals("M")) {
            // A normal multi-select answer stores the label as key and the option key as value.
            KeyPair item = new KeyPair();
            item.setKey(option.getLabel());
            item.setValue(option.getKey());
            item.setTempKey(String.valueOf(question.getQuestionId()));
            item.setQId(String.valueOf(question.getQuestionId()));
            item.setFormTraceId(formTraceId);
            item.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));

            // Tapping "NA" clears the selection. If "NA" was stored, the list becomes empty;
            // otherwise it becomes just the "NA" item. For example, [A, B] plus NA gives [NA], and
            // tapping NA again gives [].
            if ("NA".equals(option.getKey())) {
                boolean removed = false;
                for (int i = 0; i < responseList.size(); i++) {
                    if ("NA".equals(responseList.get(i).getValue())) {
                        responseList.remove(i);
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    responseList = new ArrayList<>();
                    item.setOptionId(option.getId());
                    responseList.add(item);
                } else {
                    responseList = new ArrayList<>();
                }


            } else {
                // "OTHER" is toggled by its key, because its item is stored with key "OTHER" and
                // an empty value for free text.
                if (option.getKey().equals("OTHER")) {
                    boolean removed = false;
                    for (int i = 0; i < responseList.size(); i++) {
                        if ("OTHER".equals(responseList.get(i).getKey())) {
                            responseList.remove(i);
                            removed = true;
                            break;
                        }
                    }
                    if (!removed) {
                        item.setOptionId(option.getId());
                        item.setValue("");
                        item.setKey(option.getKey());
                        item.setTempKey(String.valueOf(question.getQuestionId()));
                        responseList.add(item);
                    }
                } else if (responseList.contains(item)) {
                    responseList.remove(item);
                } else {
                    item.setOptionId(option.getId());
                    responseList.add(item);
                }

                // Picking any regular option removes the first stored "NA", so NA and real answers
                // do not stay together.
                for (int i = 0; i < responseList.size(); i++) {
                    if ("NA".equals(responseList.get(i).getValue())) {
                        responseList.remove(i);
                        break;
                    }
                }
            }

        } else {
            // Single-answer questions: an "OTHER" item stores the key "OTHER" with an empty value,
            // and any other item stores the label with the option key as value.
            KeyPair item = new KeyPair();
            item.setQId(String.valueOf(question.getQuestionId()));
            item.setFormTraceId(formTraceId);
            if (option.getKey().equals("OTHER")) {
                item.setValue("");
                item.setKey(option.getKey());
                item.setTempKey(String.valueOf(question.getQuestionId()));
            } else {
                item.setKey(option.getLabel());
                item.setTempKey(String.valueOf(question.getQuestionId()));
                item.setValue(option.getKey());
            }
            item.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));
            item.setOptionId(option.getId());

            boolean removed = false;
            for (int i = 0; i < responseList.size(); i++) {
                KeyPair keyPair = responseList.get(i);

                boolean checkCondition;
                // "OTHER" is matched by key and other options by value, which mirrors how each
                // kind of item is built above.
                if (option.getKey().equals("OTHER"))
                    checkCondition = option.getKey().equals(keyPair.getKey());
                else
                    checkCondition = option.getKey().equals(keyPair.getValue());


                if (checkCondition) {
                    responseList.remove(i);
                    removed = true;
                    break;
                }
            }
            // Tapping the stored answer clears it, and tapping another option replaces it. For
            // example, with B stored, tapping B gives [] and tapping C gives [C].
            if (removed) {
                responseList = new ArrayList<>();
            } else {
                responseList = new ArrayList<>();
                responseList.add(item);
            }
        }

        DataFactory.getInstance().keyPairDao().insertAll(responseList);
    }

    /**
     * Builds a focusable popup as wide as the screen and 100 px shorter than it, with a black
     * background at alpha 153 of 255, and shows it centred over the tapped row. Any exception is
     * logged and the popup is not shown.
     */
    private void showDropdown(View v) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View popupView =
                    inflater.inflate(R.layout.option_dropdown_window, null);

            pw = new PopupWindow(context);
            pw.setContentView(popupView);

            pw.setOutsideTouchable(true);
            pw.setWidth(ScreenMetrics.INSTANCE.getScreenWidth(context));
            pw.setHeight(ScreenMetrics.INSTANCE.getScreenHeight(context) - 100);
            pw.setAnimationStyle(R.style.WindowStyle);
            pw.setFocusable(true);
            pw.setOutsideTouchable(true);
            pw.update();
            pw.setBackgroundDrawable(new ColorDrawable(Color.argb(153, 0, 0, 0)));
            // The dismiss listener clears the shared state only when pw still refers to this
            // popup, so dismissing an older popup cannot wipe a newer one's references.
            final PopupWindow popup = pw;
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (pw == popup) {
                        pickOptionListAdapter = null;
                        optionList = null;
                        popupQuestionId = null;
                        pw = null;
                    }
                }
            });
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);
            // Set after showing the popup; onBindViewHolder compares it with its own question id.
            popupQuestionId = String.valueOf(question.getQuestionId());

            optionList = popupView.findViewById(R.id.optionList);
            optionList.setLayoutManager(new LinearLayoutManager(context));
            // The list adapter gets this adapter's own options list and form trace id.
            pickOptionListAdapter = new PickOptionListAdapter(this.options, context, question, isReview, formTraceId);
            optionList.setAdapter(pickOptionListAdapter);

            RSPTextView btnDone = popupView.findViewById(R.id.btnDone);
            // Done dismisses the popup and clears the shared references so later binds stop
            // refreshing it.
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pw != null) {
                        pw.dismiss();
                        pickOptionListAdapter = null;
                        optionList = null;
                        pw = null;
                    }
                }
            });

        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the answer summary, however many options there are.
        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBind = true;
        // If this question's popup is open, a new list adapter is attached so it shows the
        // latest stored answers.
        if (pickOptionListAdapter != null && optionList != null
                && String.valueOf(question.getQuestionId()).equals(popupQuestionId)) {
            pickOptionListAdapter = new PickOptionListAdapter(this.options, context, question, isReview, formTraceId);
            optionList.setAdapter(pickOptionListAdapter);
        }

        // Stored answers are sorted and their keys are joined with commas.
        ArrayList<KeyPair> responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
        if (!AppUtils.isNullOrEmptyList(responseList)) {
            Collections.sort(responseList);
            StringBuilder answer = new StringBuilder();
            for (int i = 0; i < responseList.size(); i++) {
                answer.append(responseList.get(i).getKey()).append(",");
            }
            String answers = answer.toString();
            // With at least one response the string ends with a comma, which the substring drops.
            // For example, keys Red and Blue become "Red,Blue" in their sorted order.
            if (!TextUtils.isEmpty(answers)) {
                holder.etAnswer.setText(answers.substring(0, answers.length() - 1));
            } else {
                holder.etAnswer.setText("");
            }
        } else {
            holder.etAnswer.setText("");
        }
        onBind = false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_option_dropdown, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView etAnswer;

        public ViewHolder(View v) {
            super(v);
            etAnswer = v.findViewById(R.id.etAnswer);
            // Non-focusable so that a tap opens the popup instead of the keyboard.
            etAnswer.setFocusable(false);
            // The click listener is attached only when the question is not read-only and the
            // layout is not a review, and this is decided once, when the holder is created.
            if (!"Y".equals(question.getIsReadOnly()) && !isReview) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores clicks that arrive while the row is being bound.
                        if (!onBind)
                            showDropdown(v);
                    }
                });
            }
        }
    }
}
