/*
 * Turns any uncaught throwable into a text crash report and sends it through the service adapter
 * as a device crash log, along with the saved device code and the user code. The handler passes
 * itself as the response listener, so the process is killed in the success or error callback
 * rather than in uncaughtException itself.
 */
package com.quanenia.mtrobomateplus.helper;

import android.app.Activity;
import android.os.Process;

import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Exception handler  class to handle app crashes and generate report.
 *
 */
public class MTExceptionHandler implements Thread.UncaughtExceptionHandler, IServiceResponseListener {

    private final Activity mContext;

    public MTExceptionHandler(Activity activity) {
        mContext = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable tr) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace writes the full trace, with its cause chain, into the string writer, and
        // that text becomes the whole report body under the header.
        tr.printStackTrace(printWriter);

        String errorReport = "";
        final String LINE_SEPARATOR = "\n";
        String causeOfTheError = result.toString();

        errorReport += "************ CAUSE OF ERROR ************" + LINE_SEPARATOR;
        errorReport += causeOfTheError + LINE_SEPARATOR;

        // Stores false under the logout key before sending; an unsaved device code goes out as an
        // empty string.
        MTPreferenceUtils.putBoolean("pref_key_user_logout", false, mContext);
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        ServiceAdapterFactory.getInstance().getServiceAdapter(mContext)
                .sendDeviceCrashReport(errorReport, deviceCode, Utility.getUserCode(mContext), MTConstants.SERVICETYPES.DEVICE_CRASHLOG, this);
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        Process.killProcess(Process.myPid());
    }

    @Override
    public void requestErrorOccured(IServiceResponse serviceResponse) {
        Process.killProcess(Process.myPid());
    }
}
