/*
 * Fragment for the version-introduction page that fetches app version records for app type 3 and
 * shows the first record's content. onCreateView builds or reuses the root view and reads the
 * arguments, initView finds the text view, and initData issues the request. The doInBackground
 * callback parses the reply into verContent, and processing then puts that field into tvVerIntro.
 */
package com.miterex.dms.ui.activity.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.VersionInfo;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 更多-版本介绍
 */
public class VersionIntroduct extends BaseFragment {
    private String verName, verContent;
    private List<VersionInfo> verList;
    private TextView tvVerIntro;
    private float vernum;
    private BigDecimal decimalVerName;
    private View root;

    public VersionIntroduct() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls; when reused it is first detached from its old parent
        // so it can be returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.version_intro, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on the page are consumed
        // instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.gnjs);
        // The fragment expects arguments; without them getArguments returns null and reading
        // verName fails.
        Bundle bundle = getArguments();
        verName = bundle.getString("verName");
        verList = new ArrayList<>();
        initView();
        initData();
        return root;
    }

    private void initView() {
        tvVerIntro = (TextView) root.findViewById(R.id.tvVerIntro);
    }

    private void initData() {
        String serviceApi = DMSGlobalService.getApiAppversionDownload(manageActivity);
        LinkedHashMap<String, Object> pm = new LinkedHashMap<>();
        pm.put("sAPPtype", 3);
        DMSAsynTask.create(manageActivity).setParameter(serviceApi, pm).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
                // Parsing runs in doInBackground and verContent carries the result to processing;
                // a failed check leaves the previous verContent in place.
                if (dataResult.isResult()) {
                    //json转换成泛型对象
                    Type buildDataType = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, buildDataType);
                    BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (baseResModel.isResult()) {
                        verList = new ArrayList<>();
                        verList = ((BaseModel) baseResModel.getData()).getVersionInfo();
                        // Only the first VersionInfo entry's content is shown.
                        if (verList != null && verList.size() > 0) {
                            verContent = verList.get(0).getVerContent();
                        }
                    } else {
                        DialogUtil.showToast(baseResModel.getErrorMsg());
                    }
                }
                // Normalised through StrUtil.nullToStr even when the request or parsing failed,
                // before processing sets the text.
                verContent = StrUtil.nullToStr(verContent);
            }

            @Override
            public void processing(DataResult dataResult) {
                tvVerIntro.setText(verContent);
            }
        }).execute("");
    }
}
