package org.jalvivik.extension;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;
import org.jalvivik.tools.config.ConfigException;

/**
 * Makes a simple HTTPS post to a URL and returns the server response.
 * Supports HTTPS protocol as connection is handled by the javax.net.ssl package,
 * i.e. the client is NOT authenticated.
 * Note: this doesn't do proxy authentication currently.
 *
 * Also supports HTTP protocol.
 */
public class HTTPClient {
	private static final Logger log = Logger.getLogger(HTTPClient.class);
	/**
	 * Both levels are read once when the class loads, so a later change to the logger level does
	 * not affect this class.
	 */
	private static final boolean DEBUG = log.isDebugEnabled();
	private static final boolean INFO = log.isInfoEnabled();

	public enum Protocol { HTTP, HTTPS };

	public static String post(String rawXML, URL url) throws ConfigException, IOException {
		return post(rawXML, url.toExternalForm());
	}

	/**
	  * Posts the provided text to the given url and returns the server's response
	  * as text.
	  *
	  * @param url the url to connect to
	  * @param rawXML a PLAIN TEXT string containing the info to send to the server
	  * @return a plain text string, the response from the server.
	  * @throws IOException if there is problem making the connection.
	  * @throws MalformedURLException if the URL is not valid. Must be either https or http.
	  */
	public static String post(String rawXML, String url) throws ConfigException, IOException
	{
		if ( DEBUG ) {
			log.debug("posting to host " + url);
			log.debug("content: " + rawXML);
		}

		URL host = new URL(url);
		Protocol protocol;
		try {
			// Only "http" and "https", in any case, match a constant. Any other scheme fails here
			// and is reported as MalformedURLException.
			protocol = Protocol.valueOf(host.getProtocol().toUpperCase());
		} catch(Exception e) {
			throw new MalformedURLException("Unsupported protocol:" + host.getProtocol());
		}
		if ( protocol == Protocol.HTTP ) {
			log.debug("Opening HTTP connection");
			URLConnection conn = host.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","text/xml");
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
			out.write(rawXML);
			out.flush();

			// For HTTP, the server's reply is first read here, after the body has been flushed.
			InputStream inputStream = conn.getInputStream();

			String serverSaid = readResponse(inputStream);
			inputStream.close();
			out.close();
			return serverSaid;
		}

		// else (if it's an HTTPS connection):
		log.debug("Opening HTTPS (SSL ) connection to host " + host.getHost() );

		SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

		// fall back to the default HTTPS port when the URL has none
		int port = (host.getPort() == -1 ? 443 : host.getPort() );

		SSLSocket socket = (SSLSocket)factory.createSocket(host.getHost(), port);
		SSLParameters sslParams = socket.getSSLParameters();
		// This makes the handshake check that the certificate's host name matches the URL host,
		// not only that its chain is trusted.
		sslParams.setEndpointIdentificationAlgorithm("HTTPS");
		socket.setSSLParameters(sslParams);
		socket.startHandshake();

		//Write it to the socket
		PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
		InputStream inputStream = socket.getInputStream();

		// HTTP/1.0 lets the server close the connection after replying, which ends the readLine
		// loop in readResponse.
		out.println("POST " + url + " HTTP/1.0");
		// length in bytes as written by the default-charset writer
		out.println("Content-Length: " + rawXML.getBytes().length );
		out.println("Content-Type: text/xml");
		out.println();
		// PrintWriter does not throw on write errors, so checkError, which also flushes, is the
		// only way to detect them.
		if (out.checkError()) {
			log.error("SSLSocketClient java.io.PrintWriter error");
			throw new IOException("SSLSocketClient");
		}

		out.println(rawXML);
		out.flush();

		String serverSaid = readResponse(inputStream);

		out.close();
		inputStream.close();
		socket.close();

		// extract just xml data from the response
		int startXMLIndex = serverSaid.indexOf("<");
		// Drops the status line and headers, which are joined to the body. If there is no "<", the
		// index is -1 and substring throws StringIndexOutOfBoundsException.
		return serverSaid.substring(startXMLIndex);
	}

	private static String readResponse(InputStream inputStream) throws IOException {

		// The response is always decoded as UTF-8, whatever charset the server declares.
		BufferedReader bufferedInputReader = new BufferedReader(
				new InputStreamReader(inputStream, "UTF-8"));
		StringBuffer response = new StringBuffer();
		int c;
		// Read character by character, so the line breaks are kept as they are.
		while( (c = bufferedInputReader.read()) != -1) {
			response.append((char) c);
		}
		bufferedInputReader.close();
		if ( DEBUG ) {
			log.debug("response from host: " + response.toString());
		}

		return response.toString();
	}
}
