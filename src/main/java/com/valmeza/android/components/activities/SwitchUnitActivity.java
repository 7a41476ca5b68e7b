/*
 * Lists the units the signed-in user can switch to, fetched one page at a time from ApiService,
 * and switches the session to the unit the user picks. getSwitchUnitData drives every load:
 * onCreate, the page spinner and a returning filter screen all call it, and its callback refreshes
 * the list, the empty-state text and the page choices. The filter is the shared SwitchUnitFilter
 * singleton, which SwitchUnitFilterActivity edits and this screen reads before each request. A tap
 * goes through onItemClick, an optional role pick in SearchActivity and a confirm dialog to
 * switchToUnit, which may run a geofence check before handing the switch to ConnectionInfoTask.
 */
package com.valmeza.android.components.activities;

import app.log.Logger;
import app.login.AppConfigManager;
import app.login.ConnectionInfoTask;
import app.login.LoginManager;
import app.ui.LoadingDialogManager;
import app.ui.menu.PostLoginTask;
import app.ui.menu.SwitchableUnitAdapter;
import app.util.AndroidUtils;

import app.prefs.PreferenceStore;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.services.LocationService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchUnitData;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchUnitDataResponse;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchUnitFilter;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchableUnit;
import com.valmeza.android.storepulse.model.userhierarchy.UserUnit;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Request code for the role picker opened from onItemClick; its result returns the chosen unit to
 * onActivityResult.
 */
public class SwitchUnitActivity extends RflxActivity implements AdapterView.OnItemClickListener {

  private static final int PROFILE_ACTIVITY_REQUEST = 333;
  private static final int FILTER_ACTIVITY = 444;
  /**
   * Read from the launch intent, but no other shown code uses it.
   */
  private boolean from_more = false;
  private TextView empty_tv;
  private ImageButton filterButton;
  private List<SwitchableUnit> switchableUnitsList;
  private ListView mUnitListView;
  private SwitchableUnitAdapter switchUnitAdapters;
  /**
   * Display type from the last response; "A" turns on paging, the filter button and sending a
   * role's profile and department when switching. Other values only page-hide the extras.
   */
  private String displayType = "S";
  private String message;
  private Context context;
  private String TAG = SwitchUnitActivity.class.getSimpleName();
  private PageAdaptor pageAdaptor;
  private Spinner pageSpinner;
  private View pageLayout;
  private RSPTextView pageTotalTv;
  private ArrayList<String> pageList;
  /**
   * Reused across requests: filled while a filter is applied and cleared otherwise, so no stale
   * filter keys are sent.
   */
  private HashMap<String, String> filterParam = new HashMap<>();
  private View dropdownLL;

  /**
   * Shows the empty-state text instead of the list when there is nothing to show, including a null
   * list after a failed first load.
   */
  private void displayListView() {
    if (AppUtils.isNullOrEmptyList(switchableUnitsList)) {
      mUnitListView.setVisibility(View.GONE);
      empty_tv.setVisibility(View.VISIBLE);
    } else {
      mUnitListView.setVisibility(View.VISIBLE);
      empty_tv.setVisibility(View.GONE);
    }
  }

  /**
   * The page number is 1-based; the spinner passes its position plus one.
   */
  private void getSwitchUnitData(int selectedPage) {
    LoadingDialogManager.INSTANCE.showLoading(this);
    // The old list is emptied before the new request, so a failed request leaves an empty list and
    // the empty-state text.
    if (!AppUtils.isNullOrEmptyList(switchableUnitsList)) {
      switchableUnitsList.clear();
    }
    SwitchUnitFilter filter = SwitchUnitFilter.getInstance();
    if (filter.isFilterApplied()) {
      filterButton.setImageResource(R.drawable.ic_action_filter_selected);
      filterParam.put("filterUnitId", filter.getUnitId());
      filterParam.put("filterUnitName", AppUtils.urlEncode(filter.getUnitName()));
      OrgExclLvl.OrgData orgData = filter.getOrgData();
      // An empty string is sent when no org level is chosen, so the key is present whenever a
      // filter is applied.
      filterParam.put("filterOrgLevel", orgData != null ? orgData.getOrgId() : "");
    } else {
      filterButton.setImageResource(R.drawable.ic_action_filter);
      filterParam.clear();
    }
    ApiService apiService = ServiceFactory.INSTANCE.createService(SwitchUnitActivity.this, ApiService.class);
    Call<SwitchUnitDataResponse> call = apiService.fetchSwitchUnits(UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getUnitId(), UserSession.getInstance().getDomainId(),String.valueOf(selectedPage),filterParam);
    call.enqueue(
        new Callback<SwitchUnitDataResponse>() {
          @Override
          public void onFailure(Call<SwitchUnitDataResponse> call, Throwable t) {
            LoadingDialogManager.INSTANCE.hideLoading(SwitchUnitActivity.this);
            displayListView();
            AppUtils.showToast(SwitchUnitActivity.this, R.string.ART_ERROR);
          }

          @Override
          public void onResponse(Call<SwitchUnitDataResponse> call, @NonNull Response<SwitchUnitDataResponse> response) {
            LoadingDialogManager.INSTANCE.hideLoading(SwitchUnitActivity.this);
            SwitchUnitDataResponse responseBody = response.body();
            if (responseBody != null && AppConstants.SUCCESS_STATUS.equalsIgnoreCase(responseBody.getStatus())) {
              SwitchUnitData switchUnitData = responseBody.getSwitchUnitData();
              // The list and display type are replaced from each successful response, and later
              // taps index into this list.
              switchableUnitsList = switchUnitData.getSwitchableUnits();
              displayType = switchUnitData.getDisplayType();
              // The adapter is built only once, on the first success, because populateData also
              // sets up the paging and filter views.
              if (switchUnitAdapters != null) {
                switchUnitAdapters.setUnits(switchableUnitsList);
                switchUnitAdapters.notifyDataSetChanged();
              } else {
                populateData();
              }
              displayListView();
              if ("A".equalsIgnoreCase(displayType)) {
                pageTotalTv.setText(String.format("%s %s",
                    getString(R.string.OF), switchUnitData.getFilteredUnits()));
                // Page count is filtered units over page size, rounded up; for example 45 units at
                // 20 per page give 2.25, so 3 pages.
                double pageCount = (Double.valueOf(switchUnitData.getFilteredUnits()) / Double.valueOf(switchUnitData.getPageSize()));
                pageCount = Math.ceil(pageCount);
                pageList.clear();
                // Each label covers one page's range and the last one stops at the total: 45 units
                // at 20 per page give "1 - 20", "21 - 40" and "41 - 45".
                for (int i = 0; i < pageCount; i++) {
                  pageList.add(
                      (i + 1) == pageCount ?
                          String.format("%s - %s", Integer.valueOf(switchUnitData.getPageSize()) * i + 1, switchUnitData.getFilteredUnits()) :
                          String.format("%s - %s", Integer.valueOf(switchUnitData.getPageSize()) * i + 1, Integer.valueOf(switchUnitData.getPageSize()) * (i + 1))
                  );
                }
                // The same list object was given to the adapter in onCreate, so this keeps the
                // reference and notifyDataSetChanged redraws the spinner.
                pageAdaptor.setPageList(pageList);
                pageAdaptor.notifyDataSetChanged();
              }
            } else {
              displayListView();
              AppUtils.showToast(SwitchUnitActivity.this, R.string.ART_ERROR);
            }
          }
        });
  }

  /**
   * Any failure while wiring the toolbar is logged and the screen runs on without the back or
   * filter buttons.
   */
  private void initToolbar() {
    try {
      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      setTitle(getString(R.string.SWITCH_UNIT));
      ImageButton backBtn = toolbar.findViewById(R.id.ib_back_navigation);
      filterButton = toolbar.findViewById(R.id.ibUtilityBtn1);
      {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onBackPressed();
              }
            });
      }
      {
        filterButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(SwitchUnitActivity.this, SwitchUnitFilterActivity.class);
              // The filter screen's result comes back to onActivityResult under FILTER_ACTIVITY.
              startActivityForResult(intent, FILTER_ACTIVITY);
            }
          });
      }

    } catch (Exception e) {
      Logger.INSTANCE.logThrowable(TAG, e);
    }
  }

  /**
   * Sets which controls are visible for the display type and attaches the list adapter. With "A"
   * the page row, filter button and dropdown show; otherwise all three hide unless the session has
   * already switched units, in which case the page row stays visible.
   */
  private void populateData() {
    if ("A".equalsIgnoreCase(displayType)) {
      dropdownLL.setVisibility(View.VISIBLE);
      filterButton.setVisibility(View.VISIBLE);
      pageLayout.setVisibility(View.VISIBLE);
    } else if (!UserSession.getInstance().getUnitChanged()) {
      dropdownLL.setVisibility(View.GONE);
      filterButton.setVisibility(View.GONE);
      pageLayout.setVisibility(View.GONE);
    } else {
     dropdownLL.setVisibility(View.GONE);
     filterButton.setVisibility(View.GONE);
     pageLayout.setVisibility(View.VISIBLE);

    }
    // With a null list no adapter is made, so switchUnitAdapters stays null and the next
    // successful response calls this method again.
    if (switchableUnitsList != null) {
      switchUnitAdapters = new SwitchableUnitAdapter(this, switchableUnitsList);
      mUnitListView.setAdapter(switchUnitAdapters);
      // Set the on item click listener
      mUnitListView.setOnItemClickListener(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // The role picker returns the unit with its chosen role set, which then goes to the same
        // confirm dialog as a direct tap.
        case PROFILE_ACTIVITY_REQUEST:
          if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
              SwitchableUnit switchableUnit = (SwitchableUnit) extras.get("SWITCHABLE_UNIT");
              showDialog(switchableUnit);
            }
          }
          break;
        case FILTER_ACTIVITY:
          // Moving the spinner back to the first page fires its listener, which reloads page 1; if
          // it is already there the reload is called directly, so one request is made either way.
          if (pageSpinner.getSelectedItemPosition() != 0 && pageSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            pageSpinner.setSelection(0);
          } else {
            getSwitchUnitData(1);
          }
          break;
      }
    }
  }

  /**
   * Only the Yes button starts the switch; No has no listener and just closes the dialog.
   */
  private void showDialog(SwitchableUnit data) {
    AppUtils.showConfirmDialog(context, getString(R.string.SWITCH_UNIT),
        getString(R.string.CONFIRM_SWITCH), getString(R.string.YES), getString(R.string.NO),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switchToUnit(data);
          }
        }, null, true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    context = this;

    setContentView(R.layout.activity_switch_unit);
    pageLayout = findViewById(R.id.pageLayout);
    pageSpinner = findViewById(R.id.pageSpinner);
    // Starts empty; the first successful "A" response fills it with page labels.
    pageList = new ArrayList<>(0);
    pageAdaptor = new PageAdaptor(pageList);
    pageSpinner.setAdapter(pageAdaptor);
    // Every new opening of this screen starts unfiltered, even if a filter was left on the shared
    // singleton.
    SwitchUnitFilter.getInstance().clearFilter();
    pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Each page selection starts a new request for that page.
        getSwitchUnitData(i + 1);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
        Logger.INSTANCE.debug(TAG, "onItemSelected: ");
      }
    });
    pageTotalTv = findViewById(R.id.pageTotalTv);
    if (getIntent().hasExtra("FROM_MORE")) {
      from_more = getIntent().getBooleanExtra("FROM_MORE", false);
    }
    mUnitListView = findViewById(R.id.unitListView);
    empty_tv = findViewById(R.id.empty_tv);
    dropdownLL = findViewById(R.id.dropdownLL);
    View switchHomeLL = findViewById(R.id.switchHome);
    TextView tvHomeUnit = findViewById(R.id.tvHomeUnit);

    switchHomeLL.setVisibility(View.GONE);
    // After a switch, a row offering a return to the home unit is shown; its name comes from a
    // stored UserUnit, and tapping it runs PostLoginTask behind a loading dialog.
    if (UserSession.getInstance().getUnitChanged()) {
      switchHomeLL.setVisibility(View.VISIBLE);
      UserUnit homeUnit = PreferenceStore.getInstance().get("124", UserUnit.class);
      if (homeUnit != null) {
        tvHomeUnit.setText(homeUnit.getUnitName());
      }
      switchHomeLL.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new PostLoginTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          LoadingDialogManager.INSTANCE.showLoading(SwitchUnitActivity.this);
        }
      });
    }
    initToolbar();
    // The first load needs the views and the filter button found above, since getSwitchUnitData
    // sets the filter icon.
    getSwitchUnitData(1);

  }

  @SuppressLint("StaticFieldLeak")
  private void switchToUnit(final SwitchableUnit data) {

    if (AppConfigManager.getInstance().isGeoFenceEnabled() && PreferenceStore.getInstance().getBoolean("54")) {

      // Calling Async Task
      new AsyncTask<Void, Void, Integer>() {

        // Kept on the task so onPostExecute can pass the status to MapsActivity.
        int geoFenceStatus;

        @Override
        protected Integer doInBackground(Void... params) {

          try {
            LoginManager loginManagerTask = new LoginManager(context);
            geoFenceStatus = loginManagerTask.checkGeoFence(context, data.getUnitId(), false);
            message = loginManagerTask.getLabelForCode(context, geoFenceStatus);

            if (!TextUtils.isEmpty(message)) {
              if (message.equals(AppConstants.GEOFENCE_BLOCKED)) {
                return 2;
              } else {
                return 1;
              }
            }
            return 3;

          } catch (Exception e) {
            Logger.INSTANCE.logThrowable(TAG, e);
          }

          return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
          super.onPostExecute(result);
          LoadingDialogManager.INSTANCE.hideLoading(SwitchUnitActivity.this);
          // Code 0 matches no case, so a failed check only hides the loading dialog and the switch
          // does not happen.
          switch (result) {
            case 1:
              AppUtils.showConfirmDialog(context, getString(R.string.CANNOT_SWITCH), message, context.getString(R.string.OK), "",
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                      try {
                        dialog.dismiss();
                      } catch (Exception e) {
                        Logger.INSTANCE.logThrowable(TAG, e);
                      }
                    }
                  }
                  , null
                  , false
              );
              break;
            // A blocked unit stops the running location service and opens MapsActivity with the
            // unit id and geofence status.
            case 2:
              try {
                // Stops location Service
                if (AndroidUtils.isServiceRunning(context, LocationService.class)) {
                  Service locationService = LocationService.getInstance();
                  if (locationService != null) {
                    locationService.stopSelf();
                  }
                }
              } catch (Exception e) {
                Logger.INSTANCE.logThrowable(TAG, e);
              }

              try {
                Intent intent = new Intent(context, MapsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("switchUnit", true);
                bundle.putInt("GEOFENCE_STATUS", geoFenceStatus);
                bundle.putString("unitId", data.getUnitId());
                intent.putExtras(bundle);
                context.startActivity(intent);
              } catch (Exception e) {
                Logger.INSTANCE.logThrowable(TAG, e);
              }
              break;
            case 3: {
              // The geofence check passed, so the switch is carried out.
              HashMap<String, String> params = new HashMap<>();
              params.put("switchUnitId", data.getUnitId());
              if ("A".equalsIgnoreCase(displayType)) {
                params.put("switchProfileId", data.getSelectedRole().getProfileId());
                params.put("switchDeptId", data.getSelectedRole().getDeptId());
              }
              new ConnectionInfoTask(context, params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getUnitId());
              break;
            }
          }
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      // The loading dialog is shown on the main thread after the task starts and is hidden in
      // onPostExecute.
      LoadingDialogManager.INSTANCE.showLoading(SwitchUnitActivity.this);

    } else {

      HashMap<String, String> params = new HashMap<>();

      params.put("switchUnitId", data.getUnitId());

      // getSelectedRole must be set for "A" units; onItemClick and the role picker set it before
      // this is reached.
      if ("A".equalsIgnoreCase(displayType)) {
        params.put("switchProfileId", data.getSelectedRole().getProfileId());
        params.put("switchDeptId", data.getSelectedRole().getDeptId());
      }

      ConnectionInfoTask task = new ConnectionInfoTask(context, params);

      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getUnitId());
    }

  }

  @Override
  @Nullable
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes the list from the latest response, the same list the adapter shows.
    SwitchableUnit data = switchableUnitsList.get(position);

    if ("A".equalsIgnoreCase(displayType)) {

      // Units with more than one role, or none, go to SearchActivity to choose; a single role is
      // picked without asking.
      if (data.getRoles().size() != 1) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("SWITCHABLE_UNIT", data);
        startActivityForResult(intent, PROFILE_ACTIVITY_REQUEST);
        return;
      } else {
        data.setSelectedRole(data.getRoles().get(0));
      }
    } else {
      // Tapping the current session's unit does nothing, since there is nothing to switch to.
      if (data.getUnitId().equals(UserSession.getInstance().getUnitId())) {
        // If same unit selected then do nothing
        return;
      }
    }

    showDialog(data);
  }

  /**
   * Spinner adapter over the page range labels built in getSwitchUnitData; each row is inflated
   * from the dropdown item layout and shows one label.
   */
  class PageAdaptor extends BaseAdapter {

    ArrayList<String> pageList;
    public PageAdaptor(ArrayList<String> pageList) {
      this.pageList = pageList;
    }
    @Override
    public int getCount() {

      return pageList.size();
    }

    @Override
    public String getItem(int i) {

      return pageList.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
      convertView = LayoutInflater.from(context).inflate(R.layout.switch_unit_dropdown_item, parent, false);
      TextView text = convertView.findViewById(R.id.text1);
      text.setText(getItem(i));
      return convertView;
    }

    public void setPageList(ArrayList<String> pageList) {
      this.pageList = pageList;
    }
  }
}
