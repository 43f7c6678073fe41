/*
 * Launches the PrinterMain activity with a PrintUtil passed as the "data" extra of an Intent.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.content.Intent;

public class StartPrintUtil {
    private Activity activity;
    private PrintUtil util;

    public StartPrintUtil(){

    }

    public  StartPrintUtil(Activity _act,PrintUtil _util){
        activity = _act;
        util = _util;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public PrintUtil getUtil() {
        return util;
    }

    public void setUtil(PrintUtil util) {
        this.util = util;
    }

    /**
     * Does nothing unless both fields are set, so after the no-argument constructor both setters
     * must run first.
     */
    public void start(){
        if(activity!=null&&util!=null){
            Intent intent = new Intent(activity, PrinterMain.class);
            intent.putExtra("data", util);
            activity.startActivity(intent);
        }
    }


}
