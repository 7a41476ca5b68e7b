package com.valmeza.android.utils.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, swipeable preview of picked or attached images (LocalMedia paths or URLs), opened
 * at the given position. createIntent and newIntent are the same call under the two names the
 * callers use: the images, the selected ones, the maximum count, the start position and two
 * display flags.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    private static final String EXTRA_PREVIEW_LIST = "previewList";
    private static final String EXTRA_SELECT_LIST = "previewSelectList";
    private static final String EXTRA_MAX_COUNT = "maxSelectNum";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_PREVIEW_ONLY = "previewOnly";
    private static final String EXTRA_EDITABLE = "editable";

    public static Intent createIntent(Activity activity, List<LocalMedia> previewList, List<LocalMedia> selectList,
                                      int maxSelectNum, int position, boolean previewOnly, boolean editable) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PREVIEW_LIST, new ArrayList<>(previewList));
        intent.putExtra(EXTRA_SELECT_LIST, new ArrayList<>(selectList));
        intent.putExtra(EXTRA_MAX_COUNT, maxSelectNum);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_PREVIEW_ONLY, previewOnly);
        intent.putExtra(EXTRA_EDITABLE, editable);
        return intent;
    }

    public static Intent newIntent(Activity activity, List<LocalMedia> previewList, List<LocalMedia> selectList,
                                   int maxSelectNum, int position, boolean previewOnly, boolean editable) {
        return createIntent(activity, previewList, selectList, maxSelectNum, position, previewOnly, editable);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<LocalMedia> images = (ArrayList<LocalMedia>) getIntent().getSerializableExtra(EXTRA_PREVIEW_LIST);
        if (images == null) {
            images = new ArrayList<>();
        }
        RecyclerView pager = new RecyclerView(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new PageAdapter(images));
        setContentView(pager);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (position >= 0 && position < images.size()) {
            pager.scrollToPosition(position);
        }
    }

    private static class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<LocalMedia> images;

        PageAdapter(List<LocalMedia> images) {
            this.images = images;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Glide.with(holder.itemView).load(images.get(position).getPath()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
