// Stand-in for cwac SafeRoom's SafeHelperFactory (com.commonsware.cwac:saferoom, not served).
// NO ENCRYPTION: SQLCipher is not available here, so the database file is written in plain
// SQLite. The passphrase is accepted and ignored; opening is delegated to androidx.sqlite's
// FrameworkSQLiteOpenHelperFactory.
package com.commonsware.cwac.saferoom;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();

    public SafeHelperFactory(char[] passphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
