/*
 * Tests HTTPClient.post against servers bound to this machine: a JDK HttpServer that echoes the
 * request body, and a raw TLS server socket that records the request and answers with a fixed XML
 * reply. The tests check that the reply comes back unchanged, line breaks included, that schemes
 * other than HTTP and HTTPS raise MalformedURLException, and which request line and headers the
 * client sends over HTTPS.
 */
package org.jalvivik.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.jalvivik.tools.FileUtils;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Posts to servers on this machine only.
 */
public class HTTPClientTest {

    /**
     * Holds a line break and indentation, so an echo that comes back equal shows that the client
     * keeps both.
     */
    private static final String reply = "<reply>\n  <line>two</line>\n</reply>";

    @Test
    public void httpEchoKeepsLineBreaksAndOtherSchemesAreRefused() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The body is echoed as UTF-8 bytes with its exact length, so the client gets back the
            // same text it posted.
            final byte[] body = FileUtils.read(exchange.getRequestBody()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals(reply, HTTPClient.post(reply, "http://localhost:" + server.getAddress().getPort() + "/echo"));
        } finally {
            server.stop(0);
        }

        try {
            // The ftp scheme must be refused with MalformedURLException; if the call returns, fail
            // is reached.
            HTTPClient.post(reply, "ftp://localhost/echo");
            fail("ftp accepted");
        } catch (final MalformedURLException expected) {
        }
    }

    @Test
    public void httpsReturnsJustTheXMLOfTheReply() throws Exception {
        // A self-signed certificate for localhost, used by the server and trusted by the client.
        final File keystore = new File("https-test.p12");
        // Deleted first so that keytool starts from an empty store rather than one that already
        // holds the alias.
        keystore.delete();
        final Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The same store serves as the server's key store and as the client's trust store, so the
        // self-signed certificate is trusted. These JVM-wide properties are set before
        // SSLServerSocketFactory.getDefault is called.
        System.setProperty("javax.net.ssl.keyStore", keystore.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        // Backlog 1 on the loopback address: the test expects just one connection.
        final SSLServerSocket server = (SSLServerSocket) SSLServerSocketFactory.getDefault().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Future<String> request = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Socket socket = server.accept();
                try {
                    final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    final StringBuilder seen = new StringBuilder();
                    String line;
                    // Reads header lines up to the blank line that ends them. One more readLine
                    // then takes the body, which works because the expected body has no line
                    // break.
                    while ((line = in.readLine()) != null && line.length() > 0) {
                        seen.append(line).append('\n');
                    }
                    seen.append(in.readLine());
                    final Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                    // An HTTP/1.0 reply with no Content-Length: closing the socket marks the end
                    // of the body.
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n" + reply);
                    out.flush();
                    return seen.toString();
                } finally {
                    socket.close();
                }
            }
        });
        try {
            final String url = "https://localhost:" + server.getLocalPort() + "/post";
            assertEquals(reply, HTTPClient.post("<request/>", url));
            // Expects an absolute URL in the request line, a Content-Length of 10 (the length of
            // <request/>), and the body after the headers, as the server recorded them.
            assertEquals("POST " + url + " HTTP/1.0\nContent-Length: 10\nContent-Type: text/xml\n<request/>", request.get());
        } finally {
            executor.shutdownNow();
            server.close();
        }
    }
}
