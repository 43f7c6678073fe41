/*
 * Lists the accounts saved locally for the current TrSetData.URL_INDEX and lets the user switch,
 * delete or add an account. Rows are read once from the users table in initView into the users
 * list that backs the adapter. Tapping a row logs in as that account and, on success, finishes
 * with USER_FINISH_CODE. Swiping a row offers delete, which removes the account's directory, its
 * table row and its list entry, but refuses the logged-in account. The add row opens LoginActivity
 * in add mode.
 */
package com.miterex.dms.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.LoginBuiness;
import com.miterex.dms.model.BaseUser;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.widget.MySwipeListView;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理
 *
 */
public class UserManageMain extends BaseActivity2 {
    /**
     * Result code this activity sets with setResult after a successful account switch.
     */
    public static int USER_FINISH_CODE = 111;
    public static int ADDUSER_FINISH_CODE = 112;
    private View root;
    /**
     * Same as this; used as the Context inside the anonymous listeners.
     */
    private UserManageMain activity;

    private MySwipeListView lvUser;
    private MyAdapter adapter;
    /**
     * Backing list for the adapter; a list position is also the row position handed to the click
     * and menu callbacks.
     */
    private List<BaseUser> users;
    private LinearLayout llAddUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Utils.initStatusBar(this, 1, false);
        initView(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        root = View.inflate(this, R.layout.user_manage_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        left.setVisibility(View.VISIBLE);
        txtTop.setText(R.string.title_user_manage);

        // An empty click handler consumes clicks so they do not fall through to views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        users = new ArrayList<BaseUser>();
        lvUser = (MySwipeListView) root.findViewById(R.id.lvUser);
        // Every row gets exactly one swipe item, which is why the menu handler only looks at index
        // 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem openItem = new SwipeMenuItem(activity);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(Utils.Dp2Px(activity, 80.0F));
                // set a icon
                openItem.setIcon(R.drawable.icon_delete_white);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };

// set creator
        lvUser.setMenuCreator(creator);


        llAddUser = (LinearLayout) root.findViewById(R.id.llAddUser);

        // Only accounts whose user_urlindex equals the current TrSetData.URL_INDEX are loaded.
        Cursor c = TrSetData.getDbSys().getRawSql("select * from users where user_urlindex='"
                + TrSetData.URL_INDEX + "'", null);
        // A null cursor or zero rows leaves the list empty; a non-null cursor is closed in both
        // cases.
        if (c != null) {
            if (c.getCount() > 0) {
                // moveToFirst followed by the do/while reads each row exactly once.
                c.moveToFirst();
                do {
                    BaseUser user = new BaseUser();
                    user.setUser_id(c.getString(c.getColumnIndex("user_id")));
                    user.setName(c.getString(c.getColumnIndex("name")));
                    user.setUser_name(c.getString(c.getColumnIndex("user_name")));
                    user.setPass_word(c.getString(c.getColumnIndex("pass_word")));
                    user.setUser_icon(c.getString(c.getColumnIndex("user_icon")));
                    users.add(user);
                } while (c.moveToNext());
            }
            c.close();
        }

        adapter = new MyAdapter();
        lvUser.setAdapter(adapter);


        llAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, so no result comes back to this screen.
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isAddUser", true);
                intent.putExtra("btnBackShow", true);
                activity.startActivity(intent);
            }
        });

        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that BtnDBClickUtil reports as too quick are dropped.
                if (BtnDBClickUtil.isFastDoubleClick()) return;
                LoginBuiness builness = new LoginBuiness(UserManageMain.this);
                builness.callback = new CommBusinessCallback() {

                    @Override
                    public void callback(JsonResult result) {
                        // A failed login does nothing here; only success finishes the screen.
                        if (!result.isResult()) return;
                        loginSuccess();
                    }

                };
                BaseUser user = users.get(position);
                builness.onlineLogin(user);
            }
        });

        lvUser.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, the only item the creator adds.
                switch (index) {
                    case 0:
                        if (BtnDBClickUtil.isFastDoubleClick()) return false;
                        // The account that matches TrSetData.USER_ID cannot be deleted; the user
                        // sees a toast instead.
                        if (TrSetData.USER_ID.equals(users.get(position).getUser_id())) {
                            Toast.makeText(activity, "不能删除当前登录账号", Toast.LENGTH_SHORT).show();
                        } else {
                            // Deletion order: the user's directory (derived from the user name),
                            // then the table row, then the list entry, and finally an adapter
                            // refresh so the row disappears.
                            String path = TrSetData.getUserPathName(users.get(position).getUser_name());
                            FileUtil.deleteFileDir(new File(path));
                            TrSetData.getDbSys().execSQL("delete from users where user_id='" + users.get(position).getUser_id() + "'");
                            users.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 登录成功
     */
    private void loginSuccess() {
        // Writes a fixed string under the key held in TrSetData.USER_ID, then returns
        // USER_FINISH_CODE with no data to the caller and closes.
        ACache cache = ACache.get(activity);
        cache.put(TrSetData.USER_ID, "miterex");
        setResult(USER_FINISH_CODE, null);
        finish();
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Switches the status bar style back after the base class has been torn down.
        Utils.initStatusBar(this, 2, false);
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: child views are looked up once per inflated row and kept in its
            // tag, so recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.user_manage_item, null);
                holder = new ViewHolder();

                holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.tvUserAccount = (TextView) convertView.findViewById(R.id.tvUserAccount);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseUser user = users.get(position);

            // The avatar is resolved against DMSImg's base path, with icon_default_user as the
            // placeholder.
            DMSImg.create().loadImage(activity, holder.ivUserIcon,
                    R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
                    user.getUser_icon());

            // nullToStr keeps null name fields from reaching setText.
            holder.tvUserName.setText(StrUtil.nullToStr(user.getName()));
            holder.tvUserAccount.setText(StrUtil.nullToStr(user.getUser_name()));

            // The check mark appears only on the logged-in account; it is set in both branches
            // because recycled rows keep the previous row's visibility.
            if (TrSetData.USER_ID.equals(user.getUser_id())) {
                holder.ivSelect.setVisibility(View.VISIBLE);
            } else holder.ivSelect.setVisibility(View.GONE);

            return convertView;
        }


        private class ViewHolder {
            private ImageView ivUserIcon;
            private TextView tvUserName;
            private TextView tvUserAccount;
            private ImageView ivSelect;

        }

    }
}
