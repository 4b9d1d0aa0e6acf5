// The host's part: runs one PROCESSING task of a bank login, account and day (yyyy-MM-dd) through
// BankReceiptFetchListImpl and prints each file name and link. Usage: FetchListExample <login> <accNo> <day>
package stubs;

import java.time.LocalDate;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;

public class FetchListExample {

    public static void main(String[] args) {
        EBContext.getContext().setBankLoginID(args[0]);
        BankReceiptHandleRequest request = BankReceiptHandleRequest.builder().bankLoginId(args[0]).accNo(args[1])
                .transDate(LocalDate.parse(args[2])).taskId(1L).taskStatus(TaskStatus.PROCESSING.getId()).build();
        BankReceiptFetchListImpl handler = new BankReceiptFetchListImpl();
        if (handler.match(request)) {
            handler.doBiz(request).getDetailList().forEach(detail -> System.out.println(detail.getFileName() + " " + detail.getFileLink()));
        }
    }
}
