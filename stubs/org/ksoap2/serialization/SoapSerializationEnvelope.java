// Stand-in for ksoap2-android's SoapSerializationEnvelope: only the members
// MobileTool/WebService.java uses (constructor, bodyOut, dotNet, getResponse).
// Writes the SOAP 1.1 request from bodyOut and parses the reply with org.xmlpull.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut;
	public boolean dotNet;
	// the reply's body element: a SoapObject, or a SoapFault
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject o = (SoapObject) bodyIn;
		return o.values.isEmpty() ? null : o.values.get(0);
	}

	@Override
	public byte[] request() throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer s = Xml.newSerializer();
		s.setOutput(out, "utf-8");
		s.startDocument("utf-8", null);
		s.setPrefix("soap", ENV);
		s.setPrefix("xsi", XSI);
		s.startTag(ENV, "Envelope");
		s.startTag(ENV, "Body");
		if (dotNet) {
			// default namespace: the children are in the operation's namespace too
			s.setPrefix("", body.namespace);
		} else {
			s.setPrefix("n0", body.namespace);
		}
		s.startTag(body.namespace, body.name);
		String childNs = dotNet ? body.namespace : "";
		for (int i = 0; i < body.names.size(); i++) {
			Object v = body.values.get(i);
			s.startTag(childNs, body.names.get(i));
			if (v == null) {
				s.attribute(XSI, "nil", "true");
			} else {
				s.text(v.toString());
			}
			s.endTag(childNs, body.names.get(i));
		}
		s.endTag(body.namespace, body.name);
		s.endTag(ENV, "Body");
		s.endTag(ENV, "Envelope");
		s.endDocument();
		return out.toByteArray();
	}

	@Override
	public void read(InputStream in) throws IOException, XmlPullParserException {
		bodyIn = null;
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// skip an optional Header up to the Body
		while (true) {
			p.nextTag();
			if (p.getEventType() != XmlPullParser.START_TAG) {
				throw new XmlPullParserException("no soap Body", p, null);
			}
			if (ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				break;
			}
			readElement(p);
		}
		if (p.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
		Object e = readElement(p);
		if (!(e instanceof SoapObject)) {
			e = new SoapObject(p.getNamespace(), p.getName());
		}
		if (fault) {
			SoapObject f = (SoapObject) e;
			bodyIn = new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
		} else {
			bodyIn = e;
		}
	}

	// Reads the element at a START_TAG up to its END_TAG: its text when it has no
	// child elements, else a SoapObject of its children in document order.
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		while (true) {
			int ev = p.next();
			if (ev == XmlPullParser.END_TAG) {
				break;
			} else if (ev == XmlPullParser.START_TAG) {
				String n = p.getName();
				o.addProperty(n, readElement(p));
			} else if (ev == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (ev == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		return o.names.isEmpty() ? text.toString() : o;
	}

	private static String text(SoapObject o, String name) {
		int i = o.names.indexOf(name);
		return i < 0 ? "" : String.valueOf(o.values.get(i));
	}
}
