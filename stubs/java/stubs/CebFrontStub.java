// Stand-in for the bank's front-end server: answers from a data file of lines
// account,yyyyMMdd,bill number,flow number,amount,file name (empty until made). Args: port data password
package stubs;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

public class CebFrontStub {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), args[2]);
    }

    public static HttpServer start(int port, Path dataFile, String password) throws IOException {
        List<String[]> receipts = Files.readAllLines(dataFile, StandardCharsets.UTF_8).stream()
                .map(line -> line.trim().split(",", -1)).filter(r -> r.length == 6).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ent/", exchange -> {
            String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] answer = answer(receipts, password, exchange.getRequestURI(), body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(List<String[]> receipts, String password, URI uri, String body) {
        if (!("userPassword=" + password).equals(uri.getQuery())) {
            return error("用户密码错误");
        }
        String accNo = field(body, "AccNo");
        String day = field(body, "TransDate");
        List<String[]> ofDay = receipts.stream().filter(r -> r[0].equals(accNo) && r[1].equals(day)).collect(Collectors.toList());
        String transCode = uri.getPath().replaceAll(".*/|\\.do$", "");
        if (transCode.equals("b2e005022")) {
            int size = Integer.parseInt(field(body, "PageSize"));
            StringBuilder rows = new StringBuilder("<TotalCount>" + ofDay.size() + "</TotalCount>");
            ofDay.stream().skip((Integer.parseInt(field(body, "PageNo")) - 1) * size).limit(size).forEach(r -> rows.append(row(r)));
            return ok(rows.toString());
        }
        if (transCode.equals("b2e005031")) {
            return ofDay.isEmpty() ? error("当日无回单") : ok("<FileName>ofd/" + accNo + "/" + day + "/" + field(body, "SeqNo") + ".zip</FileName>");
        }
        String billNumber = field(body, "BillNumber");
        String[] bill = ofDay.stream().filter(r -> r[2].equals(billNumber)).findFirst().orElse(null);
        if (bill == null || !transCode.matches("b2e00502[13]")) {
            return error("无此交易或回单");
        }
        if (transCode.equals("b2e005021")) {
            return ok(row(bill));
        }
        return bill[5].isEmpty() ? error("回单文件未生成") : ok("<FileName>" + bill[5] + "</FileName>");
    }

    private static String row(String[] r) {
        return "<Row><BillNumber>" + r[2] + "</BillNumber><FlowNumber>" + r[3] + "</FlowNumber><Amount>" + r[4] + "</Amount></Row>";
    }

    private static String ok(String content) {
        return "<Transaction><TransHead><ReturnCode>0000</ReturnCode></TransHead><TransContent>" + content + "</TransContent></Transaction>";
    }

    private static String error(String msg) {
        return "<Transaction><TransHead><ReturnCode>E0001</ReturnCode><ReturnMsg>" + msg + "</ReturnMsg></TransHead></Transaction>";
    }

    private static String field(String body, String tag) {
        String[] parts = body.split("</?" + tag + ">");
        return parts.length > 1 ? parts[1] : "";
    }
}
