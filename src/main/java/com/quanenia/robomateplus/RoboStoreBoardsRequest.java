/*
 * Starts the launcher's store flow as the listener of an earlier call. On that call's success it
 * requests the store boards course list through ServiceController and passes the answer to a
 * RoboStoreBoardsCallback built from this object. The four fields are fixed at construction and
 * read later by that callback.
 */
package com.quanenia.robomateplus;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.ServiceController;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

class RoboStoreBoardsRequest implements ResultListener {
    final RoboLauncherActivity launcherActivity;
    /**
     * The callback compares this with 4: 4 opens the web store, and any other value only logs a
     * native-store event.
     */
    final int storeActionType;
    /**
     * These two values are the second and third arguments of the store URL template, after the
     * user token.
     */
    final String urlArgOne;
    final String urlArgTwo;

    RoboStoreBoardsRequest(RoboLauncherActivity launcherActivity, int storeActionType, String urlArgOne, String urlArgTwo) {
        this.launcherActivity = launcherActivity;
        this.storeActionType = storeActionType;
        this.urlArgOne = urlArgOne;
        this.urlArgTwo = urlArgTwo;
    }

    /**
     * The result of the earlier call is not read; only its success triggers the second request.
     */
    @Override
    public void onSuccess(RequestInfo result) {
        // If no course code is stored, an empty string is sent. Failure of the first request only
        // closes the launcher's progress dialog.
        ServiceController.getInstance(this.launcherActivity).createService().requestStoreBoards(PrefUtils.getString("pref_uservo_productvo_coursecode", "", this.launcherActivity), "Android", ApiEndpoint.APP_STORE_BOARD_COURSES_LIST, new RoboStoreBoardsCallback(this));
    }

    @Override
    public void onFailure(RequestInfo result) {
        AppUtils.dismissProgressDialog();
    }
}
