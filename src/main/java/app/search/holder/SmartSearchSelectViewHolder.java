/*
 * Binds one row of the smart-search criteria list to a SearchCriteriaModel, with the behaviour
 * picked by the viewType given at construction: 101 is the application row, 106 the date-range row
 * and 108 the store row. bindCriteria stores the model and listener, then fills the row and
 * installs this holder as the row's click listener. A later tap builds an Intent and hands it to
 * the listener's launchActivity with a request code, so the picked result is handled outside this
 * holder. For the application row with nothing selected yet, the list is fetched with Retrofit and
 * filtered to three keys. That filtered list is cached in PreferenceStore under "38", where
 * openEntitySelection later reads it, and its first entry becomes the selection.
 */
package app.search.holder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.DatePickerActivity;
import com.valmeza.android.components.activities.SelectEntityActivity;
import com.valmeza.android.components.api.PulseFeedApi2;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import app.log.Logger;
import app.prefs.PreferenceStore;
import app.search.data.StoreDetailsHelper;
import app.search.listener.CriteriaChangeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartSearchSelectViewHolder extends BaseSearchViewHolder implements View.OnClickListener {

    public TextView titleText;
    public TextView selectionText;
    public View itemLayout;
    public View selectionLayout;
    public ImageView arrowView;
    public View mandatoryView;
    /**
     * Shown only while the application list request from loadApplications is in flight, and hidden
     * again on success, failure or parse error.
     */
    public ProgressBar progressBar;

    /**
     * The viewType saved here selects both the bind-time setup and the click action; a type other
     * than 101, 106 or 108 binds and clicks with no effect.
     */
    public SmartSearchSelectViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        itemLayout = itemView.findViewById(R.id.itemLayout);
        mandatoryView = itemView.findViewById(R.id.mandatoryView);
        titleText = itemView.findViewById(R.id.mTvTitle);
        selectionText = itemView.findViewById(R.id.mSelection);
        selectionLayout = itemView.findViewById(R.id.selectionLayout);
        arrowView = itemView.findViewById(R.id.arrowView);
        progressBar = itemView.findViewById(R.id.applicationProgressBar);
    }

    @Override
    public void onClick(View view) {
        switch (viewType) {
            case 101:
                openEntitySelection();
                break;
            case 106:
                openDatePicker();
                break;
            case 108:
                openUnitSelection();
                break;
        }
    }

    /**
     * Writes the chosen application into the criteria, shows its description and notifies the
     * listener. With update true the selected category set is also replaced; both callers here
     * pass false, so any category set already chosen is kept. A null param or a param with a null
     * category leaves the criteria and the row untouched.
     */
    private void applySearchParam(SearchParam searchParam, boolean update) {

        if (searchParam == null || searchParam.getCategory() == null) {
            return;
        }

        criteria.setSelectedApplication(searchParam);
        criteria.setApplicationCategory(searchParam.getCategory());
        if (update) {
            criteria.setSelectedCategory(searchParam.getCategorySet());
        }
        selectionText.setText(searchParam.getDesc());
        if (listener != null) {
            // Posting to a new Handler runs the callback on a later turn of the current thread's
            // looper, so when this runs inside bindCriteria the listener is not called in the
            // middle of binding.
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onCriteriaChanged(viewType, criteria);
                }
            });
        }
    }

    private void openEntitySelection() {
        // Reads the list that loadApplications cached; until that request has succeeded at least
        // once nothing is cached and a tap does nothing.
        ArrayList<SearchParam> searchParams = (ArrayList<SearchParam>) PreferenceStore.getInstance().get("38", new TypeToken<ArrayList<SearchParam>>() {
        }.getType());
        if (searchParams != null) {
            Intent intent = new Intent(context, SelectEntityActivity.class);
            intent.putExtra("SEARCH_PARAMS", searchParams);
            intent.putExtra("TITLE", context.getString(R.string.SELECT_OPT));
            if (listener != null) {
                // Request code 1111 is also used by openUnitSelection, so only the viewType passed
                // alongside it separates the two results.
                listener.launchActivity(viewType, 1111, intent);
            }
        }
    }

    private void openDatePicker() {
        // Criteria dates are stored as eight-digit year, month, day strings, the same pattern
        // showDurationSelection parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = sdf.parse(criteria.getStartDate());
            toDate = sdf.parse(criteria.getEndDate());
        } catch (ParseException e) {
            // A parse failure is only logged; fromDate and toDate keep whatever was parsed before
            // the failure.
            Logger.INSTANCE.logException("", e);
        }

        Intent intent = new Intent(context, DatePickerActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("FROM_SMART_SEARCH", true);
        // When the start date could not be read, both ends default to the current time, replacing
        // even an end date that parsed.
        if (fromDate != null) {
            extras.putSerializable("FROM_DATE", fromDate);
        } else {
            fromDate = new Date();
            extras.putSerializable("FROM_DATE", fromDate);
            toDate = new Date();
        }
        extras.putSerializable("TO_DATE", toDate);
        intent.putExtras(extras);
        if (listener != null) {
            listener.launchActivity(viewType, 2222, intent);
        }
    }

    private void openUnitSelection() {
        Intent intent = new Intent(context, SelectEntityActivity.class);
        intent.putExtra("TITLE", context.getString(R.string.SELECT_UNIT));
        intent.putExtra("STORE_LIST", new ArrayList(0));
        if (listener != null) {
            listener.launchActivity(viewType, 1111, intent);
        }
    }

    /**
     * The mandatory marker is made INVISIBLE rather than GONE, so it still keeps its space in the
     * layout. An application already held by the criteria is re-applied without a network call;
     * only when none is held is the list loaded, and a null criteria skips both.
     */
    private void showApplicationSelection() {
        arrowView.setVisibility(View.VISIBLE);
        selectionLayout.setVisibility(View.VISIBLE);
        mandatoryView.setVisibility(View.INVISIBLE);
        titleText.setText(context.getString(R.string.APPLICATION));
        itemLayout.setOnClickListener(this);
        if (criteria != null) {
            if (criteria.getSelectedApplication() != null) {
                applySearchParam(criteria.getSelectedApplication(), false);
            } else {
                loadApplications();
            }
        }
    }

    private void loadApplications() {
        // The request asks the config service for the "APPLICATIONS" value, identifying the caller
        // with the domain, user, token and language from the current UserSession.
        PulseFeedApi2 service = ServiceFactory.INSTANCE.createService(context, PulseFeedApi2.class);
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("langCode", UserSession.getInstance().getLangCode());
        Call<String> applicationsReq = service.getConfigValues("APPLICATIONS", params);
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can touch the views directly.
        applicationsReq.enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                Logger.INSTANCE.logThrowable(SmartSearchSelectViewHolder.class.getSimpleName(), throwable);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body();
                        if (!TextUtils.isEmpty(body)) {
                            Logger.INSTANCE.debug("SmartSearchSelectView", body);
                            // Expected shape is {"response":{"APPLICATIONS":[{"value":"..."}]}},
                            // where value is itself a JSON array string decoded by Gson; only the
                            // first array element is read, and any missing key skips the rest
                            // quietly.
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("response")) {
                                JSONObject jsonResponse = jsonObject.getJSONObject("response");
                                if (jsonResponse.has("APPLICATIONS")) {
                                    JSONArray jsonArr = jsonResponse.getJSONArray("APPLICATIONS");
                                    JSONObject application = jsonArr.getJSONObject(0);

                                    TypeToken<ArrayList<SearchParam>> typeToken = new TypeToken<ArrayList<SearchParam>>() {
                                    };

                                    ArrayList<SearchParam> searchParams = AppUtils.createGson().fromJson(application.getString("value"), typeToken.getType());
                                    // Keep only the applications that smart search supports
                                    ArrayList<SearchParam> supportedApp = new ArrayList<>();
                                    // Keys are compared ignoring case, so a list with keys "rsp"
                                    // and "OTHER" keeps only the "rsp" entry.
                                    for (SearchParam param : searchParams) {
                                        if ("RSP".equalsIgnoreCase(param.getKey())
                                                || "MWSWA".equalsIgnoreCase(param.getKey())
                                                || "MWFORM".equalsIgnoreCase(param.getKey())) {
                                            supportedApp.add(param);
                                        }
                                    }
                                    // When no entry survives the filter, nothing is cached,
                                    // nothing is selected and the row text stays as it was.
                                    if (supportedApp.size() > 0) {
                                        PreferenceStore.getInstance().put("38", supportedApp);
                                        applySearchParam(supportedApp.get(0), false);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(SmartSearchSelectViewHolder.class.getSimpleName(), e);
                    }

                }
                // Reached on a non-successful HTTP response and after a caught exception too, so
                // the spinner never stays visible once a response arrives.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike the application and store rows, this row shows its mandatory marker. The stored dates
     * are re-rendered in the user's own date format from UserSession.
     */
    private void showDurationSelection() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());

        arrowView.setVisibility(View.VISIBLE);
        selectionLayout.setVisibility(View.VISIBLE);
        mandatoryView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(context.getString(R.string.SPECIFIC_DURATION));
        itemLayout.setOnClickListener(this);
        try {
            String fromDay = displayFormat.format(sdf.parse(criteria.getStartDate()));
            String toDay = displayFormat.format(sdf.parse(criteria.getEndDate()));
            // The pattern puts a space on each side of the " - " argument, giving the two dates
            // separated by a dash with two spaces on each side.
            selectionText.setText(String.format(Locale.getDefault(), "%s %s %s", fromDay, " - ", toDay));
        } catch (Exception e) {
            // An unparsable stored date falls back to showing the raw stored strings in the same
            // layout.
            selectionText.setText(String.format(Locale.getDefault(), "%s %s %s", criteria.getStartDate(), " - ", criteria.getEndDate()));
            Logger.INSTANCE.logException("SmartSearchSelectViewHolder", e);
        }
    }

    private void showStoreSelection() {
        titleText.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        selectionLayout.setVisibility(View.VISIBLE);
        mandatoryView.setVisibility(View.INVISIBLE);
        titleText.setText(context.getString(R.string.SEL_STORE));
        itemLayout.setOnClickListener(this);
        // Store details are read on the thread-pool executor, off the main thread; onPostExecute
        // then runs on the main thread to set the text. The list's toString, with quotes stripped,
        // becomes the summary, and a null or empty list shows the please-select prompt instead.
        new BackgroundTask<Void, Void, List<PDAStoreDetails>>() {

            @Override
            protected List<PDAStoreDetails> doInBackground(Void... voids) {
                return StoreDetailsHelper.getStoreDetails(true);
            }

            @Override
            protected void onPostExecute(List<PDAStoreDetails> pdaStoreDetails) {
                super.onPostExecute(pdaStoreDetails);
                if (!AppUtils.isEmpty(pdaStoreDetails)) {
                    selectionText.setText(AppUtils.stripQuotes(pdaStoreDetails.toString()));
                } else {
                    selectionText.setText(context.getString(R.string.PLEASE_SELECT));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void bindCriteria(SearchCriteriaModel model, CriteriaChangeListener listener, SearchOption2 searchOption) {
        this.criteria = model;
        this.listener = listener;
        switch (viewType) {
            case 101:
                showApplicationSelection();
                break;
            case 108:
                showStoreSelection();
                break;
            case 106:
                showDurationSelection();
                break;
        }
    }
}
