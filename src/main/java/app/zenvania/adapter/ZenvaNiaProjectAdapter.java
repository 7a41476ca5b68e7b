/*
 * Shows a swipeable list of project cards with title, assignee, date range, status, effort, flags,
 * three remote images and a progress ring. Binding reads the project at the holder's adapter
 * position, sets text and visibility, and then, for each image, clears the earlier Glide request
 * kept on the holder before it starts a new one, so a recycled row never receives a bitmap meant
 * for an earlier project. The favorite listener has to be set before the holders are created. Taps
 * on the favorite button close the swipe menu and go to the favorite listener, and any other tap
 * on the row goes to the project click listener.
 */
package app.zenvania.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import account.settings.store.AccountConfig;
import app.selection.OnProjectClickListener;
import app.selection.OnProjectFlagListener;
import app.util.AndroidUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.utils.views.RSPCircularProgress;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.autosize.RSPAutoSizeText;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZenvaNiaProjectAdapter extends RecyclerView.Adapter<ZenvaNiaProjectAdapter.ProjectViewHolder> {

    private Context context;
    /**
     * Backing list: setProjects swaps a null argument for an empty list, and getItemCount treats
     * null as empty.
     */
    private List<ZenvaNiaProject> projects;
    private OnProjectClickListener projectClickListener;
    private OnProjectFlagListener favoriteListener;

    public ZenvaNiaProjectAdapter(Context context, List<ZenvaNiaProject> allProjects) {
        this.projects = allProjects;
        this.context = context;
    }

    /**
     * @param projectId
     * finds the project with that particular id, or the first project if none matches
     */
    public ZenvaNiaProject findProject(String projectId) {
        // Compares ids with getProjectId().equals, so a project whose id is null throws; with an
        // empty list the fallback at the end throws IndexOutOfBoundsException.
        for (ZenvaNiaProject project : projects) {
            if (project.getProjectId().equals(projectId))
                return project;
        }
        return projects.get(0);
    }

    public void setProjectClickListener(OnProjectClickListener l) {
        projectClickListener = l;
    }

    public void setFavoriteListener(OnProjectFlagListener l) {
        favoriteListener = l;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the project's hashCode, so projects with equal hash codes share one id.
        return projects.get(position).hashCode();
    }



    @Override
    public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
        // Picks the project by the holder's current adapter position instead of the position
        // argument.
        int holderPos = holder.getAdapterPosition();
        ZenvaNiaProject project = projects.get(holderPos);
        holder.titleText.setText(project.getTitle());
        holder.assigneeText.setText(project.getAssignedTo());
        // Joins the dates as "start to end" through %s, so a missing date prints as null; start S
        // with no end gives "S to null".
        final String dateRange = String.format("%s to %s", project.getStartDate(), project.getEndDate());
        holder.dateText.setText(dateRange);
        holder.statusText.setText(project.getStatus());

        // Unread projects get a bold title; the else branch sets it back to normal because holders
        // are reused for other projects.
        if (project.isUnread()) {
            holder.titleText.setTypeface(null, Typeface.BOLD);
        } else
            holder.titleText.setTypeface(null, Typeface.NORMAL);

        // A missing effort makes the view INVISIBLE, not GONE, so it keeps its space in the row.
        if (!TextUtils.isEmpty(project.getEffort())) {
            holder.effortText.setVisibility(View.VISIBLE);
            holder.effortText.setText(project.getEffort());
        } else {
            holder.effortText.setVisibility(View.INVISIBLE);
        }

        if (project.isMaster()) {
            holder.masterIcon.setVisibility(View.VISIBLE);
        } else
            holder.masterIcon.setVisibility(View.GONE);

        // Swiping and the favorite toggle are switched on again on every bind.
        holder.swipeLayout.setSwipeEnable(true);

        holder.favoriteToggle.setEnabled(true);

        // A flag of "F" in any case marks a favorite: the toggle shows the checked icon and the
        // swipe-menu favorite button is tinted with the header colour. Any other value, including
        // null, hides the toggle and tints the button dark gray.
        if ("F".equalsIgnoreCase(project.getFavoriteFlag())) {
            holder.favoriteToggle.setVisibility(View.VISIBLE);
            holder.favoriteToggle.setImageResource(R.drawable.ic_favorite_checked);
            ImageViewCompat.setImageTintList(holder.favoriteButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.HEADER_COLOR)));

        } else {
            holder.favoriteToggle.setVisibility(View.INVISIBLE);
            ImageViewCompat.setImageTintList(holder.favoriteButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.dark_gray)));
        }

        if (project.hasAttachments())
            holder.attachmentIcon.setVisibility(View.VISIBLE);
        else
            holder.attachmentIcon.setVisibility(View.INVISIBLE);

        // The thumbnail URL is the string AccountConfig returns for id 768, joined with the
        // project's image path.
        String thumbnail = new AccountConfig(context).getUrlWithSlashById(768) + project.getImagePath();

        // Download and display the project image, falling back to the default one
        if (holder.thumbnailTarget != null) {
            // Clearing the earlier target cancels its pending load, so its callback cannot write
            // into this reused holder.
            Glide.with(context).clear(holder.thumbnailTarget);
        }
        // The image is blanked before loading, so that onLoadFailed finds no drawable and puts the
        // default project image in its place.
        holder.thumbnail.setImageDrawable(null);
        holder.thumbnailTarget = Glide.with(context)
                .asBitmap()
                .load(AuthGlideUrlFactory.buildGlideUrl(thumbnail, true))
                .into(new SimpleTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (holder.thumbnail.getDrawable() == null) {
                            holder.thumbnail.setImageResource(R.drawable.default_project_type);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.thumbnail.setImageBitmap(resource);
                    }
                });

        // The status icon uses the same base string with the project's status icon path; a failed
        // load removes the icon with GONE, and a loaded bitmap shows it again.
        String status = new AccountConfig(context).getUrlWithSlashById(768) + project.getStatusIconPath();
        //Here we have to download the status icon and display it
        if (holder.statusTarget != null) {
            Glide.with(context).clear(holder.statusTarget);
        }
        holder.statusTarget = Glide.with(context)
                .asBitmap()
                .load(AuthGlideUrlFactory.buildGlideUrl(status, true))
                .into(new SimpleTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        holder.statusIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageBitmap(resource);
                    }
                });

        // The priority URL is used as the project returns it, with no base prefix, and a failed
        // load leaves the icon blank.
        String priority = project.getPriorityIconUrl();
        // Download and display the priority icon
        if (holder.priorityTarget != null) {
            Glide.with(context).clear(holder.priorityTarget);
        }
        holder.priorityTarget = Glide.with(context)
                .asBitmap()
                .load(AuthGlideUrlFactory.buildGlideUrl(priority, true))
                .into(new SimpleTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        holder.priorityIcon.setImageDrawable(null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.priorityIcon.setImageBitmap(resource);
                    }
                });

        // Reads at most the first two graph entries: the first gives the progress value, the ring
        // colour and the percentage text, and the second gives only the bar's background colour.
        // For example, progress 45 shows the text "45%". Colour strings go through
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        if (!project.getGraphs().isEmpty()) {
            if (project.getGraphs().get(0) != null) {
                holder.progressBar.setProgress(project.getGraphs().get(0).getProgress());
                if (project.getGraphs().get(0).getColor() != null)
                    holder.progressBar.setColor(Color.parseColor(project.getGraphs().get(0).getColor()));
                // %d%% prints the number and then a literal percent sign, using the default
                // locale.
                holder.progressText.setText(String.format(Locale.getDefault(), "%d%%", project.getGraphs().get(0).getProgress()));
            }

            if (project.getGraphs().size() > 1 && project.getGraphs().get(1).getColor() != null)
                holder.progressBar.setBackgroundColor(Color.parseColor(project.getGraphs().get(1).getColor()));

        }
    }

    public void setProjects(List<ZenvaNiaProject> projects) {
        // A null argument becomes an empty list; nothing is notified here, so the rows redraw only
        // after refresh.
        this.projects = projects == null ? new ArrayList<>() : projects;
    }

    public List<ZenvaNiaProject> getProjects() {
        return projects;
    }

    /**
     * Redraws every row through notifyDataSetChanged.
     */
    public void refresh(String workStatus) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return projects != null ? projects.size() : 0;
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent view's context.
        return new ProjectViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_store_work_project_swiper, viewGroup, false));
    }

    /**
     * Holds the row's views and its three Glide targets, so the next bind of this holder can
     * cancel their loads.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SwipeHorizontalMenuLayout swipeLayout;
        final RSPImageView thumbnail;
        final RSPAutoSizeText effortText;
        final RSPImageView attachmentIcon;
        final RSPImageView priorityIcon;
        final RSPImageView favoriteToggle;
        final RSPTextView titleText;
        final RSPTextView dateText;
        final RSPTextView assigneeText;
        final RSPImageView statusIcon;
        final RSPAutoSizeText statusText;
        final RSPTextView progressText;
        final RSPCircularProgress progressBar;
        final RSPImageView masterIcon;
        final RSPImageView favoriteButton;
        SimpleTarget<Bitmap> thumbnailTarget;
        SimpleTarget<Bitmap> statusTarget;
        SimpleTarget<Bitmap> priorityTarget;

        ProjectViewHolder(View v) {
            super(v);
            // The root of the inflated row is the swipe layout itself, so it is cast directly.
            swipeLayout = (SwipeHorizontalMenuLayout) v;
            LinearLayout mainProjectRow = AndroidUtils.findView(v, R.id.sw_ProjectRow);
            thumbnail = AndroidUtils.findView(v, R.id.sw_image_iv);
            effortText = AndroidUtils.findView(v, R.id.sw_effort_text);
            attachmentIcon = AndroidUtils.findView(v, R.id.sw_attachment_iv);
            final RSPImageView hasNotesIcon = AndroidUtils.findView(v, R.id.sw_has_notes);
            priorityIcon = AndroidUtils.findView(v, R.id.sw_priority_tv);
            favoriteToggle = AndroidUtils.findView(v, R.id.sw_imageFavToggle);
            titleText = AndroidUtils.findView(v, R.id.sw_title_tv);
            dateText = AndroidUtils.findView(v, R.id.sw_date_tv);
            assigneeText = AndroidUtils.findView(v, R.id.sw_assign_to_tv);
            statusIcon = AndroidUtils.findView(v, R.id.sw_status_iv);
            statusText = AndroidUtils.findView(v, R.id.sw_status_text);
            progressText = AndroidUtils.findView(v, R.id.sw_progressValue);
            progressBar = AndroidUtils.findView(v, R.id.sw_progressBar);
            final RSPImageView repeatingProject = AndroidUtils.findView(v, R.id.sw_repeating);
            masterIcon = AndroidUtils.findView(v, R.id.sw_master);
            favoriteButton = AndroidUtils.findView(v, R.id.btn_sw_MarkFavorite);



            // The favorite button gets this click handler only when a favorite listener already
            // exists at holder creation; a listener set later never reaches holders already made.
            if (favoriteListener != null) {
                favoriteButton.setOnClickListener(this);
            }
            // Every other tap on the row also goes to onClick.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int holderPosition = getAdapterPosition();
            // Taps are ignored while the holder has no adapter position, for example after its
            // item has been removed.
            if (holderPosition == RecyclerView.NO_POSITION) return;
            ZenvaNiaProject selectedProject = projects.get(holderPosition);
            // The favorite button is told apart by its view id, and every other click source
            // counts as a row click.
            if (v.getId() == R.id.btn_sw_MarkFavorite) {
                // The swipe menu is closed before the favorite tap is reported.
                swipeLayout.smoothCloseMenu();
                if (favoriteListener != null) {
                    favoriteListener.onProjectFlagClick(holderPosition, selectedProject);
                }
            } else
                projectClickListener.onProjectClick(holderPosition, selectedProject);
        }
    }
}
