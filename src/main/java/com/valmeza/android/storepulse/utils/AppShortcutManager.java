/*
 * Builds the app's launcher shortcuts from the signed-in user's permissions and publishes them
 * through the platform ShortcutManager. refreshShortcuts is the entry point. It checks app
 * persistence, the API level and the cached user data, then builds at most two shortcuts through
 * createShortcut and buildShortcut. It publishes them as the dynamic set, or disables every pinned
 * shortcut when they exceed the launcher's per-activity limit. Each shortcut opens the splash
 * activity with a permission key as an extra, and its numeric id serves both as the shortcut id
 * and as the selector for its tinted icon.
 */
package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.RSPSplashActivity;
import com.valmeza.android.mywork1611.R;

import app.login.AppConfigManager;
import app.permissions.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class AppShortcutManager {
    /**
     * Every method reads this context for resources, strings, system services and the shortcut
     * intents.
     */
    Context context;
    public AppShortcutManager(Context context){
            this.context = context;
    }

    /**
     * Maps a shortcut id to its icon: 1111 gives the incoming tab, 2222 messaging and 3333
     * calendar. Any other id falls back to the incoming icon.
     */
    private int getShortcutIconRes(int id){

        switch (id){
            case 1111:
                return R.drawable.tab_incoming_selected;
            case 2222:
                return R.drawable.tab_messaging_selected;
            case 3333:
                return R.drawable.tab_calendar_selected;
        }
        return R.drawable.tab_incoming_selected;
    }

    /**
     * Wraps one ACTION_VIEW intent aimed at the splash activity, with the permission key under the
     * extra "permKey", so launching the shortcut hands that key to the splash screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private ShortcutInfo createShortcut(String shortLabel, String longLabel,
                                        String permKey, int id , boolean isEnabled){
        Intent intent = new Intent(context, RSPSplashActivity.class);
        intent.putExtra("permKey", permKey);
        intent.setAction(Intent.ACTION_VIEW);
        return buildShortcut(shortLabel, longLabel, new Intent[] { intent }, id, isEnabled );
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private ShortcutInfo buildShortcut(String shortLabel, String longLabel, Intent[] intents, int id, boolean isEnabled){
        // Decodes the icon for this id. The steps below recolour it to the header colour before it
        // becomes the shortcut icon.
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), getShortcutIconRes(id));
        // Canvas can only draw into a mutable bitmap, so the decoded icon is copied as a mutable
        // ARGB_8888 bitmap first.
        Bitmap mutableBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.HEADER_COLOR), PorterDuff.Mode.SRC_IN);
        p.setColorFilter(filter);
        Canvas canvas = new Canvas(mutableBitmap);
        // Drawing the original through an SRC_IN colour filter keeps each pixel's alpha but
        // replaces its colour with HEADER_COLOR, so the icon's shape survives in the header
        // colour.
        canvas.drawBitmap(mBitmap, 0, 0, p);
        Icon icon = Icon.createWithBitmap(mutableBitmap);

        // The shortcut id is the numeric code as a string, for example 3333 becomes "3333".
        // Publishing again with the same id therefore replaces that shortcut rather than adding a
        // second one.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, String.valueOf(id))
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(icon)
                .setIntents(intents);
        // A disabled message is attached only for shortcuts built as disabled. refreshShortcuts
        // later uses the presence of this message to pick which ids to disable.
        if(!isEnabled){
            builder.setDisabledMessage(context.getString(R.string.SHORTCUT_DISABLE));
        }
        return builder.build();
    }

    /**
     * Collects the ids of all currently pinned shortcuts and disables them together with the
     * SHORTCUT_DISABLE text. It returns early when nothing is pinned.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void disableAllPinnedShortcuts() {
        ShortcutManager shortcutManager =
                context.getSystemService(ShortcutManager.class);
        if(shortcutManager !=null) {
            List<ShortcutInfo> shortcuts
                    = shortcutManager.getPinnedShortcuts();
            if(AppUtils.isNullOrEmptyList(shortcuts)){
                return;
            }
            ArrayList<String> ids = new ArrayList<>(0);
            for(ShortcutInfo shortcut : shortcuts){
                ids.add(shortcut.getId());
            }
            shortcutManager.disableShortcuts(ids, context.getString(R.string.SHORTCUT_DISABLE) );
        }

    }

    /**
     * Removes every dynamic shortcut. On devices below API 25, or when the service is unavailable,
     * it does nothing.
     */
    public void clearDynamicShortcuts() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager =
                    context.getSystemService(ShortcutManager.class);
            if(shortcutManager !=null) {
                shortcutManager.removeAllDynamicShortcuts();
            }
        }

    }

    public void refreshShortcuts(){
        // Shortcuts reopen the app on its kept session, so they are offered only with app persistence.
        if(!AppConfigManager.getInstance().isAppPersistenceEnabled()){
            return;
        }
        // The shortcut APIs exist only from API 25 (N_MR1), so older devices get no shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager =
                    context.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> shortcuts = new ArrayList<>(0);
            // Without cached user data no permissions can be checked, so no shortcuts are
            // published and the existing ones stay as they were.
            if(RSPUserData.getCachedUserData()==null){
                return;
            }
            // Incoming and calendar are exclusive: calendar is offered only when incoming is not
            // granted. The incoming shortcut takes its label from the permission's menu name,
            // while the other shortcuts use fixed string resources.
            if(PermissionManager.getInstance().isIncoming()) {
                RSPPermissions incomingPerm =PermissionManager.getInstance()
                        .getPermission(context.getString(R.string.mwconfig_PERM_INCOMING));
                shortcuts.add(createShortcut(incomingPerm.getMenuName(),
                        incomingPerm.getMenuName(), context.getString(R.string.mwconfig_PERM_INCOMING), 1111, true));
            }else if(PermissionManager.getInstance().isCalendar()) {
                shortcuts.add(createShortcut(context.getString(R.string.CALENDAR),
                        context.getString(R.string.CALENDAR),
                        RSPApplication.getContext().getString(R.string.mwconfig_PERM_CALENDAR), 3333, true));
            }

            // Messaging is checked on its own, so the list ends up with zero, one or two entries.
            if(PermissionManager.getInstance().isMessaging()) {
                shortcuts.add(createShortcut(context.getString(R.string.MESSAGING),
                        context.getString(R.string.MESSAGING),
                        context.getString(R.string.mwconfig_PERM_MESSAGING), 2222, true));
            }
            // An empty list leaves the published shortcuts untouched instead of clearing them.
            if(shortcutManager ==null || AppUtils.isNullOrEmptyList(shortcuts)){
                return;
            }
            int maxItems = shortcutManager.getMaxShortcutCountPerActivity();
            ArrayList<String> ids = new ArrayList<>(0);
            for(ShortcutInfo shortcut : shortcuts){

                // Only shortcuts that carry a disabled message are queued for disabling after
                // publication.
                if(!TextUtils.isEmpty(shortcut.getDisabledMessage())){
                    ids.add(shortcut.getId());
                }
            }
            // With a limit of, say, 4 and two shortcuts, the pair replaces the dynamic set. If the
            // limit is below the list size, no dynamic shortcuts are set and every pinned shortcut
            // is disabled instead.
            if(maxItems>=shortcuts.size()){
                shortcutManager.setDynamicShortcuts(shortcuts);
                if(!AppUtils.isNullOrEmptyList(ids)) {
                    shortcutManager.disableShortcuts(ids);
                }
            }else{
               disableAllPinnedShortcuts();
            }

        }

    }
}
