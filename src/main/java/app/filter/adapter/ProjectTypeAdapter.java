/*
 * Lists project types with a name, a tick and an icon loaded by Glide, and lets the user pick
 * several for the filter named by the constructor's type. Picks live in a working set copied from
 * filterProjType. Taps and onClear change only that set, and onDone writes it back, so leaving
 * without onDone keeps the earlier choice. The Filter from getFilter narrows the list:
 * filteredTypes holds the full list and projectTypes holds what is shown, and both binding and
 * taps index into projectTypes.
 */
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
import app.pdf.preview.ZenvaNiaFilterFragment;
import com.bumptech.glide.Glide;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectTypeAdapter extends RecyclerView.Adapter<ProjectTypeAdapter.ProjectTypeViewHolder> implements Filterable, FilterEntityFragment.ClearListener, ZenvaNiaFilterFragment.ClearListener, FilterEntityFragment.DoneListener {

	private ArrayList<RSPPulseProjectType> projectTypes;
	/**
	 * Full list that every search starts from; it is a separate copy, so replacing projectTypes
	 * later leaves it unchanged.
	 */
	private ArrayList<RSPPulseProjectType> filteredTypes;
	private RSPPulseFilter filter;
	private Context context;
	/**
	 * Working copy of the selected type ids; a HashSet, so each id appears at most once.
	 */
	private Set<String> selectedTypeIds;

	public ProjectTypeAdapter(Context mContext, ArrayList<RSPPulseProjectType> projectTypes, String type) {
		this.context = mContext;
		this.projectTypes = projectTypes;
		this.filteredTypes = new ArrayList<>(projectTypes);
		this.filter = RSPPulseFilter.getFilter(type);
		this.selectedTypeIds = new HashSet<>(filter.filterProjType);
	}

	@Override
	public ProjectTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false);
		return new ProjectTypeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ProjectTypeViewHolder holder, int position) {

		RSPPulseProjectType type = projectTypes.get(position);
		holder.labelView.setText(type.getProjectTypeName());
		holder.labelView.setTag(type.getProjectTypeId());

		// The tick follows the working set, not the filter, so unsaved picks show at once.
		if(selectedTypeIds.contains(type.getProjectTypeId())) {
			holder.tickView.setVisibility(View.VISIBLE);
		} else {
			holder.tickView.setVisibility(View.INVISIBLE);
		}

		// The icon URL is the app base URL followed by the path built for this type's id.
		Glide.with(context)
				.load(AppUtils.getBaseUrl(context) + AppUtils.buildProjectImageUrl(context, type.getProjectTypeId()))
				.into(holder.iconView);

	}

	@Override
	public Filter getFilter() {

		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				List<RSPPulseProjectType> filteredList = new ArrayList<>(0);
				// A null or empty query shows everything again; values is the full list object
				// itself, not a copy.
				if (constraint == null || constraint.length() == 0) {
					filterResults.count = filteredTypes.size();
					filterResults.values = filteredTypes;
				} else {
					for (RSPPulseProjectType type : filteredTypes) {
						// A case-sensitive substring test on the name, so "Rem" finds "Remodel"
						// but "rem" does not.
						if (type.getProjectTypeName().contains(constraint)) {
							filteredList.add(type);
						}
					}
					filterResults.count = filteredList.size();
					filterResults.values = filteredList;
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the filtered list; after notifyDataSetChanged, binding and taps use
				// positions in this new list.
				projectTypes = (ArrayList<RSPPulseProjectType>) results.values;
				if (AppUtils.isNullOrEmptyList(projectTypes)) {
					projectTypes = new ArrayList<>(0);
				}
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getItemCount() {
		return projectTypes.size();
	}

	@Override
	public void onClear() {
		selectedTypeIds.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onDone() {
		// Clears first so ids deselected since construction are dropped from the filter, then
		// copies in the working set.
		filter.filterProjType.clear();
		if(!selectedTypeIds.isEmpty())
			filter.filterProjType.addAll(selectedTypeIds);
	}

	class ProjectTypeViewHolder extends RecyclerView.ViewHolder {

		TextView labelView;
		ImageView tickView;
		ImageView iconView;
		public ProjectTypeViewHolder(View itemView) {
			super(itemView);
			labelView = itemView.findViewById(R.id.tv_entity_group_type);
			tickView = itemView.findViewById(R.id.iv_tick);
			iconView = itemView.findViewById(R.id.iv_image);
			iconView.setVisibility(View.VISIBLE);
			itemView.setTag(getAdapterPosition());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					// Ignores taps while the holder has no adapter position.
					if (position == RecyclerView.NO_POSITION) return;
					RSPPulseProjectType type = projectTypes.get(position);

					// A selected id is removed and an unselected one is added; the filter itself
					// is not touched until onDone.
					if(selectedTypeIds.contains(type.getProjectTypeId())) {
						selectedTypeIds.remove(type.getProjectTypeId());
					}

					else {
						selectedTypeIds.add(type.getProjectTypeId());
					}
					notifyItemChanged(position);

				}
			});

		}
	}
}
