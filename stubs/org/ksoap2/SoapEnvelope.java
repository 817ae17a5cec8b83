// Stand-in for ksoap2-android's SoapEnvelope: only what MobileTool/WebService.java uses (VER11),
// plus the two hooks HttpTransportSE needs to write the request and read the reply.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;

	public SoapEnvelope(int version) {
	}

	// The whole SOAP request document, UTF-8.
	public abstract byte[] request() throws IOException;

	// Reads the SOAP reply document.
	public abstract void read(InputStream in) throws IOException, XmlPullParserException;
}
