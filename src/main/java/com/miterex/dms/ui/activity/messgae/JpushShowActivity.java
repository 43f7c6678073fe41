/*
 * Shows one pushed message, taking its title and HTML content from the launching intent's extras.
 * onCreate reads title and content before calling the base class. initView then fills two text
 * views, rendering the content as HTML with tappable links. An optional JSON extras string is
 * parsed into a map, and parse errors are only printed.
 */
package com.miterex.dms.ui.activity.messgae;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JpushShowActivity extends HzBaseActivity {

    private String title,content,extras;

    @Override
    public int getLayoutId() {
        return R.layout.jpush_show_actitvty;
    }

    @Override
    public void initView() {
        // Both fields are empty strings rather than null when the extra was absent, so setText and
        // Html.fromHtml receive text.
        TextView tvMsgTitle=(TextView)findViewById(R.id.tvMsgTitle);
        TextView tvMsgContent=(TextView)findViewById(R.id.tvMsgContent);
        tvMsgTitle.setText(title);
        tvMsgContent.setText(Html.fromHtml(content));
        tvMsgContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate because initView reads both fields.
        title= StrUtil.nullToStr(getIntent().getStringExtra("title"));
        content=StrUtil.nullToStr(getIntent().getStringExtra("content"));
        super.onCreate(savedInstanceState);
        extras=StrUtil.nullToStr(getIntent().getStringExtra("extras"));
        if (!TextUtils.isEmpty(extras)) {
            // A malformed JSON string throws inside this block; it is only printed, and the page
            // still gets its title.
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
                Map map = gson.fromJson(extras, type);
                TextUtils.isEmpty(StrUtil.nullToStr(map.get("audio")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setTitle("消息");
    }
}
