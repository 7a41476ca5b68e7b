/*
 * Shows a cluster of pulse feeds: a PulseClusterFragment in the main container and, in layouts
 * that have a feed_details view, the details of the chosen feed. On a first start it shows a
 * loading dialog and runs FeedKeyLoader with the "feedKey" extra. When that finishes, on success
 * or failure, it adds the cluster fragment and reads the intent. Selections arrive as FeedAction
 * events on the main thread and updates as FeedItem events on a background thread. Both write the
 * shared pulseFeed, which onBackPressed returns to the caller as "ClusterFeed".
 */
package com.valmeza.android.components.activities;

import app.feed.model.FeedAction;
import app.feed.model.FeedItem;
import app.feeddetails.FeedDetailsFragment;
import app.feeddetails.PulseClusterFragment;
import app.log.Logger;
import app.ui.LoadingDialogManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.feedloader.FeedKeyLoader;

public class PulseClusterActivity extends RflxActivity {
	private static final String TAG = PulseClusterActivity.class.getSimpleName();
	private RSPPulseFeed pulseFeed;
	private TextView splitSubTitle;
	private RSPTextView splitTitle;
	private ImageView mPulseImage;
	private boolean fromCal;
	private String mPulseFeedTitle;
	private boolean isFromNotification = false;
	/**
	 * A main-looper handler, so work posted from background callbacks such as updateEvent touches
	 * views on the UI thread.
	 */
	private static Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onCreate and read by the loader callbacks, so the cluster fragment is added only on a
	 * first start and not after a restore.
	 */
	boolean isFirstTime = false;

	private void initWithIntent(Intent intent) {
		Bundle arguments = intent.getExtras();
		if (arguments != null) {
			if (arguments.containsKey("fromCal")) {
				fromCal = arguments.getBoolean("fromCal", false);
			}
			if (arguments.containsKey("IsFromNotification")) {
				isFromNotification = arguments.getBoolean("IsFromNotification");
			}
			if (arguments.containsKey("PulseFeedTitle")) {
				mPulseFeedTitle = arguments.getString("PulseFeedTitle");
			}

			// A "FEED" extra is read only when the intent comes from a notification; its details
			// are then opened at once through displayItem.
			if (isFromNotification) {
				if (arguments.containsKey("FEED")) {
					pulseFeed = (RSPPulseFeed) arguments.getSerializable("FEED");
				}
				if(pulseFeed!=null){
					displayItem(new FeedAction(pulseFeed));
				}
			}

			// A notification feed whose status is a feed-type code gets the UPDATE_ERROR toast,
			// and the screen closes itself after 5000 ms.
			if (null != pulseFeed && AppUtils.isFeedTypeCode(pulseFeed.getStatus()) && isFromNotification) {
				showExpiredMessage();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onBackPressed();
					}
				}, 5000);
			}

			// The titles are set even when there is no feed; a null pulseFeed clears the split
			// header.
			setFeedTitle(mPulseFeedTitle);
			setSplitTitle(pulseFeed);
		}
	}

	private void setFeedTitle(String mPulseFeedTitle) {
		setTitle(mPulseFeedTitle);
	}

	/**
	 * splitTitle is null in layouts without the split header, and then nothing here runs. With a
	 * feed, its image loads through Glide with a default placeholder; when the URL is empty, that
	 * same drawable is used directly.
	 */
	private void setSplitTitle(RSPPulseFeed feed) {
		if (splitTitle != null) {
			splitTitle.setVisibility(View.VISIBLE);
			splitSubTitle.setVisibility(View.VISIBLE);
			if (feed != null) {
				mPulseImage.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(feed.getImageUrl())) {
					Glide.with(this).load(feed.getImageUrl())
							.apply(new RequestOptions()
									.placeholder(R.drawable.default_project_type)).into(mPulseImage);
				} else {
					mPulseImage.setImageResource(R.drawable.default_project_type);
				}
				splitTitle.setText(feed.getDecodedFeedTitle());
				splitSubTitle.setText(AppUtils.decodeHtmlText(feed.getLastUpdatedText(this)));
			} else {
				mPulseImage.setVisibility(View.INVISIBLE);
				splitTitle.setText("");
				splitSubTitle.setText("");
			}
			splitTitle.setSelected(true);
		}
	}

	/**
	 * The fragment is posted to the main thread and committed allowing state loss, so a loader
	 * callback that arrives after the state is saved does not throw. The fragment receives the
	 * activity's intent extras unchanged.
	 */
	private void setUpFragment() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Fragment fragment = new PulseClusterFragment();
					Bundle extras = getIntent().getExtras();
					fragment.setArguments(extras);
					getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "CLUSTER").commitAllowingStateLoss();
				} catch (Exception e) {
					Logger.INSTANCE.logThrowable(TAG, e);
				}
			}
		});

	}

	private void showExpiredMessage() {
		AppUtils.showToastMessage(this, getString(R.string.UPDATE_ERROR));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void displayItem(FeedAction items) {
		// pulseFeed changes only when the action is marked visible, but the details pane is
		// rebuilt from the action's feed either way.
		if (items.isVisible()) {
			pulseFeed = items.getFeed();
		}
		// Without a feed_details view in the layout, no details fragment is shown.
		if (findViewById(R.id.feed_details) != null) {
			setSplitTitle(items.getFeed());
			Bundle extras = new Bundle();
			extras.putSerializable("FEED", items.getFeed());
			// The feed is stored under both "FEED" and the configured feed-details key.
			extras.putSerializable(getString(R.string.mwconfig_feed_details), items.getFeed());
			extras.putBoolean("fromCal", fromCal);
			FeedDetailsFragment fragment = FeedDetailsFragment.newInstance(extras);
			// The tag lets onBackPressed find and remove this fragment when fromCal is set.
			getSupportFragmentManager().beginTransaction().replace(R.id.feed_details, fragment, "SearchResultFragment").commit();
		}
	}


	/**
	 * Does not call the superclass. It always finishes with RESULT_OK and the latest pulseFeed, so
	 * the caller receives the feed whenever the user leaves.
	 */
	@Override
	public void onBackPressed() {

		if (fromCal) {
			Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
			if (detailsFragment != null)
				getSupportFragmentManager().beginTransaction().remove(detailsFragment).commit();
		}
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		// return the current pulseFeed, which updateEvent() may have replaced
		bundle.putSerializable("ClusterFeed", pulseFeed);
		returnIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulse_cluster);
		Toolbar toolbar = findViewById(R.id.toolbar);
		splitTitle = findViewById(R.id.splitTitle);
		splitSubTitle = findViewById(R.id.splitSubTitle);
		mPulseImage = findViewById(R.id.pulse_image_iv);
		setSupportActionBar(toolbar);
		// A null saved state means a first start. After a restore, the loader is skipped and only
		// the intent is read again.
		isFirstTime = savedInstanceState == null;
		if (isFirstTime) {
			LoadingDialogManager.INSTANCE.showLoading(this);
			String mFeedKey = getIntent().getStringExtra("feedKey");
			FeedKeyLoader feedKeyLoader = new FeedKeyLoader(this, mFeedKey, new TaskCallback<String>() {
				@Override
				public void onSuccess(String s) {
					LoadingDialogManager.INSTANCE.hideLoading(PulseClusterActivity.this);
					if (isFirstTime) {
						setUpFragment();
					}
					initWithIntent(getIntent());
				}

				@Override
				public void onFail(TaskError error) {
					Logger.INSTANCE.info(TAG, error.getMessage());
					LoadingDialogManager.INSTANCE.hideLoading(PulseClusterActivity.this);
					if (isFirstTime) {
						setUpFragment();
					}
					initWithIntent(getIntent());
				}
			});
			feedKeyLoader.load();


		} else {
			initWithIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reads the new intent's extras but does not change what getIntent returns, which
		// setUpFragment and updateEvent keep using.
		initWithIntent(intent);
	}

	/**
	 * Runs on a background thread, so any view work is posted to uiHandler. The feed is replaced
	 * only when the update belongs to the same cluster, has child id "-1", and the intent lacks a
	 * "fromMessage" extra. If the new status is then a feed-type code, the screen closes, showing
	 * the UPDATE_ERROR toast first when it was opened from a notification.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void updateEvent(FeedItem event) {
		RSPPulseFeed updatedFeed = event.getFeed();
		if (pulseFeed != null && updatedFeed != null) {
			if (pulseFeed.hasChanged(updatedFeed) ||
					pulseFeed.getClusterId().equals(updatedFeed.getClusterId())) {
				if (!getIntent().hasExtra("fromMessage") && "-1".equals(updatedFeed.getClusterChildId()) && pulseFeed.getClusterId().equals(updatedFeed.getClusterId())) {
					pulseFeed = updatedFeed;
					if (AppUtils.isFeedTypeCode(updatedFeed.getStatus())) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isFromNotification)
									showExpiredMessage();
								onBackPressed();
							}
						});
					}
				}
			}
		}
	}


}
