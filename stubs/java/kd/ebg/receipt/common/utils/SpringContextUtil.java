// Stand-in for the platform: hands out the one DownloadListDetailService.
package kd.ebg.receipt.common.utils;

import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;

public class SpringContextUtil {

    private static final DownloadListDetailService SERVICE = new DownloadListDetailService();

    public static <T> T getBean(Class<T> type) {
        return type.cast(SERVICE);
    }
}
