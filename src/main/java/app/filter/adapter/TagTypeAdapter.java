/*
 * Lists tag options by name with a tick and lets the user pick several for the filter named by
 * filterId. Picks are kept by name in a working set copied from filterTagType and written back
 * only in onDone. Each tap on a matching name sets one of four boolean flags on the filter
 * (favorite, acknowledged, master, myunit) at once. onClear empties the set and turns all four
 * flags off straight away.
 */
package app.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.entity.FilterEntityFragment;
import app.pdf.preview.ZenvaNiaFilterFragment;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TagTypeAdapter extends RecyclerView.Adapter<TagTypeAdapter.TagViewHolder> implements Filterable, ZenvaNiaFilterFragment.ClearListener, FilterEntityFragment.ClearListener, FilterEntityFragment.DoneListener {

	private ArrayList<FilterOption> tagTypes;
	private RSPPulseFilter filter;
	private Context context;
	/**
	 * Selection is keyed by display name, not by an id, so two options with the same name share
	 * one tick state.
	 */
	private Set<String> selectedTags;

	public TagTypeAdapter(Context mContext, ArrayList<FilterOption> tagTypes, String filterId) {
		this.context = mContext;
		this.tagTypes = tagTypes;
		this.filter = RSPPulseFilter.getFilter(filterId);
		this.selectedTags = new HashSet<>(filter.filterTagType);
	}

	@Override
	@NonNull
	public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_entity_tagged_type, parent, false);
		return new TagViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
		FilterOption tag = tagTypes.get(position);
		holder.labelView.setText(tag.getName());
		boolean isSelected = selectedTags.contains(tag.getName());
		holder.tickButton.setVisibility(isSelected?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	public int getItemCount() {
		return tagTypes.size();
	}

	@Override
	public void onClear() {
		selectedTags.clear();
		// The flags are reset now, while filterTagType keeps its old names until onDone runs.
		filter.favorite = false;
		filter.acknowledged = false;
		filter.master = false;
		filter.myunit = false;
		notifyDataSetChanged();
	}

	@Override
	public void onDone() {
		// Clears first so removed names are dropped, then copies in the working set.
		filter.filterTagType.clear();
		if(!selectedTags.isEmpty())
			filter.filterTagType.addAll(selectedTags);
	}

	class TagViewHolder extends RecyclerView.ViewHolder {
		TextView labelView;
		ImageButton tickButton;

		public TagViewHolder(View itemView) {
			super(itemView);

			labelView = itemView.findViewById(R.id.tv_entity_tag_type);
			tickButton = itemView.findViewById(R.id.iv_tick);
			itemView.setTag(getAdapterPosition());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int adapterPosition = getAdapterPosition();
					// Ignores taps while the holder has no adapter position.
					if (adapterPosition == RecyclerView.NO_POSITION) return;
					FilterOption filterOption = tagTypes.get(adapterPosition);
					String tagName = filterOption.getName();
					if(selectedTags.contains(tagName)) {
						selectedTags.remove(tagName);
						// Favourite and acknowledge names come from string resources and Master
						// and My Unit from fixed text, all matched ignoring case; a name that
						// matches none of them changes only the set.
						if(context.getString(R.string.FAVORITE).equalsIgnoreCase(tagName))
							filter.favorite = false;
						if(context.getString(R.string.ACKNOWLEDGE).equalsIgnoreCase(tagName))
							filter.acknowledged = false;
						if("Master".equalsIgnoreCase(tagName))
							filter.master = false;
						if("My Unit".equalsIgnoreCase(tagName))
							filter.myunit = false;
					}
					else {
						// Adding sets the matching flag to true, mirroring the removal branch
						// above.
						selectedTags.add(tagName);
						if(context.getString(R.string.FAVORITE).equalsIgnoreCase(tagName))
							filter.favorite = true;
						if(context.getString(R.string.ACKNOWLEDGE).equalsIgnoreCase(tagName))
							filter.acknowledged = true;
						if("Master".equalsIgnoreCase(tagName))
							filter.master = true;
						if("My Unit".equalsIgnoreCase(tagName))
							filter.myunit = true;
					}
					// Only this row is rebound, since no other row's tick depends on this tag.
					notifyItemChanged(adapterPosition);
				}
			});
		}
	}
}
