/*
 * Checks version strings against fixed rules. isReleaseValid accepts only release names whose
 * major part is 1611 and whose minor part, if present, is 70. isOsVersionSupported accepts a
 * required OS version no higher than the device's. Both treat null, empty or "null" input as valid
 * and return true when any exception is thrown, and the single instance is created on the first
 * getInstance call.
 */
package app.version.check;

import android.os.Build;
import android.text.TextUtils;

import app.log.Logger;

public class ReleaseVersionValidator {

    private static ReleaseVersionValidator instance;
    
    private ReleaseVersionValidator() {}

    /**
     * Compares dot-separated numeric segments from left to right and returns 1, -1 or 0, with a
     * side that runs out of segments counting as 0. For "1.10" against "1.9" the second segments
     * give 10 > 9, so the result is 1, while "1.0" against "1" gives 0.
     */
    static int compareVersions(String leftVersion, String rightVersion) {
        int leftLength = leftVersion.length();
        int rightLength = rightVersion.length();
        int leftIndex, rightIndex, leftRelease, rightRelease;
        for (leftIndex = 0, rightIndex = 0; (leftIndex < leftLength) || (rightIndex < rightLength);
            ++leftIndex, ++rightIndex) {
            for (leftRelease = 0; leftIndex < leftLength && leftVersion.charAt(leftIndex) != '.'; ++leftIndex) {
                leftRelease = leftRelease * 10 + (leftVersion.charAt(leftIndex) - '0');
            }
            for (rightRelease = 0; rightIndex < rightLength && rightVersion.charAt(rightIndex) != '.'; ++rightIndex) {
                rightRelease = rightRelease * 10 + (rightVersion.charAt(rightIndex) - '0');
            }

            if (leftRelease > rightRelease) {
                return 1;
            }
            if (rightRelease > leftRelease) {
                return -1;
            }
        }

        return 0;
    }
    
    public static ReleaseVersionValidator getInstance() {
        if (instance == null) {
            instance = new ReleaseVersionValidator();
        }
        return instance;
    }

    public boolean isReleaseValid(String versionName) {
        try {
            if (versionName == null || TextUtils.isEmpty(versionName) || "null".equalsIgnoreCase(versionName)){
                return true;
            }
            //version = major.minor
            String[] tokens = versionName.split("\\.");
            // Underscores are removed from the major part, so "16_11.70" yields major 1611 and
            // minor 70 and passes; an input made only of dots splits into an empty array, the
            // index throws, and the catch returns true.
            String major = tokens[0].replaceAll("_", "");
            String minor = tokens.length > 1 ? tokens[1] : "";
            String base = "1611";
            base = base.replaceAll("\\.", "");

            boolean result = false;

            // Characters 5 and 6 of the literal give "70", the only minor accepted when one is
            // present.
            String compareMinor = "1611.70.1".substring(5, 7);

            if(major.equals(base)){
                if (TextUtils.isEmpty(minor)){
                    result = true;
                }else {
                    result = minor.equals(compareMinor);
                }
            }
            return result;
        } catch (Exception e) {
            Logger.INSTANCE.logException("VersionValidator", e);
        }

        return true;

    }

    public boolean isOsVersionSupported(String versionName) {
        try {
            if (versionName == null || TextUtils.isEmpty(versionName) || "null".equalsIgnoreCase(versionName)){
                return true;
            }
            int result = compareVersions(versionName, Build.VERSION.RELEASE);
            // The result is valid unless the required version is greater than the device release,
            // so "9" on a device at "10" gives -1 and passes.
            return (result != 1);
        } catch (Exception e) {
            Logger.INSTANCE.logException("CheckOSVersionValidator", e);
        }

        return true;

    }

}
