// Stand-in for com.beardedhen.androidbootstrap.TypefaceProvider (AndroidBootstrap), not served by
// Maven Central: only the members that the app calls. The stand-in views draw no icon fonts, so
// registering the default icon sets only records that it was done.
package com.beardedhen.androidbootstrap;

public final class TypefaceProvider {
    private static boolean defaultIconSetsRegistered;

    private TypefaceProvider() {
    }

    public static void registerDefaultIconSets() {
        defaultIconSetsRegistered = true;
    }
}
