/*
 * Shows the store's orders as a paged, pull-to-refresh list split by status tabs, with a left
 * navigation drawer and a right drawer of search filters. onCreate must build the navigation
 * drawer first, because it sets activity, token and loadingDialog, which the list setup, the
 * filter drawer and every request rely on. All list loading goes through getOrders, which builds
 * its query from the shared pageIndex, the selected tab and the filters string, then sets or
 * appends the results in the adapter. Tab changes, pull-to-refresh, onResume and the filter
 * drawer's apply button reset pageIndex to 1 and clear the adapter before calling it, while
 * reaching the list bottom increments pageIndex. Tapping pay on a row first fetches the enterprise
 * payment config, then hands the order to the payment screen.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v13.view.ViewCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderDetailActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPayActivity;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.adapter.b2b.OrderGeneralAdapter;
import cn.daldano.mobileplatform.model.CodeAndDescription;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.CodeAndName;
import cn.daldano.mobileplatform.model.b2b.OrderFilters;
import cn.daldano.mobileplatform.model.b2b.OrderGeneral;
import cn.daldano.mobileplatform.model.b2b.OrderResult;
import cn.daldano.mobileplatform.model.b2b.Store;
import cn.daldano.mobileplatform.util.AdapterCallBack;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.MaterialDialog;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.google.common.base.Joiner;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderGeneralActivity extends AppCompatActivity {
    /**
     * Right-hand drawer holding the search form; the toolbar search button opens it and the apply
     * button closes it after rebuilding filters.
     */
    private Drawer filtersDrawer;
    /**
     * Set to this in initDrawer; the callbacks use it as their context, so it is null until
     * initDrawer has run, which is why onCreate calls that first.
     */
    private AppCompatActivity activity;
    /**
     * Authorization header sent with every request here; read once from the "login" preferences in
     * initDrawerPlus, and an empty string if nothing is stored.
     */
    private String token;
    /**
     * 1-based page of the current listing. It is reset to 1 on every fresh load, incremented when
     * the list bottom is reached, and decremented again when a later page comes back empty, so the
     * next scroll asks for the same page once more.
     */
    private int pageIndex = 1;
    /**
     * Orders requested per page; sent unchanged in every list request.
     */
    private int pageSize = 10;
    private RecyclerView recyclerView;
    private OrderGeneralAdapter adapter;
    private FloatingActionButton fab;
    /**
     * Holds the most recent multi-choice dialog from the filter drawer; each tap on a type field
     * builds a new one and replaces it.
     */
    private MaterialDialog optionsDialog;
    /**
     * Non-cancelable spinner shown around the payment config, filter and store requests; the order
     * list itself uses the swipe indicator instead.
     */
    private MaterialDialog loadingDialog;
    private TabLayout tabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Option lists from getFilters, used by the three type pickers; null until that request first
     * succeeds, and kept as is when a later fetch fails.
     */
    private OrderFilters orderFilters;
    /**
     * Query fragment appended after the status condition; each part starts with & so it
     * concatenates directly. An empty value means no filters, which also decides which no-data
     * notice getOrders shows.
     */
    private String filters = "";
    /**
     * Indices last checked in each type picker, passed back as the initial selection so reopening
     * a dialog shows the same choices; reset sets all three to null, meaning nothing checked.
     */
    Integer[] selectedGenerationTypes;
    Integer[] selectedOrderTypes;
    Integer[] selectedPaymentTypes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_order_general);
        // initDrawer must come first: it assigns activity and, through initDrawerPlus, token and
        // loadingDialog, which the adapter, colours, pickers and requests below use.
        initDrawer(savedInstanceState);
        // Creates the adapter, which onResume clears right after onCreate before loading page 1.
        initOtherView();
        initRightDrawer(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first makes the success path in getOrders set a new list instead of appending
        // to rows from before.
        adapter.setOrders(null);
        adapter.notifyDataSetChanged();

        pageIndex = 1;
        getOrders();
        getFilters();
    }


    /**
     * Wires the list and its adapter callbacks, pull-to-refresh, the scroll-to-top button, the
     * status tabs, endless scrolling and the search button. Expects initDrawer to have set
     * activity.
     */
    protected void initOtherView() {
        adapter = new OrderGeneralAdapter(activity);
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Looks the order up by child position in the adapter's flat list, ignoring the
                // group position; the order number is the only extra the detail screen receives.
                String orderNo = OrderGeneralActivity.this.adapter.getOrders().get(childPosition).getOrderNo();
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
            }
        });
        // Row buttons report back here with their order; close, re-add, reject and approve only
        // show a notice to use the desktop site, and only pay does further work.
        adapter.setAdapterCallBack(new AdapterCallBack() {
            @Override
            public void startCallBack(View view, Object object) {
                // The callback hands over a plain Object; pay needs it as an OrderGeneral for its
                // costs and order number.
                OrderGeneral order = (OrderGeneral) object;

                if (view.getId() == R.id.b2b_order_general_close) {
                    Toasty.warning(activity, "移动端【关闭订单】暂未推出\n请在桌面端操作").show();
                } else if (view.getId() == R.id.b2b_order_general_re_add) {
                    Toasty.warning(activity, "移动端【再次购买】暂未推出\n请在桌面端操作").show();
                } else if (view.getId() == R.id.b2b_order_general_reject) {
                    Toasty.warning(activity, "移动端【审核驳回】暂未推出\n请在桌面端操作").show();
                } else if (view.getId() == R.id.b2b_order_general_approve) {
                    Toasty.warning(activity, "移动端【审核通过】暂未推出\n请在桌面端操作").show();
                } else if (view.getId() == R.id.b2b_order_general_pay) {
                    getPaymentConfig(order);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.b2b_order_general_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Divider of 0 dp thickness in grey_300 between rows.
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 0), ContextCompat.getColor(this, R.color.grey_300)));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.b2b_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.green_500_lighter));
        // Pull-to-refresh restarts at page 1 with the current tab and filters; the indicator the
        // gesture turns on stays until getOrders' onAfter turns it off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;

                adapter.setOrders(null);
                adapter.notifyDataSetChanged();

                getOrders();
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.b2b_order_fab);
        // Starts hidden and appears only after the user scrolls up; see onScrolled.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // Long press hides the button without scrolling; returning true consumes the press so the
        // click listener does not run as well.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fab.hide();

                return true;
            }
        });

        // Tab order matters: getOrders maps each tab position to an orderStatus value, so adding
        // or reordering tabs needs the same change in its switch.
        tabLayout = (TabLayout) findViewById(R.id.b2b_order_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("待付款"));
        tabLayout.addTab(tabLayout.newTab().setText("待审核"));
        tabLayout.addTab(tabLayout.newTab().setText("待发货"));
        tabLayout.addTab(tabLayout.newTab().setText("待确认收货"));
        tabLayout.addTab(tabLayout.newTab().setText("已驳回"));
        tabLayout.addTab(tabLayout.newTab().setText("已关闭"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new tab starts a new listing; the previous tab's rows are cleared so results
                // of two statuses never mix.
                pageIndex = 1;

                adapter.setOrders(null);
                adapter.notifyDataSetChanged();

                getOrders();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab only scrolls to the top and does not reload.
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // reached the bottom: load the next page
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Loads the next page only once a first page exists and no request is running.
                    // onBefore in getOrders turns the refresh indicator on, so isRefreshing works
                    // as an in-flight guard that stops the same page being asked for repeatedly
                    // while the user keeps scrolling at the bottom.
                    if (adapter.getOrders() != null && !swipeRefreshLayout.isRefreshing()) {
                        pageIndex++;
                        getOrders();
                    }
                }
                ViewCompat.canScrollVertically(recyclerView, -1);

                // Scrolling down (dy above 0) hides the top button and scrolling up shows it; dy
                // of 0 leaves it unchanged.
                if (dy > 0) {
                    fab.hide();
                }
                if (dy < 0) {
                    fab.show();
                }
            }
        });


        // The search button opens the right-hand filter drawer built in initRightDrawer.
        findViewById(R.id.b2b_order_general_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtersDrawer.openDrawer();
            }
        });
    }


    /**
     * Fetches one page of orders and merges it into the adapter. The query is pageIndex and
     * pageSize, then the tab's status condition, then filters; for example tab 3 on page 2 with an
     * order number filter of X gives ?pageIndex=2&pageSize=10&orderStatus=DDMJFH,MJBFFH&orderNo=X.
     * Callers choose a fresh load or the next page by resetting pageIndex and clearing the adapter
     * first, or by incrementing pageIndex alone.
     */
    private void getOrders() {
        String condition = "";
        // Position 0, and any position outside 1 to 7, leaves condition empty, so no status filter
        // is sent; position 3 sends two status values joined by a comma.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                break;
            case 1:
                condition = "&orderStatus=DDMJFK";
                break;
            case 2:
                condition = "&orderStatus=DSH";
                break;
            case 3:
                condition = "&orderStatus=DDMJFH,MJBFFH";
                break;
            case 4:
                condition = "&orderStatus=DDMJQRSH";
                break;
            case 5:
                condition = "&orderStatus=SHBH";
                break;
            case 6:
                condition = "&orderStatus=DDGB";
                break;
            case 7:
                condition = "&orderStatus=JSWC";
                break;
        }

        // The tag groups this activity's requests in OkGo; token and the Accept header go with
        // every page request.
        OkGo.<V3Response<List<OrderGeneral>>>get("https://203.0.113.10:8888/hwb2b/api/v1/store/orders/?pageIndex=" + pageIndex + "&pageSize=" + pageSize + condition + filters)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<OrderGeneral>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Turning the indicator on here is what blocks further page loads in
                        // onScrolled until onAfter turns it off.
                        swipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(V3Response<List<OrderGeneral>> listV3Response, Call call, Response response) {
                        swipeRefreshLayout.setRefreshing(false);

                        // A non-empty page is appended when rows are already shown, or becomes the
                        // adapter's list after a clear; one notifyDataSetChanged then redraws
                        // everything.
                        if (listV3Response.returnObject != null && listV3Response.returnObject.size() > 0) {
                            List<OrderGeneral> tempList = listV3Response.returnObject;
                            if (adapter.getOrders() != null) {
                                // Appends in place to the list the adapter holds, which after a
                                // clear is the list that the first page's response set.
                                adapter.getOrders().addAll(tempList);
                            } else {
                                adapter.setOrders(tempList);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing page. With filters on page 1 the list is cleared
                            // and a no-matching-data notice shown; without filters only a notice
                            // is shown, since every caller that asks for page 1 has already
                            // cleared the list.
                            if (!filters.isEmpty()) {
                                if (pageIndex == 1) {
                                    adapter.setOrders(null);
                                    adapter.notifyDataSetChanged();
                                    Toasty.warning(activity, "没有符合筛选条件的数据").show();
                                } else {
                                    Toasty.warning(activity, "没有更多符合筛选条件的数据").show();
                                }
                            } else {
                                if (pageIndex == 1) {
                                    Toasty.warning(activity, "没有数据").show();
                                } else if (pageIndex > 1) {
                                    Toasty.warning(activity, "没有更多数据").show();
                                }
                            }
                            // Undoes the increment from onScrolled: if page 3 comes back empty,
                            // pageIndex returns to 2, so the next scroll to the bottom asks for
                            // page 3 again instead of skipping to 4. Page 1 stays at 1.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        // Shows the message carried by the callback's exception; the indicator is
                        // handled in onAfter.
                        Toasty.error(activity, exception.getMessage()).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<OrderGeneral>> listV3Response, Exception e) {
                        // Stops the indicator for success and error alike, which also releases the
                        // page-load guard in onScrolled.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Fetches the enterprise payment config before paying a single order. An empty config list
     * means no payment is needed; otherwise this order's costs and number are packed into an
     * OrderResult and sent to the payment screen.
     */
    private void getPaymentConfig(final OrderGeneral order) {
        OkGo.<V3Response<List<CodeAndDescription>>>get("https://203.0.113.10:8888/hwb2b/api/v1/enterprise/payment/config/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<CodeAndDescription>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The spinner cannot be cancelled, so the user cannot tap other rows until
                        // onAfter dismisses it.
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<CodeAndDescription>> listV3Response, Call call, Response response) {
                        // result is compared as a string: SUCCESS continues, FAIL shows a config
                        // error, and any other value is shown as a server error.
                        if (listV3Response.result.equals("SUCCESS")) {
                            // An empty config list means the enterprise needs no payment, so only
                            // a notice is shown and no screen opens.
                            if (listV3Response.returnObject.size() == 0) {
                                Toasty.error(activity, "所属企业无需支付").show();
                            } else {
                                Intent intent = new Intent(activity, OrderPayActivity.class);

                                OrderResult orderResult = new OrderResult();
                                orderResult.setDeliveryCost(order.getDeliveryCost());
                                orderResult.setTotalCost(order.getTotalCost());
                                // The payment screen takes a list of order numbers; from this list
                                // it always holds exactly this one order.
                                List<String> no = new ArrayList<>();
                                no.add(order.getOrderNo());
                                orderResult.setOrderNo(no);

                                intent.putExtra("orderResult", orderResult);
                                intent.putExtra("orderFrom", "general");
                                startActivity(intent);
                                // Finishing removes the order list from the back stack, so going
                                // back from the payment screen does not land here.
                                activity.finish();
                            }
                        } else if (listV3Response.result.equals("FAIL")) {
                            Toasty.error(activity, "无法获取企业支付配置").show();
                        } else {
                            Toasty.error(activity, "服务器错误").show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        Toasty.error(activity, exception.getMessage()).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<CodeAndDescription>> listV3Response, Exception e) {
                        // Dismissed whatever the outcome, closing the spinner shown in onBefore.
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Sets up the toolbar and the left navigation drawer, then fills its header via
     * initDrawerPlus. It assigns activity, so onCreate calls it before everything else.
     */
    protected void initDrawer(Bundle savedInstanceState) {
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.b2b_order_general_toolbar);
        setSupportActionBar(toolbar);

        // The identifiers set on these items are what the click handler below switches on, so
        // changing one needs the matching branch changed too.
        Drawer drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.b2b_drawer_header)
                .addDrawerItems(
                        new SecondaryDrawerItem().withIdentifier(1).withName("首页").withIcon(FontAwesome.Icon.faw_home).withIconColorRes(R.color.md_blue_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_blue_600).withSelectedIconColorRes(R.color.md_blue_500),
                        new SecondaryDrawerItem().withIdentifier(2).withName("商品分类").withIcon(FontAwesome.Icon.faw_tags).withIconColorRes(R.color.md_lime_600).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_lime_600).withSelectedIconColorRes(R.color.md_lime_700).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem().withName("我的").withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem().withIdentifier(11).withName("快速要货").withIcon(FontAwesome.Icon.faw_rocket).withIconColorRes(R.color.md_light_blue_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_light_blue_600).withSelectedIconColorRes(R.color.md_light_blue_500),
                        new SecondaryDrawerItem().withIdentifier(3).withName("购物车").withIcon(FontAwesome.Icon.faw_shopping_cart).withIconColorRes(R.color.md_pink_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_pink_600).withSelectedIconColorRes(R.color.md_pink_500),
                        new SecondaryDrawerItem().withIdentifier(4).withName("订单").withIcon(FontAwesome.Icon.faw_file_text).withIconColorRes(R.color.md_green_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_green_600).withSelectedIconColorRes(R.color.md_green_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem().withName("账户").withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem().withIdentifier(5).withName("收货地址").withIcon(FontAwesome.Icon.faw_map_pin).withIconColorRes(R.color.md_orange_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_orange_600).withSelectedIconColorRes(R.color.md_orange_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        new SecondaryDrawerItem().withIdentifier(6).withName("资金信息").withIcon(FontAwesome.Icon.faw_jpy).withIconColorRes(R.color.md_purple_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_purple_600).withSelectedIconColorRes(R.color.md_purple_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(true).withSelectable(false),
                        new SectionDrawerItem().withName("其它").withTextColorRes(R.color.md_grey_700),
                        new ExpandableDrawerItem().withIdentifier(7).withName("客户支持").withTextColorRes(R.color.md_grey_700).withIconTintingEnabled(true).withIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4)).withIconColorRes(R.color.md_yellow_600).withArrowColorRes(R.color.md_grey_700).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withSelectable(false).withEnabled(true).withSubItems(
                                new SecondaryDrawerItem().withIdentifier(8).withName("操作指南 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_hand_pointer_o).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false),
                                new SecondaryDrawerItem().withIdentifier(9).withName("问题反馈 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_question_circle_o).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false)
                        ),
                        new SecondaryDrawerItem().withIdentifier(10).withName("关于").withIcon(FontAwesome.Icon.faw_info).withIconColorRes(R.color.md_cyan_400).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_cyan_500).withSelectedIconColorRes(R.color.md_cyan_400).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(true).withSelectable(false)
                )
                .addStickyDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(-1).withName("返回应用中心").withIcon(FontAwesome.Icon.faw_chevron_circle_left).withIconColorRes(R.color.md_red_500).withTextColorRes(R.color.md_red_700).withSelectedTextColorRes(R.color.md_red_700).withSelectedIconColorRes(R.color.md_red_500)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem != null) {
                            // -1 is the sticky return item at the bottom; it goes back to
                            // MainActivity and closes this screen.
                            if (drawerItem.getIdentifier() == -1) {
                                activity.finish();

                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 1) {
                                Intent intent = new Intent(activity, HomeActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 2) {
                                Intent intent = new Intent(activity, CategoryActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 3) {
                                Intent intent = new Intent(activity, CartActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 4) {
                                // already on the order screen
                            } else if (drawerItem.getIdentifier() == 5) {
                                Intent intent = new Intent(activity, AddressActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 6) {
                                // The funds screen opens without finishing this one, so back
                                // returns here; its URL comes from the "common" preferences and is
                                // empty if not stored.
                                Intent intent = new Intent(activity, ChartActivityForOuter.class);
                                intent.putExtra("name", "账户资金");
                                intent.putExtra("url", getSharedPreferences("common", MODE_PRIVATE).getString("tfbFunds", ""));
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 7) {

                            } else if (drawerItem.getIdentifier() == 11) {
                                // Quick ordering has identifier 11, which sits outside the numeric
                                // order of the other items but is matched here like them.
                                Intent intent = new Intent(activity, FastActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else {
                                // Any identifier not matched above shows a not-yet-available
                                // notice; returning true marks the click as consumed, while the
                                // handled branches fall through to return false.
                                Toasty.warning(activity, "模块暂未推出").show();
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // Marks the orders item as the current screen in the drawer.
        drawer.setSelection(4);
        drawer.getHeader().findViewById(R.id.b2b_drawer_header).setBackgroundColor(ContextCompat.getColor(activity, R.color.green_500));
        RoundedLetterView rlv = (RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name);
        // Colours the letter badge with the same green as the header background set just above.
        rlv.setTitle(ContextCompat.getColor(activity, R.color.green_500));

        // 其它
        initDrawerPlus(drawer);
    }

    /**
     * Fills the header with the user's name and the store name, and loads the token and spinner
     * dialog that later requests use; running inside initDrawer puts both in place before the list
     * and filter drawer are built.
     */
    private void initDrawerPlus(Drawer drawer) {
        String fullname = getSharedPreferences("main", MODE_PRIVATE).getString("fullname", "");
        RoundedLetterView rlv = (RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name);
        // Only the first character of the full name goes in the badge; an empty name leaves the
        // badge blank instead of calling substring on an empty string.
        rlv.setTitleText((fullname.isEmpty() ? "" : fullname.substring(0, 1)));
        ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_full_name)).setText(fullname);

        // Every request in this activity sends this value as Authorization; it is read only once,
        // here, when the activity is created.
        token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");

        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        String storeName = getSharedPreferences("b2b", MODE_PRIVATE).getString("storeName", "");
        // A cached store name skips the request; otherwise the name is fetched and shown, but it
        // is not written to preferences here.
        if (!storeName.isEmpty()) {
            ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(storeName);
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
                        public void onSuccess(MResponse<Store> storeMResponse, Call call, Response response) {
                            loadingDialog.dismiss();

                            // result is turned into a string before comparing; SUCCESS shows the
                            // name, FAIL and any other value show an error notice.
                            if (storeMResponse.result.toString().equals("SUCCESS")) {
                                ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(storeMResponse.returnObject.getStoreName());
                            } else if (storeMResponse.result.toString().equals("FAIL")) {
                                Toasty.error(activity, "无法获取门店信息").show();
                            } else {
                                Toasty.error(activity, "服务器错误").show();
                            }
                        }

                        @Override
                        public void onMyError(Call call, Response response, MyException exception) {
                            loadingDialog.dismiss();

                            Toasty.error(activity, exception.getMessage()).show();
                        }

                        @Override
                        public void onAfter(MResponse<Store> storeMResponse, Exception e) {
                            loadingDialog.dismiss();
                        }
                    });
        }
    }


    /**
     * Loads the option lists for the three type pickers into orderFilters. Called on every
     * onResume, so the pickers reflect the server's current options; on FAIL or any other result
     * orderFilters keeps whatever it held before.
     */
    private void getFilters() {
        OkGo.<V3Response<OrderFilters>>get("https://203.0.113.10:8888/hwb2b/api/v1/store/orders/filters/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<OrderFilters>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<OrderFilters> orderFiltersV3Response, Call call, Response response) {
                        switch (orderFiltersV3Response.result) {
                            case ("SUCCESS"):
                                // Replaces the whole filter set; the pickers read it only when
                                // tapped, so no view is refreshed here.
                                orderFilters = orderFiltersV3Response.returnObject;
                                break;
                            case ("FAIL"):
                                Toasty.error(activity, "无法获取订单筛选信息").show();
                                break;
                            default:
                                Toasty.error(activity, "服务器错误").show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        Toasty.error(activity, exception.getMessage()).show();
                    }

                    @Override
                    public void onAfter(V3Response<OrderFilters> orderFiltersV3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Builds the right-hand search drawer from a custom layout and wires its three type pickers,
     * date shortcuts and pickers, reset and apply. Chosen type codes are stored as each field's
     * view tag, and apply reads those tags and the text fields to rebuild filters from scratch
     * before reloading page 1.
     */
    protected void initRightDrawer(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View drawerView = inflater.inflate(R.layout.drawer_content_b2b_search, null, false);

        filtersDrawer = new DrawerBuilder()
                .withActivity(this)
                .withCustomView(drawerView)
                .withDrawerGravity(Gravity.RIGHT)
                .withSavedInstance(savedInstanceState)
                .build();


        final TextView orderTypesInput = (TextView) drawerView.findViewById(R.id.b2b_order_search_types);
        orderTypesInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the options loaded by getFilters at tap time, so the most recently fetched
                // list is offered.
                final List<CodeAndName> orderTypes = orderFilters.getOrderTypes();

                optionsDialog = new MaterialDialog.Builder(activity)
                        .title("选择订单类型")
                        .titleColorRes(R.color.green_500_lighter)
                        .items(orderTypes)
                        .itemsCallbackMultiChoice(selectedOrderTypes, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                selectedOrderTypes = which;

                                List<String> codes = new ArrayList<>();
                                // Maps each chosen label back to its code by finding the first
                                // option with the same name; with duplicate names the first
                                // option's code is used, and a label with no match adds nothing.
                                for (int i = 0; i < which.length; i++) {
                                    for (int j = 0; j < orderTypes.size(); j++) {
                                        if (orderTypes.get(j).getName().equals(text[i])) {
                                            codes.add(orderTypes.get(j).getCode());
                                            break;
                                        }
                                    }
                                }

                                // The label shows the chosen names while the tag carries their
                                // codes, which apply joins with commas into the orderType value.
                                orderTypesInput.setText(Joiner.on(", ").join(text));
                                orderTypesInput.setTag(codes);

                                return true;
                            }
                        })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.green_500_lighter)
                        .show();
            }
        });

        final TextView generationTypesInput = (TextView) drawerView.findViewById(R.id.b2b_order_search_generation_types);
        generationTypesInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the order type picker, for generation types; the codes end up in
                // the generationType value.
                final List<CodeAndName> generationTypes = orderFilters.getGenerationTypes();

                optionsDialog = new MaterialDialog.Builder(activity)
                        .title("选择下单类型")
                        .titleColorRes(R.color.green_500_lighter)
                        .items(generationTypes)
                        .itemsCallbackMultiChoice(selectedGenerationTypes, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                selectedGenerationTypes = which;

                                List<String> codes = new ArrayList<>();
                                for (int i = 0; i < which.length; i++) {
                                    for (int j = 0; j < generationTypes.size(); j++) {
                                        if (generationTypes.get(j).getName().equals(text[i])) {
                                            codes.add(generationTypes.get(j).getCode());
                                            break;
                                        }
                                    }
                                }

                                generationTypesInput.setText(Joiner.on(", ").join(text));
                                generationTypesInput.setTag(codes);

                                return true;
                            }
                        })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.green_500_lighter)
                        .show();
            }
        });

        final TextView paymentTypesInput = (TextView) drawerView.findViewById(R.id.b2b_order_search_payment_types);
        paymentTypesInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern again, for payment types; the codes end up in the paymentType
                // value.
                final List<CodeAndName> paymentTypes = orderFilters.getPaymentTypes();

                optionsDialog = new MaterialDialog.Builder(activity)
                        .title("选择结算类型")
                        .titleColorRes(R.color.green_500_lighter)
                        .items(paymentTypes)
                        .itemsCallbackMultiChoice(selectedPaymentTypes, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                selectedPaymentTypes = which;

                                List<String> codes = new ArrayList<>();
                                for (int i = 0; i < which.length; i++) {
                                    for (int j = 0; j < paymentTypes.size(); j++) {
                                        if (paymentTypes.get(j).getName().equals(text[i])) {
                                            codes.add(paymentTypes.get(j).getCode());
                                            break;
                                        }
                                    }
                                }

                                paymentTypesInput.setText(Joiner.on(", ").join(text));
                                paymentTypesInput.setTag(codes);

                                return true;
                            }
                        })
                        .positiveText("关闭")
                        .positiveColorRes(R.color.green_500_lighter)
                        .show();
            }
        });

        // Captured once when the drawer is built; both date pickers open on this day.
        final Calendar cal = Calendar.getInstance();
        final TextView date3 = (TextView) drawerView.findViewById(R.id.b2b_order_search_date_3);
        final TextView date7 = (TextView) drawerView.findViewById(R.id.b2b_order_search_date_7);
        final TextView date30 = (TextView) drawerView.findViewById(R.id.b2b_order_search_date_30);
        final TextView dateS = (TextView) drawerView.findViewById(R.id.b2b_order_search_date_s);
        final TextView dateL = (TextView) drawerView.findViewById(R.id.b2b_order_search_date_l);
        // Shortcut buttons fill an inclusive range ending today: three days means the start is 2
        // days back. The chosen shortcut is disabled to mark it active and the other two are
        // enabled again.
        date3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date3.setEnabled(false);
                date7.setEnabled(true);
                date30.setEnabled(true);
                dateS.setText(getPastDate(2));
                dateL.setText(getPastDate(0));
            }
        });
        date7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date7.setEnabled(false);
                date3.setEnabled(true);
                date30.setEnabled(true);
                // Seven days inclusive: today minus 6 through today.
                dateS.setText(getPastDate(6));
                dateL.setText(getPastDate(0));
            }
        });
        date30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date30.setEnabled(false);
                date3.setEnabled(true);
                date7.setEnabled(true);
                // Thirty days inclusive: today minus 29 through today.
                dateS.setText(getPastDate(29));
                dateL.setText(getPastDate(0));
            }
        });
        dateS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence month + 1; zero padding produces
                        // the same yyyy-MM-dd form as getPastDate, for example month 0 and day 5
                        // become -01-05, so the string comparisons below can match.
                        String selectedDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                        dateS.setText(selectedDate);

                        // date3
                        if (dateL.getText().equals(getPastDate(0)) && selectedDate.equals(getPastDate(2))) {
                            date3.setEnabled(false);
                        } else {
                            date3.setEnabled(true);
                        }

                        // date7
                        if (dateL.getText().equals(getPastDate(0)) && selectedDate.equals(getPastDate(6))) {
                            date7.setEnabled(false);
                        } else {
                            date7.setEnabled(true);
                        }

                        // date30
                        if (dateL.getText().equals(getPastDate(0)) && selectedDate.equals(getPastDate(29))) {
                            date30.setEnabled(false);
                        } else {
                            date30.setEnabled(true);
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });
        dateL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String selectedDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                        dateL.setText(selectedDate);

                        // date3
                        if (selectedDate.equals(getPastDate(0)) && dateS.getText().equals(getPastDate(2))) {
                            date3.setEnabled(false);
                        } else {
                            date3.setEnabled(true);
                        }

                        // date7
                        if (selectedDate.equals(getPastDate(0)) && dateS.getText().equals(getPastDate(6))) {
                            date7.setEnabled(false);
                        } else {
                            date7.setEnabled(true);
                        }

                        // date30
                        if (selectedDate.equals(getPastDate(0)) && dateS.getText().equals(getPastDate(29))) {
                            date30.setEnabled(false);
                        } else {
                            date30.setEnabled(true);
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        final EditText orderNo = (EditText) drawerView.findViewById(R.id.b2b_order_search_no);
        final EditText productName = (EditText) drawerView.findViewById(R.id.b2b_order_search_product_name);
        final EditText productCode = (EditText) drawerView.findViewById(R.id.b2b_order_search_product_code);
        final EditText receiver = (EditText) drawerView.findViewById(R.id.b2b_order_search_receiver);
        final EditText operator = (EditText) drawerView.findViewById(R.id.b2b_order_search_operator);

        (drawerView.findViewById(R.id.b2b_order_search_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderTypesInput.setText("");
                generationTypesInput.setText("");
                paymentTypesInput.setText("");
                dateS.setText("");
                dateL.setText("");

                orderNo.getText().clear();
                productName.getText().clear();
                productCode.getText().clear();
                receiver.getText().clear();
                operator.getText().clear();

                orderTypesInput.setTag(null);
                generationTypesInput.setTag(null);
                paymentTypesInput.setTag(null);
                selectedOrderTypes = null;
                selectedGenerationTypes = null;
                selectedPaymentTypes = null;

                date3.setEnabled(true);
                date7.setEnabled(true);
                date30.setEnabled(true);
            }
        });

        (drawerView.findViewById(R.id.b2b_order_search_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from nothing each time, so criteria that were cleared drop out. Each
                // part starts with & so it can follow the status condition in getOrders.
                filters = "";

                if (!orderNo.getText().toString().isEmpty()) {
                    filters += "&orderNo=" + orderNo.getText().toString();
                }
                // Order types are added when a tag exists, while generation and payment types
                // below are guarded by their label text; the picker and reset set label and tag
                // together.
                if (orderTypesInput.getTag() != null) {
                    filters += "&orderType=" + Joiner.on(",").join((List) orderTypesInput.getTag());
                }
                if (!productName.getText().toString().isEmpty()) {
                    filters += "&productName=" + productName.getText().toString();
                }
                if (!productCode.getText().toString().isEmpty()) {
                    filters += "&productCode=" + productCode.getText().toString();
                }
                if (!receiver.getText().toString().isEmpty()) {
                    filters += "&receiver=" + receiver.getText().toString();
                }
                if (!operator.getText().toString().isEmpty()) {
                    filters += "&operator=" + operator.getText().toString();
                }
                if (!dateS.getText().toString().isEmpty()) {
                    // Start and end dates go out in the yyyy-MM-dd form written by the shortcuts
                    // and pickers.
                    filters += "&generatedTimeS=" + dateS.getText().toString();
                }
                if (!dateL.getText().toString().isEmpty()) {
                    filters += "&generatedTimeL=" + dateL.getText().toString();
                }
                if (!generationTypesInput.getText().toString().isEmpty()) {
                    filters += "&generationType=" + Joiner.on(",").join((List) generationTypesInput.getTag());
                }
                if (!paymentTypesInput.getText().toString().isEmpty()) {
                    filters += "&paymentType=" + Joiner.on(",").join((List) paymentTypesInput.getTag());
                }

                // Same steps as a tab change: restart at page 1 with an empty list, fetch, then
                // close the drawer.
                pageIndex = 1;

                adapter.setOrders(null);
                adapter.notifyDataSetChanged();

                getOrders();

                OrderGeneralActivity.this.filtersDrawer.closeDrawer();
            }
        });
    }

    /**
     * Returns the local date past days before today as yyyy-MM-dd; past 0 gives today. Calendar is
     * lenient by default, so going below day 1 rolls into the previous year: on day-of-year 2 with
     * past 6 the set value is -4, which becomes a day near the end of the previous year.
     */
    public String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Parses two yyyy-MM-dd strings and returns true only when the first date is strictly later;
     * equal dates give false.
     */
    public boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }
}
