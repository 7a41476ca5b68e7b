/*
 * Applies the value typed into a settings edit dialog, picking the action by the id of the view
 * that opened it: server URL, new domain, DAS URL, proxy URL or proxy port. Each branch reads the
 * dialog's EditText and writes through AccountConfig or the fragment. Most branches end in
 * clearSavedSettings, which closes the dialog and refreshes the screen. Branches that return early
 * leave the dialog open: an empty domain, an unknown id, and any DAS URL, which is left for the
 * upload callback to close.
 */
package account.setting.ui;

import app.res.strings.AppResources;
import app.res.strings.IdRes;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.device.registration.FileUploadTask;

import account.settings.store.AccountConfig;

import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ConfirmEditClickListener implements View.OnClickListener{

    final EditUrlDialogListener editDialogListener;
    final DialogInterface dialog;

    ConfirmEditClickListener(EditUrlDialogListener editDialogListener,DialogInterface dialog){
        this.editDialogListener = editDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The server URL is saved only if it parses as a URL and converts to a URI. An empty input
        // saves nothing but still reaches the final clearSavedSettings, so the dialog closes.
        if (editDialogListener.viewId == IdRes.edit_serverurl) {
            String url = editDialogListener.input.getText().toString();
            if (!TextUtils.isEmpty(url)) {
                try {
                    new URL(url).toURI();
                    editDialogListener.fragment.serverUrlInput.setText(url);
                    editDialogListener.fragment.saveServerUrl(url);
                } catch (Exception e) {
                    LogRouter.instance.logException("RFLXSettingFragment", e);
                    Toast.makeText(editDialogListener.fragment.context, StringProvider.instance.getString(AppResources.VALID_URL), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (editDialogListener.viewId == IdRes.add_domain) {
            String domain = editDialogListener.input.getText().toString();
            // Returning here skips clearSavedSettings, so an empty entry leaves the dialog open
            // for another try.
            if (TextUtils.isEmpty(domain)) {
                return;
            }

            // The new domain becomes the current one even when it is already listed.
            new AccountConfig(editDialogListener.fragment.context).setDomain(domain);

            List<String> testList = new ArrayList<>(0);
            // The stored list "a,b" is split into its domains. Appending "c" gives "[a, b, c]",
            // which is stored as "a,b,c".
            // An empty stored list adds nothing (else the new list would start with an empty domain).
            if (!TextUtils.isEmpty(new AccountConfig(editDialogListener.fragment.context).getAccountList()))
                Collections.addAll(testList,new AccountConfig(editDialogListener.fragment.context).getAccountList().split(","));
            // Duplicates are matched by exact string, so "a" and "A" count as different domains.
            if (!testList.contains(domain)) {
                testList.add(domain);
                String domainString = editDialogListener.fragment.stripQuotes(testList.toString()).replaceAll(
                        " ", "");
                new AccountConfig(editDialogListener.fragment.context).setAccountList(domainString);
                // The adapter keeps its own copy of the list, so it is reloaded from storage
                // before it is redrawn.
                if (editDialogListener.fragment.domainList.getAdapter() instanceof SettingsFragment.DomainAdapter) {
                    ((SettingsFragment.DomainAdapter)editDialogListener.fragment.domainList.getAdapter()).reloadDomains();
                    ((editDialogListener.fragment.domainList.getAdapter())).notifyDataSetChanged();
                }
            } else {
                Toast.makeText(editDialogListener.fragment.context, StringProvider.instance.getString(AppResources.ART_DUPLIACTE_DOMAIN),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (editDialogListener.viewId == IdRes.edit_dasurl) {
            // The DAS URL is stored only after FileUploadTask reports to DasUrlUploadListener. The
            // return below leaves this dialog open for that listener; an empty URL starts nothing
            // and also leaves the dialog open.
            String url = editDialogListener.input.getText().toString();
            if (!TextUtils.isEmpty(url)) {
                FileUploadTask uploadTask = new FileUploadTask(editDialogListener.fragment.context, url,new DasUrlUploadListener(this,url));
                uploadTask.startUpload();
            }
            return;
        }  else if (editDialogListener.viewId == IdRes.edit_proxy_url) {
            String url = editDialogListener.input.getText().toString();
            try {
                editDialogListener.fragment.proxyUrlInput.setText(url);
                // The proxy URL is written through setServerVersion as typed, with no URL parsing.
                new AccountConfig(editDialogListener.fragment.context).setServerVersion(url);
            } catch (Exception e) {
                LogRouter.instance.logException("RFLXSettingFragment",e);
                Toast.makeText(editDialogListener.fragment.context, editDialogListener.fragment.getString(AppResources.VALID_URL), Toast.LENGTH_SHORT).show();
            }
        } else if (editDialogListener.viewId == IdRes.edit_proxy_port) {
            String proxyPort = editDialogListener.input.getText().toString();
            editDialogListener.fragment.proxyPortInput.setText(proxyPort);
            // The port arrives limited to digits and at most five characters by showEditDialog's
            // filter, and is stored through setServerName.
            new AccountConfig(editDialogListener.fragment.context).setServerName(proxyPort);
        } else {
            // Any other view id returns without closing the dialog.
            return;
        }
        editDialogListener.fragment.clearSavedSettings(dialog);
    }
}
