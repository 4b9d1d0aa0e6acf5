/*
 * Asks the bank for the day's OFD receipts as one zip named by seqNo; the data is the file it answers.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt.api.ofd;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.RequestPacker;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.ResponseParser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * Unlike the two query classes, parse reads the answer. A ReturnCode other than 0000, or none at
 * all, throws IllegalStateException. Otherwise the data is the FileName text, or null when that
 * tag is absent.
 */
public class BankReceiptFileAppointmentImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    @Override
    public String pack(BankReceiptRequest request) {
        // The day comes from the running param transDateStr, not from request.getTransDate(), so
        // it must be set in the thread's context before pack runs. Its text goes into TransDate
        // unformatted.
        String transDateStr = RequestContextUtils.getRunningParam("transDateStr");
        String seqNo = (String) request.getParamsMap().get("seqNo");
        // This uses the public two-argument pack, so the head takes cifNo and userId from the
        // running params, not from the login's config. SeqNo follows AccNo and TransDate inside
        // ReqData.
        return RequestPacker.pack("b2e005031", RequestPacker.accountDay(request.getAccNo(), transDateStr) + "<SeqNo>" + seqNo + "</SeqNo>");
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        return BankReceiptResponseEB.success(ResponseParser.receiptParser(responseStr));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CEB_DC_RECEIPT_FILE_APPOINTMENT";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("光大银行OFD回单文件预约。", "BankReceiptFileAppointmentImpl_0",
                "ebg-receipt-banks-ceb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        RequestPacker.setUri(factory, "b2e005031");
    }
}
