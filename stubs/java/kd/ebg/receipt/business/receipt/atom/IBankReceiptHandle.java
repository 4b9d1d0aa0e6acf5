// Stand-in for the platform: a handler for one receipt task.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

public interface IBankReceiptHandle {

    void init(BankReceiptHandleRequest request);

    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);

    boolean isBreak();

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
