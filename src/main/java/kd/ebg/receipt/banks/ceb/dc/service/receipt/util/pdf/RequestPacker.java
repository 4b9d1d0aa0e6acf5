/*
 * Packs the CEB DC requests: customer number and user id, transaction code and batch id, then the fields.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.ceb.dc.service.CebDCCommConfig;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

/**
 * Every request goes through the private pack, which wraps the content in ReqData and adds a fresh
 * BatchID. Values are concatenated as they are, so none may hold XML markup characters such as <
 * or &.
 */
public class RequestPacker {

    /**
     * detailParser reads this same constant, so the page size sent and the page count expected
     * always agree. For example, 25 receipts at 10 per page need pages 1 to 3.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * bankLoginId picks whose config is built. This is the only packer whose CifNo and UserID come
     * from that config; the others read running params.
     */
    public static String receiptPack(String billNumber, String accNo, LocalDate transDate, String bankLoginId) {
        CebDCCommConfig config = (CebDCCommConfig) EBConfigBuilder.getInstance().buildConfig(CebDCCommConfig.class, bankLoginId);
        return pack("b2e005023", config.getCifNo(), config.getUserID(), billContent(billNumber, accNo, transDate));
    }

    public static String detailPack(String accNo, LocalDate transDate, int searchCount) {
        // For page 2 of account 6226, ReqData holds AccNo 6226, the formatted day, PageNo 2 and
        // PageSize 10.
        return pack("b2e005022", accountDay(accNo, LocalDateUtil.formatDate(transDate))
                + "<PageNo>" + searchCount + "</PageNo><PageSize>" + PAGE_SIZE + "</PageSize>");
    }

    public static String oneReceiptPack(String billNumber, String accNo, LocalDate transDate) {
        return pack("b2e005021", billContent(billNumber, accNo, transDate));
    }

    // The head values are the cifNo and userId running params.
    public static String pack(String transCode, String content) {
        return pack(transCode, RequestContextUtils.getRunningParam("cifNo"), RequestContextUtils.getRunningParam("userId"), content);
    }

    public static void setUri(ConnectionFactory factory, String transCode) {
        // The password is read from the cipher running param and appended to the query string
        // unencoded, so it must not contain URL-reserved characters such as & or #. The
        // Content-Type header is set on every call.
        factory.setUri("/ent/" + transCode + ".do?userPassword=" + RequestContextUtils.getRunningParam("cipher"));
        factory.setHttpHeader("Content-Type", "application/xml");
    }

    /**
     * The caller supplies the date text. detailPack and billContent format a LocalDate, while
     * BankReceiptFileAppointmentImpl passes its running param unchanged.
     */
    public static String accountDay(String accNo, String transDateStr) {
        return "<AccNo>" + accNo + "</AccNo><TransDate>" + transDateStr + "</TransDate>";
    }

    private static String pack(String transCode, String cifNo, String userId, String content) {
        // Each call draws a new BatchID, so two packs of the same content never produce identical
        // text.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Transaction><SystemHead><CifNo>" + cifNo + "</CifNo><UserID>" + userId
                + "</UserID></SystemHead><TransHead><TransCode>" + transCode + "</TransCode><BatchID>" + Sequence.gen16Sequence()
                + "</BatchID></TransHead><TransContent><ReqData>" + content + "</ReqData></TransContent></Transaction>";
    }

    /**
     * Shared by the single-receipt query (b2e005021) and receiptPack (b2e005023), so both send
     * identical account, day and BillNumber fields.
     */
    private static String billContent(String billNumber, String accNo, LocalDate transDate) {
        return accountDay(accNo, LocalDateUtil.formatDate(transDate)) + "<BillNumber>" + billNumber + "</BillNumber>";
    }
}
