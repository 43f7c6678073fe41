package com.miterex.dms.util.saomiao;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miterex.dms.R;

/**
 * 扫码：拉起扫码界面（CustomScanAct），在onActivityResult中用getCommScanCode取结果。
 * 设置中的扫码方式（SCAN_SOFTTYPE_ZXING / SCAN_SOFTTYPE_WX）都用ZXing扫码。
 */
public class ScanFactory {
    public static final String SCAN_SOFTTYPE_ZXING = "zxing";
    public static final String SCAN_SOFTTYPE_WX = "wx";

    private Activity activity;

    public ScanFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拉起扫码，config为null时识别全部码制
     */
    public void startCommScan(ScanFactoryConfig config) {
        int decodeType = config == null ? 0 : config.decodeType;
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(CustomScanAct.class);
        if (decodeType == 1) {
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        } else if (decodeType == 2) {
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        } else {
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        }
        integrator.setPrompt(activity.getString(R.string.zidongsaomiao));
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    /**
     * 扫码结果；不是扫码的返回或取消扫码时为""
     */
    public String getCommScanCode(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            return "";
        }
        return result.getContents();
    }
}
