/*
 * Shows a priority icon in an ImageView, loading a server image through Glide when one is
 * configured and falling back to a bundled icon otherwise. The priority list is read once from
 * PreferenceStore when the single instance is built, and it is kept in a static field. reset drops
 * the instance, so the next getInstance reads the list again. Both load methods build the request
 * URL from AppUtils.getBaseUrl and the session auth token, and they use the bundled icon as the
 * Glide placeholder while the image loads.
 */
package app.home.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;

import app.prefs.PreferenceStore;

public class PriorityImageLoader
{
    private static PriorityImageLoader instance;
    /**
     * Not null once the constructor has run: a missing or empty stored list is replaced by an
     * empty list.
     */
    private static ArrayList<PriorityData> priorities;
    
    private PriorityImageLoader() {
        PriorityImageLoader.priorities = (ArrayList<PriorityData>)PreferenceStore.getInstance().get("14", new TypeToken<ArrayList<PriorityData>>() {}.getType());
        if (AppUtils.isNullOrEmptyList(PriorityImageLoader.priorities)) {
            PriorityImageLoader.priorities = new ArrayList<PriorityData>(0);
        }
    }
    
    public static PriorityImageLoader getInstance() {
        if (PriorityImageLoader.instance == null) {
            PriorityImageLoader.instance = new PriorityImageLoader();
        }
        return PriorityImageLoader.instance;
    }
    
    public static void reset() {
        PriorityImageLoader.instance = null;
    }
    
    public void loadPriorityImage(final ImageView imageView, int priority) {
        final Context context = imageView.getContext();
        PriorityData priorityData = new PriorityData();
        priorityData.setPriority(priority);
        // The lookup goes through contains and indexOf, so a match depends on how PriorityData
        // compares the priority set above. With no match, the priority is forced to 9 and no
        // server image is tried, so an unknown priority shows icon "9".
        if (PriorityImageLoader.priorities != null && PriorityImageLoader.priorities.contains(priorityData)) {
            priorityData = PriorityImageLoader.priorities.get(PriorityImageLoader.priorities.indexOf(priorityData));
        }
        else {
            priority = 9;
            priorityData = null;
        }
        String iconName;
        // Bundled icons cover 1 to 10. Anything outside that range, for example a stored priority
        // of 15 or 0, uses icon "10".
        if (priority >= 1 && priority <= 10) {
            iconName = String.valueOf(priority);
        }
        else {
            iconName = String.valueOf(10);
        }
        final Bitmap priorityIcon = AppUtils.loadPriorityIcon(context, iconName);
        // A server image is requested only for a matched entry whose image value starts with
        // "FILE". The URL carries the domain id, the fixed file source "PRIORITY" and the priority
        // as the file key.
        if (priorityData != null && !TextUtils.isEmpty(priorityData.getImage()) && priorityData.getImage().startsWith("FILE")) {
            final String imageUrl = String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", AppUtils.getBaseUrl(context), UserSession.getInstance().getDomainId(), "PRIORITY", String.valueOf(priority), UserSession.getInstance().getAuthToken());
            if (!TextUtils.isEmpty(imageUrl)) {
                com.bumptech.glide.Glide.with(context).load(imageUrl).apply(new com.bumptech.glide.request.RequestOptions().placeholder(new BitmapDrawable(context.getResources(), priorityIcon))).into(imageView);
                return;
            }
            imageView.setImageBitmap(priorityIcon);
        }
        else {
            imageView.setImageBitmap(priorityIcon);
        }
    }
    
    /**
     * imgPath must already be a formed query fragment. It is inserted verbatim between "?" and
     * "&authToken".
     */
    public void loadImageFromUrl(final ImageView imageView, final int priority, final String imgPath) {
        final Context context = imageView.getContext();
        // Uses the same 1 to 10 clamp as loadPriorityImage, but does no lookup in the stored list
        // and no forcing to 9.
        final Bitmap priorityIcon = AppUtils.loadPriorityIcon(context, (priority >= 1 && priority <= 10) ? String.valueOf(priority) : String.valueOf(10));
        // imgPath supplies the whole query before the auth token, so the domain and file
        // parameters must already be in it.
        final String imageUrl = String.format("%sappView/dvcImgProvider.jsp?%s&authToken=%s", AppUtils.getBaseUrl(context), imgPath, UserSession.getInstance().getAuthToken());
        if (!TextUtils.isEmpty(imageUrl)) {
            // Loads as a bitmap, unlike loadPriorityImage.
            com.bumptech.glide.Glide.with(context).asBitmap().load(imageUrl).apply(new com.bumptech.glide.request.RequestOptions().placeholder(new BitmapDrawable(context.getResources(), priorityIcon))).into(imageView);
            return;
        }
        imageView.setImageBitmap(priorityIcon);
    }
}
