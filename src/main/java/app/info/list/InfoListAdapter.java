/*
 * Displays a list of strings, one per row, each shown in the textView of an inflated
 * info_list_item layout.
 */
package app.info.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoViewHolder> {

    ArrayList<String> items;

    /**
     * The context parameter is not kept; onCreateViewHolder takes its inflater from the parent
     * view group instead.
     */
    public InfoListAdapter(Context context, ArrayList<String> items) {
        this.items = items;
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView textView;


        public InfoViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull InfoListAdapter.InfoViewHolder holder, int i) {
        // An exception here is caught and ignored, so the row keeps whatever text the holder
        // showed before.
        try {
            String item = items.get(i);
            holder.textView.setText(item);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list's size at call time; the list is used as passed in, not copied.
        return items.size();
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new InfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.info_list_item, viewGroup, false));
    }

}
