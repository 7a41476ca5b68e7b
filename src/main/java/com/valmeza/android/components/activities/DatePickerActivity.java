/*
 * Lets the user pick a single date, a date range or a fiscal week, and returns the choice as
 * FROM_DATE and TO_DATE extras on the result intent. Callers build the launch intent with
 * getDatePickerInstance. onCreate builds the date format, reads the extras in initView, and then
 * calls updateCalender, which shows either the Gregorian range calendar or the fiscal year, period
 * and week spinners. The fiscal path fills the year spinner, then the month spinner, then the
 * weeks, which come from stored data or a network call, and the spinner listeners fetch weeks
 * again when the selection changes. Done, a completed range, a month tap and Today all end in
 * setResultAndFinish, back cancels, and the selected dates survive recreation through the
 * saved-state bundle.
 */
package com.valmeza.android.components.activities;

import app.leadership.fiscal.FiscalManager;
import app.login.AppConfigManager;
import app.prefs.PreferenceStore;
import app.log.Logger;
import app.ui.LoadingDialogManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.components.selection.adapters.StringSpinnerAdapter;
import com.valmeza.android.components.selection.adapters.WeekRangeAdapter;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.leadership.models.FiscalCalendar;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonth;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.calendar.CalendarPickerView;
import com.valmeza.android.utils.views.calendar.MonthDescriptor;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DatePickerActivity extends RflxActivity implements View.OnClickListener {

	public static final String CAL_GNT_KEY = "CAL_GNT_KEY";
	public static final String FROM_DATE = "FROM_DATE";
	public static final String TO_DATE = "TO_DATE";
	public static final String MSG_KEY = "MSG_KEY";
	public static final String INC_KEY = "INC_KEY";
	/**
	 * Its value has the form year_period_weekIndex; saveAndApply writes it and initView splits it
	 * on underscores.
	 */
	public static final String SEL_FISCAL_DATA_Y_P_W = "SEL_FISCAL_DATA_Y_P_W";
	/**
	 * The string under this key becomes fiscalShown, which turns fiscal mode on and is part of the
	 * switch's preference key.
	 */
	public static final String INTENT_KEY = "INTENT_KEY";
	/**
	 * Built in onCreate from the session's date format, or from AppConstants.DATE_FORMAT when that
	 * is empty; it parses the start and end strings of fiscal weeks.
	 */
	public static SimpleDateFormat dateFormat;
	/**
	 * setWeekAdapter uses it to find the week that holds the requested start date.
	 */
	private static Date defStartDate;
	/**
	 * Holds the sorted weeks shown in the week spinner, including a synthetic whole-period entry,
	 * so spinner positions index straight into this list.
	 */
	final ArrayList<FiscalMonthData> mWeekList = new ArrayList<>(0);
	private final String TAG = DatePickerActivity.class.getSimpleName();
	private SimpleDateFormat titleDateFormat;
	private FiscalCalendar mFiscalCalData;
	private CalendarPickerView calendar;
	private String fiscalShown;
	private View fiscalCalView;
	private View gregorianCalView;
	private Spinner weekSpinner;
	private Spinner yearSpinner;
	private Spinner monthSpinner;
	private String currentFiscalYear;
	private String currentFiscalPeriod;
	private String currentFiscalWeek;
	private Date defMinDate;
	private Date defMaxDate;
	/**
	 * Start and end dates restored from saved state; when set, setGregorianCal prefers them over
	 * the intent extras.
	 */
	private List<Date> instanceDates;
	/**
	 * These flags turn true only after a spinner's first selection callback, so setting up the
	 * adapters does not start a fetch.
	 */
	private boolean allowToRetrieveWeekData;
	private boolean allowToRetrieveMonthData;
	private TextView tvToday;
	private View btnDone;
	private boolean fromSmartSearch;
	private boolean isSingleMode;
	private TextView tvTitle;

	public DatePickerActivity() {
		titleDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
	}

	/**
	 * A null fromDate makes both dates today; otherwise toDate is stored as given, even when it is
	 * null. Single and dialog modes are marked by the key being present, with an empty value.
	 */
	public static Intent getDatePickerInstance(Context con, Date fromDate, Date toDate, Date minDate, Date maxDate, boolean isSingleMode, boolean isDialogMode) {
		Intent intent = new Intent(con, DatePickerActivity.class);
		Bundle bundle = new Bundle();
		if (fromDate != null) {
			bundle.putSerializable(FROM_DATE, fromDate);
			bundle.putSerializable(TO_DATE, toDate);
		} else {
			bundle.putSerializable(FROM_DATE, new Date());
			bundle.putSerializable(TO_DATE, new Date());
		}
		if (minDate != null)
			bundle.putSerializable("minDate", minDate);
		if (maxDate != null)
			bundle.putSerializable("maxDate", maxDate);
		if (isSingleMode)
			bundle.putString("SINGLE_MODE", "");
		if (isDialogMode)
			bundle.putString("DIALOG_MODE", "");
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The month position is 1-based as a period, so position 0 gives "1". The month list is
	 * rebuilt for the new year without loading weeks, and the week flag is cleared before the
	 * fetch refills the week spinner.
	 */
	private void getCurrentFiscalData() {
		currentFiscalYear = (String) yearSpinner.getSelectedItem();
		currentFiscalPeriod = String.valueOf(monthSpinner.getSelectedItemPosition() + 1);
		setMonthAdapter(null, false);
		allowToRetrieveWeekData = false;
		retrieveFiscalData(currentFiscalPeriod, currentFiscalYear);
	}

	@NonNull
	private String getCurrentFiscalYear() {
		// Falls back to the current calendar year when nothing is stored under this key.
		return String.valueOf(PreferenceStore.getInstance().getInt("104", Calendar.getInstance().get(Calendar.YEAR)));
	}

	/**
	 * When no fiscal calendar JSON is stored, it refreshes through FiscalManager behind a loading
	 * dialog, and the adapters are built only if both the stored week list and the calendar exist
	 * afterwards. Otherwise the stored week list is used only when the intent gave no year or
	 * period. In that case the period is taken from the list's first entry; in every other case
	 * null is passed, so setMonthAdapter fetches the weeks.
	 */
	private void getFiscalCalLimits() {
		if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("62"))) {
			LoadingDialogManager.INSTANCE.showLoading(this);
			new FiscalManager().refreshFiscalData(this, new FiscalManager.UpdateCallback() {
				@Override
				public void updateUi() {
					// The TypeToken passes the full generic list type so that the stored JSON is
					// rebuilt as a list of FiscalMonthData.
					final ArrayList<FiscalMonthData> weekList = (ArrayList<FiscalMonthData>) PreferenceStore.getInstance().get("74", new TypeToken<ArrayList<FiscalMonthData>>() {
					}.getType());
					// The view changes are posted here so that they run on the main thread,
					// whichever thread the callback uses.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mFiscalCalData = new Gson().fromJson(PreferenceStore.getInstance().getString("62"), FiscalCalendar.class);
							if (!AppUtils.isNullOrEmptyList(weekList) && mFiscalCalData != null)
								setAdapter(weekList);
							LoadingDialogManager.INSTANCE.hideLoading(DatePickerActivity.this);
						}
					});
				}
			});
		} else {
			ArrayList<FiscalMonthData> weekList = (ArrayList<FiscalMonthData>) PreferenceStore.getInstance().get("74", new TypeToken<ArrayList<FiscalMonthData>>() {
			}.getType());
			// For example, an intent value of "2024_4_2" sets both the year and the period, so
			// weekList becomes null and the weeks for period 4 are fetched.
			if (TextUtils.isEmpty(currentFiscalPeriod) || TextUtils.isEmpty(currentFiscalYear)) {
				if (!AppUtils.isNullOrEmptyList(weekList)) {
					currentFiscalPeriod = String.valueOf(weekList.get(0).getPeriod());
				} else {
					weekList = null;
				}
			} else {
				weekList = null;
			}
			setAdapter(weekList);
		}
	}

	/**
	 * Returns an empty string when no screen key was passed; otherwise a fiscalShown of "X" gives
	 * "FISCAL_SHOWNX". A stored true under this key means the user chose the Gregorian calendar.
	 */
	private String getFiscalDataKey() {
		return !TextUtils.isEmpty(fiscalShown) ? "FISCAL_SHOWN" + fiscalShown : "";
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only the key's presence matters; its value is ignored.
			isSingleMode = bundle.containsKey("SINGLE_MODE");
			fiscalShown = bundle.getString(INTENT_KEY);
			// defStartDate is static and is set again on every launch that passes FROM_DATE.
			if (bundle.containsKey(FROM_DATE)) {
				defStartDate = (Date) bundle.getSerializable(FROM_DATE);
			}
			if (bundle.containsKey("minDate")) {
				defMinDate = (Date) bundle.getSerializable("minDate");
			}
			if (bundle.containsKey("maxDate")) {
				defMaxDate = (Date) bundle.getSerializable("maxDate");
			}

			// Expects at least three parts; the third is a week spinner position, where 0 is the
			// whole-period entry.
			if (bundle.containsKey(SEL_FISCAL_DATA_Y_P_W) && !TextUtils.isEmpty(bundle.getString(SEL_FISCAL_DATA_Y_P_W))) {
				String[] fiscalArray = bundle.getString(SEL_FISCAL_DATA_Y_P_W).split("_");
				currentFiscalYear = fiscalArray[0];
				currentFiscalPeriod = fiscalArray[1];
				currentFiscalWeek = fiscalArray[2];
			} else {
				// "-1" tells setWeekAdapter to pick the week that contains defStartDate.
				currentFiscalWeek = "-1";
			}

			if (bundle.containsKey("FROM_SMART_SEARCH")) {
				fromSmartSearch = bundle.getBoolean("FROM_SMART_SEARCH");
			}
		}
		btnDone = findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);

		yearSpinner = findViewById(R.id.year_spinner);
		monthSpinner = findViewById(R.id.month_spinner);
		weekSpinner = findViewById(R.id.week_spinner);

		fiscalCalView = findViewById(R.id.fiscalCalView);
		gregorianCalView = findViewById(R.id.gregorianCalView);

		calendar = findViewById(R.id.calendar_view);
		tvToday = findViewById(R.id.tvToday);

		CheckBox calSwitch = findViewById(R.id.cal_switch);
		// The switch appears only in range mode when fiscal data applies. Its checked state comes
		// from the per-screen preference, and toggling it stores the new state and rebuilds the
		// visible calendar.
		if (!isSingleMode && showFiscalData()) {
			calSwitch.setChecked(PreferenceStore.getInstance().getBoolean(getFiscalDataKey()));
			calSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PreferenceStore.getInstance().putBoolean(getFiscalDataKey(), isChecked);
					updateCalender();
				}
			});
		} else {
			calSwitch.setVisibility(View.GONE);
		}
		tvTitle = findViewById(R.id.tvTitle);
	}

	/**
	 * Sends the period and year as headers together with device and session values. A parsed,
	 * non-empty week list fills the week spinner; a null body gives null from Gson and leaves the
	 * spinner unchanged. The loading dialog is hidden on success, on failure and on a parse error.
	 */
	private void retrieveFiscalData(String selMonth, String selYear) {
		final HashMap<String, String> headers = new HashMap<>();
		headers.put("selMonth", selMonth);
		headers.put("selYear", selYear);
		LoadingDialogManager.INSTANCE.showLoading(this);
		ServiceFactory.INSTANCE.createService(this, OrganizationService.class).getFiscalData(
				AppUtils.getDeviceInfo(this),
				UserSession.getInstance().getLoginAuthToken(),
				UserSession.getInstance().getUserId(),
				UserSession.getInstance().getLoginAuthToken(),
				UserSession.getInstance().getLoginAuthToken(),
				UserSession.getInstance().getLangCode(), headers).enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable throwable) {
				Logger.INSTANCE.log(TAG, throwable);
				LoadingDialogManager.INSTANCE.hideLoading(DatePickerActivity.this);
			}

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					String body = response.body();
					FiscalMonth fiscalMonth = new Gson().fromJson(body, FiscalMonth.class);
					if (fiscalMonth != null) {
						ArrayList<FiscalMonthData> weekList = fiscalMonth.getData();
						if (!AppUtils.isNullOrEmptyList(weekList)) {
							setWeekAdapter(weekList);
						}
					}
				} catch (Exception e) {
					Logger.INSTANCE.logException(TAG, e);
				}
				LoadingDialogManager.INSTANCE.hideLoading(DatePickerActivity.this);
			}
		});
	}

	/**
	 * The fiscal branch runs when fiscal mode applies and the user has not chosen Gregorian. An
	 * out-of-range week position returns without finishing. A date that fails to parse is logged
	 * and the result is sent without that date. The Gregorian branch limits ranges, sends today
	 * for an empty selection, and keeps the screen open with a toast when the range is too long.
	 */
	private void saveAndApply(Intent intent, Bundle bundle) {
		if (showFiscalData() && !isSingleMode && !PreferenceStore.getInstance().getBoolean(getFiscalDataKey())) {
			if (weekSpinner.getSelectedItemPosition() < 0 || weekSpinner.getSelectedItemPosition() >= mWeekList.size()) {
				return;
			}
			FiscalMonthData selectedWeek = mWeekList.get(weekSpinner.getSelectedItemPosition());
			try {
				bundle.putSerializable(FROM_DATE, dateFormat.parse(selectedWeek.getStartDate()));
				bundle.putSerializable(TO_DATE, dateFormat.parse(selectedWeek.getEndDate()));
			} catch (Exception e) {
				Logger.INSTANCE.logException(TAG, e);
			}
			// Stores the spinner position as the week, for example "2024_3_2", so that initView
			// can restore the same entry.
			bundle.putString(SEL_FISCAL_DATA_Y_P_W, String.format("%s_%s_%s", currentFiscalYear, currentFiscalPeriod, weekSpinner.getSelectedItemPosition()));
		} else {
			List<Date> dates = calendar.getSelectedDates();
			if (fromSmartSearch && dates != null && dates.size() > 0) {
				// Smart search allows as many selected dates as the stored limit, 365 by default;
				// other callers are capped at 31 below.
				if (dates.size() > PreferenceStore.getInstance().getInt("SS104", 365)) {
					AppUtils.showToastMessage(this, getString(R.string.SMART_SEARCH_MAX_DATE_RANGE) + ' ' + PreferenceStore.getInstance().getInt("SS104", 365) + ' ' + getString(R.string.DAYS));
					return;
				}
				bundle.putSerializable(FROM_DATE, dates.get(0));
				bundle.putSerializable(TO_DATE, dates.get(dates.size() - 1));
			} else if (dates != null && dates.size() > 0) {
				if (dates.size() > 31) {
					AppUtils.showToastMessage(this, getString(R.string.MAX_DATE_RANGE));
					return;
				}
				bundle.putSerializable(FROM_DATE, dates.get(0));
				bundle.putSerializable(TO_DATE, dates.get(dates.size() - 1));
			} else {
				bundle.putSerializable(FROM_DATE, new Date());
				bundle.putSerializable(TO_DATE, new Date());
			}
		}
		intent.putExtras(bundle);
		setResultAndFinish(Activity.RESULT_OK, intent);
	}

	/**
	 * Years come from the fiscal calendar's keys in map order. If the chosen year is missing,
	 * indexOf gives -1 and the spinner keeps its default selection. Months are then built with
	 * weeks required.
	 */
	private void setAdapter(ArrayList<FiscalMonthData> weekList) {
		ArrayList<String> years = new ArrayList<>(mFiscalCalData.getFiscalYears().keySet());
		int yearPosition;
		if (!TextUtils.isEmpty(currentFiscalYear)) {
			yearPosition = years.indexOf(currentFiscalYear);
		} else {
			final String currentFiscalYear = getCurrentFiscalYear();
			yearPosition = years.indexOf(currentFiscalYear);
			this.currentFiscalYear = currentFiscalYear;
		}
		if (!AppUtils.isNullOrEmptyList(years)) {
			StringSpinnerAdapter yearAdapter = new StringSpinnerAdapter(years);
			yearSpinner.setAdapter(yearAdapter);
			if (yearPosition != -1) {
				yearSpinner.setSelection(yearPosition);
			}
			// This fires for the initial selection too; both flags are still false then, so no
			// fetch happens.
			yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long id) {
					if (allowToRetrieveMonthData) {
						getCurrentFiscalData();
					}
					if (allowToRetrieveWeekData) {
						getCurrentFiscalData();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					//do nothing
				}
			});
			setMonthAdapter(weekList, true);
		}
	}

	/**
	 * Shows one date, or the first and last joined with a dash, for example "03 Mar - 09 Mar";
	 * single mode adds the year. An empty list leaves the title as it is.
	 */
	private void setDates(List<Date> dates) {
		if (dates != null && dates.size() > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(isSingleMode ? "dd MMM yyyy" : "dd MMM", Locale.getDefault());
			try {
				tvTitle.setText(dates.size() == 1 ? dateFormat.format(dates.get(0)) : String.format("%s - %s", dateFormat.format(dates.get(0)), dateFormat.format(dates.get(dates.size() - 1))));
			} catch (Exception e) {
				Logger.INSTANCE.logException(TAG, e);
			}
		}
	}

	/**
	 * Parses the fiscal calendar from storage again on each switch, shows the spinners and hides
	 * Today.
	 */
	private void setFiscalCal() {
		mFiscalCalData = new Gson().fromJson(PreferenceStore.getInstance().getString("62"), FiscalCalendar.class);
		fiscalCalView.setVisibility(View.VISIBLE);
		gregorianCalView.setVisibility(View.GONE);
		tvToday.setVisibility(View.GONE);
		btnDone.setVisibility(View.VISIBLE);
		getFiscalCalLimits();
	}

	/**
	 * In fiscal mode the bounds run from one year before the earliest fiscal year to one year
	 * after the latest. For years {"2023","2024"} the minimum year is 2022 and the maximum is
	 * 2025; with no fiscal data the bounds are one year either side of now.
	 */
	private void setGregorianCal() {
		allowToRetrieveWeekData = false;
		fiscalCalView.setVisibility(View.GONE);
		gregorianCalView.setVisibility(View.VISIBLE);
		tvToday.setVisibility(View.VISIBLE);
		btnDone.setVisibility(View.VISIBLE);
		Bundle bundle = getIntent().getExtras();
		Date startDate = null;
		Date endDate = null;
		if (bundle != null) {
			if (bundle.containsKey(FROM_DATE)) {
				startDate = (Date) bundle.getSerializable(FROM_DATE);
			}
			if (bundle.containsKey(TO_DATE)) {
				endDate = (Date) bundle.getSerializable(TO_DATE);
			}
		}
		// dates restored from the saved instance state take precedence over the intent extras
		if (instanceDates != null) {
			startDate = instanceDates.get(0);
			endDate = instanceDates.get(instanceDates.size() - 1);
		}
		Calendar maxDividerCalendar = Calendar.getInstance();
		Calendar minDividerCalendar = Calendar.getInstance();
		if (showFiscalData()) {
			mFiscalCalData = new Gson().fromJson(PreferenceStore.getInstance().getString("62"), FiscalCalendar.class);
			if (mFiscalCalData == null || AppUtils.isNullOrEmptySet(mFiscalCalData.getFiscalYears().keySet())) {
				maxDividerCalendar.add(Calendar.YEAR, 1);
				// Setting the day to the month's maximum plus one rolls a lenient Calendar into
				// the next month, so March 31 becomes April 1 and the whole last month stays
				// selectable.
				maxDividerCalendar.set(Calendar.DAY_OF_MONTH, maxDividerCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);

				minDividerCalendar.add(Calendar.YEAR, -1);
			} else {
				ArrayList<String> years = new ArrayList<>(mFiscalCalData.getFiscalYears().keySet());
				Collections.sort(years);

				// An unparsable year gives -1, so maxYear is 0 and the bound falls back to one
				// year ahead.
				int maxYear = AppUtils.parseIntOrMinusOne(years.get(years.size() - 1)) + 1;
				if (maxYear <= 0) {
					maxDividerCalendar.add(Calendar.YEAR, 1);
				} else {
					maxDividerCalendar.set(Calendar.YEAR, maxYear);
				}
				maxDividerCalendar.set(Calendar.DAY_OF_MONTH, maxDividerCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);

				// An unparsable year gives -2, which fails the check and falls back to one year
				// back.
				int minYear = AppUtils.parseIntOrMinusOne(years.get(0)) - 1;
				if (minYear > 1) {
					minDividerCalendar.set(Calendar.YEAR, minYear);
				} else {
					minDividerCalendar.add(Calendar.YEAR, -1);
				}
			}
			// Moves the lower bound to the first day of its month.
			minDividerCalendar.set(Calendar.DAY_OF_MONTH, minDividerCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		} else if (defMinDate != null && defMaxDate != null) {
			Date today = new Date();
			minDividerCalendar.setTime(defMinDate);
			maxDividerCalendar.setTime(defMaxDate);
			// The product is non-negative when both comparisons have the same sign or either is
			// zero. For example, a minimum before today gives -1 and a maximum after today gives
			// -1, so the product is 1 and Today stays visible.
			if (defMinDate.compareTo(today) * today.compareTo(defMaxDate) >= 0) {
				tvToday.setVisibility(View.VISIBLE);
			} else {
				tvToday.setVisibility(View.GONE);
			}
		} else {
			// With no fiscal data and no caller bounds, the calendar spans 25 years either side of
			// now.
			maxDividerCalendar.add(Calendar.YEAR, 25);
			maxDividerCalendar.set(Calendar.DAY_OF_MONTH, maxDividerCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);

			minDividerCalendar.add(Calendar.YEAR, -25);
			minDividerCalendar.set(Calendar.DAY_OF_MONTH, minDividerCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		}
		List<Date> dates;
		// The list always holds two dates; a lone start date is repeated as the end.
		if (startDate != null && endDate != null) {
			dates = new ArrayList<>();
			dates.add(startDate);
			dates.add(endDate);
		} else if (startDate != null) {
			dates = new ArrayList<>();
			dates.add(startDate);
			dates.add(startDate);
		} else {
			dates = new ArrayList<>();
			dates.add(new Date());
			dates.add(new Date());
		}
		// Range mode preselects the span, while single mode preselects only startDate.
		if (!isSingleMode) {
			CalendarPickerView.FluentInitializer initializer = calendar.init(minDividerCalendar.getTime(), maxDividerCalendar.getTime());
			initializer.inMode(CalendarPickerView.SelectionMode.RANGE);
			initializer.withSelectedDates(dates);
		} else {
			CalendarPickerView.FluentInitializer initializer = calendar.init(minDividerCalendar.getTime(), maxDividerCalendar.getTime());
			initializer.inMode(CalendarPickerView.SelectionMode.SINGLE);
			initializer.withSelectedDate(startDate);
		}

		Typeface typeface = ResourcesCompat.getFont(this, R.font.open_sans_regular);
		calendar.setTypeface(typeface);
		// Final copies let the listeners below reuse the same bounds when they reinitialise the
		// calendar.
		final Calendar finalMaxDividerCalendar = maxDividerCalendar;
		final Calendar finalMinDividerCalendar = minDividerCalendar;
		final boolean finalSingleMode = isSingleMode;
		calendar.setOnDateSelectedListener(new CalendarPickerView.DateSelectionListener() {

			@Override
			public void onDateSelected(Date date) {
				// Single mode returns on the first tap; range mode updates the title and returns
				// once the selection holds more than one date, which is when the second tap
				// completes the range.
				if (finalSingleMode) {
					saveAndApply(new Intent(), new Bundle());
				} else {
					List<Date> selectedCellDates = calendar.getSelectedDates();
					setDates(calendar.getSelectedDates());
					if (!AppUtils.isNullOrEmptyList(selectedCellDates) && selectedCellDates.size() > 1) {
						saveAndApply(new Intent(), new Bundle());
					}
				}
			}

			@Override
			public void onDateUnselected(Date date) {
				setDates(calendar.getSelectedDates());
			}
		});
		calendar.setOnMonthClickListener(new CalendarPickerView.MonthClickListener() {
			@Override
			public void onMonthClicked(MonthDescriptor monthDescriptor) {
				if (!finalSingleMode && monthDescriptor != null) {
					setTitle(monthDescriptor.getLabel());
					Calendar startCalender = Calendar.getInstance();
					startCalender.set(Calendar.MONTH, monthDescriptor.getMonth());
					startCalender.set(Calendar.YEAR, monthDescriptor.getYear());
					Calendar endCalender = Calendar.getInstance();
					endCalender.set(Calendar.MONTH, monthDescriptor.getMonth());
					endCalender.set(Calendar.YEAR, monthDescriptor.getYear());

					startCalender.set(Calendar.DAY_OF_MONTH, startCalender.getActualMinimum(Calendar.DAY_OF_MONTH));
					endCalender.set(Calendar.DAY_OF_MONTH, startCalender.getActualMaximum(Calendar.DAY_OF_MONTH));
					List<Date> dates = new ArrayList<>();
					dates.add(startCalender.getTime());
					dates.add(endCalender.getTime());
					CalendarPickerView.FluentInitializer initializer = calendar.init(finalMinDividerCalendar.getTime(), finalMaxDividerCalendar.getTime());
					initializer.inMode(CalendarPickerView.SelectionMode.RANGE);
					initializer.withSelectedDates(dates);
					saveAndApply(new Intent(), new Bundle());
				}
			}
		});
		tvToday.setOnClickListener(this);
		// Shows the preselected range in the title straight away.
		setDates(calendar.getSelectedDates());
	}

	/**
	 * Month names are the values of the year's map, in the map's order. When the chosen year has
	 * no entry, the previous calendar year is tried. The popup height is set to 300 through
	 * reflection on Spinner's private field, and any failure is only logged.
	 */
	private void setMonthAdapter(ArrayList<FiscalMonthData> weekList, boolean isWeekNeeded) {
		LinkedHashMap<String, String> availableMonthForThisYear = TextUtils.isEmpty(currentFiscalYear)
				? mFiscalCalData.getFiscalYears().get(getCurrentFiscalYear())
				: mFiscalCalData.getFiscalYears().get(currentFiscalYear);
		if (AppUtils.isNullOrEmptyMap(availableMonthForThisYear)) {
			availableMonthForThisYear = mFiscalCalData.getFiscalYears().get(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1));
		}
		if (!AppUtils.isNullOrEmptyMap(availableMonthForThisYear)) {
			ArrayList<String> months = new ArrayList<>(availableMonthForThisYear.values());
			StringSpinnerAdapter monthAdapter = new StringSpinnerAdapter(months);
			try {
				Field field = Spinner.class.getDeclaredField("mPopup");
				field.setAccessible(true);
				ListPopupWindow window = (ListPopupWindow) field.get(monthSpinner);
				window.setHeight(300);
			} catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
				Logger.INSTANCE.error(TAG, "Error");
			}
			// The old listener is detached while the adapter and the selection are replaced.
			monthSpinner.setOnItemSelectedListener(null);
			monthSpinner.setAdapter(monthAdapter);
			// A period of "4" gives position 3; an unparsable or out-of-range period leaves the
			// default selection.
			int monthPosition = AppUtils.parseIntOrMinusOne(currentFiscalPeriod) - 1;
			if (monthPosition >= 0 && months.size() > monthPosition) {
				monthSpinner.setSelection(monthPosition);
			}
			monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Once week selection is active, a month change refetches the weeks. The week
					// is reset to "-1" before the asynchronous reply arrives, so the new list
					// selects by defStartDate. Setting the month flag here lets later year changes
					// trigger a reload.
					if (allowToRetrieveWeekData) {
						getCurrentFiscalData();
						currentFiscalWeek = "-1";
					}
					allowToRetrieveMonthData = true;
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					//do nothing
				}
			});
			if (isWeekNeeded) {
				if (!AppUtils.isNullOrEmptyList(weekList)) {
					setWeekAdapter(weekList);
				} else {
					retrieveFiscalData(currentFiscalPeriod, currentFiscalYear);
				}
			}
		}
	}

	private void setResultAndFinish(int resultCode, Intent intent) {
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * Adds at index 0 an entry with period -1 that runs from the first week's start to the last
	 * week's end, so the whole period can be chosen. The list is then copied into mWeekList and
	 * sorted by FiscalMonthData's own ordering.
	 */
	private void setWeekAdapter(ArrayList<FiscalMonthData> weekList) {
		final FiscalMonthData firstItem = weekList.get(0);
		final FiscalMonthData lastItem = weekList.get(weekList.size() - 1);
		weekList.add(0, new FiscalMonthData(-1, firstItem.getStartDate(), lastItem.getEndDate()));
		mWeekList.clear();
		mWeekList.addAll(weekList);
		Collections.sort(mWeekList);
		WeekRangeAdapter weekAdapter = new WeekRangeAdapter(this.mWeekList, this);
		weekSpinner.setAdapter(weekAdapter);
		int weekPosition = AppUtils.parseIntOrMinusOne(currentFiscalWeek);
		// With no saved week, it selects the week containing defStartDate, or position 1 when none
		// matches, but only when the list has at least two entries. A saved position is used only
		// when it is in range.
		if (weekPosition == -1) {
			weekPosition = FiscalManager.findMonthIndex(this.mWeekList, defStartDate);
			if (mWeekList.size() >= 2) {
				weekSpinner.setSelection(weekPosition == -1 ? 1 : weekPosition);
			}
		} else if (weekPosition >= 0 && mWeekList.size() > weekPosition) {
			weekSpinner.setSelection(weekPosition);
		}
		weekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Titles the screen with the week's span in "dd MMM" form and enables refetching
				// for later month changes.
				FiscalMonthData week = mWeekList.get(weekSpinner.getSelectedItemPosition());
				try {
					setTitle(String.format("%s - %s", titleDateFormat.format(dateFormat.parse(week.getStartDate())), titleDateFormat.format(dateFormat.parse(week.getEndDate()))));
				} catch (ParseException e) {
					Logger.INSTANCE.logException(TAG, e);
				}
				allowToRetrieveWeekData = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				//do nothing
			}
		});
	}

	/**
	 * Fiscal mode needs both the app's fiscal calendar setting and a screen key from the intent.
	 */
	private boolean showFiscalData() {
		return AppConfigManager.getInstance().isFiscalCalendar() && !TextUtils.isEmpty(fiscalShown);
	}

	/**
	 * Shows the Gregorian calendar in single mode, when there is no screen key, when the fiscal
	 * setting is off, or when the user chose Gregorian; otherwise it shows the fiscal spinners.
	 */
	private void updateCalender() {
		if (isSingleMode || TextUtils.isEmpty(getFiscalDataKey()) || !AppConfigManager.getInstance().isFiscalCalendar()
				|| PreferenceStore.getInstance().getBoolean(getFiscalDataKey())) {
			setGregorianCal();
		} else {
			setFiscalCal();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancels with no data, so the caller receives no dates.
		setResultAndFinish(Activity.RESULT_CANCELED, null);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		Intent intent;
		switch (v.getId()) {
			case R.id.btnDone:
				saveAndApply(new Intent(), new Bundle());
				break;

			// Returns today as both the start and the end without looking at the calendar.
			case R.id.tvToday:
				bundle = new Bundle();
				bundle.putSerializable(FROM_DATE, new Date());
				bundle.putSerializable(TO_DATE, new Date());
				intent = new Intent();
				intent.putExtras(bundle);
				setResultAndFinish(Activity.RESULT_OK, intent);
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_picker);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		// The format must exist before initView and updateCalender, because the fiscal path parses
		// week dates with it.
		dateFormat = !TextUtils.isEmpty(UserSession.getInstance().getDateFormat()) ? new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault()) : new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.getDefault());
		initView();
		setSupportActionBar(toolbar);
		updateCalender();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			allowToRetrieveWeekData = savedInstanceState.getBoolean("allowToRetrieveWeekData", false);
			// Saved dates are reapplied when they exist and the Gregorian calendar is shown.
			if (savedInstanceState.containsKey("startDate") && gregorianCalView.getVisibility() == View.VISIBLE) {
				Date startDate = (Date) savedInstanceState.getSerializable("startDate");
				Date endDate = (Date) savedInstanceState.getSerializable("endDate");
				instanceDates = new ArrayList<>();
				instanceDates.add(startDate);
				instanceDates.add(endDate);
				setGregorianCal();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is saved only when a selection exists, so a restore without "startDate" keeps the
		// intent's dates.
		List<Date> selectedDates = calendar.getSelectedDates();
		if (!AppUtils.isNullOrEmptyList(selectedDates)) {
			outState.putBoolean("allowToRetrieveWeekData", allowToRetrieveWeekData);
			outState.putSerializable("startDate", selectedDates.get(0));
			outState.putSerializable("endDate", selectedDates.get(selectedDates.size() - 1));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isSingleMode || PreferenceStore.getInstance().getBoolean(getFiscalDataKey())) {
			setDates(calendar.getSelectedDates());
		} else {
			Logger.INSTANCE.debug(TAG, "");
		}
	}
}
