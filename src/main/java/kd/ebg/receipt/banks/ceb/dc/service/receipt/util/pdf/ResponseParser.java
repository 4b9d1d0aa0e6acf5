/*
 * Reads the CEB DC answers; one whose ReturnCode is not 0000 is thrown as the bank's error.
 */
package kd.ebg.receipt.banks.ceb.dc.service.receipt.util.pdf;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ResponseParser {

    /**
     * These tags are copied from each Row. A tag missing from a row maps to null rather than being
     * left out.
     */
    private static final String[] DETAIL_KEYS = {"BillNumber", "FlowNumber", "Amount"};

    /**
     * Adds a map per receipt of the page to mapList and returns whether another page follows.
     */
    public static boolean detailParser(String response, List<Map<String, String>> mapList, int searchCount) {
        // parse throws before any row is added when the answer is malformed or ReturnCode is not
        // 0000, so mapList is left unchanged on error.
        Element root = parse(response);
        NodeList rows = root.getElementsByTagName("Row");
        for (int i = 0; i < rows.getLength(); i++) {
            Map<String, String> map = new HashMap<>(8);
            for (String key : DETAIL_KEYS) {
                // Calling getElementsByTagName on the row searches only inside that row, so values
                // never cross between rows.
                map.put(key, text((Element) rows.item(i), key));
            }
            mapList.add(map);
        }
        // True while the pages read so far hold fewer receipts than TotalCount. With TotalCount
        // 25, searchCount 2 gives 20 < 25, so the result is true; searchCount 3 gives 30, so it is
        // false. A missing TotalCount makes parseInt throw NumberFormatException.
        return searchCount * RequestPacker.PAGE_SIZE < Integer.parseInt(text(root, "TotalCount"));
    }

    public static String receiptParser(String response) {
        return text(parse(response), "FileName");
    }

    private static Element parse(String response) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(response))).getDocumentElement();
        } catch (Exception e) {
            // Malformed XML becomes IllegalStateException, with the whole response text in the
            // message and the parser's exception as the cause.
            throw new IllegalStateException("光大银行响应报文解析失败：" + response, e);
        }
        // The search covers the whole tree, so ReturnCode is found wherever it sits. A missing
        // ReturnCode also fails, because null never equals 0000; the message then reads null for
        // both code and text.
        if (!"0000".equals(text(root, "ReturnCode"))) {
            throw new IllegalStateException("光大银行返回错误：" + text(root, "ReturnCode") + " " + text(root, "ReturnMsg"));
        }
        return root;
    }

    private static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        // Returns the first match in document order. getTextContent joins the text of every
        // descendant.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
