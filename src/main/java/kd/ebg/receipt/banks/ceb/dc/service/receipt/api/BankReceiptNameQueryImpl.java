/*
 * Sends the request that turns one bill number into a receipt file name and returns that name as
 * the response data. pack builds the body from the bill number in the params map, the account, the
 * date and the bank login id taken from the context. configFactory sets the endpoint, adding the
 * cipher that BankReceiptFetchListImpl stored as a running param, so that param must be set before
 * this class is used.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt.api;

import java.time.LocalDate;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.RequestPacker;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.ResponseParser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

public class BankReceiptNameQueryImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptNameQueryImpl.class);


    @Override
    public String pack(BankReceiptRequest request) {
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        String bankLoginId = EBContext.getContext().getBankLoginID();
        Map<String, Object> paramMap = request.getParamsMap();
        // The billNumber key must be set by the caller; BankReceiptFetchListImpl puts one bill
        // number into each request it sends.
        String billNumber = (String) paramMap.get("billNumber");
        return RequestPacker.receiptPack(billNumber,accNo,transDate,bankLoginId);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr) {
        try {
            // Any parsing exception becomes a fail response rather than being thrown, so callers
            // see a failed code and can retry.
            return BankReceiptResponseEB.success(ResponseParser.receiptParser(responseStr));
        }catch (Exception e){
            return BankReceiptResponseEB.fail();
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CEB_DC_RECEIPT_INFO_REQUEST";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("光大银行银行回单文件下载请求。", "BankReceiptNameQueryImpl_0",
                "ebg-receipt-banks-ceb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The cipher is read from the running params of the current request and appended to the
        // URI as the userPassword query value.
        RequestPacker.setUri(factory, "b2e005023");
    }
}
