package com.miterex.gprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sample.R;

import java.util.Set;

/**
 * 选择蓝牙打印机：列出已配对的设备，可搜索附近设备；选中后以 RESULT_OK 返回端口参数
 * （port.type=4 蓝牙，bluetooth.addr=设备地址，其余地址为空），由打印界面保存到对应的打印机端口。
 */
public class BluetoothPrintActivity extends Activity {
    /** 端口类型：蓝牙（见打印界面 CheckPortParamters） */
    private static final int PORT_TYPE_BLUETOOTH = 4;

    private BluetoothAdapter mBluetoothAdapter;
    private ArrayAdapter<String> mPairedAdapter;
    private ArrayAdapter<String> mNewAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 已配对的设备在上面的列表中
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    String item = deviceItem(device);
                    if (mNewAdapter.getPosition(item) < 0) {
                        mNewAdapter.add(item);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                setProgressBarIndeterminateVisibility(false);
                findViewById(R.id.btBluetoothScan).setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth_list);
        setResult(Activity.RESULT_CANCELED);

        mPairedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mNewAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView lvPaired = (ListView) findViewById(R.id.lvPairedDevices);
        ListView lvNew = (ListView) findViewById(R.id.lvNewDevices);
        lvPaired.setAdapter(mPairedAdapter);
        lvNew.setAdapter(mNewAdapter);
        lvPaired.setOnItemClickListener(mDeviceClickListener);
        lvNew.setOnItemClickListener(mDeviceClickListener);

        findViewById(R.id.btBluetoothScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                discovery();
            }
        });

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    mPairedAdapter.add(deviceItem(device));
                }
            }
        }
    }

    /** 列表项：名称换行地址，地址为最后17个字符 */
    private static String deviceItem(BluetoothDevice device) {
        return device.getName() + "\n" + device.getAddress();
    }

    private void discovery() {
        if (mBluetoothAdapter == null) {
            return;
        }
        setProgressBarIndeterminateVisibility(true);
        mNewAdapter.clear();
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }

    private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
            String item = (String) parent.getItemAtPosition(position);
            String address = item.substring(item.length() - 17);
            Intent intent = new Intent();
            intent.putExtra("port.type", PORT_TYPE_BLUETOOTH);
            intent.putExtra("bluetooth.addr", address);
            intent.putExtra("port.addr", "");
            intent.putExtra("usb.devicename", "");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }
}
