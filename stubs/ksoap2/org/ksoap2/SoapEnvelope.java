// Stand-in for ksoap2's SoapEnvelope: the SOAP version and the outgoing (bodyOut) and parsed incoming
// (bodyIn) bodies of one call.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
