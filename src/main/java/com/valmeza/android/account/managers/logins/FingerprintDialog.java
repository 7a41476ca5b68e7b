/*
 * Shows the fingerprint prompt as a retained DialogFragment and turns a successful scan into a
 * password for the host. onCreateView builds a FingerprintHandler around the layout's views.
 * onResume starts that handler with the crypto object from setCryptoObject, and onPause stops it.
 * When the handler reports success, onSuccess either decrypts the saved password or collects and
 * stores it through a PasswordConfirmationDialog, then calls AuthListener.onAuthenticated.
 * setCallback and setCryptoObject must both be called before the dialog resumes.
 */
package com.valmeza.android.account.managers.logins;

import app.res.strings.AppResources;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;

import account.settings.store.AccountConfig;
import app.device.info.SecurePreferences;
import app.device.info.StringHexCodec;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class FingerprintDialog extends DialogFragment
		implements TextView.OnEditorActionListener, FingerprintHandler.ResultCallback {

	private TextView cancelButton;
	private FingerprintHandler handler;
	/**
	 * Set by FingerprintAuthenticator.authenticate. Its cipher is in encrypt mode on first setup
	 * and in decrypt mode once credentials are saved.
	 */
	private FingerprintManager.CryptoObject cryptoObject;
	private AuthListener callback;
	private PasswordConfirmationDialog credentialDialog;
	/**
	 * Host context captured in onAttach. onSuccess and the handler use it, and the confirm dialog
	 * casts it to AppCompatActivity.
	 */
	Context context;
	public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
		this.cryptoObject = cryptoObject;
	}

	public void setCallback(AuthListener callback) {
		this.callback = callback;
	}

	/**
	 * Does nothing, so the dialog stays open after an authentication error.
	 */
	@Override
	public void onErrorTimeout() {

	}


		/**
		 * FingerprintHandler calls this 1.3 s after a successful scan. When the flag is enabled
		 * and the credentials were saved for the current server URL and domain, the stored
		 * password is decrypted with the authenticated cipher. Otherwise the password is requested
		 * and saved.
		 */
		@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void onSuccess() {
		// The delayed call can arrive after the fragment has been detached, when getString would
		// fail.
		if (!isAdded()) return;
		SecurePreferences preferences = SecurePreferences.getInstance(context, StringHexCodec.toHex(getString(AppResources.mwconfig_fpPreferences)));
		boolean isEnabled = preferences.getBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_enabled)), false);
		String url = preferences.getString(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_server_url)), null);
		String domain = preferences.getString(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_domain_key)), null);
		// A null stored URL or domain fails equals, which routes to the password dialog.
		if((new AccountConfig(context).getUrlWithSlashById(256).equals(url) && new AccountConfig(context).getDomain().equals(domain)) && isEnabled){
			String encryptedString = preferences.getString(StringHexCodec.toHex(context.getString(AppResources.mwconfig_encryption)), null);
			byte[] encryption = Base64.decode(encryptedString, Base64.DEFAULT);
			// A padding or block-size failure leaves this empty, so the callback receives an empty
			// string.
			byte[] password = new byte[0];
			try {
				password = cryptoObject.getCipher().doFinal(encryption);
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			}
			callback.onAuthenticated(cryptoObject,new String(password, StandardCharsets.UTF_8));
			this.dismissAllowingStateLoss();
		}else {
			// If the flag is set but the server or domain changed, saveCredentials returns at its
			// enabled check. The typed password is then passed on without being stored.
			credentialDialog = PasswordConfirmationDialog.newInstance();
			credentialDialog.setListener(new PasswordConfirmationDialog.PasswordConfirmListener() {
				@Override
				public void onCancel() {

					FingerprintDialog.this.dismissAllowingStateLoss();

				}

				@Override
				public void onConfirm(String password, String userId) {

					// Passing getActivity() selects the Activity constructor, so saveCredentials
					// reads preferences through the host activity.
					FingerprintAuthenticator authenticator = new FingerprintAuthenticator(getActivity());
					authenticator.saveCredentials(password, userId, cryptoObject);
					callback.onAuthenticated(cryptoObject, password);
					dismissAllowingStateLoss();
				}
			});
			// Requires the host to be an AppCompatActivity; any other host fails this cast.
			credentialDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, which keeps the handler, crypto object and
		// callback.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, 16974393);
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A transparent window background lets only the inflated layout's own background show.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}


	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.fingerprint_dialog_container, container, false);
		cancelButton = v.findViewById(IdRes.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// The cancel button is passed in as well, so the handler can hide it on success.
		handler = new FingerprintHandler(
				getContext().getSystemService(FingerprintManager.class),
				(ImageView) v.findViewById(IdRes.fingerprint_icon),
				(TextView) v.findViewById(IdRes.fingerprint_status),
				(TextView) v.findViewById(IdRes.cancel_button),
				this,context);
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	interface AuthListener {
		void onAuthenticated(FingerprintManager.CryptoObject cryptoObject,String password);

	}


	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onPause() {
		super.onPause();
		handler.stopListening(); // Stop listening if the dialog is not visible.
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onResume() {
		super.onResume();
		// Listening restarts on every resume with the same crypto object. onPause cancels the
		// previous request first, so only one request is active at a time.
		handler.startListening(cryptoObject);

		if(getView() == null){
			return;
		}
		// The root view must be focusable and focused to receive the back key handled below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only on ACTION_UP dismisses once per back press rather than on both key
				// events.
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
}
