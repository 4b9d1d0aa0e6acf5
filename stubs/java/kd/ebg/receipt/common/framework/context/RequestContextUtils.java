// Stand-in for the platform: reads and writes the running params of the thread's EBContext.
package kd.ebg.receipt.common.framework.context;

import kd.ebg.egf.common.context.EBContext;

public class RequestContextUtils {

    public static void setRunningParam(String key, String value) {
        EBContext.getContext().getRunningParams().put(key, value);
    }

    public static String getRunningParam(String key) {
        return EBContext.getContext().getRunningParams().get(key);
    }
}
