/*
 * Turns on uniform auto-sizing for a TextView using preset sp sizes from the
 * auto_size_text_workbench integer array. Any exception, such as a missing resource, is printed
 * and swallowed, so callers never see a failure.
 */
package com.miterex.dms.util;

import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.widget.TextView;

import com.miterex.dms.MyApplication;
import com.miterex.dms.R;

public class AutoSizeTextUtil {
    public static void autoTextWorkbenchItem(TextView textView) {
        try {
            int[] sizes = MyApplication.context.getResources().getIntArray(R.array.auto_size_text_workbench);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The preset sizes replace the default size range set on the line above.
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textView, sizes, TypedValue.COMPLEX_UNIT_SP);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
