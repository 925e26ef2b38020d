/*
 * Starts the landing page's store flow as the listener of an earlier call. On that call's success
 * it requests the store boards course list and passes the answer to a StoreBoardsCallback built
 * from this object. That callback reads the four fields captured here.
 */
package com.quanenia.robomateplus;

import com.quanenia.mtrobomateplus.LandingPage;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.ServiceController;
import app.util.ApiEndpoint;
import app.util.PrefUtils;

class StoreBoardsRequest implements ResultListener {
    final LandingPage landingPage;
    /**
     * Compared with 4 in StoreBoardsCallback to choose between the web store and a native-store
     * event.
     */
    final int storeActionType;
    final String urlArgOne;
    final String urlArgTwo;

    StoreBoardsRequest(LandingPage landingPage, int storeActionType, String urlArgOne, String urlArgTwo) {
        this.landingPage = landingPage;
        this.storeActionType = storeActionType;
        this.urlArgOne = urlArgOne;
        this.urlArgTwo = urlArgTwo;
    }

    @Override
    public void onSuccess(RequestInfo result) {
        // If no course code is stored, an empty string is sent; the earlier call's result is not
        // read.
        ServiceController.getInstance(this.landingPage).createService().requestStoreBoards(PrefUtils.getString("pref_uservo_productvo_coursecode", "", this.landingPage), "Android", ApiEndpoint.APP_STORE_BOARD_COURSES_LIST, new StoreBoardsCallback(this));
    }

    /**
     * Failure of the first call starts no second request and shows nothing.
     */
    @Override
    public void onFailure(RequestInfo result) {
    }
}
