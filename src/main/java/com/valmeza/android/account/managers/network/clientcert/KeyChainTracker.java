/*
 * Tracks whether a stored key chain alias is usable, starting from whatever CertificateStore
 * holds. A test begins with beginTestingNewAlias or beginTestingExistingAlias and ends with commit
 * or rollback. Either ending leaves state at NO_VALID_ALIAS, and only the constructor ever sets
 * ALIAS_VALID.
 */
package com.valmeza.android.account.managers.network.clientcert;

import android.content.Context;

import java.util.Date;

public class KeyChainTracker {
    private State state = State.NO_VALID_ALIAS;
    private String alias;
    private Date validNotBefore;
    private Date validNotAfter;
    private Context context;

    public KeyChainTracker(Context context) {
        this.context = context;
        CertificateData certificateData = CertificateStore.load(context);
        // A null stored record, one without an alias, or one outside its window leaves the tracker
        // at NO_VALID_ALIAS with no alias.
        if (CertificateData.isCertificateValid(certificateData)) {
            state = State.ALIAS_VALID;
            alias = certificateData.getKeyChainAlias();
            validNotBefore = certificateData.getValidNotBefore();
            validNotAfter = certificateData.getValidNotAfter();
        }
    }

    public void beginTestingNewAlias(String certAlias, Date validNotBefore, Date validNotAfter) {
        alias = certAlias;
        this.validNotBefore = validNotBefore;
        this.validNotAfter = validNotAfter;
        state = State.TESTING_NEW_ALIAS;
    }

    public boolean isAliasValid() {
        return state == State.ALIAS_VALID;
    }

    public String getAlias() {
        return alias;
    }

    public void commit() {
        switch (state) {
            case TESTING_EXISTING_ALIAS:
                state = State.NO_VALID_ALIAS;
                break;
            case TESTING_NEW_ALIAS:
                state = State.NO_VALID_ALIAS;
                // Only a committed new alias is persisted, so a tracker built later from the store
                // can start at ALIAS_VALID.
                CertificateStore.save(context, new CertificateData(alias, validNotBefore, validNotAfter));
                break;
            case NO_VALID_ALIAS:
            case ALIAS_VALID:
            default:
                break;
        }
    }

    public void rollback() {
        switch (state) {
            case TESTING_EXISTING_ALIAS:
                state = State.NO_VALID_ALIAS;
                // Writes an empty record whose null alias fails isCertificateValid, so the next
                // tracker starts without an alias.
                CertificateStore.save(context, new CertificateData());
                break;
            case TESTING_NEW_ALIAS:
                state = State.NO_VALID_ALIAS;
                break;
            case NO_VALID_ALIAS:
            case ALIAS_VALID:
                default:
                break;
        }
    }

    public void beginTestingExistingAlias() {
        // The current alias and dates are kept. Only the state changes.
        state = State.TESTING_EXISTING_ALIAS;
    }

    private enum State {
        NO_VALID_ALIAS,
        TESTING_EXISTING_ALIAS,
        TESTING_NEW_ALIAS,
        ALIAS_VALID
    }
}
