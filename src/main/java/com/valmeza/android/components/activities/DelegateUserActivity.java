/*
 * Shows the user's delegate users in a list, and lets the user add one or choose whether old
 * delegations are included. initData wires the toolbar add button and the include-old row to
 * onClick, then starts the first load. Each load clears DelegateUserList and sends the auth token
 * and an includeOldVal query of Y or N. When the reply has status OK, the returned users go to
 * setDelegateUserList, which rebuilds the adapter. Coming back from the add screen with RESULT_OK
 * reloads the list using the checkbox's current state.
 */
package com.valmeza.android.components.activities;

import app.delegate.dialog.DelegateUserDialog;
import app.mobile.common.feature.project.delegate.list.DelegateUserAdapter;
import app.log.Logger;
import app.ui.LoadingDialogManager;
import account.settings.store.AccountConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.DelegateUserService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserRootObject;
import com.valmeza.android.utils.views.RSPEmptyView;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;
import com.valmeza.android.utils.views.toolbar.RSPToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DelegateUserActivity extends RflxActivity implements View.OnClickListener
{

	private static final String TAG = "DelegateUserActivity";

	private DelegateUserAdapter delegateUserAdapter;
	/**
	 * Request code for the add-delegate screen; onActivityResult reloads only when a result
	 * arrives with this code and RESULT_OK.
	 */
	private final int ADD_DELEGATE_SUCCESS = 10;
	/**
	 * Backing list shared with the adapter; it is cleared at the start of every load and refilled
	 * when the reply arrives.
	 */
	private ArrayList<DelegateUserObject> DelegateUserList = new ArrayList<>();
	private ImageButton addIv;
	private AppCompatCheckBox includeOldDelegationCheckBox;
	private View includeOldDelegation;
	private RSPEmptySupportRecyclerView delegationListRecyclerView;
	private RSPEmptyView emptyView;

	/**
	 * Loads delegate users asynchronously; includeOld picks the Y or N value of includeOldVal, so
	 * true sends includeOldVal=Y. The loading dialog is shown before the call and hidden in both
	 * callbacks and in the catch block, so it never stays up when the request fails or cannot be
	 * built.
	 */
	private void getAllDelegateUsers(Boolean includeOld)
	{
		try
		{
			// Cleared before the request, so a reply replaces the earlier contents rather than
			// adding to them.
			DelegateUserList.clear();

			DelegateUserService delegateUserService = ServiceFactory.INSTANCE.createServiceForProduct(this, DelegateUserService.class, 768);
			LoadingDialogManager.INSTANCE.showLoading(this);

			HashMap<String, String> queries = new HashMap<>();

			HashMap<String, String> headers = new HashMap<>();
			headers.put("authToken", UserSession.getInstance().getAuthToken());
			headers.put("Referer", new AccountConfig(this).getUrlWithSlashById(768));

			queries.put("includeOldVal", includeOld ? "Y" : "N");

			delegateUserService.getDelegateUsers(headers, UserSession.getInstance().getAuthToken(), queries).enqueue(new Callback<DelegateUserRootObject>()
			{
				@Override
				public void onFailure(@Nullable Call<DelegateUserRootObject> call, @NonNull Throwable t)
				{
					LoadingDialogManager.INSTANCE.hideLoading(DelegateUserActivity.this);
					Logger.INSTANCE.info(TAG, t.toString());
				}

				@Override
				public void onResponse(@NonNull Call<DelegateUserRootObject> call, @NonNull Response<DelegateUserRootObject> response)
				{
					LoadingDialogManager.INSTANCE.hideLoading(DelegateUserActivity.this);
					// The list is rebuilt only for a successful HTTP reply whose body carries
					// status OK; any other reply just hides the loader and is otherwise ignored.
					if (response.isSuccessful())
					{
						DelegateUserRootObject object = response.body();
						if (object != null && object.getResponseStatus() != null && "OK".equals(object.getResponseStatus().getStatus()))
						{
							setDelegateUserList(object.getDelegateUsers());
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			Logger.INSTANCE.info(TAG, e.toString());
			LoadingDialogManager.INSTANCE.hideLoading(DelegateUserActivity.this);
		}
	}

	private void initData()
	{
		RSPToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		emptyView 				= findViewById(R.id.emptyView);
		delegationListRecyclerView 	= findViewById(R.id.delegtionlist);
		delegationListRecyclerView.addItemDecoration(new DividerItemDecoration(this,R.drawable.bg_diver));
		delegationListRecyclerView.setEmptyView(emptyView);

		addIv = toolbar.findViewById(R.id.ibUtilityBtn2);
		addIv.setVisibility(View.VISIBLE);
		addIv.setOnClickListener(this);

		includeOldDelegationCheckBox = findViewById(R.id.ivTick);
		includeOldDelegation = findViewById(R.id.include_delegation);
		includeOldDelegation.setOnClickListener(this);

		// The first load always passes false, so old delegations are left out until the include
		// row is tapped.
		getAllDelegateUsers(false);
		setTitle(getString(R.string.DELEGATE_USER));
	}

	/**
	 * Appends the received users to DelegateUserList, then installs a new adapter and layout
	 * manager on every call. Tapping a row opens DelegateUserDialog for that user.
	 */
	private void setDelegateUserList(List<DelegateUserObject> delegateUserItemList)
	{
		DelegateUserList.addAll(delegateUserItemList);

		delegateUserAdapter = new DelegateUserAdapter(this, DelegateUserList, new DelegateUserAdapter.OnRowClickListener()
		{
			@Override
			public void onRowClick(DelegateUserObject pDelegateUserObject)
			{
				DelegateUserDialog delegateUserDialog = DelegateUserDialog.newInstance(pDelegateUserObject);
				delegateUserDialog.show(getSupportFragmentManager(), "TAG");
			}
		});

		delegationListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		delegationListRecyclerView.setAdapter(delegateUserAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after a delegate was added, keeping the include-old choice currently shown by
		// the checkbox.
		if (requestCode == ADD_DELEGATE_SUCCESS && resultCode == RESULT_OK)
		{
			getAllDelegateUsers(includeOldDelegationCheckBox.isChecked());
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		int i = v.getId();
		if (i == R.id.ibUtilityBtn2)
		{
			Intent addDelegateUserIntent = new Intent(this, AddDelegateUserActivity.class);
			startActivityForResult(addDelegateUserIntent, ADD_DELEGATE_SUCCESS);
		}
		else if (i == R.id.include_delegation)
		{
			// The row works as the checkbox toggle: the inverted state drives the new load and is
			// then written back to the checkbox, so later reloads from onActivityResult use the
			// same choice.
			boolean isTick = !includeOldDelegationCheckBox.isChecked();
			getAllDelegateUsers(isTick);
			includeOldDelegationCheckBox.setChecked(isTick);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delegate_user);
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
}
