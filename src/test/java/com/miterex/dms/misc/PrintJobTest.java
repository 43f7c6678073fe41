package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.print.BillPrintMain;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/** Printing: an order's receipt from the order list goes to the Bluetooth receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /** The receipt printer paired earlier (slot 0, Bluetooth) and the print service it answers through. */
    static void printerAtHand() {
        Application app = RuntimeEnvironment.getApplication();
        PortParameters port = new PortParameters();
        port.setPortType(4);
        port.setBluetoothAddr("00:11:22:33:44:55");
        new PortParamDataBase(app).insertPortParam(0, port);
        GpPrintService.clearSentData();
        // Robolectric binds no service by itself: hand it the print service's binder
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class), service.onBind(null));
    }

    /** Selects the one order in the order list, opens its print page and presses print once the printer is connected. */
    static void printTheOrder() throws Exception {
        Activity orders = Jobs.openActivity("ddsh");
        final ListView list = (ListView) orders.findViewById(R.id.list);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        orders.findViewById(R.id.llSelect).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivCheck).performClick();
        orders.findViewById(R.id.llPrint).performClick();

        final Activity print = AppDriver.next(orders);
        assertEquals(DmsPrint.class, print.getClass());
        final ListView ports = (ListView) print.findViewById(R.id.lvOperateList);
        AppDriver.waitFor(() -> "断开".equals(((Map<?, ?>) ports.getAdapter().getItem(0)).get("status")));
        final int printed = StubServer.rows("SFA_Order_Header_PrintNum").size();
        print.findViewById(R.id.print).performClick();
        AppDriver.waitFor(() -> StubServer.rows("SFA_Order_Header_PrintNum").size() > printed);
    }

    @Test
    public void orderReceiptIsPrinted() throws Exception {
        printerAtHand();
        printTheOrder();

        assertEquals(1, GpPrintService.getSentData().size());
        String receipt = new String(GpPrintService.getSentData().get(0), Charset.forName("GB18030"));
        assertTrue(receipt, receipt.contains("示例经销商"));
        assertTrue(receipt, receipt.contains("DD20240506001"));
        assertTrue(receipt, receipt.contains("矿泉水550ml"));
        JsonObject printed = StubServer.rows("SFA_Order_Header_PrintNum").get(0);
        assertEquals("O001", printed.get("OrderID").getAsString());
    }

    /** The printer picker (BillPrintMain): connecting a paired printer that answers after 3 s leaves the screen free meanwhile. */
    @Test
    public void connectingAPrinterLeavesTheScreenFree() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("GP-58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).blockConnect();

        Activity picker = Robolectric.buildActivity(BillPrintMain.class).setup().get();
        ListView paired = (ListView) picker.findViewById(R.id.lvDevice2);
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(socket).unblockConnect();
        }).start();
        long start = System.currentTimeMillis();
        paired.getAdapter().getView(0, null, paired).findViewById(R.id.tvConnect).performClick();
        assertTrue(System.currentTimeMillis() - start < 1000);
        ListView connected = (ListView) picker.findViewById(R.id.lvDevice1);
        AppDriver.waitFor(() -> connected.getAdapter().getCount() == 1);
    }

    @Test
    public void labelPrinterGetsOnlySizedLabels() throws Exception {
        printerAtHand();
        GpPrintService.setCommandType(1);
        try {
            printTheOrder();
        } finally {
            GpPrintService.setCommandType(0);
        }
        // the receipt label and the closing label; with no QR code and no images no code label follows
        assertEquals(2, GpPrintService.getSentData().size());
        for (byte[] label : GpPrintService.getSentData()) {
            String text = new String(label, Charset.forName("GB18030"));
            assertTrue(text, text.startsWith("SIZE "));
        }
        assertTrue(new String(GpPrintService.getSentData().get(0), Charset.forName("GB18030")).contains("矿泉水550ml"));
    }
}
