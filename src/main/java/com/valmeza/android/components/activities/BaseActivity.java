/*
 * Shared base for the app's screens, handling toolbar setup, titles, the soft keyboard, the
 * window's secure flag and logout dispatch. onCreate sets or clears FLAG_SECURE from a stored
 * preference. onResume walks the content view tree with setupUI, so touching any non-EditText view
 * hides the keyboard and may post a BadgeEvent. It also restarts refresh jobs when the stored sync
 * time is over 30 minutes old and runs a logout that was flagged earlier. Logout goes through
 * doLogout, which broadcasts to UtilsLogoutReceiver and can invalidate the stored token first. The
 * toolbar helpers look views up by id in the current layout, so they find nothing before the
 * content view is set.
 */
package com.valmeza.android.components.activities;

import account.session.AppPreferencesManager;
import account.session.JwtTokenValidator;
import app.context.broadcast.ContextBroadcaster;
import app.feed.model.BadgeEvent;
import app.log.Logger;
import com.valmeza.android.storepulse.jobqueue.jobs.RefreshJobs;
import lib.mobile.app.common.dialog.DialogHelper;
import app.prefs.PreferenceStore;
import app.session.SessionEventHandler;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver;
import com.valmeza.android.components.application.MWContext;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BaseAppActivity;
import com.valmeza.android.utils.models.BundleHolder;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("Registered")
public class BaseActivity extends BaseAppActivity {
    private static final String TAG = "BaseActivity";
    @Nullable
    public TextView mTitleView;
    /**
     * Static, so one receiver object is shared by every BaseActivity instance. It is created on
     * the first ericaListener call and reused after that.
     */
    private static BroadcastReceiver mReceiver;
    private static final String MWCONFIG = "mwconfig_";

    /**
     * Returns false only for CustomNotesActivity, so setupUI attaches no keyboard-hiding touch
     * listeners on that screen.
     */
    private boolean canSetKeyboardHide() {
        boolean canHide = !(this instanceof CustomNotesActivity);
        return canHide;
    }

    /**
     * Builds the shared receiver only when the static field is still null, then registers it on
     * this activity for the filter's action.
     */
    private void ericaListener() {
        IntentFilter intentFilter = new IntentFilter("com.zebra.erica.RESULTS_AVAILABLE");
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle msg = intent.getExtras();
                    Logger.INSTANCE.debug(TAG, "########## Erica onReceive ");
                    if (msg != null) {
                        JSONObject msgObject = new JSONObject();
                        String message = "";
                        StringBuilder messageBuilder = new StringBuilder();
                        // Concatenates every extra's value, each followed by the separator, into
                        // the toast text. The order follows the Bundle's keySet.
                        for (String sue : msg.keySet()) {
                            messageBuilder.append(msg.get(sue));
                            messageBuilder.append("/n");
                        }
                        message = messageBuilder.toString();
                        Logger.INSTANCE.debug(TAG, "*********** Erica message : " + message);
                        AppUtils.showToastMessage(context, message);
                        // Copies each non-null extra into msgObject as a string. A failing put is
                        // logged and the loop goes on with the next key.
                        for (String key : msg.keySet()) {
                            Object value = msg.get(key);
                            if (null == value) {
                                continue;
                            }
                            try {
                                msgObject.put(key, value.toString());
                            } catch (Exception e) {
                                Logger.INSTANCE.logException(TAG, e);
                            }
                        }
                        new ContextBroadcaster(context).broadcastState(TAG);
                    }
                }
            };
        }
        // Runs on every call, including when the receiver object already existed from an earlier
        // call.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Broadcasts an IS_LOGOUT intent to UtilsLogoutReceiver with TITLE and MESSAGE extras. The
     * token is invalidated and P100017 is emptied only when fromLogout is true and a stored token
     * exists, and this happens before the broadcast. Any exception is logged, and if it is thrown
     * before sendBroadcast, no broadcast is sent.
     */
    @SuppressLint("WrongConstant")
    protected void doLogout(String title, String msg, boolean fromLogout) {
        try {
            Intent logoutIntent = new Intent(BaseActivity.this, UtilsLogoutReceiver.class);
            logoutIntent.putExtra("TITLE", title);
            logoutIntent.putExtra("MESSAGE", msg);
            logoutIntent.setAction("IS_LOGOUT");
            if (fromLogout) {
                // TextUtils.isEmpty treats both null and "" as empty, so with no stored token
                // invalidation is skipped and only the broadcast goes out.
                if (!TextUtils.isEmpty(new JwtTokenValidator(this).getStoredToken())) {
                    new JwtTokenValidator(this).invalidateToken(new JwtTokenValidator(this).getStoredToken());
                    AppPreferencesManager.Companion.getInstance().putString("P100017", "");
                }
            }
            sendBroadcast(logoutIntent);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Inflates container_main and places the resId layout inside mainViewContainer at match_parent
     * size. It returns the outer view unattached, so the caller must add it. When neither
     * watermark check passes, the bitmap is never used, so it may be null in that case.
     */
    public View getContainer(int resId, Bitmap bitmapWaterMark) {
        View view = LayoutInflater.from(this).inflate(R.layout.container_main, null, false);
        RelativeLayout mainContent = view.findViewById(R.id.mainViewContainer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The parent is passed only to build suitable layout params, with attachToRoot false. The
        // view is added explicitly on the next line.
        View eventView = LayoutInflater.from(this).inflate(resId, mainContent, false);
        mainContent.addView(eventView, layoutParams);

        // Watermark is shown when either of the two conditions holds
        RelativeLayout waterMarkContainer = view.findViewById(R.id.mainWaterMarkContainer);
        ImageView waterMarkImage = waterMarkContainer.findViewById(R.id.waterMarkImage);
        if (AppUtils.isFeatureEnabled() || AppUtils.hasSessionKey()) {
            waterMarkImage.setImageBitmap(bitmapWaterMark);
            waterMarkContainer.setVisibility(View.VISIBLE);
            waterMarkContainer.setEnabled(false);

        } else {
            waterMarkContainer.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the keyboard using the focused
     * view's window token.
     */
    @Nullable
    public void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Initialize toolbar left icon.
     * Default option is back icon not app menu icon.
     */
    public void initToolbarItem() {
        initToolbarItem(1);
    }

    /**
     * Values other than -1, 0 and 1 leave the button untouched. If the layout has no back button,
     * only mTitleView is set. Any error is logged rather than thrown.
     */
    public void initToolbarItem(int toolBarItems) {
        try {
            mTitleView = findViewById(R.id.title);
            ImageButton leftImage = findViewById(R.id.ib_back_navigation);
            if (leftImage != null) {
                // -1 hides the icon, 0 shows the app menu, 1 shows the back icon
                switch (toolBarItems) {
                    case -1:
                        leftImage.setVisibility(View.GONE);
                        break;
                    case 0:
                        leftImage.setVisibility(View.VISIBLE);
                        leftImage.setImageResource(R.drawable.ic_action_app_menu);
                        leftImage.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR), PorterDuff.Mode.SRC_IN);
                        leftImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // appInitiator comes from the base class. The drawer opens only
                                // when it is set.
                                if (null != appInitiator) {
                                    appInitiator.openDrawer(MWContext.getInstance());
                                }
                            }
                        });
                        break;
                    // Keeps whatever image the layout already defines and changes only its tint
                    // and click action.
                    case 1:
                        leftImage.setVisibility(View.VISIBLE);
                        leftImage.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR), PorterDuff.Mode.SRC_IN);
                        leftImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                        break;
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }

    }

    /**
     * Preference "102" defaults to true when missing, so by default the flag is cleared. Only
     * Resources.NotFoundException is caught here, and other exceptions propagate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Block screen capture unless the preference allows it
            if (!PreferenceStore.getInstance().getBoolean("102", true))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Resources.NotFoundException e) {
            Logger.INSTANCE.logException(TAG, e);
        }

    }

    /**
     * For TakeActionActivity and ResponderActivity, it resets preference "77" to false and cancels
     * notification 9090. Dialogs are dismissed for every subclass. super.onDestroy sits in finally
     * so it runs even when this cleanup throws.
     */
    @Override
    protected void onDestroy() {
        try {
            if (this instanceof TakeActionActivity || this instanceof ResponderActivity) {
                PreferenceStore.getInstance().putBoolean("77", false);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(9090);
                }
            }
            DialogHelper.dismissDialogs(this);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Set up touch listener for non-text box views to hide keyboard.
            View rootView = findViewById(android.R.id.content);
            if (null != rootView) {
                setupUI(rootView);
            }

            // Key "52" holds a millisecond timestamp, and 0 or a missing value skips the restart.
            // For example, a stored 1,000,000 with a current time of 2,900,000 differs by
            // 1,900,000, which is more than 1,800,000, so the jobs are stopped and started.
            long sessionTimeSync = PreferenceStore.getInstance().getLong("52");
            if (sessionTimeSync > 0 && System.currentTimeMillis() - sessionTimeSync > TimeUnit.MINUTES.toMillis(30)) {
                Logger.INSTANCE.info(TAG, "Restarting refresh jobs");
                RefreshJobs.getInstance().stop();
                RefreshJobs.getInstance().start();
            }
            // The flag is cleared before doLogout so the next resume does not log out again.
            // Passing false leaves the stored token untouched.
            if (PreferenceStore.getInstance().getBoolean("LOGOUT_INTERFACE")) {
                PreferenceStore.getInstance().putBoolean("LOGOUT_INTERFACE", false);
                this.doLogout("" , "" , false);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Handles only bundles containing isLogout, and extras must be non-null because it is read
     * without a check. The handler's onLogout calls doLogout only when preference P10001 is true.
     */
    @Override
    protected void onWaiterEventReceived(Bundle extras, BundleHolder holder) {
        if (extras.containsKey("isLogout")) {
            new SessionEventHandler() {
                @Override
                public void onLogout(String title, String msg) {
                    if (AppPreferencesManager.Companion.getInstance().getBoolean("P10001")) {
                        doLogout(title, msg, false);
                    }
                }
            }.onReceiveEvent(this, holder);
        }

    }

    /**
     * A null or empty title hides the subtitle. Selecting the view lets a marquee-ellipsized
     * TextView scroll. A missing toolbar throws inside the try and is only logged.
     */
    public void setSubTitle(CharSequence title) {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView subTitle = toolbar.findViewById(R.id.subTtitle);
            if (null != subTitle) {
                if (!TextUtils.isEmpty(title)) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setSelected(true);
                    subTitle.setText(title);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * A null toolbar goes to super only. Otherwise the content insets are zeroed and the left
     * button is set to back mode.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        if (null != toolbar) {
            toolbar.setContentInsetsAbsolute(0, 0);
            initToolbarItem(1);
        }
    }

    /**
     * Same as the one-argument form, except that toolbarType picks the left-button mode as
     * initToolbarItem defines it.
     */
    public void setSupportActionBar(@Nullable Toolbar toolbar, int toolbarType) {
        super.setSupportActionBar(toolbar);

        if (null != toolbar) {
            toolbar.setContentInsetsAbsolute(0, 0);
            initToolbarItem(toolbarType);
        }
    }

    /**
     * Calls super first, then writes HTML-decoded text to the toolbar's title view. A null title
     * becomes the text "null" through String.valueOf.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (null != toolbar) {
                TextView toolbarTitle = toolbar.findViewById(R.id.title);
                if (toolbarTitle != null) {
                    toolbarTitle.setSelected(true);
                    toolbarTitle.setText(AppUtils.decodeHtmlText(String.valueOf(title)));
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

     /**
      * Package-private overload. Same-package callers passing a String resolve here rather than to
      * the CharSequence version, so the text goes straight to mTitleView without HTML decoding or
      * super.setTitle.
      */
     void setTitle(@NonNull String title) {
        try {
            if (mTitleView != null) {
                mTitleView.setText(title);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * onTouch listener to hide soft keyboard when click off EditText views.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard();
            // Posts only when some subscriber is registered for BadgeEvent.
            if (EventBus.getDefault().hasSubscriberForEvent(BadgeEvent.class))
                EventBus.getDefault().post(new BadgeEvent(1));
            // Returning false leaves the touch unconsumed, so the view's own click and scroll
            // handling still run.
            return false;
        }
    };

    /**
     * setOnTouchListener replaces any listener already on a view, so a touch listener a subclass
     * set earlier on a non-EditText view is overwritten. The recursion visits every descendant
     * depth-first.
     */
    public void setupUI(View view) {
        if (canSetKeyboardHide()) {
            try {
                // Set up touch listener for non-text box views to hide keyboard.
                if (!(view instanceof EditText)) {
                    view.setOnTouchListener(onTouchListener);
                }
                // If a layout container, iterate over children and seed recursion.
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View innerView = ((ViewGroup) view).getChildAt(i);
                        setupUI(innerView);
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it requests the keyboard for the focused view
     * with SHOW_FORCED.
     */
    @Nullable
    public void showSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }
}
