package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.os.Bundle;

import com.miterex.dms.ui.fragment.manage.BaseFragment;

/**
 * 客户新增/编辑（页面版）。编辑界面就是 KhglSdeditAct：以同样的参数（CustomerData、ContactData、
 * moduleIndex、userList、saleManList…）打开它，关闭后把它的结果交回打开本页的页面。
 */
public class KhglSdedit extends BaseFragment {
    private static final int EDIT_REQUEST = 1;

    public KhglSdedit() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(getActivity(), KhglSdeditAct.class);
            if (getArguments() != null) {
                intent.putExtras(getArguments());
            }
            startActivityForResult(intent, EDIT_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_REQUEST) {
            finishFragmentWhitReslut(resultCode, data);
        }
    }
}
