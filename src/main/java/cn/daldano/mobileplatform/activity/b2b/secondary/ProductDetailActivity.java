/*
 * Shows one B2B product fetched from a REST endpoint and lets the user add a quantity of it to the
 * store cart, optionally choosing a vendor. The product code comes from the launching intent, and
 * the auth token from the "login" preferences. Every resume reloads the product, which fills the
 * vendor, image and description lists, the detail text views and the promotion tags. Two linked
 * quantity inputs decide whether the add-to-cart button is enabled. One or several vendors decide
 * whether a PUT is sent directly or after a vendor dialog; every request shows the shared loading
 * dialog until its callback finishes.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.b2b.DetailVendorAdapter;
import cn.daldano.mobileplatform.adapter.b2b.ProductDetailDescriptionAdapter;
import cn.daldano.mobileplatform.adapter.b2b.ProductDetailImgAdapter;
import cn.daldano.mobileplatform.fragment.SelectVendorDialog;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.AddToCartResult;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class ProductDetailActivity extends AppCompatActivity {

    // <editor-fold desc="View Element">
    private NestedScrollView nscrollView;

    private EditText boxQty; //装箱数量

    private EditText realQty; //实际数量

    private RecyclerView recyclerView;

    /**
     * Starts with an empty vendor list and is refilled with the fetched product's vendors on each
     * successful load.
     */
    private DetailVendorAdapter detailVendorAdapter;

    private RecyclerView venderRecyclerView;

    private RecyclerView imgRecyclerView;

    private ProductDetailImgAdapter imgAdapter;

    private ProductDetailDescriptionAdapter descriptionAdapter;

    // </editor-fold>

    // <editor-fold desc="Basic Element">
    private AppCompatActivity activity;

    /**
     * Stays null until the first successful fetch, so click handlers check it before reading
     * vendors or promotions; each later resume replaces it.
     */
    private Product product;

    /**
     * Sent verbatim as the Authorization header on every request; it is an empty string when no
     * token was saved.
     */
    private String token;

    /**
     * Read once from the "productCode" intent extra and reused for every reload and for the
     * single-vendor add-to-cart path.
     */
    private String productCode;

    /**
     * One dialog shared by the fetch and both add-to-cart calls; each shows it in onBefore and
     * dismisses it in onAfter.
     */
    private MaterialDialog loadingDialog;
    // </editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initOtherView looks up its views by id.
        this.setContentView(R.layout.activity_product_detail);

        this.productCode = getIntent().getStringExtra("productCode");

        // Runs before initOtherView because the watchers and dialogs built there use the activity
        // reference, token and loading dialog set here.
        this.initBasic();

        this.initOtherView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the product every time the screen returns
        // to the foreground, not just on first launch.
        this.getProductDetail(this.productCode);
    }

    /**
     * Wires the three lists, the two quantity inputs and the two buttons; it runs before any
     * product data exists, so the listeners read the product field lazily.
     */
    protected void initOtherView() {
        this.nscrollView = (NestedScrollView) findViewById(R.id.b2b_product_detail_scroll);

        this.recyclerView = (RecyclerView) findViewById(R.id.b2b_product_detail_description_recycler_view);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        this.descriptionAdapter = new ProductDetailDescriptionAdapter(this);
        this.recyclerView.setAdapter(this.descriptionAdapter);

        RecyclerViewDivider decor = new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300));
        this.recyclerView.addItemDecoration(decor);

        // Lets the enclosing NestedScrollView do the scrolling, so the description list scrolls
        // with the page.
        this.recyclerView.setNestedScrollingEnabled(false);

        this.venderRecyclerView = (RecyclerView) findViewById(R.id.vend_recycle);
        this.detailVendorAdapter = new DetailVendorAdapter();
        // Gives the adapter an empty list so it can bind before the first fetch completes.
        this.detailVendorAdapter.setData(new ArrayList<Product.Vendor>());
        this.venderRecyclerView.setAdapter(detailVendorAdapter);
        this.venderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.venderRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300)));

        this.imgRecyclerView = (RecyclerView) findViewById(R.id.detail_img_list);

        this.imgAdapter = new ProductDetailImgAdapter(this);

        this.imgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        this.imgRecyclerView.setAdapter(this.imgAdapter);

        this.imgRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300)));

        this.boxQty = (EditText) findViewById(R.id.input_product_qty_m);
        // Box-count input: each change rewrites the unit-quantity field, which in turn fires that
        // field's watcher and updates the add-to-cart button.
        this.boxQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    // Multiplies the box count by the pack size. For example, 3 boxes with a pack
                    // size of "12" gives 36 units.
                    int total = Integer.parseInt(s.toString()) * Integer.parseInt(product.getPackM().getSize());
                    // A total above 999999 is rejected: 100000 boxes of 12 gives 1200000, so both
                    // fields are cleared after the warning toast.
                    if (total > 999999) {
                        Toasty.warning(activity, "加入购物车数量不能大于一百万", Toast.LENGTH_SHORT).show();
                        // The box field is cleared before the unit field, and clearing the unit
                        // field triggers its watcher, which disables the button.
                        boxQty.getText().clear();
                        realQty.getText().clear();
                        return;
                    }
                    realQty.setText(total + "");
                } else
                    realQty.getText().clear();
            }
        });

        this.realQty = (EditText) findViewById(R.id.input_product_qty_s);
        // Unit-quantity input: it is the only thing that enables or disables the add-to-cart
        // button, whether the user types into it or the box watcher writes to it.
        this.realQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty()) {
                    int qty = Integer.parseInt(s.toString());
                    // Zero is allowed in the field but keeps the button disabled, with a warning
                    // toast.
                    if (qty == 0) {
                        ProductDetailActivity.this.findViewById(R.id.b2b_product_add_to_cart).setEnabled(false);
                        Toasty.warning(activity, "加入购物车数量不能为零", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ProductDetailActivity.this.findViewById(R.id.b2b_product_add_to_cart).setEnabled(true);
                    }
                } else
                    ProductDetailActivity.this.findViewById(R.id.b2b_product_add_to_cart).setEnabled(false);
            }
        });

        // The quantity sent is always the unit field's text, whichever input the user typed into.
        this.findViewById(R.id.b2b_product_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null) {
                    // More than one vendor routes through the selection dialog; one or none adds
                    // directly with no vendor code.
                    if (product.getVendors().size() > 1) {
                        showSelectVendor();
                    } else {
                        if (ProductDetailActivity.this.product != null) {
                            String promotionCode = "";
                            // Only the first promotion's code is sent; with no promotions, the
                            // empty string makes addToCart leave the parameter off.
                            if (ProductDetailActivity.this.product.getPromotions() != null && product.getPromotions().size() > 0)
                                promotionCode = ProductDetailActivity.this.product.getPromotions().get(0).getCode();
                            addToCart(productCode, product.getType().getCode(), promotionCode, realQty.getText().toString());
                        }
                    }
                }

            }
        });

        this.findViewById(R.id.b2b_product_detail_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.this.activity.finish();
            }
        });
    }

    /**
     * Opens the vendor picker once, passes it the full screen size and the vendor list, and sends
     * the chosen vendor code to the five-argument addToCart.
     */
    private void showSelectVendor() {
        // An existing fragment under this tag means the dialog is already showing, so a second tap
        // does nothing.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("FastActivityDIALOG_MESSAGE");
        if (prev != null) {
            return;
        } else {
            SelectVendorDialog vendorDialog = new SelectVendorDialog();
            Display display;
            display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();

            // getRealMetrics gives the whole display size, including system decoration areas, so
            // the dialog can size itself against the physical screen.
            display.getRealMetrics(dm);

            vendorDialog.setRealWidth(dm.widthPixels);

            vendorDialog.setRealHeight(dm.heightPixels);

            vendorDialog.setVendors(product.getVendors());

            // Runs when the user picks a vendor. The quantity is read at that moment, so edits
            // made while the dialog is open are included.
            vendorDialog.setMOnItemClickListener(new SelectVendorDialog.OnItemClickListener() {
                @Override
                public void onItemClick( @NotNull String vendorCode) {
                    if (ProductDetailActivity.this.product != null) {
                        String promotionCode = "";
                        if (ProductDetailActivity.this.product.getPromotions() != null && product.getPromotions().size() > 0)
                            promotionCode = ProductDetailActivity.this.product.getPromotions().get(0).getCode();
                        addToCart(product.getCode(), product.getType().getCode(), promotionCode, realQty.getText().toString(), vendorCode);
                    }
                }
            });
            // The tag here must match the one checked above for the duplicate-dialog guard to
            // work.
            vendorDialog.show(getSupportFragmentManager(), "FastActivityDIALOG_MESSAGE");
        }

    }

    /**
     * Sets up the shared state that the rest of the activity relies on: the activity reference,
     * the saved token and the loading dialog.
     */
    protected void initBasic() {
        this.activity = this;
        SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
        this.token = pref.getString("token", "");
        this.loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        // The dialog cannot be dismissed by back or an outside touch, so it stays up until the
        // request's onAfter callback dismisses it.
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getProductDetail(String productCode) {
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/products/productCode/?flagComplete=Y";
        // Replaces the "productCode" placeholder in the path with the actual code, e.g. "A1" gives
        // ".../products/A1/?flagComplete=Y".
        url = url.replace("productCode", productCode);
        OkGo.<V3Response<List<Product>>>get(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<Product>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Shown before the request is sent; onAfter dismisses it whether the call
                        // succeeded or failed.
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<Product>> listV3Response, Call call, Response response) {
                        // Only a "SUCCESS" result fills the screen; any other result just shows a
                        // warning toast and leaves earlier data in place.
                        if (listV3Response.result.equals("SUCCESS")) {
                            // Only the first product in the returned list is used.
                            product = listV3Response.returnObject.get(0);
                            // Copies the product's odd flag and pack data onto each vendor so
                            // every vendor row carries them.
                            for (Product.Vendor vendor : ProductDetailActivity.this.product.getVendors()) {
                                vendor.setOddFlag(product.getOddFlag());
                                vendor.setPackM(product.getPackM());
                                vendor.setPackS(product.getPackS());
                            }
                            ProductDetailActivity.this.detailVendorAdapter.setData(ProductDetailActivity.this.product.getVendors());
                            ProductDetailActivity.this.detailVendorAdapter.notifyDataSetChanged();
                            // take every fifth avatar image, starting at index 3
                            ArrayList<String> imgUrls = new ArrayList<>();
                            // With ten avatar URLs, i meets j at 3 and then at 8, so two URLs are
                            // kept; with four or fewer, none are.
                            for (int i = 0, j = 3; i < product.getAvatar().size(); i++) {
                                if (i == j) {
                                    imgUrls.add(product.getAvatar().get(i));
                                    j += 5;
                                }
                            }
                            ProductDetailActivity.this.imgAdapter.setImageUrls(imgUrls);
                            ProductDetailActivity.this.imgAdapter.notifyDataSetChanged();
                            // set name
                            ((TextView) findViewById(R.id.b2b_product_detail_name)).setText(product.getNameFullCn());
                            // autofocus to input

                            if (product.getOddFlag().equals("Y")) {
                                // A "Y" odd flag allows entering units directly; "N" forces entry
                                // by box count; any other value leaves both inputs as they were.
                                realQty.setEnabled(true);
                                realQty.requestFocus();
                                boxQty.setEnabled(false);
                            } else if (product.getOddFlag().equals("N")) {
                                boxQty.setEnabled(true);
                                boxQty.requestFocus();
                                realQty.setEnabled(false);
                            }
                            // set barcode
                            ((TextView) findViewById(R.id.b2b_product_detail_barcode)).setText(String.valueOf(product.getBarcode()));
                            // set code
                            ((TextView) findViewById(R.id.b2b_product_detail_code)).setText(String.valueOf(product.getCode()));
                            // set brand
                            ((TextView) findViewById(R.id.b2b_product_detail_brand)).setText(String.valueOf(product.getBrand() != null ? product.getBrand() : ""));
                            // set origin
                            ((TextView) findViewById(R.id.b2b_product_detail_origin)).setText(String.valueOf(product.getOrigin() != null ? product.getOrigin() : ""));
                            //set spec
                            ((TextView) findViewById(R.id.b2b_product_detail_spec)).setText(String.valueOf(product.getSpecs().get(0).getValue()));
                            ((TextView) findViewById(R.id.b2b_product_detail_gross_weight)).setText(String.valueOf(product.getGrossWeight()));

                            // set description
                            if (product.getDescription() != null && product.getDescription().size()>0) {
                                // A non-empty description list is shown; otherwise the notice view
                                // takes its place.
                                findViewById(R.id.b2b_product_detail_description_recycler_view).setVisibility(View.VISIBLE);
                                findViewById(R.id.b2b_product_detail_description_notice).setVisibility(View.GONE);
                                ProductDetailActivity.this.descriptionAdapter.setImgUrls(product.getDescription());
                                ProductDetailActivity.this.descriptionAdapter.notifyDataSetChanged();
                            }else{
                                findViewById(R.id.b2b_product_detail_description_notice).setVisibility(View.VISIBLE);
                                findViewById(R.id.b2b_product_detail_description_recycler_view).setVisibility(View.GONE);
                            }
                            // set promotion
                            TagGroup mTagGroup = (TagGroup)findViewById(R.id.b2b_product_detail_tags);
                            // The list starts empty each load, so the else branch clears tags left
                            // over from an earlier load.
                            List<String> tags = new ArrayList<String>();
                            if (product.getPromotions() != null&&product.getPromotions().size()>0){
                                findViewById(R.id.b2b_product_detail_tags_wrapper).setVisibility(View.VISIBLE);
                                for (int i = 0; i<product.getPromotions().size();i++) {
                                    tags.add(product.getPromotions().get(i).getName());
                                }
                                mTagGroup.setTags(tags);
                                // A tapped tag is matched by name to the first promotion with that
                                // name, and its deadline is shown; with no match the toast shows
                                // an empty deadline.
                                mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                                    @Override
                                    public void onTagClick(String tag) {
                                        String deadLine = "";
                                        for (int i=0;i<product.getPromotions().size();i++){
                                            if (product.getPromotions().get(i).getName().equals(tag)){
                                                deadLine = product.getPromotions().get(i).getDeadline();
                                                break;
                                            }
                                        }
                                        Toasty.warning(ProductDetailActivity.this.activity, "截止日期: "+deadLine, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                mTagGroup.setTags(tags);
                                findViewById(R.id.b2b_product_detail_tags_wrapper).setVisibility(View.GONE);
                            }
                        } else {
                            Toasty.warning(ProductDetailActivity.this.activity, "获取商品信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        // Transport or parse failures from the callback show the exception's
                        // message.
                        Toasty.error(ProductDetailActivity.this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<Product>> listV3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Adds the product to the cart without a vendor code, and is used when the product has at most
     * one vendor.
     */
    private void addToCart(String productCode, String type, String promotionCode, String qty) {
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/store/cart/product/code/";
        // Swaps the "code" path segment for the product code and adds query parameters, e.g. "A1",
        // type "T", qty "36" gives ".../cart/product/A1/?type=T&qty=36".
        url = url.replace("code", productCode) + "?type=" + type + "&qty=" + qty;
        // The promotion parameter is added only when a code was found, giving
        // "...&promotionCode=P" for code "P".
        if (!promotionCode.isEmpty()) {
            url += "&promotionCode=" + promotionCode;
        }
        OkGo.<V3Response<AddToCartResult>>put(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<AddToCartResult>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<AddToCartResult> addToCartResultV3Response, Call call, Response response) {
                        if (addToCartResultV3Response.result.equals("SUCCESS")) {
                            Toasty.success(activity, "成功加入购物车", Toast.LENGTH_SHORT).show();
                            // After success the button is disabled and both inputs cleared, so the
                            // same quantity is not sent twice by accident.
                            findViewById(R.id.b2b_product_add_to_cart).setEnabled(false);
                            boxQty.getText().clear();
                            realQty.getText().clear();
                        } else if (addToCartResultV3Response.result.equals("FAIL")) {
                            // A "FAIL" result shows one error toast per reason the server
                            // returned, or a generic failure toast when the list is empty.
                            if (addToCartResultV3Response.returnObject.getReasons().size() > 0) {
                                for (int i = 0; i < addToCartResultV3Response.returnObject.getReasons().size(); i++) {
                                    Toasty.error(activity, "加入购物车失败:" + addToCartResultV3Response.returnObject.getReasons().get(i), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(activity, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any result other than "SUCCESS" or "FAIL" is reported as a server
                            // error.
                            Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<AddToCartResult> addToCartResultV3Response, Exception e) {
                        // Runs after success or error, so the loading dialog never stays up.
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Same request and response handling as the four-argument overload, plus the vendor chosen in
     * the selection dialog.
     */
    private void addToCart(String productCode, String type, String promotionCode, String qty, String vendorCode) {
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/store/cart/product/code/";
        url = url.replace("code", productCode) + "?type=" + type + "&qty=" + qty;
        if (!promotionCode.isEmpty()) {
            url += "&promotionCode=" + promotionCode;
        }
        // The vendor parameter is added only for a non-null, non-empty code, e.g. "V9" adds
        // "&vendCode=V9".
        if (vendorCode != null && !vendorCode.isEmpty()) {
            url += "&vendCode=" + vendorCode;
        }
        OkGo.<V3Response<AddToCartResult>>put(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<AddToCartResult>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<AddToCartResult> addToCartResultV3Response, Call call, Response response) {
                        // Result handling matches the four-argument overload: on success disable
                        // and clear, on "FAIL" show each reason, otherwise show a server error.
                        if (addToCartResultV3Response.result.equals("SUCCESS")) {
                            Toasty.success(activity, "成功加入购物车", Toast.LENGTH_SHORT).show();
                            findViewById(R.id.b2b_product_add_to_cart).setEnabled(false);
                            boxQty.getText().clear();
                            realQty.getText().clear();
                        } else if (addToCartResultV3Response.result.equals("FAIL")) {
                            if (addToCartResultV3Response.returnObject.getReasons().size() > 0) {
                                for (int i = 0; i < addToCartResultV3Response.returnObject.getReasons().size(); i++) {
                                    Toasty.error(activity, "加入购物车失败:" + addToCartResultV3Response.returnObject.getReasons().get(i), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(activity, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<AddToCartResult> addToCartResultV3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }
}
