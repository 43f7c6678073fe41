// Stand-in for the Gprinter SDK's print service: a printer that takes any address. Opening a port
// broadcasts "action.connect.status" (connect.status 2 connecting, 3 connected, then 5 valid printer
// twice, as the printer screens count two before they print; 0 on close), and every command sent to an
// open port is kept, decoded, for a test or try to read back (getSentData).
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GpPrintService extends Service {
	private static final Set<Integer> openPorts = new HashSet<>();
	private static final List<byte[]> sent = new ArrayList<>();
	private static int commandType = 0;

	/** The command language the printer answers with: 0 ESC (receipt, the default), 1 TSC (label). */
	public static void setCommandType(int type) {
		commandType = type;
	}

	/** Every command sent so far, in order. */
	public static synchronized List<byte[]> getSentData() {
		return new ArrayList<>(sent);
	}

	public static synchronized void clearSentData() {
		sent.clear();
	}

	private void broadcastStatus(int printerId, int status) {
		Intent intent = new Intent("action.connect.status");
		intent.putExtra("connect.status", status);
		intent.putExtra("printer.id", printerId);
		sendBroadcast(intent);
	}

	private final GpService.Stub binder = new GpService.Stub() {
		@Override
		public int openPort(int printerId, int portType, String address, int portNumber) {
			synchronized (GpPrintService.class) {
				if (openPorts.contains(printerId)) {
					return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
				}
				if (address == null || address.length() == 0) {
					return GpCom.ERROR_CODE.FAILED.ordinal();
				}
				openPorts.add(printerId);
			}
			broadcastStatus(printerId, 2);
			broadcastStatus(printerId, 3);
			broadcastStatus(printerId, 5);
			broadcastStatus(printerId, 5);
			return GpCom.ERROR_CODE.SUCCESS.ordinal();
		}

		@Override
		public void closePort(int printerId) {
			boolean wasOpen;
			synchronized (GpPrintService.class) {
				wasOpen = openPorts.remove(printerId);
			}
			if (wasOpen) {
				broadcastStatus(printerId, 0);
			}
		}

		/** 0 ready; 1 (offline) while the port is closed. */
		@Override
		public int queryPrinterStatus(int printerId, int timeout) {
			synchronized (GpPrintService.class) {
				return openPorts.contains(printerId) ? 0 : 1;
			}
		}

		@Override
		public int getPrinterCommandType(int printerId) {
			return commandType;
		}

		@Override
		public int sendEscCommand(int printerId, String base64) {
			return send(printerId, base64);
		}

		@Override
		public int sendTscCommand(int printerId, String base64) {
			return send(printerId, base64);
		}

		private int send(int printerId, String base64) {
			synchronized (GpPrintService.class) {
				if (!openPorts.contains(printerId)) {
					return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
				}
				sent.add(Base64.decode(base64, Base64.DEFAULT));
				return GpCom.ERROR_CODE.SUCCESS.ordinal();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
