package app.version.check;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The release and OS version gates that LoginTask applies after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReleaseVersionValidatorTest {
    private final ReleaseVersionValidator validator = ReleaseVersionValidator.getInstance();

    @Test
    public void releaseMatchesThisBuildsMajorAndMinor() {
        assertTrue(validator.isReleaseValid("1611.70"));
        assertTrue(validator.isReleaseValid("1611"));
        assertTrue(validator.isReleaseValid(null));
        assertFalse(validator.isReleaseValid("1611.71"));
        assertFalse(validator.isReleaseValid("1612.70"));
    }

    @Test
    public void osVersionGateComparesNumerically() {
        assertTrue(validator.isOsVersionSupported("9"));
        assertTrue(validator.isOsVersionSupported("15"));
        assertFalse(validator.isOsVersionSupported("100.1"));
        assertTrue(ReleaseVersionValidator.compareVersions("10.0", "9.9") > 0);
        assertTrue(ReleaseVersionValidator.compareVersions("4.4.2", "4.4.10") < 0);
    }
}
