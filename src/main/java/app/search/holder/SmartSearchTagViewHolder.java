/*
 * Shows the search tags held in the criteria as removable chips in a FlexboxLayout and keeps the
 * criteria's comma-separated tag string in step with them. bindCriteria renders the chips from
 * that string. Tapping a chip's delete icon removes the chip and rewrites the string; tapping
 * anywhere else on the row asks the listener to open the tag selection screen with request code
 * 3333. Each delete icon carries its chip's position as its view tag, and those tags are
 * renumbered after every removal.
 */
package app.search.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.valmeza.android.components.activities.SmartSearchTagSelectionActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import app.log.Logger;
import app.search.listener.CriteriaChangeListener;

public class SmartSearchTagViewHolder extends BaseSearchViewHolder implements View.OnClickListener {

    private FlexboxLayout flexBox;

    public SmartSearchTagViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        flexBox = itemView.findViewById(R.id.flexBox);
    }

    /**
     * Splits on commas, so "a,b" gives two chips at positions 0 and 1; a null or empty string
     * hides the box. Old chips are cleared first, so a rebind does not duplicate them.
     */
    private void renderTags(String tags) {
        if (!TextUtils.isEmpty(tags)) {
            String[] split = tags.split(",");

            if (tags.length() > 0) {
                flexBox.removeAllViews();
                flexBox.setVisibility(View.VISIBLE);

                for (String tag : split) {
                    View tagView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.smart_search_tag, flexBox, false);
                    ((TextView) tagView.findViewById(R.id.tagText)).setText(tag);
                    ImageView deleteTag = tagView.findViewById(R.id.ivDeleteTag);
                    // Because the box was just cleared, the child count equals this chip's
                    // position, which is what removeViewAt later relies on.
                    int tagIndex = flexBox.getChildCount();
                    deleteTag.setTag(tagIndex);
                    deleteTag.setOnClickListener(this);
                    flexBox.addView(tagView, tagIndex);
                }
                return;
            }
        }
        flexBox.setVisibility(View.GONE);
    }

    @Override
    public void bindCriteria(SearchCriteriaModel model, CriteriaChangeListener listener, SearchOption2 searchOption) {
        this.criteria = model;
        this.listener = listener;
        // The delete icons also use this holder as their listener, and onClick tells the two apart
        // by view id.
        itemView.setOnClickListener(this);
        renderTags(model.getTagForSearch());

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.ivDeleteTag) {
                // For chips a, b, c, deleting index 1 removes b; the loop then renumbers c to 1,
                // builds "a,c," and the trailing comma is trimmed to "a,c".
                int tagIndex = (int) v.getTag();
                flexBox.removeViewAt(tagIndex);
                // Re-index the remaining delete icons and rebuild the comma-separated tag list
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < flexBox.getChildCount(); i++) {
                    View childAt = flexBox.getChildAt(i);
                    ImageView tmpDeleteIcon = childAt.findViewById(R.id.ivDeleteTag);
                    tmpDeleteIcon.setTag(i);
                    stringBuilder.append(((TextView) (childAt.findViewById(R.id.tagText))).getText().toString());
                    stringBuilder.append(",");
                }
                // The emptiness check avoids substring(0, -1) when the last chip was removed,
                // storing "" instead.
                String tags = !TextUtils.isEmpty(stringBuilder.toString()) ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                criteria.setTagForSearch(tags);

                if (stringBuilder.length() < 1) {
                    flexBox.setVisibility(View.GONE);
                }
                return;
            }

            if (listener != null) {
                Intent intent = new Intent(itemView.getContext(), SmartSearchTagSelectionActivity.class);
                intent.putExtra("TAGS", criteria.getTagForSearch());
                intent.putExtra("TAG_SVC_TOKEN", criteria.getSelectedApplication().getTagSVCToken());
                intent.putExtra("FROM_SMART_SEARCH", true);
                listener.launchActivity(viewType, 3333, intent);
            }
        } catch (Exception e) {
            // Any exception in either path is logged and the tap has no further effect.
            Logger.INSTANCE.logException("SmartSearchTagAutoCompl", e);
        }
    }
}
