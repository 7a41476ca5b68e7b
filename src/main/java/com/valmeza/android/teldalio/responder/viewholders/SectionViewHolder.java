/*
 * Binds a section header row. The text is the title in bold, followed by the description in
 * smaller type. A circular progress indicator and a scored-points line are shown only when the
 * section asks for them. Colours come from the cached style once, in the constructor.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.PointsModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.questions.SectionQuestion;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.views.RSPCircularProgress;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvName;
    private final TextView progressText;
    private final TextView tvPoints;
    private final RSPCircularProgress progressBar;
    private final View progressView;

    public SectionViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        progressText = itemView.findViewById(R.id.progressText);
        tvPoints = itemView.findViewById(R.id.tvPoints);
        progressBar = itemView.findViewById(R.id.progressBar);
        progressView = itemView.findViewById(R.id.progressView);
        progressBar.setColor(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR));
        // The background is the header colour at 80% alpha.
        itemView.setBackgroundColor(RSPStyle.INSTANCE.adjustAlpha(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_COLOR), 0.8f));

    }

    public void configureView(Context context, SectionQuestion sectionQuestion) {

        String qTitle = sectionQuestion.getTitle();
        String qDesc = sectionQuestion.getDesc();
        SpannableStringBuilder spannable;

        // The text takes one of three shapes. With no description it is the title plus a space. A
        // history section puts the description right after the title. Otherwise a newline
        // separates the two.
        if (TextUtils.isEmpty(qDesc)) {
            spannable = new SpannableStringBuilder(qTitle + " ");
        } else if (sectionQuestion.isHistory()) {
            spannable = new SpannableStringBuilder(qTitle + qDesc);
        } else {
            spannable = new SpannableStringBuilder(qTitle + "\n" + qDesc);
        }

        // Bold covers only the title characters, starting at index 0.
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                qTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers everything after the title and its separator character, if any. For title "Abc" and an empty
        // description the text is "Abc " and the range 4..4 is empty.
        spannable.setSpan(
                new RelativeSizeSpan(0.9f),
                qTitle.length() + (!TextUtils.isEmpty(qDesc) && sectionQuestion.isHistory() ? 0 : 1),
                spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvName.setText(spannable, TextView.BufferType.SPANNABLE);

        if (sectionQuestion.isShowProgress()) {
            progressView.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // The progress value is shown as a whole number formatted by AppUtils.
            progressText.setText(String.format("%s", AppUtils.formatWholeNumber(sectionQuestion.getProgress())));

            // The ring is animated to the same value over 1500 ms.
            progressBar.setProgressAnimated(sectionQuestion.getProgress(), 1500);
        } else {
            // Only the container is hidden; the progress text keeps whatever visibility it had.
            progressView.setVisibility(View.GONE);
        }


        if (sectionQuestion.isShowPoint()) {
            PointsModel pointsModel = sectionQuestion.getPointsModel();
            // Hidden first and shown only when a points model exists and its total is zero or
            // more. For example, a total of 10 and 7 scored gives the label, then ": 7/10", using
            // AppUtils number formatting. A negative total leaves the line hidden.
            tvPoints.setVisibility(View.GONE);
            if (pointsModel != null) {
                float totalPoint = pointsModel.getTotalPoint();
                float pointsScored = pointsModel.getPointScored();
                if (totalPoint >= 0) {
                    tvPoints.setVisibility(View.VISIBLE);
                    tvPoints.setText(context.getString(R.string.SCORED_POINTS) + ": " + String.format("%s/%s",
                            AppUtils.formatWholeNumber(pointsScored),
                            AppUtils.formatWholeNumber(totalPoint)));
                }
            }
        } else {
            tvPoints.setVisibility(View.GONE);
        }
    }
}
