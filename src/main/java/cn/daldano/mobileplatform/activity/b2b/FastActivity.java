/*
 * Looks up one product by the code typed in, lists its vendors, and puts a number of boxes,
 * converted to units, into the cart. query fetches the product and passes the first match to show.
 * show stores it in the product field, copies the pack data onto each vendor and clears the box
 * count. The box field's watcher turns boxes into units in realQty. add checks the product and the
 * box count and asks for a vendor when there are several; addToCart then sends realQty. A
 * successful add calls show(null), so a new query must come before the next add.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.b2b.DetailVendorAdapter;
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

import okhttp3.Call;
import okhttp3.Response;

/**
 * 快速要货: a product found by its code or barcode, its vendors, and boxes straight into the cart.
 */
public class FastActivity extends DrawerBaseActivity {
    /**
     * The product from the last query; null before any query, after an empty result and after a
     * successful add. Both add and the box watcher check it.
     */
    private Product product;
    private DetailVendorAdapter vendorAdapter;
    private EditText codeInput;
    private EditText boxQty;
    /**
     * Holds the unit count derived from boxQty by the watcher; addToCart sends this text as the
     * qty parameter.
     */
    private EditText realQty;
    /**
     * Non-cancelable spinner, shown in onBefore and dismissed in onAfter of both requests.
     */
    private MaterialDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_fast);
        Toolbar toolbar = (Toolbar) findViewById(R.id.b2b_fast_toolbar);
        setSupportActionBar(toolbar);
        initDrawer(savedInstanceState, toolbar);
        // Selects this screen's entry, identifier 11, in the drawer set up just above.
        getDrawer().setSelection(11L, false);
        waitDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        waitDialog.setCancelable(false);

        vendorAdapter = new DetailVendorAdapter();
        // Starts with an empty list so the adapter has data before the first query; show replaces
        // it.
        vendorAdapter.setData(new ArrayList<Product.Vendor>());
        vendorAdapter.setActivity(this);
        RecyclerView vendors = (RecyclerView) findViewById(R.id.b2b_fast_vendors);
        vendors.setLayoutManager(new LinearLayoutManager(this));
        vendors.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300)));
        vendors.setAdapter(vendorAdapter);

        codeInput = (EditText) findViewById(R.id.b2b_fast_code);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.b2b_fast_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        boxQty = (EditText) findViewById(R.id.b2b_fast_qty_m);
        realQty = (EditText) findViewById(R.id.b2b_fast_qty_s);
        boxQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a product loaded and a non-empty field, units are boxes times the large
                // pack size: 3 boxes with size "12" gives 36. In every other case realQty is
                // emptied, including when show clears the box field, so no old quantity is left
                // behind.
                if (product != null && !s.toString().isEmpty()) {
                    realQty.setText(String.valueOf(Integer.parseInt(s.toString()) * Integer.parseInt(product.getPackM().getSize())));
                } else {
                    realQty.getText().clear();
                }
            }
        });
        findViewById(R.id.b2b_fast_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
    }

    private void query() {
        final String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            Toasty.warning(this, "请输入商品编码或条码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed code becomes part of the request path. Tagging with this activity groups the
        // request under it.
        OkGo.<V3Response<List<Product>>>get("https://203.0.113.10:8888/hwb2b/api/v1/products/" + code + "/?flagComplete=Y")
                .tag(this)
                .headers("Authorization", getToken())
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<Product>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        waitDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<Product>> response, Call call, Response rawResponse) {
                        // Only the first product returned is used. A non-SUCCESS result or an
                        // empty list clears the screen through show(null) before the not-found
                        // warning.
                        if (response.result.equals("SUCCESS") && response.returnObject.size() > 0) {
                            show(response.returnObject.get(0));
                        } else {
                            show(null);
                            Toasty.warning(FastActivity.this, "没有此商品", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(FastActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<Product>> response, Exception e) {
                        // Runs once the request has ended either way, so the spinner comes down
                        // after success and after error.
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Puts a product on screen, or clears everything when passed null; it also resets the box
     * count and moves focus for the next entry.
     */
    private void show(Product found) {
        product = found;
        ArrayList<Product.Vendor> vendors = new ArrayList<>();
        if (found != null) {
            // Each vendor gets the product's odd flag and both pack levels, so every row carries
            // the product's pack data.
            for (Product.Vendor vendor : found.getVendors()) {
                vendor.setOddFlag(found.getOddFlag());
                vendor.setPackM(found.getPackM());
                vendor.setPackS(found.getPackS());
                vendors.add(vendor);
            }
        }
        vendorAdapter.setData(vendors);
        vendorAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.b2b_fast_name)).setText(found == null ? "" : found.getNameFullCn());
        ((TextView) findViewById(R.id.b2b_fast_pack)).setText(found == null ? ""
                : found.getBarcode() + " / " + found.getCode() + "   每" + found.getPackM().getName() + " " + found.getPackM().getSize() + " " + found.getPackS().getName());
        // Clearing the box count fires the watcher, which clears realQty too; focus goes to the
        // box field only when a product is shown.
        boxQty.getText().clear();
        if (found != null) {
            boxQty.requestFocus();
        }
    }

    private void add() {
        if (product == null) {
            Toasty.warning(this, "请先查询商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty or zero box count is rejected here; realQty needs no separate check because the
        // watcher derives it from boxQty.
        if (boxQty.getText().toString().isEmpty() || Integer.parseInt(boxQty.getText().toString()) == 0) {
            Toasty.warning(this, "请输入箱数", Toast.LENGTH_SHORT).show();
            return;
        }
        // With more than one vendor the user picks one in a dialog. With one vendor, or none, an
        // empty vendor code is passed and addToCart leaves that parameter out.
        if (product.getVendors().size() > 1) {
            // If a dialog under this tag is already showing, a repeated tap is ignored so only one
            // picker opens.
            if (getSupportFragmentManager().findFragmentByTag("FastActivityDIALOG_MESSAGE") != null) {
                return;
            }
            SelectVendorDialog dialog = new SelectVendorDialog();
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics include the system bars, so the dialog gets the full display size in
            // pixels.
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            dialog.setRealWidth(dm.widthPixels);
            dialog.setRealHeight(dm.heightPixels);
            dialog.setVendors(product.getVendors());
            dialog.setMOnItemClickListener(new SelectVendorDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String vendCode) {
                    addToCart(vendCode);
                }
            });
            dialog.show(getSupportFragmentManager(), "FastActivityDIALOG_MESSAGE");
        } else {
            addToCart("");
        }
    }

    private void addToCart(String vendCode) {
        // qty is read from realQty at send time: 3 boxes of 12 sends qty=36.
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/store/cart/product/" + product.getCode() + "/?type="
                + product.getType().getCode() + "&qty=" + realQty.getText().toString();
        if (!vendCode.isEmpty()) {
            url += "&vendCode=" + vendCode;
        }
        // Only the first promotion is applied, and only when the list is present and non-empty.
        if (product.getPromotions() != null && product.getPromotions().size() > 0) {
            url += "&promotionCode=" + product.getPromotions().get(0).getCode();
        }
        OkGo.<V3Response<AddToCartResult>>put(url)
                .tag(this)
                .headers("Authorization", getToken())
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<AddToCartResult>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        waitDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<AddToCartResult> response, Call call, Response rawResponse) {
                        // After success the code field is cleared, the product is dropped and
                        // focus returns to the code field for the next lookup.
                        if (response.result.equals("SUCCESS")) {
                            Toasty.success(FastActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
                            codeInput.getText().clear();
                            show(null);
                            codeInput.requestFocus();
                        } else if (response.returnObject != null && response.returnObject.getReasons().size() > 0) {
                            Toasty.error(FastActivity.this, "加入购物车失败:" + response.returnObject.getReasons().get(0), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(FastActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(FastActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<AddToCartResult> response, Exception e) {
                        waitDialog.dismiss();
                    }
                });
    }
}
