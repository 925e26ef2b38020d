package com.quanenia.robomateplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.quanenia.mtrobomateplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.util.AppUtils;
import app.util.PrefUtils;

/** Admin settings: initialising the product and extending the licence go to the video SDK, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingActivityTest {

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    @Test
    public void initialisingAndExtendingTheLicenceAreRefusedAndNothingUnlocks() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        File store = new File(context.getFilesDir(), "sdcard");
        PrefUtils.putString("pref_key_sdcard_location", store.getPath(), context);
        PrefUtils.putString("pref_uservo_productvo_coursename", "COURSE1", context);
        File licence = new File(store, AppUtils.getProductCode(context) + "/COURSE1/COURSE1.rp");
        licence.getParentFile().mkdirs();
        licence.createNewFile();

        Intent intent = new Intent(context, AdminSettingActivity.class).putExtra("ActivityName", "UserInfoActivity");
        AdminSettingActivity activity = Robolectric.buildActivity(AdminSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.rltInitialize).performClick();
        assertEquals("The video licence service is not available", toastText());
        ShadowToast.reset();
        activity.findViewById(R.id.rlt_extend_licence).performClick();
        assertEquals("The video licence service is not available", toastText());

        assertFalse(PrefUtils.getBoolean(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(context),
                AppUtils.getProductCode(context)), false, context));
    }
}
