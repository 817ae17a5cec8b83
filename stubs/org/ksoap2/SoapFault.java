// Stand-in for ksoap2-android's SoapFault: the soap:Fault a reply carries, thrown by
// SoapSerializationEnvelope.getResponse() (caught in MobileTool/WebService.java).
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
