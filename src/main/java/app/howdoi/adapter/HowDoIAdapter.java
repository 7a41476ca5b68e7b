package app.howdoi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.how.RSPEmpHelpConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The "How do I" entries. Rows whose productId is "HEADER" are section titles. filter(text) keeps
 * the entries whose text contains the given text, ignoring case, with the header of each kept
 * section; an empty text shows them all.
 */
public class HowDoIAdapter extends BaseAdapter {
    private static final int TYPE_ENTRY = 0, TYPE_HEADER = 1;
    private final Context context;
    private final List<RSPEmpHelpConfig> all;
    private final List<RSPEmpHelpConfig> shown = new ArrayList<>();

    public HowDoIAdapter(List<RSPEmpHelpConfig> configs, Context context) {
        this.context = context;
        this.all = configs != null ? configs : new ArrayList<RSPEmpHelpConfig>();
        shown.addAll(this.all);
    }

    public void filter(String text) {
        shown.clear();
        String q = text == null ? "" : text.toLowerCase(Locale.getDefault());
        RSPEmpHelpConfig header = null;
        for (RSPEmpHelpConfig config : all) {
            if (isHeader(config)) {
                header = config;
                if (q.isEmpty()) shown.add(config);
                continue;
            }
            String msg = config.getMessageText();
            if (q.isEmpty() || (msg != null && msg.toLowerCase(Locale.getDefault()).contains(q))) {
                if (!q.isEmpty() && header != null && !shown.contains(header)) shown.add(header);
                shown.add(config);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean isHeader(RSPEmpHelpConfig config) {
        return "HEADER".equals(config.getProductId());
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public RSPEmpHelpConfig getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(shown.get(position)) ? TYPE_HEADER : TYPE_ENTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(shown.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RSPEmpHelpConfig config = shown.get(position);
        boolean header = isHeader(config);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(header ? R.layout.list_item_how_header : R.layout.list_item_how, parent, false);
        }
        TextView title = convertView.findViewById(R.id.how_title);
        title.setText(config.getMessageText());
        return convertView;
    }
}
