/*
 * Searches products by keyword page by page, appending the next page when the list is scrolled to
 * its end, and puts one box of a product in the cart when the adapter asks. search builds its
 * request from searchContent, the page and pageSize. Its callback replaces the list on page 1,
 * appends on later pages, and sets isAll when a page comes back short. The loading flag is set
 * before each request and cleared in onAfter, so the scroll listener cannot start overlapping
 * requests. A tap opens the product detail; the adapter callback goes through add, which may ask
 * for a vendor, to addToCart.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.b2b.ProductSearchAdapter;
import cn.daldano.mobileplatform.fragment.SelectVendorDialog;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.AddToCartResult;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.util.AdapterCallBack;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;
import cn.daldano.mobileplatform.widget.ClearEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品搜索: the products matching the words typed on B2B home, page by page; a tap opens the
 * detail, a long press puts one box in the cart (choosing the vendor where there are several).
 */
public class SearchActivity extends AppCompatActivity {
    private AppCompatActivity activity;
    private String token;
    private MaterialDialog loadingDialog;
    private ProductSearchAdapter adapter;
    private String searchContent;
    /**
     * Last page loaded successfully; the scroll listener asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Both the page size requested and the threshold that decides whether more pages exist.
     */
    private int pageSize = 20;
    /**
     * Set once a page returns fewer than pageSize products; scrolling then loads nothing more.
     */
    private boolean isAll = false;
    /**
     * True while a search request is in flight; it blocks further scroll-triggered loads.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_search);
        activity = this;
        token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // May be null; search then sends an empty keyword.
        searchContent = getIntent().getStringExtra("searchContent");
        final ClearEditText input = (ClearEditText) findViewById(R.id.b2b_search_input);
        input.setText(searchContent);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new keyword restarts at page 1, which replaces the list instead of
                    // appending.
                    searchContent = input.getText().toString();
                    search(1);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.b2b_search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ProductSearchAdapter(this, new ArrayList<Product>());
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter groupedAdapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                // childPosition indexes the adapter's product list directly; groupPosition is not
                // used.
                intent.putExtra("productCode", adapter.getProducts().get(childPosition).getCode());
                startActivity(intent);
            }
        });
        adapter.setAdapterCallBack(new AdapterCallBack() {
            @Override
            public void startCallBack(View view, Object model) {
                add((Product) model);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.b2b_search_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚动到底部时加载下一页
                if (!recyclerView.canScrollVertically(1) && !isAll && !loading) {
                    // canScrollVertically(1) is false only at the bottom; the flags skip the call
                    // when all pages are in or a request is running.
                    search(pageIndex + 1);
                }
            }
        });

        search(1);
    }

    private void search(final int page) {
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/products/?pageIndex=" + page + "&pageSize=" + pageSize
                + "&keyword=" + Uri.encode(searchContent == null ? "" : searchContent);
        // Set before the request starts so further scroll events cannot start another request.
        loading = true;
        OkGo.<V3Response<List<Product>>>get(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<Product>>>(this) {
                    @Override
                    public void onSuccess(V3Response<List<Product>> response, Call call, Response rawResponse) {
                        // A missing result counts as an empty page, so it ends paging and on page
                        // 1 shows the not-found warning.
                        List<Product> products = response.returnObject == null ? new ArrayList<Product>() : response.returnObject;
                        // pageIndex moves only on success, so a failed page is requested again on
                        // the next scroll to the bottom.
                        pageIndex = page;
                        // With pageSize 20, a page of 7 ends paging. A last page of exactly 20
                        // costs one more request that returns fewer.
                        isAll = products.size() < pageSize;
                        if (page == 1) {
                            adapter.setProducts(products);
                            if (products.isEmpty()) {
                                Toasty.warning(activity, "没有找到相关商品", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            adapter.getProducts().addAll(products);
                        }
                        // Refreshes the grouped adapter after either replacing or appending.
                        adapter.notifyDataChanged();
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<Product>> response, Exception e) {
                        // Cleared after success or error alike, so paging is never left blocked.
                        loading = false;
                    }
                });
    }

    /** One box of the product, in its first promotion if it has one. */
    private void add(final Product product) {
        // Only the first promotion is used; with none the code is empty and addToCart leaves it
        // out.
        final String promotionCode = product.getPromotions() != null && product.getPromotions().size() > 0
                ? product.getPromotions().get(0).getCode() : "";
        // With more than one vendor the user picks one; otherwise an empty vendor code is sent.
        if (product.getVendors().size() > 1) {
            // An open picker under this tag means a repeated long press is ignored.
            if (getSupportFragmentManager().findFragmentByTag("FastActivityDIALOG_MESSAGE") != null) {
                return;
            }
            SelectVendorDialog dialog = new SelectVendorDialog();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            dialog.setRealWidth(dm.widthPixels);
            dialog.setRealHeight(dm.heightPixels);
            dialog.setVendors(product.getVendors());
            dialog.setMOnItemClickListener(new SelectVendorDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String vendCode) {
                    addToCart(product, promotionCode, vendCode);
                }
            });
            dialog.show(getSupportFragmentManager(), "FastActivityDIALOG_MESSAGE");
        } else {
            addToCart(product, promotionCode, "");
        }
    }

    private void addToCart(Product product, String promotionCode, String vendCode) {
        // qty is the large pack size, one box of units: size "12" puts 12 units in the cart.
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/store/cart/product/" + product.getCode() + "/?type="
                + product.getType().getCode() + "&qty=" + product.getPackM().getSize();
        if (!vendCode.isEmpty()) {
            url += "&vendCode=" + vendCode;
        }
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
                    public void onSuccess(V3Response<AddToCartResult> response, Call call, Response rawResponse) {
                        // Unlike the quick order screen, the list is not reset after success, so
                        // more products can be added.
                        if (response.result.equals("SUCCESS")) {
                            Toasty.success(activity, "成功加入购物车", Toast.LENGTH_SHORT).show();
                        } else if (response.returnObject != null && response.returnObject.getReasons().size() > 0) {
                            Toasty.error(activity, "加入购物车失败:" + response.returnObject.getReasons().get(0), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(activity, "加入购物车失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<AddToCartResult> response, Exception e) {
                        // Runs once the request ends either way, so the spinner comes down after
                        // success and after error.
                        loadingDialog.dismiss();
                    }
                });
    }
}
