/*
 * Each check draws a fresh random int token and passes it, with the application context, to an
 * outside checker. It then judges the result only by whether the checker returns that same token.
 */
package util.check;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import util.crypto4.RandomSource;
import util.pump.PackageChecker;
import util.pump.PermissionChecker;

public class EnvironmentChecker {

    public boolean isAvailable() {

        RandomSource randomSource = new RandomSource();
        int randomCheck = randomSource.nextInt();
        boolean isAvailable = false;
        // the result depends on whether the checker hands the token back unchanged
        if (PackageChecker.check(ApplicationContextHolder.getContext(), randomCheck) != randomCheck) {

            isAvailable = true;
        }

        return isAvailable;
    }

    public boolean isBlocked() {

        RandomSource randomSource = new RandomSource();
        int randomCheck = randomSource.nextInt();
        // Starts as blocked; only an exact echo of the token from PermissionChecker clears it, so
        // any other return value counts as blocked.
        boolean isBlocked = true;
        if (PermissionChecker.check(ApplicationContextHolder.getContext(), randomCheck) == randomCheck) {

            isBlocked = false;
        }

        return isBlocked;
    }

}
