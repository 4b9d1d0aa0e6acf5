// Stand-in for the platform: returns the given text, with no language packs behind it.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String id, String group) {
        return text;
    }
}
