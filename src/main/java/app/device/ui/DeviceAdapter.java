/*
 * Shows DeviceItem rows in a RecyclerView and lets the user select one row, whose radio image is
 * the only one shown. A tap stores the row's position in the shared selectedPosition and rebinds
 * every row. The listener, if one is set, then receives the chosen item. onBindViewHolder reads
 * the same field to decide each row's radio visibility, so selection survives scrolling and view
 * recycling.
 */
package app.device.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    DeviceItem.DeviceSelectionListener listener;
    Context context;
    ArrayList<DeviceItem> items;
    /**
     * -1 matches no row index, so every radio starts hidden until the first tap.
     */
    int selectedPosition = -1;

    public DeviceAdapter(Context ctx,ArrayList<DeviceItem> items){
        this.context = ctx;
        this.items = items;
    }

    public void setSelectionListener(DeviceItem.DeviceSelectionListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ext_device_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        position = holder.getAdapterPosition();
        DeviceItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        int sp = selectedPosition;
        // INVISIBLE rather than GONE keeps the radio's space, so titles stay aligned whether or
        // not a row is selected.
        holder.radio.setVisibility(position==sp ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items!=null ? items.size() : 0;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;
        private ImageView radio;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(androidx.media.R.id.icon);
            radio = itemView.findViewById(androidx.appcompat.R.id.radio);
            title = itemView.findViewById(androidx.media.R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the holder is not bound to a current item, so the tap is
                    // ignored rather than indexing the list with -1.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPosition = pos;
                    // A full rebind is needed because the previously selected row, wherever it is,
                    // must hide its radio.
                    notifyDataSetChanged();
                    if(listener!=null){
                        listener.onDeviceSelected(items.get(selectedPosition));
                    }
                }
            });
        }
    }
}
