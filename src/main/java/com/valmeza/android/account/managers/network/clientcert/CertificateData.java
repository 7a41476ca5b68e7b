/*
 * Serializable record of a key chain alias and its validity window, with a static check that the
 * alias is present and the current time lies inside the window.
 */
package com.valmeza.android.account.managers.network.clientcert;

import java.io.Serializable;
import java.util.Date;

public class CertificateData implements Serializable {
    private String keyChainAlias;
    private Date validNotBefore;
    private Date validNotAfter;

    public CertificateData() {
    }

    public CertificateData(String keyChainAlias, Date validNotBefore, Date validNotAfter) {
        this.keyChainAlias = keyChainAlias;
        this.validNotBefore = validNotBefore;
        this.validNotAfter = validNotAfter;
    }

    public static boolean isCertificateValid(CertificateData data) {
        if (data == null) {
            return false;
        }
        // no alias no certificate
        if (data.getKeyChainAlias() == null) {
            return false;
        }
        Date now = new Date();
        // Both bounds are inclusive. With validNotAfter at 12:00:00.000, a check at exactly that
        // instant passes and one a millisecond later fails.
        return !(now.before(data.getValidNotBefore()) || now.after(data.getValidNotAfter()));
    }

    public String getKeyChainAlias() {
        return keyChainAlias;
    }

    public Date getValidNotAfter() {
        return validNotAfter;
    }

    public Date getValidNotBefore() {
        return validNotBefore;
    }
}
