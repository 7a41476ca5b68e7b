package com.valmeza.android.utils.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Table whose header row stays on top while the body scrolls vertically, and whose first column
 * stays on the left while the body scrolls horizontally. The cells come from a
 * TableFixHeadersAdapter.
 */
public class TableFixHeaders extends LinearLayout {

    private TableFixHeadersAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableFixHeadersAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TableFixHeadersAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        build();
    }

    private View cell(int row, int column, LinearLayout parent) {
        View view = adapter.getView(row, column, null, parent);
        parent.addView(view, new LinearLayout.LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
        return view;
    }

    private void build() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();

        // Header: the fixed corner cell, then the header cells, which scroll with the body.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        LinearLayout corner = new LinearLayout(context);
        cell(-1, -1, corner);
        header.addView(corner);
        final HorizontalScrollView[] cellScrollRef = new HorizontalScrollView[1];
        final HorizontalScrollView headerScroll = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (cellScrollRef[0] != null) {
                    cellScrollRef[0].scrollTo(l, 0);
                }
            }
        };
        headerScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout headerCells = new LinearLayout(context);
        headerCells.setOrientation(HORIZONTAL);
        for (int c = 0; c < columns; c++) {
            cell(-1, c, headerCells);
        }
        headerScroll.addView(headerCells);
        header.addView(headerScroll, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header);

        // Body: first column and the cells scroll together vertically; only the cells scroll
        // horizontally, and the header row follows them.
        ScrollView bodyScroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        LinearLayout firstColumn = new LinearLayout(context);
        firstColumn.setOrientation(VERTICAL);
        final HorizontalScrollView cellScroll = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                headerScroll.scrollTo(l, 0);
            }
        };
        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(VERTICAL);
        for (int r = 0; r < rows; r++) {
            cell(r, -1, firstColumn);
            LinearLayout rowCells = new LinearLayout(context);
            rowCells.setOrientation(HORIZONTAL);
            for (int c = 0; c < columns; c++) {
                cell(r, c, rowCells);
            }
            cells.addView(rowCells);
        }
        cellScroll.addView(cells);
        cellScrollRef[0] = cellScroll;
        body.addView(firstColumn);
        body.addView(cellScroll, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bodyScroll.addView(body, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bodyScroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }
}
