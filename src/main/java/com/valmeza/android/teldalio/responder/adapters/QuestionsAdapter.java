/*
 * Renders a form's questions in a RecyclerView and wires each row's controls to listeners that the
 * host activity supplies. getItemViewType picks a view type for each question: first by its class
 * (Violation, SignatureData), then by whether it is an external-type question with an info
 * message, then by its type code. onCreateViewHolder builds the matching holder. onBindViewHolder
 * fills either a specialised holder or the shared question layout: text, sequence number,
 * footnote, comments, the attachment and link button, logo, audio, info files, annotation,
 * violation, stored attachments and the saved comment. Clicks on the attach button come back
 * through onClick(View, int). That method sends media requests to the attachment listener, or
 * opens a URL dialog whose result saveUrl checks and stores. The listeners are set through
 * setters, and some view types throw if theirs is missing when holders are created outside review.
 */
package com.valmeza.android.teldalio.responder.adapters;

import app.prefs.PreferenceStore;
import app.util.codec.UrlCodec;
import app.ui.AddUrlDialog;
import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.AddAnnotationActivity;
import com.valmeza.android.components.activities.AddViolationTaskActivity;
import com.valmeza.android.components.activities.PreviousAnsActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.project.surveys.models.ModelLinkedFormListItem;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FileInfo;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SignatureData;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SectionQuestion;
import com.valmeza.android.teldalio.responder.questions.ViolationConfig;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.teldalio.responder.viewholders.DateViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.GaugeViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.LinkedFormViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.NumericViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.OptionListViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.SectionViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.SignatureViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.SuperQuestionViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.TextTypeViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.ViolationFormulaViewHolder;
import com.valmeza.android.teldalio.responder.viewholders.ViolationViewHolder;
import com.valmeza.android.utils.views.RSPAttachButton;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row's RSPAttachButton. Each button's tag carries its row
 * position, which onClick reads back to tell rows apart.
 */
public class QuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RSPAttachButton.AttachButtonListener {
    /**
     * Request code for AddAnnotationActivity.
     */
    public static final int ANNOTATION = 1155;
    /**
     * View-type ids that getItemViewType returns and onCreateViewHolder switches on. The values
     * are all distinct, and -1 stands for an unmatched question type.
     */
    private static final int DATE_TYPE = 3;
    private static final int FILE_TYPE = 6;
    private static final int GAUGE_TYPE = 5;
    public static final int LABEL_TYPE = 8;
    private static final int LINK_FORM_TYPE = 11;
    private static final int NUMERIC_TYPE = 2;
    private static final int OPTION_LIST_TYPE = 4;
    private static final int QUESTION_INFO_TEXT = 16;
    public static final int SECTION_TYPE = 7;
    private static final int SIGNATURE = 12;
    private static final int TEXT_TYPE = 1;
    private static final int VIOLATION_FORMULA_TYPE = 15;
    private static final int VIOLATION_TYPE = 10;
    /**
     * Cast to RflxActivity, Activity or AppCompatActivity inside click handlers, so those handlers
     * need an activity of that kind here.
     */
    Context context;
    /**
     * Passed unchanged to ViolationViewHolder.configure for Violation rows.
     */
    private String cluster_child_id;
    /**
     * When true, editing is switched off. Comment, attachment, link, previous-response and audio
     * actions are disabled or skipped, and missing input listeners no longer throw in
     * onCreateViewHolder.
     */
    private boolean isReview;
    /**
     * The caller's own list, held by reference. Positions in it are the adapter positions that
     * listeners get back.
     */
    private ArrayList<Question> questionList;
    /**
     * Supplies the manual-task flag, transaction category, model id and domain id. saveUrl checks
     * it for null, but the bind and click paths read it directly.
     */
    private FormModel formModel;
    private FocusListener focusListener;
    private ResponderAttachmentRequest attachmentRequest;
    /**
     * Passed to text, date, numeric and option-list holders when they are created. Text and date
     * rows require it outside review.
     */
    private FormManager.InputRequestListener externalInputRequest;
    /**
     * Read when a comment loses focus or its delete icon is tapped. Being null or in review turns
     * both actions into no-ops.
     */
    private FormManager.CommentListener commentRequest;
    /**
     * Together with each question's getViolationAllowed, decides whether the add-violation icon is
     * shown.
     */
    private boolean showQuestionViolation;
    /**
     * Receives the add-violation intent instead of the adapter starting it, and is also handed to
     * each ViolationViewHolder.
     */
    private FormManager.TaskLauncher addTaskListener;
    /**
     * Key under which comments and attachments are looked up and saved for this form instance. It
     * is also sent to the annotation and violation screens.
     */
    private String formTraceId;
    /**
     * Set only by the first constructor. When true, rows after position 0 hide their question
     * header, and footnote, logo, audio, info and annotation controls are suppressed on every row.
     */
    private boolean forPreviousResponses = false;
    /**
     * Chooses which preference key gates camera and video capture, and is forwarded to
     * PreviousAnsActivity.
     */
    private boolean forForms;
    /**
     * Passed to every question holder. The first constructor always sets it true; the second takes
     * it from the caller.
     */
    private boolean isSummary;
    /**
     * Negated and passed to ViolationViewHolder, so history mode turns off that holder's editable
     * flag.
     */
    private boolean isHistory;

    /**
     * Called through clearFocus before a question logo, audio or info file is opened.
     */
    public interface FocusListener {
        void onClearFocus();
    }

    /**
     * Constructor for previous-response lists. It takes forPreviousResponses and forces isSummary
     * to true.
     */
    public QuestionsAdapter(Context context, ArrayList<Question> questionList, String cluster_child_id, boolean forForms, boolean isReview, FormModel formModel, boolean showQuestionViolation, FormManager.TaskLauncher addTaskListener, String formTraceId, boolean forPreviousResponses, boolean isHistory) {
        this.questionList = questionList;
        this.context = context;
        this.isReview = isReview;
        this.forForms = forForms;
        this.cluster_child_id = cluster_child_id;
        this.formModel = formModel;
        this.showQuestionViolation = showQuestionViolation;
        this.addTaskListener = addTaskListener;
        this.formTraceId = formTraceId;
        this.forPreviousResponses = forPreviousResponses;
        this.isSummary = true;
        this.isHistory = isHistory;
    }

    /**
     * General constructor. It takes isSummary from the caller and leaves forPreviousResponses at
     * its default false.
     */
    public QuestionsAdapter(Context context, ArrayList<Question> questionList, String cluster_child_id, boolean forForms, boolean isReview, boolean isSummary, FormModel formModel, boolean showQuestionViolation, FormManager.TaskLauncher addTaskListener, String formTraceId, boolean isHistory) {
        this.questionList = questionList;
        this.context = context;
        this.isReview = isReview;
        this.forForms = forForms;
        this.cluster_child_id = cluster_child_id;
        this.formModel = formModel;
        this.showQuestionViolation = showQuestionViolation;
        this.addTaskListener = addTaskListener;
        this.formTraceId = formTraceId;
        this.isHistory = isHistory;
        this.isSummary = isSummary;
    }

    /**
     * Reads the field into a local and null-checks it, so calling this before setFocusListener
     * does nothing.
     */
    private void clearFocus() {
        FocusListener focusListener = this.focusListener;
        if (focusListener != null) {
            focusListener.onClearFocus();
        }
    }

    /**
     * Builds an attachment-opening URL from the base URL, domain id, fixed source "QUESTION_FILE",
     * the URL-encoded file key, the auth token and the URL-encoded file name, then hands it to
     * ResponderUtils.openFile with the file name.
     */
    private void openQueAudio(FileInfo fileInfo) {
        clearFocus();
        ResponderUtils.openFile(this.context, fileInfo.getData(), String.format("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s", AppUtils.getBaseUrl(this.context), UserSession.getInstance().getDomainId(), "QUESTION_FILE", UrlCodec.INSTANCE.encode(fileInfo.getFileKey()), UserSession.getInstance().getAuthToken(), UrlCodec.INSTANCE.encode(fileInfo.getData())), "");
    }

    /**
     * Same pattern as openQueAudio, but it uses the image-provider endpoint and adds no file name
     * parameter.
     */
    private void openQueLogo(FileInfo fileInfo) {
        clearFocus();
        ResponderUtils.openFile(this.context, fileInfo.getData(), String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", AppUtils.getBaseUrl(this.context), UserSession.getInstance().getDomainId(), "QUESTION_FILE", UrlCodec.INSTANCE.encode(fileInfo.getFileKey()), UserSession.getInstance().getAuthToken()), "");
    }

    /**
     * Checks a URL typed into the add-URL dialog and, if it passes, stores it as one link
     * attachment for the question. It returns true only when the attachment was handed to
     * attachmentRequest; every rejection shows a toast and returns false.
     */
    private boolean saveUrl(int position, String url, int questionId) {
        // Null or empty input skips both checks and falls through to the generic invalid-URL toast
        // at the end.
        if (!TextUtils.isEmpty(url)) {
            if (url.length() > 250) {
                AppUtils.showToastMessage(this.context, this.context.getString(R.string.URL_LENGTH_ERR));
                return false;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // A single KeyPair of type "U" whose key and temporary key are both the URL. The
                // question id is stored as a string.
                ArrayList<KeyPair> keyPairs = new ArrayList<>();
                KeyPair keyPair = new KeyPair();
                keyPair.setQId(String.valueOf(questionId));
                keyPair.setType("U");
                keyPair.setKey(url);
                keyPair.setTempKey(url);
                // The form trace id is attached only when a FormModel was supplied, so without one
                // the pair carries no trace id.
                if (this.formModel != null) {
                    keyPair.setFormTraceId(this.formTraceId);
                }
                keyPairs.add(keyPair);
                // Assumes attachmentRequest is set. The only caller reaches here only after
                // checking it for null.
                this.attachmentRequest.saveAttachments(position, keyPairs);
                return true;
            } else {
                AppUtils.showToastMessage(this.context, this.context.getString(R.string.VALID_URL));
                return false;
            }
        }
        AppUtils.showToastMessage(this.context, this.context.getString(R.string.VALID_URL));
        return false;
    }

    /**
     * Direct list access, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public Question getItem(int position) {
        return this.questionList.get(position);
    }

    @Override
    public int getItemCount() {
        return this.questionList.size();
    }

    /**
     * Class checks come first: Violation and SignatureData rows never reach the type-code switch.
     * An external-type question with a non-empty info message gets QUESTION_INFO_TEXT, whatever
     * its type code.
     */
    @Override
    public int getItemViewType(int position) {
        // Assumes non-Violation, non-SignatureData questions return a non-null getQuestionType; a
        // null would throw at hashCode.
        Question question = this.questionList.get(position);
        if (question instanceof Violation) {
            return VIOLATION_TYPE;
        }
        if (question instanceof SignatureData) {
            return SIGNATURE;
        }
        // Uses the same condition that onBindViewHolder uses to show the question-info text view.
        if (question.isExternalTypeQuestion() && !TextUtils.isEmpty(question.getQnInfoMsg())) {
            return QUESTION_INFO_TEXT;
        }
        // Map the question type code to an index first, then the index to a view type
        char c = 65535;
        // Switches on String.hashCode and then confirms with equals, because different strings can
        // share a hash. A one-letter code hashes to its character value ("T" is 84). "SEC" is
        // 83*31*31 + 69*31 + 67 = 81969.
        switch (question.getQuestionType().hashCode()) {
            // Each failed equals check resets c to 65535, which no case of the second switch
            // matches, so the row's view type becomes -1.
            case 65:
                if (question.getQuestionType().equals("A")) {
                    c = 8;
                    break;
                }
                c = 65535;
                break;
            case 68:
                if (question.getQuestionType().equals("D")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case 70:
                if (question.getQuestionType().equals("F")) {
                    c = 11;
                    break;
                }
                c = 65535;
                break;
            case 71:
                if (question.getQuestionType().equals("G")) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case 76:
                if (question.getQuestionType().equals("L")) {
                    c = 15;
                    break;
                }
                c = 65535;
                break;
            case 77:
                if (question.getQuestionType().equals("M")) {
                    c = 5;
                    break;
                }
                c = 65535;
                break;
            case 78:
                if (question.getQuestionType().equals("N")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 79:
                if (question.getQuestionType().equals("O")) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case 82:
                if (question.getQuestionType().equals("R")) {
                    c = 7;
                    break;
                }
                c = 65535;
                break;
            case 84:
                if (question.getQuestionType().equals("T")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 86:
                if (question.getQuestionType().equals("V")) {
                    c = 10;
                    break;
                }
                c = 65535;
                break;
            case 88:
                if (question.getQuestionType().equals("X")) {
                    c = 9;
                    break;
                }
                c = 65535;
                break;
            case 89:
                if (question.getQuestionType().equals("Y")) {
                    c = 6;
                    break;
                }
                c = 65535;
                break;
            case 2163908:
                if (question.getQuestionType().equals("FORM")) {
                    c = 12;
                    break;
                }
                c = 65535;
                break;
            case 2634698:
                if (question.getQuestionType().equals("VIOF")) {
                    c = 14;
                    break;
                }
                c = 65535;
                break;
            case 81969:
                if (question.getQuestionType().equals("SEC")) {
                    c = 13;
                    break;
                }
                c = 65535;
                break;
            // Any code not listed, including lower-case forms such as "t", lands here and yields
            // view type -1, which onCreateViewHolder builds as a plain SuperQuestionViewHolder.
            default:
                c = 65535;
                break;
        }
        // Resulting view types: "T"→TEXT_TYPE, "N"→NUMERIC_TYPE, "D"→DATE_TYPE, "G"→GAUGE_TYPE, "F"→FILE_TYPE,
        // "FORM"→LINK_FORM_TYPE, "SEC"→SECTION_TYPE, "VIOF"→VIOLATION_FORMULA_TYPE.
        // "O", "M", "Y", "R", "A", "X" and "V" all share OPTION_LIST_TYPE. "L" gets index
        // 15, which has no case here and so returns -1.
        switch (c) {
            case 0:
                return TEXT_TYPE;
            case 1:
                return NUMERIC_TYPE;
            case 2:
                return DATE_TYPE;
            case 3:
                return GAUGE_TYPE;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return OPTION_LIST_TYPE;
            case 11:
                return FILE_TYPE;
            case 12:
                return LINK_FORM_TYPE;
            case 13:
                return SECTION_TYPE;
            case 14:
                return VIOLATION_FORMULA_TYPE;
            default:
                return -1;
        }
    }

    /**
     * Uses equals through ArrayList.indexOf and returns -1 when the question is not in the list.
     */
    public int getPositionFor(Question question) {
        return this.questionList.indexOf(question);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up in the
     * adapter once it is notified.
     */
    public ArrayList<Question> getQuestionList() {
        return this.questionList;
    }

    /**
     * Specialised rows are chosen by the question's class, and the holder is cast to the matching
     * type. If the class and the view type from getItemViewType disagree, the cast throws
     * ClassCastException. The question is fetched by getAdapterPosition, while position is used
     * for the previous-response header, the nested attachment adapter and the annotation extra.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        Spanned fromHtml;
        // Fetches by the holder's adapter position, not the position argument.
        final Question question = this.questionList.get(viewHolder.getAdapterPosition());
        // No view type maps to SectionQuestion or ModelLinkedFormListItem by class. These casts
        // rely on such questions having the "SEC" and "FORM" type codes.
        if (question instanceof SectionQuestion) {
            SectionQuestion sectionQuestion = (SectionQuestion) question;
            ((SectionViewHolder) viewHolder).configureView(this.context, sectionQuestion);
        } else if (question instanceof ModelLinkedFormListItem) {
            ModelLinkedFormListItem modelLinkedFormListItem = (ModelLinkedFormListItem) question;
            ((LinkedFormViewHolder) viewHolder).configureView(modelLinkedFormListItem, false);
        } else if (question instanceof Violation) {
            ((ViolationViewHolder) viewHolder).configure((Violation) question, this.cluster_child_id, this.formModel.isAllowManualTask(), !this.isHistory);
        } else if (question instanceof ViolationConfig) {
            ((ViolationFormulaViewHolder) viewHolder).configure((ViolationConfig) question);
        } else if (question instanceof SignatureData) {
            ((SignatureViewHolder) viewHolder).configure(this.context, (SignatureData) question);
        } else {
            // Every remaining question uses the shared question layout. Holders are recycled, so
            // each optional part is reset or set explicitly below to clear what the previous
            // question left behind.
            final SuperQuestionViewHolder superQuestionViewHolder = (SuperQuestionViewHolder) viewHolder;
            // Info views and the attach list start hidden. The logo, audio and info branches and
            // the stored-attachment check further down show them again when needed.
            superQuestionViewHolder.getInfoViews().setVisibility(View.GONE);
            superQuestionViewHolder.getAttachList().setVisibility(View.GONE);
            // Previous-response lists show the question header only on the first row. In a list of
            // three, rows 1 and 2 hide it.
            if (this.forPreviousResponses && position > 0) {
                superQuestionViewHolder.getQuestionView().setVisibility(View.GONE);
            } else {
                superQuestionViewHolder.getQuestionView().setVisibility(View.VISIBLE);
                // Text colours are reset on every bind, since ResponderUtils.setErrors below may
                // change how the row looks.
                superQuestionViewHolder.getTvQuestionText().setTextColor(Color.BLACK);
                superQuestionViewHolder.getTvSequenceNo().setTextColor(Color.BLACK);
                // The one-argument form serves API levels below 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fromHtml = Html.fromHtml(question.getQuestionText(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    fromHtml = Html.fromHtml(question.getQuestionText());
                }
                // SPANNABLE keeps the spans that Html.fromHtml produced, such as bold or links, in
                // the TextView buffer.
                superQuestionViewHolder.getTvQuestionText().setText(fromHtml, TextView.BufferType.SPANNABLE);
            }
            // Type "L" rows have no answer area or number. Every other type shows both and fills
            // in the formatted sequence number.
            if (!question.getQuestionType().equals("L")) {
                superQuestionViewHolder.getmAnswerLayout().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getTvSequenceNo().setVisibility(View.VISIBLE);
                // The sequence number is boxed and inserted into the mwconfig_questionNumber
                // format resource.
                superQuestionViewHolder.getTvSequenceNo().setText(String.format(this.context.getString(R.string.mwconfig_questionNumber), Integer.valueOf(question.getSequenceNo())));
            } else {
                superQuestionViewHolder.getmAnswerLayout().setVisibility(View.GONE);
                superQuestionViewHolder.getTvSequenceNo().setVisibility(View.GONE);
                if (question.getQuestionType().equals("L")) {
                    // On each bind, an "L" question's answer is reset to an empty list with a
                    // false flag.
                    question.updateAnswer(false, new ArrayList(0));
                }
            }
            // Shows the info message only for external-type questions that have one, matching the
            // QUESTION_INFO_TEXT view-type rule.
            if (!question.isExternalTypeQuestion() || TextUtils.isEmpty(question.getQnInfoMsg())) {
                superQuestionViewHolder.getQuestionInfo().setVisibility(View.GONE);
            } else {
                superQuestionViewHolder.getQuestionInfo().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getQuestionInfo().setText(question.getQnInfoMsg());
            }
            // The footnote entry is hidden when there is no footnote text or in previous-response
            // mode.
            if (TextUtils.isEmpty(question.getFootNotesText()) || this.forPreviousResponses) {
                superQuestionViewHolder.getEtFootNoteContainer().setVisibility(View.GONE);
            } else {
                superQuestionViewHolder.getEtFootNoteContainer().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getEtFootNoteContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(QuestionsAdapter.this.context, WebViewActivity.class);
                        intent.putExtra("QUESTION_ID", question.getQuestionId());
                        // The footnote text does not travel in the intent. It is written to
                        // PreferenceStore under "140" before WebViewActivity starts, and only the
                        // question id is put in the intent.
                        PreferenceStore.getInstance().put("140", (Object) question.getFootNotesText());
                        QuestionsAdapter.this.context.startActivity(intent);
                    }
                });
            }
            // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or
            // not the question is mandatory.
            superQuestionViewHolder.getMandatoryQueView().setVisibility("Y".equals(question.getIsMandatory()) ? View.VISIBLE : View.INVISIBLE);
            // The comment area needs the comment flag. In review it appears only if a comment
            // already exists for this form trace id, and outside review it always appears.
            if ("Y".equals(question.getCommentFlag()) && (!this.isReview || !TextUtils.isEmpty(question.getComment(this.formTraceId)))) {
                superQuestionViewHolder.getCommentView().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getEtComment().setVisibility(View.GONE);
                // Comments are editable only for questions that are not read-only and only outside
                // review. Otherwise all three listeners are cleared so that a recycled holder
                // cannot act on an earlier question.
                if (!"Y".equals(question.getIsReadOnly()) && !this.isReview) {
                    superQuestionViewHolder.getTvComment().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the label toggles the editor. Hiding it also clears its
                            // focus, which fires the focus listener below and saves the comment.
                            if (superQuestionViewHolder.getEtComment().getVisibility() == View.VISIBLE) {
                                superQuestionViewHolder.getEtComment().setVisibility(View.GONE);
                                superQuestionViewHolder.getTvCommentCharText().setVisibility(View.GONE);
                                superQuestionViewHolder.getEtComment().clearFocus();
                                ((RflxActivity) QuestionsAdapter.this.context).hideSoftKeyboard();
                                return;
                            }
                            // Opening the editor: any watcher from an earlier opening is removed
                            // through the view's tag, so watchers do not pile up, and filters are
                            // emptied so a previous question's length limit no longer applies.
                            superQuestionViewHolder.getEtComment().setVisibility(View.VISIBLE);
                            if (superQuestionViewHolder.getEtComment().getTag() instanceof TextWatcher) {
                                superQuestionViewHolder.getEtComment().removeTextChangedListener((TextWatcher) superQuestionViewHolder.getEtComment().getTag());
                                superQuestionViewHolder.getEtComment().setTag(null);
                            }
                            superQuestionViewHolder.getEtComment().setFilters(new InputFilter[0]);
                            superQuestionViewHolder.getEtComment().requestFocus();
                            // The stored comment is loaded before the length filter is set, so
                            // existing text longer than the limit is not cut. The cursor then goes
                            // to the end.
                            superQuestionViewHolder.getEtComment().setText(question.getComment(QuestionsAdapter.this.formTraceId));
                            superQuestionViewHolder.getEtComment().setSelection(superQuestionViewHolder.getEtComment().getText().length());
                            // A character limit exists only when getCommentChars is non-empty.
                            // Long click is then turned off, which blocks the paste menu from
                            // going around the counter.
                            if (!TextUtils.isEmpty(question.getCommentChars())) {
                                superQuestionViewHolder.getEtComment().setLongClickable(false);
                                superQuestionViewHolder.getTvCommentCharText().setVisibility(View.VISIBLE);
                                try {
                                    // Remaining count is limit minus current length, shown no
                                    // lower than 0. A limit of "200" with a 50-character comment
                                    // shows 150, and a 230-character legacy comment shows 0.
                                    int charsLeft = Integer.parseInt(question.getCommentChars()) - superQuestionViewHolder.getEtComment().getText().length();
                                    superQuestionViewHolder.getTvCommentCharText().setText(QuestionsAdapter.this.context.getString(R.string.COMMENT_CHAR_LEFT) + (charsLeft < 0 ? 0 : charsLeft));
                                    // LengthFilter from the same parsed limit. If the limit is not
                                    // a number, parseInt throws before this line, so no filter is
                                    // set and the error is only logged.
                                    superQuestionViewHolder.getEtComment().setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(question.getCommentChars()))});
                                } catch (Exception e) {
                                    // The watcher below is still attached even when parsing
                                    // failed; it will then log the same parse error on each edit.
                                    Logger.INSTANCE.error("QuestionsAdapterComments", e.getMessage());
                                }
                                // Recomputes the remaining count on every text change, using the
                                // same clamp to zero.
                                TextWatcher commentWatcher = new TextWatcher() {
                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                        try {
                                            int remaining = Integer.parseInt(question.getCommentChars()) - superQuestionViewHolder.getEtComment().getText().length();
                                            superQuestionViewHolder.getTvCommentCharText().setText(QuestionsAdapter.this.context.getString(R.string.COMMENT_CHAR_LEFT) + (remaining < 0 ? 0 : remaining));
                                        } catch (Exception e) {
                                            Logger.INSTANCE.error("QuestionsAdapterComments", e.getMessage());
                                        }
                                    }
                                };
                                // The watcher is also stored as the view's tag so the next opening
                                // can find it and remove it.
                                superQuestionViewHolder.getEtComment().addTextChangedListener(commentWatcher);
                                superQuestionViewHolder.getEtComment().setTag(commentWatcher);
                            }
                            ((RflxActivity) QuestionsAdapter.this.context).showSoftKeyboard();
                        }
                    });
                    // Losing focus is what saves the comment, whether focus moves elsewhere or the
                    // editor is closed by the toggle above.
                    superQuestionViewHolder.getEtComment().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            // Does nothing without a commentRequest or in review, so the typed
                            // text is then not passed on.
                            if (!hasFocus && QuestionsAdapter.this.commentRequest != null && !QuestionsAdapter.this.isReview) {
                                ((RflxActivity) QuestionsAdapter.this.context).hideSoftKeyboard();
                                // The position is read when focus is lost rather than captured at
                                // bind time, so it follows the row if it moved.
                                QuestionsAdapter.this.commentRequest.saveComment(viewHolder.getAdapterPosition(), superQuestionViewHolder.getEtComment().getText().toString(), true);
                                superQuestionViewHolder.getTvCommentCharText().setVisibility(View.GONE);
                            }
                        }
                    });
                    // Deletes by the id of the question currently at this holder's adapter
                    // position.
                    superQuestionViewHolder.getIvDeleteComment().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (QuestionsAdapter.this.commentRequest != null && !QuestionsAdapter.this.isReview) {
                                QuestionsAdapter.this.commentRequest.deleteComment(QuestionsAdapter.this.questionList.get(viewHolder.getAdapterPosition()).getQuestionId(), viewHolder.getAdapterPosition());
                                superQuestionViewHolder.getTvCommentCharText().setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    superQuestionViewHolder.getTvComment().setOnClickListener(null);
                    superQuestionViewHolder.getEtComment().setOnFocusChangeListener(null);
                    superQuestionViewHolder.getIvDeleteComment().setOnClickListener(null);
                }
            } else {
                superQuestionViewHolder.getCommentView().setVisibility(View.GONE);
            }
            // Attachments are off in review, or when the question neither sets the attachment flag
            // nor is a file question ("F", any case). That branch only disables the actions and
            // leaves the button's visibility as it was.
            if ((!"Y".equals(question.getAttachmentFlag()) && !"F".equalsIgnoreCase(question.getQuestionType())) || this.isReview) {
                superQuestionViewHolder.getAttachmentBtn().setAttachEnabled(false);
                superQuestionViewHolder.getAttachmentBtn().setCameraEnabled(false);
                superQuestionViewHolder.getAttachmentBtn().setBrowseEnabled(false);
                superQuestionViewHolder.getAttachmentBtn().setVideoEnabled(false);
            } else {
                superQuestionViewHolder.getAttachmentBtn().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getAttachmentBtn().setAttachEnabled(true);
                superQuestionViewHolder.getAttachmentBtn().setBrowseEnabled(true);
                superQuestionViewHolder.getAttachmentBtn().setBrowseFileTypes(question.getAllowedFileTypes());
                superQuestionViewHolder.getAttachmentBtn().setCaptureFileTypes(question.getAllowedFileTypes());
                // Camera and video capture are on unless a stored boolean preference says
                // otherwise: key "91" is checked for forms and "90" otherwise.
                superQuestionViewHolder.getAttachmentBtn().setCameraEnabled(this.forForms ? !PreferenceStore.getInstance().getBoolean("91") : !PreferenceStore.getInstance().getBoolean("90"));
                superQuestionViewHolder.getAttachmentBtn().setVideoEnabled(this.forForms ? !PreferenceStore.getInstance().getBoolean("91") : !PreferenceStore.getInstance().getBoolean("90"));
                if ("Y".equals(question.getAttachMandatory())) {
                    superQuestionViewHolder.getMandatoryAttachView().setVisibility(View.VISIBLE);
                } else {
                    superQuestionViewHolder.getMandatoryAttachView().setVisibility(View.GONE);
                }
                // Routes the button's clicks to onClick(View, int). The tag stores the adapter
                // position for onClick to read back.
                superQuestionViewHolder.getAttachmentBtn().setClickListener(this);
                superQuestionViewHolder.getAttachmentBtn().setTag(Integer.valueOf(viewHolder.getAdapterPosition()));
            }
            // The link action is set up on its own, so a question can allow links while other
            // attachments are off. It sets the same tag and listener so that onClick can find the
            // row.
            if (!"Y".equals(question.getLinkAllowed()) || this.isReview) {
                superQuestionViewHolder.getAttachmentBtn().setLinkEnabled(false);
            } else {
                superQuestionViewHolder.getAttachmentBtn().setTag(Integer.valueOf(viewHolder.getAdapterPosition()));
                superQuestionViewHolder.getAttachmentBtn().setLinkEnabled(true);
                superQuestionViewHolder.getAttachmentBtn().setClickListener(this);
            }
            // The stored-attachment check at the end of binding sets the attach list's visibility
            // again, and that later setting is the one that stays.
            if (!"F".equals(question.getQuestionType()) && ("Y".equals(question.getLinkAllowed()) || "Y".equals(question.getAttachmentFlag()))) {
                superQuestionViewHolder.getAttachList().setVisibility(View.VISIBLE);
            } else {
                superQuestionViewHolder.getAttachList().setVisibility(View.GONE);
            }
            // The previous-answer entry needs the question's flag, non-empty previous responses
            // and no review mode.
            if (!question.isShowPrevResponse() || TextUtils.isEmpty(question.getPrevResponses()) || this.isReview) {
                superQuestionViewHolder.getPreviousAnsLl().setVisibility(View.GONE);
            } else {
                superQuestionViewHolder.getPreviousAnsLl().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getPreviousAnsLl().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(QuestionsAdapter.this.context, PreviousAnsActivity.class);
                        // The whole question is sent to PreviousAnsActivity as a Gson JSON string.
                        intent.putExtra("QUESTION", AppUtils.createGson().toJson(question));
                        intent.putExtra("forForms", QuestionsAdapter.this.forForms);
                        QuestionsAdapter.this.context.startActivity(intent);
                    }
                });
            }
            // All three logo views are hidden first, so a recycled row shows no picture unless the
            // branch below applies.
            superQuestionViewHolder.getIvQuestionPicture().setVisibility(View.GONE);
            superQuestionViewHolder.getIvQuestionLargePicture().setVisibility(View.GONE);
            superQuestionViewHolder.getLargeQuestionImageView().setVisibility(View.GONE);
            // Assumes getQuePic() is non-null whenever getQuestionLogo() is non-empty, because its
            // file key goes into the URL.
            if (!TextUtils.isEmpty(question.getQuestionLogo()) && !this.forPreviousResponses) {
                String logoUrl = String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", AppUtils.getBaseUrl(this.context), UserSession.getInstance().getDomainId(), "QUESTION_FILE", question.getQuePic().getFileKey(), UserSession.getInstance().getAuthToken());
                // Preference "157" holds a JSON object whose "ENABLE" value, when "Y" in any case,
                // selects the large zoomable image. A missing, empty or malformed value leaves the
                // small thumbnail.
                String largeImageConfig = PreferenceStore.getInstance().getString("157");
                boolean largeImageEnabled = false;
                if (!TextUtils.isEmpty(largeImageConfig)) {
                    try {
                        largeImageEnabled = "Y".equalsIgnoreCase(new JSONObject(largeImageConfig).optString("ENABLE", ""));
                    } catch (JSONException unused) {
                    }
                }
                PhotoViewAttacher zoomAttacher = null;
                ImageView logoView;
                if (largeImageEnabled) {
                    superQuestionViewHolder.getLargeQuestionImageView().setVisibility(View.VISIBLE);
                    logoView = superQuestionViewHolder.getIvQuestionLargePicture();
                    // The zoomable path wraps the large image in a PhotoViewAttacher and loads a
                    // bitmap through an authenticated Glide URL. Long press opens the full logo,
                    // because single taps go to zooming.
                    zoomAttacher = new PhotoViewAttacher(logoView);
                    Glide.with(this.context).asBitmap().load(AuthGlideUrlFactory.buildGlideUrl(logoUrl, true)).into(logoView);
                    zoomAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            QuestionsAdapter.this.openQueLogo(question.getQuePic());
                            return true;
                        }
                    });
                    // Asks the attacher to refresh its state for the ImageView it wraps.
                    zoomAttacher.update();
                } else {
                    // The thumbnail path also shows the info-views container, and Glide loads the
                    // plain URL with the auth token in its query string.
                    superQuestionViewHolder.getIvQuestionPicture().setVisibility(View.VISIBLE);
                    superQuestionViewHolder.getInfoViews().setVisibility(View.VISIBLE);
                    logoView = superQuestionViewHolder.getIvQuestionPicture();
                    Glide.with(this.context).load(logoUrl).into(logoView);
                }
                logoView.setVisibility(View.VISIBLE);
                // The zoomable image opens the logo on long click instead
                if (zoomAttacher == null) {
                    logoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            QuestionsAdapter.this.openQueLogo(question.getQuePic());
                        }
                    });
                }
            }
            // The audio icon shows only when the question has audio and this is not a
            // previous-response list. Otherwise it is hidden explicitly.
            if (!TextUtils.isEmpty(question.getQuestionAudio()) && !this.forPreviousResponses) {
                superQuestionViewHolder.getIvQuestionAudio().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getInfoViews().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getIvQuestionAudio().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In review the icon stays visible but tapping it does nothing.
                        if (!QuestionsAdapter.this.isReview) {
                            QuestionsAdapter.this.openQueAudio(question.getQueAudio());
                        }
                    }
                });
            } else {
                superQuestionViewHolder.getIvQuestionAudio().setVisibility(View.GONE);
            }
            // The info icon is tinted with the accent colour. Tapping it opens the question's info
            // files.
            if (!TextUtils.isEmpty(question.getQuestionInfo()) && !this.forPreviousResponses) {
                superQuestionViewHolder.getIvQuestionInfo().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getInfoViews().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getIvQuestionInfo().setColorFilter(ContextCompat.getColor(this.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                superQuestionViewHolder.getIvQuestionInfo().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<FileInfo> queInfo = question.getQueInfo();
                        // With no files the tap does nothing, with exactly one that file opens
                        // directly, and with two or more the link sheet lists them.
                        if (queInfo.size() > 0) {
                            QuestionsAdapter.this.clearFocus();
                            if (queInfo.size() == 1) {
                                ResponderUtils.openInformationFile(QuestionsAdapter.this.context, queInfo.get(0));
                            } else {
                                ResponderUtils.openLinkSheets(QuestionsAdapter.this.context, queInfo);
                            }
                        }
                    }
                });
            } else {
                superQuestionViewHolder.getIvQuestionInfo().setVisibility(View.GONE);
            }
            // Annotations are started for a result with ANNOTATION as the request code, so the
            // host activity's onActivityResult receives it. The context must be an Activity.
            if (question.isShowQnRespAnnotation() && !this.forPreviousResponses) {
                superQuestionViewHolder.getIvQuestionAnnot().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getIvQuestionAnnot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(QuestionsAdapter.this.context, AddAnnotationActivity.class);
                        intent.putExtra("QUESTION_ID", question.getQuestionId());
                        intent.putExtra("FORM_TRACE_ID", QuestionsAdapter.this.formTraceId);
                        intent.putExtra("TXN_CATEGORY", QuestionsAdapter.this.formModel.getTxnCategory());
                        // Sends the bind-time position, not the adapter position read at click
                        // time.
                        intent.putExtra("POSITION", position);
                        intent.putExtra("ENABLE_ANNOTATION_ACTION", question.isEnableAnnotationAction());
                        ((Activity) QuestionsAdapter.this.context).startActivityForResult(intent, ANNOTATION);
                    }
                });
            } else {
                superQuestionViewHolder.getIvQuestionAnnot().setVisibility(View.GONE);
            }
            // The icon image and tint are set whether or not the icon is visible. "Y" in any case
            // gives the filled icon tinted with HEADER_COLOR; anything else gives the default icon
            // with its tint cleared, so a recycled row loses the old tint.
            if ("Y".equalsIgnoreCase(question.getHasAnnotation())) {
                superQuestionViewHolder.getIvQuestionAnnot().setImageResource(R.drawable.annotation_on);
                ImageViewCompat.setImageTintList(superQuestionViewHolder.getIvQuestionAnnot(), ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.HEADER_COLOR)));
            } else {
                superQuestionViewHolder.getIvQuestionAnnot().setImageResource(R.drawable.nav_message_icon);
                ImageViewCompat.setImageTintList(superQuestionViewHolder.getIvQuestionAnnot(), null);
            }
            // Both the question's own permission and the adapter-wide showQuestionViolation must
            // be true for the icon to appear.
            if (!question.getViolationAllowed() || !this.showQuestionViolation) {
                superQuestionViewHolder.getAddQuestionViolation().setVisibility(View.GONE);
            } else {
                superQuestionViewHolder.getAddQuestionViolation().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getAddQuestionViolation().setColorFilter(ContextCompat.getColor(this.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                superQuestionViewHolder.getAddQuestionViolation().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(QuestionsAdapter.this.context, AddViolationTaskActivity.class);
                        intent.putExtra("newTask", "");
                        intent.putExtra("fromResponder", true);
                        intent.putExtra("QuestionType", question.getQuestionType());
                        intent.putExtra("QuestionId", question.getQuestionId());
                        intent.putExtra("QuestionText", question.getQuestionText());
                        intent.putExtra("option", question.getOptionList(QuestionsAdapter.this.context));
                        intent.putExtra("subQuestions", question.getSubQuestionObject());
                        intent.putExtra("formTraceId", QuestionsAdapter.this.formTraceId);
                        intent.putExtra("modelId", QuestionsAdapter.this.formModel.getModelId());
                        intent.putExtra("domainId", QuestionsAdapter.this.formModel.getDomainId());
                        // The intent goes to addTaskListener rather than being started here, so
                        // the host decides how to launch it. The false argument is passed as is.
                        QuestionsAdapter.this.addTaskListener.startTaskActivity(intent, false);
                    }
                });
            }
            // Error display and the answer widget come last, after all shared chrome is set.
            // configureAnswerView is where each holder subclass fills in its own input.
            ResponderUtils.setErrors(superQuestionViewHolder, question);
            superQuestionViewHolder.configureAnswerView(question, this.formTraceId);
            // Stored attachments are read synchronously from the DAO on every bind, keyed by the
            // form trace id and the question id as a string.
            ArrayList<KeyPair> questionAttachments = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionAttachments(this.formTraceId, String.valueOf(question.getQuestionId()));
            // This check has the final say on the attach list's visibility: shown with a fresh
            // nested adapter when attachments exist, hidden otherwise.
            if (!AppUtils.isNullOrEmptyList(questionAttachments)) {
                superQuestionViewHolder.getAttachList().setVisibility(View.VISIBLE);
                superQuestionViewHolder.getAttachList().setAdapter(new ResponderQueAttachAdapter(position, this.isReview, questionAttachments, this.context, this.attachmentRequest));
            } else {
                superQuestionViewHolder.getAttachList().setVisibility(View.GONE);
            }
            // An empty string is set when there is no stored comment, so a recycled holder does
            // not keep the previous question's comment.
            String questionComments = DataFactory.getInstance().keyPairDao().getQuestionComments(this.formTraceId, String.valueOf(question.getQuestionId()));
            if (!TextUtils.isEmpty(questionComments)) {
                superQuestionViewHolder.setComment(questionComments);
            } else {
                superQuestionViewHolder.setComment("");
            }
        }
    }

    /**
     * Called by RSPAttachButton with the button view and the id of the action tapped. The row
     * position comes from the tag set during binding, so the tag must be an Integer.
     */
    @Override
    public void onClick(View view, int viewId) {
        final int position = ((Integer) view.getTag()).intValue();
        // Any id other than linkView is treated as a media request. cameraView gives (position,
        // true, false, false), and an id matching none of the three sends all false.
        if (viewId != R.id.linkView) {
            ResponderAttachmentRequest responderAttachmentRequest = this.attachmentRequest;
            if (responderAttachmentRequest != null && !this.isReview) {
                responderAttachmentRequest.addAttachments(position, viewId == R.id.cameraView, viewId == R.id.browseView, viewId == R.id.videoView);
                return;
            }
            return;
        }
        // Link requests open AddUrlDialog only when an attachment listener exists and not in
        // review. The context must be an AppCompatActivity to supply its fragment manager.
        ResponderAttachmentRequest responderAttachmentRequest = this.attachmentRequest;
        if (responderAttachmentRequest != null && !this.isReview) {
            final Question question = this.questionList.get(position);
            // The question is captured when the dialog opens, so the id saved later belongs to the
            // row that was tapped.
            AddUrlDialog.Factory.newInstance().setValidUrlListener(new AddUrlDialog.OnValidUrlListener() {
                @Override
                public void onValidUrl(String url) {
                    // saveUrl repeats the checks and shows its own toasts; its boolean result is
                    // not used here.
                    QuestionsAdapter.this.saveUrl(position, url, question.getQuestionId());
                }
            }).show(((AppCompatActivity) this.context).getSupportFragmentManager());
        }
    }

    /**
     * Every question-type holder inflates item_form_question. Each specialised row type has its
     * own layout and holder. Holders receive the input and attachment listeners that are set when
     * they are created.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Outside review, TEXT_TYPE and DATE_TYPE throw without an input listener, and FILE_TYPE and
        // QUESTION_INFO_TEXT throw without an attachment listener. Those two then fall through to the plain holder, as
        // do -1 and any other unmatched type. The numeric and option-list holders accept a null
        // input listener.
        switch (viewType) {
            // Text rows require an input listener outside review, so setExternalInputRequest must
            // come before the adapter is attached.
            case TEXT_TYPE:
                if (this.externalInputRequest == null && !this.isReview) {
                    throw new IllegalStateException("Set externalInputRequest request before RecyclerView.setAdapter()");
                }
                return new TextTypeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_form_question, viewGroup, false), this.externalInputRequest, this.attachmentRequest, this.isReview, this.isSummary);
            // Numeric holders get the input listener without the null check that text and date
            // rows have.
            case NUMERIC_TYPE:
                return new NumericViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_form_question, viewGroup, false), this.externalInputRequest, this.attachmentRequest, this.isReview, this.isSummary);
            case DATE_TYPE:
                if (this.externalInputRequest == null && !this.isReview) {
                    throw new IllegalStateException("Set externalInputRequest request before RecyclerView.setAdapter()");
                }
                return new DateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_form_question, viewGroup, false), this.externalInputRequest, this.attachmentRequest, this.isReview, this.isSummary);
            case OPTION_LIST_TYPE:
                return new OptionListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_form_question, viewGroup, false), this.externalInputRequest, this.attachmentRequest, this.isReview, this.isSummary);
            case GAUGE_TYPE:
                // Gauge holders take no input listener, only the attachment listener.
                return new GaugeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_form_question, viewGroup, false), this.attachmentRequest, this.isReview, this.isSummary);
            case FILE_TYPE:
            case QUESTION_INFO_TEXT:
                if (this.attachmentRequest == null && !this.isReview) {
                    throw new IllegalStateException("Set attachment request before RecyclerView.setAdapter()");
                }
                break;
            case SECTION_TYPE:
                // Section rows use their own layout and take no listeners.
                return new SectionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_view, viewGroup, false));
            case VIOLATION_TYPE:
                // Violation rows get the context and addTaskListener so that they can launch task
                // screens themselves.
                return new ViolationViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_violation_list, viewGroup, false), this.addTaskListener);
            case LINK_FORM_TYPE:
                return new LinkedFormViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_link_form, viewGroup, false));
            case SIGNATURE:
                return new SignatureViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_signature, viewGroup, false));
            case VIOLATION_FORMULA_TYPE:
                return new ViolationFormulaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_violaton_formula, viewGroup, false));
            default:
                break;
        }
        // Plain question holder for FILE_TYPE, QUESTION_INFO_TEXT, -1 (including type "L") and any
        // other unmatched view type.
        return new SuperQuestionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_form_question, viewGroup, false), this.attachmentRequest, this.isReview, this.isSummary);
    }

    /**
     * onBindViewHolder and onClick read this at call time, but holders keep the value they were
     * given when created. Set it before the adapter is attached.
     */
    public void setAttachmentRequest(ResponderAttachmentRequest attachmentRequest) {
        this.attachmentRequest = attachmentRequest;
    }

    /**
     * Read only when a comment loses focus or is deleted, so it can be set or changed at any time.
     */
    public void setCommentRequest(FormManager.CommentListener commentRequest) {
        this.commentRequest = commentRequest;
    }

    /**
     * Holders keep the value they were created with. Set it before RecyclerView.setAdapter, or
     * text and date rows throw outside review.
     */
    public void setExternalInputRequest(FormManager.InputRequestListener externalInputRequest) {
        this.externalInputRequest = externalInputRequest;
    }

    /**
     * Read on each clearFocus call, so a later change takes effect at once.
     */
    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Swaps the list reference without sending any change notification. RecyclerView shows the new
     * list only after a notify call.
     */
    public void setQuestionList(ArrayList<Question> questionList) {
        this.questionList = questionList;
    }
}
