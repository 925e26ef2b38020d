/*
 * The cart list passed in the intent is the single source for this screen. getValidCart recomputes
 * the total and the joined ids, prices and product codes from it on each call, so every edit (a
 * removal, a quantity change or an applied discount) is followed by showTotal. The discount button
 * and the Proceed button each send one service request with this activity as listener.
 * requestCompleted tells the replies apart by request tag: a discount reply updates the list, and
 * an acknowledged payment start opens CheckOutActivity.
 */
package com.quanenia.mtrobomateplus.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.Utility;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.appstore.adaptors.ValidatedCartListAdaptor;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.interfaces.IAppStoreCartRecycleClick;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.GenericServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The validated cart (extra "ValidateCartList" from MailingAddressActivity): shows the carts the
 * server validated, applies a discount code, then starts the payment and hands the order to
 * CheckOutActivity. Items the server marked invalid (IsValidate "0") are shown but not paid for.
 */
public class ValidatedCartListActivity extends AppCompatActivity implements View.OnClickListener, IAppStoreCartRecycleClick, IServiceResponseListener {

    ValidatedCartListAdaptor mAdaptor;
    ArrayList<AppStoreProductPlanVo> mList;
    TextView mBackButton, mBoardName, mTvTotalPrice;
    EditText mDiscountCode;
    Button mApplyDiscount, mProceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_validated_cart_list);
        // Unchecked cast of the serializable extra. A missing extra becomes an empty list, so the
        // loops below still run, the total shows 0 and Proceed starts disabled.
        mList = (ArrayList<AppStoreProductPlanVo>) getIntent().getSerializableExtra("ValidateCartList");
        if (mList == null) {
            mList = new ArrayList<AppStoreProductPlanVo>();
        }
        mBackButton = (TextView) findViewById(R.id.store_backbutton);
        mBoardName = (TextView) findViewById(R.id.store_title);
        mTvTotalPrice = (TextView) findViewById(R.id.txtCartPrice);
        mDiscountCode = (EditText) findViewById(R.id.edtDiscountCode);
        mApplyDiscount = (Button) findViewById(R.id.btnApplyDiscount);
        mProceed = (Button) findViewById(R.id.btnProceedToPay);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.validated_cart_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdaptor = new ValidatedCartListAdaptor(this, this);
        mAdaptor.setData(mList);
        recyclerView.setAdapter(mAdaptor);
        mBoardName.setText("Cart");
        mBackButton.setOnClickListener(this);
        mApplyDiscount.setOnClickListener(this);
        mProceed.setOnClickListener(this);
        showTotal();
    }

    /** The sum of the valid items' totals; the comma-joined cart ids and prices of those items. */
    private String[] getValidCart() {
        // Summed as an int of Utility.Donullcheck applied to each valid item's price string.
        int total = 0;
        StringBuilder ids = new StringBuilder(), prices = new StringBuilder(), products = new StringBuilder();
        for (AppStoreProductPlanVo vo : mList) {
            // Only an IsValidate of exactly "0" excludes an item; null or any other value counts
            // as valid.
            if ("0".equals(vo.getIsValidate())) {
                continue;
            }
            total += Utility.Donullcheck(vo.getTotalPrice());
            // The separator depends only on whether ids is still empty, so the three joined
            // strings get commas at the same places. Example: cart ids 11 and 13 with prices 100
            // and 250, plus one item with IsValidate "0", give ids "11,13" and prices "100,250",
            // and the invalid item adds nothing.
            String sep = ids.length() == 0 ? "" : ",";
            ids.append(sep).append(vo.getCartId());
            prices.append(sep).append(vo.getTotalPrice());
            products.append(sep).append(vo.getProductCode());
        }
        // Callers index this array: [0] total, [1] cart ids, [2] prices, [3] product codes.
        return new String[]{String.valueOf(total), ids.toString(), prices.toString(), products.toString()};
    }

    private void showTotal() {
        mTvTotalPrice.setText(getValidCart()[0] + "/-");
        // Proceed is enabled only while at least one valid item has contributed a cart id.
        mProceed.setEnabled(!TextUtils.isEmpty(getValidCart()[1]));
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mApplyDiscount) {
            String code = mDiscountCode.getText().toString().trim();
            // A blank code shows a toast and sends no request.
            if (TextUtils.isEmpty(code)) {
                Utility.showToast(this, getResources().getString(R.string.alert_discount_code_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            // Only the valid items' cart ids are sent with the code; the reply arrives in
            // requestCompleted under APP_STORE_VERIFY_DISCOUNT_CODE.
            ServiceAdapterFactory.getInstance().getServiceAdapter(this).getAppStoreVerifyDiscountCode(getValidCart()[1], code, Utility.getUserCode(this), MTConstants.SERVICETYPES.APP_STORE_VERIFY_DISCOUNT_CODE, this);
        } else if (v == mProceed) {
            String transactionId = "";
            // The transaction id comes from the first valid item that has one, or stays empty; it
            // is passed in two argument positions of the request.
            for (AppStoreProductPlanVo vo : mList) {
                if (!"0".equals(vo.getIsValidate()) && !TextUtils.isEmpty(vo.getTransactionID())) {
                    transactionId = vo.getTransactionID();
                    break;
                }
            }
            // CheckOutActivity is opened only after this request succeeds, in requestCompleted.
            ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendPaymentResponseStartDetails(Utility.getUserCode(this), transactionId, getValidCart()[1], transactionId, MTConstants.SERVICETYPES.APP_STORE_PAYMENT_START_SETAILS, this);
        }
    }

    @Override
    public void onRemoveClick(Object o, int pos) {
        ((ArrayList<AppStoreProductPlanVo>) o).remove(pos);
        // After the removal from the list the adaptor passed in, the rows are redrawn and the
        // total and Proceed state are recomputed.
        mAdaptor.notifyDataSetChanged();
        showTotal();
    }

    @Override
    public void onPlusMinusClick(Object o, int pos) {
        // Only the total and Proceed state are recomputed here; the item change itself is not made
        // in this method.
        showTotal();
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        switch (response.getRequestTagName()) {
            case APP_STORE_VERIFY_DISCOUNT_CODE:
                HashMap<String, String> discount = new Robohelper().getAppStoreDiscountDetails(response.getMessage());
                // A reply without NewCalcPrice counts as rejected. Its MsgText is shown when
                // present, otherwise the generic error, and the list is left unchanged.
                if (discount == null || TextUtils.isEmpty(discount.get("NewCalcPrice"))) {
                    Utility.showToast(this, discount != null && discount.get("MsgText") != null ? discount.get("MsgText") : getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                for (AppStoreProductPlanVo vo : mList) {
                    // Without a CartID in the reply, the discount applies to every item in mList,
                    // invalid ones included; with one, it applies only to items whose cart id
                    // equals it. Each matched item's total price becomes NewCalcPrice, so the next
                    // getValidCart sums discounted prices.
                    if (discount.get("CartID") == null || discount.get("CartID").equals(vo.getCartId())) {
                        // The code from the reply wins; the typed code is used when the reply has
                        // none.
                        vo.setDiscountCode(discount.get("DiscountCode") != null ? discount.get("DiscountCode") : mDiscountCode.getText().toString().trim());
                        vo.setTotalPrice(discount.get("NewCalcPrice"));
                        vo.setDiscountPrice(discount.get("DiscountPrice"));
                    }
                }
                mAdaptor.notifyDataSetChanged();
                showTotal();
                break;
            case APP_STORE_PAYMENT_START_SETAILS:
                // Recomputed here so CheckOutActivity gets the total, prices and product codes as
                // they stand after any discount.
                String[] cart = getValidCart();
                Intent intent = new Intent(this, CheckOutActivity.class);
                intent.putExtra("finalTotal", cart[0]);
                intent.putExtra("CartsPrice", cart[2]);
                // The transaction id and reference passed on come from the service reply, not from
                // the item used when starting.
                intent.putExtra("TransactionID", ((GenericServiceResponse) response).getResponseMessageTypeOne());
                intent.putExtra("TransactionReference", ((GenericServiceResponse) response).geResponseMessageTypeTwo());
                intent.putExtra("productIDs", cart[3]);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // A null error or an empty message falls back to the generic error text.
        Utility.showToast(this, error == null || TextUtils.isEmpty(error.getMessage()) ? getResources().getString(R.string.generic_error) : error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
    }
}
