/*
 * A keyword search screen built as a fragment: it pre-fills an input field, shows the module's
 * past searches as tappable tags, and hands the chosen keyword back to whoever opened it.
 * onCreateView reads the "isWhite", "moduleId" and "keyValue" arguments, then runs initView,
 * initData and listener in that order, because the later two use the views that initView binds.
 * History rows sit in the Search_His table, grouped by ModuleID. Pressing search saves a non-empty
 * keyword there; both searching and tapping a tag finish with result code 100 and a "keyValue"
 * extra, while back finishes with -1 and no intent.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.MyFlowLayout;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KeySearchMain extends BaseFragment {

    /**
     * Inflated once and kept, so the same view tree is handed back each time onCreateView runs
     * again for this fragment instance.
     */
    private View root;
    private EditText etKey;
    private ImageView ivClear;
    private TextView tvSearch;
    private LinearLayout llHisSearch;
    private String moduleId;
    private ImageView ivDelete;
    private MyFlowLayout flowLayout;
    private List<String> labelList;
    /**
     * Upper bound on the number of history rows that loadHisLabelData reads, and so on the number
     * of tags shown.
     */
    private int MAX_NUM = 50;
    private String keyValue;
    private boolean isWhite;
    private ImageView ivBack;

    public KeySearchMain() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When root already exists it is detached from its old parent first, because Android
        // refuses to add a view that still has a parent to another container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.key_search_main, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        // Registering a click listener makes root clickable, so taps on its empty areas are
        // consumed here instead of reaching views underneath.
        root.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Start time for the setup duration that is logged just before root is returned.
        long ti = System.currentTimeMillis();
        // getArguments() must be non-null. moduleId must also be present, because setEditHint
        // switches on it and a switch on a null String throws NullPointerException.
        isWhite = getArguments().getBoolean("isWhite");
        moduleId = getArguments().getString("moduleId");
        keyValue = getArguments().getString("keyValue");
        initView();
        initData();
        listener();
        Log.e("time_search2:", (System.currentTimeMillis() - ti) + "");
        return root;
    }

    private void initView() {
        ivBack = root.findViewById(R.id.ivBack);
        etKey = root.findViewById(R.id.etKey);
        ivClear = root.findViewById(R.id.ivClear);
        tvSearch = root.findViewById(R.id.tvSearch);
        llHisSearch = root.findViewById(R.id.llHisSearch);
        ivDelete = root.findViewById(R.id.ivDelete);
        flowLayout = root.findViewById(R.id.flowLayout);
    }

    private void initData() {
        setEditHint();

        etKey.setText(StrUtil.nullToStr(keyValue));
        // The clear icon starts visible only when the pre-filled keyword is non-empty; afterwards
        // the text watcher keeps it in step with typing.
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
        // Focus is set up first so that the delayed showSoftInput call has a focused field to
        // attach the keyboard to.
        etKey.setFocusable(true);
        /**设置可触摸*/
        etKey.setFocusableInTouchMode(true);
        /**请求获得焦点*/
        etKey.requestFocus();
        /**调用系统输入法*/
        final Timer timer = new Timer();
        // The task runs once, 200 ms later, on the Timer's own thread, which gives the field time
        // to take focus before the keyboard is requested.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Skips the request if the host activity is gone or finishing; any exception
                    // is printed and does not escape the timer thread.
                    if (manageActivity != null && !manageActivity.isFinishing()) {
                        InputMethodManager inputManager = (InputMethodManager) manageActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etKey, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancelling after the single run lets the Timer's background thread end.
                timer.cancel();
            }
        }, 200);
    }

    /**
     * Picks the input hint from moduleId: several ids share one hint, and any id that is not
     * listed falls to the default branch. For example, "xzsp3" and "xzsp6" are absent from the
     * xzsp cases, so they get the default hint.
     */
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
        etKey.setHint(hint);
    }

    private void listener() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(manageActivity);
                // The keyword is read at click time. An empty keyword is still returned with code
                // 100, but only a non-empty one is written to history.
                String keyValue = etKey.getText().toString();
                if (!TextUtils.isEmpty(keyValue)) {
                    saveKeyToDb(keyValue);
                }
                Intent intent = new Intent();
                intent.putExtra("keyValue", keyValue);
                finishFragmentWhitReslut(100, intent);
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
                // Removes every space the moment it is typed. For example, "ab" with a space typed
                // at index 2 gives "ab ", which becomes "ab" with the cursor at 2. setText fires
                // this watcher again, but the new text has no spaces, so it stops after one round.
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
                // The clear icon shows only for non-empty text without spaces; text that still
                // holds a space between the two callbacks keeps the icon hidden.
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
                back();
            }
        });
    }

    @Override
    public void back() {
        // Result -1 with no intent tells the caller that no keyword was chosen.
        finishFragmentWhitReslut(-1,null);
    }

    /**
     * 清空历史
     */
    private void clearHis() {
        // Deletes every history row for this module. The reload then finds an empty list, so the
        // history panel stays hidden and the tag area is emptied.
        DBUtil db = TrSetData.getDbUser();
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
        // Inserts only when no row with this module and value exists yet, so a repeated keyword
        // keeps its existing row and its place in the Id ordering.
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
        // Builds a fresh list on every call. The newest rows by descending Id come first, with at
        // most MAX_NUM of them.
        labelList = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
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
        // The margins and the padding below are raw pixel values, not dp.
        params.setMargins(0, 5, 20, 5);
        // Existing tags are cleared first so that reloading, for example after clearHis, does not
        // add a second copy of each tag.
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        for (int i = 0; i < labelList.size(); i++) {
            final String value = labelList.get(i);
            TextView textView = new TextView(manageActivity);
            textView.setPadding(15, 10, 15, 10);
            textView.setText(value);
            textView.setTextColor(getResources().getColor(R.color.color_text_main));
            textView.setMaxEms(10);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.shape_round_corner_white2);
            textView.setLayoutParams(params);
            flowLayout.addView(textView, params);
            // Each tag captures its own value. A tap returns it straight away with code 100,
            // without touching the history table again.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("keyValue", value);
                    finishFragmentWhitReslut(100, intent);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Hides the keyboard before the fragment goes away, so it is not left open over the
        // previous screen.
        Utils.hideSoftKeyboard(manageActivity);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Switches the status bar to mode 2 unless isWhite is set; onDestroyView switches it back
        // to mode 1 under the same condition.
        if (!isWhite) {
            Utils.initStatusBar(manageActivity, 2, false);
        }
    }

    @Override
    public void onDestroyView() {
        if (!isWhite) {
            Utils.initStatusBar(manageActivity, 1, false);
        }
        // Drops the list and the tag views when the view is torn down. root itself is kept and
        // reused if the view is created again.
        if (labelList != null) {
            labelList.clear();
            labelList = null;
        }
        if (flowLayout != null) {
            flowLayout.removeAllViews();
            flowLayout = null;
        }
        super.onDestroyView();
    }
}
