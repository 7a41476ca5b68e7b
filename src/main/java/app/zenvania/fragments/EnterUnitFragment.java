/*
 * Lets the user type comma-separated unit codes and adds every unit that matches one to the shared
 * SelectedUnits. onCreate reads projectType from the arguments and userId from the draft's org
 * level code, falling back to the session's max org level if that call throws. onViewCreated wires
 * the apply button, whose onClick passes the text to submitUnitIds. There each code is looked up
 * on a background thread, and on the main thread any codes with no match are shown as an error
 * before SelectedUnits is notified.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import app.util.AndroidUtils;

import java.util.List;

public class EnterUnitFragment extends BasePagerFragment implements View.OnClickListener{

    private Button applyButton;
    private EditText unitIdsInput;
    private TextView errorView;
    /**
     * Both are passed to findUnits for every code, so they limit which units a code can match.
     */
    private String projectType, userId;

    public static EnterUnitFragment newInstance(String projectType) {
        Bundle bundle = new Bundle();
        bundle.putString("projectType", projectType);
        EnterUnitFragment fragment = new EnterUnitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(!TextUtils.isEmpty(unitIdsInput.getText())) {
            submitUnitIds(unitIdsInput.getText().toString());
            // The input and error are cleared at once, before the lookup ends; a new error, if
            // any, is written later in onPostExecute.
            unitIdsInput.setText("");
            errorView.setText("");
        }
    }

    private void submitUnitIds(String ids) {
        new BackgroundTask<String, Void, String>(){


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The error is shown only while the page is attached; getString throws once it has
                // been left.
                if(!TextUtils.isEmpty(s) && isAdded()) {
                    errorView.setText(String.format("%s\n%s", getString(R.string.ART_INVALID_STORES), s));
                }
                // Listeners are notified even when some codes failed, because the matching units
                // were already added during doInBackground.
                SelectedUnits.getInstance().notifySelectionChanged();
            }

            @Override
            protected String doInBackground(String... strings) {
                StringBuilder invalidUnits = new StringBuilder();
                // Each piece is trimmed, so " 12" is looked up as "12". Empty pieces between commas
                // are looked up too, while trailing empty pieces are dropped by split.
                for(String code : strings[0].split(",")) {
                    code = code.trim();
                    // One query per code; a code may match several units, and all of them are
                    // added.
                    List<RSPOrgLevel> orgLevel = DataFactory.getInstance().unitDao().findUnits(projectType, userId, code);
                    if(AppUtils.isNullOrEmptyList(orgLevel)) {
                        // Each unmatched code is followed by a comma; the last comma is cut off on
                        // return.
                        invalidUnits.append(code).append(",");
                    } else {
                        SelectedUnits.getInstance().addUnits(orgLevel);
                    }
                }
                // Drops the trailing comma, so unmatched "12" and "ab" give "12,ab"; with no
                // misses the result is empty and no error is shown.
                return invalidUnits.toString().substring(0, invalidUnits.length() > 0 ? invalidUnits.length() - 1 : 0);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ids);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            projectType = args.getString("projectType");
        }
        // Any exception from the draft, not only a missing value, selects the session fallback.
        try {
            userId = ZenvaNiaDraft.getInstance().getOrgLevelCode();
        }catch (Exception e){
            userId = UserSession.getInstance().getMaxOrgLevel();
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zenvania_enter_unit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unitIdsInput = AndroidUtils.findView(view, R.id.etUnitIds);
        errorView = AndroidUtils.findView(view, R.id.tvError);
        applyButton = AndroidUtils.findView(view, R.id.btnApply);
        applyButton.setOnClickListener(this);
    }
}
