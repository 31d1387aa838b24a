/*
 * Keeps a lazily created singleton that holds an Activity set through create. showAssertMessage
 * builds assert text from a message, condition, file and line. If no activity was set, it only
 * logs a warning. Otherwise it posts a non-cancellable alert dialog to that activity's UI thread.
 * create must be called before any dialog can appear.
 */
package com.gartaro.xhl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("javadoc")
public class XHL_Debug {

    private Activity activity = null;
    private String assertFile = null;
    private int assertLine = -1;

    static XHL_Debug instance = null;

    private XHL_Debug() {

    }

    public static void create(Activity activity) {
        getInstance().activity = activity;
    }

    /**
     * Creates the instance on first use, with no locking.
     */
    public static XHL_Debug getInstance() {
        if (instance == null){
            instance = new XHL_Debug();
        }
        return instance;
    }

    /**
     * Can be called from JNI btw
     */
    @Keep
    public static void showAssertMessage(String fMsg, String fCond, String fFile, int fLine){

        final String fullMessage = "ASSERT !\r\nFile : "+fFile+"\r\nLine : "+fLine+"\r\nCond : "+fCond+"\r\nMsg  : "+fMsg;

        if(getInstance().activity == null){
            Log.w("XHL", "XHL_Device.showAssertMessage : "+fullMessage+". Unable to display alert because no activity has been set. To display an alert, call XHL_Debug.create() first.");
        }
        else{
            // The helper thread only hands work to runOnUiThread. The dialog itself is built and
            // shown on the UI thread.
            Thread t =  new Thread() {
                public void run() {
                    getInstance().activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.d("XHL", "Show assert message. " + fFile + " : " + fLine);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().activity);
                            // With setCancelable(false), back or outside touches do not dismiss
                            // the alert; only the Close button does.
                            builder.setMessage(fullMessage).setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setTitle("ASSERT");
                            alert.show();

                        }
                    });
                }
            };
            t.start();
        }

    }

}
