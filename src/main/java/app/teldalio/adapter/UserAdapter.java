/*
 * Lists users by user name in the shared menu-item row and gives the tapped user to a subclass
 * through the abstract hook. The list is kept by reference, so outside changes need an adapter
 * notification before they show.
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
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.User;

import java.util.ArrayList;

public abstract class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    ArrayList<User> users;
    Context context;

    public UserAdapter(Context context, ArrayList<User> users) {
       this.context = context;
       this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {

        int index = holder.getAdapterPosition();
        User user = users.get(index);
        // Only the user name is shown; other user fields do not appear in this list.
        holder.nameView.setText(user.getUserName());

    }

    public abstract void onUserSelected(User user);

    class UserViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public UserViewHolder(View view) {
            super(view);
            // The name goes in the shared layout's title view, and the expand toggle is hidden
            // with INVISIBLE so alignment is kept.
            nameView  = view.findViewById(R.id.tvTitle);
            view.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user is read from the list at the holder's current position when tapped,
                    // not captured at bind time.
                    onUserSelected(users.get(getAdapterPosition()));
                }
            });
        }

    }
}
