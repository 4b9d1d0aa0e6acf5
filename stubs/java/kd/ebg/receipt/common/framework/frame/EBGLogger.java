// Stand-in for the platform: logs through java.util.logging.
package kd.ebg.receipt.common.framework.frame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EBGLogger {

    private static final EBGLogger INSTANCE = new EBGLogger(EBGLogger.class);

    private final Logger logger;

    private EBGLogger(Class<?> cls) {
        logger = Logger.getLogger(cls.getName());
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> cls) {
        return new EBGLogger(cls);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void error(String msg, Throwable e) {
        logger.log(Level.SEVERE, msg, e);
    }
}
