/*
 * Lists report section headers and report entries in one RecyclerView and filters the entries by
 * name. ReportList elements are section rows and every other element is treated as a
 * ReportListData item; getItemViewType tells them apart, and onBindViewHolder sets the text,
 * background and indent to match. The constructor copies the given list into mFilterReportList,
 * which the filter always searches, while mReportList holds what is shown and is replaced when
 * results are published. Row taps pass the shown element to the abstract onReportClicked.
 */
package app.report.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.mobilityreport.ReportInterface;
import com.valmeza.android.storepulse.model.mobilityreport.ReportList;
import com.valmeza.android.storepulse.model.mobilityreport.ReportListData;

import java.util.ArrayList;
import java.util.List;

/**
 *  Report List adapter implemented with Recycler view and Filterable with FilterResults
 */
public abstract class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportViewHolder> implements Filterable {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The rows shown; starts as the caller's list and is replaced by each filter result.
     */
    private ArrayList<ReportInterface> mReportList;
    /**
     * Unfiltered copy taken in the constructor; filtering always starts from it, so clearing the
     * query restores every row.
     */
    private ArrayList<ReportInterface> mFilterReportList;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_ITEM = 0;



    public ReportListAdapter(Context context, ArrayList<ReportInterface> list) {
        mContext = context;
        mReportList = list;
        mFilterReportList = new ArrayList<>();
        mFilterReportList.addAll(list);
        mInflater = LayoutInflater.from(mContext);
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<ReportInterface> filteredList = new ArrayList<>();
                // An empty or null query returns the full copy itself rather than a new list.
                if(charSequence == null || charSequence.length() == 0) {
                    results.count = mFilterReportList.size();
                    results.values = mFilterReportList;
                } else {
                    for (ReportInterface reportInterface: mFilterReportList) {
                        // Section rows always pass, so headers stay even when none of their items
                        // match; items match when their name contains the query, ignoring case.
                        // For example "sal" keeps "Sales Summary" and every header, and drops
                        // "Inventory". Any element that is not a ReportList is cast to
                        // ReportListData here.
                        if (reportInterface instanceof ReportList || ((ReportListData)reportInterface).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(reportInterface);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs after performFiltering; the whole data set is notified because rows can be
                // added or removed anywhere in the list.
                mReportList  = (ArrayList<ReportInterface>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public int getItemCount() {
        return mReportList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mReportList.get(position) instanceof ReportList ? TYPE_SECTION : TYPE_ITEM;
    }



    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        int rowType = getItemViewType(position);
        ReportInterface rowData;
        int leftMargin;
        // Relies on the title sitting inside a RelativeLayout in report_list_item.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();

        switch (rowType) {
            case TYPE_SECTION:
                rowData = mReportList.get(position);
                String scopeName = ((ReportList) rowData).getScopeName();
                holder.title.setText(scopeName);
                holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                // Section titles are indented 10 and items 25, both raw pixels passed to
                // setMargins.
                leftMargin = 10;
                break;

            case TYPE_ITEM:
                rowData = mReportList.get(position);
                String name = ((ReportListData) rowData).getName();
                holder.title.setText(name);
                holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                leftMargin = 25;
                break;

            default:
                return;
        }
        layoutParams.setMargins(leftMargin,0,0,0);
        holder.title.setLayoutParams(layoutParams);

    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReportViewHolder reportViewHolder;
        switch (viewType) {
            case TYPE_ITEM:
                // Both view types inflate report_list_item; the difference between them is applied
                // in onBindViewHolder.
                reportViewHolder = new ReportViewHolder(mInflater.inflate(R.layout.report_list_item, parent, false));
                break;
            case TYPE_SECTION:
                reportViewHolder = new ReportViewHolder(mInflater.inflate(R.layout.report_list_item, parent, false));
                break;
            default:
                reportViewHolder = null;
        }
        return reportViewHolder;

    }

    class ReportViewHolder extends RecyclerView.ViewHolder{
        View container;
        TextView title;

        ReportViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            // The container is looked up by the container id from the Material Components
            // library's R class.
            container = itemView.findViewById(com.google.android.material.R.id.container);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Reads mReportList at tap time, so the element passed is the one shown
                        // after any filtering.
                        onReportClicked(mReportList.get(position));
                    }

                }
            });
        }
    }

    public abstract void onReportClicked(ReportInterface reportInterface);
}
