/*
 * Home screen of the B2B ordering module: a navigation drawer, a collapsing app bar with banner
 * and search box, and a category browser that drives a paged product list whose items can be put
 * in the cart. onCreate runs initDrawer first because it assigns the activity reference, the auth
 * token and the loading dialog, which the later view setup and every request use. A category click
 * or a pull-to-refresh resets currentPage and currentCategoryCode, then getCategories fetches that
 * code's children and, on success, chains into getProducts. getProducts replaces or appends pages
 * until a short page sets isAll. Adding a product goes straight to addToCart when it has at most
 * one vendor; otherwise it goes through showSelectVendor, and both paths read the shared
 * currentProduct.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.SearchActivity;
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
import cn.daldano.mobileplatform.util.MyBannerImageLoader;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.SpacesItemDecoration;
import cn.daldano.mobileplatform.v3.MResponse;
import cn.daldano.mobileplatform.widget.ClearEditText;

import com.afollestad.materialdialogs.DialogAction;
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
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Screen state lives in fields shared by many anonymous callbacks, and every network request is
 * tagged with this activity instance.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Built in initDrawer; onBackPressed and onResume dereference it, so initDrawer must have run
     * before either can fire.
     */
    private Drawer drawer;
    /**
     * Assigned to this at the start of initDrawer and null before that, so any code that uses it
     * as a Context (colors, intents, toasts) must run after initDrawer.
     */
    private AppCompatActivity activity;
    /**
     * Read from the "login" preferences in initDrawerPlus, with an empty string when nothing is
     * stored, and sent as the Authorization header on every request here.
     */
    private String token;
    /**
     * Modal spinner, not cancelable by back or outside touch, shown during the store-intro and
     * add-to-cart requests and dismissed in their onAfter callbacks.
     */
    private MaterialDialog loadingDialog;
    private CollapsingToolbarLayout collapsingBar;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Grouped list whose headers are the entries of categorys and whose children are each entry's
     * children; group and child positions from its listeners index straight into categorys.
     */
    private Categroy12Adapter adapter12;
    /**
     * Grid of the third level; it is filled only by a level-3 category fetch and emptied when a
     * level-2 fetch replaces a header's children.
     */
    private Categroy3Adapter adapter3;
    /**
     * Product list; its callbacks open details, add to cart and request the next page.
     */
    private CategroyItemAdapter adapterItem;
    private RecyclerView recyclerView12;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerViewItem;

    /**
     * One-based page index sent as pageIndex; every category change resets it to 1, and showMore
     * increments it.
     */
    private Integer currentPage = 1;
    /**
     * A returned page holding fewer rows than this is treated as the last one.
     */
    private Integer pageSize = 20;
    /**
     * Set once a short page has arrived; getProducts sends nothing while it is true. It is cleared
     * at the start of getCategories and by a third-level click.
     */
    private Boolean isAll = false;
    /**
     * An empty string means the root; the same value is the parentCode for category fetches and
     * the category filter for product fetches.
     */
    private String currentCategoryCode = "";
    /**
     * Log tag, the runtime simple class name.
     */
    private String tag = this.getClass().getSimpleName();

    /**
     * Product whose add button was tapped last; showSelectVendor and its vendor callback read it
     * after the tap handler returns.
     */
    private Product currentProduct;

    /**
     * Category tree rooted at level 1; a level-1 fetch replaces the list, while level-2 and
     * level-3 fetches attach children to its nodes in place.
     */
    private ArrayList<Category> categorys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization order matters: the drawer setup assigns activity, which the listeners
        // built by the two init calls and the snackbar colors below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_home);

        initDrawer(savedInstanceState);

        initOtherView();
        initOtherView2();

        // First-run hint telling the user to swipe up to search. It stays until dismissed, and
        // only tapping its action stores "Y", so dismissing it any other way leaves the key empty
        // and shows the hint again on the next launch.
        SharedPreferences prefs = getSharedPreferences("b2b", Context.MODE_PRIVATE);
        String isFirst = prefs.getString("isFirst", "");
        if (isFirst.isEmpty()) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), "上滑即可搜索", Snackbar.LENGTH_INDEFINITE)
                    .setAction("下次不再显示", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSharedPreferences("b2b", Context.MODE_PRIVATE).edit().putString("isFirst", "Y").apply();
                        }
                    })
                    .setActionTextColor(ContextCompat.getColor(activity, R.color.blue_900));
            snackbar.getView()
                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_500));
            snackbar.show();
        }

        // Initial load: an empty parent code with level "1" fetches the root categories, and
        // getCategories then loads the first product page.
        currentPage = 1;
        currentCategoryCode = "";
        getCategories(currentCategoryCode, "1");
    }


    /**
     * Wires the app bar, the floating button to FastActivity, the cart button, the banner carousel
     * and the toolbar search field.
     */
    protected void initOtherView() {
        appBarLayout = findViewById(R.id.b2b_appbar);
        collapsingBar = findViewById(R.id.b2b_collapsing_toolbar);
        fab = findViewById(R.id.b2b_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FastActivity.class);
                startActivity(intent);
            }
        });

        // The toolbar search box is shown only when the bar is fully collapsed and hidden when it
        // is fully expanded; in between it keeps its last state. Example: with a scroll range of
        // 400, an offset of -400 shows it, 0 hides it, and -200 changes nothing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                ClearEditText toolbarSearch = findViewById(R.id.b2b_toolbar_search);
                if (verticalOffset == 0) {
                    toolbarSearch.setVisibility(View.INVISIBLE);
                } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    toolbarSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.b2b_toolbar_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CartActivity.class);
                startActivity(intent);
            }
        });

        //轮播图
        String bannerImages[] = new String[]{
                "http://mobile.banner-host.example/b2b/banner/banner2.jpg",
                "http://mobile.banner-host.example/b2b/banner/banner3.jpg",
                "http://mobile.banner-host.example/b2b/banner/banner4.jpg"
        };
        // Three fixed remote images rotate automatically every 3000 ms; the click listener has an
        // empty body, so tapping a slide has no effect.
        Banner banner = findViewById(R.id.b2b_banner);
        banner.setBannerStyle(1);//设置图片加载样式
        banner.setIndicatorGravity(6);//指示器位置
        banner.setImageLoader(new MyBannerImageLoader());//设置图片加载器
        banner.setImages(Arrays.asList(bannerImages));
        banner.setBannerAnimation(Transformer.Default);//设置Banner轮播动画
        banner.isAutoPlay(true);//设置是否自动轮播
        banner.setDelayTime(3000);//设置轮播时间
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        // Called after all settings above, so the carousel starts with the configured images,
        // loader and timing.
        banner.start();

        //搜索框
        final ClearEditText searchInput = findViewById(R.id.b2b_toolbar_search);
        // The keyboard search action opens SearchActivity with the typed text under
        // "searchContent". Returning true consumes that action; any other action returns false and
        // gets default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("searchContent", searchInput.getText().toString());
                    startActivity(intent);
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Sets up pull-to-refresh, the fab hide-on-scroll behavior and the three category and product
     * lists with their click handlers.
     */
    protected void initOtherView2() {
        swipeRefreshLayout = findViewById(R.id.b2b_category_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.md_blue_500));
        // A pull-to-refresh restarts from the root exactly like onCreate, dropping any category
        // selection and paging position.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                currentCategoryCode = "";
                getCategories(currentCategoryCode, "1");
            }
        });

        // View.setOnScrollChangeListener exists only from API 23 (M), so on older devices the fab
        // is never hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            swipeRefreshLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // A growing scrollY means scrolling down, which hides the button; any other
                    // change shows it again.
                    if (scrollY > oldScrollY)
                        fab.hide();
                    else
                        fab.show();
                }
            });
        }

        // A header tap on an unselected level-1 category makes it current and fetches its children
        // as level "2". Tapping the already selected header is ignored, so it neither refetches
        // nor resets paging.
        adapter12 = new Categroy12Adapter(this);
        adapter12.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                Category category12 = categorys.get(groupPosition);
                if (!category12.getSelected()) {
                    currentCategoryCode = category12.getCode();
                    currentPage = 1;

                    adapter12.setSelected(groupPosition);
                    getCategories(currentCategoryCode, "2");
                }
            }
        });
        // A child tap selects a second-level category and fetches its children as level "3", which
        // fills the third-level grid and then the products.
        adapter12.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Category category3 = categorys.get(groupPosition).getChildren().get(childPosition);
                if (!category3.getSelected()) {
                    currentCategoryCode = categorys.get(groupPosition).getChildren().get(childPosition).getCode();
                    currentPage = 1;

                    adapter12.setSelected(groupPosition, childPosition);
                    getCategories(currentCategoryCode, "3");
                }
            }
        });
        recyclerView12 = findViewById(R.id.b2b_recycler_cate_1_2);
        recyclerView12.setAdapter(adapter12);
        recyclerView12.setLayoutManager(new LinearLayoutManager(this));

        // A tap on an unselected third-level item filters the products directly, without any
        // category fetch.
        adapter3 = new Categroy3Adapter(this);
        adapter3.setOnItemClickListener(new Categroy3Adapter.OnCate3ItemClickListener() {
            @Override
            public void onItemClick(String cc, int position, Boolean isSelected) {
                if (!isSelected) {
                    currentCategoryCode = cc;
                    currentPage = 1;
                    // Cleared here because getProducts is called directly, bypassing
                    // getCategories, which is where isAll is normally reset; a stale true would
                    // block the request.
                    isAll = false;
                    adapter3.setSelected(position);
                    getProducts();
                }
            }
        });
        recyclerView3 = findViewById(R.id.b2b_recycler_cate_3);
        recyclerView3.setAdapter(adapter3);
        // Three columns with 8 units of item spacing via SpacesItemDecoration.
        recyclerView3.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView3.addItemDecoration(new SpacesItemDecoration(8));

        // detail opens ProductDetailActivity with the product code, add puts the product in the
        // cart, and showMore loads the next page.
        adapterItem = new CategroyItemAdapter(this);
        adapterItem.setOnItemClickListener(new CategroyItemAdapter.OnButtonClickListener() {
            @Override
            public void detail(String productCode) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("productCode", productCode);
                startActivity(intent);
            }

            @Override
            public void add(Product product) {
                // With more than one vendor the user must pick one in the dialog first. Otherwise
                // the cart request is sent with no vendor code, the first promotion's code if any
                // (else an empty string, which addToCart omits), and the package size as quantity.
                currentProduct = product;
                if (currentProduct.getVendors().size() > 1) {
                    showSelectVendor();
                } else {
                    if (currentProduct != null) {
                        String promotionCode = "";
                        if (currentProduct.getPromotions() != null && currentProduct.getPromotions().size() > 0) {
                            promotionCode = currentProduct.getPromotions().get(0).getCode();
                        }
                        String qty = currentProduct.getPackM().getSize();
                        addToCart(currentProduct.getCode(), currentProduct.getType().getCode(), promotionCode, qty);
                    }
                }
            }

            @Override
            public void showMore() {
                // Since currentPage is now above 1, a non-empty response is appended to the list.
                currentPage++;
                getProducts();
            }
        });
        recyclerViewItem = findViewById(R.id.b2b_recycler_item);
        recyclerViewItem.setAdapter(adapterItem);
        recyclerViewItem.setLayoutManager(new LinearLayoutManager(this));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerViewItem.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }

    }

    /**
     * Assigns activity, installs the toolbar as action bar, builds the drawer with numeric
     * identifiers that the click listener routes on, then fills the header.
     */
    protected void initDrawer(Bundle savedInstanceState) {
        activity = this;
        Toolbar toolbar = findViewById(R.id.b2b_toolbar);
        setSupportActionBar(toolbar);

        //if you want to update the items at a later time it is recommended to keep it in a variable
        SecondaryDrawerItem itemMain = new SecondaryDrawerItem().withIdentifier(1).withName("首页").withIcon(FontAwesome.Icon.faw_home).withIconColorRes(R.color.md_blue_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_blue_600).withSelectedIconColorRes(R.color.md_blue_500);
        SecondaryDrawerItem itemCategory = new SecondaryDrawerItem().withIdentifier(2).withName("商品分类").withIcon(FontAwesome.Icon.faw_tags).withIconColorRes(R.color.md_lime_600).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_lime_600).withSelectedIconColorRes(R.color.md_lime_700).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400);

        SectionDrawerItem itemMy = new SectionDrawerItem().withName("我的").withTextColorRes(R.color.md_grey_700);
        SecondaryDrawerItem itemFast = new SecondaryDrawerItem().withIdentifier(11).withName("快速要货").withIcon(FontAwesome.Icon.faw_rocket).withIconColorRes(R.color.md_light_blue_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_light_blue_600).withSelectedIconColorRes(R.color.md_light_blue_500);
        SecondaryDrawerItem itemCart = new SecondaryDrawerItem().withIdentifier(3).withName("购物车").withIcon(FontAwesome.Icon.faw_shopping_cart).withIconColorRes(R.color.md_pink_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_pink_600).withSelectedIconColorRes(R.color.md_pink_500);
        SecondaryDrawerItem itemOrder = new SecondaryDrawerItem().withIdentifier(4).withName("订单").withIcon(FontAwesome.Icon.faw_file_text).withIconColorRes(R.color.md_green_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_green_600).withSelectedIconColorRes(R.color.md_green_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400);

        SectionDrawerItem itemAccount = new SectionDrawerItem().withName("账户").withTextColorRes(R.color.md_grey_700);
        SecondaryDrawerItem itemAddr = new SecondaryDrawerItem().withIdentifier(5).withName("收货地址").withIcon(FontAwesome.Icon.faw_map_pin).withIconColorRes(R.color.md_orange_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_orange_600).withSelectedIconColorRes(R.color.md_orange_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400);
        SecondaryDrawerItem itemFunds = new SecondaryDrawerItem().withIdentifier(6).withName("资金信息").withIcon(FontAwesome.Icon.faw_jpy).withIconColorRes(R.color.md_purple_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_purple_600).withSelectedIconColorRes(R.color.md_purple_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(true).withSelectable(false);

        SectionDrawerItem itemOther = new SectionDrawerItem().withName("其它").withTextColorRes(R.color.md_grey_700);
        // Support group whose two sub-items are disabled, so they cannot be clicked.
        ExpandableDrawerItem itemHelp = new ExpandableDrawerItem().withIdentifier(7).withName("客户支持").withTextColorRes(R.color.md_grey_700).withIconTintingEnabled(true).withIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4)).withIconColorRes(R.color.md_yellow_600).withArrowColorRes(R.color.md_grey_700).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withSelectable(false).withEnabled(true)
                .withSubItems(
                        new SecondaryDrawerItem().withIdentifier(8).withName("操作指南 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_hand_pointer_o).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false),
                        new SecondaryDrawerItem().withIdentifier(9).withName("问题反馈 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_question_circle_o).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false) // 禁止点击
                );
        SecondaryDrawerItem itemAbout = new SecondaryDrawerItem().withIdentifier(10).withName("关于").withIcon(FontAwesome.Icon.faw_info).withIconColorRes(R.color.md_cyan_400).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_cyan_500).withSelectedIconColorRes(R.color.md_cyan_400).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(true).withSelectable(false);

        // Sticky bottom item; identifier -1 is the listener's "back to application center" case.
        PrimaryDrawerItem itemBack = new PrimaryDrawerItem().withIdentifier(-1).withName("返回应用中心").withIcon(FontAwesome.Icon.faw_chevron_circle_left).withIconColorRes(R.color.md_red_500).withTextColorRes(R.color.md_red_700).withSelectedTextColorRes(R.color.md_red_700).withSelectedIconColorRes(R.color.md_red_500);

        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.b2b_drawer_header)
                .addDrawerItems(
                        itemMain,
                        itemCategory,
                        itemMy,
                        itemFast,
                        itemCart,
                        itemOrder,
                        itemAccount,
                        itemAddr,
                        itemFunds,
                        itemOther,
                        itemHelp,
                        itemAbout
                )
                .addStickyDrawerItems(itemBack)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Returning false lets the drawer close after the click, and returning
                        // true keeps it open. Home (1) and the support group (7) do nothing.
                        // Identifiers with no case, such as About (10), show a "module not
                        // available" warning and keep the drawer open.
                        if (drawerItem != null) {
                            // Leaves the B2B module by finishing this screen and starting
                            // MainActivity.
                            if (drawerItem.getIdentifier() == -1) {//返回应用中心
                                activity.finish();
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 1) {

                            } else if (drawerItem.getIdentifier() == 2) {//商品分类
                                Intent intent = new Intent(activity, CategoryActivity.class);
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 3) {
                                Intent intent = new Intent(activity, CartActivity.class);
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 4) {
                                Intent intent = new Intent(activity, OrderGeneralActivity.class);
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 5) {
                                Intent intent = new Intent(activity, AddressActivity.class);
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 6) {
                                // The funds page shows the URL stored under "tfbFunds" in the
                                // "common" preferences, with an empty string when the key is
                                // absent.
                                Intent intent = new Intent(activity, ChartActivityForOuter.class);

                                intent.putExtra("name", "账户资金");
                                intent.putExtra("url", getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", ""));
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 7) {
                            } else if (drawerItem.getIdentifier() == 11) {
                                Intent intent = new Intent(activity, FastActivity.class);
                                startActivity(intent);
                            } else {
                                Toasty.warning(activity, "模块暂未推出", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }

                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // Highlights Home; onResume repeats this so the highlight returns to Home after another
        // screen opened from the drawer comes back.
        drawer.setSelection(1);

        // Tints the header background and the initial badge with the same blue.
        View drawerHeader = drawer.getHeader();
        drawerHeader.findViewById(R.id.b2b_drawer_header).setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_500));
        ((RoundedLetterView) drawerHeader.findViewById(R.id.b2b_drawer_first_name)).setTitle(ContextCompat.getColor(activity, R.color.blue_500));

        initDrawerPlus();
    }

    /**
     * Fills the drawer header with the user's name and store, and loads the shared token and
     * loading dialog that the later requests rely on.
     */
    private void initDrawerPlus() {
        SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
        // The badge shows the first character of the stored full name; the isEmpty check avoids
        // substring(0, 1) throwing on an empty name.
        String fullName = prefs.getString("fullname", "");
        ((RoundedLetterView)drawer.getHeader().findViewById(R.id.b2b_drawer_first_name)).setTitleText(fullName.isEmpty() ? "" : fullName.substring(0, 1));
        ((TextView)drawer.getHeader().findViewById(R.id.b2b_drawer_full_name)).setText(fullName);

        //初始化通用数据
        prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        // Not cancelable, so a running request cannot be hidden by back or an outside touch.
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // A store name cached in the "b2b" preferences is shown directly; only when it is missing
        // is the store-intro endpoint queried.
        prefs = getSharedPreferences("b2b", Context.MODE_PRIVATE);
        String intro = prefs.getString("storeName", "");
        if (!intro.isEmpty()) {
            ((TextView)drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(intro);
        } else {
            OkGo.<MResponse<Store>>get("https://203.0.113.10:8888/hwb2b/api/v1/store/intro/")
                    .tag(this)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(new JsonCallback<MResponse<Store>>(this) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(MResponse<Store> mResponse, Call call, Response response) {
                            loadingDialog.dismiss();
                            // SUCCESS shows the store name; FAIL means the store cannot be
                            // resolved, so the screen closes; any other result only warns and
                            // keeps the screen open.
                            if (mResponse.result.toString().equals("SUCCESS")) {
                                ((TextView)drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(mResponse.returnObject.getStoreName());
                            } else if (mResponse.result.toString().equals("FAIL")) {
                                Toasty.error(activity, "无法获取门店信息", Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }  else {
                                Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onMyError(Call call, Response response, MyException e) {
                            // A transport or parse error also closes the screen, because it cannot
                            // work without store information.
                            loadingDialog.dismiss();
                            Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }

                        @Override
                        public void onAfter(MResponse<Store> mResponse, Exception e) {
                            // Dismissed on every outcome; repeating the dismiss after onSuccess or
                            // onMyError does no harm.
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation before leaving, and
     * only the positive button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("提示")
                    .titleColorRes(R.color.orange_500)
                    .content("确定退出 B2B 移动要货?\n将回到应用中心")
                    .contentColorRes(R.color.grey_700)
                    .backgroundColorRes(android.R.color.white)
                    .positiveText("确定")
                    .positiveColorRes(R.color.red_500)
                    .negativeText("取消")
                    .negativeColorRes(R.color.green_500)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            activity.finish();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .widgetColorRes(R.color.blue_500)
                    .build();

            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawer.setSelection(1);
    }


    /**
     * Fetches the direct children of parentCode. level ("1", "2" or "3") decides where they go in
     * the tree; on success it always continues with getProducts for currentCategoryCode.
     */
    private void getCategories(String parentCode, final String level) {
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/products/categories/?parentCode=" + parentCode;
        // Cleared before the request so that the getProducts call chained from onSuccess is not
        // skipped after an earlier list reached its end.
        isAll = false;
        OkGo.<MResponse<ProductCategory>>get(url)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<ProductCategory>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(MResponse<ProductCategory> mResponse, Call call, Response response) {
                        // Only a non-empty child list changes the tree, so selecting a category
                        // without children leaves the lists as they were and still loads its
                        // products.
                        if (mResponse.returnObject != null) {
                            if (mResponse.returnObject.getChildren().size() > 0) {
                                ArrayList<Category> cates = mResponse.returnObject.getChildren();

                                if (level.equals("1")) {
                                    categorys = cates;
                                } else if (level.equals("2")) {
                                    // Level 2: the children are attached under the level-1 node
                                    // whose code matches, and the third-level grid is emptied
                                    // because no second-level item is chosen yet. Example: tapping
                                    // header "A" calls getCategories("A", "2"), node A gets the
                                    // result, and the grid goes blank.
                                    for (Category c : categorys) {
                                        if (c.getCode().equals(parentCode)) {
                                            c.setChildren(cates);
                                            adapter3.setData(new ArrayList<Category>());
                                            adapter3.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                } else if (level.equals("3")) {
                                    // Level 3: every second-level node is searched for the code;
                                    // the match receives the children, and the grid displays them.
                                    for (Category c1 : categorys) {
                                        for (Category c2 : c1.getChildren()) {
                                            if (c2.getCode().equals(parentCode)) {
                                                c2.setChildren(cates);
                                                adapter3.setData(cates);
                                                adapter3.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }

                                // The shared tree is handed back to the grouped adapter so newly
                                // attached children appear under their headers.
                                adapter12.setData(categorys);
                                adapter12.notifyDataChanged();
                            }
                        }

                        // Runs whether or not children were returned; currentCategoryCode was set
                        // by the caller before the request, so the products match the latest
                        // selection.
                        getProducts();
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        // On failure only a toast is shown, and no product page is requested.
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(MResponse<ProductCategory> mResponse, Exception e) {
                    }
                });
    }


    /**
     * Loads page currentPage of the products in currentCategoryCode, filtering on the code (empty
     * means all), and does nothing once isAll is set.
     */
    private void getProducts() {
        if (!isAll) {
            String url = "https://203.0.113.10:8888/hwb2b/api/v1/products/?pageIndex=" + currentPage + "&pageSize=" +
                    pageSize + "&category=" + currentCategoryCode;
            Log.d(tag, url);
            OkGo.<MResponse<List<Product>>>get(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(new JsonCallback<MResponse<List<Product>>>(this) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            // The pull-to-refresh spinner doubles as the loading indicator for
                            // every product page.
                            swipeRefreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onSuccess(MResponse<List<Product>> mResponse, Call call, Response response) {
                            swipeRefreshLayout.setRefreshing(false);
                            // A non-empty result is appended when currentPage is above 1;
                            // otherwise it replaces the list and scrolls back to the top.
                            if (mResponse.returnObject != null && mResponse.returnObject.size() > 0) {
                                ArrayList<Product> products = (ArrayList<Product>) mResponse.returnObject;
                                Log.d(tag, JSON.toJSONString(products));
                                if (currentPage > 1) {
                                    adapterItem.addData(products);

                                } else {
                                    adapterItem.setData(products);
                                    recyclerViewItem.scrollToPosition(0);
                                }


                                // A short page marks the end. Example: page 3 returning 7 rows
                                // against a size of 20 appends the 7, sets isAll and shows the
                                // "last row" hint; later showMore taps send no request.
                                if (mResponse.returnObject.size() < pageSize) {//已到底部
                                    isAll = true;
                                    Toasty.info(HomeActivity.this, "最后一行").show();
                                }
                            } else if (mResponse.returnObject != null && currentPage == 1) {
                                adapterItem.setData(new ArrayList<Product>());
                            }
                        }

                        @Override
                        public void onMyError(Call call, Response response, MyException e) {
                            Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAfter(MResponse<List<Product>> mResponse, Exception e) {
                            // Runs on success and on error, so the spinner never stays on after a
                            // failed request.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Convenience overload for products with at most one vendor: no vendor code is sent.
     */
    private void addToCart(String productCode, final String type, String promotionCode, String size) {
        addToCart(productCode, type, promotionCode, size, null);
    }

    /**
     * Sends a PUT to the cart endpoint with the product code replacing the "code" path segment,
     * then type and qty, plus vendCode when non-empty and promotionCode when non-empty.
     * promotionCode must not be null. Example: product P1, type T, size 6, promotion X gives
     * .../product/P1/?type=T&qty=6&promotionCode=X.
     */
    private void addToCart(String productCode, final String type, String promotionCode, String size, String vendCode) {
        String url = "https://203.0.113.10:8888/hwb2b/api/v1/store/cart/product/code/";
        url = url.replace("code", productCode);
        url += "?type=" + type + "&qty=" + size;
        if (vendCode != null && !vendCode.isEmpty()) {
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
                    public void onSuccess(V3Response<AddToCartResult> mResponse, Call call, Response response) {
                        // A FAIL with reasons shows one error toast per reason; a FAIL without
                        // reasons shows a generic message, and any other result is reported as a
                        // server error.
                        if (mResponse.result.equals("SUCCESS")) {
                            Toasty.success(HomeActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
                        } else if (mResponse.result.equals("FAIL")) {
                            if (mResponse.returnObject.getReasons().size() > 0) {
                                for (int i = 0; i < mResponse.returnObject.getReasons().size(); i++) {
                                    Toasty.error(HomeActivity.this, "加入购物车失败:" + mResponse.returnObject.getReasons().get(i), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(HomeActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toasty.error(HomeActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(HomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<AddToCartResult> mResponse, Exception e) {
                        // The dismiss is done here rather than in onSuccess so that it also covers
                        // the error path.
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Shows the vendor picker for currentProduct, sized to the real screen size. Returns early if
     * a dialog with the same tag is already attached, so a second tap cannot stack two pickers.
     */
    private void showSelectVendor() {
        String tag = FastActivity.class.getSimpleName() + "DIALOG_MESSAGE";
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        SelectVendorDialog dialog = new SelectVendorDialog();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        dialog.setRealWidth(dm.widthPixels);
        dialog.setRealHeight(dm.heightPixels);
        dialog.setVendors(currentProduct.getVendors());
        // The chosen vendor's code is sent with the same promotion and quantity rules as the
        // single-vendor path in the add callback.
        dialog.setMOnItemClickListener(new SelectVendorDialog.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull String vendCode) {
                if (currentProduct != null) {
                    String promotionCode = "";
                    if (currentProduct.getPromotions() != null && currentProduct.getPromotions().size() > 0) {
                        promotionCode = currentProduct.getPromotions().get(0).getCode();
                    }
                    String qty = currentProduct.getPackM().getSize();
                    addToCart(currentProduct.getCode(), currentProduct.getType().getCode(), promotionCode, qty, vendCode);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

}
