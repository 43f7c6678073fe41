/*
 * Lets the user connect a printer port (Bluetooth, USB or Ethernet) through the Gprinter print
 * service, then print one order or a batch of orders as TSC label commands or ESC receipt
 * commands, or as a 480-dot image. onCreate reads the intent extras and loads the saved port
 * settings. It then builds the three list rows, registers both receivers and binds GpPrintService.
 * Once the service is bound, slot 0 is connected automatically through mHandler. After that, the
 * service's "action.connect.status" broadcasts update the row labels, the button state and the
 * isUsePrint readiness counter. Port settings come back from BluetoothPrintActivity into
 * mPortParam[mPrinterId] and are saved in PortParamDataBase. The print button goes through
 * print(), which picks a sender, and onBackPressed returns the number of successful presses to the
 * caller.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.TscCommand;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.sample.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

public class PrinterMain extends Activity {

    private static final String DEBUG_TAG = "SamleApp";
    /**
     * Request code for the port-settings picker; onActivityResult copies its extras into the slot
     * held in mPrinterId.
     */
    private static final int INTENT_PORT_SETTINGS = 0;
    /**
     * Request code for the system enable-Bluetooth prompt; a RESULT_OK answer goes straight on to
     * the port picker.
     */
    public static final int REQUEST_ENABLE_BT = 2;
    /**
     * Adapter over mList; every row change below is followed by notifyDataSetChanged so the list
     * redraws.
     */
    public ListViewAdapter mListViewAdapter = null;
    /**
     * One row map per printer slot, keyed "img", "titel", "status", "info" and "btenable"; the row
     * index equals the slot index and the printer id used with the service.
     */
    public List<Map<String, Object>> mList = null;
    /**
     * Saved port configuration for slots 0 to 2; open state is kept here and checked by
     * connectOrDisConnectToDevice to decide between connecting and disconnecting.
     */
    private PortParameters mPortParam[] = new PortParameters[3];
    /**
     * Slot that service calls act on; set by row clicks and by connectOrDisConnectToDevice, and
     * read by onActivityResult to know which slot the returned settings belong to.
     */
    private int mPrinterId = 0;
    private PrinterServiceConnection conn = null;
    /**
     * Rebuilt by sendLabel on every call from the order utilities, so its starting contents are
     * never sent.
     */
    private List<TscCommand> commandList = new ArrayList<TscCommand>();
    private List<EscCommand> escCommands = new ArrayList<EscCommand>();
    private String modelType; //打印模式:1:tsc  2:esc
    private String imgPath;  //图片路径
    private String orderID;
    private BasePrintUtil util;  //当打印单个订单时
    private boolean isPrintQrCode;
    private int printNum;    //当打印单个订单单次打印个数时
    private String name;
    private String photoUrl;
    /**
     * Batch of orders from the "printUtils" extra; when non-empty it takes priority over util in
     * the print button, in every sender and in the preview.
     */
    private List<BasePrintUtil> printUtils;
    /**
     * Number of print-button presses after which isPrinted was true; onBackPressed returns it as
     * "num" when above zero.
     */
    private int num;
    private boolean isPrinted;//true:打印成功  false:打印失败
    /**
     * Readiness counter, raised by each status-5 broadcast and reset to 0 by status 0; the print
     * and status buttons refuse to act below 2, and the port is only marked open once it reaches
     * 2.
     */
    private int isUsePrint = 0;
    private String printTemplateName;
    /**
     * This extra and the flags below are read in onCreate and only forwarded to the preview
     * activities by yl().
     */
    private ArrayList<HashMap<String, String>> orderIdMapList;
    private boolean IsShowPrice;
    private boolean isSk;
    private boolean isXc;
    private boolean noDiscount;
    private boolean isCalcuPrint;
    private int orderNum;
    /**
     * Both the disconnect and the disconnect-requested actions close the port of mPrinterId; the
     * device carried in the intent is not inspected, so the current slot is closed whichever
     * device dropped.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // 连接中断，关闭端口
                try {
                    if (mGpService != null) {
                        mGpService.closePort(mPrinterId);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                // 连接断开前，关闭端口
                try {
                    if (mGpService != null) {
                        mGpService.closePort(mPrinterId);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Throttle state for the print button: the time of the last accepted press in milliseconds,
     * and a count of presses that is cleared when presses are more than 3 seconds apart.
     */
    long printTime = 0;  //上一次打印的时间
    long printTimeCnt = 0;
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; most entry
     * points return early while it is null.
     */
    private GpService mGpService;
    /**
     * Maps the service's connection-status codes for a slot onto that slot's row label, the
     * enabled state of all row buttons, the progress spinner and the isUsePrint counter.
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action.connect.status".equals(action)) {
                // Dumps every extra of the broadcast to standard output before the status is
                // handled.
                System.out.println(">>>>>>PrinterStatusBroadcastReceiver=接收到数据============================");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String k : keys) {
                        System.out.println(">>>>>>key=" + k + "value=" + bundle.getSerializable(k));
                    }
                }

                int type = intent.getIntExtra("connect.status", 0);
                int id = intent.getIntExtra("printer.id", 0);
                Log.d(DEBUG_TAG, "connect status " + type);
                // Ignores ids outside the three slots or rows, which would otherwise index past
                // mPortParam or mList.
                if (id < 0 || id >= mPortParam.length || mList == null || id >= mList.size()) {
                    Log.w(DEBUG_TAG, "unknown printer id " + id);
                    return;
                }
                // Code 2, logged as connecting: shows the spinner, disables every row button and
                // marks the slot closed until a valid-printer status arrives.
                if (type == 2) {
                    setProgressBarIndeterminateVisibility(true);
                    SetLinkButtonEnable("disable");
                    mPortParam[id].setPortOpenState(false);
                    Map<String, Object> item = mList.get(id);
                    item.put("status", getString(R.string.connecting));
                    mList.set(id, item);
                    mListViewAdapter.notifyDataSetChanged();
                    System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_CONNECTING");
                } else if (type == 0) {
                    setProgressBarIndeterminateVisibility(false);
                    SetLinkButtonEnable("enable");
                    mPortParam[id].setPortOpenState(false);
                    isUsePrint = 0;
                    Map<String, Object> item = mList.get(id);
                    item.put("status", getString(R.string.connect));
                    mList.set(id, item);
                    mListViewAdapter.notifyDataSetChanged();
                    System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_NONE");
                } else if (type == 5) {
                    setProgressBarIndeterminateVisibility(false);
                    SetLinkButtonEnable("enable");
                    Map<String, Object> item = mList.get(id);
                    item.put("status", getString(R.string.cut));
                    mList.set(id, item);
                    mListViewAdapter.notifyDataSetChanged();
                    isUsePrint++;
                    if (isUsePrint >= 2)
                        mPortParam[id].setPortOpenState(true);
                    System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_VALID_PRINTER");
                } else if (type == 4) {
                    setProgressBarIndeterminateVisibility(false);
                    SetLinkButtonEnable("enable");
                    messageBox("Please use Gprinter!");
                    System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_INVALID_PRINTER");
                } else if (type == 3) {
                    System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_CONNECTED");
                }
            }
        }
    };

    /**
     * A message with what 1 carries a slot index in arg1 and toggles that slot's connection;
     * returning false also lets the Handler's own handleMessage run.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                connectOrDisConnectToDevice(msg.arg1);
            }
            return false;
        }
    });


    @Override
    protected void onResume() {
        super.onResume();
        Log.e(DEBUG_TAG, "onResume");

    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is started if needed; the binder arrives later in
     * PrinterServiceConnection.onServiceConnected.
     */
    private void connection() {

        conn = new PrinterServiceConnection();
        Log.i(DEBUG_TAG, "connection");
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);

    }

    /**
     * Order matters: initPortParam must fill mPortParam before initView builds rows from it. The
     * receivers are registered before binding, so the status broadcasts caused by the automatic
     * connect in onServiceConnected can be received.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        Log.e(DEBUG_TAG, "onCreate ");

        // Missing extras fall back to the defaults given here; orderIdMapList stays null when
        // absent.
        IsShowPrice = getIntent().getBooleanExtra("IsShowPrice", true);
        isSk = getIntent().getBooleanExtra("isSk", false);
        isXc = getIntent().getBooleanExtra("isXc", false);
        noDiscount = getIntent().getBooleanExtra("noDiscount", false);
        isCalcuPrint = getIntent().getBooleanExtra("isCalcuPrint", false);
        orderNum = getIntent().getIntExtra("orderNum", 0);
        printTemplateName = getIntent().getStringExtra("printTemplateName");
        orderIdMapList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("orderIdMapList");

        //处理传过来的数据
        initData();
        initPortParam();
        initView();
        registerBroadcast();
        registerBoothCloseBroadcast();
        connection();
    }

    /**
     * printNum defaults to 1, while util and printUtils stay null when their extras are absent.
     * The print, preview and sender paths choose between them by whether printUtils is non-empty.
     */
    private void initData() {
        util = (BasePrintUtil) getIntent().getSerializableExtra("data");
        printNum = getIntent().getIntExtra("printNum", 1);
        modelType = getIntent().getStringExtra("modelType");
        orderID = getIntent().getStringExtra("orderId");
        Log.i("ok", "orderId_printMain:" + orderID);
        isPrintQrCode = getIntent().getBooleanExtra("isPrintQrCode", false);
        imgPath = getIntent().getStringExtra("imgPath");
        name = getIntent().getStringExtra("guid");
        photoUrl = getIntent().getStringExtra("photoUrl");
        printUtils = (List<BasePrintUtil>) getIntent().getSerializableExtra("printUtils");
    }

    /**
     * 注冊蓝牙连接断开广播
     */
    private void registerBoothCloseBroadcast() {
        // Listens for Bluetooth link loss so mBluetoothReceiver can close the port.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        registerReceiver(mBluetoothReceiver, filter);
    }

    /**
     * Loads the saved configuration of slots "0" to "2" and marks each closed; a slot only becomes
     * open later, through status broadcasts or a DEVICE_ALREADY_OPEN reply.
     */
    private void initPortParam() {
        for (int i = 0; i < 3; ++i) {
            PortParamDataBase database = new PortParamDataBase(this);
            mPortParam[i] = new PortParameters();
            mPortParam[i] = database.queryPortParamDataBase("" + i);
            mPortParam[i].setPortOpenState(false);
        }
    }

    @Override
    protected void onDestroy() {

        Log.e(DEBUG_TAG, "onDestroy ");
        super.onDestroy();

        // Each unregister has its own try, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and one failure must not
        // skip the other or the unbind.
        try {
            unregisterReceiver(PrinterStatusBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(mBluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // conn is non-null once connection() has run in onCreate, so the binding made there is
        // released here.
        System.out.println(">>>>>>unbindService" + conn);
        if (null != conn)
            unbindService(conn);

    }

    /**
     * Builds the slot list and wires the print, status, preview and back buttons. Row taps pick a
     * port and long presses request a test page.
     */
    public void initView() {
        setContentView(R.layout.dialog_port2);

        ListView mListView = (ListView) findViewById(R.id.lvOperateList);
        mList = getOperateItemData();
        mListViewAdapter = new ListViewAdapter(this, this, mList, mHandler);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new TitelItemOnClickLisener());
        mListView.setOnItemLongClickListener(new TitelItemOnLongClickLisener());
        findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Blocks printing until the service has reported a valid printer twice for the
                // current connection.
                if (isUsePrint < 2) {
                    Toast.makeText(PrinterMain.this, "设备还在准备中...", Toast.LENGTH_SHORT).show();
                    System.out.println(">>>>>>isUsePrint跳出");
                    return;
                }
                // Throttle trace: the first press after a pause of more than 3 seconds resets the
                // count to 0. Quick presses then raise it to 1, 2 and 3. The fifth quick press has
                // a count of 4 with under 3 seconds elapsed, so it shows the warning, resets the
                // count and returns without updating printTime. checkTime is whole seconds, so
                // exactly 3 neither resets nor blocks.
                printTimeCnt++;
                long checkTime = (System.currentTimeMillis() - printTime) / 1000;
                if (checkTime > 3)
                    printTimeCnt = 0;
                System.out.println("checkTime" + checkTime + "=printTimeCnt=" + printTimeCnt);
                if (checkTime < 3 && printTimeCnt > 3) {
                    printTimeCnt = 0;
                    new AlertDialog.Builder(PrinterMain.this).setCancelable(false).setTitle("温馨提示").setMessage("短时间内不可过快按打印!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    return;
                }
                printTime = System.currentTimeMillis();
                // Cleared before each press; the senders set it, and the value left after the last
                // send decides whether num grows.
                isPrinted = false;
                // A batch is printed with one print call, because the senders repeat each order
                // printNum times themselves. A single order calls print printNum times instead.
                if (printUtils != null && printUtils.size() > 0) {
                    print("");
                    //统计打印次数
                    if (isPrinted) { //打印成功才累计打印次数
                        num++;
                    }

                } else if (printNum > 0) {
                    // num still grows by at most one per press, e.g. printNum 3 gives three print
                    // calls but one count if the last one succeeded.
                    for (int i = 0; i < printNum; i++) {
                        print("");

                    }
                    //统计打印次数
                    if (isPrinted) { //打印成功才累计打印次数
                        num++;
                    }
                }
            }
        });

        // The status query is gated by the same readiness counter as printing.
        findViewById(R.id.print_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                System.out.println(">>>>>>getPrinterStatusClicked" + isUsePrint);
                if (isUsePrint < 2) {
                    Toast.makeText(PrinterMain.this, "设备还在准备中...", Toast.LENGTH_SHORT).show();
                    System.out.println(">>>>>>isUsePrint跳出");
                    return;
                }
                getPrinterStatusClicked(arg0);
            }
        });

        // Opens the preview screen for the order or batch without needing a printer.
        findViewById(R.id.yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                yl();
            }
        });

        ((ImageView) findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvFinish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Subscribes to the print service's connection-status broadcasts handled by
     * PrinterStatusBroadcastReceiver.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    /**
     * Builds the row's info text from the port type: 4 Bluetooth, 2 USB, 3 Ethernet. For example,
     * type 3 with port number 9100 gives the port label, the Ethernet label, the IP label with the
     * stored IP, and the port-number label followed by 9100.
     */
    private String getPortParamInfoString(PortParameters param) {
        String info = new String();
        info = getString(R.string.port);
        int type = param.getPortType();
        Log.d(DEBUG_TAG, "Param.getPortType() " + type);
        if (type == 4) {          // 蓝牙
            info += getString(R.string.bluetooth);
            info += "  " + getString(R.string.address);
            info += param.getBluetoothAddr();
        } else if (type == 2) {   // USB
            info += getString(R.string.usb);
            info += "  " + getString(R.string.address);
            info += param.getUsbDeviceName();
        } else if (type == 3) {   // 以太网
            info += getString(R.string.ethernet);
            info += "  " + getString(R.string.ip_address);
            info += param.getIpAddr();
            info += "  " + getString(R.string.port_number);
            info += param.getPortNumber();
        } else {
            // Any other type replaces the whole text, including the port prefix, with the
            // not-configured message.
            info = getString(R.string.init_port_info);
        }
        return info;
    }


    /**
     * Updates only the info text of the row for mPrinterId.
     */
    void SetPortParamToView(PortParameters param) {
        Map<String, Object> item = mList.get(mPrinterId);
        item.put("info", getPortParamInfoString(param));
        mList.set(mPrinterId, item);
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same "enable" or "disable" string to all three rows, since the adapter reads
     * "btenable" per row; it assumes mList has at least three rows.
     */
    void SetLinkButtonEnable(String enable) {
        for (int i = 0; i < 3; ++i) {
            Map<String, Object> item = mList.get(i);
            item.put("btenable", enable);
            mList.set(i, item);
        }
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Builds exactly three rows, so only the first three of the five title and icon entries are
     * used.
     */
    public List<Map<String, Object>> getOperateItemData() {
        int titleIDs[] = {R.string.gprinter001, R.string.gprinter002, R.string.gprinter003,
                R.string.gprinter004, R.string.gprinter005};

        int iconIDs[] = {R.drawable.ic_printer,
                R.drawable.ic_printer, R.drawable.ic_printer,
                R.drawable.ic_printer, R.drawable.ic_printer};
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 3; ++i) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("img", iconIDs[i]);
            item.put("titel", getString(titleIDs[i]));
            // The status label shows the action a tap will take: connect when closed, disconnect
            // when open. After initPortParam every slot starts on connect.
            if (!mPortParam[i].getPortOpenState())
                item.put("status", getString(R.string.connect));
            else
                item.put("status", getString(R.string.cut));
            item.put("info", getPortParamInfoString(mPortParam[i]));
            item.put("btenable", "enable");
            list.add(item);
        }

        return list;
    }

    /**
     * Toggles a slot: when it is closed, validates its parameters and asks the service to open it;
     * when it is open, closes it. The UI is then updated by the status broadcasts that follow.
     */
    public void connectOrDisConnectToDevice(int id) {

        System.out.println(">>>>>>connectOrDisConnectToDevice" + id);
        mPrinterId = id;

        Log.e(DEBUG_TAG, String.valueOf(mPortParam[id].getPortOpenState()));

        if (!mPortParam[id].getPortOpenState()) {

            if (!CheckPortParamters(mPortParam[id])) {
                messageBox(getString(R.string.port_parameters_wrong));
                return;
            }
            try {
                // Returns without opening while the service is unbound; onServiceConnected calls
                // this method again for slot 0 once the binder exists.
                if (mGpService == null) return; //如果service还未开启，不让执行下面的代码
                // Closes any port the service still holds for this slot, so openPort starts from a
                // closed port.
                mGpService.closePort(mPrinterId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // rel stays 0 when the port type is none of the three handled ones, or when openPort
            // throws.
            int rel = 0;
            try {
                if (mPortParam[id].getPortType() == 2) {          // USB
                    rel = mGpService.openPort(id, mPortParam[id].getPortType(),
                            mPortParam[id].getUsbDeviceName(), 0);
                } else if (mPortParam[id].getPortType() == 3) {   // 以太网
                    rel = mGpService.openPort(id, mPortParam[id].getPortType(),
                            mPortParam[id].getIpAddr(),
                            mPortParam[id].getPortNumber());
                } else if (mPortParam[id].getPortType() == 4) {   // 蓝牙
                    rel = mGpService.openPort(id, mPortParam[id].getPortType(),
                            mPortParam[id].getBluetoothAddr(), 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The service returns an ordinal of GpCom.ERROR_CODE, mapped back here to compare with
            // named codes.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            Log.e(DEBUG_TAG, ">>>>>>result 1:" + r);
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Log.e(DEBUG_TAG, ">>>>>>result 2:" + r);
                // An already-open device is treated as connected: the slot is marked open and the
                // row offers disconnect, without waiting for status broadcasts.
                if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {

                    Log.e(DEBUG_TAG, ">>>>>>result 3:" + r);
                    mPortParam[id].setPortOpenState(true);
                    Map<String, Object> item = mList.get(id);
                    item.put("status", getString(R.string.cut));
                    mList.set(id, item);
                    mListViewAdapter.notifyDataSetChanged();
                } else {
                    // Any other failure is reported as the library's error text in a toast.
                    String strError = GpCom.getErrorText(r);
                    Log.e(DEBUG_TAG, ">>>>>>result 3.1:" + strError);
                    messageBox(strError);
                }
            }
        } else {
            // Disconnect path: shows the spinner and disables the buttons until the status-0
            // broadcast that follows the close turns them back on.
            Log.d(DEBUG_TAG, "DisconnectToDevice ");

            setProgressBarIndeterminateVisibility(true);
            SetLinkButtonEnable("disable");
            Map<String, Object> item = mList.get(id);
            item.put("status", getString(R.string.cutting));
            mList.set(id, item);
            mListViewAdapter.notifyDataSetChanged();
            try {
                if (mGpService != null) mGpService.closePort(mPrinterId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Accepts a port only when the address field of its type is non-empty; Ethernet also needs a
     * non-zero port number. Any other type, including an unset one, is rejected.
     */
    Boolean CheckPortParamters(PortParameters param) {
        Boolean bRet = false;
        int type = param.getPortType();

        if (type == 4) {          // 蓝牙
            if (!param.getBluetoothAddr().equals("")) {
                bRet = true;
            }
        } else if (type == 3) {   // 以太网
            if (!param.getIpAddr().equals("") && (param.getPortNumber() != 0)) {
                bRet = true;
            }
        } else if (type == 2) {   // USB
            if (!param.getUsbDeviceName().equals("")) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Handles two results: the Bluetooth-enable prompt, which leads on to the port picker, and the
     * port picker, whose extras become the new settings of slot mPrinterId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(DEBUG_TAG, "requestCode" + requestCode + "\nresultCode" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // Once Bluetooth is on, continues to the same port picker a row tap opens
                // directly.
                Intent serverIntent = new Intent(this, BluetoothPrintActivity.class);
                startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
            } else {

                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == INTENT_PORT_SETTINGS) {

            if (resultCode == Activity.RESULT_OK) {

                // Copies every field from the picker, including those not relevant to the chosen
                // type; mPrinterId was set by the row tap that opened the picker.
                Bundle settings = new Bundle();
                settings = data.getExtras();
                Log.d(DEBUG_TAG, "PrinterId " + mPrinterId);

                int PortType = settings.getInt("port.type");
                mPortParam[mPrinterId].setPortType(PortType);
                Log.d(DEBUG_TAG, "PortType " + PortType);

                String strIPaddr = settings.getString("port.addr");
                mPortParam[mPrinterId].setIpAddr(strIPaddr);
                Log.d(DEBUG_TAG, "IP addr " + strIPaddr);

                int PortNum = settings.getInt("port.number");
                mPortParam[mPrinterId].setPortNumber(PortNum);
                Log.d(DEBUG_TAG, "PortNumber " + PortNum);

                String strBluetoothAddr = settings.getString("bluetooth.addr");
                mPortParam[mPrinterId].setBluetoothAddr(strBluetoothAddr);
                Log.d(DEBUG_TAG, "BluetoothAddr " + strBluetoothAddr);

                String strUSBDeviceName = settings.getString("usb.devicename");
                mPortParam[mPrinterId].setUsbDeviceName(strUSBDeviceName);
                Log.d(DEBUG_TAG, "USBDeviceName " + strUSBDeviceName);

                // The row is refreshed before validation, so even rejected settings are shown.
                SetPortParamToView(mPortParam[mPrinterId]);

                // Only valid settings are saved; deleting before inserting keeps one stored record
                // per slot.
                if (CheckPortParamters(mPortParam[mPrinterId])) {

                    PortParamDataBase database = new PortParamDataBase(this);
                    database.deleteDataBase("" + mPrinterId);
                    database.insertPortParam(mPrinterId, mPortParam[mPrinterId]);
                } else {
                    messageBox(getString(R.string.port_parameters_wrong));
                }

            } else {
                // A cancelled picker leaves the in-memory settings unchanged and only shows a
                // toast.
                messageBox(getString(R.string.port_parameters_is_not_save));
            }
        }
    }

    /**
     * Uses the application context so the toast does not depend on this activity's window.
     */
    private void messageBox(String info) {
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    //端口连接监听
    public class TitelItemOnClickLisener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The tapped row position becomes the slot that onActivityResult will configure.
            mPrinterId = arg2;
            // A null default adapter means the device has no Bluetooth; otherwise the user is
            // asked to enable it first when it is off.
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter == null) {
                // Device does not support Bluetooth
                messageBox("Bluetooth is not supported by the device");
            } else {
                if (!mAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    Intent serverIntent = new Intent(PrinterMain.this, BluetoothPrintActivity.class);
                    startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);

                }

            }

        }
    }

    /**
     * Queries the current slot with a 500 timeout argument and shows the result. 0 means normal;
     * otherwise each set bit adds a flag, 0x01 offline, 0x02 out of paper, 0x04 cover open, 0x08
     * printer error, 0x10 query timeout.
     */
    public void getPrinterStatusClicked(View v) {
        try {
            if (mGpService == null) return; //如果service还未开启，不让执行下面的代码
            int status = mGpService.queryPrinterStatus(this.mPrinterId, 500);
            System.out.println(">>>>>>getPrinterStatusClicked=mPrinterId" + mPrinterId + "=status=" + status);
            String str = new String();
            if (status == 0) {
                str = "打印机正常";
            } else {
                str = "打印机 ";
                // Flags are appended without separators, e.g. status 0x03 gives "打印机 脱机缺纸".
                if ((byte) (status & 0x01) > 0) {
                    str += "脱机";
                }
                if ((byte) (status & 0x02) > 0) {
                    str += "缺纸";
                }
                if ((byte) (status & 0x04) > 0) {
                    str += "打印机开盖";
                }
                if ((byte) (status & 0x08) > 0) {
                    str += "打印机出错";
                }
                if ((byte) (status & 0x10) > 0) {
                    str += "查询超时";
                }
            }
            Toast.makeText(getApplicationContext(),
                    "打印机：" + mPrinterId + " 状态：" + str, Toast.LENGTH_SHORT).show();


        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the preview activity: PreviewActivity for a batch, or ViewActivity for a single order
     * with util's preview lines. Both receive the template name, the batch and the price and
     * discount flags.
     */
    public void yl() {
        Bundle data = new Bundle();
        Intent intent = null;
        if (printUtils != null && printUtils.size() > 0) {
            intent = new Intent(this, PreviewActivity.class);
        } else {
            // In single mode util must be non-null, because its preview lines and QR flag are read
            // here.
            List<String> ylList = util.getYlList(this);
            intent = new Intent(this, ViewActivity.class);
            // The order id is passed only when the order's QR flag is 1, matching what the
            // printers receive.
            if (util.isprnqrcode == 1) {
                data.putString("orderId", orderID);
            }
            data.putStringArrayList("data", (ArrayList<String>) ylList);
            data.putSerializable("orderIdMapList", orderIdMapList);
            data.putSerializable("PrintUtil", util);
        }
        data.putString("printTemplateName", printTemplateName);
        data.putSerializable("printUtils", (Serializable) printUtils);
        data.putBoolean("IsShowPrice", IsShowPrice);
        data.putBoolean("isSk", isSk);
        data.putBoolean("isXc", isXc);
        data.putBoolean("noDiscount", noDiscount);
        data.putBoolean("isCalcuPrint", isCalcuPrint);
        data.putInt("orderNum", orderNum);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * 打印
     */
    public void print(String url) {
        try {
            if (mGpService == null) return; //如果service还未开启，不让执行下面的代码
            // The service reports the slot's command language: 1 means TSC and 0 means ESC. Any
            // other value falls back to modelType.
            int type = mGpService.getPrinterCommandType(mPrinterId);
            if (type == 1) {   //tsc
                // Only status 0 prints; any non-zero status marks the attempt failed and shows the
                // type and status in a toast.
                int status = mGpService.queryPrinterStatus(mPrinterId, 500);
                if (status == 0) {
                    if (isPrintQrCode) {   //打印二维码
                        //打印二维码有图有字
                        sendLabelImg();

                    } else {
                        //不打印二维码
                        sendLabel();
                    }


                } else {
                    isPrinted = false;//打印失败
                    Toast.makeText(getApplicationContext(),
                            "打印机错误！" + "类型：" + type + "=状态=" + status, Toast.LENGTH_SHORT).show();
                }
            } else if (type == 0) {
                int status = mGpService.queryPrinterStatus(mPrinterId, 500);  //esc
                System.out.println(">>>>>>print=status=" + status);
                if (status == 0) {
                    if (isPrintQrCode) {  //打印二维码
                        sendLabelImgByEsc();
                    } else {
                        //不打印二维码
                        sendLabel2();
                    }

                } else {
                    isPrinted = false;//打印失败
                    Toast.makeText(getApplicationContext(),
                            "打印机错误！=类型=" + type + "=status=" + status, Toast.LENGTH_SHORT).show();
                }
            } else {  //根据modelType  1:tsc  2:esc
                // Fallback when the service reports neither type: modelType "1" sends TSC and "2"
                // sends ESC, with no image option here. Any other value, including null, prints
                // nothing and leaves isPrinted false.
                if (modelType != null && modelType.length() > 0) {
                    Log.i("ok", "打印模式：" + modelType);
                    if ("1".equals(modelType)) {  //tsc
                        int status = mGpService.queryPrinterStatus(mPrinterId, 500);
                        if (status == 0) {
                            sendLabel();
                        } else {
                            isPrinted = false;//打印失败
                            Toast.makeText(getApplicationContext(),
                                    "打印机错误！" + "类型：" + type + "=状态=" + status, Toast.LENGTH_SHORT).show();
                        }
                    } else if ("2".equals(modelType)) {  //esc
                        int status = mGpService.queryPrinterStatus(mPrinterId, 500);
                        if (status == 0) {
                            sendLabel2();
                        } else {
                            isPrinted = false;//打印失败
                            Toast.makeText(getApplicationContext(),
                                    "打印机错误！" + "类型：" + type + "=状态=" + status, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unboxes the command vector into a plain byte array for Base64 encoding, keeping the byte
     * order.
     */
    private byte[] ByteTo_byte(Vector<Byte> data) {
        int size = data.size();
        byte[] buf_data = new byte[size];
        for (int i = 0; i < size; i++)
            buf_data[i] = data.get(i);
        return buf_data;
    }

    /**
     * 打印小票 tsc那个类型
     */
    public void sendLabel() {
        if (mGpService == null) return; //如果service还未开启，不让执行下面的代码
        // Batch mode gathers every order's TSC commands into one list first and then sends them
        // one by one.
        if (printUtils != null && printUtils.size() > 0) {
            commandList = new ArrayList<TscCommand>();
            for (int x = 0; x < printUtils.size(); x++) {   //循环拼装订单小票
                BasePrintUtil util = printUtils.get(x);
                List<TscCommand> orderCommands = null;
                // Orders with QR flag 1 get their own OrderID passed in; the others get an empty
                // string.
                if (util.isprnqrcode == 1) {
                    orderCommands = util.getPrintCommand2(PrinterMain.this, util.OrderID);
                } else {
                    orderCommands = util.getPrintCommand2(PrinterMain.this, "");
                }
                // Orders that produce no commands are skipped without affecting the others.
                if (orderCommands == null || orderCommands.size() == 0) {
                    continue;
                }
                //控制打印单次配发的次数
                for (int y = 0; y < printNum; y++) {
                    // Each order's commands are appended printNum times before the next order. For
                    // example, orders A and B with printNum 3 are sent as A, A, A, B, B, B.
                    commandList.addAll(orderCommands);
                }
            }

            if (commandList == null || commandList.size() == 0)
                return;
            // Each command is Base64-encoded and sent as a separate service call, so a failure on
            // one does not stop the later ones.
            for (int i = 0; i < commandList.size(); i++) {
                Vector<Byte> vector = commandList.get(i).getCommand();
                Byte[] Bytes = vector.toArray(new Byte[vector.size()]);
                String str = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
                try {
                    int rel = mGpService.sendTscCommand(mPrinterId, str);
                    GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                    if (r != GpCom.ERROR_CODE.SUCCESS) {
                        isPrinted = false;//打印失败
                        Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        // isPrinted becomes true only when the final command succeeds; an earlier
                        // failure sets it false, but a successful final send sets it true again.
                        if (i == (commandList.size() - 1)) {
                            isPrinted = true;
                        }
                        Log.i("ok", "打印成功");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else {  //单个打印
            // Single mode sends util's commands once per call; the print button repeats the call
            // printNum times.
            if (util.isprnqrcode == 1) {
                commandList = util.getPrintCommand2(PrinterMain.this, orderID);
            } else {
                commandList = util.getPrintCommand2(PrinterMain.this, "");
            }
            if (commandList == null || commandList.size() == 0)
                return;
            for (int i = 0; i < commandList.size(); i++) {
                Vector<Byte> vector = commandList.get(i).getCommand();
                Byte[] Bytes = vector.toArray(new Byte[vector.size()]);
                String str = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
                try {
                    int rel = mGpService.sendTscCommand(mPrinterId, str);
                    GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                    if (r != GpCom.ERROR_CODE.SUCCESS) {
                        isPrinted = false;//打印失败
                        Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        if (i == (commandList.size() - 1)) {
                            isPrinted = true;
                        }
                        Log.i("ok", "打印成功");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 打印小票 esc
     */
    public void sendLabel2() {
        if (mGpService == null) return; //如果service还未开启，不让执行下面的代码

        // Batch mode builds and sends a separate ESC command for every copy of every order. For
        // example, 2 orders with printNum 2 make four sends.
        if (printUtils != null && printUtils.size() > 0) { //批量打印
            for (int x = 0; x < printUtils.size(); x++) { //循环拼装订单小票
                BasePrintUtil util = printUtils.get(x);
                for (int y = 0; y < printNum; y++) {    //控制打印单个订单的打印次数
                    EscCommand esc = null;
                    if (util.isprnqrcode == 1) {
                        esc = util.getPrintCommandByEsc(PrinterMain.this, util.OrderID);
                    } else {
                        esc = util.getPrintCommandByEsc(PrinterMain.this, "");
                    }
                    // A null command returns from the whole method, so the remaining orders and
                    // copies are not sent.
                    if (esc == null)
                        return;
                    //打印二维码
                    if (util.isprnqrcode == 1) {
                        // The QR code is added only when the order has a non-empty OrderID; 9 is
                        // the module size passed to the library.
                        if (util.OrderID != null && util.OrderID.length() > 0) {
                            esc.addSelectSizeOfModuleForQRCode((byte) 9);
                            esc.addStoreQRCodeData(util.OrderID);
                            esc.addPrintQRCode();
                            Log.i("ok", "print_OrderID:" + util.OrderID);
                        }
                    }
                    // Three left-aligned, normal-font empty lines are fed after the content,
                    // adding space below the printed receipt.
                    for (int i = 0; i < 3; ++i) {
                        //末尾换行
                        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand
                                .ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE
                                .OFF);
                        esc.addText("");
                        esc.addPrintAndLineFeed();
                    }
                    Vector<Byte> vector = esc.getCommand();
                    Byte[] Bytes = vector.toArray(new Byte[vector.size()]);
                    String str = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
                    try {
                        int rel = mGpService.sendEscCommand(mPrinterId, str);
                        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                        if (r != GpCom.ERROR_CODE.SUCCESS) {
                            isPrinted = false;//打印失败
                            Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            // Each send overwrites isPrinted, so after the loop it reflects only
                            // the last copy sent.
                            isPrinted = true;
                            Log.i("ok", "打印成功");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {    //单个打印
            // Single mode uses the one-argument builder and takes the QR data from the orderID
            // extra rather than from util.
            EscCommand esc = util.getPrintCommandByEsc(PrinterMain.this);
            if (esc == null)
                return;
            if (util.isprnqrcode == 1) {
                if (orderID != null && orderID.length() > 0) {
                    Log.i("ok", "orderID_print_esc:" + orderID);
                    esc.addSelectSizeOfModuleForQRCode((byte) 9);
                    esc.addStoreQRCodeData(orderID);
                    esc.addPrintQRCode();
                }
            }
            for (int i = 0; i < 3; ++i) {
                //末尾换行
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand
                        .ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE
                        .OFF);
                esc.addText("");
                esc.addPrintAndLineFeed();
            }
            Vector<Byte> vector = esc.getCommand();
            Byte[] Bytes = vector.toArray(new Byte[vector.size()]);
            String str = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
            try {
                int rel = mGpService.sendEscCommand(mPrinterId, str);
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    isPrinted = false;//打印失败
                    Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                            .LENGTH_SHORT).show();
                } else {
                    isPrinted = true;
                    Log.i("ok", "打印成功");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 打印二维码 tsc
     *
     * @param qrContent 二维码内容
     */
    public void sendLabelQrCode(String qrContent) {
        // Builds a standalone TSC label holding only a QR code of qrContent and sends it in one
        // call; isPrinted is not changed here.
        if (mGpService == null) return;
        Log.i("ok", "TSC_开始执行打印二维码");
        TscCommand tsc = new TscCommand();
        // Label size 400 by 30, gap 0 and reference 0,0, then CLS clears the buffer before the QR
        // code at 0,0 with level L, cell width 10 and no rotation; one copy is printed and the
        // buzzer is sounded.
        tsc.addSize(400, 30);
        tsc.addGap(0);
        tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addCls();
        tsc.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, qrContent);
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        Vector<Byte> vector = tsc.getCommand();
        Byte[] Bytes = vector.toArray(new Byte[vector.size()]);
        String str = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
        try {
            int rel = mGpService.sendTscCommand(mPrinterId, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                        .LENGTH_SHORT).show();
            } else {
                Log.i("ok", "TSC_打印二维码成功");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the image at imgPath as a 480 by 480 TSC label in BACKWARD direction with gap 2, then
     * one copy and a beep; isPrinted is not set here.
     */
    public void sendLabelImg() {
        TscCommand tsc = new TscCommand();
        tsc.addSize(480, 480);
        tsc.addGap(2);
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD,
                TscCommand.MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addCls();
        Bitmap bt = null;
        try {
            // A missing file, or a null imgPath (new File throws NullPointerException, caught
            // below), leaves bt null and nothing is sent.
            if (new File(imgPath).exists())
                bt = compressPic(BitmapFactory.decodeFile(imgPath));
        } catch (Exception e) {

        }

        if (bt != null) {
            // The width passed is the bitmap's own, always 480 after compressPic.
            tsc.addBitmap(0, 0, TscCommand.BITMAP_MODE.OVERWRITE, bt.getWidth(), bt);
            // 打印标签
            tsc.addPrint(1, 1);
            // 打印标签后 蜂鸣器响
            tsc.addSound(2, 100);

            try {
                int rel = mGpService.sendTscCommand(mPrinterId, Base64.encodeToString(ByteTo_byte(tsc.getCommand()), Base64.DEFAULT));
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                            .LENGTH_SHORT).show();

                } else {
                    Log.i("ok", "打印成功");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 打印二维码 esc
     */
    public void sendLabelQrCodeByEsc() {
        // Builds the single-order receipt from util, adds a QR code of orderID with module size 9
        // and three blank lines, and sends it as one ESC command.
        Log.i("ok", "ESC_开始执行打印二维码指令");
        EscCommand esc = util.getPrintCommandByEsc(PrinterMain.this);
        esc.addSelectSizeOfModuleForQRCode((byte) 9);
        esc.addStoreQRCodeData(orderID);
        esc.addPrintQRCode();
        if (esc == null)
            return;
        for (int i = 0; i < 3; ++i) {
            //末尾换行
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand
                    .ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE
                    .OFF);
            esc.addText("");
            esc.addPrintAndLineFeed();
        }
        Vector<Byte> vector = esc.getCommand();

        Byte[] Bytes = vector.toArray(new Byte[vector.size()]);
        String str = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
        try {
            int rel = mGpService.sendEscCommand(mPrinterId, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                        .LENGTH_SHORT).show();
            } else {
                Log.i("ok", "ESC_打印二维码成功");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image at imgPath to an ESC printer as raw bit-image bytes from draw2PxPoint,
     * without using EscCommand; nothing is sent when the file is missing.
     */
    public void sendLabelImgByEsc() {
        Bitmap bt = null;
        try {
            if (new File(imgPath).exists())
                bt = compressPic(BitmapFactory.decodeFile(imgPath));
        } catch (Exception e) {

        }
        if (bt != null) {
            String b64 = Base64.encodeToString(draw2PxPoint(bt), Base64.DEFAULT);
            try {
                int rel = mGpService.sendEscCommand(mPrinterId, b64);
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast
                            .LENGTH_SHORT).show();

                } else {
                    Log.i("ok", "打印成功");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 压缩
     */
    public static Bitmap compressPic(Bitmap bitmap) {

        // Stretches the whole bitmap onto a white 480 by 480 canvas without keeping the aspect
        // ratio. For example, a 960 by 480 picture is squeezed to half its width, and a 240 by 240
        // picture is doubled.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //生成背景图
        Bitmap resizeBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(resizeBitmap);
        cv.drawColor(Color.WHITE);
        // The source rectangle covers the whole input and the destination the whole canvas; the
        // white fill shows only where the source has transparent pixels.
        cv.drawBitmap(bitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), new Rect(0, 0, 480, 480), null);
        return resizeBitmap;
    }

    /**
     * 解析图片
     */
    public static byte[] draw2PxPoint(Bitmap bitmap) {
        //用来存储转换后的 bitmap 数据。为什么要再加1000，这是为了应对当图片高度无法
        //整除24时的情况。比如bitmap 分辨率为 240 * 250，占用 7500 byte，
        //但是实际上要存储11行数据，每一行需要 24 * 240 / 8 =720byte 的空间。再加上一些指令存储的开销，
        //所以多申请 1000byte 的空间是稳妥的，不然运行时会抛出数组访问越界的异常。
        int size = bitmap.getWidth() * bitmap.getHeight() / 8 + 1000;
        byte[] data = new byte[size];
        int k = 0;  //k：当前写入位置
        //设置行距为0 的指令
        data[k++] = 0x1B;
        data[k++] = 0x33;
        data[k++] = 0x00;
        // 逐行打印
        for (int j = 0; j < bitmap.getHeight() / 24f; j++) {
            //打印图片的指令
            data[k++] = 0x1B;
            data[k++] = 0x2A;
            // Mode 33 selects 24-dot double-density bit images, which is why each column below
            // takes 3 bytes of 8 vertical pixels.
            data[k++] = 33;
            // Width split into low and high bytes; for width 480 they are 224 and 1.
            data[k++] = (byte) (bitmap.getWidth() % 256); //nL
            data[k++] = (byte) (bitmap.getWidth() / 256); //nH
            //对于每一行，逐列打印
            for (int i = 0; i < bitmap.getWidth(); i++) {
                //每一列24个像素点，分为3个字节存储
                for (int m = 0; m < 3; m++) {
                    //每个字节表示的8个像素点，0表示白色，1表示黑色
                    for (int n = 0; n < 8; n++) {
                        // Rows past the bitmap height come back 0, so the last band is padded with
                        // white. For example, height 250 gives 11 bands (250 / 24 is about 10.4),
                        // and rows 250 to 263 of the last band are blank.
                        byte b = px2Byte(i, j * 24 + m * 8 + n, bitmap);
                        // Doubles the byte and adds the new bit, so the topmost pixel ends in the
                        // highest bit. For example, bits 1,0,1,0,0,0,0,0 build up to 160 (0xA0);
                        // byte overflow only wraps the value and keeps the bit pattern.
                        data[k] += data[k] + b;
                    }
                    k++;
                }
            }
            // A line feed after each band; with line spacing 0 the bands print without gaps.
            data[k++] = 10;//换行
        }
        // The whole buffer is returned, including unwritten trailing zeros. For 480 by 480 it
        // allocates 29800 bytes and writes 28923: 3 bytes of header plus 20 bands of 1446.
        return data;
    }

    /**
     * 灰度值（RGB值）和 0-1 之间按照一定比例的转换
     * 当二值化阈值设定为 128 时，灰度值小于128的像素点，二值化为 1，
     * 而灰度值大于等于 128 的像素点，二值化为 0
     */
    public static byte px2Byte(int x, int y, Bitmap bit) {
        // Coordinates outside the bitmap count as white, which pads the last 24-dot band.
        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; // 取高两位
            int green = (pixel & 0x0000ff00) >> 8; // 取中两位
            int blue = pixel & 0x000000ff; // 取低两位
            int gray = RGB2Gray(red, green, blue);
            // Dark pixels become print dots. For example, pure red gives gray 76 and becomes 1,
            // while pure green gives 149 and becomes 0.
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }

    private static int RGB2Gray(int r, int g, int b) {
        // Weighted luminance, truncated by the int cast; the result stays within 0 to 255 for
        // channel values in that range.
        int gray = (int) (0.299 * r + 0.587 * g + 0.114 * b);  //灰度转化公式
        return gray;
    }

    @Override
    public void onBackPressed() {
        // Returns the print count to the caller only when at least one press succeeded; otherwise
        // it simply goes back without a result.
        if (num > 0) {
            Intent data = new Intent();
            data.putExtra("num", num);
            Log.i("ok", "打印次数：" + num);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    public class TitelItemOnLongClickLisener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

            Log.d(DEBUG_TAG, "TitelItemOnLongClickLisener " + arg2);
            // Asks the print service by broadcast to print a test page on the long-pressed slot.
            // Returning true consumes the event, so the normal row click does not also fire.
            Intent testIntent = new Intent("action.print.testpage");
            testIntent.putExtra("printer.id", arg2);
            PrinterMain.this.sendBroadcast(testIntent);
            return true;
        }

    }

    /**
     * 端口打印服务
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println(">>>>>>onServiceDisconnected" + name);
            Log.i(DEBUG_TAG, "onServiceDisconnected() called");
            // Clearing the reference makes the service entry points return early until the service
            // binds again.
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println(">>>>>>onServiceConnected" + name);
            // Converts the binder into the GpService interface. The first connect is then posted
            // through mHandler rather than called directly, so it runs as a separate message on
            // the handler's thread.
            mGpService = GpService.Stub.asInterface(service);

            Message msg = new Message();
            msg.what = 1;
            // Slot 0 is the one connected automatically after binding.
            msg.arg1 = PrinterSeial.GPIRNTER001;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Slot indices numbered from 0; the first one selects the slot connected automatically once
     * the service is bound.
     */
    public class PrinterSeial {
        static final int GPIRNTER001 = 0;
        static final int GPIRNTER002 = 1;
        static final int GPIRNTER003 = 2;
        static final int GPIRNTER004 = 3;
        static final int GPIRNTER005 = 4;
        static final int GPIRNTER006 = 5;
    }

}
