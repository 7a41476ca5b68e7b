/*
 * ListView adapter that shows the switchable units by name and puts a tick on the unit whose id
 * matches the session's current unit. Rows reuse the form-menu layout through a ViewHolder stored
 * in each view's tag. setUnits replaces the backing list, and the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchableUnit;

import java.util.List;

public class SwitchableUnitAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Context context;
	private List<SwitchableUnit> units;

	public SwitchableUnitAdapter(Context context, List<SwitchableUnit> units) {
		this.context = context;

		this.units = units;
		inflater = LayoutInflater.from(this.context);
	}

	public void setUnits(List<SwitchableUnit> units) {
		this.units = units;
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// A recycled row already carries its holder in the tag, so the view lookups run only once
    	// per row view.
    	if(convertView == null) {
    		holder = new ViewHolder();
    		convertView = inflater.inflate(R.layout.item_form_menu, null);
    		holder.title = convertView.findViewById(R.id.tvTitle);
			holder.tick = convertView.findViewById(R.id.tick);
			convertView.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
    		convertView.setTag(holder);
    	}else {
    		holder = (ViewHolder) convertView.getTag();
    	}

    	final SwitchableUnit unit = units.get(i);
    	holder.title.setText(unit.getUnitName());

		// Visibility is set in both branches because a recycled row would otherwise keep the
		// previous unit's tick. GONE also frees the tick's space.
		if (unit.getUnitId().equals(UserSession.getInstance().getUnitId())) {
			holder.tick.setVisibility(View.VISIBLE);
		} else {
			holder.tick.setVisibility(View.GONE);
		}

    	return convertView;
	}

	class ViewHolder{
		TextView title;
		ImageView tick;
	}
}
