/*
 * Shows a list of organisations, ticks the selected ones, and keeps the selection in one of two
 * id-to-name maps of the shared filter returned by RSPPulseFilter.getFilter("calendar"). The
 * calendar map is used when isCalendar is true, and the requestor map otherwise. Binding reads
 * that map, a row tap writes it and then calls the OrgSelectionListener, and onClear empties the
 * same map and redraws every row. The adapter keeps no selection of its own, so the ticks mirror
 * whatever the shared filter holds.
 */
package app.filter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.entity.FilterEntityFragment;
import app.prefs.PreferenceStore;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;

import java.util.ArrayList;

public class OrgLevelAdapter extends RecyclerView.Adapter<OrgLevelAdapter.OrgViewHolder> implements FilterEntityFragment.ClearListener{

	private ArrayList<OrgExclLvl.OrgData> orgs;
	private RSPPulseFilter filter;
	/**
	 * When true and there is more than one org, a tap replaces the earlier choice instead of
	 * adding to it.
	 */
	private boolean singleSelect;
	private boolean isCalendar = false;
	OrgSelectionListener listener;
	public OrgLevelAdapter(ArrayList<OrgExclLvl.OrgData> orgs, boolean singleSelect, boolean isCalendar, OrgSelectionListener listener) {
		this.orgs = orgs;
		filter = RSPPulseFilter.getFilter("calendar");
		this.singleSelect = singleSelect;
		this.listener = listener;
		this.isCalendar = isCalendar;
	}

	@Override
	public OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false);
		return new OrgViewHolder(view);
	}

	@Override
	public void onBindViewHolder(OrgViewHolder holder, int position) {
		OrgExclLvl.OrgData org = orgs.get(position);
		holder.labelView.setText(org.getOrgName());
		boolean selected = false;

		// Keys are trimmed org ids, the same form the tap handler stores, so ids with surrounding
		// spaces still match.
		if(isCalendar)
			selected = filter.selectedCalFilterOrgLvlMap.containsKey(org.getOrgId().trim());
		else selected = filter.selectedRequestorOrgLvlMap.containsKey(org.getOrgId().trim());

		if(selected) {
			holder.tickView.setVisibility(View.VISIBLE);
		} else {
			holder.tickView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return orgs.size();
	}

	@Override
	public void onClear() {
		if(isCalendar)
			filter.selectedCalFilterOrgLvlMap.clear();
		else filter.selectedRequestorOrgLvlMap.clear();
		// Redraws every row because any number of ticks may have just been removed.
		notifyDataSetChanged();
	}

	public interface OrgSelectionListener {
		void onSelectionChanged();
	}

	class OrgViewHolder extends RecyclerView.ViewHolder {

		TextView labelView;
		ImageView tickView;

		public OrgViewHolder(View itemView) {
			super(itemView);
			labelView = itemView.findViewById(R.id.tv_entity_group_type);
			tickView = itemView.findViewById(R.id.iv_tick);
			ImageView iconView = itemView.findViewById(R.id.iv_image);
			tickView.setVisibility(View.INVISIBLE);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceStore.getInstance().remove("48");

					int position = getAdapterPosition();
					// Ignores taps that arrive while the holder has no adapter position, since
					// there is no org to look up.
					if (position == RecyclerView.NO_POSITION) return;
					OrgExclLvl.OrgData org = orgs.get(position);

					// single selection: drop earlier choices before adding this one
					if(singleSelect && orgs.size() > 1) {
						// Clearing happens only with more than one org. With one row, each tap
						// toggles on its own.
						if(isCalendar)
							filter.selectedCalFilterOrgLvlMap.clear();
						else filter.selectedRequestorOrgLvlMap.clear();
					}
					// Toggles the id in the chosen map. With single select and three orgs, tapping
					// the org that is already selected first clears the map, so containsKey is
					// false and the org is put back: a re-tap keeps it selected instead of
					// clearing it.
					if(!isCalendar) {
						if(!filter.selectedRequestorOrgLvlMap.containsKey(org.getOrgId().trim()))
							filter.selectedRequestorOrgLvlMap.put(org.getOrgId().trim(), org.getOrgName().trim());
						else filter.selectedRequestorOrgLvlMap.remove(org.getOrgId().trim());
					} else {
						if(!filter.selectedCalFilterOrgLvlMap.containsKey(org.getOrgId().trim()))
							filter.selectedCalFilterOrgLvlMap.put(org.getOrgId().trim(), org.getOrgName().trim());
						else filter.selectedCalFilterOrgLvlMap.remove(org.getOrgId().trim());
					}
					// Only this row is rebound here, and then the listener is told the selection
					// changed.
					notifyItemChanged(getAdapterPosition());
					if(listener != null)
						listener.onSelectionChanged();
				}
			});
		}
	}
}
