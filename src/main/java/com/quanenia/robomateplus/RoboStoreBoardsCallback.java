/*
 * Handles the second stage of the launcher's store flow, after requestStoreBoards answers. On
 * success it closes the progress dialog and saves the returned URL. For action type 4 it also logs
 * an online-store analytics event and opens the store page in WebViewActivity for a result; other
 * types only log a native-store event. The launcher, action type and both URL arguments come from
 * the RoboStoreBoardsRequest that created this callback.
 */
package com.quanenia.robomateplus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanenia.mtrobomateplus.R;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.util.AppUtils;
import app.util.PrefUtils;

import lorritra.WebViewActivity;

class RoboStoreBoardsCallback implements ResultListener {
    final RoboStoreBoardsRequest request;

    RoboStoreBoardsCallback(RoboStoreBoardsRequest roboStoreBoardsRequest) {
        this.request = roboStoreBoardsRequest;
    }

    @Override
    public void onSuccess(RequestInfo result) {
        // The dialog is closed first, so it goes away on every success path.
        AppUtils.dismissProgressDialog();
        // The URL is saved before the branch, so it is kept whatever the action type.
        PrefUtils.putString("pref_key_store_borads", result.getUrl(), this.request.launcherActivity);
        if (this.request.storeActionType == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "online_store_notification");
            AppUtils.sendFirebaseEvent(this.request.launcherActivity, bundle, "General_Action");
            Intent intent = new Intent(this.request.launcherActivity, WebViewActivity.class);
            String token = PrefUtils.getString("pref_key_user_token", "", this.request.launcherActivity);
            String formHubID = this.request.launcherActivity.getResources().getString(R.string.app_id);
            // The template comes from pref_dynamic_test_url, or the dynamic_test_url resource when
            // unset. It gets four arguments in this order: token, urlArgOne, urlArgTwo, app id.
            // String.format ignores unused extra arguments but throws if the template asks for
            // more than four.
            String storeUrl = String.format(PrefUtils.getString("pref_dynamic_test_url", this.request.launcherActivity.getResources().getString(R.string.dynamic_test_url), this.request.launcherActivity), token, this.request.urlArgOne, this.request.urlArgTwo, formHubID);
            intent.putExtra("url", storeUrl);
            intent.putExtra("isbackEnabled", false);
            intent.putExtra("statusbartype", "D");
            // Unlike the landing-page flow, the web view here shows its home control.
            intent.putExtra("showHome", true);
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            // The web view is started for a result, so the launcher's onActivityResult receives it
            // under request code 1003.
            this.request.launcherActivity.startActivityForResult(intent, 1003);
            if (this.request.launcherActivity.getResources().getBoolean(R.bool.is_debug_enabled)) {
                // Keep the user token out of the log
                Log.d("StoreUrl", token == null || token.isEmpty() ? storeUrl : storeUrl.replace(token, "***"));
                return;
            }
            return;
        }
        // Any action type other than 4 only records a native-store event and opens nothing.
        Bundle bundle2 = new Bundle();
        bundle2.putString("Action_performed", "native_store_notification");
        AppUtils.sendFirebaseEvent(this.request.launcherActivity, bundle2, "General_Action");
    }

    @Override
    public void onFailure(RequestInfo result) {
        // On failure nothing is saved or opened; the progress dialog is still closed.
        AppUtils.dismissProgressDialog();
    }
}
