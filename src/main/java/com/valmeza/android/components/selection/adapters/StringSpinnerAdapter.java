/*
 * Feeds a spinner from a list of strings, using the same row layout with black text for both the
 * closed spinner and its drop-down rows. getView and getDropDownView both go through bindView,
 * which reuses an existing row view when one is given. The list is kept by reference, not copied.
 */
package com.valmeza.android.components.selection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends BaseAdapter {

    private ArrayList<String> items;

    public StringSpinnerAdapter(ArrayList<String> items) {
        this.items = items;
    }

    /**
     * The text colour is set on every bind, so a recycled row always ends up black.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.spinner_dropdown_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.text1);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
        textView.setText(items.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView, parent);
    }


    @Override
    public String getItem(int position) {
        return items.get(position);
    }


    /**
     * Every item reports id 0, so callers must tell items apart by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
