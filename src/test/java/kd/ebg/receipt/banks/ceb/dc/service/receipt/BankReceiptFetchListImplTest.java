/*
 * Runs BankReceiptFetchListImpl and BankReceiptNameQueryImpl end to end against a CebFrontStub
 * server on a free loopback port, which answers from a temporary CSV of receipts; the
 * ebg.front.url system property sends requests there. The helper run sets the thread's bank login,
 * runs a PROCESSING task for account 6226 on a given day of the month, and flattens each detail
 * into file name, space, file link. Tests share static state: the data file, the system property,
 * the thread's running params, and the single DownloadListDetailService, whose saved details
 * remain for later tests.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.api.BankReceiptNameQueryImpl;
import kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf.ResponseParser;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.CebFrontStub;

public class BankReceiptFetchListImplTest {

    /**
     * Written once in startBank. useBank starts a new server on this same file whenever the
     * password changes.
     */
    private static Path data;

    private static final int PROCESSING = TaskStatus.PROCESSING.getId();

    @BeforeClass
    public static void startBank() throws Exception {
        // Day 2: two pages, G1 comes again on page 2; day 4: U's file is never made.
        List<String> lines = new ArrayList<>(Collections.singletonList("6226,20261201,B1,F1,1.00,b1.pdf"));
        // The ten rows on day 2 fill exactly one page of PAGE_SIZE, so the D row added after them
        // lands on page 2.
        for (int i = 1; i <= 10; i++) {
            lines.add("6226,20261202,R" + i + ",G" + i + ",2.00,r" + i + ".pdf");
        }
        lines.add("6226,20261202,D,G1,2.00,d.pdf");
        // The empty last field is a file the bank has not made yet. The server splits lines with
        // limit -1, so this row still has six fields and is kept.
        lines.add("6226,20261204,U,H,1.00,");
        data = Files.write(Files.createTempFile("receipts", ".csv"), lines);
        useBank("123456");
    }

    private static void useBank(String password) throws Exception {
        // Port 0 lets the system choose a free port. The property then points every later request
        // at the new server.
        System.setProperty("ebg.front.url", "http://localhost:" + CebFrontStub.start(0, data, password).getAddress().getPort());
    }

    /**
     * taskId is the day number, which is why the details stored for the day-2 task use refId 2.
     */
    private static BankReceiptHandleRequest task(String login, int day, Integer status) {
        return BankReceiptHandleRequest.builder().bankLoginId(login).accNo("6226").transDate(LocalDate.of(2026, 12, day))
                .taskId(day).taskStatus(status).build();
    }

    private static List<String> run(String login, int day) {
        // The login id selects the config: ceb-pdf yields named PDF details, while ceb-ofd yields
        // a single appointed zip.
        EBContext.getContext().setBankLoginID(login);
        return new BankReceiptFetchListImpl().doBiz(task(login, day, PROCESSING)).getDetailList().stream()
                .map(d -> d.getFileName() + " " + d.getFileLink()).collect(Collectors.toList());
    }

    private static void assertBankError(String message, Runnable job) {
        // Passes only when job throws IllegalStateException and its message contains the given
        // text; any other exception fails the test.
        assertTrue(assertThrows(IllegalStateException.class, job::run).getMessage().contains(message));
    }

    @Test
    public void matchTakesOnlyProcessingTasks() {
        BankReceiptFetchListImpl handler = new BankReceiptFetchListImpl();
        // Only a status equal to PROCESSING's id matches; another id, a null status and a null
        // task do not.
        assertTrue(handler.match(task(null, 1, PROCESSING)));
        assertFalse(handler.match(task(null, 1, PROCESSING + 1)));
        assertFalse(handler.match(task(null, 1, null)));
        assertFalse(handler.match(null));
    }

    @Test
    public void pdfListNamesEachReceiptAndLinksTheBankFile() {
        // The name is account_day_flow number_amount.pdf, and the link is the bank's file name for
        // that bill.
        assertEquals(Collections.singletonList("6226_20261201_F1_1.00.pdf b1.pdf"), run("ceb-pdf", 1));
    }

    @Test
    public void pdfListReusesUploadedSuffixesRepeatedFlowsAndFailsOnUnmadeFiles() {
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            DownloadListDetail stored = new DownloadListDetail();
            stored.setRefId(2);
            stored.setFileName("6226_20261202_G" + i + "_2.00.pdf");
            // G1 to G8 are marked uploaded, so their expected link is null. G9 and G10 are not, so
            // they get the bank file again.
            stored.setUploadFlag(i < 9 ? UploadStatusEnum.UPLOAD_SUCCESS.getId() : 0);
            SpringContextUtil.getBean(DownloadListDetailService.class).save(stored);
            expected.add(stored.getFileName() + (i < 9 ? " null" : " r" + i + ".pdf"));
        }
        // D repeats flow number G1, so its name takes the _0001 suffix instead of clashing with
        // G1's.
        expected.add("6226_20261202_G1_2.00_0001.pdf d.pdf");
        assertEquals(expected, run("ceb-pdf", 2));
        // U's file is not made, so listing day 4 ends in an IllegalStateException naming bill U.
        assertBankError("查询失败：U", () -> run("ceb-pdf", 4));
    }

    @Test
    public void bankErrorOnDetailPageEndsTheTask() throws Exception {
        // A new server with another password makes the URI's userPassword wrong, so the first
        // detail page already fails. The finally block restores the default server for the tests
        // that follow.
        useBank("other");
        try {
            assertBankError("用户密码错误", () -> run("ceb-pdf", 1));
        } finally {
            useBank("123456");
        }
    }

    @Test
    public void ofdListHoldsTheAppointedZipOrTheBankError() {
        // The OFD list holds one entry: the name seqNo_ofd.zip and a link the server builds from
        // account, day and SeqNo.
        String[] detail = run("ceb-ofd", 1).get(0).split(" ");
        String seqNo = detail[0].replace("_ofd.zip", "");
        // seqNo must be this fixed prefix followed by exactly 16 word characters.
        assertTrue(seqNo.matches("200001234520261201\\w{16}"));
        assertEquals("ofd/6226/20261201/" + seqNo + ".zip", detail[1]);
        // Day 3 has no rows, so the appointment fails with 当日无回单.
        assertBankError("当日无回单", () -> run("ceb-ofd", 3));
    }

    @Test
    public void fileNameQueryGivesTheBankFileOrFails() {
        EBContext.getContext().setBankLoginID("ceb-pdf");
        // The URI password is taken from this running param, so it must equal the server's
        // password; the wrong value set below turns the same query into a failure.
        RequestContextUtils.setRunningParam("cipher", "123456");
        assertEquals("b1.pdf", query("B1", 1).getData());
        int fail = BankReceiptResponseEB.fail().getCode();
        // U's file is not made yet, so the query returns the fail code instead of throwing.
        assertEquals(fail, query("U", 4).getCode());
        RequestContextUtils.setRunningParam("cipher", "wrong");
        // cipher remains wrong in this thread's context after the test ends.
        assertEquals(fail, query("B1", 1).getCode());
    }

    private static BankReceiptResponseEB query(String billNumber, int day) {
        return new BankReceiptNameQueryImpl().doBiz(BankReceiptRequest.builder().accNo("6226").transDate(LocalDate.of(2026, 12, day))
                .paramsMap(Collections.singletonMap("billNumber", billNumber)).build());
    }

    @Test
    public void detailParserAsksForAnotherPageWhileReceiptsRemain() {
        String page = "<T><ReturnCode>0000</ReturnCode><TotalCount>20</TotalCount></T>";
        // TotalCount 20 at 10 per page: page 1 covers 10 < 20, giving true; page 2 covers 20,
        // which is not less, giving false. With no Row elements, nothing is added to the list.
        assertTrue(ResponseParser.detailParser(page, new ArrayList<>(), 1));
        assertFalse(ResponseParser.detailParser(page, new ArrayList<>(), 2));
    }
}
