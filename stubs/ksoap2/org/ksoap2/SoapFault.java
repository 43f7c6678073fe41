// Stand-in for ksoap2's SoapFault: a SOAP 1.1 Fault element of a reply (its faultstring).
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultstring;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
