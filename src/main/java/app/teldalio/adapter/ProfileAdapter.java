/*
 * Shows profile departments by profile name and reports the tapped one to a subclass through the
 * abstract hook. Each row uses the shared menu-item layout with its expand toggle hidden. Binding
 * and clicks both look up the list at the holder's adapter position.
 */
package app.teldalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;

import java.util.ArrayList;

public abstract class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {

    ArrayList<ProfileDept> profiles;
    Context context;

    public ProfileAdapter(Context context, ArrayList<ProfileDept> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @NonNull
    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProfileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileViewHolder holder, int position) {
        // The holder's adapter position is used as the index, matching the lookup the click
        // handler makes.
        int index = holder.getAdapterPosition();
        ProfileDept dept = profiles.get(index);
        holder.titleView.setText(dept.getProfileName());
    }

    public abstract void onProfileSelected(ProfileDept profileDept);

    class ProfileViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public ProfileViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            // The toggle belongs to the shared layout and has no use here; INVISIBLE keeps its
            // space so titles line up.
            view.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile is fetched at click time, so a recycled holder reports the entry
                    // it currently shows.
                    onProfileSelected(profiles.get(getAdapterPosition()));
                }
            });
        }

    }

}
