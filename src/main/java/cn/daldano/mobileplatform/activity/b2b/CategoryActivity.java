/*
 * Shows the store's product catalogue as a three-level category browser with a paged product list,
 * and adds products to the cart. onCreate builds the side drawer first, because that step sets the
 * activity reference, the auth token and the loading dialog that every later request and callback
 * uses. Tapping a category calls getCategories, which grafts the returned children into the shared
 * categorys tree, refreshes the adapters and then calls getProducts for currentCategoryCode.
 * getProducts pages through results using currentPage and isAll. Adding an item calls addToCart,
 * going through showSelectVendor first when the product has more than one vendor.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.adapter.b2b.Categroy12Adapter;
import cn.daldano.mobileplatform.adapter.b2b.Categroy3Adapter;
import cn.daldano.mobileplatform.adapter.b2b.CategroyItemAdapter;
import cn.daldano.mobileplatform.fragment.SelectVendorDialog;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.AddToCartResult;
import cn.daldano.mobileplatform.model.b2b.Category;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.model.b2b.ProductCategory;
import cn.daldano.mobileplatform.model.b2b.Store;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.SpacesItemDecoration;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class CategoryActivity extends AppCompatActivity {

    /**
     * 1-based page index sent as pageIndex. Every category change and every refresh resets it to
     * 1, and showMore increments it.
     */
    private Integer currentPage = 1;
    /**
     * Page size requested from the server. It is also the threshold: a page with fewer rows than
     * this marks the list as complete.
     */
    private Integer pageSize = 20;
    /**
     * Set to true once a short page arrives. While it is true, getProducts sends nothing.
     * getCategories and a level-3 tap set it back to false.
     */
    private Boolean isAll = false;
    /**
     * Code of the category the product list is filtered by. The empty string is sent as an empty
     * category parameter, both on first load and after a pull-to-refresh.
     */
    private String currentCategoryCode = "";

    /**
     * Authorization header value for every request. It is read from the "login" preferences in
     * initDrawerPlus, so it stays null until initDrawer has run.
     */
    private String token;
    /**
     * Non-cancelable spinner built in initDrawerPlus. addToCart and the store-name request show it
     * before sending and dismiss it afterwards.
     */
    private MaterialDialog loadingDialog;

    /**
     * Set to this at the start of initDrawer. initOtherView and the callbacks use it as their
     * Context, so initDrawer must run before them.
     */
    private AppCompatActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Categroy12Adapter adapter12;
    private Categroy3Adapter adapter3;
    private RecyclerView recyclerView12;
    private RecyclerView recyclerView3;

    private CategroyItemAdapter adapterItem;
    private RecyclerView recyclerViewItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_products_category);
        // Must come before initOtherView: that method reads activity for its colour lookup, and
        // the requests it wires up need token and loadingDialog, all of which are set inside
        // initDrawer.
        initDrawer(savedInstanceState);
        initOtherView();
        currentPage = 1;
        // Loads the top-level categories with an empty parent code. Its success callback calls
        // getProducts again, so the product list is also reloaded once the categories arrive.
        getCategories("", "1");
        getProducts();
        recyclerViewItem.scrollToPosition(0);
    }

    /**
     * Wires the four interactive parts: pull-to-refresh, the level-1/2 grouped list, the level-3
     * grid and the product list. Every selection handler follows the same pattern: set
     * currentCategoryCode, reset currentPage to 1, mark the selection, then reload.
     */
    protected void initOtherView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.b2b_category_swipe_refresh);
        // Requires activity to be non-null already, which initDrawer guarantees.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.lime_600_light));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //do load data
                currentPage = 1;
                // Clearing the code before reloading level 1 means the getProducts call that
                // follows from getCategories lists page 1 with no category filter.
                currentCategoryCode = "";
                getCategories(currentCategoryCode, "1");
            }
        });

        //Level 1 and Level 2
        adapter12 = new Categroy12Adapter(this);
        // A header is a level-1 group. Tapping an unselected one fetches that group's level-2
        // children; the "2" tells getCategories to attach them under the matching level-1 entry.
        adapter12.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // groupPosition indexes categorys directly, so the adapter's groups must stay in
                // the same order as that list. getCategories keeps this true by passing the same
                // list to setData.
                Category category = categorys.get(groupPosition);
                if(!category.getSelected()){
                    currentCategoryCode = category.getCode();
                    currentPage = 1;
                    adapter12.setSelected(groupPosition);
                    // Because getCategories ends by calling getProducts, this also lists page 1 of
                    // products for the tapped level-1 code.
                    getCategories(currentCategoryCode, "2");
                }
            }
        });
        // A child is a level-2 category. Tapping an unselected one loads its level-3 children into
        // the grid and then lists products for the level-2 code.
        adapter12.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Category category = categorys.get(groupPosition).getChildren().get(childPosition);
                if(!category.getSelected()){
                    currentCategoryCode = categorys.get(groupPosition).getChildren().get(childPosition).getCode();
                    currentPage = 1;
                    adapter12.setSelected(groupPosition, childPosition);
                    getCategories(currentCategoryCode, "3");
                }
            }
        });
        recyclerView12 = (RecyclerView) findViewById(R.id.b2b_recycler_cate_1_2);
        recyclerView12.setAdapter(adapter12);
        recyclerView12.setLayoutManager(new LinearLayoutManager(this));

        //Level 3
        adapter3 = new Categroy3Adapter(this);
        // The level-3 grid has no deeper level, so the handler calls getProducts directly instead
        // of going through getCategories.
        adapter3.setOnItemClickListener(new Categroy3Adapter.OnCate3ItemClickListener() {
            @Override
            public void onItemClick(String categoryCode, int position, Boolean selected) {
                if(!selected){
                    currentCategoryCode = categoryCode;
                    currentPage = 1;
                    // Needed here because getCategories, which normally clears isAll, is skipped
                    // on this path. Without it, a previously exhausted list would block the new
                    // category's first page.
                    isAll = false;
                    adapter3.setSelected(position);
                    getProducts();
                }
            }
        });
        recyclerView3 = (RecyclerView) findViewById(R.id.b2b_recycler_cate_3);
        recyclerView3.setAdapter(adapter3);
        recyclerView3.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView3.addItemDecoration(new SpacesItemDecoration(8));

        //Item
        adapterItem = new CategroyItemAdapter(this);
        // Callbacks from product rows: open the detail screen, add to the cart, or load the next
        // page.
        adapterItem.setOnItemClickListener(new CategroyItemAdapter.OnButtonClickListener() {
            @Override
            public void detail(String productCode) {
                Intent i = new Intent(activity, ProductDetailActivity.class);
                i.putExtra("productCode", productCode);
                startActivity(i);
            }

            @Override
            public void add(Product product) {
                // Stored in a field so the vendor dialog's callback can read the product after the
                // user picks a vendor.
                currentProduct = product;
                // With two or more vendors the user must choose one, so the request waits for the
                // dialog. With zero or one vendor the product is added with no vendor code.
                if(currentProduct.getVendors().size()>1){
                    showSelectVendor();
                }else{
                    if(currentProduct != null){
                        //检测是否有促销
                        String promotionCode = "";
                        // Only the first promotion is used. Without a promotion the code stays "",
                        // which addToCart treats as absent.
                        if (currentProduct.getPromotions() != null && currentProduct.getPromotions().size() > 0) {
                            promotionCode = currentProduct.getPromotions().get(0).getCode();
                        }
                        // The quantity sent is the pack size as a string, so one tap adds one
                        // pack.
                        String qty = currentProduct.getPackM().getSize();
                        //现在加入购物车
                        addToCart(currentProduct.getCode(), currentProduct.getType().getCode(), promotionCode, qty);
                    }
                }
            }

            @Override
            public void showMore() {
                // If isAll is already true, getProducts skips the request but the page counter
                // still advances; the next category change or refresh resets it to 1.
                currentPage++;
                getProducts();
            }
        });
        recyclerViewItem = (RecyclerView) findViewById(R.id.b2b_recycler_item);
        recyclerViewItem.setAdapter(adapterItem);
        recyclerViewItem.setLayoutManager(new LinearLayoutManager(this));

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            recyclerViewItem.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }

    }

    /**
     * Top-level categories. Deeper levels are filled in lazily by setting children on the matching
     * nodes when a header or child is tapped.
     */
    private ArrayList<Category> categorys = new ArrayList<>();

    /**
     * Fetches the children of parentCode. Level "1" replaces the whole tree, "2" attaches the
     * result under a top-level node, and "3" attaches it under a second-level node and shows it in
     * the grid. The adapters are refreshed only when the response has children, but products are
     * reloaded in every successful case.
     */
    private void getCategories(final String parentCode, final String level) {
        String url = "https://203.0.113.1:8888/hwb2b/api/v1/products/categories/?parentCode=" + parentCode;
        // Every category change starts paging again, so the completion flag must be cleared before
        // getProducts runs in the callback.
        isAll = false;
        OkGo.get(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<ProductCategory>>(this) {
                    @Override
                    public void onSuccess(MResponse<ProductCategory> response, Call call, Response response2) {
                        // An empty or null child list leaves the tree and both grids untouched.
                        // For example, tapping a level-2 category with no subcategories keeps the
                        // old level-3 grid on screen while products still reload.
                        if (response.returnObject != null && response.returnObject.getChildren().size() > 0) {
                            ArrayList<Category> theCategorys = response.returnObject.getChildren();
                            if(level.equals("1")){
                                categorys = theCategorys;
                            }else if(level.equals("2")){
                                // Finds the tapped level-1 node by code. The level-3 grid is
                                // emptied because no level-2 child is selected yet under the new
                                // parent.
                                for (Category item : categorys) {
                                    if (item.getCode().equals(parentCode)) {
                                        //修改现在的Categorys的
                                        item.setChildren(theCategorys);
                                        //清空Level3
                                        adapter3.setData(new ArrayList<Category>());
                                        adapter3.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }else if(level.equals("3")){
                                // Searches the children of every top-level node for the tapped
                                // level-2 code. The break only leaves the inner loop, so the
                                // remaining groups are still scanned.
                                for(Category category1:categorys){
                                    for (Category item : category1.getChildren()) {
                                        if (item.getCode().equals(parentCode)) {
                                            //修改现在的Categorys的
                                            item.setChildren(theCategorys);
                                            //添加Level 3 Adapter
                                            adapter3.setData(theCategorys);
                                            adapter3.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                            // Passes the whole tree again so the grouped list shows the newly
                            // attached children.
                            adapter12.setData(categorys);
                            adapter12.notifyDataChanged();
                        }
                        // Runs even when no children came back, so the product list always follows
                        // currentCategoryCode after a successful category request.
                        getProducts();
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        // On failure only a toast is shown: the tree, the grids and the product
                        // list keep their previous contents, and no product request is sent.
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(MResponse<ProductCategory> body, Exception e) {

                    }

                    @Override
                    public void onBefore(BaseRequest request) {

                    }
                });
    }

    /**
     * Log tag holding the simple class name, used for the product URL and the response dump.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Requests page currentPage for currentCategoryCode. Page 1 replaces the list and scrolls to
     * the top; later pages append. For example, with 45 matching products, pages 1 and 2 return 20
     * each and page 3 returns 5, which is below pageSize and sets isAll.
     */
    private void getProducts() {
        // Once isAll is true, further calls do nothing until a category change or refresh clears
        // it.
        if (!isAll) {
            String url = "https://203.0.113.1:8888/hwb2b/api/v1/products/?pageIndex=" + currentPage + "&pageSize=" + pageSize + "&category=" + currentCategoryCode;
            Log.d(tag, url);
            OkGo.get(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(new JsonCallback<MResponse<List<Product>>>(this) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            // The refresh spinner marks any product load, not only a
                            // pull-to-refresh. onAfter turns it off whether the request succeeded
                            // or failed.
                            swipeRefreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onSuccess(MResponse<List<Product>> res, Call call, Response response) {
                            swipeRefreshLayout.setRefreshing(false);
                            if (res.returnObject != null && res.returnObject.size() > 0) {
                                // The cast assumes the parsed list is an ArrayList, because the
                                // adapters take ArrayList.
                                ArrayList<Product> products = (ArrayList<Product>) res.returnObject;
                                Log.d(tag, JSON.toJSONString(products));
                                // Scrolling to the top only on page 1 keeps the user's place when
                                // a "show more" page is appended.
                                if (currentPage > 1) {
                                    adapterItem.addData(products);
                                } else {
                                    adapterItem.setData(products);
                                    recyclerViewItem.scrollToPosition(0);
                                }

                                // Exactly 40 products needs a third request: that page comes back
                                // empty, reaches the else branch with currentPage 3, and leaves
                                // both the list and isAll unchanged.
                                if (res.returnObject.size() < pageSize) {
                                    isAll = true;
                                }

                            }else{
                                // Clears the list only for an empty first page, so an empty
                                // category shows nothing. A null returnObject leaves the previous
                                // rows in place.
                                if(res.returnObject != null && currentPage==1){
                                    //清空数据
                                    adapterItem.setData(new ArrayList<Product>());
                                }
                            }
                        }

                        @Override
                        public void onMyError(Call call, Response response, MyException e) {
                            Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAfter(MResponse<List<Product>> body, Exception e) {
                            // Also turned off in onSuccess. This call covers the error path.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }

    }

    /**
     * 加入购物车（不指定供应商）
     *
     * @param productCode  商品编号
     * @param productType  商品类型
     * @param promotionCode 促销编号
     * @param qty 数量
     */
    private void addToCart(final String productCode, final String productType, final String promotionCode,final String qty) {
        // Delegates with a null vendor, which the full method leaves out of the URL.
        addToCart(productCode, productType, promotionCode, qty, null);
    }

    /**
     * 加入购物车
     *
     * @param productCode  商品编号
     * @param productType  商品类型
     * @param promotionCode 促销编号
     * @param qty 数量
     * @param vendorCode 供应商编号
     */
    private void addToCart(final String productCode, final String productType, final String promotionCode,final String qty,  String vendorCode) {
        // The full method builds the query from the optional parts and sends a PUT. It shows one
        // toast per failure reason the server returns.
        String url = "https://203.0.113.1:8888/hwb2b/api/v1/store/cart/product/code/";
        // The only "code" in the template is the final path segment. The replace runs before the
        // query is appended, so type or promotion values containing "code" are left untouched.
        url = url.replace("code", productCode) + "?type=" + productType + "&qty=" + qty;
        //检测vendCode
        if(vendorCode!=null && !vendorCode.isEmpty()){
            // The vendor parameter is added only when the dialog supplied a non-empty code.
            url = url + "&vendCode="+vendorCode;
        }
        //检测promotionCode
        if(!promotionCode.isEmpty()){
            // promotionCode must not be null, because isEmpty is called on it. Both callers pass
            // "" when the product has no promotion.
            url = url + "&promotionCode="+promotionCode;
        }
        // Both onBefore and onAfter touch loadingDialog, which initDrawerPlus must have built
        // before any cart request.
        OkGo.put(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<AddToCartResult>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<AddToCartResult> res, Call call, Response response) {
                        // result must be non-null. Any value other than "SUCCESS" or "FAIL" is
                        // reported as a server error.
                        if (res.result.equals("SUCCESS")) {
                            Toasty.success(CategoryActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
                        } else if (res.result.equals("FAIL")) {
                            // Each reason gets its own toast. If the list is empty, a generic
                            // failure message is shown instead.
                            if(res.returnObject.getReasons().size()>0){
                                for(int i=0;i<res.returnObject.getReasons().size();i++){
                                    Toasty.error(CategoryActivity.this, "加入购物车失败:"+res.returnObject.getReasons().get(i), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toasty.error(CategoryActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toasty.error(CategoryActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(CategoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<AddToCartResult> body, Exception e) {
                        // Runs after success or error, so the non-cancelable dialog never stays on
                        // screen.
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 初始化侧滑菜单
     */
    protected void initDrawer(Bundle savedInstanceState) {
        // Assigned first because the drawer colours below, the click handler, and initOtherView
        // afterwards all use activity.
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.b2b_category_toolbar);
        setSupportActionBar(toolbar);
        // A sticky item pinned at the bottom of the drawer. Identifier -1 is the click handler's
        // case for returning to MainActivity.
        PrimaryDrawerItem backToFoundation = new PrimaryDrawerItem()
                .withIdentifier(-1)
                .withName("返回应用中心")
                .withIcon(FontAwesome.Icon.faw_chevron_circle_left)
                .withIconColorRes(R.color.md_red_500)
                .withTextColorRes(R.color.md_red_a400)
                .withSelectedTextColorRes(R.color.md_red_a400)
                .withSelectedIconColorRes(R.color.md_red_500);
        // The identifiers given to the items are the keys the click handler below switches on.
        // Identifier 2 is this screen.
        Drawer drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.b2b_drawer_header)
                .addDrawerItems(
                        new SecondaryDrawerItem()
                                .withIdentifier(1)
                                .withName("首页")
                                .withIcon(FontAwesome.Icon.faw_home)
                                .withIconColorRes(R.color.md_blue_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_blue_600)
                                .withSelectedIconColorRes(R.color.md_blue_500),
                        new SecondaryDrawerItem()
                                .withIdentifier(2)
                                .withName("商品分类")
                                .withIcon(FontAwesome.Icon.faw_tags)
                                .withIconColorRes(R.color.md_lime_600)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_lime_600)
                                .withSelectedIconColorRes(R.color.md_lime_700)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem()
                                .withName("我的")
                                .withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem()
                                .withIdentifier(11)
                                .withName("快速要货")
                                .withIcon(FontAwesome.Icon.faw_rocket)
                                .withIconColorRes(R.color.md_light_blue_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_light_blue_600)
                                .withSelectedIconColorRes(R.color.md_light_blue_500),
                        new SecondaryDrawerItem()
                                .withIdentifier(3)
                                .withName("购物车")
                                .withIcon(FontAwesome.Icon.faw_shopping_cart)
                                .withIconColorRes(R.color.md_pink_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_pink_600)
                                .withSelectedIconColorRes(R.color.md_pink_500),
                        new SecondaryDrawerItem()
                                .withIdentifier(4)
                                .withName("订单")
                                .withIcon(FontAwesome.Icon.faw_file_text)
                                .withIconColorRes(R.color.md_green_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_green_600)
                                .withSelectedIconColorRes(R.color.md_green_500)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem()
                                .withName("账户")
                                .withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem()
                                .withIdentifier(5)
                                .withName("收货地址")
                                .withIcon(FontAwesome.Icon.faw_map_pin)
                                .withIconColorRes(R.color.md_orange_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_orange_600)
                                .withSelectedIconColorRes(R.color.md_orange_500)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400),
                        new SecondaryDrawerItem()
                                .withIdentifier(6)
                                .withName("资金信息")
                                .withIcon(FontAwesome.Icon.faw_jpy)
                                .withIconColorRes(R.color.md_purple_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_deep_purple_600)
                                .withSelectedIconColorRes(R.color.md_purple_500)
                                .withEnabled(true)
                                .withSelectable(false)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem()
                                .withName("其它")
                                .withTextColorRes(R.color.md_grey_700),

                        new ExpandableDrawerItem()
                                .withIdentifier(7)
                                .withName("客户支持")
                                .withIconTintingEnabled(true)
                                .withTextColorRes(R.color.md_grey_700)
                                .withIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4))
                                .withIconColorRes(R.color.md_yellow_500)
                                .withArrowColorRes(R.color.md_grey_700)
                                .withEnabled(true)
                                .withSelectable(false)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                                .withSubItems(
                                        new SecondaryDrawerItem()
                                                .withIdentifier(8)
                                                .withName("操作指南 (即将推出)")
                                                .withLevel(2)
                                                .withIcon(FontAwesome.Icon.faw_hand_pointer_o)
                                                .withEnabled(false)
                                                .withDisabledIconColorRes(R.color.md_grey_400)
                                                .withDisabledTextColorRes(R.color.md_grey_400),
                                        new SecondaryDrawerItem()
                                                .withIdentifier(9)
                                                .withName("问题反馈 (即将推出)")
                                                .withLevel(2)
                                                .withIcon(FontAwesome.Icon.faw_question_circle_o)
                                                .withEnabled(false)
                                                .withDisabledIconColorRes(R.color.md_grey_400)
                                                .withDisabledTextColorRes(R.color.md_grey_400)
                                ),
                        new SecondaryDrawerItem()
                                .withIdentifier(10)
                                .withName("关于")
                                .withIcon(FontAwesome.Icon.faw_info)
                                .withIconColorRes(R.color.md_cyan_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_cyan_500)
                                .withSelectedIconColorRes(R.color.md_cyan_500)
                                .withEnabled(true)
                                .withSelectable(false)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                ).addStickyDrawerItems(
                        backToFoundation
                ).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Most targets start their activity and finish this one, so the drawer
                        // swaps screens instead of stacking them. Identifier 6 does not finish, so
                        // returning from the funds chart comes back here.
                        if (drawerItem != null) {
                            // Returning to MainActivity calls finish both before and after
                            // starting it.
                            if (drawerItem.getIdentifier() == -1) {
                                activity.finish();
                                Intent i = new Intent(activity, MainActivity.class);
                                startActivity(i);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 1) {
                                Intent i = new Intent(activity, HomeActivity.class);
                                startActivity(i);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 2) {
                                //当前页面，无需跳转
                            } else if (drawerItem.getIdentifier() == 3) {
                                Intent i = new Intent(activity, CartActivity.class);
                                startActivity(i);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 4) {
                                Intent i = new Intent(activity, OrderGeneralActivity.class);
                                startActivity(i);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 5) {
                                Intent i = new Intent(activity, AddressActivity.class);
                                startActivity(i);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 6) {
                                // The funds chart loads a URL read from the "common" preferences.
                                // If the key is missing, an empty string is passed.
                                Intent i = new Intent(activity, ChartActivityForOuter.class);
                                i.putExtra("name", "账户资金");
                                String url = getSharedPreferences("common", MODE_PRIVATE).getString("tfbFunds", "");
                                i.putExtra("url", url);
                                startActivity(i);
                            }else if(drawerItem.getIdentifier()==7){
                                //展开子菜单，无需处理
                            } else if (drawerItem.getIdentifier() == 11) {
                                Intent i = new Intent(activity, FastActivity.class);
                                startActivity(i);
                                activity.finish();
                            } else {
                                // Covers the remaining items, such as About. Returning true marks
                                // the click as handled so the library does not close the drawer,
                                // unlike the false returned by every other branch.
                                Toasty.warning(activity, "模块暂未推出", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // Highlights the category entry, which matches this screen. The empty branch for
        // identifier 2 keeps a tap on it from doing anything.
        drawer.setSelection(2L);


        // Tints the drawer header and the letter badge with the colour used by this section.
        drawer.getHeader().findViewById(R.id.b2b_drawer_header).setBackgroundColor(ContextCompat.getColor(activity, R.color.md_lime_600));
        ((RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name)).setTitle(ContextCompat.getColor(activity, R.color.md_lime_600));

        initDrawerPlus(drawer);
    }

    /**
     * 初始化剩余内容
     *
     * @param drawer
     */
    private void initDrawerPlus(final Drawer drawer) {
        //读取个人信息
        SharedPreferences preferences = getSharedPreferences("main", MODE_PRIVATE);
        // The badge shows the first character of the stored full name. An empty name gives an
        // empty badge instead of a substring failure.
        String fullname = preferences.getString("fullname", "");

        ((RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name)).setTitleText(fullname.isEmpty() ? "" : fullname.substring(0, 1));
        ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_full_name)).setText(fullname);

        // Every request in this activity sends this token. If nothing is stored, the header value
        // is "".
        SharedPreferences preferences2 = getSharedPreferences("login", MODE_PRIVATE);
        token = preferences2.getString("token", "");

        // Built without a cancel route, so the user cannot dismiss it while a request is running.
        loadingDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat, false)
                .build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        //检测b2b中是否有门店名称
        SharedPreferences preferences3 = getSharedPreferences("b2b", MODE_PRIVATE);
        // A cached store name avoids a network call. The request below runs only when the "b2b"
        // preferences have no name.
        String storeName = preferences3.getString("storeName", "");
        //如果存在
        if (!storeName.isEmpty()) {
            ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(storeName);
        }else{
            // Fetches the store intro to fill the header. The spinner is dismissed in onSuccess,
            // in onMyError and again in onAfter.
            OkGo.get("https://203.0.113.1:8888/hwb2b/api/v1/store/intro/")
                    .tag(this)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(new JsonCallback<MResponse<Store>>(this) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(MResponse<Store> response, Call call, okhttp3.Response response2) {
                            loadingDialog.dismiss();
                            // result is converted with toString before comparing, and any value
                            // other than "SUCCESS" or "FAIL" is reported as a server error.
                            if (response.result.toString().equals("SUCCESS")) {
                                ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(response.returnObject.getStoreName());
                            } else if (response.result.toString().equals("FAIL")) {
                                Toasty.error(activity, "无法获取门店信息", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onMyError(Call call, okhttp3.Response response, MyException e) {
                            loadingDialog.dismiss();
                            Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAfter(MResponse<Store> body, Exception e) {
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * The product whose add button was tapped last. It is read by both the direct add path and the
     * vendor dialog callback.
     */
    private Product currentProduct;
    //选择供应商对话框
    private void showSelectVendor() {
        // If a dialog with this tag is already attached, the method returns early, so repeated
        // taps cannot stack two vendor pickers.
        String fragmentTag = "FastActivityDIALOG_MESSAGE";
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (dialogFragment != null) {
            return;
        }
        SelectVendorDialog selectVendorDialog = new SelectVendorDialog();
        //所有屏幕信息
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full physical display size, including system decorations, and
        // passes it to the dialog for sizing.
        display.getRealMetrics(metrics);
        selectVendorDialog.setRealWidth(metrics.widthPixels);
        selectVendorDialog.setRealHeight(metrics.heightPixels);
        selectVendorDialog.setVendors(currentProduct.getVendors());
        // The chosen vendor's code is passed to the five-argument addToCart. The promotion and
        // quantity are derived the same way as in the single-vendor path.
        selectVendorDialog.setMOnItemClickListener(new SelectVendorDialog.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull String vendorCode) {
                if(currentProduct != null){
                    //检测是否有促销
                    String promotionCode = "";
                    if (currentProduct.getPromotions() != null && currentProduct.getPromotions().size() > 0) {
                        promotionCode = currentProduct.getPromotions().get(0).getCode();
                    }
                    String qty = currentProduct.getPackM().getSize();
                    //现在加入购物车
                    addToCart(currentProduct.getCode(), currentProduct.getType().getCode(), promotionCode, qty,vendorCode);
                }
            }
        });
        // Showing the dialog under fragmentTag is what lets the earlier findFragmentByTag check
        // detect a dialog that is still open.
        selectVendorDialog.show(getSupportFragmentManager(), fragmentTag);
    }

}
