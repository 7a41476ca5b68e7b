/*
 * Shows one filter type's sort options in a list that can be reordered by dragging, with a toggle
 * on each row for descending or ascending order. If the filter has no sort list yet, it takes this
 * adapter's list object, so a drop also reorders the filter's list. Toggling writes the order into
 * the matching entry of the filter's list, found by sort id.
 */
package app.filter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.utils.views.dragdrop.DragStateListener;
import com.valmeza.android.utils.views.dragdrop.DropListener;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends ArrayAdapter<RSPSort> implements DragStateListener, DropListener {

	private RSPPulseFilter filter;
	private List<RSPSort> sorts;

	public SortAdapter(Context context, int resource, List<RSPSort> sorts, String type) {
		super(context, resource, sorts);
		this.sorts = sorts;
		filter = RSPPulseFilter.getFilter(type);
		if(filter.filterSortList == null || filter.filterSortList.isEmpty()) {
			// The cast keeps the same list object, so it must be an ArrayList at runtime or a
			// ClassCastException is thrown.
			filter.filterSortList = (ArrayList<RSPSort>) sorts;
		}
	}

	@Override
	public int getCount() {
		return sorts.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortViewHolder sortViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_sort, parent, false);
			sortViewHolder = new SortViewHolder(convertView);
			convertView.setTag(sortViewHolder);
		} else {
			sortViewHolder = (SortViewHolder) convertView.getTag();
		}

		RSPSort sort = sorts.get(position);
		sortViewHolder.labelView.setText(sort.getSortDesc());
		String sortId = sort.getSortId();
		sortViewHolder.labelView.setTag(sortId);
		// The tag must be set before setChecked below, because a state change fires the toggle
		// listener, and that listener reads the tag to find which sort to update.
		sortViewHolder.orderToggle.setTag(sortId);
		// Checked means descending ("D"); any other order value shows as unchecked.
		sortViewHolder.orderToggle.setChecked("D".equals(sort.getSortOrder()));

		return convertView;
	}

	@Override
	public void onDragStart() {

	}

	@Override
	public void onDragStop() {

	}

	@Override
	public void onDropItem(int from, int to) {
		// Remove then insert moves one item: from 0 to 2 in [a,b,c] gives [b,c,a], because index 2
		// is counted after the removal.
		RSPSort dropItem = sorts.get(from);
		sorts.remove(from);
		sorts.add(to, dropItem);
		notifyDataSetChanged();
	}

	class SortViewHolder {
		TextView labelView;
		ToggleButton orderToggle;
		ImageView orderIcon;

		public SortViewHolder(View itemView) {
			orderToggle = itemView.findViewById(R.id.order_toggle_button);
			orderIcon = itemView.findViewById(R.id.order_toggle_iv);
			// Enabled state is taken from isSortApplied only when the row view is first created;
			// reused views keep it.
			orderToggle.setEnabled(filter.isSortApplied);
			orderToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					orderIcon.setImageResource(isChecked ? R.drawable.order_down : R.drawable.order_up);
					syncSortOrder();
				}
			});
			labelView = itemView.findViewById(R.id.sort_label_tv);
		}

		// writes the toggle's order ("D" or "A") back to the matching sort in the shared filter
		void syncSortOrder() {
			String id = (String) orderToggle.getTag();
			// Does nothing when there is no id or no filter list; an id not found in the list is
			// also ignored.
			if (!TextUtils.isEmpty(id) && filter.filterSortList != null && !filter.filterSortList.isEmpty()) {
				for (int i = 0; i < filter.filterSortList.size(); i++) {
					RSPSort sort = filter.filterSortList.get(i);
					if (id.equals(sort.getSortId())) {
						sort.setSortOrder(orderToggle.isChecked() ? "D" : "A");
						// Writes back the same object that was just changed in place.
						filter.filterSortList.set(i, sort);
						break;
					}
				}
			}
		}
	}
}
