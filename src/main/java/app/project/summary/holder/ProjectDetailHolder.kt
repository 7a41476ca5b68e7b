/*
 * Fills one project summary row from a ProjectSummaryItem: the type and priority icons load
 * through Glide, a profile line is picked from fallbacks, and a circular progress gauge is driven
 * by the graph entries. All the detail fields are joined into one multi-line text block. The
 * favourite icon reflects the summary data and passes taps to the item's listener. Every view is
 * set again on each bind, in both branches of each check, because the holder is reused for other
 * rows.
 */
package app.project.summary.holder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import account.settings.store.AccountConfig
import app.summary.item.ProjectSummaryItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPCircularProgress

class ProjectDetailHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val pulseImage = itemView.findViewById<View>(R.id.pulse_image_iv) as ImageView
    private val priorityImage = itemView.findViewById<View>(R.id.pulse_priority_iv) as ImageView
    private val favoriteIcon = itemView.findViewById<View>(R.id.fav_iv) as ImageView
    private val titleText = itemView.findViewById<View>(R.id.pulse_title_tv) as TextView
    private val profileText = itemView.findViewById<View>(R.id.pulse_profile_tv) as TextView
    private val sponsorText = itemView.findViewById<View>(R.id.sponsor_tv) as TextView
    private val progressValueText = itemView.findViewById<View>(R.id.progressValue) as TextView
    private val progressLayout = itemView.findViewById<View>(R.id.progressLL) as RelativeLayout
    private val progressBar = itemView.findViewById<View>(R.id.progressBar) as RSPCircularProgress
    /**
     * Nullable, so the string lookups below use safe calls. A null context would put "null" into
     * the formatted text.
     */
    private val context: Context? = itemView.context

    override fun bind(o: Any?) {
        val item = o as ProjectSummaryItem
        val detail = item.projectDetail
        val graphDataList = item.graphData
        val sd = item.summaryData
        val id = item.initId
        val listener = item.onFavoriteClickListener
        // Reads the configured base URL. Only the part before its first slash is kept below to
        // build the icon address.
        val url = AccountConfig(context).getUrlWithSlash(768, false)
        // The project type icon path is appended to the leading part of the configured URL
        val index = url.indexOf("/")
        // For example, a value of the form a/b/ gives "a", and the project type icon path is
        // appended to that.
        val urlHost = url.substring(0, index)

        Glide.with(itemView.context).load(urlHost + detail.projectTypeIcon)
                .apply(RequestOptions().placeholder(R.drawable.default_project_type)).into(pulseImage)
        Glide.with(itemView.context).load(detail.priorityIconColor).apply(RequestOptions().placeholder(R.drawable.priority_icon)).into(priorityImage)
        titleText.text = detail.projectTitle
        // Reset to visible first, since a reused holder may have hidden this view for an earlier
        // row.
        profileText.visibility = View.VISIBLE
        // The order of choice is "profile : dept" when both are present and dept is not "N/A",
        // then the assigned user. When the assigned user is empty or "-1", the line is hidden.
        if (!TextUtils.isEmpty(detail.projectProfile) && !TextUtils.isEmpty(detail.projectDept)) {
            if (detail.projectDept != "N/A") {
                profileText.visibility = View.VISIBLE
                profileText.text = String.format("%s : %s", detail.projectProfile, detail.projectDept)
            } else {
                if (TextUtils.isEmpty(detail.projAssgnUser) || detail.projAssgnUser == "-1") {
                    profileText.visibility = View.GONE
                } else
                    profileText.text = detail.projAssgnUser
            }
        } else {
            if (TextUtils.isEmpty(detail.projAssgnUser) || detail.projAssgnUser == "-1") {
                profileText.visibility = View.GONE
            } else
                profileText.text = detail.projAssgnUser
        }

        // The gauge is shown only when graph data exists and none of the prelaunch, store-level or
        // non-store flags is set. Otherwise the single check at the end hides it.
        var isGraphShown = true
        if (!AppUtils.isNullOrEmptyList(graphDataList)) {
            // Each of these flags is force-unwrapped, so summary data and its flags must be
            // non-null whenever graph data is present.
            if (sd!!.preLaunch!!) {
                isGraphShown = false
            } else if (sd.storeLevelUnit!!) {
                isGraphShown = false
            } else if (sd.nonStoreProject!!) {
                isGraphShown = false
            } else {
                progressLayout.visibility = View.VISIBLE
                // Entry 0 supplies the percentage and the foreground colour. Entry 1, when there
                // is one, supplies the background colour.
                progressValueText.text = graphDataList?.get(0)?.value!!.toString() + '%'
                progressBar.progress = graphDataList[0].value

                if (!TextUtils.isEmpty(graphDataList[0].color)) {
                    // Only non-empty colours are parsed. The colour text must be in a format
                    // Color.parseColor accepts.
                    progressBar.setColor(Color.parseColor(graphDataList[0].color!!))
                }
                if (graphDataList.size > 1 && !TextUtils.isEmpty(graphDataList[1].color)) {
                    progressBar.setBackgroundColor(Color.parseColor(graphDataList[1].color))
                }
            }
        } else {
            isGraphShown = false
        }
        if (!isGraphShown) {
            progressLayout.visibility = View.GONE
        }

        // Collects every detail as "label : value" lines into one text for the sponsor view.
        val builder = StringBuilder()
        // The sponsor line ends with its own newline. This lets the start-date line below begin
        // without one.
        if ("S" != detail.isStoreUnit && !TextUtils.isEmpty(detail.businessSponsor)) {
            builder.append(String.format("%s : %s", context?.getString(R.string.BUSINESS_SPONSOR), detail.businessSponsor))
            builder.append("\n")
        }
        // Updated-by and the optional timestamp appear only for store-level or exc-level users.
        if (sd?.storeLevelUnit!! || sd.excLvlUser!!) {
            if (!TextUtils.isEmpty(detail.lastUpdatedBy)) {
                builder.append(String.format("%s : %s", context?.getString(R.string.UPDATED_BY), detail.lastUpdatedBy))
                if (!TextUtils.isEmpty(detail.lastUpdatedAt)) {
                    builder.append(" - ")
                    builder.append(detail.lastUpdatedAt)
                }
                builder.append("\n")
            }
        }
        if (!TextUtils.isEmpty(detail.projStartDate)) {
            builder.append(context?.getString(R.string.PROJECT_SUMMARY_START_DATE))
            builder.append(" : ")
            builder.append(detail.projStartDate)
        }
        // Each line from here on starts with a newline instead of ending with one, so the text
        // never ends with a trailing break.
        if (!TextUtils.isEmpty(detail.projEndDate)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.PROJECT_SUMMARY_END_DATE))
            builder.append(" : ")
            builder.append(detail.projEndDate)
        }
        if (!TextUtils.isEmpty(detail.projectLength)) {
            builder.append("\n")
            builder.append(String.format("%s : %s %s", itemView.context?.getString(R.string.PROJECT_LENGTH), detail.projectLength, itemView.context.getString(R.string.DAYS)))
        }
        if (!TextUtils.isEmpty(detail.projectStatus)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.STATUS))
            builder.append(" : ")
            builder.append(detail.projectStatus)
        }
        if (!TextUtils.isEmpty(detail.projectOriginator)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.CREATED_BY))
            builder.append(" : ")
            builder.append(detail.projectOriginator)
        }
        if (!TextUtils.isEmpty(detail.requestorDept)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.DEPT_NAME))
            builder.append(" : ")
            builder.append(detail.requestorDept)
        }
        if (!TextUtils.isEmpty(detail.projectEffort)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.EFFORT))
            builder.append(" : ")
            builder.append(detail.projectEffort)
        }
        // Like the sponsor line, the launch date is left out when the project is marked as a store
        // unit ("S").
        if ("S" != detail.isStoreUnit && !TextUtils.isEmpty(detail.projectLaunchDate)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.LAUNCH_DATE))
            builder.append(" : ")
            builder.append(detail.projectLaunchDate)
        }
        if (!TextUtils.isEmpty(detail.projIdentifier)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.PROJECT_IDENTIFIER))
            builder.append(" : ")
            builder.append(detail.projIdentifier)
        }
        if (!TextUtils.isEmpty(detail.projectTags)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.PROJECT_TAGS))
            builder.append(" : ")
            builder.append(detail.projectTags)
        }
        sponsorText.text = builder.toString()

        // Re-enabled on every bind, undoing the disable done by an earlier tap on this reused
        // view.
        favoriteIcon.isEnabled = true
        // "F" marks a favourite and gets the filled icon tinted with the accent colour. Any other
        // value gets the outline icon with the tint cleared.
        if ("F" == sd.favouriteProject) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_checked)
            ImageViewCompat.setImageTintList(favoriteIcon, context?.let { ColorStateList.valueOf(ContextCompat.getColor(it, R.color.colorAccent)) })
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_unchecked)
            ImageViewCompat.setImageTintList(favoriteIcon, null)
        }
        favoriteIcon.setOnClickListener {
            // Disabled before calling the listener, so repeated taps are ignored until the row is
            // bound again.
            favoriteIcon.isEnabled = false
            listener.onFavoriteAction()
        }
    }

    /**
     * Implemented by the item's owner to handle a tap on the favourite icon of a row.
     */
    interface FavoriteActionListener {
        fun onFavoriteAction()
    }
}
