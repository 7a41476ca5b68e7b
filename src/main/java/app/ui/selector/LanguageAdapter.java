/*
 * Lists the user's languages in a RecyclerView. Each row shows the display text, a flag image
 * loaded with Glide into the row's expand-toggle ImageView, and a tick on the row whose alpha code
 * equals selectedLanguageID. A tap hands the tapped language to the abstract onUserLangSelected,
 * which a subclass implements; the adapter never changes its own selection.
 */
package app.ui.selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;

import java.util.ArrayList;

public abstract class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {


    private Context context;
    private ArrayList<RSPUserLanguage> userLangList;
    /**
     * Compared with each language's alpha code during binding; equals is called on this field, so
     * it must not be null.
     */
    private String selectedLanguageID;

    /**
     * Receives the language at the tapped row's current position.
     */
    public abstract void onUserLangSelected(RSPUserLanguage userLanguage);

    public LanguageAdapter(Context context, ArrayList<RSPUserLanguage> userLangList, String selectedLanguageID) {
        this.selectedLanguageID = selectedLanguageID;
        this.context = context;
        this.userLangList = userLangList;
    }

    @Override
    public int getItemCount() {
        return userLangList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final LanguageViewHolder holder, final int position) {
        RSPUserLanguage userLang = userLangList.get(position);
        holder.titleView.setText(userLang.getLangDisplayText());
        // The expand toggle view is reused to show the language's flag image
        holder.expandToggle.setVisibility(View.VISIBLE);
        // The cast requires the toggle's parent in item_form_menu to be a LinearLayout; the small
        // margins give the flag room inside the row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.expandToggle.getLayoutParams();
        layoutParams.setMargins(3,3,3,3);
        holder.expandToggle.setLayoutParams(layoutParams);
        // A recycled holder may still have a flag request from its previous row. Clearing it and
        // blanking the image keeps a late bitmap from that row from showing here.
        Glide.with(context).clear(holder.flagTarget);
        holder.expandToggle.setImageDrawable(null);
        // into returns the target, which is kept on the holder so the next bind of this holder can
        // clear it.
        holder.flagTarget = Glide.with(context).asBitmap().
                load(AuthGlideUrlFactory.buildGlideUrl(userLang.getImageUrl(), true))
                .into(new SimpleTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {

                    // A failed load only defers to the default handling, so the toggle stays blank
                    // after the reset above.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.expandToggle.setImageBitmap(resource);
                    }
                });

        // Exactly the rows whose alpha code equals selectedLanguageID show the tick; all others
        // set it to GONE, so recycled rows never keep a stale tick.
        if (selectedLanguageID.equals(userLang.getLangAlphaCode())) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false);
        return new LanguageViewHolder(view);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView tickView;
        ImageView expandToggle;
        SimpleTarget<Bitmap> flagTarget;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            tickView = itemView.findViewById(R.id.tick);
            expandToggle = itemView.findViewById(R.id.btn_expand_toggle);
            // Removing the tint lets the flag bitmap keep its own colours.
            ImageViewCompat.setImageTintList(expandToggle, null);
            // Starts invisible; onBindViewHolder makes it visible once the row is bound.
            itemView.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so the list entry
                    // matches where the row currently sits.
                    RSPUserLanguage userLanguage = userLangList.get(getAdapterPosition());
                    onUserLangSelected(userLanguage);
                }
            });


        }
    }

}
