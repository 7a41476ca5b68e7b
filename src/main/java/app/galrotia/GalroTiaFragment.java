/*
 * Shows a searchable list of feeds for the current user's unit and opens LandingActivity for a
 * tapped row. onCreateView finds the list and empty views, and onActivityCreated starts loadFeeds.
 * The Retrofit callback always ends in showResponse, which fills feeds and adapter. Search uses
 * views from the host activity's toolbar, looked up each time onPrepareOptionsMenu runs, and
 * typing flows through the TextWatcher into filterFeeds and adapter.search. Because the toolbar
 * belongs to the activity, the watcher is replaced on every menu preparation and removed in
 * onDestroyView.
 */
package app.galrotia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.HowDoService;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.how.RSPGalroTiaResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;

import app.howdoi.adapter.HowDetailsAdapter;
import app.log.Logger;
import app.search.SearchHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalroTiaFragment extends BasePagerFragment {

    private static final String TAG = "a";


    private View searchCard;
    private ImageView searchBack;
    private Toolbar toolbar;
    private EditText searchEdit;
    private ImageView clearButton;
    private ListView listView;
    /**
     * Both this and adapter stay null until the first response with data; filterFeeds checks them,
     * so typing before that changes nothing.
     */
    private List<RSPPulseFeed> feeds;
    private HowDetailsAdapter adapter;
    private TextView emptyView;
    /**
     * Kept so the same watcher can be removed later. Without it, each menu preparation would add
     * another watcher and filter once per copy on every keystroke.
     */
    private TextWatcher searchWatcher;

    /**
     * Relies on every row view carrying a HowDetailsAdapter.ItemTag. The feed key is sent as a
     * string under "FeedKey" and the title under "GalroTiaTitle".
     */
    private void openFeed(AdapterView<?> parent, View view, int position, long id) {
        HowDetailsAdapter.ItemTag tag = (HowDetailsAdapter.ItemTag) view.getTag();
        Intent intent = new Intent(context, LandingActivity.class);
        intent.putExtra("FeedKey", String.valueOf(tag.feedKey));
        intent.putExtra("GalroTiaTitle", tag.title);
        startActivity(intent);
    }

    private void showResponse(RSPGalroTiaResponse response) {
        // The network callback can arrive after the fragment is detached; in that case isAdded
        // skips all view work, including stopProgress.
        if (isAdded()) {
            stopProgress();
            // Search text stored in the "incoming" filter is reapplied to each new adapter, so a
            // fresh list opens already filtered.
            final RSPPulseFilter filter = RSPPulseFilter.getFilter("incoming");
            // The list is shown only when both the data object and its list are non-null; an empty
            // but non-null list still hides emptyView.
            if (response.getRspGalroTiaData() != null && response.getRspGalroTiaData().getHowDetailsList() != null) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    feeds = response.getRspGalroTiaData().getHowDetailsList();
                    // Each response builds a new adapter over the new list, and it replaces the
                    // one filterFeeds uses.
                    adapter = new HowDetailsAdapter(getActivity(), R.layout.list_item_how, feeds);
                    listView.setAdapter(adapter);
                    if (!TextUtils.isEmpty(filter.filterGalroTiaSearch)) {
                        adapter.search(filter.filterGalroTiaSearch);
                    }
                }
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void bindSearchActions() {
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the soft keyboard, then collapses the search card through SearchHelper.
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(1, 1);
                SearchHelper.collapseSearch(context, searchCard, toolbar, searchEdit);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed; when the text is non-blank it also hides the
                // keyboard. Filtering already ran as the text changed, so nothing is reloaded
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText().toString().trim().length() > 0) {
                        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void setupSearchField() {
        // onPrepareOptionsMenu can run many times, so the previous watcher is removed before a new
        // one is added.
        if (searchWatcher != null) {
            searchEdit.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            // Runs on every edit, including the empty text set by the clear button, so clearing
            // also reruns adapter.search with "".
            public void afterTextChanged(Editable s) {
                filterFeeds(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is only shown while there is text to clear
                if (searchEdit.getText().toString().length() == 0) {
                    clearButton.setImageResource(android.R.color.transparent);
                } else {
                    clearButton.setImageResource(R.drawable.mw_ic_close);
                }

            }
        };
        searchEdit.addTextChangedListener(searchWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which filters with "" and hides the clear
                // icon.
                searchEdit.setText("");
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(2, 1);
            }
        });
    }

    private void filterFeeds(String query) {
        // Does nothing before the first response, after a response with an empty list, or while no
        // adapter exists.
        if (feeds != null && feeds.size() > 0 && adapter != null) {
            adapter.search(query);
        }
    }

    private void loadFeeds() {
        // The progress started here is stopped only in showResponse, which every success and
        // failure path below calls.
        showProgress("");
        final HowDoService service = ServiceFactory.INSTANCE.createService(getContext(), HowDoService.class);
        final Call<RSPGalroTiaResponse> call = service.getGalroTiaFeeds(UserSession.getInstance().getUnitId(), "0", AppUtils.loadSessionMap());
        call.enqueue(new Callback<RSPGalroTiaResponse>() {
            @Override
            public void onFailure(@Nullable Call<RSPGalroTiaResponse> call, @NonNull Throwable throwable) {
                // A network failure is logged and turned into a fresh response object, so the UI
                // leaves the progress state through the same path.
                Logger.INSTANCE.logThrowable(TAG, throwable);

                final RSPGalroTiaResponse response = new RSPGalroTiaResponse();
                showResponse(response);
            }

            @Override
            public void onResponse(@NonNull Call<RSPGalroTiaResponse> call, @NonNull Response<RSPGalroTiaResponse> response) {
                // An unsuccessful HTTP response, or a successful response with a null body, is
                // shown as an empty list.
                final boolean hasCompleted = response.isSuccessful();
                if (hasCompleted) {
                    final RSPGalroTiaResponse body = response.body();
                    if (body != null) {
                        showResponse(body);
                    } else {
                        final RSPGalroTiaResponse pnp = new RSPGalroTiaResponse();
                        showResponse(pnp);
                    }
                    Logger.INSTANCE.debug(TAG, "OK");
                } else {
                    showResponse(new RSPGalroTiaResponse());
                }
            }
        });
    }

    public static GalroTiaFragment newInstance(final String title, int icon) {
        final GalroTiaFragment fragment = new GalroTiaFragment();
        // The arguments bundle stays empty; title and icon go through the base class setters.
        final Bundle args = new Bundle();
        fragment.setTitle(title);
        fragment.setIcon(icon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadFeeds();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SearchHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_galrotia, container, false);
        // Views are looked up in the view returned by addIntoMainView, and that same view is what
        // onCreateView returns.
        final View view = addIntoMainView(inflater, container, root);
        listView = view.findViewById(R.id.message_type_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFeed(parent, view, position, id);
            }
        });
        emptyView = view.findViewById(R.id.empty_tv);

        getActivity().onUserInteraction();

        // Without this, onPrepareOptionsMenu would not be called and the toolbar search would
        // never be wired.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // The toolbar belongs to the host activity, so context must be an AppCompatActivity.
            // Any failed cast or missing view is logged by the catch below, and search stays
            // unwired for that pass.
            toolbar = (Toolbar) ((AppCompatActivity) context).findViewById(R.id.toolbar);
            searchEdit = toolbar.findViewById(R.id.edit_text_search);
            searchCard = toolbar.findViewById(R.id.card_search);
            searchBack = toolbar.findViewById(R.id.image_search_back);
            clearButton = toolbar.findViewById(R.id.clearSearch);
            // The activity's ibfilter button is reused as the search entry. It is made visible and
            // given the search icon, and a tap calls SearchHelper.collapseSearch and focuses the
            // edit field.
            final ImageButton imageButton = toolbar.findViewById(R.id.ibfilter);
            if (imageButton != null) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setImageResource(R.drawable.tab_search);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SearchHelper.collapseSearch(context, searchCard, toolbar, searchEdit);
                        searchEdit.requestFocus();

                    }
                });
            }

            setupSearchField();
            bindSearchActions();
            super.onPrepareOptionsMenu(menu);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        // The toolbar views outlive this fragment's view, so the watcher is detached here. Setting
        // it to null means the next setupSearchField starts without an old watcher.
        if (searchEdit != null && searchWatcher != null) {
            searchEdit.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = null;
        super.onDestroyView();
    }


}
