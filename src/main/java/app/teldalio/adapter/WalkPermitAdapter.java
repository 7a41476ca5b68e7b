/*
 * Shows walk permits by their profile department in the shared menu-item row and reports the
 * tapped permit to a subclass through the abstract hook. Binding and clicks both index the list by
 * the holder's adapter position, so the list must stay in step with the adapter's notifications.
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
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit;

import java.util.ArrayList;

public abstract class WalkPermitAdapter extends RecyclerView.Adapter<WalkPermitAdapter.WalkPermitViewHolder> {

    ArrayList<WalkPermit> walkPermits;
    Context context;

    public WalkPermitAdapter(Context context, ArrayList<WalkPermit> walkPermits) {
        this.context = context;
        this.walkPermits = walkPermits;
    }

    @Override
    public int getItemCount() {
        return walkPermits.size();
    }

    @NonNull
    @Override
    public WalkPermitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WalkPermitViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WalkPermitViewHolder holder, int position) {

        int index = holder.getAdapterPosition();
        WalkPermit permit = walkPermits.get(index);
        // The title shows the permit's profile department, so two permits with the same department
        // appear identical.
        holder.profileView.setText(permit.getProfileDept());

    }

 
    public abstract void onWalkPermitSelected(WalkPermit permit);

    class WalkPermitViewHolder extends RecyclerView.ViewHolder {

        TextView profileView;

        public WalkPermitViewHolder(View view) {
            super(view);
            
            profileView = view.findViewById(R.id.tvTitle);
            // The shared layout's expand toggle is unused; INVISIBLE hides it while keeping the
            // title aligned.
            view.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The permit is looked up again when tapped, so a recycled holder reports the
                    // permit it now shows.
                    onWalkPermitSelected(walkPermits.get(getAdapterPosition()));
                }
            });
          
        }

    }

}
