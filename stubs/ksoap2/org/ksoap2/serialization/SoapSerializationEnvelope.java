// Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut (a SoapObject) as a SOAP 1.1 envelope
// and reads a reply envelope into bodyIn (a SoapObject of the response element, or a SoapFault).
// dotNet: parameters are written in the method's namespace, as ASP.NET services read them.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request envelope as UTF-8 bytes. */
	public byte[] createRequestData() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(out, "UTF-8");
		xs.startDocument("UTF-8", null);
		xs.setPrefix("i", XSI);
		xs.setPrefix("d", XSD);
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Header");
		xs.endTag(ENV, "Header");
		xs.startTag(ENV, "Body");
		SoapObject request = (SoapObject) bodyOut;
		if (dotNet) {
			xs.setPrefix("", request.namespace);
		} else {
			xs.setPrefix("n0", request.namespace);
		}
		writeObject(xs, request, request.namespace);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
		return out.toByteArray();
	}

	private void writeObject(XmlSerializer xs, SoapObject obj, String namespace) throws IOException {
		xs.startTag(namespace, obj.name);
		for (int i = 0; i < obj.propertyNames.size(); i++) {
			writeProperty(xs, dotNet ? namespace : "", obj.propertyNames.get(i), obj.propertyValues.get(i));
		}
		xs.endTag(namespace, obj.name);
	}

	private void writeProperty(XmlSerializer xs, String ns, String name, Object value) throws IOException {
		if (value instanceof SoapObject) {
			SoapObject child = (SoapObject) value;
			xs.startTag(ns, name);
			for (int j = 0; j < child.propertyNames.size(); j++) {
				writeProperty(xs, ns, child.propertyNames.get(j), child.propertyValues.get(j));
			}
			xs.endTag(ns, name);
			return;
		}
		xs.startTag(ns, name);
		if (value == null) {
			xs.attribute(XSI, "nil", "true");
		} else {
			String type = value instanceof String ? "string" : value instanceof Integer ? "int"
					: value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : null;
			if (type != null) {
				xs.attribute(XSI, "type", "d:" + type);
			}
			xs.text(value.toString());
		}
		xs.endTag(ns, name);
	}

	/** Reads a reply envelope: bodyIn becomes the first element of the Body. */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				while (p.next() != XmlPullParser.START_TAG) {
					if (p.getEventType() == XmlPullParser.END_TAG || p.getEventType() == XmlPullParser.END_DOCUMENT) {
						bodyIn = null;
						return;
					}
				}
				if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
					bodyIn = readFault(p);
				} else {
					bodyIn = readElement(p);
				}
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	private SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapFault fault = new SoapFault();
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			String text = readAllText(p);
			if ("faultstring".equals(name)) {
				fault.faultstring = text;
			}
		}
		return fault;
	}

	/** The text inside the current element and all its children; leaves the parser on its end tag. */
	private String readAllText(XmlPullParser p) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int e = p.next();
			if (e == XmlPullParser.START_TAG) {
				depth++;
			} else if (e == XmlPullParser.END_TAG) {
				depth--;
			} else if (e == XmlPullParser.TEXT) {
				sb.append(p.getText());
			}
		}
		return sb.toString().trim();
	}

	/** An element with children becomes a SoapObject, one with text a SoapPrimitive, an empty one "anyType{}", a nil one null. */
	private Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		SoapObject obj = null;
		StringBuilder text = new StringBuilder();
		while (true) {
			int e = p.next();
			if (e == XmlPullParser.START_TAG) {
				if (obj == null) {
					obj = new SoapObject(ns, name);
				}
				String childName = p.getName();
				obj.addProperty(childName, readElement(p));
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (e == XmlPullParser.END_TAG) {
				break;
			}
		}
		if (obj != null) {
			return obj;
		}
		if (nil) {
			return null;
		}
		if (text.length() == 0) {
			return new SoapObject(ns, "anyType");
		}
		return new SoapPrimitive(text.toString());
	}
}
