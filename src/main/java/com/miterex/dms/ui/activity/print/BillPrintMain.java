/*
 * Shows Bluetooth devices in three lists and lets the user pair with, connect to or disconnect
 * from a printer, then send it TSC label commands through a bound GpPrintService. onCreate
 * registers the broadcast receiver before initData starts discovery, so found devices reach the
 * third list, while bonded devices fill the second list at start. The adapters share the three
 * lists and deviceMaps with the activity: a click in the third list starts pairing, and a click in
 * the second opens an RFCOMM socket on a worker thread. After a successful socket connect, connect
 * binds the print service and rebuilds all three lists on the UI thread. The service proxy in
 * mGpService is set only once binding completes, and sendLabel relies on it.
 */
package com.miterex.dms.ui.activity.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.command.TscCommand;
import com.gprinter.service.GpPrintService;
import com.miterex.dms.R;
import com.miterex.framework.util.StrUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

public class BillPrintMain extends Activity
{
    private TextView tvPreView;
    private TextView tvPrint;
    private LinearLayout llDevice1;
    private ListView lvDevice1;
    private LinearLayout llDevice2;
    private ListView lvDevice2;
    private LinearLayout llDevice3;
    private ListView lvDevice3;
    /**
     * Holds only the device of the last successful connect; connect resets it to that one device
     * and disconnect leaves it empty.
     */
    private List<BluetoothDevice> deviceList1;
    /**
     * Bonded devices: filled from the adapter's bonded set at start, gains a device as soon as a
     * pairing call is made, and is rebuilt from deviceMaps on connect and disconnect.
     */
    private List<BluetoothDevice> deviceList2;
    /**
     * Unbonded devices seen during discovery that report a name; a device is taken out once
     * pairing is started on it.
     */
    private List<BluetoothDevice> deviceList3;
    /**
     * Every device the screen knows, keyed by hardware address, so a repeat for the same address
     * replaces the old entry; it is the source used to rebuild lists two and three.
     */
    private HashMap<String, BluetoothDevice> deviceMaps;
    private BluetoothAdapter mBluetoothAdapter;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;
    private MyAdapter3 adapter3;
    private boolean isConnect;
    private PrinterServiceConnection conn = null;
    /**
     * Socket opened by connect and closed by disconnect; only the latest one is kept.
     */
    private BluetoothSocket bluetoothSocket;
    /**
     * AIDL proxy to the print service, set in onServiceConnected and cleared in
     * onServiceDisconnected; null until the first bind after a connect completes.
     */
    private GpService mGpService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_print_main);

        TextView tvTop = (TextView) findViewById(R.id.txtTop);
        tvTop.setText("打印");
        ImageView imgBack = (ImageView) this.findViewById(R.id.left);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // 初始化列表
        this.deviceList1 = new ArrayList<BluetoothDevice>();
        this.deviceList2 = new ArrayList<BluetoothDevice>();
        this.deviceList3 = new ArrayList<BluetoothDevice>();
        this.deviceMaps = new HashMap<String, BluetoothDevice>();
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND); // 收到搜索结果通知
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 搜索完成通知
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); // 连接断开通知
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED); // 已连接
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED); // 请求断开连接

        // Registered before initData starts discovery so that no ACTION_FOUND broadcast from that
        // scan is missed.
        registerReceiver(mReceiver, filter); // 注册广播

        // Order matters: initView must run first because initData hands adapters to the list views
        // it finds and listener attaches clicks to its text views.
        initView();
        initData();
        listener();
    }

    // 初始化布局
    private void initView()
    {
        this.llDevice1 = (LinearLayout) findViewById(R.id.llDevice1);
        this.lvDevice1 = (ListView) findViewById(R.id.lvDevice1);
        this.llDevice2 = (LinearLayout) findViewById(R.id.llDevice2);
        this.lvDevice2 = (ListView) findViewById(R.id.lvDevice2);
        this.llDevice3 = (LinearLayout) findViewById(R.id.llDevice3);
        this.lvDevice3 = (ListView) findViewById(R.id.lvDevice3);
        this.tvPreView = (TextView) findViewById(R.id.tvPreView);
        this.tvPrint = (TextView) findViewById(R.id.tvPrint);
    }

    // 初始化数据
    private void initData()
    {
        // Bonded devices go straight into the second list and the map; the first list stays empty
        // here, so the first section is hidden below.
        for (BluetoothDevice device : this.mBluetoothAdapter.getBondedDevices())
        {
            this.deviceList2.add(device);
            deviceMaps.put(device.getAddress(), device);
        }

        // 搜索蓝牙
        if (this.mBluetoothAdapter.isDiscovering())
        {
            this.mBluetoothAdapter.cancelDiscovery();
        }
        // A scan already running is cancelled first so startDiscovery begins a fresh one; its
        // results arrive through mReceiver.
        this.mBluetoothAdapter.startDiscovery();

        adapter1 = new MyAdapter1();
        lvDevice1.setAdapter(adapter1);
        adapter2 = new MyAdapter2();
        lvDevice2.setAdapter(adapter2);
        adapter3 = new MyAdapter3();
        lvDevice3.setAdapter(adapter3);

        // Section visibility follows list size, and a section with no rows is set to GONE; only
        // the first two sections are toggled, the third keeps its layout visibility.
        if ((deviceList1 != null) && (deviceList1.size() > 0))
        {
            llDevice1.setVisibility(View.VISIBLE);
        }
        else
        {
            llDevice1.setVisibility(View.GONE);
        }
        if ((deviceList2 != null) && (deviceList2.size() > 0))
        {
            llDevice2.setVisibility(View.VISIBLE);
        }
        else
        {
            llDevice2.setVisibility(View.GONE);
        }
    }

    // 绑定监听器
    private void listener()
    {
        this.tvPreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            }
        });

        this.tvPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                print();
            }
        });
    }

    private void print()
    {
    }

    public void sendLabel2()
    {
    }

    public void sendLabel()
    {
        // Builds a one-label TSC job: page setup, clear the buffer, one line of text from the
        // com_name string resource, print, then a beep.
        TscCommand tsc = new TscCommand();
        tsc.addSize(400, 10); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addCls();// 清除打印缓冲区
        tsc.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
            TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, getString(R.string.com_name));
        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响

        // The command comes back as boxed bytes; it is unboxed to byte[] and Base64-encoded
        // because the service method takes the job as a string, and Base64.DEFAULT inserts line
        // breaks into that string.
        Vector<Byte> datas = tsc.getCommand();
        byte[] bytes = ArrayUtils.toPrimitive(datas.toArray(new Byte[datas.size()]));
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rel;
        try
        {
            // Requires mGpService, which is only set after connect has bound GpPrintService and
            // onServiceConnected has run.
            rel = mGpService.sendTscCommand(0, sss);
            // The int result is read as an ordinal into ERROR_CODE.values(); any code but SUCCESS
            // is shown in a short toast with the library's text, and success is only logged.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS)
            {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Log.i("ok", "TSC_打印空白分隔行成功");
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    // 未配对的设备进行配对，已配对的设备进行连接
    private void connectOrDisconnect(BluetoothDevice device)
    {
        // Branches on bond state at click time; BOND_BONDING matches neither case, so a click
        // while pairing is in progress does nothing.
        switch (device.getBondState())
        {
        // 配对
        case BluetoothDevice.BOND_NONE:
            try
            {
                // createBond is looked up and invoked by reflection; it only starts pairing, yet
                // the device is moved from the third list to the second right away, without
                // waiting for the bond to finish.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(device);

                this.deviceList2.add(device);
                this.deviceList3.remove(device);
                this.adapter2.notifyDataSetChanged();
                this.adapter3.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                // Any reflection or invocation failure lands here, and the lists stay unchanged
                // because the moves come after the invoke.
                Toast.makeText(this, "配对失败！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            break;
        // 连接
        case BluetoothDevice.BOND_BONDED:
            // The socket connect blocks until it succeeds or fails, so it runs on a new thread; an
            // IOException there is only printed and the lists stay as they were.
            new Thread(() -> {
            try
            {
                this.connect(device);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            }).start();
            break;
        }
    }

    // 连接打印机并刷新设备列表
    private void connect(BluetoothDevice device) throws IOException
    {
        // Opens an RFCOMM socket to the fixed service UUID and blocks in connect; a failure throws
        // before anything below runs.
        this.bluetoothSocket = device.createRfcommSocketToServiceRecord(UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB"));
        this.bluetoothSocket.connect();

        // Binding and list changes touch adapters bound to views, so they are posted back to the
        // main thread.
        runOnUiThread(() -> {
        conn = new PrinterServiceConnection();
        Log.i("ok", "connection");
        Intent intent = new Intent(this, GpPrintService.class);
        // Each successful connect creates a new PrinterServiceConnection and binds again;
        // BIND_AUTO_CREATE starts the service if needed, and mGpService is filled in later by the
        // callback.
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService

        if (this.deviceList1 != null)
        {
            this.deviceList1.clear();
        }
        if (this.deviceList2 != null)
        {
            this.deviceList2.clear();
        }
        if (this.deviceList3 != null)
        {
            this.deviceList3.clear();
        }
        // Rebuild: the connected device alone goes in the first list, and every other mapped
        // device is sorted by bond state, skipping its address. Example: map {A bonded, B bonded,
        // C none}, connecting A gives [A], [B], [C]. Mapped devices still bonding fall into
        // neither list.
        this.deviceList1.add(device);
        for (BluetoothDevice dev : this.deviceMaps.values())
        {
            if (!dev.getAddress().equals(device.getAddress()))
            {
                switch (dev.getBondState())
                {
                case BluetoothDevice.BOND_BONDED:
                    this.deviceList2.add(dev);
                    break;
                case BluetoothDevice.BOND_NONE:
                    this.deviceList3.add(dev);
                    break;
                }
            }
        }
        if ((this.deviceList1 != null) && (this.deviceList1.size() > 0))
        {
            this.llDevice1.setVisibility(View.VISIBLE);
        }
        else
        {
            this.llDevice1.setVisibility(View.GONE);
        }
        if ((this.deviceList2 != null) && (this.deviceList2.size() > 0))
        {
            this.llDevice2.setVisibility(View.VISIBLE);
        }
        else
        {
            this.llDevice2.setVisibility(View.GONE);
        }
        // All three adapters are notified because every list was cleared and refilled.
        this.adapter1.notifyDataSetChanged();
        this.adapter2.notifyDataSetChanged();
        this.adapter3.notifyDataSetChanged();
        });
    }

    // 与打印机取消连接后，清空缓存数据
    private void disconnect(BluetoothDevice device)
    {
        try
        {
            // Closing the socket comes first; if it throws, the catch leaves the lists untouched.
            this.bluetoothSocket.close();
            if (this.deviceList1 != null)
            {
                this.deviceList1.clear();
            }
            if (this.deviceList2 != null)
            {
                this.deviceList2.clear();
            }
            if (this.deviceList3 != null)
            {
                this.deviceList3.clear();
            }
            // After the clears the first list ends empty, so the first section is hidden below;
            // all mapped devices, including the one just dropped, are sorted into the other two
            // lists by bond state.
            this.deviceList1.remove(device);
            for (BluetoothDevice dev : this.deviceMaps.values())
            {
                switch (dev.getBondState())
                {
                case BluetoothDevice.BOND_BONDED:
                    this.deviceList2.add(dev);
                    break;
                case BluetoothDevice.BOND_NONE:
                    this.deviceList3.add(dev);
                    break;
                }
            }
            if ((this.deviceList1 != null) && (this.deviceList1.size() > 0))
            {
                this.llDevice1.setVisibility(View.VISIBLE);
            }
            else
            {
                this.llDevice1.setVisibility(View.GONE);
            }
            if ((this.deviceList2 != null) && (this.deviceList2.size() > 0))
            {
                this.llDevice2.setVisibility(View.VISIBLE);
            }
            else
            {
                this.llDevice2.setVisibility(View.GONE);
            }
            this.adapter1.notifyDataSetChanged();
            this.adapter2.notifyDataSetChanged();
            this.adapter3.notifyDataSetChanged();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // 打开蓝牙时的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // If Bluetooth is off, the system enable prompt is shown with request code 1001;
        // onActivityResult only calls super, so the answer is not acted on here.
        if (!this.mBluetoothAdapter.isEnabled())
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1001);
        }

        // 注册广播
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Registers mReceiver again on each start, this time with a filter for ACTION_FOUND only.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering here pairs with the registration made in onCreate.
        unregisterReceiver(this.mReceiver); // 取消广播监听
    }

    // 蓝牙设备搜索结果事件广播处理，可以从意图Intent中得到该事件对应的蓝牙设备
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only unbonded devices that report a name are added; the map keys by address, while
            // the third list appends one entry per broadcast.
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("ok", device.getName() + "\n" + device.getAddress());
                if (device.getBondState() != BluetoothDevice.BOND_BONDED && device.getName() != null)
                {
                    BillPrintMain.this.deviceList3.add(device);
                    BillPrintMain.this.deviceMaps.put(device.getAddress(), device);
                    BillPrintMain.this.adapter3.notifyDataSetChanged();
                }
            }
            else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
            { // 搜索完成
                // This and the remaining actions are only logged and change no state.
                Log.i("ok", "discovery done");
            }
            else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED))
            {// 蓝牙连接
                Log.i("ok", "蓝牙设备已连接");
            }
            else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
            {// 蓝牙断开
                Log.i("ok", "蓝牙设备已断开");
            }
            else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED))
            {// 蓝牙请求断开
                Log.i("ok", "蓝牙设备请求断开");
            }
        }
    };

    // 列表适配器
    private class MyAdapter1 extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Reads the activity's list on each call, so the list must only change on the UI
            // thread followed by notifyDataSetChanged.
            return BillPrintMain.this.deviceList1.size();
        }

        @Override
        public Object getItem(int position)
        {
            return BillPrintMain.this.deviceList1.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2)
        {
            ViewHolder holder;
            // Row views are recycled: a new row is inflated once and its child views cached in a
            // ViewHolder tag, and later reuses read the tag instead of searching again.
            if (convertView == null)
            {
                convertView = View.inflate(BillPrintMain.this, R.layout.print_list_item, null);

                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvLastUse = (TextView) convertView.findViewById(R.id.tvLastUse);
                holder.tvPort = (TextView) convertView.findViewById(R.id.tvPort);
                holder.tvConnect = (TextView) convertView.findViewById(R.id.tvConnect);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // 填充数据
            final BluetoothDevice obj = BillPrintMain.this.deviceList1.get(arg0);
            // StrUtil.nullToStr guards the name, which a device may not report.
            holder.tvName.setText(StrUtil.nullToStr(obj.getName()));
            holder.tvPort.setText(StrUtil.nullToStr(obj.getAddress()));
            holder.tvLastUse.setVisibility(View.GONE);
            // Rows in this list act as disconnect buttons for the connected device.
            holder.tvConnect.setText("断开连接");
            holder.tvConnect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Discovery is stopped before acting so the scan does not run alongside the
                    // socket work.
                    if (BillPrintMain.this.mBluetoothAdapter.isDiscovering())
                    {
                        BillPrintMain.this.mBluetoothAdapter.cancelDiscovery();
                    }
                    BillPrintMain.this.disconnect(obj);
                }
            });

            return convertView;
        }
    }

    // 列表适配器
    private class MyAdapter2 extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return BillPrintMain.this.deviceList2.size();
        }

        @Override
        public Object getItem(int position)
        {
            return BillPrintMain.this.deviceList2.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(BillPrintMain.this, R.layout.print_list_item, null);

                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvLastUse = (TextView) convertView.findViewById(R.id.tvLastUse);
                holder.tvPort = (TextView) convertView.findViewById(R.id.tvPort);
                holder.tvConnect = (TextView) convertView.findViewById(R.id.tvConnect);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // 填充数据
            final BluetoothDevice obj = BillPrintMain.this.deviceList2.get(arg0);
            holder.tvName.setText(StrUtil.nullToStr(obj.getName()));
            holder.tvPort.setText(StrUtil.nullToStr(obj.getAddress()));
            holder.tvLastUse.setVisibility(View.GONE);
            // This list sets no button text, so the label comes from the item layout; a click goes
            // through connectOrDisconnect, which for a bonded device connects on a worker thread.
            holder.tvConnect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (BillPrintMain.this.mBluetoothAdapter.isDiscovering())
                    {
                        BillPrintMain.this.mBluetoothAdapter.cancelDiscovery();
                    }
                    BillPrintMain.this.connectOrDisconnect(obj);
                }
            });

            return convertView;
        }
    }

    // 列表适配器
    private class MyAdapter3 extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return BillPrintMain.this.deviceList3.size();
        }

        @Override
        public Object getItem(int position)
        {
            return BillPrintMain.this.deviceList3.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(BillPrintMain.this, R.layout.print_list_item, null);

                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvLastUse = (TextView) convertView.findViewById(R.id.tvLastUse);
                holder.tvPort = (TextView) convertView.findViewById(R.id.tvPort);
                holder.tvConnect = (TextView) convertView.findViewById(R.id.tvConnect);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // 填充数据
            final BluetoothDevice obj = BillPrintMain.this.deviceList3.get(arg0);
            holder.tvName.setText(StrUtil.nullToStr(obj.getName()));
            holder.tvPort.setText(StrUtil.nullToStr(obj.getAddress()));
            holder.tvLastUse.setVisibility(View.GONE);
            // Rows here start pairing, since connectOrDisconnect takes the BOND_NONE branch for
            // these devices.
            holder.tvConnect.setText("配对");
            holder.tvConnect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (BillPrintMain.this.mBluetoothAdapter.isDiscovering())
                    {
                        BillPrintMain.this.mBluetoothAdapter.cancelDiscovery();
                    }
                    BillPrintMain.this.connectOrDisconnect(obj);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the four child views of print_list_item so getView avoids repeated lookups.
     */
    private class ViewHolder
    {
        TextView tvName;
        TextView tvLastUse;
        TextView tvPort;
        TextView tvConnect;
    }

    /**
     * Receives the bind result for GpPrintService; the proxy it stores is what sendLabel sends
     * through.
     */
    class PrinterServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            System.out.println(">>>>>>onServiceDisconnected" + name);
            Log.i("ok", "onServiceDisconnected() called");
            // Cleared when the service connection drops, so later sends see null until a new bind
            // connects.
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            System.out.println(">>>>>>onServiceConnected" + name);
            BillPrintMain.this.mGpService = GpService.Stub.asInterface(service);
        }
    }
}
