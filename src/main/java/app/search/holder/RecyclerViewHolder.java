/*
 * Row that lists the criteria's application categories in a nested vertical list. The list is
 * hidden when there is no criteria or no category data.
 */
package app.search.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import app.search.adapter.ApplicationCategoryAdapter;
import app.search.listener.CriteriaChangeListener;

public class RecyclerViewHolder extends BaseSearchViewHolder {
    private RecyclerView recyclerView;

    public RecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // The decoration and layout manager are set once here; setting them in bindCriteria would
        // add another divider decoration on every rebind.
        recyclerView.addItemDecoration(new DividerItemDecoration(context,  R.drawable.bg_diver));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void bindCriteria( SearchCriteriaModel criteria,  CriteriaChangeListener listener,  SearchOption2 mSmartSearchScreen) {
        this.criteria = criteria;
        this.listener = listener;

        if(criteria !=null && criteria.getApplicationCategory()!=null ) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            // A new adapter is built on every bind, so the nested list always reflects the
            // criteria just bound.
            recyclerView.setAdapter(new ApplicationCategoryAdapter(context,criteria));
        }else{
            recyclerView.setVisibility(View.GONE);
        }


    }
}
