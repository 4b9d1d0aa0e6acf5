// Stand-in for the platform: the environment is a test one when the system property ebg.testEnv is true.
package kd.ebg.receipt.common.utils;

public class FileCommonUtils {

    public static boolean isTestEnv() {
        return Boolean.getBoolean("ebg.testEnv");
    }
}
