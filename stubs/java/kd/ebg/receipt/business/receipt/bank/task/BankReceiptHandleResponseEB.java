// Stand-in for the platform: the receipt files a task is to download.
package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(staticName = "success")
public class BankReceiptHandleResponseEB {

    private final List<DownloadListDetail> detailList;
}
