/*
 * Shows either a model's info page or a broadcast attachment in a WebView, and onCreate picks the
 * branch from the intent extras. With a "modelId" extra, getModelInfo asks FormService for the
 * info text, and loadData wraps it under an HTML header built from the title and "desc" extras.
 * With a "fileName" extra, getBMUrl either fetches text for a public broadcast through ApiService
 * or points the WebView at a server URL built from session values, using a local copy when one was
 * already downloaded. Non-public content gets a user watermark, which is drawn again after
 * configuration changes.
 */
package com.valmeza.android.components.activities;

import app.util.codec.UrlCodec;
import app.watermark.WatermarkBuilder;
import app.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.DownloadAttachmentTask;
import app.download.FileDownloader;

import app.core.base.util.attachment.files.AttachmentUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModelDetailsActivity extends RflxActivity {
	private static final String TAG = ModelDetailsActivity.class.getSimpleName();
	private WebView infoView;
	private String title;
	private String desc;
	private String fileName;
	private String broadcastId;
	private TextView mTitleText;
	private View progressBar;
	/**
	 * True when the launching intent merely contains a "public" key, whatever its value; it
	 * switches getBMUrl to the device-keyed request and suppresses the watermark.
	 */
	private boolean isPublic;
	private View watermark_layout;

	/**
	 * Draws the watermark only for note content (the "isNotes" extra is true) while a session key
	 * exists, stamping the current user id onto watermark_layout.
	 */
	private void checkWaterMark() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null && bundle.getBoolean("isNotes") && AppUtils.hasSessionKey()){
			new WatermarkBuilder(this, UserSession.getInstance().getUserId()).apply(watermark_layout);
		}
	}

	/**
	 * The public branch sends the device-derived domain key, the broadcastId field and the file
	 * name, then shows the returned text. The broadcast argument and key are used only on the
	 * non-public branch.
	 */
	private void getBMUrl(final String broadcast, final String fileName, String key) {
		if (isPublic) {
			HashMap<String, String> params = new HashMap<>(0);
			params.put("domainKey", AppUtils.getDeviceInfo(this));
			params.put("broadcastId", broadcastId);
			params.put("fileName", fileName);
			progressBar.setVisibility(View.VISIBLE);
			ServiceFactory.INSTANCE.createServiceForProduct(this, ApiService.class, 512).fetchBroadcastUrl(params).enqueue(new Callback<String>() {
				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Logger.INSTANCE.logThrowable(TAG,t);
					// On a network failure the WebView shows the no-data string rather than
					// staying blank, and the spinner is hidden.
					loadData(getString(R.string.NO_DATA_MSG), false);
					progressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onResponse(Call<String> call, @NonNull Response<String> response) {
					try{
						// The body is expected to be a JSON object carrying either "response" or
						// "message". Any parsing error falls to the catch and shows the no-data
						// string.
						JSONObject responseJson = new JSONObject(response.body());
						if (responseJson.has("response"))
							loadData(responseJson.getString("response"), false);
						else
							loadData(responseJson.getString("message"), false);
					}catch (Exception e){
						loadData(getString(R.string.NO_DATA_MSG), false);
					}
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			// The five values fill the five $$ placeholders in order: domain, file source,
			// encrypted file key, file name and auth token. Reordering the list changes which
			// value lands in which query parameter.
			List<String> fields = new ArrayList<>();
			fields.add(UserSession.getInstance().getDomainId());
			fields.add(broadcast);
			fields.add(UrlCodec.INSTANCE.encrypt(key));
			fields.add(fileName);
			fields.add(UserSession.getInstance().getAuthToken());
			String url = AppUtils.getBaseUrl(this) + AppUtils.replacePlaceholders("appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&fileName=$$&authToken=$$", fields);
			infoView.loadUrl(url);
			// If the file is already in the download directory, the server page is replaced by the
			// local file. Otherwise a download listener saves whatever the page offers, under a
			// name guessed from the URL, content disposition and MIME type.
			File attachment = new File(AttachmentUtils.ContextHelper.getDownloadDir(this), fileName);
			if (!attachment.exists()) {
				infoView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
						String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
						FileDownloader.download(ModelDetailsActivity.this, url, fileName, "");
					}
				});
			} else {
				infoView.loadUrl("file://" + attachment.getAbsolutePath());
			}
		}
	}

	/**
	 * Downloads the URL into the download directory under the fileName field and shows the result
	 * in the WebView. The spinner is made visible before execute so it covers the whole transfer,
	 * and onDownloadComplete hides it.
	 */
	private void getMessageFile(String url) {
		DownloadAttachmentTask attachmentTask = new DownloadAttachmentTask(this, url, AttachmentUtils.ContextHelper.getDownloadDir(this), fileName, true);
		attachmentTask.setListener(new DownloadAttachmentTask.DownloadListener2() {
			@Override
			public void onFinish() {

			}


			@Override
			public void onDownloadComplete(String filePath) {
				infoView.loadUrl("file://" + filePath);
				progressBar.setVisibility(View.GONE);
			}
		});
		progressBar.setVisibility(View.VISIBLE);
		attachmentTask.execute();
	}

	/**
	 * Sends the model and form trace ids to FormService, together with the session identity,
	 * organisation levels, time zone and language. Every outcome, including HTTP errors, network
	 * failures and parse errors, ends in loadData with html true, so the title header is always
	 * drawn, and then hides the spinner.
	 */
	private void getModelInfo(String modelId, String formTraceId) {
		HashMap<String, String> fields = new HashMap<>();
		fields.put("domainId", UserSession.getInstance().getDomainId());
		fields.put("modelId", modelId);
		fields.put("unitId", UserSession.getInstance().getUnitId());
		fields.put("formTraceId", formTraceId);
		fields.put("userId", UserSession.getInstance().getUserId());
		fields.put("authToken", UserSession.getInstance().getAuthToken());
		fields.put("orgLvl", UserSession.getInstance().getUnitOrgLevel());
		fields.put("maxOrgLvl", UserSession.getInstance().getMaxOrgLevel());
		fields.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
		fields.put("loginAuthToken", UserSession.getInstance().getLoginAuthToken());
		fields.put("langCode", UserSession.getInstance().getLangCode());

		ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512).getModelInfo(fields).enqueue(new Callback<String>() {
			@Override
			public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
				if (response.isSuccessful()) {
					try {
						JSONObject responseJson = new JSONObject(response.body());
						// A successful body nests the page under response.infoData; without
						// "response", the server's message is shown instead.
						if (responseJson.has("response"))
							loadData(responseJson.getJSONObject("response").getString("infoData"), true);
						else
							loadData(responseJson.getString("message"), true);
					} catch (Exception e) {
						loadData(getString(R.string.NO_DATA_MSG), true);
					}
				} else {
					loadData(getString(R.string.NO_DATA_MSG), true);
				}
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure(@Nullable  Call<String> call, @NonNull Throwable t) {
				loadData(getString(R.string.NO_DATA_MSG), true);
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * The title and subtitle are HTML-escaped, while the body is URL-decoded. So a title "A&B"
	 * shows literally, and a body "%3Cb%3EHi+there%3C%2Fb%3E" renders as bold "Hi there". A
	 * malformed percent sequence throws, and loadData catches it.
	 */
	private String getTitleData(String title, String subTitle, String data) throws Exception {
		return String.format("<!DOCTYPE html>\n" +
				"<html>\n" +
				"<body>\n" +
				"<strong><font color=\"black\" size=\"3\">%1$s</font></strong>\n" +
				"<br><font color=\"gray\" size=\"2\">%2$s</font></br>\n" +
				"</body>\n" +
				"<hr>%3$s</html>", encodeText(title), encodeText(subTitle), URLDecoder.decode(data, "UTF-8"));
	}

	private static String encodeText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * With html true, the data is wrapped in the title page and loaded with no base URL; with html
	 * false, the string goes to the WebView as it is. A thrown exception is logged, and the
	 * WebView keeps its previous page.
	 */
	private void loadData(String data, boolean html) {
		try {
			if (html)
				infoView.loadDataWithBaseURL(null, getTitleData(title, desc, data), "text/html; charset=UTF-8", "UTF-8", null);
			else
				infoView.loadData(data, "text/html; charset=UTF-8", "UTF-8");
		} catch (Exception e) {
			Logger.INSTANCE.logThrowable(TAG, e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Public content never gets a watermark, the same rule onCreate applies.
		if (!isPublic) {
			checkWaterMark();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.activity_model_details);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		infoView = findViewById(R.id.infoView);
		progressBar = findViewById(R.id.progressBar);
		watermark_layout = findViewById(R.id.watermark_layout);
		mTitleText = toolbar.findViewById(R.id.title);
		// JavaScript is enabled for every page this activity loads, both server pages and the
		// generated info HTML.
		infoView.getSettings().setJavaScriptEnabled(true);
		mTitleText.setSelected(true);
		if (extras != null) {
			// A "modelId" extra takes precedence over "fileName". With neither, only the spinner
			// is hidden and the WebView stays empty.
			isPublic = extras.containsKey("public");
			title = extras.getString("title");
			setTitle(title);
			if (extras.containsKey("modelId")) {
				desc = extras.getString("desc");
				getModelInfo(extras.getString("modelId"), extras.getString("formTraceId"));
			} else if (extras.containsKey("fileName")) {
				// The spinner is hidden first; on the public branch, getBMUrl shows it again until
				// its request ends.
				progressBar.setVisibility(View.GONE);
				infoView.setVisibility(View.VISIBLE);
				fileName = extras.getString("fileName");
				broadcastId = extras.getString("broadcastId");
				getBMUrl("BROADCAST", fileName, extras.getString("fileKey"));
				if (!isPublic) {
					checkWaterMark();
				}
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(receiver, filter);
	}


}
