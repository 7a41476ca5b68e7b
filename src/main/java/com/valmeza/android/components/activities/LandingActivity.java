package com.valmeza.android.components.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.calendar.view.CalendarFragment2;
import app.feeddetails.IncomingHolderFragment;
import app.tabs.TabPagerAdapter;
import nav.messaging.ui.NavMessagingFragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.navigation.NavigationConfig;
import com.valmeza.android.utils.navigation.NavigationItems;

import java.util.ArrayList;

/**
 * The landing screen: one page per item registered in NavigationConfig (incoming 101, calendar
 * 234, messaging 3), switched by the bottom bar, with the app drawer (drawer_layout / nav_view)
 * that the pages' menu button opens through NavigationController.
 */
public class LandingActivity extends RflxActivity implements AHBottomNavigation.OnTabSelectedListener {

    public static final int INCOMING = 101;
    public static final int CALENDAR = 234;
    public static final int MESSAGING = 3;

    /** Lets a pushed screen ask its host to pop it off the stack. */
    public interface PopListener {
        void popStack(String tag);
    }

    private ViewPager viewPager;
    private AHBottomNavigation bottomNavigation;
    private final ArrayList<BasePagerFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this process as the signed-in running app (App_PID, IS_APP_ONLINE), which a
        // notification click checks before opening its feed in place.
        new com.valmeza.android.storepulse.utils.SessionManager(this).handleLaunch(savedInstanceState);
        // The signed-in session's repeating refreshes (messages, form message count, broadcasts) start here.
        com.valmeza.android.storepulse.jobqueue.jobs.RefreshJobs.getInstance().start();
        setContentView(R.layout.activity_landing);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewPager = findViewById(R.id.viewPager);
        bottomNavigation = findViewById(R.id.bottom_navigation);

        NavigationConfig config = NavigationConfig.ConfigHolder.getConfig();
        NavigationItems items = config.getItems();
        for (NavigationItems.NavigationItem item : items) {
            fragments.add(createFragment(item.getType()));
        }
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));

        int selected = items.indexOfType(selectedType(config.getDefaultItemType()));
        if (selected < 0) {
            selected = 0;
        }
        bottomNavigation.addItems(items.getTabItems());
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);
        bottomNavigation.setOnTabSelectedListener(this);
        bottomNavigation.setCurrentItem(selected, false);
        viewPager.setCurrentItem(selected, false);
    }

    private BasePagerFragment createFragment(int type) {
        switch (type) {
            case CALENDAR:
                return CalendarFragment2.newInstance(getString(R.string.CALENDAR), R.drawable.tab_selector_calendar);
            case MESSAGING:
                return NavMessagingFragment.newInstance(getString(R.string.MESSAGING), R.drawable.tab_selector_messaging);
            case INCOMING:
            default:
                return IncomingHolderFragment.newInstance("FEED", getString(R.string.INCOMING), R.drawable.tab_selector_incoming);
        }
    }

    /** A launcher shortcut names its tab through the "permKey" extra. */
    private int selectedType(int defaultType) {
        String permKey = getIntent().getStringExtra("permKey");
        if (TextUtils.isEmpty(permKey)) {
            return defaultType;
        }
        if (permKey.equals(getString(R.string.mwconfig_PERM_CALENDAR))) {
            return CALENDAR;
        }
        if (permKey.equals(getString(R.string.mwconfig_PERM_MESSAGING))) {
            return MESSAGING;
        }
        return defaultType;
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        if (wasSelected) {
            fragments.get(position).onPageReselect();
        } else {
            viewPager.setCurrentItem(position, false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        View drawer = findViewById(R.id.drawer_layout);
        if (drawer instanceof DrawerLayout && ((DrawerLayout) drawer).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) drawer).closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
