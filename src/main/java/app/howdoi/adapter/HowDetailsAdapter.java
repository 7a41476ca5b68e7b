package app.howdoi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The act-now feeds list. search(text) keeps the feeds whose title or description contains the
 * text, ignoring case; an empty text shows them all. Each row's tag is an ItemTag naming its feed.
 */
public class HowDetailsAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    private final List<RSPPulseFeed> all;
    private final List<RSPPulseFeed> shown = new ArrayList<>();

    public static class ItemTag {
        public String feedKey;
        public String title;
        TextView titleView;
        TextView descriptionView;
    }

    public HowDetailsAdapter(Context context, int layout, List<RSPPulseFeed> feeds) {
        this.context = context;
        this.layout = layout;
        this.all = feeds != null ? feeds : new ArrayList<RSPPulseFeed>();
        shown.addAll(this.all);
    }

    public void search(String text) {
        shown.clear();
        String q = text == null ? "" : text.toLowerCase(Locale.getDefault());
        for (RSPPulseFeed feed : all) {
            if (q.isEmpty() || contains(feed.getFeedTitle(), q) || contains(feed.getFeedDescription(), q)) shown.add(feed);
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String s, String q) {
        return s != null && s.toLowerCase(Locale.getDefault()).contains(q);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public RSPPulseFeed getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemTag tag;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            tag = new ItemTag();
            tag.titleView = convertView.findViewById(R.id.how_title);
            tag.descriptionView = convertView.findViewById(R.id.how_description);
            convertView.setTag(tag);
        } else {
            tag = (ItemTag) convertView.getTag();
        }
        RSPPulseFeed feed = shown.get(position);
        tag.feedKey = feed.getFeedKey();
        tag.title = feed.getFeedTitle();
        tag.titleView.setText(feed.getFeedTitle());
        String description = feed.getFeedDescription();
        tag.descriptionView.setText(description);
        tag.descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
