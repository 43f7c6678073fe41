package com.miterex.dms.util;

import com.miterex.dms.ui.widget.LockPatternView;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码校验。保存的手势密码为：按顺序取每个点的 行*3+列 组成字节数组，再做SHA-1
 */
public class LockPatternUtil {

    /**
     * 手势与保存的手势密码是否一致
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        if (pattern == null || password == null) {
            return false;
        }
        return Arrays.equals(patternToHash(pattern), password);
    }

    /**
     * 手势转为保存的手势密码；失败时返回null
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
