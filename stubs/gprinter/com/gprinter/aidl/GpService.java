// Stand-in for the Gprinter SDK's GpService (an AIDL interface of the print service). Stub is the binder
// the service returns; asInterface hands back that same object, as a bind within one process does.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface GpService {

	int openPort(int printerId, int portType, String address, int portNumber) throws RemoteException;

	void closePort(int printerId) throws RemoteException;

	int queryPrinterStatus(int printerId, int timeout) throws RemoteException;

	int getPrinterCommandType(int printerId) throws RemoteException;

	int sendEscCommand(int printerId, String base64) throws RemoteException;

	int sendTscCommand(int printerId, String base64) throws RemoteException;

	abstract class Stub extends Binder implements GpService {
		public static GpService asInterface(IBinder binder) {
			return binder instanceof GpService ? (GpService) binder : null;
		}
	}
}
