/*
 * Reads and writes one CertificateData with Java serialization in the app's private files. load
 * opens the first name in STORE_FILE_NAMES that exists, so the v2 file wins over the older one,
 * while save always writes the v2 name. Neither method throws: failures are logged, and load then
 * returns null, which CertificateData.isCertificateValid treats as invalid.
 */
package com.valmeza.android.account.managers.network.clientcert;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CertificateStore {
    /**
     * Order matters, because index 0 is both the first name load tries and the only name save
     * writes.
     */
    private static final String[] STORE_FILE_NAMES = {"rflx_certificateStore_v2.data", "rflx_certificateStore.data"};

    public static CertificateData load(Context context) {
        CertificateData resultData = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {

            // A missing file moves on to the next name. If only the older file exists, the first
            // openFileInput throws FileNotFoundException and the second opens.
            for (String storeFileName : STORE_FILE_NAMES) {
                try {
                    fis = context.openFileInput(storeFileName);
                    if (fis != null) {
                        break;
                    }
                } catch (FileNotFoundException ignored) {
                }
            }
            if (fis != null) {
                ois = new ObjectInputStream(fis);
                resultData = (CertificateData) ois.readObject();
            } else {
                // Thrown into the catch below, so a missing store is logged like any other read
                // failure and load returns null.
                throw new FileNotFoundException("no instance of a certificate store found");
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.e(CertificateStore.class.getSimpleName(),e.getMessage());
        } finally {
            // Each stream is closed on its own, and a failed close is logged without skipping the
            // other close.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.e(CertificateStore.class.getSimpleName(),e.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(CertificateStore.class.getSimpleName(),e.getMessage());
                }
            }
        }
        return resultData;
    }

    public static void save(Context context, CertificateData data) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

        try {
            fos = context.openFileOutput(STORE_FILE_NAMES[0], Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
        } catch (IOException e) {
            Log.e(CertificateStore.class.getSimpleName(),e.getMessage());
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Log.e(CertificateStore.class.getSimpleName(),e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(CertificateStore.class.getSimpleName(),e.getMessage());
                }
            }
        }
    }
}
