/*
 * Lets the user pick a source (export) and a destination (import) warehouse for a stock transfer,
 * then opens the goods screen with both ids. initView finds the views, starts the download of the
 * warehouse list (initData) and wires the click handlers (listener). The two choices live in
 * mExWareHouse/mInWareHouse and in two parallel BaseValue lists whose isChecked flags carry the
 * selection to and from ValueChooseMainAct through request codes 922 and 923. Choices are restored
 * from and saved to the Module_Condition_Save table under moduleId 'sjdbWareHouse'. The swap
 * button exchanges the ids and lists at once, and the two labels only when the sliding-snapshot
 * animation ends.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 调拨：选择调出仓库与调入仓库
 */
public class SjdbMainAct extends HzBaseActivity {
    private RelativeLayout rlExport;
    private RelativeLayout rlInport;
    private TextView tvExport;
    private TextView tvInport;
    private ImageView ivExchange;
    private TextView tvNext;

    /**
     * Used to add, move and remove the floating bitmap copies of the two labels that slide during
     * a swap; the copies exist only while an animation runs.
     */
    private WindowManager mWindowManager;
    private ImageView copyViewLeft;
    private ImageView copyViewRight;
    /**
     * Window coordinates of tvExport and tvInport, taken in createCopyView and used as the
     * starting x of each animated copy.
     */
    private int[] mLeftLocation, mRightLocation;
    private Bitmap mLeftCacheBitmap;
    private Bitmap mRightCacheBitmap;
    private LinearLayout mLl;

    /**
     * Raw download result. outCkList and inCkList hold separate BaseValue objects for the same
     * warehouses, so each list's isChecked flag can mark a different choice; both stay null when
     * the download returns no warehouses.
     */
    private List<TMS_CarLoad_Warehouse> wareHouseList;
    private List<BaseValue> outCkList;
    private List<BaseValue> inCkList;
    /**
     * Selected warehouse ids; an empty string means nothing is chosen, and the swap and next
     * handlers refuse to run until both are non-empty.
     */
    private String mExWareHouse;
    private String mInWareHouse;

    @Override
    public void initView() {
        // The history button is passed through moduleBtnService.checkBtnInfo together with its
        // module enum before its click handler is attached.
        setBtnBack();
        TextView tv = (TextView) findViewById(R.id.txtTop);
        tv.setText(R.string.title_ckdb);
        tv = (TextView) findViewById(R.id.txtTop2);
        tv.setText("历史调拨");
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lishidiaobo, tv, null);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SjdbHistoryAct.class));
            }
        });
        mWindowManager = activity.getWindowManager();
        rlExport = (RelativeLayout) findViewById(R.id.rlExport);
        rlInport = (RelativeLayout) findViewById(R.id.rlInport);
        tvExport = (TextView) findViewById(R.id.tvExport);
        tvInport = (TextView) findViewById(R.id.tvInport);
        ivExchange = (ImageView) findViewById(R.id.ivExchange);
        tvNext = (TextView) findViewById(R.id.tvNext);
        // Views must be found before initData, because the download callback writes restored names
        // into tvExport and tvInport.
        initData();
        listener();
    }

    /**
     * Downloads the permitted warehouse table and builds both choice lists from it. Failure is
     * checked at three levels (transport result, isResult2, server result flag), and each level
     * shows its own message as a toast.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel[] tableModels = new TableModel[]{new TableModel("Down_TMS_CarLoad_Warehouse_QX")};
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult,
                            new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                    BaseResModel baseResModel = (BaseResModel) dataResult
                            .getDatas();
                    if (dataResult.isResult2()) {
                        if (baseResModel.isResult()) {
                            BaseModel baseModel = (BaseModel) baseResModel
                                    .getData();
                            // Saved selections are read only when at least one warehouse came
                            // back; with an empty list the loop below does nothing and both choice
                            // lists stay null.
                            wareHouseList = baseModel.getDown_TMS_CarLoad_Warehouse_QX();
                            if (wareHouseList != null && wareHouseList.size() > 0) {
                                outCkList = new ArrayList<>();
                                inCkList = new ArrayList<>();
                                DBUtil db = TrSetData.getDbUser();
                                String sql = "select set_value from Module_Condition_Save where moduleId='sjdbWareHouse' and set_key='exWareHouse'";
                                Cursor cursor = db.getRawSql(sql, null);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mExWareHouse = cursor.getString(cursor.getColumnIndex("set_value"));
                                    }
                                    cursor.close();
                                }
                                sql = "select set_value from Module_Condition_Save where moduleId='sjdbWareHouse' and set_key='inWareHouse'";
                                cursor = db.getRawSql(sql, null);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mInWareHouse = cursor.getString(cursor.getColumnIndex("set_value"));
                                    }
                                    cursor.close();
                                }
                            }
                            for (int i = 0; wareHouseList != null && i < wareHouseList.size(); i++) {
                                TMS_CarLoad_Warehouse wh = wareHouseList.get(i);
                                BaseValue exValue = new BaseValue();
                                exValue.id = wh.WarehouseID;
                                exValue.name = wh.WarehouseName;
                                BaseValue inValue = new BaseValue();
                                inValue.id = wh.WarehouseID;
                                inValue.name = wh.WarehouseName;
                                // A saved id preselects the matching entry and shows its name. For
                                // example, a saved exWareHouse of "W2" with rows W1, W2 marks only
                                // the second export entry; an id no longer in the list leaves the
                                // label untouched, but mExWareHouse keeps the stale id.
                                if (!TextUtils.isEmpty(mExWareHouse) && mExWareHouse.equals(exValue.id)) {
                                    exValue.isChecked = true;
                                    tvExport.setText(exValue.name);
                                }
                                if (!TextUtils.isEmpty(mInWareHouse) && mInWareHouse.equals(inValue.id)) {
                                    inValue.isChecked = true;
                                    tvInport.setText(inValue.name);
                                }
                                outCkList.add(exValue);
                                inCkList.add(inValue);
                            }
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }

                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }

            }


        }).execute("");
    }

    /**
     * Attaches the four click handlers; they depend on the lists and ids filled by initData and
     * onActivityResult.
     */
    private void listener() {
        tvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outCkList != null && outCkList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择调出仓库");
                    // The whole list, with its current isChecked flags, is sent so the chooser can
                    // show the present selection; the edited list comes back in onActivityResult
                    // under request 922.
                    bundle.putSerializable("valueList", (Serializable) outCkList);
                    bundle.putBoolean("isSingle", true);
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 922);
                }else{
                    DialogUtil.showToast("暂无可供选择的仓库");
                }
            }
        });
        tvInport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inCkList != null && inCkList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择调入仓库");
                    bundle.putSerializable("valueList", (Serializable) inCkList);
                    bundle.putBoolean("isSingle", true);
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 923);
                }else{
                    DialogUtil.showToast("暂无可供选择的仓库");
                }
            }
        });
        // Swaps the two selections. Both must be chosen first, and the button stays disabled until
        // leftAnim's end callback, so a second tap cannot start overlapping animations.
        ivExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExWareHouse == null || mExWareHouse.length() == 0) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_select_ex));
                    return;
                }
                if (mInWareHouse == null || mInWareHouse.length() == 0) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_select_in));
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animate_rotate);
                ivExchange.startAnimation(animation);
                textAnim();
                ivExchange.setEnabled(false);
                // Ids and lists are swapped at once, but the visible texts are swapped only when
                // the left animation ends. After this, outCkList is the former import list, whose
                // checked entry matches the new export id.
                String temp = mExWareHouse;
                mExWareHouse = mInWareHouse;
                mInWareHouse = temp;
                List<BaseValue> tmpList = outCkList;
                outCkList = inCkList;
                inCkList = tmpList;
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExWareHouse == null || mExWareHouse.length() == 0) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_select_ex));
                    return;
                }
                if (mInWareHouse == null || mInWareHouse.length() == 0) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_select_in));
                    return;
                }
                // A transfer needs two different warehouses, so equal ids are rejected before
                // anything is saved.
                if (mExWareHouse.equals(mInWareHouse)) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_different_ck));
                    return;
                }
                DBUtil db = TrSetData.getDbUser();
                // Old rows are deleted before inserting, so the table holds at most one
                // exWareHouse and one inWareHouse row for this module; initData reads them back
                // the next time the screen opens.
                String sql = "delete from Module_Condition_Save where moduleId='sjdbWareHouse'";
                db.execSQL(sql);
                sql = DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId", "set_key", "set_value"});
                if (mExWareHouse != null && mExWareHouse.length() > 0) {
                    db.execSQL(sql, new String[]{"sjdbWareHouse", "exWareHouse", mExWareHouse});
                }
                if (mInWareHouse != null && mInWareHouse.length() > 0) {
                    db.execSQL(sql, new String[]{"sjdbWareHouse", "inWareHouse", mInWareHouse});
                }
                Intent intent = new Intent(activity, SjdbGoodsAct.class);
                intent.putExtra("exCk", mExWareHouse);
                intent.putExtra("inCk", mInWareHouse);
                startActivity(intent);
            }
        });
    }

    /**
     * Measures the slide distances, puts snapshot copies over the labels, hides the real labels
     * and starts both animations. The left copy moves right by rlInport.getRight() minus
     * tvExport.getRight(): with 1000 and 300 it travels 700 px. The right copy moves left by
     * rlInport.getLeft() plus tvInport.getLeft(): with 540 and 20 it travels 560 px.
     */
    private void textAnim() {
        int edgeRightEx = tvExport.getRight();
        int edgeLeftIn = tvInport.getLeft();
        int edgeRightIn = rlInport.getRight();
        int edgeLeftContainer = rlInport.getLeft();
        createCopyView();
        // Hidden only after createCopyView has taken the snapshots, so the bitmaps contain the
        // label text while the user sees only the moving copies.
        tvExport.setVisibility(View.INVISIBLE);
        tvInport.setVisibility(View.INVISIBLE);
        leftAnim(edgeRightIn - edgeRightEx - 0, mLeftLocation[0]);
        rightAnim(edgeLeftContainer + edgeLeftIn - 0, mRightLocation[0]);
    }

    //把两个文本的拷贝view添加到window上
    private void createCopyView() {
        // getLocationInWindow fills [x, y] relative to the activity window, including the status
        // bar area; createCopyView later subtracts the status bar height from y.
        mLeftLocation = new int[2];
        mRightLocation = new int[2];
        tvExport.getLocationInWindow(mLeftLocation); //获取在当前窗口内的绝对坐标
        tvInport.getLocationInWindow(mRightLocation);
        tvExport.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a separate bitmap before destroyDrawingCache, so the
        // copy view keeps an image once the cache is released.
        mLeftCacheBitmap = Bitmap.createBitmap(tvExport.getDrawingCache());  //获取view快照后保存为 bitmap
        tvExport.destroyDrawingCache();
        tvInport.setDrawingCacheEnabled(true);
        mRightCacheBitmap = Bitmap.createBitmap(tvInport.getDrawingCache());
        tvInport.destroyDrawingCache();

        copyViewLeft = createCopyView(mLeftLocation[0], mLeftLocation[1], mLeftCacheBitmap);
        copyViewRight = createCopyView(mRightLocation[0], mRightLocation[1], mRightCacheBitmap);
        // The ImageViews now hold the bitmaps, so the fields are cleared and the next swap starts
        // without them.
        mLeftCacheBitmap = null;
        mRightCacheBitmap = null;
    }

    //左侧拷贝view向右移动
    private void leftAnim(int offsetX, final int defX) {
        // Animates an integer from 0 to offsetX over 500 ms; each frame moves the window copy to
        // defX plus the current value.
        ValueAnimator animator = ValueAnimator.ofInt(0, offsetX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                WindowManager.LayoutParams param = (WindowManager.LayoutParams) copyViewLeft.getLayoutParams();
                param.x = defX + currentValue; //修改x属性（原位置+偏移量）
                mWindowManager.updateViewLayout(copyViewLeft, param);
            }
        });
        animator.setDuration(500);
        animator.start();
        // The end callback finishes the swap: it exchanges the two label texts, shows the real
        // export label again, removes its copy and re-enables the swap button.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                String tempStr = tvExport.getText().toString();
                tvExport.setText(tvInport.getText().toString());
                tvInport.setText(tempStr);
                tvExport.setVisibility(View.VISIBLE);
                mWindowManager.removeView(copyViewLeft);
                copyViewLeft = null;
                ivExchange.setEnabled(true);
            }
        });
    }

    //右侧拷贝view向左移动
    private void rightAnim(int offsetX, final int defX) {
        // Mirrors leftAnim, but subtracts the animated value so the copy moves left; it ends at
        // the same 500 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, offsetX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                WindowManager.LayoutParams param = (WindowManager.LayoutParams) copyViewRight.getLayoutParams();
                param.x = defX - currentValue; //修改x属性（原位置-偏移量）即可
                mWindowManager.updateViewLayout(copyViewRight, param);
            }
        });
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the import label is shown again here; the text exchange for both labels
                // happens in leftAnim's end callback.
                tvInport.setVisibility(View.VISIBLE);
                mWindowManager.removeView(copyViewRight);
                copyViewRight = null;
            }
        });
    }

    /**
     * Adds a bitmap view to the window at absolute position (x, y). With top-left gravity, x and y
     * count from the window's corner. The not-focusable and not-touchable flags let input pass
     * through to the activity underneath.
     */
    private ImageView createCopyView(int x, int y, Bitmap bitmap) {
        //布局参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT; //支持透明
        params.gravity = Gravity.TOP | Gravity.LEFT;   //以左上角为基准
        params.x = x;
        // The window copy is laid out below the status bar, while getLocationInWindow counted from
        // above it. For example, a location y of 300 with a 72 px bar gives params.y = 228, which
        // keeps the copy exactly over the label.
        params.y = y - getStatusHeight(activity);   //位置都是绝对坐标位置
        params.alpha =(float)1.0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        ImageView iv = new ImageView(activity);
        iv = new ImageView(activity);
        iv.setImageBitmap(bitmap);
        mWindowManager.addView(iv, params);
        return iv;
    }

    /**
     * Returns the status bar height in pixels. The context must be an Activity, because it is cast
     * to reach the decor view.
     */
    private static int getStatusHeight(Context context) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        // The top of the visible display frame equals the status bar height when the bar is shown.
        // It can be 0, for instance before layout, and then the fallback below is used.
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                // The fallback reads the platform's internal status_bar_height dimension id by
                // reflection and resolves it in pixels; if this throws, the method returns 0.
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int i5 = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusHeight = context.getResources().getDimensionPixelSize(i5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 911 is passed on to this activity's caller, and the
        // screen closes.
        if (requestCode == 911 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 922 && resultCode == Activity.RESULT_OK) {
            // The chooser's list replaces outCkList, and the first checked entry becomes the
            // export choice. For example, [A unchecked, B checked] sets the id to "" at A, then to
            // B's id, and stops. With no checked entry the id ends "" and the label is cleared; an
            // empty list leaves the id unchanged but still clears the label.
            outCkList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String typeName = "";
            for (int i = 0; i < outCkList.size(); i++) {
                BaseValue value1 = outCkList.get(i);
                if (value1.isChecked) {
                    mExWareHouse = value1.id;
                    typeName = value1.name;
                    break;
                } else {
                    mExWareHouse = "";
                }
            }
            tvExport.setText(typeName);
        } else if (requestCode == 923 && resultCode == Activity.RESULT_OK) {
            // Same handling as request 922, applied to the import list, id and label.
            inCkList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String typeName = "";
            for (int i = 0; i < inCkList.size(); i++) {
                BaseValue value1 = inCkList.get(i);
                if (value1.isChecked) {
                    mInWareHouse = value1.id;
                    typeName = value1.name;
                    break;
                } else {
                    mInWareHouse = "";
                }
            }
            tvInport.setText(typeName);
        }
        // The superclass is always called last, after any request code has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sjdb_main;
    }

}
