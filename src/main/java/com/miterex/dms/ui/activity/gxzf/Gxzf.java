/*
 * Hosts two child pages, Myself and UnderLing, switched by a two-tab group, plus a right-side
 * drawer listing users that UnderLing hands over through its callback. onCreateView must run
 * initViews, initDatas and setListener in that order before util.setCheck(0), because the tab
 * listener uses frame and fragmentList, which only exist after initDatas. The tab listener stores
 * the active index in num, and that index then decides which child the map page is fed from and
 * which child gets forwarded results. Drawer rows and the search box work on m1list and send the
 * chosen user ID to the Handler that UnderLing supplied.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.GxzfM1Model;
import com.miterex.dms.ui.activity.gxzf.fragment.Myself;
import com.miterex.dms.ui.activity.gxzf.fragment.UnderLing;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.FrameUtils;
import com.miterex.dms.util.TabGroupUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gxzf extends BaseFragment implements UnderLing.Callback {

    private DrawerLayout allLinear;//所有的布局
    private LinearLayout radioGroup;
    private ImageView shaixuan;//筛选
    private ImageView dingwei;//定位
    private FrameUtils frame;
    private Myself main;
    private UnderLing ap;
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabGroupUtil util;
    private View root;
    private LinearLayout m1Linear;
    private List<String> m1Idlist = new ArrayList<String>();
    private List<GxzfM1Model> m1list = new ArrayList<GxzfM1Model>();
    /**
     * Tag of the drawer row clicked last: "0" for the all row, otherwise a user ID.
     */
    private String id = "0";
    private ImageView sousuo;
    private EditText editText;
    /**
     * Index of the child FrameUtils starts on, read from the "position" argument.
     */
    private int position = 0;
    private boolean flag = false;
    /**
     * Index of the active tab, 0 for Myself and 1 for UnderLing, written by the tab listener.
     */
    private int num = 0;
    /**
     * Request code that marks results coming back from the BaiduMap page opened by the locate
     * icon.
     */
    private int dingweiCode = 705;
    /**
     * Handler received in callback; drawer rows post the selected ID to it.
     */
    private Handler handler;
    private ImageView callback;
    private Button button;
    private LinearLayout reset, sure;

    /**
     * Whether the all row shows its tick on the next rebuild; the all row sets it true and any
     * user row sets it false.
     */
    private boolean isSelectAll = true;

    public Gxzf() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation, so on reuse it is detached from its
        // old parent first; a View that still has a parent cannot be returned to be added to a new
        // container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.gxzf, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas stop here instead of
        // reaching views stacked beneath this page.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument arrives as a string and is converted with StrUtil.nullToInt; with no
            // arguments position stays 0.
            position = StrUtil.nullToInt(bundle.getString("position"));
        }

        initViews(root);
        initDatas();
        setListener();
        flag = true;
        // Selecting tab 0 fires onCheckChange, which shows Myself and hides the filter icon.
        util.setCheck(0);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent d) {
        super.onActivityResult(requestCode, resultCode, d);
        if (requestCode == dingweiCode) {
            // This local num comes from the map page's extras and shadows the field for this
            // branch only.
            int num = d.getIntExtra("num", 0);
            String search = d.getStringExtra("search");
            // A missing or empty search sends nothing; otherwise the text goes to Myself when num
            // is 0 and to UnderLing otherwise, e.g. num 1 and "abc" posts a Message whose obj is
            // "abc" to UnderLing's handler.
            if (num == 0) {
                if (search != null && !search.equals("")) {
                    Message message = new Message();
                    message.obj = search;
                    main.handler.sendMessage(message);
                }
            } else {
                if (search != null && !search.equals("")) {
                    Message message = new Message();
                    message.obj = search;
                    ap.handler.sendMessage(message);
                }
            }

        } else {
            // For any other request code, all four adapters of both children are refreshed first,
            // then the result is forwarded to whichever child the num field marks as active.
            ap.planInAdapter.notifyDataSetChanged();
            ap.planOutAdapter.notifyDataSetChanged();
            main.planoutAdapter.notifyDataSetChanged();
            main.planinAdapter.notifyDataSetChanged();
            if (num == 0) {
                main.onActivityResult(requestCode, resultCode, d);
            } else {
                ap.onActivityResult(requestCode, resultCode, d);
            }
        }
    }

    /*设置fragment切换时的数据
     * */
    private void initDatas() {
        // Clearing first keeps repeated onCreateView calls from stacking old children; list index
        // 0 is Myself and 1 is UnderLing, matching the tab order.
        fragmentList.clear();
        FragmentManager manager = getFragmentManager();
        main = new Myself();
        main.setGxzf(this);
        ap = new UnderLing();
        ap.setGxzf(this);
        // Registering this as the Callback is how UnderLing's user list reaches callback() and the
        // drawer.
        ap.setCallback(this);
        fragmentList.add(main);
        fragmentList.add(ap);

        frame = new FrameUtils(R.id.main_frgment_container, fragmentList, manager, position);
    }

    /*
     * 获取控件
     */
    private void initViews(View view) {
        this.allLinear = (DrawerLayout) view.findViewById(R.id.gxzf_drawer);

        m1Linear = (LinearLayout) view.findViewById(R.id.gxzf_m1_linear);//下属列表存放的布局
        // Tapping the vv view closes the drawer.
        view.findViewById(R.id.vv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allLinear.closeDrawer(Gravity.END);
            }
        });

        radioGroup = (LinearLayout) view.findViewById(R.id.gxzf_rgs);
        util = new TabGroupUtil(radioGroup, new String[]{getString(R.string.gxzf_myself), getString(R.string.gxzf_sub)});
        util.setCheckChange(new TabGroupUtil.OnCheckChange() {
            @Override
            public void onCheckChange(int position) {
                // The filter icon opens the user drawer, so it is shown only on the UnderLing tab.
                if (position == 0) {
                    shaixuan.setVisibility(View.GONE);
                } else {
                    shaixuan.setVisibility(View.VISIBLE);
                }
                frame.showFragment(fragmentList.get(position));
                num = position;

            }
        });

        // These views are looked up after the tab listener is registered but before setCheck(0)
        // first fires it, so shaixuan is set by then.
        this.shaixuan = (ImageView) view.findViewById(R.id.gxzf_gxzf_shaixuan);
        this.dingwei = (ImageView) view.findViewById(R.id.gxzf_gxzf_dingwei);
        reset = (LinearLayout) view.findViewById(R.id.gxzf_m1_item_reset);
        sure = (LinearLayout) view.findViewById(R.id.gxzf_m1_item_sure);
        sousuo = (ImageView) view.findViewById(R.id.gxzf_m1_suosou);
        sousuo.setImageResource(R.drawable.sousuo);
        editText = (EditText) view.findViewById(R.id.gxzf_m1_editTx);

        callback = (ImageView) view.findViewById(R.id.gxzf_imageView);
        callback.setImageResource(R.drawable.jiantouzou_lan);


    }

    //设置监听事件
    private void setListener() {
        shaixuan.setImageDrawable(getResources().getDrawable(R.drawable.shaixuan));
        dingwei.setImageDrawable(getResources().getDrawable(R.drawable.dingwei_lan));
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //做模糊查询准备
                String searchvalue = editText.getText().toString().trim();
                List<GxzfM1Model> list1 = new ArrayList<GxzfM1Model>();
                // Pattern.quote makes the typed text literal, so "." matches only a dot, and
                // find() accepts it anywhere in the name, case-sensitively: "li" matches "Wang li"
                // but not "Lin". A null name is matched via StrUtil.nullToStr, and m1list itself
                // is left unchanged.
                Pattern p = Pattern.compile(Pattern.quote(searchvalue));
                for (int i = 0; i < m1list.size(); i++) {
                    GxzfM1Model model = m1list.get(i);
                    Matcher m = p.matcher(StrUtil.nullToStr(model.getUserName()));
                    if (m.find() == true) {//用Matcher对象的find()把匹配的对象都找出来
                        list1.add(model);
                    }
                }
                setM1Linear(list1, handler);
            }
        });
        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer slides in from the end edge.
                allLinear.openDrawer(Gravity.END);
            }
        });
        dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map page gets num, the active child's current search text and one of its
                // lists, chosen by that child's pos: the plan-in list when pos is 0, otherwise the
                // plan-out list. The list is cast to Serializable to go into the Bundle.
                BaiduMap baiduMap = new BaiduMap();
                Bundle bundle = new Bundle();
                bundle.putInt("num", num);
                if (num == 0) {
                    bundle.putString("search", main.searchValue);
                    if (main.pos == 0) {
                        bundle.putSerializable("list", (Serializable) main.showplaninList);
                    } else {
                        bundle.putSerializable("list", (Serializable) main.showplanoutList);
                    }
                } else {
                    bundle.putString("search", ap.searchvalue);
                    if (ap.pos == 0) {
                        bundle.putSerializable("list", (Serializable) ap.showplanin);
                    } else {
                        bundle.putSerializable("list", (Serializable) ap.showplanout);
                    }
                }
                // The reply returns through onActivityResult under dingweiCode.
                openPageForResult(baiduMap, bundle, dingweiCode);


            }
        });

        callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this page via back(), which finishes with result -1 and no data.
                back();
            }
        });

    }

    @Override
    public void callback(List<GxzfM1Model> list, Handler mhandler) {
        this.handler = mhandler;
        m1list.clear();
        m1list.addAll(list);
        setM1Linear(m1list, handler);
    }

    private void setM1Linear(final List<GxzfM1Model> list, final Handler handler) {


        // The container is rebuilt from scratch: first an all row tagged "0", then one row per
        // model tagged with its user ID.
        m1Linear.removeAllViews();

        View v = View.inflate(manageActivity, R.layout.gxzf_m1_item, null);
        TextView checkBox = (TextView) v.findViewById(R.id.gxzf_m1_item_checkBox);
        ImageView ivGou = (ImageView) v.findViewById(R.id.ivGou);
        // The all row's tick follows isSelectAll, whereas a user row's tick follows that model's
        // isSelect being 1.
        if (isSelectAll) {
            ivGou.setVisibility(View.VISIBLE);
        } else {
            ivGou.setVisibility(View.GONE);
        }

        checkBox.setText(R.string.qb);
        v.setTag("0");

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取id在下属首页进行数据查询
                String flag = (String) v.getTag();
                id = flag;
                //连同点击的ID一起传到下属界面
                Message msg = new Message();
                msg.what = 0;
                msg.obj = id;
                // what 0 with the tag as obj tells the receiving handler which ID to query, "0"
                // meaning all users.
                handler.sendMessage(msg);
                isSelectAll = true;
                allLinear.closeDrawer(Gravity.END);
            }
        });
        m1Linear.addView(v);


        for (int i = 0; i < list.size(); i++) {
            v = View.inflate(manageActivity, R.layout.gxzf_m1_item, null);
            checkBox = (TextView) v.findViewById(R.id.gxzf_m1_item_checkBox);
            checkBox.setText(list.get(i).getUserName());
            ImageView iv = (ImageView) v.findViewById(R.id.ivGou);
            if (list.get(i).isSelect == 1) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            v.setTag(list.get(i).getUserID());
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //获取id在下属首页进行数据查询
                    String flag = (String) v.getTag();
                    id = flag;
                    //连同点击的ID一起传到下属界面
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = id;
                    handler.sendMessage(msg);
                    // Only the flag changes here; the ticks shown change the next time the list is
                    // rebuilt.
                    isSelectAll = false;
                    allLinear.closeDrawer(Gravity.END);
                }
            });
            m1Linear.addView(v);
        }
    }

    @Override
    public void back() {
        // Finishes this page with result code -1 and no data.
        finishFragmentWhitReslut(-1, null);
    }


    private void setGroup() {

    }

}
