/*
 * Displays a list of broadcast messages in a RecyclerView, with each message's title in a row
 * inflated from bm_message_item. The adapter reads the caller's list both when binding rows and
 * when a row is tapped, so any change to that list must be followed by RecyclerView notify calls.
 * Taps reach the listener given to setListener, and until one is set, taps do nothing.
 */
package app.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.BroadcastMessage;

import java.util.ArrayList;

public class BroadcastMessageAdapter extends RecyclerView.Adapter<BroadcastMessageAdapter.BroadcastViewHolder> {

    /**
     * This is the same list object the caller passed in, not a copy, and its size drives
     * getItemCount.
     */
    ArrayList<BroadcastMessage> messages;
    private BroadcastMessage.BroadcastClickListener listener;
    
    /**
     * The context argument is neither stored nor used.
     */
    public BroadcastMessageAdapter(Context mContext, ArrayList<BroadcastMessage> messageArrayList) {
        messages = messageArrayList;
    }

    @Override
    public BroadcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bm_message_item, parent, false);
        return new BroadcastViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BroadcastViewHolder holder, int pos) {
        // Binding uses the holder's current adapter position rather than the pos argument, and
        // both index into messages.
        int adapterPos = holder.getAdapterPosition();
        BroadcastMessage broadcastMessage = messages.get(adapterPos);
        holder.titleView.setText(broadcastMessage.getTitle());
    }

    public void setListener(BroadcastMessage.BroadcastClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class BroadcastViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public BroadcastViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.messageTitle);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is NO_POSITION while the row is being removed or laid out
                    // again, so the click is dropped rather than indexing the list with -1.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onBMClicked(messages.get(position));
                    }
                }
            });
        }
    }
}
