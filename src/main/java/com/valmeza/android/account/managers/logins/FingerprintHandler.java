/*
 * Drives one FingerprintManager authentication request and shows its progress through an icon, a
 * status text and a cancel button. startListening opens a request with a new CancellationSignal.
 * stopListening cancels it and marks the cancellation so the resulting error is ignored. Errors,
 * help messages and unrecognised prints show red status text that a delayed runnable clears after
 * 1.6 s. Success shows a success icon and reports to ResultCallback 1.3 s later.
 */
package com.valmeza.android.account.managers.logins;

import app.res.strings.AppResources;
import app.res.strings.ColorRes;
import app.res.strings.DrawableRes2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

	private final ImageView icon;
	private final TextView statusText;
	private final FingerprintManager fingerprintManager;
	private  final ResultCallback callback;
	/**
	 * Non-null only while a request is active; stopListening clears it.
	 */
	private CancellationSignal cancellationSignal;
	private Context context;
	private TextView cancelButton;

	// Hides the status text and restores the default icon.
	private Runnable resetIconRunnable = new Runnable() {
		@Override
		public void run() {
			statusText.setVisibility(View.GONE);
			icon.setImageResource(DrawableRes2.ic_fp_40px);
		}
	};


	/**
	 * Constructor for {@link FingerprintHandler}.
	 */
	FingerprintHandler(FingerprintManager fingerprintManager,
					   ImageView icon, TextView errorTextView, TextView cancelButton, ResultCallback callback, Context context) {
		this.fingerprintManager = fingerprintManager;
		this.icon = icon;
		statusText = errorTextView;
		this.callback = callback;
		this.context = context;
		this.cancelButton = cancelButton;
	}

	@Override
	public void onAuthenticationError(int errMsgId, final CharSequence errString) {
		// Cancelling through stopListening also produces an error callback. selfCancelled
		// suppresses it, so pausing the dialog shows no error.
		if (!selfCancelled) {
			showError(errString);
			// The callback is told after the error has been visible for 1.6 s, the same delay as
			// the icon reset.
			icon.postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onErrorTimeout();
				}
			}, 1600);
		}
	}

	@Override
	public void onAuthenticationFailed() {
		// A rejected print does not end the request, so the sensor keeps listening after this
		// message.
		showError(icon.getResources().getString(
				AppResources.FINGERPRINT_NOT_RECOGNIZED));
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		showError(helpString);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		// Hiding cancel stops the user from dismissing the dialog during the 1.3 s before
		// onSuccess.
		cancelButton.setVisibility(View.GONE);
		// Remove pending error reset calls
		statusText.removeCallbacks(resetIconRunnable);
		icon.setImageResource(DrawableRes2.ic_fingerprinticon_success);
		icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.green_color_picker)));
		icon.postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		}, 1300);

	}

	// shows error
	private void showError(CharSequence error) {
		icon.setImageResource(DrawableRes2.ic_fingureprint_error);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(error);
		statusText.setTextColor(
				statusText.getResources().getColor(ColorRes.account_red, null));
		// Removing before posting restarts the timer. Errors at 0 ms and 1000 ms reset the view at
		// 2600 ms, not at 1600 ms.
		statusText.removeCallbacks(resetIconRunnable);
		statusText.postDelayed(resetIconRunnable, 1600);
	}

	/**
	 * Starts listening for fingerprint events.
	 */
	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		// Without hardware or enrolled prints nothing starts, and cancellationSignal stays null,
		// so stopListening does nothing.
		if (!isAvailable()) {
			return;
		}
		// Each request gets a new signal, because a cancelled signal stays cancelled.
		cancellationSignal = new CancellationSignal();
		selfCancelled = false;
		// With a null handler the callbacks arrive on the main thread, where the view updates in
		// this class must run.
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* Flags */, this, null);
		icon.setImageResource(DrawableRes2.ic_fp_40px);
	}


	public boolean isAvailable() {
		return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
	}

	// Stops listening for fingerprint events
	public void stopListening() {
		if (cancellationSignal != null) {
			selfCancelled = true;
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	// Set when the authentication was cancelled by stopListening().
	private boolean selfCancelled;


	/**
	 * Implemented by FingerprintDialog. Both methods are called from delayed runnables, so the
	 * receiver may already be detached when they run.
	 */
	public interface ResultCallback {
		void onSuccess();

		void onErrorTimeout();
	}
}
