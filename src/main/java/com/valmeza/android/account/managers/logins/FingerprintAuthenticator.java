/*
 * Sets up fingerprint login backed by an AES key in the Android keystore. authenticate first
 * checks that the device is ready. It then either generates a new key with an encrypt cipher or,
 * once credentials are stored, rebuilds a decrypt cipher from the saved IV, and hands that cipher
 * to a FingerprintDialog. After the scan, saveCredentials encrypts the password with the
 * authenticated cipher and stores it in SecurePreferences with its IV, user id, server URL, domain
 * and an enabled flag. That flag is the shared state that picks the path on the next run.
 * verifyEnrolledFingerprints detects changes in the enrolled fingerprints, and clearStoredData
 * wipes the stored entries.
 */
package com.valmeza.android.account.managers.logins;

import app.res.strings.AppResources;

import account.settings.store.AccountConfig;
import app.device.info.SecurePreferences;
import app.device.info.StringHexCodec;

import com.valmeza.android.account.managers.derivative.LogRouter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

	/**
	 * Assigned only by initDecryptCipher, which loads the Android keystore again on each call.
	 */
	private KeyStore keyStore;
	/**
	 * Stays null when the device exposes no fingerprint service; isHardwareAvailable and
	 * authenticate both test for that.
	 */
	private FingerprintManager fingerprintManager;
	private KeyguardManager keyguardManager;
	/**
	 * Ciphertext of the password from the last saveCredentials call, produced together with the IV
	 * in the next field.
	 */
	private byte[] encryptedUserId;
	private byte[] iv;
	/**
	 * Only one of activity and context is set, depending on the constructor used. saveCredentials
	 * uses whichever is non-null, while authenticate's toasts and dialog use activity.
	 */
	private Activity activity;
	private Context context;
	private static final String TAG = FingerprintAuthenticator.class.getSimpleName();
	/**
	 * The dialog created by the last authenticate call that reached cipher setup.
	 */
	FingerprintDialog dialog;

	/**
	 * Constructor for {@link FingerprintAuthenticator}.
	 *
	 * @param activity parent activity to show the dialog message
	 */
	public FingerprintAuthenticator(Activity activity) {
		this.activity = activity;
		keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// getSystemService can return null here, which leaves fingerprintManager null.
		if (null != activity.getSystemService(Context.FINGERPRINT_SERVICE)) {
			fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
		}
	}

	/**
	 * FingerprintAuthenticator that has a context so that you can run it anywhere
	 *
	 * @param context context used to look up the system services
	 */
	public FingerprintAuthenticator(Context context) {
		this.context = context;
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (null != context.getSystemService(Context.FINGERPRINT_SERVICE)) {
			fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		}
	}

	/**
	 * Builds an AES/CBC/PKCS7 decrypt cipher from the key under alias foo and the Base64 IV that
	 * saveCredentials saved. A null cipher is created here; a passed one is reinitialised.
	 * Decryption needs the same IV that encrypted the password. A missing IV or key entry surfaces
	 * as a NullPointerException, which authenticate's generic catch turns into clearStoredData.
	 */
	public Cipher initDecryptCipher(Cipher cipher, String foo, Context context) throws UnrecoverableEntryException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException, IOException, CertificateException, KeyStoreException {
		if(null == cipher){
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
					+ KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		}
		SecurePreferences preferences = SecurePreferences.getInstance(context, StringHexCodec.toHex(context.getString(AppResources.mwconfig_fpPreferences)));
		String encryptedString = preferences.getString(StringHexCodec.toHex(context.getString(AppResources.mwconfig_iv)), null);
		byte[] ivBytes = Base64.decode(encryptedString, Base64.DEFAULT);
		//FingerPrint API only works with API level 23+ (M)
		keyStore = KeyStore.getInstance("AndroidKeyStore");
		// The keystore must be loaded before entries can be read; AndroidKeyStore takes no stream,
		// so null is passed.
		keyStore.load(null);
		KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry)
				keyStore.getEntry(foo, null);
		Key key = secretKeyEntry.getSecretKey();
		// If new fingerprint enrolment has invalidated the key, init throws
		// KeyPermanentlyInvalidatedException, which is an InvalidKeyException.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
		return  cipher;
	}

	/**
	 * Every preference key is a resource string passed through StringHexCodec.toHex, and the same
	 * keys are read by initDecryptCipher, FingerprintDialog.onSuccess and clearStoredData. Any
	 * exception is logged through LogRouter and swallowed, so a failure before the commit leaves
	 * the stored data unchanged.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void saveCredentials(String password, String userId, FingerprintManager.CryptoObject cryptoObject) {
		try {
			Context activeContext = activity != null ? activity: context;
			SecurePreferences preferences = SecurePreferences.getInstance(activeContext, StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_fpPreferences)));
			boolean isFpEnabled = preferences.getBoolean(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_fp_enabled)), false);
			// Once the flag is enabled this returns without writing, so the saved ciphertext and
			// IV are never overwritten.
			if (isFpEnabled) {
				return;
			}
			String encodedIv, encodedCipherText;
			Cipher cipher = cryptoObject.getCipher();
			// The IV must come from the cipher that encrypts. With randomized encryption the
			// keystore chose it at init, and decryption needs it back.
			iv = cipher.getIV();
			// doFinal works only after the fingerprint authentication this cipher was bound to,
			// because the key requires user authentication.
			encryptedUserId = cipher.doFinal(password.getBytes("UTF-8"));
			SharedPreferences.Editor editor = preferences.edit();
			encodedIv = Base64.encodeToString(iv, Base64.DEFAULT);
			encodedCipherText = Base64.encodeToString(encryptedUserId, Base64.DEFAULT);

			editor.putString(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_fp_user_id)), userId);
			editor.putString(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_fp_server_url)), new AccountConfig(activeContext).getUrlWithSlashById(256));
			editor.putString(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_fp_domain_key)), new AccountConfig(activeContext).getDomain());
			editor.putString(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_iv)), encodedIv);
			editor.putString(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_encryption)), encodedCipherText);
			editor.putBoolean(StringHexCodec.toHex(activeContext.getString(AppResources.mwconfig_fp_enabled)), true);
			// commit writes synchronously, so these values are in place before the fingerprint ids
			// are recorded below.
			editor.commit();
			// Called for its side effect of storing the current fingerprint ids when none are
			// stored yet; the returned boolean is not used here.
			verifyEnrolledFingerprints(activeContext);
		} catch (Exception e) {
			LogRouter.instance.logError(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Checks whether the current hardware is fingerprint enabled or not
	 *
	 * @return true if hardware is fingerprint enabled, false otherwise
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	boolean isHardwareAvailable() {
		return null != fingerprintManager && fingerprintManager.isHardwareDetected();
	}


	/**
	 * Compares the enrolled fingerprints with the stored ones, storing them when
	 * nothing was stored yet.
	 *
	 * @return false if the enrolled fingerprints changed, true otherwise
	 */
	@SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
	@RequiresApi(api = Build.VERSION_CODES.M)
	public boolean verifyEnrolledFingerprints(Context context) {
		SecurePreferences preferences = SecurePreferences.getInstance(context, StringHexCodec.toHex(context.getString(AppResources.mwconfig_fpPreferences)));
		// Both sizes live outside the try, so the catch can fall back on whatever was read before
		// a failure.
		int storedSize = 0;
		int enrolledSize = 0;
		try {
			// The stored list is the text written from current.toString() below. The empty default
			// skips parsing and leaves actual null.
			String list = preferences.getString(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_List)), "");
			storedSize = preferences.getInt(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_List_Size)), 0);
			ArrayList<String> actual = null;
			if (null != list && !list.isEmpty()) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<String>>() {
				}.getType();
				actual = gson.fromJson(list, type);
			}
			ArrayList<String> current = new ArrayList<>();
			FingerprintManager mgr = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
			// getEnrolledFingerprints and Fingerprint.getFingerId are hidden platform methods, so
			// they are reached by reflection. If a lookup fails, the catch falls back to counts.
			Class<?> fingerprintManager = FingerprintManager.class;
			Method method = fingerprintManager.getDeclaredMethod("getEnrolledFingerprints");
			Object enrollFingerprints = method.invoke(mgr);
			if (enrollFingerprints != null) {
				// enrolledSize is set before the Fingerprint class lookup, so a failure in that
				// lookup still leaves the real count for the fallback.
				enrolledSize = ((List) enrollFingerprints).size();
				Class<?> fingerprint = Class.forName("android.hardware.fingerprint.Fingerprint");
				Method getFingerIdMethod = fingerprint.getDeclaredMethod("getFingerId");
				for (int i = 0; i < ((List) enrollFingerprints).size(); i++) {
					Object item = ((List) enrollFingerprints).get(i);
					if (item != null) {
						// Ids are kept as strings to match the parsed stored list.
						current.add(getFingerIdMethod.invoke(item).toString());
					}
				}
			}
			// With no stored list, the current ids are recorded, but only if there are any, and
			// the check passes. Example: nothing stored and ids 4 and 7 enrolled saves [4, 7] and
			// returns true.
			if (CollectionUtils.isEmpty(actual)) {
				if (!current.isEmpty()) {
					SecurePreferences.SecureEditor editor = preferences.edit();
					editor.putString(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_List)), current.toString());
					editor.commit();
				}
				return true;
			} else {
				// Sizes must match and every current id must be stored. Stored [4, 7] against
				// current [7, 4] gives true, against [4, 9] gives false, and against [4, 7, 9]
				// fails the size check.
				if (actual.size() == current.size()) {
					return actual.containsAll(current);
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			// Fall back to comparing the number of enrolled fingerprints.
			e.printStackTrace();
			// Fallback trace: if the Fingerprint lookup fails with 3 prints enrolled and no size
			// stored, 3 is saved and true returned, and a later call with 4 enrolled returns
			// false. A failure before the count was read leaves enrolledSize at 0, which returns
			// true.
			if (enrolledSize > 0) {
				if (storedSize > 0) {
					return enrolledSize == storedSize;
				} else {
					SecurePreferences.SecureEditor editor = preferences.edit();
					editor.putInt(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_List_Size)), enrolledSize);
					editor.commit();
					return true;
				}
			}
			return true;
		}

	}

	/**
	 * Below API 23 this does nothing. Otherwise it checks hardware, secure lock screen, permission
	 * and enrolled prints in that order, toasting and returning at the first failure. An unset
	 * enabled flag generates a key and an encrypt cipher for first-time setup; a set flag rebuilds
	 * the decrypt cipher for the saved password. It needs the Activity constructor, with an
	 * activity that implements FingerprintDialog.AuthListener.
	 */
	public void authenticate(final Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A null fingerprintManager passes this check and the enrolled-prints check below, and
			// so reaches cipher setup.
			if (null != fingerprintManager && !fingerprintManager.isHardwareDetected()) {
				Toast.makeText(activity, AppResources.FINGERPRINT_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
				return;
			}
			if (!keyguardManager.isKeyguardSecure()) {
				// The Lockscreen Isn't enabled
				Toast.makeText(activity, AppResources.LOCKSCREEN_NOT_ENABLED, Toast.LENGTH_LONG).show();
				return;
			}

			// The permission to use the fingerprint hardware is missing.
			if (ContextCompat.checkSelfPermission(activity,
					Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, AppResources.FINGERPRINT_PERMISSION_NOT_ENABLED, Toast.LENGTH_LONG).show();
				return;
			}
			if (null == fingerprintManager || fingerprintManager.hasEnrolledFingerprints()) {
				Cipher cipher = null;
				try {
					cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
					SecurePreferences preferences = SecurePreferences.getInstance(context, StringHexCodec.toHex(context.getString(AppResources.mwconfig_fpPreferences)));


					if (!preferences.getBoolean(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_enabled)), false)) {
						KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

						KeyGenParameterSpec.Builder builder = null;
						// setInvalidatedByBiometricEnrollment exists only from API 24, so on API
						// 23 the builder leaves it out and keeps the key's default.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							builder = new KeyGenParameterSpec.Builder("Rflx_Secret",
									KeyProperties.PURPOSE_ENCRYPT |
											KeyProperties.PURPOSE_DECRYPT)
									.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
									.setEncryptionPaddings(
											KeyProperties.ENCRYPTION_PADDING_PKCS7)
									.setInvalidatedByBiometricEnrollment(true)
									.setUserAuthenticationRequired(true)
									.setRandomizedEncryptionRequired(true);
						} else {
							builder = new KeyGenParameterSpec.Builder("Rflx_Secret",
									KeyProperties.PURPOSE_ENCRYPT |
											KeyProperties.PURPOSE_DECRYPT)
									.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
									.setEncryptionPaddings(
											KeyProperties.ENCRYPTION_PADDING_PKCS7)
									.setUserAuthenticationRequired(true)
									.setRandomizedEncryptionRequired(true);
						}
						keyGenerator.init(builder.build());
						SecretKey key = keyGenerator.generateKey();

						// Randomized encryption lets the keystore pick the IV during this init,
						// and saveCredentials later reads that IV from this cipher.
						cipher.init(Cipher.ENCRYPT_MODE, key);
					} else {
						// The alias must match the one used when the key was generated above.
						cipher = initDecryptCipher(cipher, "Rflx_Secret", context);
					}
					dialog = new FingerprintDialog();
					// The cast fails unless the activity implements AuthListener. The
					// ClassCastException then lands in the generic catch, which clears the stored
					// data.
					dialog.setCallback((FingerprintDialog.AuthListener) activity);

					dialog.show(activity.getFragmentManager(), "FingerPrintFragment");
					dialog.setCancelable(false);
					// The crypto object is set after show(). The dialog reads it in onResume,
					// which runs only after the show transaction commits.
					dialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
				} catch (InvalidKeyException e) {
					e.printStackTrace();
					// Clearing unsets the enabled flag, so after an invalidated key the next call
					// generates a new key and the dialog asks for the password again.
					clearStoredData(context);
					return;
				} catch (NoSuchPaddingException e) {
					// This and the other checked exceptions below are only printed, so no dialog
					// appears and the stored data is kept.
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (CertificateException e) {
					e.printStackTrace();
				} catch (UnrecoverableEntryException e) {
					e.printStackTrace();

				} catch (KeyStoreException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Any unchecked failure, such as a missing IV or key entry, clears the stored
					// data.
					clearStoredData(context);
					return;
				}
			} else {
				// This happens when no fingerprints are registered.
				Toast.makeText(activity, AppResources.FINGERPRINT_REGISTER_ONE, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Removes every entry that saveCredentials and verifyEnrolledFingerprints write, including the
	 * fingerprint list and count. The keystore key itself stays in place.
	 */
	public void clearStoredData(Context context) {
		SecurePreferences preferences = SecurePreferences.getInstance(context, StringHexCodec.toHex(context.getString(AppResources.mwconfig_fpPreferences)));
		SecurePreferences.SecureEditor editor = preferences.edit();
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_user_id)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_server_url)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_domain_key)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_iv)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_encryption)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_enabled)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_List)));
		editor.remove(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_List_Size)));
		editor.commit();
	}

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		Toast toast = Toast.makeText(activity,
				"Authentication error\n" + errString, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
		Toast toast = Toast.makeText(activity,
				"Authentication help\n" + helpString, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
	}

	@Override
	public void onAuthenticationFailed() {
		Toast toast = Toast.makeText(activity, "Authentication failed. Please try again later.", Toast.LENGTH_LONG);
		toast.show();
	}
}
