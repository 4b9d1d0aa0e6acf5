// Stand-in for the platform: a new 16-character sequence on each call.
package kd.ebg.egf.common.framework.frame;

import java.util.UUID;

public class Sequence {

    public static String gen16Sequence() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
