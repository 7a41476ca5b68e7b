/*
 * Lists SubmitError entries as numbered text rows with a divider between them;
 * ValidationListAdapter builds one of these for each validation group's nested list.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.questions.SubmitError;

import java.util.ArrayList;

public class SubmitErrorAdapter extends RecyclerView.Adapter<SubmitErrorAdapter.ViewHolder> {
    Context context;
    ArrayList<SubmitError> submitErrors;

    public SubmitErrorAdapter(Context context, ArrayList<SubmitError> submitErrors){
        this.context=context;
        this.submitErrors=submitErrors;
    }

    @Override
    public int getItemCount() {
        return submitErrors.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pos=holder.getAdapterPosition();
        SubmitError error=submitErrors.get(pos);
        // Row text joins the sequence number and the name, e.g. sequence 3 and name "Store name"
        // give "3. Store name".
        holder.tvText.setText(String.format("%s. %s", error.getSequenceNo(), error.getName()));

        // Visibility is set in both branches because holders are recycled; only the final row
        // drops its separator, so a list of one shows no separator.
        int lastPosition=getItemCount()-1;
        if(pos==lastPosition){
            holder.vSeparator.setVisibility(View.GONE);
        }else{
            holder.vSeparator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.error_subitem, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvText;
        View vSeparator;

        public ViewHolder(View itemView) {
            super(itemView);
            tvText=itemView.findViewById(R.id.text);
            vSeparator=itemView.findViewById(R.id.vSeparator);
        }
    }
}
