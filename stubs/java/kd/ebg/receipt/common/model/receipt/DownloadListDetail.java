// Stand-in for the platform: one receipt file of a task.
package kd.ebg.receipt.common.model.receipt;

import lombok.Data;

@Data
public class DownloadListDetail {

    private long refId;

    private String fileName;

    private String fileLink;

    private int uploadFlag;
}
