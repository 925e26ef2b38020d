/*
 * Shows one app store product. It reads the product passed in the launching intent and fills in
 * the name, the HTML description, a blurred header image and a vertical list of the product's
 * plans. It also shows a board/course title and a cart counter, both read from preferences keyed
 * by the user code. onCreate finds the views first, then applies window and typeface styling,
 * registers clicks and finally binds data, so every later step relies on the views found in
 * Initialization. Tapping a plan resets it to a one-month purchase and opens the plan details
 * screen. The cart container opens the cart, and onResume rereads the counter so it reflects
 * changes made there.
 */
package com.quanenia.mtrobomateplus.appstore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.appstore.adaptors.ProductPlanAdaptor;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.interfaces.IGenericRecycleItemClick;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Serves as the click target for both the plan list adapter and its own back and cart views, so
 * all navigation from this screen passes through the two callbacks at the end.
 */
public class ProductDetailsActivity extends AppCompatActivity implements IGenericRecycleItemClick, View.OnClickListener {

    TextView mBackButton;
    TextView mCartIcon;
    TextView mBoardName;
    RecyclerView mRecycleProductPlan;
    ProductPlanAdaptor mAdaptor;
    TextView mTvProductName;
    TextView mTvDescription;
    ImageView mImgProduct;
    /**
     * Set from the intent in setData and kept so the plan click handler can forward the product's
     * additional info.
     */
    AppStoreProductVo mProductVo;
    TextView mCartCount;
    RelativeLayout mCartContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_product_details);
        // Must run first, because every following step dereferences views looked up here.
        Initialization();
        applySetting();
        applyRoboTypeface();
        applyOpenSans();
        setListeners();
        setData();
    }

    @Override
    protected void onResume()
    {
        // Reread on every resume because the cart screen opened from here can change the count;
        // the key is built from the user code through the %1$s placeholder, and a missing value
        // shows as empty text.
        super.onResume();
        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this));
    }

    private void Initialization() {
        // Created with this activity as both context and click listener, so plan taps come back to
        // onRecycleItemClick.
        mAdaptor = new ProductPlanAdaptor(this, this);
        mBackButton = (TextView) findViewById(R.id.store_backbutton);
        mCartIcon = (TextView) findViewById(R.id.store_cart_icon);
        mCartCount = (TextView) findViewById(R.id.store_cart_count);
        mCartCount.setBackground(Utility.getCircularBorder(Color.YELLOW, Color.YELLOW, 1));

        mBoardName = (TextView) findViewById(R.id.store_title);
        mTvProductName = (TextView) findViewById(R.id.txtProductName);
        mTvDescription = (TextView) findViewById(R.id.txtDescription);
        mRecycleProductPlan = (RecyclerView) findViewById(R.id.product_plan_recycler);
        mImgProduct = (ImageView) findViewById(R.id.img_product);
        mCartContainer = (RelativeLayout) findViewById(R.id.cart_container);
    }

    private void setData() {

        if (Utility.IsScreenTypeMobile(this))
            mBoardName.setTextAppearance(this, android.R.style.TextAppearance_Small);
        else
            mBoardName.setTextAppearance(this, android.R.style.TextAppearance_Medium);

        mBoardName.setTextColor(Color.WHITE);

        // Title is board name, a slash, then the selected course name, e.g. board "A" and course
        // "B" show "A/B"; missing preferences give empty halves, so the title can be just "/".
        mBoardName.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_board_name", Utility.getUserCode(this)), "", this) + "/" + MTPreferenceUtils.getString(String.format("%1$s_app_store_selected_course_name", Utility.getUserCode(this)), "", this));
        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this));

        // The launching intent must put an AppStoreProductVo under "ProductList"; with no extras
        // or a different type this line throws.
        mProductVo = (AppStoreProductVo) getIntent().getExtras().getSerializable("ProductList");
        mTvProductName.setText(mProductVo.getProductName());

        mTvDescription.setText(Html.fromHtml(mProductVo.getProductDescription()));

        // The list's size doesn't depend on its adapter content, which lets RecyclerView skip
        // re-measuring when items change.
        mRecycleProductPlan.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecycleProductPlan.setLayoutManager(layoutManager);

        // The adapter gets the plan list before it is attached, so the first layout already
        // contains the items.
        mAdaptor.setData(mProductVo.getProductPlanList());
        mRecycleProductPlan.setAdapter(mAdaptor);

        // Only a value containing a slash is treated as an image location; otherwise the image
        // view keeps whatever the layout gives it.
        if (mProductVo.getGraphics().contains("/")) {
            // Loaded blurred with a cross-fade, caching both the source data and the transformed
            // result on disk.
            Glide.with(this).load(mProductVo.getGraphics()).transition(DrawableTransitionOptions.withCrossFade()).transform(new BlurTransformation()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImgProduct);
        }

        // Records this screen as visited in the shared native event object.
        MTGlobalDataManager.getInstance().getNativeEventVo().setScreenVisited("ProductDetail");
    }

    private void applySetting() {
        Window window = getWindow();
        // Translucency is cleared and system bar background drawing is enabled, which the status
        // bar colour below needs in order to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.app_store_statusbar));
        }
        // Phones lock to portrait and other screens lock to landscape; either way the sensor can
        // still flip to the reverse direction.
        if (Utility.IsScreenTypeMobile(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void applyRoboTypeface() {
        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, getResources().getColor(R.color.store_header_color), -1);
        Utility.applyRoboTypface(this, mCartIcon, "ŝ", Color.WHITE, 0, -1);
    }

    private void applyOpenSans() {
        Utility.applyOpenSansTypface(this, mBoardName, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvProductName, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvDescription, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mCartCount, this.getResources().getString(R.string.opensans_regular_2));
    }

    private void setListeners() {
        mBackButton.setOnClickListener(this);
        mCartContainer.setOnClickListener(this);
    }

    @Override
    public void onRecycleItemClick(Object position) {
        AppStoreProductPlanVo productPlanVo = (AppStoreProductPlanVo) position;
        productPlanVo.setTotalPrice(productPlanVo.getPlanPrice());
        productPlanVo.setMonthCount("1");

        Intent i = new Intent(this, ProductPlanDetailsActivity.class);
        i.putExtra("ProductPlanVo", productPlanVo);
        // The product's additional info text and list travel with the plan, because the details
        // screen receives no product object.
        i.putExtra("AddInfoText", mProductVo.getAddInfo());
        i.putExtra("AddInfoList", mProductVo.getAddInfoList());
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the back button and the cart container respond;
        // back simply closes this screen.
        if (v == mBackButton)
            finish();
        else if (v == mCartContainer) {
            Intent i = new Intent(this, CartListActivity.class);
            startActivity(i);
        }
    }
}
