package com.valmeza.android.components.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.log.Logger;
import app.shared.common.ui.events.LinkFormEvent;

import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.models.PointsModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.fragment.ResponderFragment;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.teldalio.responder.viewmodel.ResponderViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the question responder: one ResponderFragment with its ResponderViewModel, built from the
 * launch extras (FORM_TRACE_ID, TXN_CAT, MENU_ID, VIEW_MODE, OVERRIDE_MODE, clusterChildId...),
 * which are also the fragment's arguments. A linked form opened from a question (LinkFormEvent)
 * replaces the current form, whose extras are pushed on the "LinkFormBundle" stack of
 * ResponderUtils; back pops that stack before leaving the screen.
 */
public class ResponderActivity extends RflxActivity implements ResponderFragment.ModelListener {
    private static final String TAG = "ResponderActivity";
    private static final String FRAGMENT_TAG = "RESPONDER";

    private Bundle currentExtras;
    private TextView tvModelScore;
    private TextView tvPercentage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvModelScore = findViewById(R.id.tvModelScore);
        tvPercentage = findViewById(R.id.tvPercentage);
        if (savedInstanceState == null) {
            // A new responder screen starts with an empty linked-form stack.
            ResponderUtils.getFirstDataLinkForm();
        }
        currentExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (currentExtras.containsKey("linkFormName")) {
            setTitle(currentExtras.getString("linkFormName"));
        }
        openForm(currentExtras);
    }

    /**
     * A new view model and fragment per form, so nothing of the previous form's answers is kept.
     */
    private void openForm(Bundle extras) {
        currentExtras = extras;
        FormService service = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        ResponderViewModel viewModel = new ResponderViewModel(service, this);
        ResponderFragment fragment = new ResponderFragment();
        fragment.setArguments(extras);
        fragment.init(extras, viewModel);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkForm(LinkFormEvent event) {
        if (ResponderUtils.setDataForLinkForm(this, ResponderUtils.convertToMap(currentExtras))) {
            Bundle bundle = event.getBundle();
            setTitle(bundle.getString("linkFormName", ""));
            openForm(bundle);
        }
    }

    @Override
    public void onBackPressed() {
        Bundle parent = ResponderUtils.removeLastDataLinkForm();
        if (parent != null) {
            setTitle(parent.getString("linkFormName", ""));
            openForm(parent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setModelScore(PointsModel groupPoints, String rating) {
        try {
            if (groupPoints != null) {
                String points = String.format("%s: %s/%s", getString(R.string.SCORED_POINTS),
                        AppUtils.formatWholeNumber(groupPoints.getPointScored()), AppUtils.formatWholeNumber(groupPoints.getTotalPoint()));
                if (!TextUtils.isEmpty(rating)) {
                    points = String.format("%s %s: %s", points, getString(R.string.RATING), rating);
                }
                tvModelScore.setText(points);
                tvModelScore.setVisibility(View.VISIBLE);
            } else {
                tvModelScore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @Override
    public void setModelPercentage(float value) {
        // -1 hides the percentage.
        if (value == -1) {
            tvPercentage.setVisibility(View.GONE);
        } else {
            tvPercentage.setVisibility(View.VISIBLE);
            tvPercentage.setText(String.format("%s%%", AppUtils.formatWholeNumber(value)));
        }
    }

    @Override
    public void setFormTitle(FormModel formModel) {
        if (formModel != null && !TextUtils.isEmpty(formModel.getModelName())) {
            setTitle(formModel.getModelName());
        }
    }
}
