/*
 * Serves one gzip-compressed JSON body from a local HTTP server. It checks that the app's client
 * model, fetching it with httpGetForGzip, returns the inflated UTF-8 text with its Chinese
 * characters intact.
 */
package com.dalritec.libs.util;

import static org.junit.Assert.assertEquals;

import com.quavitia.hotel.TheApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hotel client asks for gzip, so its answers come zipped and are read unzipped. */
@RunWith(RobolectricTestRunner.class)
public class SclHttpUtilTest {

    @Test
    public void theClientReadsAGzipEncodedAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 1);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // Length 0 sends the body chunked, because its compressed size is not known yet.
            ex.sendResponseHeaders(200, 0);
            OutputStream out = new GZIPOutputStream(ex.getResponseBody());
            out.write("{\"酒店\":1}".getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer and ends the body; without it the client
            // never sees a complete response.
            out.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals("{\"酒店\":1}", ((TheApplication) RuntimeEnvironment.getApplication()).getClientModel().httpGetForGzip(url));
        } finally {
            server.stop(0);
        }
    }
}
