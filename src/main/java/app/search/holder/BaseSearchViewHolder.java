/*
 * Base holder for the rows of the search-criteria list. It keeps the item view's context, and it
 * declares the criteria, viewType and listener fields that subclasses set when bindCriteria is
 * called.
 */
package app.search.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import app.search.listener.CriteriaChangeListener;
import app.log.Logger;

public class BaseSearchViewHolder extends RecyclerView.ViewHolder {
    protected SearchCriteriaModel  criteria;
    int viewType;
    Context context;
    protected CriteriaChangeListener listener;

    BaseSearchViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * Default version that only logs an error; each concrete row type overrides it to fill its
     * views from the criteria.
     */
    public void bindCriteria( SearchCriteriaModel criteria,  CriteriaChangeListener listener,  SearchOption2 mSmartSearchScreen) {
        Logger.INSTANCE.error("BaseSmartSearchViewHolder","configureHolder not implemented");
    }

}
