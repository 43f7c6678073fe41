/*
 * Shows a live camera preview on a SurfaceView, takes a JPEG, rotates it 90 degrees, adds it to
 * the gallery and writes it to a fixed tmp file before the user confirms or retakes. The surface
 * callback opens the camera when the surface exists and releases it when the surface is destroyed.
 * The shutter button calls takePicture, which swaps the top bars and stops accelerometer
 * listening; the retake button reverses this. An accelerometer listener averages motion deltas and
 * shakes to hide or show the shutter button. The parameters field is assigned only in
 * surfaceCreated, so the flash button depends on the surface having been created first.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoMain extends BaseFragment {

    SurfaceHolder holder;
    private View root;
    private Camera camera;
    private Camera.Parameters parameters;
    SurfaceView surface;
    private TextView btn;
    private ImageView ivChangeCamera;// 切换前后摄像头
    private ImageView ivFlashLight;// 闪光灯切换
    ImageView ivCancel, ivSure;
    /**
     * FRONT and BACK are the values openCamera accepts and changeCamera compares against
     * currentCameraType.
     */
    private static final int FRONT = 1;// 前置摄像头标记
    private static final int BACK = 2;// 后置摄像头标记
    LinearLayout llTop;
    private LinearLayout llTop0;
    /**
     * Set only by onResume and the retake handler; onSensorChanged drops events that arrive less
     * than erTime_inter milliseconds after it.
     */
    long lastTime;
    /**
     * Previous accelerometer reading; these start at 0, so the first delta equals the raw reading.
     */
    private float lastX, lastY, lastZ;
    //传感器
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener listener;
    private Vibrator vibrator;
    //动作的加速度控制在一个范围内 否则不进行拍照
    Boolean value = false;
    /**
     * dataValue counts averaging windows whose mean exceeds etfznumber; erNuber sets the window
     * size; er_speed is the shake threshold; erTime_inter is both the event gate in milliseconds
     * and the divisor in the speed formula.
     */
    Integer dataValue = 0, erTime = 1, erNuber = 10, er_speed = 500, erTime_inter = 4;
    Float etfznumber = 0.035f;
    List<Float> datalist;
    // 闪光灯
    private final int FLASH_AUTO = 0, FLASH_OFF = 1, FLASH_ON = 2;
    /**
     * Stays -1 until openCamera runs, so changeCamera's branches, which only match FRONT or BACK,
     * do nothing before then.
     */
    private int currentCameraType = -1;// 当前打开的摄像头标记
    /**
     * Indexed by FLASH_AUTO, FLASH_OFF and FLASH_ON, so the drawable order must match those values
     * 0, 1, 2.
     */
    private int[] flashImg = {R.drawable.flash_light_auto, R.drawable.flash_light_off, R.drawable.flash_light_on};

    private int ScreenW, ScreenH;


    public TakePhotoMain() {
        super();
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is reused; on later calls it is detached from its old parent first,
        // since a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.take_photo_main, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null)
                vg.removeView(root);
        }
        // An empty click listener consumes taps so they do not fall through to views underneath
        // this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止事件穿透
            }
        });
        //判读相机是否可用
        if (!checkCamera()) {
            finish();
        }
        DisplayMetrics dm = new DisplayMetrics();
        manageActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenW = dm.widthPixels;// 宽
        ScreenH = dm.heightPixels; // 高
        Log.i("ok", "屏幕宽高：" + ScreenW + "*" + ScreenH);
        // A sample size of 1 makes jpegCallback decode the JPEG at full resolution.
        options.inSampleSize = 1;
        // initView must run first because initData reads the surface field that initView assigns.
        initView();
        initData();

        return root;
    }

    private void initView() {
        surface = (SurfaceView) root.findViewById(R.id.surfaceView);
        llTop = root.findViewById(R.id.llTop);
        llTop0 = root.findViewById(R.id.llTop0);
        ivChangeCamera = (ImageView) root.findViewById(R.id.ivChangeCamera);
        ivFlashLight = (ImageView) root.findViewById(R.id.ivFlashLight);
        ivCancel = root.findViewById(R.id.ivCancel);
        ivSure = root.findViewById(R.id.ivSure);
        /**按钮的监听事件*/
        btn = (TextView) root.findViewById(R.id.btn);
        // Reverses takePicture: bars swap back, the shutter reappears, the sensor listener is
        // registered again with a fresh lastTime, and the surface is toggled and given the
        // callback before autofocus runs on the current camera.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击重拍 解锁并显示按钮
                llTop.setVisibility(View.GONE);
                llTop0.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                lastTime = System.currentTimeMillis();
                sensorManager.registerListener(listener, sensor,
                        SensorManager.SENSOR_DELAY_UI);
                surface.setVisibility(View.GONE);
                surface.setVisibility(View.VISIBLE);
                holder = surface.getHolder();
                holder.addCallback(callback);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                camera.autoFocus(mycallfun);//自动聚焦

            }
        });
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK with no data; the photo lives in the tmp file written by
                // jpegCallback.
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takePicture();
            }
        });

        ivFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null flash mode is how Camera.Parameters reports that the camera has no flash.
                if (parameters.getFlashMode() == null) {
                    Toast.makeText(manageActivity, "无闪光灯", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cycles auto to off to on to auto, updating the icon and pushing each new mode to
                // the camera.
                if (parameters.getFlashMode() == Camera.Parameters.FLASH_MODE_AUTO) {//自动模式切换为关闭模式
                    ivFlashLight.setImageResource(flashImg[FLASH_OFF]);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } else if (parameters.getFlashMode() == Camera.Parameters.FLASH_MODE_OFF) {//关闭模式切换为开启模式
                    ivFlashLight.setImageResource(flashImg[FLASH_ON]);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                } else if (parameters.getFlashMode() == Camera.Parameters.FLASH_MODE_ON) {//开启模式切换为自动模式
                    ivFlashLight.setImageResource(flashImg[FLASH_AUTO]);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    camera.setParameters(parameters);
                }

            }
        });
        ivChangeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        datalist = new ArrayList<>();
        // If the sensor service is missing, the listener and the surface callback are never set
        // up. Without an accelerometer only the listener is skipped.
        sensorManager = (SensorManager) manageActivity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            holder = surface.getHolder();
            holder.addCallback(callback);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            return;
        }
        vibrator = (Vibrator) manageActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // For each event: gate by time, compute per-axis deltas, average them in windows to decide
        // shutter visibility, then check the delta magnitude for a shake.
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                try {
                    long nowTime = System.currentTimeMillis();
                    /** 两次采集加速度传感器数据间隔的时间 */
                    int sj = erTime_inter.intValue();
                    if (sj > nowTime - lastTime)
                        return;
                        /** 当前三轴加速度 */
                    float x = event.values[SensorManager.DATA_X];
                    float y = event.values[SensorManager.DATA_Y];
                    float z = event.values[SensorManager.DATA_Z];
                    if (Math.abs(z) > 11 || Math.abs(x) > 5 || Math.abs(y) > 8) {
                    }
                    float gx = x - lastX;
                    float gy = y - lastY;
                    float gz = z - lastZ;
                    // Three entries per event; their order does not matter since only the sum is
                    // used.
                    datalist.add(gx);
                    datalist.add(gz);
                    datalist.add(gy);
                    // With erNuber 10 the list is averaged when it holds 12 entries, after the
                    // fourth event. Example: 12 deltas summing to 0.6 give a mean of 0.05, above
                    // 0.035, so dataValue rises. Signed deltas can cancel, so the mean tracks net
                    // drift rather than shake size.
                    if (datalist.size() > erNuber) {
                        float sum = 0;
                        for (int i = 0; i < datalist.size(); i++) {
                            sum += datalist.get(i);
                        }
                        float tfz = sum / datalist.size();
                        Log.i("ok", "value=" + dataValue + "/Math:" + Math.abs(tfz));
                        // With erTime 1, dataValue hits 1 and hides the button, goes to 2 on the
                        // next busy window, then resets here, so the button is hidden again on
                        // every other busy window.
                        if (dataValue > erTime) {
                            dataValue = 0;
                        }
                        if (Math.abs(tfz) > etfznumber) {
                            dataValue++;
                            if (dataValue == erTime) {
                                btn.setVisibility(View.GONE);
                            }
                        } else {
                            btn.setVisibility(View.VISIBLE);
                        }
                        datalist.clear();
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    // The delta magnitude divided by 4 and scaled by 100. Example: a magnitude of
                    // 20 gives 500, not above er_speed; 24 gives 600, which vibrates.
                    double speed = Math.sqrt(gx * gx + gy * gy + gz * gz) / sj * 100;
                    if (speed > er_speed) {
                        vibrator.vibrate(300);
                        // Only a shake with x above 6 toggles the button through value.
                        if (x > 0) {
                            if (Math.abs(x) > 6) {
                                if (!value) {
                                    value = true;
                                    btn.setVisibility(View.VISIBLE);
                                } else {
                                    value = false;
                                    btn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in handling an event is logged and that event is skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        //获取holder
        holder = surface.getHolder();
        holder.addCallback(callback);
        //设置surfaceView不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Camera.open() with no argument opens the first back-facing camera, and
            // currentCameraType is left unchanged here.
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(TakePhotoMain.this.holder);
            } catch (IOException e) {
                // If the preview display cannot be attached, the camera is released and the
                // fragment closes.
                camera.release();
                camera = null;
                finish();
                return;
            }
            // surface初始化完毕后启动相机预览
            //同时设置相机的参数
            parameters = camera.getParameters();
            // No flash: the button is hidden; otherwise flash starts in auto mode, matching the
            // cycle in the flash button handler.
            if (null == parameters.getFlashMode()) {
                ivFlashLight.setImageResource(flashImg[FLASH_OFF]);
                Toast.makeText(manageActivity, "无闪光灯", Toast.LENGTH_SHORT).show();
                ivFlashLight.setVisibility(View.GONE);
            } else {
                ivFlashLight.setVisibility(View.VISIBLE);
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            //设置相机预览大小
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            int previewWidth = 0, previewHeight = 0, previewIndex = 0;
            // Keeps a size only when both width and height beat the current best. Example:
            // 1920x1080 then 2048x1536 picks the second, but 1440x1440 after 1920x1080 is skipped.
            // If nothing wins, index 0 is used.
            for (int j = 0; j < previewSizes.size(); j++) {
                if (previewWidth < previewSizes.get(j).width && previewHeight < previewSizes.get(j).height) {
                    previewWidth = previewSizes.get(j).width;
                    previewHeight = previewSizes.get(j).height;
                    previewIndex = j;
                }
            }
            Camera.Size previewSize = previewSizes.get(previewIndex);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            //设置保存图片大小
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            int width = 0, height = 0, i = 0;
            // Same rule as for the preview size, applied to the sizes the saved JPEG can have.
            for (int j = 0; j < pictureSizes.size(); j++) {
                Log.i("ok", "宽：" + pictureSizes.get(j).width + ",高：" + pictureSizes.get(j).height);
                if (width < pictureSizes.get(j).width && height < pictureSizes.get(j).height) {
                    width = pictureSizes.get(j).width;
                    height = pictureSizes.get(j).height;
                    i = j;
                }
            }
            Camera.Size size = pictureSizes.get(i);
            parameters.setPictureSize(size.width, size.height);
            Log.i("ok", "取值width：" + size.width + ",height：" + size.height);
            //手机方向转动90度
            camera.setDisplayOrientation(90);//将后摄像头的显示方向改成90°，即为竖屏；
            // A parameter set the camera rejects is logged, and the preview still starts with the
            // camera's current settings.
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.startPreview();
            // Autofocus is requested after startPreview because the camera only focuses while the
            // preview is running.
            focus();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The null check covers the path where surfaceCreated already released the camera
            // after a failure.
            if (camera == null) {
                return;
            }
            camera.stopPreview();
            // Releasing here frees the camera for other clients whenever the surface goes away.
            camera.release();
            camera = null;
        }

    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.i("ok", "快门关闭");
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i("ok", "获取拍照后的原始数据");
        }
    };

    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Runs after takePicture; it decodes, rotates, saves to the gallery and overwrites the tmp
     * file.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // mkdir creates only the last directory level, so its parent must already exist.
            File file = new File(TrSetData.getCameraUserPathName());
            if (!file.exists()) {
                file.mkdir();
            }
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Log.d("解码", "1*******");
            Matrix m = new Matrix();
            m.postRotate(90);

            Log.d("保存照片", "0");

            // The 90-degree matrix turns the sensor's landscape frame upright to match the
            // portrait preview; filtering smooths the resampling.
            Bitmap b0 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

            // The rotated image is first added to the gallery, then read back (or used directly if
            // the insert fails) and written to the tmp file at JPEG quality 100. Each shot
            // overwrites the same tmp file.
            String inserted = MediaStore.Images.Media.insertImage(manageActivity.getContentResolver(), b0, null, null);
            Uri out_uri = inserted == null ? null : Uri.parse(inserted);

            Log.d("保存照片", "1");

            Log.i("ok", "out_uri:" + out_uri);
            Bitmap all = null;

            try {
                all = out_uri == null ? b0 : MediaStore.Images.Media.getBitmap(manageActivity.getContentResolver(), out_uri);
                // The path is built by plain concatenation, so the file lands inside that
                // directory only if getCameraUserPathName ends with a separator.
                String outPutFileOrdinarypath = TrSetData.getCameraUserPathName() + "tmp" + WSApplication.context.getString(R.string.img_suffix);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPutFileOrdinarypath));
                Log.d("bos", bos.toString());

                all.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // The bitmap is recycled after compressing, since nothing else in this fragment
                // uses it.
                all.recycle();
                bos.close();
            } catch (Exception e) {
                // Failures are only logged, and the confirm button still returns RESULT_OK.
                Log.d("异常", e.toString());
            }

        }
    };

    Camera.AutoFocusCallback mycallfun = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Log.v("拍照", "聚焦成功");
            } else {
                // Focus failure only shows a toast; taking the picture is not blocked.
                Toast.makeText(manageActivity, "摄像头聚焦失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * takePicture is asynchronous and stops the preview once it fires; the UI swap and
     * unregistering the listener stop motion from toggling buttons while the result is shown.
     */
    private void takePicture() {
        camera.takePicture(shutterCallback, null, jpegCallback);
        llTop.setVisibility(View.VISIBLE);
        llTop0.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);
        // 拍照后停止传感器监听
        sensorManager.unregisterListener(listener, sensor);
    }

    //拍照聚焦
    private void focus() {
        camera.autoFocus(mycallfun);
    }

    /**
     * FEATURE_CAMERA reports whether the device has a back-facing camera.
     */
    private boolean checkCamera() {
        return manageActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Scans every camera and keeps the last index per facing, records type even if no camera
     * matches, and returns null when none faces that way.
     */
    private Camera openCamera(int type) {
        int frontIndex = -1;
        int backIndex = -1;
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontIndex = cameraIndex;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backIndex = cameraIndex;
            }
        }
        currentCameraType = type;
        if (type == FRONT && frontIndex != -1) {
            return Camera.open(frontIndex);
        } else if (type == BACK && backIndex != -1) {
            return Camera.open(backIndex);
        }
        return null;
    }

    private void changeCamera() {
        // The old camera is released before another is opened, since the Camera API lets only one
        // client hold a camera.
        camera.stopPreview();//停掉原来摄像头的预览
        camera.release();//释放资源
        if (currentCameraType == FRONT) {//已经是前置摄像头了，则开启后置
            camera = openCamera(BACK);
        } else if (currentCameraType == BACK) {//已经是后置摄像头了，则开启前置
            camera = openCamera(FRONT);
        }
        try {
            camera.setPreviewDisplay(surface.getHolder());//通过surfaceview显示取景画面
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();//开始预览
    }

    @Override
    public void onResume() {
        super.onResume();
        // lastTime is reset so the time gate counts from this registration, and the confirm bar is
        // hidden.
        lastTime = System.currentTimeMillis();
        sensorManager.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_UI);
        llTop.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops accelerometer events while the fragment is not in the foreground.
        sensorManager.unregisterListener(listener, sensor);
    }

    /**
     * Turns the device's tilt in degrees into the JPEG rotation the camera applies to saved
     * pictures.
     */
    public class IOrientationEventListener extends OrientationEventListener {
        public IOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN == orientation) {
                return;
            }

            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0's facing and mount orientation decide the formula, whichever camera is
            // open.
            Camera.getCameraInfo(0, info);
            //分为四个象限，0==》表示0<=x<90,1==》表示90<=x<180,以此类推
            orientation = (orientation + 45) / 90 * 90;
            int rotation = 0;
            //若手机为后置摄像头
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Back camera: mount angle plus tilt, so a mount of 90 and a tilt of 360 give 450
                // % 360 = 90.
                rotation = (info.orientation + orientation) % 360;
            } else {
                //若手机为前置摄像头
                rotation = (info.orientation - orientation + 360) % 360;
            }
            Log.e("TAG", "orientation: " + orientation);

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // setRotation affects only the captured picture, not the preview.
                parameters.setRotation(rotation);
                // 进行旋转，使图片看起来是方向正确的
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Looks up the system status_bar_height dimension and returns 0 when the resource does not
     * exist.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id， 如果有一个非0的返回值，则系统具有该资源
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     *
     * 获取导航栏的高度
     * @param context
     * @return 返回导航栏高度
     */
    public static int getDaoHangHeight(Context context) {
        int resourceId = 0;
        // Only tests whether the config_showNavigationBar resource exists, not its value, before
        // reading navigation_bar_height.
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }
}
