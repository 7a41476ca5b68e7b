/*
 * Lists validation groups, each a colored heading over a nested list of its SubmitError entries
 * drawn by SubmitErrorAdapter. Each bind creates a new nested adapter for the row's question list.
 * The nested RecyclerView gets its LinearLayoutManager once, when the holder is created.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.questions.SubmitError;
import com.valmeza.android.teldalio.responder.questions.ValidationData;

import java.util.ArrayList;

public class ValidationListAdapter extends RecyclerView.Adapter<ValidationListAdapter.ViewHolder> {

    Context context;
    ArrayList<ValidationData> validationList;

    public ValidationListAdapter(Context context, ArrayList<ValidationData> validationList){
        this.context=context;
        this.validationList=validationList;
    }

    @Override
    public int getItemCount() {
        return validationList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pos=holder.getAdapterPosition();

        ValidationData data=validationList.get(pos);
        holder.tvText.setText(data.getName());

        ArrayList<SubmitError> list=data.getQuestionList();

        // Only the first group's heading is red; both colors are set because holders are recycled.
        if(pos==0){
            holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.red));
        }else{
            holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // Rows whose question list is null or empty have their nested adapter cleared in this bind.
        if(!AppUtils.isNullOrEmptyList(list)) {
            // A fresh adapter on each bind means the nested list always shows the bound group's
            // entries, never those of the row this holder showed before.
            SubmitErrorAdapter adapter = new SubmitErrorAdapter(context, list);
            holder.errorList.setAdapter(adapter);
        } else {
            holder.errorList.setAdapter(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.error_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvText;
        RecyclerView errorList;

        public ViewHolder(View itemView) {
            super(itemView);
            tvText=itemView.findViewById(R.id.text);
            errorList=itemView.findViewById(R.id.errorList);
            // Set once per holder so the nested list can lay out rows whenever onBindViewHolder
            // sets its adapter.
            errorList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
