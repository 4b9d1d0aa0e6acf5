// Stand-in for the platform: one context per thread, with the bank login id and the running params.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    @Setter
    private String bankLoginID;

    private final Map<String, String> runningParams = new HashMap<>();

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public void setRunningParams(Map<String, String> params) {
        runningParams.putAll(params);
    }
}
