// Stand-in for the platform: posts one request to the bank front-end address and URI.
package kd.ebg.egf.common.framework.communication;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

@Setter
public class ConnectionFactory {

    private String address;

    private String uri;

    private final Map<String, String> httpHeaders = new HashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public String post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address + uri).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            httpHeaders.forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
