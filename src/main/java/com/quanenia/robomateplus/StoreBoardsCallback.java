/*
 * Handles the second stage of the landing page's store flow, after requestStoreBoards answers. On
 * success it saves the returned URL. For action type 4 it also logs an online-store event and
 * opens the store page in WebViewActivity; other types only log a native-store event. It matches
 * RoboStoreBoardsCallback, with these differences: no progress dialog is closed, the web view
 * hides its home control and is not started for a result, and failure does nothing.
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

class StoreBoardsCallback implements ResultListener {
    final StoreBoardsRequest request;

    StoreBoardsCallback(StoreBoardsRequest storeBoardsRequest) {
        this.request = storeBoardsRequest;
    }

    @Override
    public void onSuccess(RequestInfo result) {
        // The URL is saved before the branch, so it is kept whatever the action type.
        PrefUtils.putString("pref_key_store_borads", result.getUrl(), this.request.landingPage);
        if (this.request.storeActionType == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "online_store_notification");
            AppUtils.sendFirebaseEvent(this.request.landingPage, bundle, "General_Action");
            Intent intent = new Intent(this.request.landingPage, WebViewActivity.class);
            String token = PrefUtils.getString("pref_key_user_token", "", this.request.landingPage);
            String formHubID = this.request.landingPage.getResources().getString(R.string.app_id);
            // The arguments go in this order: token, urlArgOne, urlArgTwo, app id. The template
            // falls back to the dynamic_test_url resource when the preference is unset.
            String storeUrl = String.format(PrefUtils.getString("pref_dynamic_test_url", this.request.landingPage.getResources().getString(R.string.dynamic_test_url), this.request.landingPage), token, this.request.urlArgOne, this.request.urlArgTwo, formHubID);
            intent.putExtra("url", storeUrl);
            intent.putExtra("isbackEnabled", false);
            intent.putExtra("statusbartype", "D");
            intent.putExtra("showHome", false);
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            // A plain startActivity is used here, so no result comes back to the landing page.
            this.request.landingPage.startActivity(intent);
            if (this.request.landingPage.getResources().getBoolean(R.bool.is_debug_enabled)) {
                // Keep the user token out of the log
                Log.d("StoreUrl", token == null || token.isEmpty() ? storeUrl : storeUrl.replace(token, "***"));
                return;
            }
            return;
        }
        // Any action type other than 4 only records a native-store event.
        Bundle bundle2 = new Bundle();
        bundle2.putString("Action_performed", "native_store_notification");
        AppUtils.sendFirebaseEvent(this.request.landingPage, bundle2, "General_Action");
    }

    /**
     * Failure is ignored: nothing is saved, shown or logged.
     */
    @Override
    public void onFailure(RequestInfo result) {
    }
}
