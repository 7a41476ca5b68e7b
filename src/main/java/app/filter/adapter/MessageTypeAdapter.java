package app.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.entity.FilterEntityFragment;
import com.bumptech.glide.Glide;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.RSPPulseMessageType;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Searchable message type list (the cached types of preference "11"), the message type sibling of
 * ProjectTypeAdapter. Selection is kept by type id and copied to the calendar filter (when
 * isCalendar) or the incoming filter only in onDone.
 */
public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MessageTypeViewHolder> implements Filterable, FilterEntityFragment.ClearListener, FilterEntityFragment.DoneListener {

	private ArrayList<RSPPulseMessageType> messageTypes;
	private ArrayList<RSPPulseMessageType> allTypes;
	private RSPPulseFilter filter;
	private Context context;
	private Set<String> selectedTypeIds;

	public MessageTypeAdapter(ArrayList<RSPPulseMessageType> messageTypes, boolean isCalendar, Context context) {
		this.context = context;
		this.messageTypes = messageTypes;
		// allTypes is the full list that searches run against. messageTypes is the list shown.
		this.allTypes = new ArrayList<>(messageTypes);
		this.filter = RSPPulseFilter.getFilter(isCalendar ? "calendar" : "incoming");
		this.selectedTypeIds = new HashSet<>(filter.filterMsgType);
	}

	@Override
	public MessageTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false);
		return new MessageTypeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MessageTypeViewHolder holder, int position) {
		RSPPulseMessageType type = messageTypes.get(position);
		holder.labelView.setText(type.getMsgTypeDesc());
		holder.labelView.setTag(type.getMsgTypeId());
		holder.tickView.setVisibility(selectedTypeIds.contains(type.getMsgTypeId()) ? View.VISIBLE : View.INVISIBLE);
		// typeImgUrl is the image provider path set when the list was cached.
		Glide.with(context)
				.load(AppUtils.getBaseUrl(context) + type.getTypeImgUrl())
				.into(holder.iconView);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				List<RSPPulseMessageType> filteredList = new ArrayList<>(0);
				if (constraint == null || constraint.length() == 0) {
					filteredList.addAll(allTypes);
				} else {
					for (RSPPulseMessageType type : allTypes) {
						if (type.getMsgTypeDesc() != null && type.getMsgTypeDesc().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filteredList.add(type);
						}
					}
				}
				filterResults.count = filteredList.size();
				filterResults.values = filteredList;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				messageTypes = (ArrayList<RSPPulseMessageType>) results.values;
				if (AppUtils.isNullOrEmptyList(messageTypes)) {
					messageTypes = new ArrayList<>(0);
				}
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getItemCount() {
		return messageTypes.size();
	}

	@Override
	public void onClear() {
		selectedTypeIds.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onDone() {
		filter.filterMsgType.clear();
		filter.filterMsgType.addAll(selectedTypeIds);
	}

	class MessageTypeViewHolder extends RecyclerView.ViewHolder {

		TextView labelView;
		ImageView tickView;
		ImageView iconView;

		public MessageTypeViewHolder(View itemView) {
			super(itemView);
			labelView = itemView.findViewById(R.id.tv_entity_group_type);
			tickView = itemView.findViewById(R.id.iv_tick);
			iconView = itemView.findViewById(R.id.iv_image);
			iconView.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					RSPPulseMessageType type = messageTypes.get(position);
					if (!selectedTypeIds.remove(type.getMsgTypeId())) {
						selectedTypeIds.add(type.getMsgTypeId());
					}
					notifyItemChanged(position);
				}
			});
		}
	}
}
