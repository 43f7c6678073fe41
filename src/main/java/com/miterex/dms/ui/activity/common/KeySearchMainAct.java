/*
 * The same keyword search, run as a standalone activity and driven by intent extras: "isWhite",
 * "moduleId", "keyValue" and an optional "keyHintStr" that overrides the module hint. initView
 * reads the extras, binds the views, then calls initData and listener. A search comes from the
 * keyboard's search action or the search button, and it ends the activity with setResult(100) and
 * a "keyValue" extra. A static saveKeyToDb overload lets callers record a keyword for any module
 * while trimming that module's history. The history table, tag loading and space stripping work as
 * in the fragment version.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.MyFlowLayout;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KeySearchMainAct extends HzBaseActivity {

    private EditText etKey;
    private ImageView ivClear;
    private TextView tvSearch;
    private LinearLayout llHisSearch;
    private String moduleId;
    private ImageView ivDelete;
    private MyFlowLayout flowLayout;
    private List<String> labelList;
    /**
     * Limit on the number of history rows that loadHisLabelData loads and turns into tags.
     */
    private int MAX_NUM = 50;
    private String keyValue;
    /**
     * Hint text supplied by the caller. When non-empty, it replaces the hint that setEditHint
     * derives from moduleId.
     */
    private String keyHintStr;
    private boolean isWhite;
    private ImageView ivBack;


    @Override
    public int getLayoutId() {
        return R.layout.key_search_main;
    }

    @Override
    public void initView() {
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        moduleId = getIntent().getStringExtra("moduleId");
        keyValue = getIntent().getStringExtra("keyValue");
        keyHintStr = getIntent().getStringExtra("keyHintStr");
        // A missing moduleId becomes "". The switch in setEditHint then falls to the default hint
        // instead of throwing, and the history queries bind "" as the module.
        if (moduleId == null) {
            moduleId = "";
        }
        // With isWhite the status bar is set to mode 2 here. onCreate also sets mode 2 in every
        // case, and onDestroy restores mode 1 only when isWhite is false.
        if (isWhite) {
            Utils.initStatusBar(this, 2, false);
        }
        ivBack = findViewById(R.id.ivBack);
        etKey = findViewById(R.id.etKey);
        ivClear = findViewById(R.id.ivClear);
        tvSearch = findViewById(R.id.tvSearch);
        llHisSearch = findViewById(R.id.llHisSearch);
        ivDelete = findViewById(R.id.ivDelete);
        flowLayout = findViewById(R.id.flowLayout);
        initData();
        listener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 2, false);
    }

    public void initData() {
        setEditHint();

        etKey.setText(StrUtil.nullToStr(keyValue));
        // The clear icon is visible from the start only when a non-empty keyword was passed in.
        if (!TextUtils.isEmpty(keyValue)) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
        }

        loadHisLabelData();
        autoShowKeyBoard();
    }

    /**
     * 自动弹出键盘
     */
    private void autoShowKeyBoard() {
        /**设置可获得焦点*/
        etKey.setFocusable(true);
        /**设置可触摸*/
        etKey.setFocusableInTouchMode(true);
        /**请求获得焦点*/
        etKey.requestFocus();
        /**调用系统输入法*/
        final Timer timer = new Timer();
        // Runs once after 200 ms on the Timer's background thread to request the soft keyboard for
        // etKey; cancelling afterwards lets that thread end.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etKey, 0);
                timer.cancel();
            }
        }, 200);
    }

    private void setEditHint() {
        String hint = "";
        switch (moduleId) {
            case "message":
                hint = getResources().getString(R.string.hint_search_message);
                break;
            case "khsh":
            case "khbf":
            case "khgl":
            case "sjdd":
                hint = "客户名称/编号";
                break;
            case "xzsp0":
            case "xzsp1":
            case "xzsp2":
            case "xzsp4":
            case "xzsp5":
            case "xzsp7":
            case "xzsp8":
            case "xzsp9":
            case "xzsp10":
            case "xzsp11":
            case "xzsp12":
            case "xzsp13":
                hint = "商品名称/编号";
                break;
            case "dgdd":
                //下单申请
                hint = "订购单号/合同名称/客户名称";
                break;
            case "cgdd":
                //新增采购订单
                hint = getResources().getString(R.string.hint_vendor_name);
                break;
            case "bwl":
                //便务录
                hint = getResources().getString(R.string.hint_search_memo);
                break;
            case "ryxz":
                //人员选择
                hint = getResources().getString(R.string.hint_search_user);
                break;
            case "spgl":
                //商品管理
                hint = getResources().getString(R.string.hint_search_spgl);
                break;
            case "tmgz":
                //条码规则
                hint = getResources().getString(R.string.hint_search_tmgz);
                break;
            case "jsdd":
                //数据门户-经营分析-金额达成率
                hint = getResources().getString(R.string.hint_sdbf_search5);
                break;
            case "lscgd":
                //采购
                hint = getResources().getString(R.string.hint_search_lscgd);
                break;
            case "lsdbd":
                //调拨单
                hint = getResources().getString(R.string.hint_search_lsdbd);
                break;
            case "zxsh":
                //移动商盟 证销商回
                hint = getResources().getString(R.string.hint_search_zxsh);
                break;
            case "lsdd":
                //移动商盟 历史订单
                hint = "客户名称/客户编号/订单编号";
                break;
            case "lspsd":
                //配送单
                hint = getResources().getString(R.string.hint_search_psd);
                break;
            case "lszcd":
                //自采
                hint = getResources().getString(R.string.hint_search_zcd);
                break;
            case "psdh":
                // 配送单号
                hint = getResources().getString(R.string.hint_psdh_search);
                break;
            default:
                hint = "关键字";
                break;
        }
        // A non-empty caller-supplied hint wins over the hint chosen in the switch above.
        if (!TextUtils.isEmpty(keyHintStr)) {
            //为外部参数
            hint = keyHintStr;
        }
        etKey.setHint(hint);
    }

    private void listener() {
        etKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true for the keyboard's search action marks the event as handled after
        // searching; every other action returns false and gets the default handling.
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHis();
            }
        });
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces as they are typed: "a b" becomes "ab" and the cursor moves to
                // where the edit began. The second watcher call sees no space and changes nothing.
                String txt = s.toString();
                if (txt.contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    etKey.setText(sb.toString());
                    etKey.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only for non-empty text that contains no space.
                String txt = StrUtil.nullToStr(s.toString());
                if (txt.contains(" ")) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    if (txt.length() >= 1) {
                        ivClear.setVisibility(View.VISIBLE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etKey.setText("");
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the normal activity back handling, so no result is set here.
                onBackPressed();
            }
        });
    }

    private void search() {
        // Focus is turned off before the keyboard is hidden, so the field cannot take focus again
        // and reopen the keyboard while the activity closes.
        etKey.setFocusable(false);
        etKey.setFocusableInTouchMode(false);
        Utils.hideSoftKeyboard(etKey);
        // Empty input still finishes with code 100 and an empty "keyValue"; only non-empty input
        // goes into history.
        String keyValue = etKey.getText().toString();
        if (!TextUtils.isEmpty(keyValue)) {
            saveKeyToDb(keyValue);
        }
        Intent intent = new Intent();
        intent.putExtra("keyValue", keyValue);
        setResult(100, intent);
        finish();
    }

    /**
     * Reads every stored value for the module, deletes any existing rows for key, and if more than
     * 30 values were read also deletes the first (size - 30) values in query order. It then
     * inserts key as a new row. For example, with 32 values read it deletes the values at index 0
     * and 1, each of which removes all rows holding that value, then inserts key. The count is
     * taken before key's own rows are removed.
     */
    public static void saveKeyToDb(String moduleId, String key) {
        try {
            DBUtil db = TrSetData.getDbUser();
            Cursor cursor = db.getRawSql("select * from Search_His where ModuleID=? ", new String[]{moduleId});
            List<String> valueList = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String value = cursor.getString(cursor.getColumnIndex("Value"));
                    valueList.add(value);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Removing key first means it ends up as a single fresh row rather than a duplicate.
            // The private overload, by contrast, leaves an existing row in place.
            db.execSQL("delete from Search_His where ModuleID=? and Value=?", new String[]{moduleId, key});
            // keep only the newest 30 entries for this module
            if (valueList.size() > 30) {
                for (int i = 0; i < (valueList.size() - 30); i++) {
                    db.execSQL("delete from Search_His where ModuleID=? and Value=?", new String[]{moduleId, valueList.get(i)});
                }
            }
            db.execSQL(DBUtil.getInsertSQL("Search_His", new String[]{"Value", "ModuleID"}), new String[]{StrUtil.nullToStr(key), moduleId});
        } catch (Exception e) {
            // Any database failure is only printed, so callers cannot tell whether the keyword was
            // saved.
            e.printStackTrace();
        }
    }

    /**
     * 清空历史
     */
    private void clearHis() {
        DBUtil db = TrSetData.getDbUser();
        // Removes all of this module's history. The reload that follows finds nothing, keeps the
        // panel hidden and clears the tags.
        db.execSQL("delete from Search_His where ModuleID=?", new String[]{moduleId});
        llHisSearch.setVisibility(View.GONE);
        loadHisLabelData();
    }

    /**
     * 保存到本地数据库
     *
     * @param key
     */
    private void saveKeyToDb(String key) {
        // Adds key only when this module has no row with the same value yet; an existing keyword
        // is left untouched.
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql("select * from Search_His where ModuleID=? and Value=?", new String[]{moduleId, key});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.execSQL(DBUtil.getInsertSQL("Search_His", new String[]{"Value", "ModuleID"}), new String[]{StrUtil.nullToStr(key), moduleId});
    }

    /**
     * 加载标签数据
     */
    private void loadHisLabelData() {
        labelList = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
        // Newest first by descending Id, and no more than MAX_NUM rows. MAX_NUM is joined into the
        // SQL text while moduleId is passed as a bound argument.
        Cursor cursor = db.getRawSql("select * from Search_His where ModuleID=? order by Id desc limit " + MAX_NUM, new String[]{moduleId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                labelList.add(value);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        if (labelList.size() == 0) {
            llHisSearch.setVisibility(View.GONE);
        } else {
            llHisSearch.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 20, 5);
        // Old tags are removed before the new ones are added, so repeated loads do not stack
        // duplicate tags.
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        for (int i = 0; i < labelList.size(); i++) {
            final String value = labelList.get(i);
            TextView textView = new TextView(this);
            textView.setPadding(15, 10, 15, 10);
            textView.setText(value);
            textView.setTextColor(getResources().getColor(R.color.color_text_main));
            textView.setMaxEms(10);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.shape_round_corner_white2);
            textView.setLayoutParams(params);
            flowLayout.addView(textView, params);
            // A tag tap hides the keyboard and returns the tag's value with code 100, without
            // saving it to history again.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftKeyboard(KeySearchMainAct.this.etKey);
                    Intent intent = new Intent();
                    intent.putExtra("keyValue", value);
                    setResult(100, intent);
                    finish();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Hides the keyboard. Then, unless isWhite is set, it restores status bar mode 1 and
        // releases the tag list and views.
        Utils.hideSoftKeyboard(this);
        super.onDestroy();
        if (!isWhite) {
            Utils.initStatusBar(this, 1, false);
        }
        if (labelList != null) {
            labelList.clear();
            labelList = null;
        }
        if (flowLayout != null) {
            flowLayout.removeAllViews();
            flowLayout = null;
        }
    }
}
