/*
 * Shows a list of strings in a RecyclerView, one text row per item. Each row inflates the simple
 * text layout and binds its string to the label view. The adapter keeps the caller's list itself,
 * so changes made to that list show up when the RecyclerView next binds.
 */
package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;

public class FeedTextAdapter extends RecyclerView.Adapter<FeedTextAdapter.TextViewHolder> {

    ArrayList<String> items;

    public FeedTextAdapter(Context mContext, ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TextViewHolder myViewHolder, int position) {
        // The string is taken at the holder's adapter position, not at the position parameter.
        int pos = myViewHolder.getAdapterPosition();
        final String item = items.get(pos);
        myViewHolder.label.setText(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView itself.
        View myView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_text_view, viewGroup, false);
        return new TextViewHolder(myView);
    }

    class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvLabel);

        }
    }
}
