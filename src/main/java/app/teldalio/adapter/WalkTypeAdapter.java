/*
 * Shows available walk types with a remote logo, name and description, ticking the one whose id
 * matches the id given at construction. Each logo is fetched with Glide from a URL built from the
 * app base URL and the current user session. A tap reports the walk type at the holder's position
 * to the abstract hook after a bounds check. Rows reuse the form list layout and hide the parts
 * this list does not use.
 */
package app.teldalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;

public abstract class WalkTypeAdapter extends RecyclerView.Adapter<WalkTypeAdapter.WalkTypeViewHolder> {

    private ArrayList<WalkType> walkTypes;
    private Context mContext;
    /**
     * Id of the walk type to tick. It must be non-null, since equals is called on it while
     * binding.
     */
    private String selectedTypeID;

    public WalkTypeAdapter(Context context, ArrayList<WalkType> walkTypes, String selectedTypeID) {
        this.walkTypes = walkTypes;
        this.mContext = context;
        this.selectedTypeID = selectedTypeID;
    }

    @Override
    public int getItemCount() {
        return walkTypes.size();
    }

    @Override
    public WalkTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalkTypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_form_list,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(WalkTypeViewHolder holder, int position) {

        int index = holder.getAdapterPosition();
        WalkType walkType = walkTypes.get(index);

        // The positional arguments fill base URL, domain id, the fixed file source "FORM-MODEL",
        // the type's image key and the session auth token, in that order; the base URL is placed
        // directly before the path, so it must end with a slash.
        String imageUrl = String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", AppUtils.getBaseUrl(mContext),
                UserSession.getInstance().getDomainId(), "FORM-MODEL", walkType.getImageKey(), UserSession.getInstance().getAuthToken());

        // Glide loads the image asynchronously into the recycled logo view, so a reused holder
        // gets the new request for its current row.
        Glide.with(mContext)
                .load(imageUrl)
                .into(holder.logoView);

        holder.nameView.setText(walkType.getModelName());
        holder.descriptionView.setText(walkType.getModelDesc());

        // For example, with selectedTypeID "M1", only the type whose model id is "M1" shows the
        // tick; others are GONE.
        boolean selected = selectedTypeID.equals(walkType.getModelId());
        holder.tickView.setVisibility(selected ? View.VISIBLE: View.GONE);

    }

    public abstract void onWalkSelected(WalkType walkType);

    class WalkTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView;
        TextView nameView;
        TextView descriptionView;
        ImageView tickView;

        public WalkTypeViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is ignored when the list is null or empty, or when the holder's
                    // position is not below the list size.
                    if (!AppUtils.isNullOrEmptyList(walkTypes) && walkTypes.size() > getAdapterPosition()) {
                        WalkType walkType = walkTypes.get(getAdapterPosition());
                        onWalkSelected(walkType);
                    }
                }
            });

            tickView = view.findViewById(R.id.tick);
            descriptionView = view.findViewById(R.id.tvModelDesc);
            nameView = view.findViewById(R.id.tvModelName);
            logoView = view.findViewById(R.id.ivLogo);

            // The form list layout also has time, status, unit and preview views, which are set to
            // GONE so walk type rows show only logo, name, description and tick.
            View v = view.findViewById(R.id.tvCreationTime);
            v.setVisibility(View.GONE);
            view.findViewById(R.id.tvStatus).setVisibility(View.GONE);
            view.findViewById(R.id.tvUnit).setVisibility(View.GONE);
            view.findViewById(R.id.preview_image).setVisibility(View.GONE);
        }
    }

}
