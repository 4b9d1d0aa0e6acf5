/*
 * Builds the list of receipt files to download for one account and transaction date, choosing
 * between two bank flows by the configured receipt file type. In the PDF flow it pages through the
 * day's receipt details, gives each one a stable file name, skips any whose name already has a
 * successful upload for this task, and asks the bank for a file link for each new one. In the
 * other flow it sends one appointment request and records a single zip entry named from a
 * generated sequence number. Connection values are stored as running params before any bank call,
 * because the request classes read them back.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.ceb.dc.service.CebDCCommConfig;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.api.BankReceiptInfoQueryImpl;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.api.BankReceiptNameQueryImpl;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.api.OneBankReceiptQueryImpl;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.api.ofd.BankReceiptFileAppointmentImpl;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.ResponseParser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {


    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * Filled by init on every doBiz call, so it is never null while doBiz runs.
     */
    public DownloadListDetailService downloadListDetailService;

    @Override
    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }


    @Override
    public boolean match(BankReceiptHandleRequest request){
        if (request == null){
            return false;
        }
        // Only tasks whose status id equals PROCESSING are handled here; a null request or null
        // status is rejected without throwing.
        Integer status = request.getTaskStatus();
        if (status == null){
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()){
            return false;
        }
        return true;

    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // init runs here because doBiz needs the service before it can read existing details,
        // whatever the caller did first.
        init(request);
        String bankLoginId = request.getBankLoginId();
        LocalDate transDate = request.getTransDate();
        String localDate = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String accNo = request.getAccNo();
        CebDCCommConfig config = (CebDCCommConfig) EBConfigBuilder.getInstance().buildConfig(CebDCCommConfig.class, bankLoginId);
        // Any file type other than exactly "PDF" takes the appointment branch below.
        boolean isPdf = config.getReceiptFileType().equals("PDF");
        // These must be set before the first request, because
        // BankReceiptNameQueryImpl.configFactory reads "cipher" from the running params to build
        // its URI.
        RequestContextUtils.setRunningParam("cipher",config.getCipher());
        RequestContextUtils.setRunningParam("cifNo",config.getCifNo());
        RequestContextUtils.setRunningParam("userId",config.getUserID());
        List<DownloadListDetail> detailList = new ArrayList<>(16);
        long taskId = request.getTaskId();
        // Earlier details for this task are loaded so that files already uploaded are reused
        // rather than fetched again; only entries with the upload-success flag count.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        Map<String, DownloadListDetail> existMap = Maps.newHashMapWithExpectedSize(1);
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
           if (downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()){
               existMap.put(downloadListDetail.getFileName(),downloadListDetail);
           }
        }
        if (isPdf){
            // Pages are numbered from 1, and countMap lives outside the loop, so duplicate flow
            // numbers are counted across all pages, not just within one.
            int searchCount = 1;
            boolean hasNextPage = false;
            Map<String,Integer> countMap = Maps.newHashMapWithExpectedSize(16);
            do {
                List<Map<String,String>> mapList = new ArrayList<>(16);
                Map<String, Object> paramsMap = Maps.newHashMapWithExpectedSize(8);
                paramsMap.put("searchCount",searchCount);
                BankReceiptRequest receiptRequest = BankReceiptRequest.builder().paramsMap(paramsMap).accNo(accNo).transDate(transDate).build();
                IBankReceipt iBankReceipt = new BankReceiptInfoQueryImpl();
                try{
                    BankReceiptResponseEB receiptResponseEB = (BankReceiptResponseEB) iBankReceipt.doBiz(receiptRequest);
                    // The parser fills mapList with one map per receipt on this page and returns
                    // whether another page follows, which drives the do-while.
                    hasNextPage = ResponseParser.detailParser((String) receiptResponseEB.getData(), mapList,searchCount);
                }catch (Throwable e){
                    // On any failure the loop waits five seconds and then rethrows, so one failed
                    // page ends the whole task with no partial list.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException ex) {
                        logger.error("光大银行回单查询休眠异常", e);
                    }

                    throw e;
                }
                try {
                    // A fixed fifteen-second pause follows every page, before the per-receipt
                    // requests and before the next page query.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    logger.error("光大银行回单查询休眠异常", e);
                }

                for (int i = 0; i < mapList.size(); i++) {
                    Map<String,String> map = mapList.get(i);
                    String billNumber = map.get("BillNumber");
                    // The name is accNo_date_FlowNumber_Amount.pdf; existMap lookups only match if
                    // this scheme stays the same as when the files were first recorded.
                    String newFileName = accNo + "_" + localDate + "_" + map.get("FlowNumber")  + "_" + map.get("Amount") + ".pdf";
                    String flowNumber = map.get("FlowNumber");
                    // The first receipt with a flow number keeps the plain name and stores count
                    // 0. Later ones get a four-digit suffix: with account A, date D, flow F and
                    // amount 10.00, the second becomes A_D_F_10.00_0001.pdf and the third
                    // A_D_F_10.00_0002.pdf.
                    if (countMap.containsKey(flowNumber)) {
                        Integer recount = countMap.get(flowNumber);
                        recount++;
                        StringBuilder newFileBuilder = new StringBuilder();
                        newFileBuilder.append(accNo).append("_").append(localDate).append("_").append(map.get("FlowNumber")).append("_").append(map.get("Amount")).append("_").append(String.format("%04d",recount)).append(".pdf");
                        countMap.put(flowNumber, recount);
                        newFileName  = newFileBuilder.toString();
                    }else {
                        countMap.put(flowNumber, 0);
                    }
                    // A name already uploaded successfully reuses the stored detail, so no bank
                    // request is made for that receipt.
                    if (existMap.containsKey(newFileName)) {
                        detailList.add(existMap.get(newFileName));
                    } else {
                        Map<String,Object> paramMap = Maps.newHashMapWithExpectedSize(8);
                        paramMap.put("billNumber",billNumber);
                        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder().paramsMap(paramMap).accNo(accNo).transDate(transDate).build();
                        // When the config flag is "true" or the environment is a test one, a
                        // single-receipt query is sent first; its response is not used here.
                        if (Objects.equals(config.getShow_receipt_query_code(), "true") || FileCommonUtils.isTestEnv()){
                            OneBankReceiptQueryImpl oneBankReceiptQuery =new OneBankReceiptQueryImpl();
                            oneBankReceiptQuery.doBiz(bankReceiptRequest);
                        }
                        // Each new receipt gets a fresh retry count of 0, so every bill has its
                        // own retry budget in doQuestFileName.
                        String filename = doQuestFileName(bankReceiptRequest,0);
                        // If every attempt failed, filename is null and the task ends with an error.
                        if (!EBGStringUtils.isEmpty(filename)) {
                            DownloadListDetail detail = new DownloadListDetail();
                            detail.setFileLink(filename);
                            detail.setFileName(newFileName);
                            detailList.add(detail);
                            //休眠5秒
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                logger.error("光大银行回单查询休眠异常", e);
                            }
                        } else {
                            throw new IllegalStateException("光大银行回单文件名查询失败：" + billNumber);
                        }
                    }
                }
                // The page number goes up before the hasNextPage check, so the next pass asks for
                // the following page.
                searchCount++;
            } while(hasNextPage);

        }else {
            IBankReceipt bankReceiptFileAppointment = new BankReceiptFileAppointmentImpl();
            String cifNo = config.getCifNo();
            Map<String,Object> paramMap = Maps.newHashMapWithExpectedSize(16);
            String transDateStr = LocalDateUtil.formatDate(transDate);
            // The seqNo is the customer number plus the formatted date plus a 16-character
            // sequence, and it is reused below as the zip file name.
            String seqNo = cifNo + transDateStr + Sequence.gen16Sequence();
            paramMap.put("seqNo",seqNo);
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder().accNo(accNo).transDate(transDate).paramsMap(paramMap).build();

            Map<String, String> runningParams = Maps.newHashMapWithExpectedSize(16);
            runningParams.put("transDateStr", transDateStr);
            // transDateStr is put in the context as a running param for the appointment request to
            // read.
            EBContext.getContext().setRunningParams(runningParams);

            BankReceiptResponseEB receiptResponseEB = (BankReceiptResponseEB) bankReceiptFileAppointment.doBiz(bankReceiptRequest);
            DownloadListDetail detail = new DownloadListDetail();
            detail.setFileLink((String) receiptResponseEB.getData());
            // This branch always yields exactly one detail, whose link is whatever string the
            // appointment response returned.
            detail.setFileName(seqNo + "_ofd.zip");
            detailList.add(detail);

        }

        return BankReceiptHandleResponseEB.success(detailList);
    }

    /**
     * Asks the bank for a receipt's file name and retries with ten-second waits. The guard checks
     * the incoming count, so calls with counts 0 to 3 each retry after a failure, and a failure at
     * count 4 returns null. That is five attempts and four waits at most.
     */
    public String doQuestFileName(BankReceiptRequest bankReceiptRequest,int sleepCount) {
        BankReceiptNameQueryImpl bankReceiptNameQuery = new BankReceiptNameQueryImpl();
        BankReceiptResponseEB receiptResponseEB = bankReceiptNameQuery.doBiz(bankReceiptRequest);
        // Success is judged by comparing the response code with that of a fresh success response;
        // a failed parse in BankReceiptNameQueryImpl gives a fail code, which leads to a retry.
        if (receiptResponseEB.getCode() == BankReceiptResponseEB.success().getCode()) {
            return (String) receiptResponseEB.getData();
        } else {
           int nextSleepCount = sleepCount + 1;
            logger.info("第" + nextSleepCount + "次下载失败，等待重新下载");
            if (sleepCount > 3) {
                return null;
            }
            try {
                // An interrupt only cuts the wait short; the retry still goes ahead.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
            return doQuestFileName(bankReceiptRequest,nextSleepCount);
        }
    }

    @Override
    public boolean isBreak() {
        return true;
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CEB_DC_BankReceiptFetchList";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("获取光大银行回单文件列表。", "BankReceiptFetchListImpl_0",
                "ebg-receipt-banks-ceb-dc");
    }
}
