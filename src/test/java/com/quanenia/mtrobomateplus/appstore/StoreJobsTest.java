package com.quanenia.mtrobomateplus.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imagecache.RequestManager;

import com.belbevel.android.payment.PaymentModesActivity;
import com.belbevel.android.payment.TestGateway;
import com.google.gson.JsonObject;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.robomateplus.RoboLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.AppSession;
import stubs.server.Server;

/**
 * The store jobs, each from the program's start: splash, login screen, sign-in
 * against the server replacement, home page, whose store tile opens the store of the student's own
 * course (class 10); each later screen is started with the intent the screen before it sent. Check-out
 * hands the payment to the gateway stand-in, which answers unpaid unless a test sets it to paid, and
 * reports the answer to the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";
    /** A student of the monthly product (P101) alone. */
    private static final String MONTHLY_USER = "monthly.student@example.com";
    private static final String MONTHLY_PASSWORD = "secret456";

    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // the service singletons keep the Context, and so the server setting, of an earlier test
        AppSession.forgetSingletons(ServiceContoller.class, RequestManager.class);
        server = Server.start(0);
        // the student's course, bought first: its cart item, payment reports and order come before a test's own
        AppSession.buy(server, USER, PASSWORD, "P100", "1");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestGateway.answerPaid(false);
        server.stop();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Runs the main looper (Volley and AsyncTask deliver there) until the condition holds. */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        AppSession.waitIdle(what, 20000, condition);
    }

    /** Runs the main looper on a moving clock (splash delays, animations, AsyncTasks) until the condition holds. */
    private static void untilOnClock(String what, BooleanSupplier condition) throws InterruptedException {
        AppSession.waitFor(what, 30000, condition);
    }

    /** The text of the latest toast (the app's toasts carry their text in their own view). */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    private static RecyclerView recycler(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Taps the card of the row at the position, as a user would (the adaptor listens on it). */
    private static void tapRow(RecyclerView list, int position) {
        layOut(list.getRootView());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        AppSession.touch(holder.itemView.findViewById(R.id.card_view));
    }

    /** Waits until some screen starts the given activity and returns its intent. */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        return AppSession.waitForStart(screen, 30000);
    }

    /** Builds the screen the code started (with the intent it sent). */
    private static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static Dialog popupWith(int id) throws InterruptedException {
        until("popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String cartCount() {
        return prefs().getString(com.quanenia.lorritra.Utility.getUserCode(context) + "_app_store_cart_count", "");
    }

    // ---- the way in: sign-in, home page, store ----

    /** The program as Android starts it: splash, login screen (terms accepted, device registered), sign-in, home page. */
    private LandingPage signInFromTheStart() throws Exception {
        return signInFromTheStart(USER, PASSWORD);
    }

    private LandingPage signInFromTheStart(String user, String password) throws Exception {
        prefs().edit().clear().putString("pref_api_root_url", server.root()).commit();
        AppSession.grantStartPermissions();
        return signIn(AppSession.loginScreen(), user, password);
    }

    /** Signs in on the login form shown and returns the home page it opens. */
    private static LandingPage signIn(RoboLauncherActivity login) throws Exception {
        return signIn(login, USER, PASSWORD);
    }

    private static LandingPage signIn(RoboLauncherActivity login, String user, String password) throws Exception {
        View form = login.findViewById(R.id.login_screen_container);
        untilOnClock("the login form", () -> form.getVisibility() == View.VISIBLE);
        fill(login, R.id.username, user);
        fill(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.chk_terms)).setChecked(true);
        login.findViewById(R.id.btnlogin).performClick();
        return open(LandingPage.class);
    }

    /** The home page's store tile: sign-in again, the board list, the native store with its products. */
    private MTEStoreActivity openStore() throws Exception {
        return openStore(signInFromTheStart());
    }

    private static MTEStoreActivity openStore(LandingPage home) throws Exception {
        home.findViewById(R.id.collaboration).performClick();
        MTEStoreActivity store = open(MTEStoreActivity.class);
        until("products", () -> {
            RecyclerView list = recycler(store, R.id.store_home_recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return store;
    }

    /** The store's second product (by the month), with its two plans. */
    private ProductDetailsActivity openMonthlyProduct() throws Exception {
        return openMonthlyProduct(openStore());
    }

    private static ProductDetailsActivity openMonthlyProduct(MTEStoreActivity store) throws Exception {
        tapRow(recycler(store, R.id.store_home_recycler), 1);
        return open(ProductDetailsActivity.class);
    }

    /** The product's monthly plan, once the server's plan details are shown. */
    private ProductPlanDetailsActivity openMonthlyPlan() throws Exception {
        return openMonthlyPlan(openMonthlyProduct());
    }

    private static ProductPlanDetailsActivity openMonthlyPlan(ProductDetailsActivity product) throws Exception {
        tapRow(recycler(product, R.id.product_plan_recycler), 0);
        ProductPlanDetailsActivity plan = open(ProductPlanDetailsActivity.class);
        until("plan details", () -> text(plan, R.id.txtPrice).endsWith("/-"));
        return plan;
    }

    // ---- browse the store of the student's course ----

    @Test
    public void theHomePageOpensTheStoreOfTheStudentsCourse() throws Exception {
        MTEStoreActivity store = openStore();

        // the student's course is the class 10 one: its board, and its two products
        assertEquals("State Board", text(store, R.id.store_title));
        RecyclerView products = recycler(store, R.id.store_home_recycler);
        assertEquals(2, products.getAdapter().getItemCount());
        // a product of one plan opens that plan at once, for a month at the plan's price
        tapRow(products, 0);
        AppStoreProductPlanVo only = (AppStoreProductPlanVo) started(ProductPlanDetailsActivity.class).getSerializableExtra("ProductPlanVo");
        assertEquals("P100", only.getProductCode());
        assertEquals("Yearly", only.getPlan_Name());
        assertEquals("1", only.getMonthCount());
        assertEquals("2400", only.getTotalPrice());
    }

    /** A store request answered 601 with the device's code: the device signs in again, and the wait closes on that answer. */
    @Test
    public void aStoreRequestAnswered601SignsTheDeviceInAgainAndClosesTheWait() throws Exception {
        signInFromTheStart().findViewById(R.id.collaboration).performClick();
        Intent opened = started(MTEStoreActivity.class);
        java.util.List<Runnable> waiting = new ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(waiting::add);   // the board list waits: no other answer closes the wait
        try {
            MTEStoreActivity store = Robolectric.buildActivity(MTEStoreActivity.class, opened).setup().get();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            com.quanenia.mtservicelib.responses.ResUserAuthentication replaced = new com.quanenia.mtservicelib.responses.ResUserAuthentication();
            replaced.setRequestTagName(com.quanenia.lorritra.MTConstants.SERVICETYPES.APP_STORE_COURSE_PRODUCT_LIST);
            replaced.setCode(601);
            replaced.setMessage(AppSession.devicePref());
            store.requestErrorOccured(replaced);
            until("the wait closed", () -> !wait.isShowing());
        } finally {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    // ---- a product's plans ----

    @Test
    public void aProductWithTwoPlansListsThemAndHandsOnTheChosenOne() throws Exception {
        ProductDetailsActivity product = openMonthlyProduct();
        assertEquals("Class 10 Physics by the month", text(product, R.id.txtProductName));
        assertEquals("Physics for class 10, month by month", text(product, R.id.txtDescription));
        RecyclerView plans = recycler(product, R.id.product_plan_recycler);
        assertEquals(2, plans.getAdapter().getItemCount());

        tapRow(plans, 1);
        Intent opened = started(ProductPlanDetailsActivity.class);
        AppStoreProductPlanVo chosen = (AppStoreProductPlanVo) opened.getSerializableExtra("ProductPlanVo");
        assertEquals("3", chosen.getPlanId());
        assertEquals("1", chosen.getMonthCount());
        assertEquals("1800", chosen.getTotalPrice());
        // a plan that is no subscription shows its one price, with no months to change
        ProductPlanDetailsActivity plan = Robolectric.buildActivity(ProductPlanDetailsActivity.class, opened).setup().get();
        until("plan details", () -> text(plan, R.id.txtPrice).endsWith("/-"));
        assertEquals("Price: ", text(plan, R.id.txtPriceMessage));
        assertEquals("1800/-", text(plan, R.id.txtPrice));
        assertEquals(View.GONE, plan.findViewById(R.id.txtEditIcon).getVisibility());
    }

    // ---- plan and months ----

    @Test
    public void planDetailsPriceTheChosenMonthsWithinTheMonthsOffered() throws Exception {
        ProductPlanDetailsActivity plan = openMonthlyPlan();
        assertEquals("Monthly", text(plan, R.id.txtPlanName));
        assertEquals("1", text(plan, R.id.txtMonth));
        assertEquals("250/-", text(plan, R.id.txtPrice));
        assertEquals("Monthly Subscription Price: ", text(plan, R.id.txtPriceMessage));
        // the subjects and chapters the plan covers, as the server lists them
        assertEquals("Physics\nLight\nElectricity", text(plan, R.id.txtSubjectList).trim());
        // the phone shows its own buttons, not the tablet's
        assertTrue(plan.findViewById(R.id.btnCheckOut).isShown() && plan.findViewById(R.id.btnAddToCart).isShown());
        assertFalse(plan.findViewById(R.id.btnCheckOutTab).isShown() || plan.findViewById(R.id.btnAddToCartTab).isShown());

        // never fewer than one month, never more than the plan's three
        plan.findViewById(R.id.txtMinus).performClick();
        assertEquals("1", text(plan, R.id.txtMonth));
        for (int i = 0; i < 3; i++) plan.findViewById(R.id.txtPlus).performClick();
        assertEquals("3", text(plan, R.id.txtMonth));
        assertEquals("750", text(plan, R.id.txtPrice));
        plan.findViewById(R.id.txtMinus).performClick();
        assertEquals("2", text(plan, R.id.txtMonth));
        assertEquals("500", text(plan, R.id.txtPrice));
    }

    // ---- call the store ----

    @Test
    public void callingTheStoreAsksForThePhoneFirstThenDials() throws Exception {
        ProductPlanDetailsActivity plan = openMonthlyPlan();
        plan.findViewById(R.id.store_fab).performClick();
        until("the call acknowledged", () -> !server.state().uploads("featureack").isEmpty());
        assertEquals("CalledStore", server.state().uploads("featureack").get(0).get("Feature").getAsString());

        // without the phone permission nothing is dialled: it is asked for, and the call follows its grant
        ShadowActivity.PermissionsRequest asked = shadowOf(plan).getLastRequestedPermission();
        assertEquals(1002, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        plan.onRequestPermissionsResult(1002, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000 0000 000", call.getDataString());
    }

    // ---- add to cart, view and edit the cart ----

    @Test
    public void anAddedPlanIsStoredOnTheServerAndEditedInTheCart() throws Exception {
        ProductPlanDetailsActivity plan = openMonthlyPlan();
        plan.findViewById(R.id.txtPlus).performClick();
        plan.findViewById(R.id.btnAddToCart).performClick();
        until("cart insert", () -> "1".equals(cartCount()));
        assertEquals(2, server.state().uploads("cart").size());
        assertEquals("2", server.state().uploads("cart").get(1).get("MonthCount").getAsString());

        // a second add of the same product is refused on the device
        plan.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("Already added for same product", toastText());
        assertEquals(2, server.state().uploads("cart").size());

        AppSession.touch(plan.findViewById(R.id.store_cart_icon));
        CartListActivity cart = open(CartListActivity.class);
        RecyclerView items = recycler(cart, R.id.cart_recycler);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("500/-", text(cart, R.id.txtCartPrice));

        // one month more in the cart: the total follows and the server's cart item is updated
        layOut(items);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtPlus).performClick();
        until("cart update", () -> "3".equals(server.state().uploads("cart").get(1).get("MonthCount").getAsString()));
        assertEquals("750/-", text(cart, R.id.txtCartPrice));

        // removing it empties the cart on the device and marks it deleted on the server
        layOut(items);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtRemove).performClick();
        popupWith(R.id.btnAppStoreTry).findViewById(R.id.btnAppStoreTry).performClick();
        until("cart delete", () -> "1".equals(server.state().uploads("cart").get(1).get("IsDeleted").getAsString()));
        assertEquals("0", cartCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_data_container).getVisibility());

        // the empty cart's continue shopping goes back to the store already open
        AppSession.touch(cart.findViewById(R.id.btnNoDataContinueShopping));
        assertTrue((started(MTEStoreActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ---- mailing address, validated cart ----

    /** Check-out on the plan screen stores the plan in the cart and opens it; place order asks for the address. */
    private MailingAddressActivity addressForCart() throws Exception {
        return addressForCart(openMonthlyPlan());
    }

    private MailingAddressActivity addressForCart(ProductPlanDetailsActivity plan) throws Exception {
        plan.findViewById(R.id.btnCheckOut).performClick();
        CartListActivity cart = open(CartListActivity.class);
        assertEquals("1", cartCount());
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        return open(MailingAddressActivity.class);
    }

    @Test
    public void anEmptyAddressFieldIsRefusedOnTheDevice() throws Exception {
        MailingAddressActivity address = addressForCart();
        fill(address, R.id.edtPinCode, "411001");
        fill(address, R.id.edtAddress, "  ");
        fill(address, R.id.edtCountry, "India");
        fill(address, R.id.edtMobileNo, "9800000001");
        address.findViewById(R.id.btnsubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(address.getString(R.string.alert_address_blank), toastText());
        assertTrue(server.state().uploads("address").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent submitFullAddress(MailingAddressActivity address) throws InterruptedException {
        fill(address, R.id.edtPinCode, "411001");
        fill(address, R.id.edtAddress, "12 Hill Road, Pune");
        fill(address, R.id.edtCountry, "India");
        fill(address, R.id.edtMobileNo, "9800000001");
        address.findViewById(R.id.btnsubmit).performClick();
        return started(ValidatedCartListActivity.class);
    }

    @Test
    public void aFullAddressIsSavedAndTheCartValidated() throws Exception {
        Intent validated = submitFullAddress(addressForCart());
        assertEquals("12 Hill Road, Pune", server.state().uploads("address").get(0).get("Address").getAsString());
        assertEquals("411001", prefs().getString("pref_uservo_pincode", ""));
        UserVo me = DatabaseController.getInstance(context).getStudentDBManager(context.getString(R.string.student_db_name)).getUserDetails(USER, PASSWORD);
        assertEquals("12 Hill Road, Pune", me.getAddress());
        assertEquals("411001", me.getPincode());
        ArrayList<AppStoreProductPlanVo> list = (ArrayList<AppStoreProductPlanVo>) validated.getSerializableExtra("ValidateCartList");
        assertEquals(1, list.size());
        assertEquals("P101", list.get(0).getProductCode());
    }

    // ---- promo code ----

    private ValidatedCartListActivity validatedCart() throws Exception {
        return validatedCart(addressForCart());
    }

    private static ValidatedCartListActivity validatedCart(MailingAddressActivity address) throws Exception {
        return Robolectric.buildActivity(ValidatedCartListActivity.class, submitFullAddress(address)).setup().get();
    }

    /** The cart's total, shown beside the pay button (the rows' prices carry the same id). */
    private static String total(ValidatedCartListActivity cart) {
        ViewGroup screen = (ViewGroup) cart.findViewById(R.id.btnProceedToPay).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.txtCartPrice) return ((TextView) screen.getChildAt(i)).getText().toString();
        }
        return null;
    }

    private static void applyCode(ValidatedCartListActivity cart, String code) {
        fill(cart, R.id.edtDiscountCode, code);
        cart.findViewById(R.id.btnApplyDiscount).performClick();
    }

    @Test
    public void aPromoCodeLowersTheTotalOnlyWhenTheServerAcceptsIt() throws Exception {
        ValidatedCartListActivity cart = validatedCart();
        assertEquals("250/-", total(cart));
        applyCode(cart, "NOSUCHCODE");
        until("refusal", () -> "Invalid discount code".equals(toastText()));
        assertEquals("250/-", total(cart));

        applyCode(cart, "WELCOME10");
        until("discount", () -> "225/-".equals(total(cart)));
    }

    // ---- check-out and the gateway's answer ----

    /** Proceed to pay: the server starts the payment, check-out hands it to the gateway, whose answer comes back. */
    private CheckOutActivity checkOut(ValidatedCartListActivity cart) throws Exception {
        cart.findViewById(R.id.btnProceedToPay).performClick();
        CheckOutActivity checkout = open(CheckOutActivity.class);
        Intent toGateway = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(PaymentModesActivity.class.getName(), toGateway.getComponent().getClassName());
        PaymentModesActivity gateway = Robolectric.buildActivity(PaymentModesActivity.class, toGateway).setup().get();
        shadowOf(checkout).receiveResult(toGateway, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        return checkout;
    }

    @Test
    public void anUnpaidAnswerIsDeclinedAndBuysNothing() throws Exception {
        CheckOutActivity checkout = checkOut(validatedCart());
        Dialog declined = popupWith(R.id.popup_decline);

        assertEquals("0399", server.state().uploads("paymentend").get(1).get("txn_status").getAsString());
        assertEquals(1, server.state().uploads("orders").size());
        assertEquals("0", cartCount());
        // try again hands the same checkout to the gateway once more
        declined.findViewById(R.id.btnAppStoreTry).performClick();
        assertEquals(PaymentModesActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPaidAnswerForTheDiscountedTotalIsRecordedAsAnOrder() throws Exception {
        TestGateway.answerPaid(true);
        ValidatedCartListActivity cart = validatedCart();
        applyCode(cart, "WELCOME10");
        until("discount", () -> "225/-".equals(total(cart)));
        CheckOutActivity checkout = checkOut(cart);
        Dialog paid = popupWith(R.id.popup_success);

        JsonObject order = server.state().uploads("orders").get(1);
        assertEquals("225", order.get("Amount").getAsString());
        assertEquals("P101", order.getAsJsonArray("Products").get(0).getAsJsonObject().get("ProductCode").getAsString());
        // OK signs out and back in, so that the bought product loads
        paid.findViewById(R.id.btnAppStoreOK).performClick();
        assertTrue(started(RoboLauncherActivity.class).getBooleanExtra("isLogOut", false));
        assertTrue(prefs().getBoolean("pref_key_user_logout", false));
    }

    @Test
    public void aFreeOrderSkipsTheGatewayAndIsRecordedAtTheServersPriceOfNothing() throws Exception {
        ValidatedCartListActivity cart = validatedCart();
        applyCode(cart, "SCHOLAR100");
        until("discount", () -> "0/-".equals(total(cart)));
        cart.findViewById(R.id.btnProceedToPay).performClick();
        open(CheckOutActivity.class);
        popupWith(R.id.popup_success);

        // check-out reported the success itself, with no gateway transaction, and the server priced the cart at nothing
        JsonObject report = server.state().uploads("paymentend").get(1);
        assertEquals("0300", report.get("txn_status").getAsString());
        assertEquals("", report.get("tpsl_txn_id").getAsString());
        assertEquals("0", server.state().uploads("orders").get(1).get("Amount").getAsString());
    }

    // ---- renew ----

    @Test
    public void aBoughtMonthIsRenewedFromTheStoreAfterTheNextSignIn() throws Exception {
        TestGateway.answerPaid(true);
        checkOut(validatedCart());
        popupWith(R.id.popup_success).findViewById(R.id.btnAppStoreOK).performClick();
        // the relaunched login screen signs in again; the store then offers the bought subscription for renewal
        MTEStoreActivity store = openStore(signIn(open(RoboLauncherActivity.class)));
        View renew = store.findViewById(R.id.store_renew);
        until("renew offered", () -> renew.getVisibility() == View.VISIBLE);

        renew.performClick();
        CartListActivity cart = open(CartListActivity.class);
        JsonObject item = server.state().uploads("cart").get(server.state().uploads("cart").size() - 1);
        assertEquals("P101", item.get("ProductCode").getAsString());
        assertEquals("2", item.get("PlanId").getAsString());
        assertEquals("1", item.get("MonthCount").getAsString());
        assertEquals("1", cartCount());
        assertEquals(1, recycler(cart, R.id.cart_recycler).getAdapter().getItemCount());
        assertEquals("250/-", text(cart, R.id.txtCartPrice));
    }

    // ---- renew from the home page ----

    /** The home page after a sign-in, once it offers Renew: a month of the monthly product bought 33 days ago (the server's clock moved back for it) has ended. */
    private LandingPage homeAfterAnEndedMonth() throws Exception {
        long days33 = 33L * 24 * 3600 * 1000;
        server.state().advanceClock(-days33);
        AppSession.buy(server, MONTHLY_USER, MONTHLY_PASSWORD, "P101", "2");
        server.state().advanceClock(days33);
        LandingPage home = signInFromTheStart(MONTHLY_USER, MONTHLY_PASSWORD);
        TextView renew = home.findViewById(R.id.btn_subscribe);
        untilOnClock("renew offered", () -> renew.getVisibility() == View.VISIBLE && "Renew".equals(renew.getText().toString()));
        return home;
    }

    @Test
    public void anEndedMonthIsRenewedFromTheHomePage() throws Exception {
        // the sign-in shows the subscription ended, with Renew
        LandingPage again = homeAfterAnEndedMonth();
        TextView renew = again.findViewById(R.id.btn_subscribe);
        assertEquals(again.getString(R.string.renew_subscription_remaining_message_expired), text(again, R.id.tv_subscription_days));

        // once the store tile has told the app its store is the native one, Renew puts the product's
        // monthly plan in the cart, a month of it, and opens the cart
        openStore(again);
        renew.performClick();
        CartListActivity cart = open(CartListActivity.class);
        JsonObject item = server.state().uploads("cart").get(server.state().uploads("cart").size() - 1);
        assertEquals("P101", item.get("ProductCode").getAsString());
        assertEquals("2", item.get("PlanId").getAsString());
        assertEquals("1", cartCount());
        assertEquals("250/-", text(cart, R.id.txtCartPrice));
    }

    /** An ended month's subject tile, touched on the home page, shows the expiry pop-up with its title; x closes it. */
    @Test
    public void anEndedMonthsSubjectShowsTheExpiryPopUp() throws Exception {
        LandingPage home = homeAfterAnEndedMonth();
        RecyclerView subjects = recycler(home, R.id.subject_list);
        untilOnClock("the subjects", () -> subjects.getChildCount() > 0);

        AppSession.touch(subjects.getChildAt(0).findViewById(R.id.container));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing());
        assertEquals(home.getString(R.string.subscription_expired_title), ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.heading1)).getText().toString().startsWith("Your current subscription has expired"));
        AppSession.touch(popup.findViewById(R.id.tvClose));
        assertFalse(popup.isShowing());
    }

    // ---- a monthly subscription is used online only ----

    @Test
    public void aMonthlySubscriptionsHomePageWithoutNetworkShowsOnlyTheNoInternetPanel() throws Exception {
        AppSession.buy(server, MONTHLY_USER, MONTHLY_PASSWORD, "P101", "2");
        LandingPage home = signInFromTheStart(MONTHLY_USER, MONTHLY_PASSWORD);
        AppSession.setNetwork(false);
        LandingPage offline = Robolectric.buildActivity(LandingPage.class, home.getIntent()).setup().get();
        // the tiles are hidden; the panel asks for a network, with the settings button
        assertEquals(View.GONE, offline.findViewById(R.id.drawer_layout).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_internet_container).getVisibility());
        offline.findViewById(R.id.btn_change_setting).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(offline).getNextStartedActivity().getAction());
    }
}
