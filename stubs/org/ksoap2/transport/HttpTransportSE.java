// Stand-in for ksoap2-android's HttpTransportSE: only the members MobileTool/WebService.java
// uses (constructor, debug, call). POSTs the envelope's SOAP 1.1 request with HttpURLConnection
// and hands the reply to the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = envelope.request();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			int code = c.getResponseCode();
			// a SOAP fault comes back with status 500
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null || (code >= 400 && code != 500)) {
				throw new IOException("HTTP " + code);
			}
			try {
				envelope.read(in);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}
}
