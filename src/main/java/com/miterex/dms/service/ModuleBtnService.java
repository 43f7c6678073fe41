package com.miterex.dms.service;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.business.BasUserButtonRightBuiness;
import com.miterex.dms.model.BasUserButtonRight;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.ModuleBtnServiceConfig;
import com.miterex.framework.core.TrSetData;

import java.util.List;

/**
 * 模块按钮权限：按模块读取 Down_Bas_User_ButtonRight（进入模块前由 BasUserButtonRightBuiness 下载），
 * checkBtnInfo 据此隐藏无权限的按钮，并用权限中的按钮名称作按钮文字。
 * 每个页面持有自己的实例（getInstance 每次新建），模块 id 由 init 指定，为空时取当前显示的模块 TrSetData.ShowModuleid。
 */
public class ModuleBtnService {

    private boolean isCheck;
    private String moduleId;
    /** 第一次 checkBtnInfo 时从用户库读取 */
    private List<BasUserButtonRight> rights;

    public static ModuleBtnService getInstance() {
        return new ModuleBtnService();
    }

    /**
     * @param isCheck  是否校验按钮权限，false 时所有按钮保持原样
     * @param moduleId 模块 id，为空时取 TrSetData.ShowModuleid
     */
    public ModuleBtnService init(boolean isCheck, String moduleId) {
        this.isCheck = isCheck;
        this.moduleId = TextUtils.isEmpty(moduleId) ? TrSetData.ShowModuleid : moduleId;
        return this;
    }

    public BasUserButtonRight checkBtnInfo(ModuleBtnEnum btnEnum, TextView tvBtn, View layout) {
        return checkBtnInfo(btnEnum, tvBtn, layout, new ModuleBtnServiceConfig());
    }

    /**
     * 查找按钮 btnEnum 的权限：无权限（isvisible 不为 1）时隐藏 layout 和 tvBtn；有权限时 tvBtn 显示权限中的按钮名称
     * 加 config.btnViewAddStr。该模块没有此按钮的权限记录（或不校验、btnEnum 为空）时按钮保持原样并视为可用。
     */
    public BasUserButtonRight checkBtnInfo(ModuleBtnEnum btnEnum, TextView tvBtn, View layout, ModuleBtnServiceConfig config) {
        BasUserButtonRight right = null;
        if (isCheck && btnEnum != null) {
            if (rights == null) {
                rights = new BasUserButtonRightBuiness().getButtonRigth(moduleId);
            }
            for (BasUserButtonRight item : rights) {
                if (btnEnum.value.equals(item.btnCode)) {
                    right = item;
                    break;
                }
            }
        }
        if (right == null) {
            right = new BasUserButtonRight();
            right.isvisible = 1;
            if (btnEnum != null) {
                right.btnCode = btnEnum.value;
                right.btnName = btnEnum.text;
            }
            return right;
        }
        if (!right.isShow()) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            if (tvBtn != null) {
                tvBtn.setVisibility(View.GONE);
            }
        } else if (tvBtn != null && !TextUtils.isEmpty(right.btnName)) {
            tvBtn.setText(right.btnName + config.btnViewAddStr);
        }
        return right;
    }
}
