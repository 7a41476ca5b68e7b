/*
 * Shows a list of tag strings in a RecyclerView and paints every case-insensitive occurrence of
 * the typed match text with a highlight background and black text. Binding parses each tag as
 * HTML, finds the matches in its plain text, and sets spans on the parsed text at those same
 * offsets. Tapping a row hands that row's tag to the selection listener, if one has been set.
 */
package app.tags;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    private List<String> tags;
    private String matchText;
    private TagSelectionListener selectionListener;

    public TagListAdapter(String matchText, List<String> tags) {
        this.matchText = matchText;
        this.tags = tags;
    }

    /**
     * Does nothing when value is null or empty, so a recycled row keeps the text it showed before.
     * Match offsets are found in the plain-text form of the parsed HTML and applied to a second
     * parse of the same value, so they line up; for example, matchText "ab" in "<b>Abc</b>"
     * matches offsets 0 to 2 of "Abc".
     */
    private void highlightMatches(TextView label, String value) {
        if (!TextUtils.isEmpty(value)) {
            Spannable text;
            String plainText = Html.fromHtml(value).toString();
            text = (Spannable) Html.fromHtml(value);
            // Match the typed text literally, ignoring case
            Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(matchText)));
            // String.valueOf turns a null matchText into the four letters "null", so that word is
            // highlighted instead of the call failing.
            Matcher m = pattern.matcher(plainText);
            while (m.find()) {
                // New span objects are made for every match, because setting the same span object
                // again moves it rather than marking a second range.
                BackgroundColorSpan bgClrSpan = new BackgroundColorSpan(ContextCompat.getColor(label.getContext(), R.color.text_highlight));
                text.setSpan(bgClrSpan, m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fClrSpan = new ForegroundColorSpan(Color.BLACK);
                text.setSpan(fClrSpan, m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            label.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    public void setSelectionListener(TagSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder viewHolder, int position) {
        // Picks the tag by the holder's current adapter position rather than by the position
        // argument.
        int holderPos = viewHolder.getAdapterPosition();
        String tag = tags.get(holderPos);
        highlightMatches(viewHolder.label, tag);
    }

    @Override
    public int getItemCount() {
        // A null tag list counts as empty.
        return tags != null ? tags.size() : 0;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new TagViewHolder(inflater.inflate(R.layout.item_tag_list, viewGroup, false));
    }

    public interface TagSelectionListener {
        void onTagSelected(String tag);
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RSPTextView label;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of the inflated item layout is itself the label, so it is cast directly and
            // receives the clicks.
            label = (RSPTextView) itemView;
            label.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set, and the tag is looked up by adapter
            // position at the moment of the click.
            if (selectionListener != null) {
                int holderPos = getAdapterPosition();
                String tag = tags.get(holderPos);
                selectionListener.onTagSelected(tag);
            }
        }
    }
}
