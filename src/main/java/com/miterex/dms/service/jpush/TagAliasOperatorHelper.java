package com.miterex.dms.service.jpush;

import android.text.TextUtils;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的别名和标签：登录后以用户 id 为别名、企业 WSID 为标签，服务器据此推送给指定用户；退出登录时清除。
 */
public class TagAliasOperatorHelper {

    /** 每次设置的序号，JPush 回调时据此对应请求 */
    private static int sequence = 1;

    /**
     * 登录成功后设置当前用户的别名和标签。
     */
    public static void autoJpushTag() {
        if (TextUtils.isEmpty(TrSetData.USER_ID)) {
            return;
        }
        JPushInterface.setAlias(WSApplication.context, sequence++, TrSetData.USER_ID);
        if (!TextUtils.isEmpty(TrSetData.WSID)) {
            Set<String> tags = new HashSet<String>();
            tags.add(TrSetData.WSID);
            JPushInterface.setTags(WSApplication.context, sequence++, tags);
        }
    }

    /**
     * 退出登录时清除别名和标签，不再收到该用户的推送。
     */
    public static void clsJpushTag() {
        JPushInterface.deleteAlias(WSApplication.context, sequence++);
        JPushInterface.cleanTags(WSApplication.context, sequence++);
    }
}
