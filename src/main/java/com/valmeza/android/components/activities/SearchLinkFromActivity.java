/*
 * Lets the user enter an access key, checks it against the server for the form passed in the
 * "model" extra, lists the keys the server returns, and then asks the server to link the chosen
 * key's form to the current one. validateAccessKey either fills the list or shows an error.
 * Picking a row sets selectedAccessKey and brightens the link button. linkForm shows a toast for
 * any server response and closes the screen, posting a FormLoadEvent only when the status is
 * success. The typed key and the chosen key are kept in the instance state, and onResume reruns
 * validation whenever a key string is held, so the list is rebuilt after recreation with the
 * earlier choice preselected.
 */
package com.valmeza.android.components.activities;

import app.feed.model.FormLoadEvent;
import app.core.lib.feature.modules.survey.adapter.ValidAccessKeyAdapter;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.log.Logger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.models.LinkedForm;
import com.valmeza.android.storepulse.project.surveys.models.ValidAccessKey;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchLinkFromActivity extends RflxActivity implements View.OnClickListener {


    private static final String TAG = SearchLinkFromActivity.class.getSimpleName();
    /**
     * Set only when the "model" extra is a FormModel. Both network calls read its form summary, so
     * they depend on that extra being present.
     */
    private FormModel formModel;
    private EditText edtFormAccessKey;
    private TextView errMsg;
    /**
     * The key picked in the result list. It is null until a row is chosen and is reset to null
     * before each new search; the link button does nothing while it is null.
     */
    private ValidAccessKey selectedAccessKey;
    private RecyclerView rvLinkForm;
    private Button btnFindForm, btnLinkForm;
    /**
     * The last key text submitted with the find button, kept so onResume can query it again.
     */
    private String accessKeyString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_link_from);
        // instanceof is false for null, so a missing extra simply leaves formModel unset.
        Object object = getIntent().getSerializableExtra("model");
        if (object instanceof FormModel) {
            formModel = (FormModel) object;
        }
        initToolbarLayout();
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart and before onResume, so the restored key and selection
        // are in place when onResume revalidates.
        selectedAccessKey = (ValidAccessKey) savedInstanceState.getSerializable("selectedAccessKey");
        accessKeyString = savedInstanceState.getString("accessKeyString");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first start accessKeyString is null and nothing happens. After a search, every
        // resume, such as returning from another screen, repeats the validation request.
        if(!TextUtils.isEmpty(accessKeyString))
        {
            edtFormAccessKey.setText(accessKeyString);
            validateAccessKey(accessKeyString);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedAccessKey", selectedAccessKey);
        // String is Serializable, so it can be stored this way and still be read back with
        // getString.
        outState.putSerializable("accessKeyString", accessKeyString);
    }

    private void initToolbarLayout() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.title);
        String toolbarTitle = getString(R.string.KEY_SEARCH);
        // The toolbar layout may lack a title view, in which case the text goes only to the
        // activity title.
        if (textView != null) {
            textView.setText(toolbarTitle);
        } else {
            setTitle(toolbarTitle);
        }
        setTitle(toolbarTitle);
        ImageButton btnMainMenu = toolbar.findViewById(R.id.ib_back_navigation);
        btnMainMenu.setVisibility(View.VISIBLE);
        btnMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On tablets the back button shows the delete icon, but it still just calls onBackPressed.
        if (AndroidUtils.isTablet(SearchLinkFromActivity.this)) {
            btnMainMenu.setImageResource(R.drawable.ic_action_delete);
        }
    }

    private void initView() {
        edtFormAccessKey = findViewById(R.id.edtFormAccessKey);
        errMsg = findViewById(R.id.errMsg);
        rvLinkForm = findViewById(R.id.rvLinkForm);
        rvLinkForm.setLayoutManager(new LinearLayoutManager(this));
        // There is no adapter until a validation returns at least one key.
        rvLinkForm.setAdapter(null);
        btnFindForm = findViewById(R.id.btnFindForm);
        btnLinkForm = findViewById(R.id.btnLinkForm);
        btnFindForm.setOnClickListener(this);
        btnLinkForm.setOnClickListener(this);
        // The half-transparent button is only a visual cue: taps still reach onClick, which
        // ignores them until a key is selected.
        btnLinkForm.setAlpha(0.5f);
    }

    private void linkForm() {
        LoadingDialogManager.INSTANCE.showLoading(this);
        FormService service = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        // Sends the current form's key, the chosen form's key, the current model's name and
        // description, the chosen key's name and description, and the flag "F".
        service.linkForm(UserSession.getInstance().getDomainId(),
                UserSession.getInstance().getAuthToken(), UserSession.getInstance().getLangCode(),
                formModel.getFormSummary().getFormAccessKey(), selectedAccessKey.getFormAccessKey(),
                formModel.getModelName(), formModel.getModelDescription(), selectedAccessKey.getName(),
                selectedAccessKey.getDescription(), "F"
        ).enqueue(new Callback<LinkedForm>() {
            @Override
            public void onResponse(Call<LinkedForm> call, Response<LinkedForm> response) {
                LoadingDialogManager.INSTANCE.hideLoading(SearchLinkFromActivity.this);
                // The generic error text is kept unless the body exists and its status matches
                // SUCCESS_STATUS, compared ignoring case.
                String message = getString(R.string.ART_ERROR);
                if (response.isSuccessful()) {
                    LinkedForm linkedForm = response.body();
                    if (linkedForm != null && AppConstants.SUCCESS_STATUS.equalsIgnoreCase(linkedForm.getStatus())) {
                        message = getString(R.string.ACTION_INITIATED_SUCCESSFULLY);
                        // Broadcast on the default EventBus so subscribers elsewhere can react to
                        // the newly linked form.
                        FormLoadEvent event = new FormLoadEvent(true);
                        EventBus.getDefault().post(event);
                    }
                }
                AppUtils.showToastMessage(SearchLinkFromActivity.this, message);
                // The screen closes after any server response, even an error one. Only onFailure
                // leaves it open so the user can retry.
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<LinkedForm> call, @NonNull Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(SearchLinkFromActivity.this);
                Logger.INSTANCE.logThrowable(TAG, t);
                AppUtils.showToastMessage(SearchLinkFromActivity.this, getString(R.string.ART_ERROR));
            }
        });
    }

    /**
     * A null or empty message switches back from the error text to the list. Any other message
     * hides the list and shows the text.
     */
    private void setError(String message) {
        if (!TextUtils.isEmpty(message)) {
            rvLinkForm.setVisibility(View.GONE);
            errMsg.setVisibility(View.VISIBLE);
            errMsg.setText(message);
        } else {
            rvLinkForm.setVisibility(View.VISIBLE);
            errMsg.setVisibility(View.GONE);
        }
    }

    private void setFormList(List<ValidAccessKey> accessKeyList) {
        // Clears any earlier error first so the new list is visible.
        setError(null);
        ValidAccessKeyAdapter adapter = new ValidAccessKeyAdapter(accessKeyList, new ValidAccessKeyAdapter.OnKeySelectListener() {
            @Override
            public void onSelect(ValidAccessKey accessKey) {
                selectedAccessKey = accessKey;
                if (selectedAccessKey != null) {
                    btnLinkForm.setAlpha(1.0f);
                }
            }
        });
        // Preselects the previous choice, which matters after recreation. After a fresh search
        // this is null because onClick cleared it.
        adapter.setSelectedKey(selectedAccessKey);
        rvLinkForm.setAdapter(adapter);
    }


    private void validateAccessKey(String accessKey) {
        LoadingDialogManager.INSTANCE.showLoading(this);
        FormService service = ServiceFactory.INSTANCE.createService(this, FormService.class);
        service.validateAccessKey(UserSession.getInstance().getDomainId(),
                UserSession.getInstance().getAuthToken(), UserSession.getInstance().getLangCode(),
                formModel.getFormSummary().getFormAccessKey(), accessKey, "F").enqueue(new Callback<LinkedForm>() {
            @Override
            public void onResponse(Call<LinkedForm> call, Response<LinkedForm> response) {
                LoadingDialogManager.INSTANCE.hideLoading(SearchLinkFromActivity.this);
                if (response.isSuccessful()) {
                    LinkedForm linkedForm = response.body();
                    // Body handling: a success status with a non-empty key list shows the list. A
                    // success status with no keys, or any other status, shows the server's
                    // errorMsg, or the generic error when that is empty. An unsuccessful HTTP code
                    // or a null body falls through to the generic error below.
                    if (null != linkedForm) {
                        if (AppConstants.SUCCESS_STATUS.equalsIgnoreCase(linkedForm.getStatus())) {
                            if (linkedForm.getLinkedFormResponse() != null && !AppUtils.isNullOrEmptyList(linkedForm.getLinkedFormResponse().getValidAccessKeyFormList())) {
                                setFormList(linkedForm.getLinkedFormResponse().getValidAccessKeyFormList());
                            } else {
                                setError(TextUtils.isEmpty(linkedForm.getErrorMsg()) ? getString(R.string.ART_ERROR) : linkedForm.getErrorMsg());
                            }
                        } else {
                            setError(TextUtils.isEmpty(linkedForm.getErrorMsg()) ? getString(R.string.ART_ERROR) : linkedForm.getErrorMsg());
                        }
                        // Returning here stops the generic error on the next line from overwriting
                        // the list or the more specific message.
                        return;
                    }
                }
                setError(getString(R.string.ART_ERROR));
            }

            @Override
            public void onFailure(Call<LinkedForm> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(SearchLinkFromActivity.this);
                Logger.INSTANCE.logThrowable(TAG, t);
                setError(getString(R.string.ART_ERROR));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFindForm) {
            // An empty field shows INVALID_ACCESS_KEY without any network call.
            if (TextUtils.isEmpty(edtFormAccessKey.getText().toString())) {
                setError(getString(R.string.INVALID_ACCESS_KEY));
            } else {
                // Drops the previous choice so a key from the old results cannot be linked after a
                // new search.
                selectedAccessKey = null;
                accessKeyString = edtFormAccessKey.getText().toString();
                validateAccessKey(accessKeyString);
            }
        } else if (v.getId() == R.id.btnLinkForm) {
            // Taps on the link button are ignored until a key has been picked from the list.
            if (null != selectedAccessKey) {
                linkForm();
            }
        }
    }
}
