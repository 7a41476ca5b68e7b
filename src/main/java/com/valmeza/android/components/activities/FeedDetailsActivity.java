/*
 * Hosts FeedDetailsFragment for one pulse feed and shows that feed's image, title and update text
 * in the toolbar. The feed arrives as the FEED extra. When the screen is opened from a
 * notification, the feed is first reloaded from the server by its key, and the reply replaces the
 * FEED extra before initData builds the fragment from the Intent's extras. From its first resume
 * until onDestroy it listens on EventBus for FeedItem updates in the same cluster; each one marks
 * the screen as updated and either closes it, rebuilds the fragment or reloads the feed. Closing
 * returns RESULT_OK only after such an update.
 */
package com.valmeza.android.components.activities;

import app.feed.model.FeedItem;
import app.feeddetails.FeedDetailsFragment;
import app.log.Logger;
import app.util.AndroidUtils;
import app.ui.LoadingDialogManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * In this activity you will be able to show FeedDetailsFragment
 */

public class FeedDetailsActivity extends RflxActivity
{
	/**
	 * Main-thread handler shared by all instances; it moves fragment and UI work off the EventBus
	 * background thread.
	 */
	private static Handler uiHandler = new Handler(Looper.getMainLooper());

	private static final String TAG = FeedDetailsActivity.class.getSimpleName();

	/**
	 * Set when an update event matched the current feed; onBackPressed then reports RESULT_OK.
	 */
	private boolean updated;
	private TextView splitTitle;
	private TextView splitSubTitle;
	private ImageView mPulseImage;
	private boolean isFromNotification;
	private RSPPulseFeed pulseFeed;

	/**
	 * Applies only to feeds opened from a notification: if the feed's status passes
	 * isFeedTypeCode, a toast is shown and the screen closes after 5000 ms.
	 */
	private void checkStatus()
	{
		if (pulseFeed != null && AppUtils.isFeedTypeCode(pulseFeed.getStatus()))
		{
			showExpiredMessage(getString(R.string.UPDATE_ERROR));
			if(isFromNotification)
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						onBackPressed();
					}
				}, 5000);

			}

		}
	}

	private void getFeed(int feedId, Bundle savedInstanceState)
	{
		getFeed(feedId,savedInstanceState,null);
	}

	/**
	 * When eventFeed is given and its key parses to feedId, it is used directly with no request.
	 * For example, feedId 42 with an event feed keyed "42" skips the network, while a key of "43"
	 * fetches feed 42 from the server.
	 */
	private void getFeed(int feedId, Bundle savedInstanceState,RSPPulseFeed eventFeed)
	{
		// Reuse the feed from the event when it is the requested one; otherwise load it from the server
		if(eventFeed != null && feedId == AppUtils.parseIntOrMinusOne(eventFeed.getFeedKey()))
		{
			Intent intent = getIntent();
			intent.putExtra("FEED", eventFeed);
			Bundle args = getIntent().getExtras();
			if (args != null)
			{
				args.remove("IsFromNotification");
			}
			initData(intent,savedInstanceState);
		}
		else
		{
			// The request carries the session's auth token, domain, user, department, profile,
			// time zone, default role and language along with the feed id.
			PulseFeedApi jobSummaryApi = ServiceFactory.INSTANCE.createServiceForProduct(this, PulseFeedApi.class, 512);
			LoadingDialogManager.INSTANCE.showLoading(this);
			jobSummaryApi.getPulseFeed(UserSession.getInstance().getAuthToken(),
					UserSession.getInstance().getDomainId(),
					String.valueOf(feedId),
					UserSession.getInstance().getUserId(),
					UserSession.getInstance().getDeptId(),
					UserSession.getInstance().getProfileId(),
					UserSession.getInstance().getTimeZoneLong(),
					AppUtils.getDefaultRole(),
					UserSession.getInstance().getLangCode()).enqueue(new Callback<RSPPulseFeedResponse>() {
				@Override
				public void onFailure(@NonNull Call<RSPPulseFeedResponse> call, @NonNull Throwable t) {
					LoadingDialogManager.INSTANCE.hideLoading(FeedDetailsActivity.this);
					// On failure the screen still starts up from the Intent as it was received.
					initData(getIntent(), savedInstanceState);
				}

				@Override
				public void onResponse(@NonNull Call<RSPPulseFeedResponse> call, @NonNull Response<RSPPulseFeedResponse> response) {
					if (response.isSuccessful()) {
						RSPPulseFeedResponse pulseFeedResponse = response.body();
						if (pulseFeedResponse != null && !pulseFeedResponse.getPulseFeedData().getPulseFeeds().isEmpty()) {
							// Only the first returned feed is used; it replaces the FEED extra so
							// that setUpFragment passes it on to the fragment.
							RSPPulseFeed feed = pulseFeedResponse.getPulseFeedData().getPulseFeeds().get(0);

							Intent intent = getIntent();
							intent.putExtra("FEED", feed);
							Bundle args = getIntent().getExtras();
							if (args != null)
							{
								args.remove("IsFromNotification");
							}
							initData(intent,savedInstanceState);

						}

					}
					else {
						initData(getIntent(), savedInstanceState);
					}
					LoadingDialogManager.INSTANCE.hideLoading(FeedDetailsActivity.this);
				}
			}) ;

		}

	}

	/**
	 * Reads FEED from the given Intent into pulseFeed and the toolbar. The fragment is added only
	 * on a fresh start, because a restored state already has it, and the status is checked only
	 * for notification launches.
	 */
	private void initData(Intent intent,Bundle savedInstanceState)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("FEED"))
			{
				pulseFeed = (RSPPulseFeed) bundle.getSerializable("FEED");
				setSplitTitle(pulseFeed);
			}
			if (savedInstanceState == null)
			{
				setUpFragment();
			}
			if (isFromNotification)
			{
				checkStatus();
			}
		}
	}

	/**
	 * Initializes view.
	 */
	private void initView()
	{
		ImageButton backButton = findViewById(R.id.ib_back_navigation);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	/**
	 * Shows the feed's image, title and last update label in the toolbar.
	 */
	private void setSplitTitle(RSPPulseFeed pulseFeed)
	{
		// Does nothing until onCreate has looked up the views. The image comes from the pulseFeed
		// field and the text from the parameter; every caller passes that field.
		if (splitTitle != null)
		{
			splitTitle.setVisibility(View.VISIBLE);
			splitSubTitle.setVisibility(View.VISIBLE);
			if (pulseFeed != null)
			{
				mPulseImage.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(this.pulseFeed.getImageUrl()))
				{
					Glide.with(this).load(this.pulseFeed.getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.default_project_type)).into(mPulseImage);
				}
				else
				{
					mPulseImage.setImageResource(R.drawable.default_project_type);
				}
				splitTitle.setText(pulseFeed.getDecodedFeedTitle());
				splitSubTitle.setText((AppUtils.decodeHtmlText(pulseFeed.getLastUpdatedText(this))));
			}
			else
			{
				mPulseImage.setVisibility(View.INVISIBLE);
				splitTitle.setText("");
				splitSubTitle.setText("");
			}
			splitTitle.setSelected(true);
		}
	}


	/**
	 * Posted to the main looper so it can be called from the EventBus background thread, and
	 * commitAllowingStateLoss lets the replace go ahead even after state was saved. The fragment
	 * gets the Intent's current extras, so FEED must be updated before this is called.
	 */
	private void setUpFragment()
	{
		uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FragmentManager fragmentManager = getSupportFragmentManager();
					FeedDetailsFragment fragment = FeedDetailsFragment.newInstance(getIntent().getExtras());
					Logger.INSTANCE.debug(TAG, "****** FEED_DETAILS_HOLDER  *******");
					fragmentManager.beginTransaction().replace(R.id.content_feed_details, fragment, "FEED_DETAILS_HOLDER").commitAllowingStateLoss();
				}
				catch (Exception ex)
				{
					Logger.INSTANCE.logException(TAG, ex);
				}
			}
		});
	}

	private void showExpiredMessage(String message)
	{
		AppUtils.showToastMessage(this, message);
	}

	@Override
	public void onBackPressed()
	{
		// Clears the feed before finishing; RESULT_OK is set only when an update event has
		// arrived.
		pulseFeed = null;
		if(updated)
		{
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// Read before the layout is set, because this flag decides below between reloading the
			// feed and using the extras directly.
			if (bundle.containsKey("IsFromNotification"))
			{
				isFromNotification = bundle.getBoolean("IsFromNotification");
			}
			if (bundle.containsKey("FEED"))
			{
				pulseFeed = (RSPPulseFeed) bundle.getSerializable("FEED");
				// splitTitle is still null here, so this call changes nothing; initData sets the
				// title once the views exist.
				setSplitTitle(pulseFeed);
			}
		}

		if (AndroidUtils.isTablet(this))
		{
			boolean isHomeActivity = isFromNotification;
		}
		setContentView(R.layout.activity_feed_details);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);

		splitTitle = findViewById(R.id.splitTitle);
		splitSubTitle = findViewById(R.id.splitSubTitle);
		mPulseImage = findViewById(R.id.pulse_image_iv);
		initView();

		if (isFromNotification)
		{
			// A notification launch needs the FEED extra, because its key names the feed to
			// reload.
			getFeed(AppUtils.parseIntOrMinusOne(pulseFeed.getFeedKey()),savedInstanceState);
		}
		else {
			initData(intent,savedInstanceState);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Registration starts in onResume and lasts until destruction, so events can also arrive
		// while the screen is paused.
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Runs on an EventBus background thread. An event counts only when it equals the current feed
	 * or shares its cluster id, and all of the handling below needs the same cluster id.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void updateEvent(FeedItem feedItem)
	{
		final RSPPulseFeed eventFeed = feedItem.getFeed();
		final RSPPulseFeed currentFeed = pulseFeed;
		if (currentFeed != null && eventFeed != null && (currentFeed.equals(eventFeed) || currentFeed.getClusterId().equals(eventFeed.getClusterId())))
		{
			updated = true;
			boolean fromMessage = getIntent().hasExtra("fromMessage");
			if(currentFeed.getClusterId().equals(eventFeed.getClusterId()))
			{
				// Not opened from a message, the event is the cluster parent (child id -1) and its
				// status passes isFeedTypeCode: show the update error on the main thread and
				// close.
				if (!fromMessage && "-1".equals(eventFeed.getClusterChildId()) && AppUtils.isFeedTypeCode(eventFeed.getStatus()))
				{
					pulseFeed =  eventFeed ;

					uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							AppUtils.showToastMessage(FeedDetailsActivity.this, getString(R.string.UPDATE_ERROR));
							onBackPressed();
						}
					});

				}
				else if ("-1".equals(currentFeed.getClusterChildId()))
				{
					pulseFeed =  eventFeed;
					getIntent().putExtra("FEED", eventFeed);
					setUpFragment();

				}
				else
				{
					uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							getFeed(AppUtils.parseIntOrMinusOne(currentFeed.getFeedKey()),null,eventFeed);
						}
					});
				}
			}
		}
	}
}
