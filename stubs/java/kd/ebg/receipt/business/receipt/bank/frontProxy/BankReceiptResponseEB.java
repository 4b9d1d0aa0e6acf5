// Stand-in for the platform: the result of one bank request.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class BankReceiptResponseEB {

    private final int code;

    private final Object data;

    public static BankReceiptResponseEB success() {
        return success(null);
    }

    public static BankReceiptResponseEB success(Object data) {
        return new BankReceiptResponseEB(0, data);
    }

    public static BankReceiptResponseEB fail() {
        return new BankReceiptResponseEB(1, null);
    }
}
