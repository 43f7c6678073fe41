/*
 * Drives a print screen that binds to GpPrintService, connects one of three saved printer ports,
 * and sends the order or orders from the launching intent as TSC label or ESC receipt commands.
 * onCreate reads the extras, starts background downloads of the pay-code and seal images, loads
 * saved port settings, builds the three-row port list, registers receivers and binds the service.
 * Once the service is bound, a handler message auto-connects slot 0. Status broadcasts rewrite the
 * list rows and raise a readiness counter that gates the print and status buttons. Successful
 * prints upload a print count and make back navigation return RESULT_OK.
 */
package com.miterex.dms.ui.activity.print;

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
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.TscCommand;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BluetoothPrintActivity;
import com.miterex.gprinter.ListViewAdapter;
import com.miterex.gprinter.PreviewActivity;
import com.miterex.gprinter.ViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DmsPrint extends Activity {
	private static final String DEBUG_TAG = "SamleApp";
	/**
	 * Single order to print, used when printUtils is absent or empty.
	 */
	private BasePrintUtil util;
	public ListViewAdapter mListViewAdapter = null;
	public List<Map<String, Object>> mList = null;
	/**
	 * Several orders printed in one press; when non-empty, it takes precedence over util in the
	 * image download, preview, print and upload paths.
	 */
	private List<BasePrintUtil> printUtils;
	private boolean isWhite;
	private boolean IsShowPrice;
	private boolean isSk;
	private boolean isXc;
	private boolean noDiscount;
	private boolean isPrintQrCode;
	private boolean isCalcuPrint;
	/**
	 * Whether at least one print succeeded while this screen was open; onBackPressed reads it to
	 * choose RESULT_OK. The send methods and the upload callback set it.
	 */
	private boolean isPrinted;

	private int orderNum;

	/**
	 * Port settings for the three printer slots, indexed by printer id. The same index selects the
	 * row in mList and the port passed to GpService. initPortParam fills it before the list is
	 * built.
	 */
	private PortParameters mPortParam[] = new PortParameters[3];
	/**
	 * Slot targeted by connect, print and status calls. Item clicks and
	 * connectOrDisConnectToDevice set it; it stays 0 for the automatic connect.
	 */
	private int mPrinterId = 0;
	private PrinterServiceConnection conn = null;
	private static final int INTENT_PORT_SETTINGS = 0;
	public static final int REQUEST_ENABLE_BT = 2;
	private GpService mGpService;
	private List<TscCommand> commandList = new ArrayList<>();
	private List<EscCommand> escCommands = new ArrayList<>();
	/**
	 * Path of a local image that is printed instead of the order content when isPrintQrCode is
	 * set.
	 */
	private String imgPath;
	private String name;
	private String photoUrl;
	private int num;
	//打印联数
	private int printNum;
	//报表类型
	private String modelType;
	//订单ID
	private String orderID;
	//标志使用连接设备过的标记
	private int isUsePrint = 0;

	//标签签章地址
	private String sealImgPath;
	//付款二维码地址
	public String payCodePath;

	/**
	 * Any ACL disconnect event closes the port at mPrinterId, whichever device sent the event.
	 * mGpService may still be null if the service is not yet bound.
	 */
	private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				try {
					if (mGpService != null)
						mGpService.closePort(mPrinterId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
					.equals(action)) {
				try {
					if (mGpService != null)
						mGpService.closePort(mPrinterId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Time of the last accepted print press in milliseconds. It is 0 before the first press, so
	 * the first gap always counts as more than three seconds.
	 */
	long printTime = 0;
	/**
	 * Presses since the last reset, used to block rapid repeated printing.
	 */
	long printTimeCnt = 0;
	
	// 返回打印状态监听
	private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Status codes, going by the log labels: 2 connecting, 0 none, 5 valid printer, 4
			// invalid printer, 3 connected. Rows and mPortParam are indexed by the printer.id
			// extra, so it must be 0 to 2. A missing connect.status extra defaults to 0 and is
			// handled as the idle state.
			if ("action.connect.status".equals(intent.getAction())) {
				System.out.println(">>>>>>PrinterStatusBroadcastReceiver=接收到数据============================");
				Bundle bundle = intent.getExtras();
				for (String key : bundle.keySet()) {
					System.out.println(">>>>>>key=" + key + "value=" + bundle.getSerializable(key));
				}
				int type = intent.getIntExtra("connect.status", 0);
				int id = intent
						.getIntExtra("printer.id", 0);
				Log.d(DEBUG_TAG, "connect status " + type);
				if (type == 2) {
					// While connecting, every link button is disabled so a second connect cannot
					// start, and the port stays marked closed until the printer is validated.
					setProgressBarIndeterminateVisibility(true);
                    SetLinkButtonEnable("disable");
					mPortParam[id].setPortOpenState(false);
					Map<String, Object> item = mList.get(id);
			        item.put("status",  DmsPrint.this.getString(R.string.connecting));
					mList.set(id, item);
					mListViewAdapter.notifyDataSetChanged();
					System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_CONNECTING");
				} else if (type == 0) {
					setProgressBarIndeterminateVisibility(false);
					SetLinkButtonEnable("enable");
					mPortParam[id].setPortOpenState(false);
					// Back to idle: the readiness counter resets, so printing is refused until two
					// more valid-printer reports arrive.
					isUsePrint = 0;
					Map<String, Object> item = mList.get(id);
					item.put("status", DmsPrint.this.getString(R.string.connect));
					mList.set(id, item);
					mListViewAdapter.notifyDataSetChanged();
					System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_NONE");
				} else if (type == 5) {
					setProgressBarIndeterminateVisibility(false);
					SetLinkButtonEnable("enable");
					Map<String, Object> item = mList.get(id);
					String message = DmsPrint.this.getString(R.string.cut);
					item.put("status", message);
					mList.set(id, item);
					mListViewAdapter.notifyDataSetChanged();
					// Each valid-printer report adds one, and only the second one marks the port
					// open. For example, the first report gives 1 and leaves the port closed; the
					// second gives 2 and opens it. The print and status buttons use the same
					// threshold of 2.
					isUsePrint++;
					if(isUsePrint>=2){
						mPortParam[id].setPortOpenState(true);
					}
					System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_VALID_PRINTER");
				} else if (type == 4) {
					setProgressBarIndeterminateVisibility(false);
					SetLinkButtonEnable("enable");
					messageBox("Please use Gprinter!");
					System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_INVALID_PRINTER");
				}else if (type == 3) {
					// Nothing changes on this state; the row status is updated on the
					// valid-printer report instead.
					System.out.println(">>>>>>PrinterStatusBroadcastReceiver=STATE_CONNECTED");
				}
			}
		}
	};

	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Message what 1 carries a slot id in arg1 and toggles that slot's connection on the
			// main thread. PrinterServiceConnection posts it for slot 0, and the list adapter is
			// also given this handler. Returning false lets the Handler's own handleMessage run
			// afterwards.
			if (message.what == 1) {
				connectOrDisConnectToDevice(message.arg1);
			}
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(DEBUG_TAG, "onResume");
	}


	private void connection(){
		// The connection object is kept in conn so onDestroy can unbind it. Until
		// onServiceConnected runs, mGpService stays null and the null-checked remote paths return
		// early.
		conn = new PrinterServiceConnection();
		Log.i(DEBUG_TAG, "connection");
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);// 可在title中显示进度条
		Log.e(DEBUG_TAG, "onCreate ");
		Utils.initStatusBar(this, 1, false);
		isWhite = getIntent().getBooleanExtra("isWhite", false);
		IsShowPrice = getIntent().getBooleanExtra("IsShowPrice", true);
		isSk = getIntent().getBooleanExtra("isSk", false);
		isXc = getIntent().getBooleanExtra("isXc", false);
		noDiscount = getIntent().getBooleanExtra("noDiscount", false);
		isCalcuPrint = getIntent().getBooleanExtra("isCalcuPrint", false);

		orderNum = getIntent().getIntExtra("orderNum",0);
		// The data and printUtils extras select single-order or multi-order mode. They are read
		// before the images are downloaded, because downPrintImgs takes its URLs from them.
		util = (BasePrintUtil) getIntent().getSerializableExtra("data");
		printUtils = (List<BasePrintUtil>) getIntent().getSerializableExtra("printUtils");
		// Only the first order's image URLs are downloaded, so in multi-order mode every order
		// prints the same pay-code and seal images.
		if (printUtils != null && printUtils.size() > 0) {
			if (printUtils.get(0) != null) {
				downPrintImgs(printUtils.get(0));
			}
		} else if (util != null) {
			downPrintImgs(util);
		}
		// Order matters. initPortParam must fill mPortParam before initView builds rows from it.
		// registerBroadcast comes after initView because the status receiver writes into mList and
		// the adapter. It comes before connection so the status broadcasts from the automatic
		// connect are received.
		initData();
		initPortParam();
		initView();
		registerBroadcast();
		registerBoothCloseBroadcast();
		connection();
	}

	/**
	 * Starts up to two background downloads and stores each saved file path in payCodePath or
	 * sealImgPath when that download finishes. The handlers run on the main looper, so those
	 * writes happen on the UI thread. Until a download completes its path stays null, and any
	 * print or preview made earlier goes out without that image.
	 */
	private void downPrintImgs(BasePrintUtil util) {
		if (!TextUtils.isEmpty(util.orcodeurl)) {
			//付款二维码，去下载该二维码图片
			String urlPath = DMSImg.getImgUrlPath() + util.orcodeurl;
			// Each download writes to a fixed file name under the user folder, so repeated
			// downloads overwrite the same file.
			String imgPath = TrSetData.getUserPathName() + "/payCode.jpg";
			Log.i("ok", urlPath);
			getBitMapFromUrl(urlPath, imgPath, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					payCodePath = (String) msg.obj;
				}
			});
		}
		if (!TextUtils.isEmpty(util.signeturl)) {
			String urlPath = DMSImg.getImgUrlPath() + util.signeturl;
			String imgPath = TrSetData.getUserPathName() + "/sealImg.jpg";
			Log.i("ok", urlPath);
			getBitMapFromUrl(urlPath, imgPath, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					sealImgPath = (String) msg.obj;
				}
			});
		}

	}

	private void initData() {
		// printNum defaults to one copy. modelType is only consulted when the printer reports a
		// command type other than 0 or 1.
		printNum = getIntent().getIntExtra("printNum",1);
		modelType = getIntent().getStringExtra("modelType");
		orderID = getIntent().getStringExtra("orderId");
		Log.i("ok", "orderId_printMain:" + orderID);
		isPrintQrCode = getIntent().getBooleanExtra("isPrintQrCode", false);
		imgPath = getIntent().getStringExtra("imgPath");
		name = getIntent().getStringExtra("guid");
		photoUrl = getIntent().getStringExtra("photoUrl");
	}

	/**
	 * mBluetoothReceiver closes the port both when a link drops and before a requested disconnect.
	 */
	private void registerBoothCloseBroadcast(){
		// Both actions are handled the same way, closing the current slot's port.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter2.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		registerReceiver(mBluetoothReceiver, filter2);
	}

	private void initPortParam(){
		// Each slot is loaded from PortParamDataBase, keyed by its index as a string. The open
		// flag is then forced to false because nothing is connected at start; connection state is
		// rebuilt from status broadcasts and connect results.
		for (int id = 0; id < 3; id++) {
			PortParamDataBase database = new PortParamDataBase(this);
			mPortParam[id] = new PortParameters();
			mPortParam[id] = database.queryPortParamDataBase("" + id);
			mPortParam[id].setPortOpenState(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.e(DEBUG_TAG, "onDestroy ");
		super.onDestroy();
		// The status bar is restored only for screens launched with isWhite.
		if (isWhite){
			Utils.initStatusBar(this, 2, false);
		}
	    // Each unregister has its own try because unregisterReceiver throws when the receiver is
	    // not registered. A failure on the first must not skip the second unregister or the
	    // unbind.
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
		System.out.println(">>>>>>unbindService"+conn);
		if (conn != null) {
			this.unbindService(conn); // unBindService
		}
	}

	/**
	 * Initial user interface.
	 */
	public void initView() {
		setContentView(R.layout.dialog_port2);
		ListView listView = (ListView) findViewById(R.id.lvOperateList);
		// mList and mListViewAdapter must exist before status broadcasts arrive, because the
		// receiver indexes mList by printer id.
		mList = getOperateItemData();

		mListViewAdapter = new ListViewAdapter(this, this, mList, mHandler);

		listView.setAdapter(mListViewAdapter);
		// A tap opens Bluetooth port setup for that row; a long press broadcasts a test-page
		// request for it.
		listView.setOnItemClickListener(new TitelItemOnClickLisener());
		listView.setOnItemLongClickListener(new TitelItemOnLongClickLisener());

		findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Printing is refused until two valid-printer status reports have arrived for the
				// current connection.
				if(isUsePrint<2){
					Toast.makeText(DmsPrint.this, "设备还在准备中...", Toast.LENGTH_SHORT).show();
					System.out.println(">>>>>>isUsePrint跳出");
					return;
				}
				
				// Guard against rapid presses: the count rises on every press and resets when more
				// than three whole seconds have passed since the last accepted print. Example: the
				// first press finds printTime 0, resets the count to 0 and prints. Presses 2 to 4
				// within a second give counts 1 to 3 and print. Press 5 gives 4 with checkTime
				// under 3, so the dialog shows, the count resets and nothing prints. A gap of
				// exactly 3 seconds neither resets nor blocks.
				printTimeCnt++;
				long checkTime=(System.currentTimeMillis()-printTime)/1000;
				if(checkTime>3){
					printTimeCnt=0;
				}
				
				System.out.println("checkTime"+checkTime+"=printTimeCnt="+printTimeCnt);
				if(checkTime<3&&printTimeCnt>3){
					printTimeCnt=0;
					new AlertDialog.Builder(DmsPrint.this)  
							.setCancelable(false)  
							.setTitle("温馨提示")  
							.setMessage("短时间内不可过快按打印!")  
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialogInterface, int i) {  
								}  
							})
							.show();
					return;
				}
				// printTime only moves on presses that pass the guard, so blocked presses do not
				// extend the window.
				printTime=System.currentTimeMillis();
				// An earlier successful print still counts for the result returned on back.
				boolean printedBefore = isPrinted;
				// Cleared so that only this press's send results decide whether the count is
				// uploaded.
				isPrinted = false;

				//循环打印多订单
				if(printUtils != null && printUtils.size() > 0){
					print("");

					if(isPrinted){
						num++;
						// Each successful press uploads printnum 1 per order, however many copies
						// printNum produced.
						uploadPrintNum("");
					}
				}else{
					if(printNum > 0){
						for(int i=0;i<printNum;i++){
							print("");
						}
						if(isPrinted){
							num++;
							uploadPrintNum(orderID);
						}
					}
				}
				isPrinted = isPrinted || printedBefore;
			}
		});
		findViewById(R.id.print_state).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println(">>>>>>getPrinterStatusClicked"+isUsePrint);
				// Same readiness gate as printing before the status query.
				if(isUsePrint<2){
					Toast.makeText(DmsPrint.this, "设备还在准备中...", Toast.LENGTH_SHORT).show();
					System.out.println(">>>>>>isUsePrint跳出");
					return;
				}
				getPrinterStatusClicked(view);
			}
		});
		findViewById(R.id.yl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a preview of the content that would be printed.
				yl();
			}
		});
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both the back arrow and the finish button go through onBackPressed, so the
				// result-code rule applies to them too.
				onBackPressed();
			}
		});
		findViewById(R.id.tvFinish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void registerBroadcast() {
		// Only the status action broadcast by the print service is received here; the receiver is
		// registered in onCreate and removed in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.connect.status");
		registerReceiver(PrinterStatusBroadcastReceiver, intentFilter);
	}

	/**
	 * @param Param
	 * @return 获取打印机端口信息
	 */
	private String getPortParamInfoString(PortParameters Param) {
		// Builds the row's info text by appending the type label and address to the port label.
		// For Bluetooth this is the port label, the Bluetooth label, two spaces, the address label
		// and the device address. Any other type, including an unconfigured slot, replaces the
		// whole text with the init-port message.
		String strPortParaString = new String();
		strPortParaString = getString(R.string.port);
		int nPortType = Param.getPortType();
		Log.d(DEBUG_TAG, "Param.getPortType() "
				+ nPortType);
		// 4: 蓝牙, 2: USB, 3: 以太网
		if (nPortType == 4) {
			strPortParaString += getString(R.string.bluetooth);
			strPortParaString += "  " + getString(R.string.address);
			strPortParaString += Param.getBluetoothAddr();
		} else if (nPortType == 2) {
			strPortParaString += getString(R.string.usb);
			strPortParaString += "  " + getString(R.string.address);
			strPortParaString += Param.getUsbDeviceName();
		} else if (nPortType == 3) {
			strPortParaString += getString(R.string.ethernet);
			strPortParaString += "  " + getString(R.string.ip_address);
			strPortParaString += Param.getIpAddr();
			strPortParaString += "  " + getString(R.string.port_number);
			strPortParaString += Param.getPortNumber();
		} else {
			strPortParaString = getString(R.string.init_port_info);
		}

		return strPortParaString;
	}

	void SetPortParamToView(PortParameters Param) {
		// Only the row at mPrinterId is refreshed, so callers must set mPrinterId to the slot
		// whose Param they pass.
		Map<String, Object> item = mList.get(mPrinterId);
		item.put("info", getPortParamInfoString(Param));
		mList.set(mPrinterId, item);

		mListViewAdapter.notifyDataSetChanged();
	}

	void SetLinkButtonEnable(String strEnable) {
		Map<String, Object> item;
		// Writes the same flag into the btenable key of all three rows and redraws once. The
		// values used in this class are enable and disable.
		for (int i = 0; i < 3; i++) {
			item = mList.get(i);
			item.put("btenable", strEnable);
			mList.set(i, item);
		}
		mListViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Gets ports initialization data.
	 */
	public List<Map<String, Object>> getOperateItemData() {
		// The loop builds three rows, one per port slot, taking the first three titles and images.
		// mPortParam must already be loaded.
		int[] iTitelId = { R.string.gprinter001, R.string.gprinter002,
				R.string.gprinter003, R.string.gprinter004, R.string.gprinter005 };

		int[] iImageId = { R.drawable.ic_printer, R.drawable.ic_printer,
				R.drawable.ic_printer, R.drawable.ic_printer, R.drawable.ic_printer };

		List<Map<String, Object>> modeList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", iImageId[i]);
			item.put("titel", getString(iTitelId[i]));

			// A closed port shows the connect label and an open one the cut label. Since
			// initPortParam forced every slot closed, all rows start with the connect label.
			if (mPortParam[i].getPortOpenState() == false) {
				item.put("status", getString(R.string.connect));
			} else {
				item.put("status", getString(R.string.cut));
			}
			item.put("info", getPortParamInfoString(mPortParam[i]));
			item.put("btenable", "enable");
			modeList.add(item);
		}
		return modeList;
	}

	public class PrinterSeial {
		static final int GPIRNTER001 = 0;
		static final int GPIRNTER002 = 1;
		static final int GPIRNTER003 = 2;
		static final int GPIRNTER004 = 3;
		static final int GPIRNTER005 = 4;
		static final int GPIRNTER006 = 5;
	}

	public class TitelItemOnClickLisener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The slot is recorded before any activity launches because onActivityResult writes
			// the chosen settings into mPortParam[mPrinterId]. Without Bluetooth support only a
			// toast appears. With Bluetooth off, the user is first asked to enable it, and setup
			// continues from onActivityResult.
			mPrinterId = position;
			// if bluetooth is supported ,if not remark this code.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				messageBox("Bluetooth is not supported by the device");
			} else if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				Intent intent = new Intent(DmsPrint.this, BluetoothPrintActivity.class);
				startActivityForResult(intent, INTENT_PORT_SETTINGS);
			}
		}
	}

	public class TitelItemOnLongClickLisener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d(DEBUG_TAG, "TitelItemOnLongClickLisener " + position);
			// The print service is asked by broadcast to print a test page on the long-pressed
			// slot. Returning true consumes the press so the item click does not also fire.
			Intent intent = new Intent("action.print.testpage");
			intent.putExtra("printer.id", position);
			sendBroadcast(intent);

			return true;
		}
	}

	public void connectOrDisConnectToDevice(int portId) {
		System.out.println(">>>>>>connectOrDisConnectToDevice"+portId);
		// Toggles the slot. A closed port is validated, closed as a precaution and reopened with
		// the address its type needs; an open port is closed. A successful open does not change
		// the row here, because the status broadcasts do that.
		mPrinterId = portId;

        Log.e(DEBUG_TAG, String.valueOf(mPortParam[portId].getPortOpenState()));

		if (mPortParam[portId].getPortOpenState() == false) {
			if (CheckPortParamters(mPortParam[portId])) {
				try {
					if (mGpService == null)
						return;
					// The port is closed before opening so a stale link on this slot does not
					// block openPort. With no bound service the connect is abandoned.
					mGpService.closePort(mPrinterId);
				} catch (RemoteException e) {

					e.printStackTrace();
				}
				// j stays 0 if openPort throws. CheckPortParamters only accepts types 2, 3 and 4,
				// so otherwise the switch always assigns it. The code is then mapped to ERROR_CODE
				// by ordinal.
				int j=0;
				try {
					// 2: USB, 3: 以太网, 4: 蓝牙
					switch (mPortParam[portId].getPortType()) {
					case 2:
						j = mGpService.openPort(portId, mPortParam[portId]
								.getPortType(), mPortParam[portId]
								.getUsbDeviceName(), 0);
						break;
					case 3:
						j = mGpService.openPort(portId, mPortParam[portId]
								.getPortType(), mPortParam[portId].getIpAddr(),
								mPortParam[portId].getPortNumber());
						break;
					case 4:
						j = mGpService.openPort(portId, mPortParam[portId]
								.getPortType(), mPortParam[portId]
								.getBluetoothAddr(), 0);
						break;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}	
				GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[j];
				Log.e(DEBUG_TAG, ">>>>>>result 1:" + r);
				if (r != GpCom.ERROR_CODE.SUCCESS) {
					Log.e(DEBUG_TAG, ">>>>>>result 2:" + r);
					// An already-open device counts as connected: the slot is marked open and its
					// row shows the cut label without waiting for broadcasts.
					if( r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
						Log.e(DEBUG_TAG, ">>>>>>result 3:" + r);
						mPortParam[portId].setPortOpenState(true);
						Map<String, Object> item = mList.get(mPrinterId);
						item.put("status", getString(R.string.cut));
						mList.set(mPrinterId, item);
						mListViewAdapter.notifyDataSetChanged();
					}else{
						String info = GpCom.getErrorText(r);
						Log.e(DEBUG_TAG, ">>>>>>result 3.1:" + info);
						messageBox(info);
					}
				}
	    } else {
				messageBox(getString(R.string.port_parameters_wrong));
			}
		} else {
			Log.d(DEBUG_TAG, "DisconnectToDevice ");
			// During the disconnect, the buttons are disabled and the row shows the cutting label
			// until the status broadcast for state 0 re-enables them.
			setProgressBarIndeterminateVisibility(true);
			SetLinkButtonEnable("disable");
			Map<String, Object> item = mList.get(mPrinterId);
			item.put("status", getString(R.string.cutting));
			mList.set(mPrinterId, item);
			mListViewAdapter.notifyDataSetChanged();

			// cut call.
			try {
				if (mGpService != null) {
					mGpService.closePort(mPrinterId);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	Boolean CheckPortParamters(PortParameters Param) {
		// Returns true only when the field the port type needs is filled: a non-empty Bluetooth
		// address for type 4, a non-empty IP with a non-zero port for type 3, and a non-empty USB
		// device name for type 2. For example, type 3 with an IP and port 0 fails, and type 0
		// always fails.
		Boolean bRet = false;
		int PortType = Param.getPortType();
		if (PortType == 4) {
			String strBluetoothAddr = Param.getBluetoothAddr();
			if (!(strBluetoothAddr.equals(""))) {
				bRet = true;
			}
		} else if (PortType == 3) {
			String strIpAddr = Param.getIpAddr();
			int nPortNumber = Param.getPortNumber();
			if (!(strIpAddr.equals("")) && nPortNumber != 0) {
				bRet = true;
			}
		} else if (PortType == 2) {
			String strUsbDeviceName = Param.getUsbDeviceName();
			if (!strUsbDeviceName.equals("")) {
				bRet = true;
			}
		}
		return bRet;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(DEBUG_TAG, "requestCode" + requestCode + "\nresultCode"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// A successful Bluetooth enable leads straight into the port-settings activity. The
		// port-settings result is copied into the slot chosen by the item click, shown in its row,
		// and saved only if it validates.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				Intent serverIntent = new Intent(this, BluetoothPrintActivity.class);
				startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, R.string.bluetooth_is_not_enabled,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (requestCode == INTENT_PORT_SETTINGS) {
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = new Bundle();
					extras = data.getExtras();					
					Log.d(DEBUG_TAG, "PrinterId " + mPrinterId);
					// All five values are copied whatever the port type; Bundle gives null for
					// missing strings and 0 for missing ints.
					int portType = extras.getInt("port.type");
					mPortParam[mPrinterId].setPortType(portType);
					Log.d(DEBUG_TAG, "PortType " + portType);
					String ipAddr = extras.getString("port.addr");
					mPortParam[mPrinterId].setIpAddr(ipAddr);
					Log.d(DEBUG_TAG, "IP addr " + ipAddr);
					int portNum = extras.getInt("port.number");
					mPortParam[mPrinterId].setPortNumber(portNum);
					Log.d(DEBUG_TAG, "PortNumber " + portNum);
					String bluetoothAddr = extras.getString("bluetooth.addr");
					mPortParam[mPrinterId].setBluetoothAddr(bluetoothAddr);
					Log.d(DEBUG_TAG, "BluetoothAddr " + bluetoothAddr);
					String usbDeviceName = extras.getString("usb.devicename");
					mPortParam[mPrinterId].setUsbDeviceName(usbDeviceName);
					Log.d(DEBUG_TAG, "USBDeviceName " + usbDeviceName);
					SetPortParamToView(mPortParam[mPrinterId]);
					if (CheckPortParamters(mPortParam[mPrinterId])) {
						// Saving deletes the slot's entry and inserts the new one, so the database
						// keeps one entry per slot id, which initPortParam reads back next time.
						PortParamDataBase database = new PortParamDataBase(this);
						database.deleteDataBase("" + mPrinterId);
						database.insertPortParam(mPrinterId,
								mPortParam[mPrinterId]);
					} else {
						messageBox(getString(R.string.port_parameters_wrong));
					}
				} else {
					messageBox(getString(R.string.port_parameters_is_not_save));

				}
			}
		}
	}

	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println(">>>>>>onServiceDisconnected"+name);
			Log.i(DEBUG_TAG, "onServiceDisconnected() called");
			// Clearing the proxy makes the null-checked remote paths return early instead of
			// calling a dead binder.
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println(">>>>>>onServiceConnected"+name);
			// Keeps the binder proxy in mGpService, then posts what 1 with arg1 0 so slot 0 is
			// connected automatically through connectOrDisConnectToDevice.
			mGpService = GpService.Stub.asInterface(service);
			Message message = new Message();
			message.what = 1;
			message.arg1 = 0;
			mHandler.sendMessage(message);
		}
	}
	
	private void messageBox(String strInfo) {
		// Short toast shown with the application context.
		Toast.makeText(getApplicationContext(), strInfo, Toast.LENGTH_SHORT)
				.show();
	}

	// get printer status
	public void getPrinterStatusClicked(View view) {
		try {
			if (mGpService == null)
				return;
			
			// The status is read with a 500 timeout argument and decoded as bit flags, appending
			// one phrase per set bit; 0 gives the normal text. Example: status 3 sets bits 1 and
			// 2, so the offline and no-paper phrases are appended in that order. Bits above 0x10
			// add nothing.
			int status = mGpService.queryPrinterStatus(mPrinterId, 500);
			System.out.println(">>>>>>getPrinterStatusClicked=mPrinterId"+mPrinterId+"=status="+status);
			String str = new String();
			if (status == 0) {
				str = "打印机正常";
			} else {
				str = "打印机 ";
				if ((byte) (status & 1) > 0) {
					str += "脱机";
				}

				if ((byte) (status & 2) > 0) {
					str += "缺纸";
				}
				if ((byte) (status & 4) > 0) {
					str += "打印机开盖";
				}
				if ((byte) (status & 8) > 0) {
					str += "打印机出错";
				}
				if ((byte) (status & 0x10) > 0) {
					str += "查询超时";
				}

			}
			Toast.makeText(getApplicationContext(), "打印机：" + mPrinterId
					+ " 状态：" + str, Toast.LENGTH_SHORT).show();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

		public void yl(){
			Intent intent;
			Bundle bundle = new Bundle();
			// A multi-order preview goes to PreviewActivity with the list. A single-order preview
			// goes to ViewActivity with util's preview lines and util itself, and adds orderId
			// only when util.isprnqrcode is 1. Both receive the same flags and image paths, which
			// are null if their downloads have not finished.
			if(printUtils != null && printUtils.size() > 0){
				intent = new Intent(DmsPrint.this, PreviewActivity.class);		
			}else{
				List<String> list = util.getYlList(this);
				intent = new Intent(DmsPrint.this, ViewActivity.class);
				// The cast requires getYlList to return an ArrayList; any other List type throws
				// here.
				bundle.putStringArrayList("data", (ArrayList<String>) list);
				bundle.putSerializable("PrintUtil", util);
				if (util.isprnqrcode==1) {
					bundle.putString("orderId", orderID);
				}
			}
			bundle.putSerializable("printUtils",(Serializable)printUtils);
			bundle.putBoolean("IsShowPrice",IsShowPrice);
			bundle.putBoolean("isSk",isSk);
			bundle.putBoolean("isXc",isXc);
			bundle.putBoolean("noDiscount",noDiscount);
			bundle.putBoolean("isCalcuPrint",isCalcuPrint);
			bundle.putInt("orderNum",orderNum);
			bundle.putString("payCodePath",payCodePath);
			bundle.putString("sealImgPath",sealImgPath);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}

		/**
		 * 按打印机指令类型发送打印内容
		 */
		public void print(String ordId) {

			try {
				if(mGpService == null) {
					return;
				}

				// The protocol follows the printer's reported command type: 1 sends TSC and 0
				// sends ESC, each only after a status query returns 0, and isPrintQrCode switches
				// both to printing the image at imgPath. Any other type falls back to modelType 1
				// for TSC or 2 for ESC, with no image option. An empty or other modelType sends
				// nothing. A non-zero status shows a toast and clears isPrinted.
				int type = mGpService.getPrinterCommandType(mPrinterId);
				// 1: TSC指令
				if(type == 1) {
					int status = mGpService.queryPrinterStatus(mPrinterId, 500);
					if(status == 0){
						if(isPrintQrCode){
							// The image send methods do not set isPrinted, so a press on this path
							// leaves it false from the press handler's reset.
							sendLabelImg();
						}else{
							sendLabel();
						}
					}else{
						isPrinted = false;
						Toast.makeText(getApplicationContext(), "打印机错误！类型："+ type + "=状态="+status, Toast.LENGTH_SHORT).show();
					}
				// 0: ESC指令
				}else if(type == 0) {
					int status = mGpService.queryPrinterStatus(mPrinterId, 500);
					System.out.println(">>>>>>print=status="+status);
					if(status == 0){
						if(isPrintQrCode){
							sendLabelImgByEsc();
						}else{
							sendLabel2();
						}
					}else{
						isPrinted = false;
						Toast.makeText(getApplicationContext(), "打印机错误！=类型="+ type + "=status="+status, Toast.LENGTH_SHORT).show();
					}
				} else {
					if(modelType != null && modelType.length() > 0) {
						Log.i("ok", "打印模式：" + modelType);
						if("1".equals(modelType)) {
							//TSC模式
							int status = mGpService.queryPrinterStatus(mPrinterId, 500);
							if(status == 0){
								sendLabel();
							}else{
								isPrinted = false;
								Toast.makeText(getApplicationContext(), "打印机错误！类型："+ type + "=状态="+status, Toast.LENGTH_SHORT).show();
							}
						} else if("2".equals(modelType)){
							//ESC模式
							int status = mGpService.queryPrinterStatus(mPrinterId, 500);
							if(status == 0){
								sendLabel2();
							}else{
								isPrinted = false;
								Toast.makeText(getApplicationContext(), "打印机错误！类型："+ type + "=状态="+status, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Vector<Byte>转byte[]
		 * @param data
		 * @return
		 */
		private byte[] ByteTo_byte(Vector<Byte> data){
			// Unboxes the command vector element by element into a new array of the same length;
			// an empty vector gives an empty array.
			int size = data.size();
			byte[] buf_byte = new byte[size];
			for(int i=0; i<size; i++){
				buf_byte[i] = data.get(i).byteValue();
			}
			return buf_byte;
		}

		/**
		 * tsc方式打印
		 */
		public void sendLabel() {
			if(mGpService == null) {
				return;
			}

			Bitmap payCodeBitmap, sealBitmap;
			// Builds TSC commands per order through getPrintCommand2, passing the order id only
			// when isprnqrcode is 1, plus the pay-code and seal bitmaps when their paths are set.
			// In multi-order mode each order's list is appended printNum times. For example, two
			// orders with printNum 2 and one command each give four commands, sent as A, A, B, B.
			// Orders that yield no commands are skipped.
			if(printUtils != null && printUtils.size() > 0){
				// commandList is rebuilt on each call, so commands from an earlier press are not
				// resent.
				commandList = new ArrayList<>();
				for (int i = 0; i < printUtils.size(); i++) {
					BasePrintUtil basePrintUtil = printUtils.get(i);
					if (!TextUtils.isEmpty(payCodePath)) {
						// Bitmaps are decoded again for each order. A file that cannot be decoded
						// gives null, and the order prints without that image.
						payCodeBitmap = BitmapFactory.decodeFile(payCodePath);
					} else {
						payCodeBitmap = null;
					}
					if (!TextUtils.isEmpty(sealImgPath)) {
						sealBitmap = BitmapFactory.decodeFile(sealImgPath);
					} else {
						sealBitmap = null;
					}
					List<TscCommand> list = basePrintUtil.getPrintCommand2(this,
							basePrintUtil.isprnqrcode == 1 ? basePrintUtil.OrderID : "",
							basePrintUtil.orcodeurl,
							basePrintUtil.signeturl,
							payCodeBitmap, sealBitmap);
					if(list == null || list.size() == 0){
						continue;
					}
					// With printNum 0 nothing is queued, and the empty check below returns before
					// sending.
					for(int index = 0 ; index < printNum; index++){
						commandList.addAll(list);
					}
				}

				if(commandList == null || commandList.size()==0){
					return;
				}
				// Each command is sent as Base64 text in its own call. isPrinted ends with the
				// last command's outcome: any failure sets it false, and only success on the final
				// command sets it true, so a failed first command and a successful last one leave
				// it true.
				for(int i = 0; i < commandList.size(); i++) {
					Vector<Byte> datas = commandList.get(i).getCommand();
					byte[] bytes = ByteTo_byte(datas);
					String str = Base64.encodeToString(bytes, Base64.DEFAULT);
					try {
						int rel = mGpService.sendTscCommand(mPrinterId, str);
						GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
						if(r != GpCom.ERROR_CODE.SUCCESS) {
							isPrinted = false;
							Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
									Toast.LENGTH_SHORT).show();
						} else {
							if(i == commandList.size() - 1){
								isPrinted = true;
							}
							Log.i("ok", "打印成功!by_Tsc");
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				return;
			}

			if (!TextUtils.isEmpty(payCodePath)) {
				payCodeBitmap = BitmapFactory.decodeFile(payCodePath);
			} else {
				payCodeBitmap = null;
			}
			if (!TextUtils.isEmpty(sealImgPath)) {
				sealBitmap = BitmapFactory.decodeFile(sealImgPath);
			} else {
				sealBitmap = null;
			}
			// Single mode uses the same send rule, takes orderID from the intent rather than
			// util.OrderID, and gets its copies from the press handler calling print printNum
			// times.
			commandList = util.getPrintCommand2(this,
					util.isprnqrcode == 1 ? orderID : "",
					util.orcodeurl, util.signeturl,
					payCodeBitmap, sealBitmap);
			if(commandList == null || commandList.size()==0){
				return;
			}
			for(int i = 0; i < commandList.size(); i++) {
				Vector<Byte> datas = commandList.get(i).getCommand();
				byte[] bytes = ByteTo_byte(datas);
				String str = Base64.encodeToString(bytes, Base64.DEFAULT);
				try {
					int rel = mGpService.sendTscCommand(mPrinterId, str);
					GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
					if(r != GpCom.ERROR_CODE.SUCCESS) {
						isPrinted = false;
						Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
								Toast.LENGTH_SHORT).show();
					} else {
						if(i == commandList.size() - 1){
							isPrinted = true;
						}
						Log.i("ok", "打印成功!by_Tsc");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}


			return;
		}
		
		/**
		 * esc方式打印
		 */
		public void sendLabel2() {
			if(mGpService == null) {
				return;
			}

			// Builds an ESC receipt for each order and copy: a fresh EscCommand from
			// getPrintCommandByEsc, then the order QR at module size 8 when isprnqrcode is 1 and
			// the id is non-empty, the pay-code image centred at width 300 with a caption, the
			// seal right-aligned at width 300, the end tips text and three blank left-aligned
			// lines, then one send.
			if(printUtils != null && printUtils.size() > 0){
				for (int i=0;i < printUtils.size();i++){
					BasePrintUtil basePrintUtil = printUtils.get(i);
					for(int j=0;j<printNum;j++){
						EscCommand esc;
						if(basePrintUtil.isprnqrcode == 1) {
							esc = basePrintUtil.getPrintCommandByEsc(this, basePrintUtil.OrderID);
						} else {
							esc = basePrintUtil.getPrintCommandByEsc(this, "");
						}
						// A null command from any order ends the whole method, so later orders and
						// copies are not sent.
						if(esc == null) {
							return;
						}
						if(basePrintUtil.isprnqrcode == 1  && basePrintUtil.OrderID!= null && basePrintUtil.OrderID.length()>0) {
							Log.i("ok", "print_OrderID:" + basePrintUtil.OrderID);
							esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
							esc.addSelectSizeOfModuleForQRCode((byte) 8);// 设置qrcode模块大小
							esc.addStoreQRCodeData(basePrintUtil.OrderID);// 设置qrcode内容
							esc.addPrintQRCode();// 打印QRCode
							esc.addPrintAndLineFeed();
							esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
							esc.addText("订单二维码");// 打印文字
							esc.addPrintAndLineFeed();
						}
						//打印付款二维码
						Bitmap bitmap;
						// Images are decoded again for every copy because each EscCommand carries
						// its own raster.
						if (!TextUtils.isEmpty(payCodePath)) {
							bitmap = BitmapFactory.decodeFile(payCodePath);
						} else {
							bitmap = null;
						}
						//打印签章
						Bitmap sealBitmap;
						if (!TextUtils.isEmpty(sealImgPath)) {
							sealBitmap = BitmapFactory.decodeFile(sealImgPath);
						} else {
							sealBitmap = null;
						}
						if (bitmap != null) {
							//设置打印居中
							esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
							//位图大小
							int width = 300;
							esc.addRastBitImage(bitmap, width, 0);
							esc.addPrintAndLineFeed();

							// 打印文字
							esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
							esc.addText("收款二维码");
							esc.addPrintAndLineFeed();
						}
						if (sealBitmap != null) {
							//设置打印居右
							esc.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
							//位图大小
							int width = 300;
							esc.addRastBitImage(sealBitmap, width, 0);
							esc.addPrintAndLineFeed();
						}
						esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
						esc.addText(getResources().getString(R.string.end_tips));// 打印文字
						for (int index = 0; index < 3; index++) {
							esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
							esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
									EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
									EscCommand.ENABLE.OFF);// 设置为普通字体
							esc.addText("");// 打印文字
							esc.addPrintAndLineFeed();
						}

						Vector<Byte> datas = esc.getCommand(); // 发送数据
						byte[] bytes = ByteTo_byte(datas);
						String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
						int rel;
						try {
							rel = mGpService.sendEscCommand(mPrinterId, sss);
							GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
							// isPrinted follows each send, so it ends with the result of the last
							// copy of the last order.
							if (r != GpCom.ERROR_CODE.SUCCESS) {
								isPrinted = false;
								Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT)
										.show();
							}else{
								isPrinted = true;
								Log.i("ok", "打印成功!by_Esc");
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

			}else{
				// The single-order receipt uses util's one-argument builder and the intent's
				// orderID; the layout after it matches the multi-order branch.
				EscCommand esc = util.getPrintCommandByEsc(this);
				if(util.isprnqrcode == 1 && orderID != null && orderID.length()>0) {
					Log.i("ok", "orderID_print_esc:" + orderID);
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
					esc.addSelectSizeOfModuleForQRCode((byte) 8);// 设置qrcode模块大小
					esc.addStoreQRCodeData(orderID);// 设置qrcode内容
					esc.addPrintQRCode();// 打印QRCode
					esc.addPrintAndLineFeed();
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
					esc.addText("订单二维码");// 打印文字
					esc.addPrintAndLineFeed();
				}
				//打印付款二维码
				Bitmap bitmap;
				if (!TextUtils.isEmpty(payCodePath)) {
					bitmap = BitmapFactory.decodeFile(payCodePath);
				} else {
					bitmap = null;
				}
				//打印签章
				Bitmap sealBitmap;
				if (!TextUtils.isEmpty(sealImgPath)) {
					sealBitmap = BitmapFactory.decodeFile(sealImgPath);
				} else {
					sealBitmap = null;
				}
				if (bitmap != null) {
					//设置打印居中
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
					//位图大小
					int width = 300;
					esc.addRastBitImage(bitmap, width, 0);
					esc.addPrintAndLineFeed();

					// 打印文字
					esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
					esc.addText("收款二维码");
					esc.addPrintAndLineFeed();
				}
				if (sealBitmap != null) {
					//设置打印居右
					esc.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
					//位图大小
					int width = 300;
					esc.addRastBitImage(sealBitmap, width, 0);
					esc.addPrintAndLineFeed();
				}
				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
				esc.addText(getResources().getString(R.string.end_tips));// 打印文字
				if(esc == null) {
					return;
				}

				for (int index = 0; index < 3; index++) {
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
					esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
							EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
							EscCommand.ENABLE.OFF);// 设置为普通字体
					esc.addText("");// 打印文字
					esc.addPrintAndLineFeed();
				}

				Vector<Byte> datas = esc.getCommand(); // 发送数据
				byte[] bytes = ByteTo_byte(datas);
				String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
				int rel;
				try {
					rel = mGpService.sendEscCommand(mPrinterId, sss);
					GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
					if (r != GpCom.ERROR_CODE.SUCCESS) {
						isPrinted = false;
						Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT)
								.show();
					}else{
						isPrinted = true;
						Log.i("ok", "打印成功!by_Esc");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

	/**
	 * 根据网络图片url获取bitmap并保存到本地
	 * @param path：地址
	 * @param imgPath：保存路径
	 * @param uiThreadHandler
	 */
	public static void getBitMapFromUrl(final String path, final String imgPath, final Handler uiThreadHandler) {
		// Downloads on a new thread, decodes the stream, re-encodes it as JPEG at quality 60 into
		// imgPath, then posts a message with obj imgPath and arg1 1. The message is posted
		// whenever decoding succeeds, even if writing the file threw, so the receiver can get a
		// path without a usable file. A failed decode posts nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				/*
				 * Create a new Thread that will download all the data
				 * necessary to display the image, contact the web server, put
				 * the data in to the InputStream.
				 */
				URL destinationUrl = null;
				try {
					destinationUrl = new URL(path);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				}
				InputStream inputstream = null;
				HttpURLConnection httpconnection = null;
				try {
					httpconnection = (HttpURLConnection) destinationUrl.openConnection();

					httpconnection.setDoInput(true);

					httpconnection.connect();
					inputstream = httpconnection.getInputStream();

					// If the URL is malformed or the connection fails, no message is sent.
					Bitmap bmp = BitmapFactory.decodeStream(inputstream);

					//建立图片缓存文件
					if (bmp != null) {
						try {
							Log.i("ok", "filePath:" + imgPath);
							File file = new File(imgPath);
							FileOutputStream fileOutputStream = new FileOutputStream(file);
							try {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// The whole JPEG is built in memory and written in one call, and
								// the file stream is closed in finally even if the write fails.
								bmp.compress(Bitmap.CompressFormat.JPEG, 60, stream);
								fileOutputStream.write(stream.toByteArray());
							} finally {
								fileOutputStream.close();
							}

						} catch (Exception e) {
							Log.e("save little bmp", "" + e);
						}

						Message message = uiThreadHandler.obtainMessage();
						message.obj = imgPath;
						message.arg1 = 1;
						uiThreadHandler.sendMessage(message);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream and the connection are released on every path after the
					// connection attempt.
					if (inputstream != null) {
						try {
							inputstream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpconnection != null) {
						httpconnection.disconnect();
					}
				}

			}
		}).start();

	}
	
	/**
	 * 打印二维码，tsc方式
	 */
	public void sendLabelQrCode(String orderID) {
		if(mGpService == null) {
			return;
		}

		Log.i("ok", "TSC_开始执行打印二维码");
		// Prints one TSC label holding a QR code of the given id at the origin, error level L,
		// cell width 10, then sounds the buzzer; isPrinted is not touched.
		TscCommand tsc = new TscCommand();
		tsc.addSize(400, 30); // 设置标签尺寸，按照实际尺寸设置
		tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
		tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);// 设置打印方向
		tsc.addReference(0, 0);// 设置原点坐标
		tsc.addCls();// 清除打印缓冲区

		tsc.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, orderID); 
		tsc.addPrint(1, 1); // 打印标签
		tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
		Vector<Byte> datas = tsc.getCommand(); // 发送数据
		byte[] bytes = ByteTo_byte(datas);
		String str = Base64.encodeToString(bytes, Base64.DEFAULT);

		try {
			int rel = mGpService.sendTscCommand(mPrinterId, str);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
						Toast.LENGTH_SHORT).show();
			}else{
				Log.i("ok", "TSC_打印二维码成功");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * 打印图片二维码
	 */
	public void sendLabelImg() {
		// Prints the image at imgPath as one 480 by 480 TSC label with gap 2, printed backward.
		// compressPic redraws the image to 480 by 480, so its width fills the label.
		TscCommand tsc = new TscCommand();
        tsc.addSize(480, 480); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addCls();// 清除打印缓冲区
        Bitmap bm = null;
        // If the file is missing or undecodable, bm stays null: decodeFile yields null,
        // compressPic then throws, and the catch leaves bm null. The method then returns without
        // sending.
        try {
        	File file = new File(imgPath);
    		if(file.exists()){
    			bm = BitmapFactory.decodeFile(imgPath);
    			bm = compressPic(bm);
    		}
		} catch (Exception e) {
		}
    	
    	if(bm != null){
    		tsc.addBitmap(0, 0, TscCommand.BITMAP_MODE.OVERWRITE, bm.getWidth(), bm);
    	}else{
    		return;
    	}

        
        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
		// Requires a non-null mGpService, which print checks before calling this method.
		try {
			String str = Base64.encodeToString(ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
			int rel = mGpService.sendTscCommand(mPrinterId, str);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
						Toast.LENGTH_SHORT).show();
			}else{
				Log.i("ok", "打印二维码成功");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * 打印二维码，esc方式
	 */
	public void sendLabelQrCodeByEsc() {
		Log.i("ok", "ESC_开始执行打印二维码指令");
		// Starts from util's ESC content, adds QR commands for orderID at module size 9 and three
		// blank lines, and sends the result. It reads util, so it needs single-order mode.
		EscCommand esc = util.getPrintCommandByEsc(this);
		esc.addSelectSizeOfModuleForQRCode((byte) 9);// 设置qrcode模块大小
		esc.addPrintQRCode();// 打印QRCode
		esc.addStoreQRCodeData(orderID);// 设置qrcode内容
		
		if (esc == null) {
			return;
		}

		for (int i = 0; i < 3; i++) {
			esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
			esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
					EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
					EscCommand.ENABLE.OFF);// 设置为普通字体
			esc.addText("");// 打印文字
			esc.addPrintAndLineFeed();
		}

		Vector<Byte> datas = esc.getCommand(); // 发送数据
		byte[] bytes = ByteTo_byte(datas);
		String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
		int rel;
		try {
			rel = mGpService.sendEscCommand(mPrinterId, sss);
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
						Toast.LENGTH_SHORT).show();
			}else{
				Log.i("ok", "ESC_打印二维码成功");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打印图片二维码
	 */
    public void sendLabelImgByEsc() {
		// Loads and squares the image the same way as sendLabelImg, then sends draw2PxPoint's raw
		// raster bytes directly rather than an EscCommand. A missing image sends nothing and shows
		// no message.
		Bitmap bm = null;
        try {
        	File file = new File(imgPath);
    		if(file.exists()){
    			bm = BitmapFactory.decodeFile(imgPath);
    			bm = compressPic(bm);
    		}
		} catch (Exception e) {
		}
    	
    	if(bm != null){
    		String str2 = Base64.encodeToString(draw2PxPoint(bm), Base64.DEFAULT);
    		
    		int rel;
    		try {
    			rel = mGpService.sendEscCommand(mPrinterId, str2);
    			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
    			if (r != GpCom.ERROR_CODE.SUCCESS) {
    				Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
    						Toast.LENGTH_SHORT).show();
    			}else{
    				Log.i("ok", "打印二维码成功");
    			}
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
	}

    /**
	 * 重绘图片
	 * @param bgimage
	 * @return
	 */
	public static Bitmap compressPic(Bitmap bgimage) {
		// Stretches the whole source onto a white 480 by 480 canvas without keeping the aspect
		// ratio; for example, a 240 by 120 image is scaled 2x across and 4x down. The white fill
		// shows only where the source is transparent.
		int dstWidth = 480;
		int dstHeight = 480;
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Bitmap newbmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);
		cv.drawColor(Color.WHITE);
		Rect rect = new Rect(0, 0, width, height);
		Rect rect2 = new Rect(0, 0, dstWidth, dstHeight);
		cv.drawBitmap(bgimage, rect, rect2, null);
		return newbmp;
	}

    /**
	 * 根据二值化后的图片信息进行编码
	 * 
	 * @param bit
	 * @return
	 */
	public static byte[] draw2PxPoint(Bitmap bit) {
		// 用来存储转换后的 bitmap 数据。为什么要再加1000，这是为了应对当图片高度无法
		// 整除24时的情况。比如bitmap 分辨率为 240 * 250，占用 7500 byte，
		// 但是实际上要存储的数据量应该是 240 * 256 / 8 = 7680byte
		byte[] tmp = new byte[(bit.getWidth() * bit.getHeight()) / 8 + 1000];
		// Encodes the bitmap in bands 24 dots high. Each band is a 5-byte image header with the
		// width split into nL and nH, then three bytes per column, then a line feed. For 480 by
		// 480 this gives nL 224, nH 1 and 20 bands of 1446 bytes plus the 3-byte prefix: 28923
		// bytes inside the 29800-byte buffer. The whole buffer is returned, trailing zero bytes
		// included.
		int k = 0;
		// 设置行距为0的指令
		tmp[k++] = 0x1B;
		tmp[k++] = 0x33;
		tmp[k++] = 0x00;
		// 逐行打印
		for (int j = 0; j < bit.getHeight() / 24f; j++) {
			// 打印图片的指令
			tmp[k++] = 0x1B;
			tmp[k++] = 0x2A;
			tmp[k++] = 33;
			tmp[k++] = (byte) (bit.getWidth() % 256); // nL
			tmp[k++] = (byte) (bit.getWidth() / 256); // nH
			// 对于每一行，逐列打印
			for (int i = 0; i < bit.getWidth(); i++) {
				// 每列24个像素点，分為3個位元組存儲
				for (int m = 0; m < 3; m++) {
					// 每个字节表示8个像素点，0表示不打印，1表示打印
					for (int n = 0; n < 8; n++) {
						byte b = px2Byte(i, j * 24 + m * 8 + n, bit);
						// Doubling shifts the byte left before the new dot is added, so after
						// eight steps the topmost of the eight pixels sits in the high bit. For
						// example, dots 1,0,0,0,0,0,0,1 give 0x81.
						tmp[k] += tmp[k] + b;
					}
					k++;
				}
			}
			tmp[k++] = 10;// 换行
		}
		return tmp;
	}

	
	/**
	 * 灰度图片黑白化，黑色是1，白色是0
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param bit
	 *            位图
	 * @return
	 */
	 public static byte px2Byte(int x, int y, Bitmap bit) {
		  // Coordinates outside the bitmap return 0, which draw2PxPoint relies on to pad the last
		  // band. Inside, the RGB value is converted to gray, and anything below 128 becomes a
		  // black dot: pure red gives 76 and prints, pure green gives 149 and does not. Alpha is
		  // ignored, so a transparent black pixel still prints.
		  if (x < bit.getWidth() && y < bit.getHeight()) {
		   byte b;
		   int pixel = bit.getPixel(x, y);
		   int red = (pixel & 0x00ff0000) >> 16; // 取高两位
		   int green = (pixel & 0x0000ff00) >> 8; // 取中两位
		   int blue = pixel & 0x000000ff; // 取低两位
		   int gray = RGB2Gray(red, green, blue);
		   if (gray < 128) {
		    b = 1;
		   } else {
		    b = 0;
		   }
		   return b;
		  }
		  return 0;
		 }

	/**
	 * 图片灰度的转化
	 */
	private static int RGB2Gray(int r, int g, int b) {
		// Weighted sum whose weights add to 1, truncated by the int cast, so results stay within 0
		// to 255 for inputs in that range.
		int gray = (int) (0.29900 * r + 0.58700 * g + 0.11400 * b); // 灰度转化公式
		return gray;
	}

	@Override
	public void onBackPressed() {
		// A successful print or a confirmed count upload makes back return RESULT_OK with an empty
		// intent; otherwise the default back behaviour applies.
		if (isPrinted) {
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 上传打印次数，后台调用服务，不显示dialog
	 */
	private void uploadPrintNum(String orderId) {
		// Posts one Upload_SFA_Order_Header_PrintNum call whose params hold one map per order with
		// printnum 1. It uses just orderId when that is non-empty, otherwise every order in
		// printUtils, and returns without a request when neither applies. The body is the Gson
		// JSON of the request model, sent by DMSAsynTask to the page-upload URL without a dialog.
		BaseUploadReqModel model = new BaseUploadReqModel();
		List<HashMap<String, Object>> paramList = new ArrayList<HashMap<String, Object>>();
		if(orderId != null && orderId.length()>0){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("OrderID", orderId);
			map.put("printnum", 1);
			paramList.add(map);
		}else{
			if(printUtils == null || printUtils.size()<=0){
				return;
			}
			for(int i=0;i<printUtils.size();i++){
				BasePrintUtil basePrintUtil = printUtils.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("OrderID", basePrintUtil.OrderID);
				map.put("printnum", 1);
				paramList.add(map);
			}
		}
		BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
		baseUploadDataModel.setMethodName("Upload_SFA_Order_Header_PrintNum");
		baseUploadDataModel.setParams(paramList);
		model.getUploadData().add(baseUploadDataModel);
		Gson gson = new GsonBuilder().create();
		String jsonString = gson.toJson(model);
		Log.i("ok", "body:" + jsonString);
		String url = DMSGlobalService.getAPIPageUpload(this);
		//是否显示dialog
		DMSAsynTask task = DMSAsynTask.create(this);
		task.setShow(false);
		task.addLoginComm().setParameter(url).setParameterBody(jsonString).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {
			}

			@Override
			public void processing(DataResult result) {
				// A successful call with result2 also sets isPrinted, so a confirmed upload alone
				// makes back return RESULT_OK. Any other outcome only shows the info message.
				if (result.isResult()) {
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else {
						isPrinted = true;
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute(new String[]{""});

	}

}
