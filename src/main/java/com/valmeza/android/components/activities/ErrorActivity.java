/*
 * Shows an error message and a list of unit names passed in the launching Intent, under a toolbar
 * with the project title and type icon. onCreate reads the extras and builds the toolbar before it
 * looks up the views. onResume then fills the message text and attaches a FeedTextAdapter over the
 * list each time the screen resumes. The send menu action returns RESULT_OK with the received
 * delUnitIds extra unchanged; the toolbar back button toggles the soft keyboard and then calls
 * onBackPressed.
 */
package com.valmeza.android.components.activities;

import app.util.AndroidUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.FeedTextAdapter;

import java.util.ArrayList;

public class ErrorActivity extends RflxActivity
{
	private String message;
	private TextView messageTv;
	private String mProjectTitle;
	private String mProjectType;
	private String delUnitIds;
	private RecyclerView unitList_RV;


	/**
	 * Unit names from the UnitList extra; null when that extra is absent, and passed as is to
	 * FeedTextAdapter.
	 */
	ArrayList<String> storeList;

	/**
	 * Must run after onCreate reads the extras: the title falls back to the ADD_TASK string only
	 * when mProjectTitle is null, and mProjectType feeds the icon lookup.
	 */
	private void initToolbar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageView backButton =  toolbar.findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the soft keyboard before leaving; the instanceof check also covers a
				// null service.
				Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
				if (service != null)
				{
					if (service instanceof InputMethodManager)
					{
						((InputMethodManager) service).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				}
				onBackPressed();
			}
		});
		// On tablets the back button shows the delete icon instead.
		if (AndroidUtils.isTablet(this)) {
			backButton.setImageResource(com.valmeza.android.mywork1611.R.drawable.ic_action_delete);
		}

		TextView titleTextView;
		if (mProjectTitle != null)
		{
			titleTextView = toolbar.findViewById(R.id.tv_add_task_title);
			titleTextView.setText(mProjectTitle);
		}
		else
		{
			titleTextView = toolbar.findViewById(R.id.tv_add_task_title);
			titleTextView.setText(getString(R.string.ADD_TASK));
		}
		ImageView projectTypeImageView = toolbar.findViewById(R.id.add_task_icon);
		// The icon view may be absent from the toolbar layout, so the image is loaded only when
		// the view exists.
		if (projectTypeImageView != null)
		{
			setProjectTypeImage(this, mProjectType, projectTypeImageView);
		}
	}

	/**
	 * Picks up project Type image url and set in the imageview
	 *
	 * @param pContext   Context
	 * @param pImageName name of project icon image
	 * @param pImageView Pointing to project type icon imageview
	 */
	private void setProjectTypeImage(Context pContext, String pImageName, ImageView pImageView)
	{
		// The final URL is the app base URL followed by the name built from the project type;
		// Glide loads it into the view asynchronously.
		String projectImageName = AppUtils.buildProjectImageUrl(pContext, pImageName);
		Glide.with(pContext).load(AppUtils.getBaseUrl(pContext) + projectImageName).into(pImageView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_activity);

		Intent intent = getIntent();
		message = intent.getStringExtra("message");
		mProjectTitle = intent.getStringExtra("mProjectTitle");
		mProjectType = intent.getStringExtra("mProjectType");
		delUnitIds = intent.getStringExtra("delUnitIds");
		// Unchecked cast: the extra must hold an ArrayList of strings.
		storeList = (ArrayList<String>) intent.getSerializableExtra("UnitList");

		initToolbar();
		messageTv = findViewById(R.id.messageTv);

		unitList_RV = findViewById(R.id.unitList_RV);
		unitList_RV.setLayoutManager(new LinearLayoutManager(this));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.valmeza.android.mywork1611.R.menu.menu_add_task, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int i = item.getItemId();
		// Sends back the delUnitIds extra it was given, with RESULT_OK, then closes; every item
		// still falls through to the superclass.
		if (i == R.id.action_send)
		{
			Intent pIntent = new Intent();
			pIntent.putExtra("delUnitIds", delUnitIds);

			setResult(RESULT_OK, pIntent);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs after onCreate and again on every resume, so the message and list are bound anew
		// each time, with a new adapter.
		messageTv.setText(message);
		unitList_RV.setAdapter(new FeedTextAdapter(this, storeList));
	}
}
