/*
 * Hosts a MessagingFragment for one feed item, which arrives as a serialized RSPPulseFeed in the
 * intent. The feed and a "from nav message" flag are read first, and initView puts the feed's
 * decoded title into the toolbar. The fragment is then created with those two values, and the
 * toolbar back button routes through onBackPressed.
 */
package com.valmeza.android.components.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.messaging.comments.view.MessagingFragment;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

public class MessagingActivity extends RflxActivity implements View.OnClickListener {

    /**
     * The tag lets the restored fragment be found again by the fragment manager.
     */
    public static final String MESSAGING_FRAGMENT_TAG = "messaging_fragment";
    private TextView title;
    private ImageButton backNavigation;
    private RSPPulseFeed mRspPulseFeed;
    private boolean fromNavMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);
        // Both extra keys are string resources, so callers must use the same resource strings.
        if (getIntent().hasExtra(getString(R.string.mwconfig_feed_details))) {
            mRspPulseFeed = (RSPPulseFeed) getIntent().getSerializableExtra(getString(R.string.mwconfig_feed_details));
            // Read only when the feed extra exists. Otherwise it stays false.
            fromNavMsg = getIntent().getBooleanExtra(getString(R.string.mwconfig_from_nav_msg), false);
        }
        initView();
        // The fragment is added only on first creation; after recreation the restored one is
        // kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.msg_content, MessagingFragment.newInstance(mRspPulseFeed, fromNavMsg), MESSAGING_FRAGMENT_TAG).commit();
        }
    }


    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        title = toolbar.findViewById(androidx.media.R.id.title);
        // A marquee scrolls only when the text is single-line, has MARQUEE ellipsizing and the
        // view is selected. These calls set up all three.
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setHorizontallyScrolling(true);
        title.setFocusableInTouchMode(true);
        title.setSelected(true);
        title.setText(mRspPulseFeed.getDecodedFeedTitle());
        backNavigation = toolbar.findViewById(R.id.ib_back_navigation);
        backNavigation.setVisibility(View.VISIBLE);
        backNavigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared because this listener is registered only on the back button.
        if (view.getId() == backNavigation.getId()) {
            onBackPressed();
        }
    }
}
