/*
 * Lists one filter type's statuses with ticks and adds synthetic rows at the top: "ALL_STATUS",
 * plus "ALL_PROJECTS" for calendar when that option is on. Picks are kept in a working set plus
 * one flag for each synthetic row. The constructor seeds the set from the filter and expands it to
 * every key when all statuses were saved as selected. Taps change the set and flags, onClear
 * resets them, and onDone writes the real status keys and both flags back to the filter. For the
 * messaging type no extra rows are added, each tap points filter.filterStatus at the working set,
 * and the listener hears when the set gains an item or becomes empty.
 */
package app.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.entity.FilterEntityFragment;
import app.pdf.preview.ZenvaNiaFilterFragment;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StatusFilterAdapter extends RecyclerView.Adapter<StatusFilterAdapter.StatusViewHolder> implements FilterEntityFragment.ClearListener, ZenvaNiaFilterFragment.ClearListener, FilterEntityFragment.DoneListener{

	private ArrayList<RSPStatus> statuses;
	private RSPPulseFilter filter;
	private Set<String> selectedStatuses;
	private StatusChangeListener listener;
	private boolean isMessaging;
	private boolean hasAllProjectsOption;
	private boolean allStatusSelected = false;
	private boolean allProjectsSelected = false;
	private boolean isCalendar;

	public StatusFilterAdapter(Context mContext, ArrayList<RSPStatus> statuses, String type, boolean isAllProjectsVisible, StatusChangeListener listener) {
		isCalendar = "calendar".equalsIgnoreCase(type);
		this.statuses = statuses;
		this.hasAllProjectsOption = isAllProjectsVisible;
		isMessaging = "messaging".equalsIgnoreCase(type);
		this.listener = listener;

		if(isCalendar && isAllProjectsVisible) {
			RSPStatus allStatus = new RSPStatus();
			allStatus.setKey("ALL_PROJECTS");
			allStatus.setName(mContext.getString(R.string.ALL_PROJECTS));
			// Adds to the caller's list. Because ALL_STATUS is inserted at index 0 afterwards, the
			// order becomes ALL_STATUS, ALL_PROJECTS, then the real statuses.
			this.statuses.add(0, allStatus);
		}
		if(!isMessaging) {
			RSPStatus allStatus = new RSPStatus();
			allStatus.setKey("ALL_STATUS");
			allStatus.setName(mContext.getString(R.string.ALL_STATUS));
			this.statuses.add(0, allStatus);
		}

		filter = RSPPulseFilter.getFilter(type);

		selectedStatuses = new HashSet<>(filter.filterStatus);

		if(filter.isAllStatusSelected)
			allStatusSelected = true;

		if(filter.isAllProjectsSelected)
			allProjectsSelected = true;

		// Restores "select all": every key except ALL_PROJECTS goes into the set, including
		// ALL_STATUS itself.
		if(allStatusSelected) {
			for(RSPStatus statusObj : this.statuses) {
				if("ALL_PROJECTS".equalsIgnoreCase(statusObj.getKey()))
					continue;

				selectedStatuses.add(statusObj.getKey());
			}
		}
	}

	@Override
	public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false);
		return new StatusViewHolder(view);
	}


	@Override
	public void onBindViewHolder(StatusViewHolder holder, int position) {
		RSPStatus status = statuses.get(position);
		holder.labelView.setText(status.getName());
		holder.iconView.setVisibility(View.GONE);

		// The final tick state comes from the second check, which shows the tick for ALL_PROJECTS
		// when its flag is on, or for any key in the set.
		if("ALL_STATUS".equalsIgnoreCase(status.getKey()) && allStatusSelected)
			holder.tickView.setVisibility(View.VISIBLE);

		if("ALL_PROJECTS".equalsIgnoreCase(status.getKey()) && allProjectsSelected
				|| selectedStatuses.contains(status.getKey()))
			holder.tickView.setVisibility(View.VISIBLE);
		else holder.tickView.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getItemCount() {
		return statuses.size();
	}

	@Override
	public void onClear() {
		selectedStatuses.clear();
		allStatusSelected = false;
		allProjectsSelected = false;
		notifyDataSetChanged();
	}

	@Override
	public void onDone() {
		// Copies before removing, so ALL_STATUS never reaches filterStatus and only real keys are
		// saved.
		Set<String> picked = new HashSet<>(selectedStatuses);
		filter.filterStatus.clear();

		if(!picked.isEmpty()) {
			selectedStatuses.remove("ALL_STATUS");
			picked.remove("ALL_STATUS");
			filter.filterStatus.addAll(picked);
		}

		if(allStatusSelected)
			filter.isAllStatusSelected = true;
		else filter.isAllStatusSelected = false;

		if(allProjectsSelected)
			filter.isAllProjectsSelected = true;
		else filter.isAllProjectsSelected = false;
	}

	public interface StatusChangeListener {
		void onSelectionAdded();
		void onSelectionEmptied();
	}

	class StatusViewHolder extends RecyclerView.ViewHolder {

		TextView labelView;
		ImageView tickView;
		ImageView iconView;

		public StatusViewHolder(View itemView) {
			super(itemView);
			labelView = itemView.findViewById(R.id.tv_entity_group_type);
			tickView = itemView.findViewById(R.id.iv_tick);
			iconView = itemView.findViewById(R.id.iv_image);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) return;
					RSPStatus status = statuses.get(position);

					// ALL_PROJECTS turns off select all, and turning ALL_PROJECTS on empties the
					// set, so it excludes individual statuses.
					if("ALL_PROJECTS".equalsIgnoreCase(status.getKey())) {
						if(allStatusSelected)
							allStatusSelected = false;

						if(allProjectsSelected)
							allProjectsSelected = false;
						else {
							allProjectsSelected = true;
							selectedStatuses.clear();
						}
					}
					else if ("ALL_STATUS".equalsIgnoreCase(status.getKey())) {
						if(allProjectsSelected)
							allProjectsSelected = false;

						// ALL_STATUS switches between every key except ALL_PROJECTS and an empty
						// set.
						if(!allStatusSelected) {
							allStatusSelected = true;

							for(RSPStatus statusObj : statuses) {
								if("ALL_PROJECTS".equalsIgnoreCase(statusObj.getKey()))
									continue;

								selectedStatuses.add(statusObj.getKey());
							}
						} else {
							allStatusSelected = false;
							selectedStatuses.clear();
						}
					}
					else {
						if(selectedStatuses.contains(status.getKey())) {
							selectedStatuses.remove(status.getKey());
							// Deselecting any status also drops ALL_STATUS, since not everything
							// is picked any more.
							selectedStatuses.remove("ALL_STATUS");

							if(isMessaging && listener != null && AppUtils.isNullOrEmptySet(selectedStatuses))
								listener.onSelectionEmptied();
						} else {
							allProjectsSelected = false;
							selectedStatuses.add(status.getKey());

							if(isMessaging && listener != null)
								listener.onSelectionAdded();
						}

						if(!isMessaging) {
							// number of real statuses, without the "all" rows added in the constructor
							int count = hasAllProjectsOption ? (statuses.size() - 2) : (statuses.size() - 1);

							if(selectedStatuses.size() == count) {
								selectedStatuses.add("ALL_STATUS");
								allStatusSelected = true;
							} else allStatusSelected = false;
						}
					}

					if(isMessaging)
						filter.filterStatus = selectedStatuses;

					// Redraws all rows because the ticks on the synthetic rows can change with any
					// tap.
					notifyDataSetChanged();
				}
			});
		}
	}
}
