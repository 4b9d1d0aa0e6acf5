// Stand-in for the platform: one receipt task.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class BankReceiptHandleRequest {

    private String bankLoginId;

    private String accNo;

    private LocalDate transDate;

    private long taskId;

    private Integer taskStatus;
}
