/*
 * Queries the one receipt of the billNumber in the params map; the answer text is the response data.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt.api;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.RequestPacker;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

/**
 * The body names the bill by account, formatted day and BillNumber. The answer is handed back as
 * success unread, so a bank error code shows up only to whoever parses the data.
 */
public class OneBankReceiptQueryImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    @Override
    public String pack(BankReceiptRequest request) {
        // An absent billNumber is not caught here: the cast gives null, and string concatenation
        // then writes the text null inside BillNumber.
        String billNumber = (String) request.getParamsMap().get("billNumber");
        return RequestPacker.oneReceiptPack(billNumber, request.getAccNo(), request.getTransDate());
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        return BankReceiptResponseEB.success(responseStr);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CEB_DC_ONE_RECEIPT_QUERY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("光大银行单笔回单查询。", "OneBankReceiptQueryImpl_0",
                "ebg-receipt-banks-ceb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // b2e005021 matches the TransCode that oneReceiptPack puts in the body.
        RequestPacker.setUri(factory, "b2e005021");
    }
}
