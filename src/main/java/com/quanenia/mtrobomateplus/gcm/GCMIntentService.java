/*
 * Receives push messages and either hands them to CleverTap or parses them into a NotificationVo
 * and acts on its type. Marketing messages become a text or picture notification, and banner
 * messages are stored in preferences. App messages that match the signed-in student and course
 * trigger a server fetch for the named feature. Server replies arrive in requestCompleted, which
 * starts DoDataSavingTask to store the data through Robohelper in the background; its
 * onPostExecute then posts a local notification and acknowledges the push. For test details on
 * offline products, one question request goes out per test, and mTestListSize counts the replies
 * down until the last one triggers the notification and acknowledgement.
 */
package com.quanenia.mtrobomateplus.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.NotificationVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.RoboLauncherActivity;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.GenericServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GcmListenerService implements IServiceResponseListener {

    /**
     * A new helper is created for each parsed message. requestCompleted and DoDataSavingTask use
     * it afterwards, so they rely on a message having set it first.
     */
    Robohelper mHelper;
    private final static String TAG = "GCMIntentService";
    /**
     * Counts the test-question requests still outstanding. DoDataSavingTask sets it to the number
     * of tests, and each reply, or each error whose code is not 600, lowers it by one.
     */
    private int mTestListSize;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("SAN", from);
        String message = data.getString("data");       //normal push notification
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "GCM Message-->" + message);
        if (message == null) {                           //clevertap push notification
            CleverTapAPI.createNotification(getApplicationContext(), data);
        } else {
            // Any failure while handling the message is caught and printed here, so the service
            // keeps running. This includes a Gson parse error or a null type reaching the switch.
            try {
                Gson gson = new Gson();
                NotificationVo vo = gson.fromJson(message, NotificationVo.class);
                mHelper = new Robohelper();
                // Gson supplies the typed fields used for routing. The MARKETTING branch parses
                // the raw string again with JSONObject to read the nested Notification object.
                switch (vo.getType()) {

                    case MARKETTING:
                        try {
                            String msg = "";
                            String imageUrl = "";

                            JSONObject obj = new JSONObject(message);

                            // getJSONObject throws JSONException if there is no Notification
                            // object. The inner catch handles it, and no notification is shown.
                            JSONObject objNotification = obj.getJSONObject("Notification");
                            if (objNotification.has("Text")) {
                                msg = objNotification.getString("Text");
                            }

                            if (objNotification.has("Image")) {
                                imageUrl = objNotification.getString("Image");
                            }
                            // A message with no text is dropped even when it has an image. The
                            // whole raw JSON is saved under pref_notification_key before either
                            // kind of notification is built.
                            if (!msg.isEmpty()) {
                                MTPreferenceUtils.putString("pref_notification_key", message, getApplicationContext());
                                String title = getApplicationContext().getResources().getString(R.string.app_name_robomate);
                                if (!imageUrl.isEmpty()) {
                                    // With an image URL, the download and the notification run in
                                    // an AsyncTask. The constructor takes the raw JSON before the
                                    // text.
                                    new generatePictureStyleNotification(getApplicationContext(), message, msg, imageUrl).execute();
                                } else {
                                    generateNotification(getApplicationContext(), msg, title, message);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    case BANNER:

                        // The full banner payload is stored for later reading. The apiName
                        // "Banner" matches none of the icon branches in generateNotification, so
                        // the default icons are used.
                        MTPreferenceUtils.putString("pref_moible_banner", message, getApplicationContext());
                        generateNotification(getApplicationContext(), "Banner Updated", "Banner", "");

                        break;


                    case APP:

                        // Processing continues only if a user code and a product code are stored
                        // locally and the push names that same student. The push's product code is
                        // compared against the stored course code. Null codes in the push count as
                        // a mismatch.
                        if (Utility.getUserCode(this).isEmpty() || Utility.getProductCode(this).isEmpty()
                                || vo.getmProductCode() == null
                                || vo.getStudentCode() == null
                                || !vo.getStudentCode().equalsIgnoreCase(Utility.getUserCode(this))
                                || !vo.getmProductCode().equalsIgnoreCase(Utility.getCourseCode(this)))
                        {
                            // A push that fails the check above still logs the device out if its
                            // feature is LOGOUT. Any other push that fails the check is ignored.
                            if(vo.getFeatureName().toString().equals(MTConstants.NotificationFeature.LOGOUT.toString()))
                            {
                                performLogoutActivity();
                            }

                            return;
                        }

                        // Each case asks the server for one data set. It passes the value stored
                        // under a key built from the student and product codes, or an empty string
                        // if none is stored. For example, student S1 and product P1 read
                        // "S1_P1_lecture_schedule". The vo is passed too and comes back as
                        // getNotificationVo for the later save and acknowledgement.
                        switch (vo.getFeatureName()) {
                            case LECTUREDETAILS:
                                ServiceContoller.getInstance(this).getServiceFactory().getUserLectureScheduleDetails(MTPreferenceUtils.getString(String.format("%1$s_%2$s_lecture_schedule", vo.getStudentCode(), vo.getmProductCode()), "", this), vo.getStudentCode(), vo.getCourseCode(), vo, MTConstants.SERVICETYPES.USER_LECTURE_SCHEDULE_DETAILS, this);
                                break;
                            case TESTACTIVATIONDETAILS:
                                ServiceContoller.getInstance(this).getServiceFactory().getTestActivation(MTPreferenceUtils.getString(String.format("%1$s_%2$s_test_activation", vo.getStudentCode(),vo.getmProductCode()), "", this), vo.getStudentCode(), vo.getCourseCode(), vo, MTConstants.SERVICETYPES.USER_TEST_ACTIVATION_DETAILS, this);
                                break;
                            case PRODUCTCONTENTMASTER:
                                ServiceContoller.getInstance(this).getServiceFactory().getContentStructure(MTPreferenceUtils.getString(String.format("%1$s_%2$s_content_structure", vo.getStudentCode(), vo.getmProductCode()), "", this), vo.getCourseCode(), vo.getmProductCode(), vo, MTConstants.SERVICETYPES.USER_CONTENT_STRUCTURE, this);
                                break;
                            case PRODUCTTEST:
                                ServiceContoller.getInstance(this).getServiceFactory().getTestDetails(MTPreferenceUtils.getString(String.format("%1$s_%2$s_test", vo.getStudentCode(),vo.getmProductCode()), "", this), vo.getCourseCode(), vo, "", "", MTConstants.SERVICETYPES.USER_TEST_DETAILS, this);
                                break;
                            // The batch, user info and product requests send no stored value, only
                            // the student code and the vo.
                            case USERBATCH:
                                ServiceContoller.getInstance(this).getServiceFactory().getUserBatchDetails(vo.getStudentCode(), "", vo, MTConstants.SERVICETYPES.USER_BATCH_DETAILS, this);
                                break;
                            case USER_INFO:
                                ServiceContoller.getInstance(this).getServiceFactory().getUserInfo(vo.getStudentCode(), vo, MTConstants.SERVICETYPES.USER_INFO, this);
                                break;
                            case USER_PRODUCT:
                                ServiceContoller.getInstance(this).getServiceFactory().getUserProductDetails(vo.getStudentCode(), vo, MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS, this);
                                break;

                            // This case fetches nothing. It notifies and acknowledges only when a
                            // summary id is present; otherwise the push is dropped without a
                            // notification.
                            case SUBJECTIVE_PAPER_CORRECTION:
                                if (!TextUtils.isEmpty(vo.getmSubPaperSummeryID())) {
                                    String titleType = "Paper Corrected.";
                                    generateNotification(getApplicationContext(), titleType, "Correction","");
                                    ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(vo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, this);
                                }
                                break;

                        }

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    private void performLogoutActivity() {

        // If a product database name is stored, that course database is closed before logging out.
        String dbName= Utility.getProductDatabaseName(getApplicationContext());
        if(!dbName.isEmpty())
        {
            DatabaseController.getInstance(getApplicationContext()).getCourseDBManager(dbName, false).closeCurrentDatabase();
        }
        // Setting this flag to true also stops generateNotification from posting. It also sends
        // taps on picture notifications to the launcher instead of the landing page.
        MTPreferenceUtils.putBoolean("pref_key_user_logout",true , getApplicationContext());
        Intent i = new Intent(getApplicationContext(),RoboLauncherActivity.class);
        // NEW_TASK is needed to start an activity from a service context. Combined with
        // CLEAR_TASK, it clears the existing back stack, so the launcher starts on its own with
        // the isLogOut extra.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isLogOut",true);
        getApplicationContext().startActivity(i);

    }

    /**
     * Picks the icons by comparing apiName without regard to case. "test", "lecture",
     * "contentstructure" and "testunlocked" each select their own pair of icons, so "Test" matches
     * the first. Any other name keeps the launcher icons.
     */
    private static void generateNotification(Context context, String message, String apiName, String allMessage) {

        int icon = R.drawable.notification_launcher;
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher_robomate);

        if (apiName.equalsIgnoreCase("test")) {
            icon = R.drawable.notification_test;
            largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.producttest);
        }

        if (apiName.equalsIgnoreCase("lecture")) {
            icon = R.drawable.notification_lectureschedule;
            largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.lecturedetails);

        }

        if(apiName.equalsIgnoreCase("contentstructure")){

            icon = R.drawable.notification_contentstructure;
            largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.productcontentmaster);

        }

        if(apiName.equalsIgnoreCase("testunlocked")){

            icon = R.drawable.notification_testactivate;
            largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.testactivationdetails);
        }

        String title = context.getString(R.string.app_name_robomate);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
                // Posts only when the logout flag is stored as false. If the flag was never
                // stored, it defaults to true and nothing is shown.
                if(!MTPreferenceUtils.getBoolean("pref_key_user_logout",true,context)) {  //user must be login
                    Intent intent = new Intent(context, LandingPage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 with no flags means every text notification shares one
                    // PendingIntent to the landing page.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                    androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context);

                    // message is used both as the collapsed text and as the big-text body. The
                    // title is always the app name, and when is set to 0.
                    Notification notification = builder.setSmallIcon(icon).setTicker(title).setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setContentIntent(pendingIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLargeIcon(largeIcon).setContentText(message).build();

                    // The id is always 0, so each new text notification replaces the previous one.
                    // Picture notifications use id 1 and can appear alongside it.
                    notificationManager.notify(0, notification);
                }
        }

        @Override
        public void requestCompleted (IServiceResponse r){
            // The switch uses the request tag set when the request was made. A null or empty
            // message body is ignored, so nothing is saved, notified or acknowledged for it.
            GenericServiceResponse res = (GenericServiceResponse) r;
            MTConstants.SERVICETYPES servicetype = res.getRequestTagName();
            if (r != null && r.getMessage() != null && !r.getMessage().equals("")) {
                switch (servicetype) {
                    case USER_LECTURE_SCHEDULE_DETAILS:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_LECTURE_SCHEDULE_DETAILS, res.getNotificationVo()).execute(r.getMessage());
                        break;
                    case USER_TEST_ACTIVATION_DETAILS:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_TEST_ACTIVATION_DETAILS, res.getNotificationVo()).execute(r.getMessage());
                        break;

                    case USER_TEST_DETAILS:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_TEST_DETAILS, res.getNotificationVo()).execute(r.getMessage());
                        break;

                    // Each question reply lowers the count by one. With 3 tests the count goes 3,
                    // 2, 1, 0, and only the third reply takes this branch to notify and
                    // acknowledge with the reply's request id.
                    case USER_TEST_QUESTION_DETAILS:
                        mTestListSize--;
                        if (mTestListSize <= 0) {
                            if (!Utility.getUserCode(this).isEmpty() && !Utility.getProductCode(this).isEmpty()) {
                                // The value under the temp_test key is copied to the _test key
                                // only when it is non-empty. The _test key is what the PRODUCTTEST
                                // request reads.
                                String tempDate = MTPreferenceUtils.getString(String.format("%1$s_%2$s_temp_test", Utility.getUserCode(this), Utility.getProductCode(this)), "", getApplicationContext());
                                if (!tempDate.isEmpty())
                                    MTPreferenceUtils.putString(String.format("%1$s_%2$s_test", Utility.getUserCode(this), Utility.getProductCode(this)), tempDate, getApplicationContext());
                            }
                            String titleType = "Test/Questions Updated.";
                            generateNotification(getApplicationContext(), titleType, "Test","");
                            ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(r.getRequestId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, this);
                        }

                        // Every reply's question data is saved on the calling thread, including
                        // the last one. For the last reply, this happens after its notification
                        // and acknowledgement have been sent.
                        mHelper.setUserTestQuestionData(r.getMessage(), this);
                        break;

                    case USER_CONTENT_STRUCTURE:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_CONTENT_STRUCTURE, res.getNotificationVo()).execute(r.getMessage());
                        break;

                    case USER_BATCH_DETAILS:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_BATCH_DETAILS, res.getNotificationVo()).execute(r.getMessage());
                        break;

                    case USER_INFO:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_INFO, res.getNotificationVo()).execute(r.getMessage());
                        break;

                    case USER_PRODUCT_DETAILS:
                        new DoDataSavingTask(MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS, res.getNotificationVo()).execute(r.getMessage());
                        break;
                }

            }

        }

        @Override
        public void requestErrorOccured (IServiceResponse e){
            // Errors with a non-empty message and a code other than 600 also lower the count for
            // question requests. This path never checks for zero, so if the last pending reply is
            // an error, no notification or acknowledgement is sent.
            if (e != null && e.getMessage() != null && !e.getMessage().equals("")) {
                if (e.getCode() != 600) {
                    if (e.getRequestTagName() == MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS) {
                        mTestListSize--;
                    }
                }
            }

        }

        /**
         * Saves one response body through mHelper in the background. Then, on the main thread, it
         * notifies and acknowledges using the notification id of the push that started the
         * request.
         */
        public class DoDataSavingTask extends AsyncTask<String, Void, Object> {

            MTConstants.SERVICETYPES mServiecType;
            NotificationVo mNotificationVo;

            public DoDataSavingTask(MTConstants.SERVICETYPES servicetype, NotificationVo notificationVo) {
                mServiecType = servicetype;
                mNotificationVo = notificationVo;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(String... params) {
                // params[0] is the response body. Test activation, test details and content
                // structure return the helper's result to onPostExecute; the other cases return
                // null.
                switch (mServiecType) {
                    case USER_LECTURE_SCHEDULE_DETAILS:
                        mHelper.setUserLectureDetails(params[0], getApplicationContext());
                        break;
                    case USER_TEST_ACTIVATION_DETAILS:
                        return mHelper.setUserTestActivationDetails(params[0], getApplicationContext());
                    case USER_TEST_DETAILS:
                        return mHelper.setUserTestDetails(params[0], getApplicationContext());
                    case USER_CONTENT_STRUCTURE:
                        return mHelper.setCourseStructure(params[0], getApplicationContext());
                    case USER_BATCH_DETAILS:
                        // Batch details are saved under the student code from the original push,
                        // not the locally stored user code.
                        mHelper.setUserBatchDetails(params[0], mNotificationVo.getStudentCode(), getApplicationContext());
                        break;
                    case USER_INFO:
                        mHelper.setUserInfoData(params[0], getApplicationContext());
                        break;
                    case USER_PRODUCT_DETAILS:
                        mHelper.setUserProductDetails(params[0], getApplicationContext());
                        break;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                switch (mServiecType) {
                    case USER_LECTURE_SCHEDULE_DETAILS:
                        String titleType = "Lecture Scheduled Updated.";
                        generateNotification(getApplicationContext(), titleType, "lecture","");
                        ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(mNotificationVo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, GCMIntentService.this);

                        break;

                    case USER_TEST_ACTIVATION_DETAILS:
                        String titleType1 = "Test/Solution Activated.";
                        generateNotification(getApplicationContext(), titleType1, "testunlocked","");
                        ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(mNotificationVo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, GCMIntentService.this);
                        break;

                    // Runs only when the product is not online. The saved test list is cast back
                    // from the helper's result, and mTestListSize is set before any question
                    // request goes out so requestCompleted can count down. No notification or
                    // acknowledgement is sent here; those follow the last question reply.
                    case USER_TEST_DETAILS:
                        if (!Utility.isProductOnline(GCMIntentService.this)) {
                            ArrayList<TestVo> testList = (ArrayList<TestVo>) o;
                            if (testList.size() > 0) {
                                mTestListSize = testList.size();

                                for (int i = 0; i < testList.size(); i++) {
                                    // The first argument is the push's notification id, one
                                    // request per test code. The final acknowledgement uses the
                                    // request id from the last reply.
                                    ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().getTestQuestionDetails(mNotificationVo.getNotificationId(), testList.get(i).getTestCode(), MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS, GCMIntentService.this);
                                }
                            }
                        }
                        break;
                    case USER_CONTENT_STRUCTURE:
                        String ttitleType1 = "Content Structure Updated.";
                        generateNotification(getApplicationContext(), ttitleType1, "contentstructure","");
                        ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(mNotificationVo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, GCMIntentService.this);

                        break;
                    case USER_BATCH_DETAILS:
                        String titleType2 = "Batch Details Updated.";
                        // apiName is the app name here, which matches no icon branch, so the
                        // launcher icons are used. The same holds for the user info and product
                        // cases below.
                        generateNotification(getApplicationContext(), titleType2, getResources().getString(R.string.app_name_robomate),"");
                        ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(mNotificationVo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, GCMIntentService.this);

                        break;
                    case USER_INFO:
                        String titleType4= "User Details Updated.";
                        generateNotification(getApplicationContext(), titleType4, getResources().getString(R.string.app_name_robomate),"");
                        ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(mNotificationVo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, GCMIntentService.this);

                        break;
                    case USER_PRODUCT_DETAILS:
                        String titleType5= "Product Details Updated.";
                        generateNotification(getApplicationContext(), titleType5, getResources().getString(R.string.app_name_robomate),"");
                        ServiceContoller.getInstance(getApplicationContext()).getServiceFactory().sendUserNotificationAck(mNotificationVo.getNotificationId(), MTConstants.SERVICETYPES.USER_SEND_NOTIFICATION_ACK, GCMIntentService.this);

                        break;
                }
            }
        }

        /**
         * Downloads the image at imageUrl in the background. It then posts a big-picture
         * notification whose title is the text from the push.
         */
        public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

            private String message;
            private String imageUrl;
            private String mAllMessage;
            private Context mContext;

            public generatePictureStyleNotification(Context context, String allMessage, String message, String imageUrl) {
                mContext = context;
                mAllMessage = allMessage;
                this.message = message;
                this.imageUrl = imageUrl;
            }

            @Override
            protected Bitmap doInBackground(String... params) {

                // Any failure, such as a bad URL, a network error or bytes that do not decode,
                // leaves myBitmap null. The stream and the connection are closed in finally either
                // way.
                InputStream in = null;
                HttpURLConnection connection = null;
                Bitmap myBitmap = null;
                try {

                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();

                    myBitmap = BitmapFactory.decodeStream(in);

                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return myBitmap;
            }


            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);

                // A tap opens the launcher by default, or the landing page when the logout flag is
                // stored as false.
                Intent intent = new Intent(mContext, RoboLauncherActivity.class);
                if (!MTPreferenceUtils.getBoolean("pref_key_user_logout",true,mContext)) {
                    intent = new Intent(mContext, LandingPage.class);
                }
                int icon = R.drawable.notification_launcher;
                Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_robomate);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_ONE_SHOT lets this PendingIntent be used only once. Request code 100 keeps
                // it apart from the text notifications' request code 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent,
                        PendingIntent.FLAG_ONE_SHOT);
                NotificationManager mNotificationManager =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notif = new Notification.Builder(mContext)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(message)
                        .setSmallIcon(icon)
                        .setLargeIcon(largeIcon)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .build();

                // Auto-cancel removes the notification from the shade once it is tapped.
                notif.flags |= Notification.FLAG_AUTO_CANCEL;


                // The fixed id 1 means each picture notification replaces the previous picture one
                // but leaves the text notification with id 0 in place.
                mNotificationManager.notify(1, notif);

            }
        }

    }
