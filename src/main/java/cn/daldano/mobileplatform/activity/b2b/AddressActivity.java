/*
 * Shows the store's delivery addresses in a list with a navigation drawer, and lets the user add,
 * edit, delete or mark an address as default through a REST service. onCreate builds the drawer
 * first. That step also sets the activity reference, the auth token and the shared loading dialog,
 * which the list, adapter and floating button wired afterwards rely on. The list is reloaded on
 * every onResume and after each successful set-default or delete, so changes made on the add and
 * edit screens show up when the user returns. Each request sends the token from SharedPreferences
 * as the Authorization header and shows the loading dialog while it runs.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressAddActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressEditActivity;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.adapter.b2b.AddressAdapter;
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.model.b2b.Store;
import cn.daldano.mobileplatform.util.AdapterCallBack;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.MaterialDialog;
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

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 收货地址界面
 * */
public class AddressActivity extends AppCompatActivity {
    /**
     * Set to this inside initDrawer, not at declaration; the adapter, intents and toasts all use
     * it, so initDrawer has to run before initOtherView.
     */
    private AppCompatActivity activity;
    //悬浮按钮
    private FloatingActionButton fab;
    //加载框
    private MaterialDialog loadingDialog;
    //列表
    private RecyclerView recyclerView;
    //适配器
    private AddressAdapter adapter;
    //嵌套滚动视图
    private NestedScrollView nsv;
    //从SharedPreferences获取的token
    private String token;

    /**
     * The order of the two init calls matters: initDrawer assigns activity, token and
     * loadingDialog, and initOtherView and the requests started from onResume read them. The
     * layout's back button and divider are hidden, which leaves the drawer toggle for navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_address);
        //隐藏返回按钮
        findViewById(R.id.b2b_address_back_button).setVisibility(View.GONE);
        //隐藏分隔线
        findViewById(R.id.b2b_address_divider).setVisibility(View.GONE);
        //初始化侧边栏
        initDrawer(savedInstanceState);
        //初始化其它控件
        initOtherView();
    }

    /**
     * Runs after onCreate on first start and again each time the user returns, for example from
     * AddressAddActivity or AddressEditActivity, so edits made there are fetched from the server
     * instead of being passed back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAddresses();
    }

    //初始化其它控件
    protected void initOtherView() {
        //悬浮按钮
        fab = (FloatingActionButton) findViewById(R.id.b2b_address_fab);
        // Opens the add screen without expecting a result; the new address appears through the
        // reload in onResume.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addressAddActivity = new Intent(activity, AddressAddActivity.class);
                startActivity(addressAddActivity);
            }
        });
        // Returning true consumes the long press so the click listener does not also open the add
        // screen; the button comes back through fab.show() in the scroll listener.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                fab.hide();
                return true;
            }
        });
        //列表适配器
        adapter = new AddressAdapter(activity);
        // The adapter reports which view inside a row was tapped plus that row's object; the
        // object is cast to Address, so the adapter must pass Address instances. Taps on any other
        // view id fall through all branches and do nothing.
        adapter.setAdapterCallBack(new AdapterCallBack() {
            @Override
            public void startCallBack(View view, Object object) {
                Address address = (Address) object;
                //设为默认
                if (view.getId() == R.id.b2b_address_set_default) {
                    changeDefaultAddress(address);
                }
                //修改
                else if (view.getId() == R.id.b2b_address_edit) {
                    Intent addressEditActivity = new Intent(activity, AddressEditActivity.class);
                    // The putExtra overload used here needs Address to be Serializable or
                    // Parcelable, and AddressEditActivity reads it back under the "ADDRESS" key.
                    addressEditActivity.putExtra("ADDRESS", address);
                    startActivity(addressEditActivity);
                }
                //删除
                else if (view.getId() == R.id.b2b_address_delete) {
                    deleteAddress(address);
                }
            }
        });
        //列表
        recyclerView = (RecyclerView) findViewById(R.id.b2b_address_recycler_view);
        //设置列表管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //添加分割线
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 0), ContextCompat.getColor(this, R.color.grey_300)));
        //关联列表适配器
        recyclerView.setAdapter(adapter);
        //向下滚动时隐藏FAB按钮, 向上滚动时显示
        nsv = (NestedScrollView) findViewById(R.id.b2b_nested_scroll_view);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A larger new offset means the content is moving down. For example, old 120 and
                // new 180 hides the button, while 180 back to 120, or an unchanged offset, shows
                // it again.
                if (scrollY > oldScrollY) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });
    }

    //设置默认地址
    private void changeDefaultAddress(Address address) {
        // Resubmits every field of the chosen address with isDefault forced to "Y". The server
        // identifies the record by its code. The first three address parts are sent as their
        // codes, while part four is sent as-is. Each empty boolean array only fills the varargs
        // slot of params. On success the list is reloaded, which moves the new default to the top.
        OkGo.<V3Response<CodeAndDescriptionAndReason>>post("https://203.0.113.10:8888/hwb2b/api/v1/store/addresses/")//
                .tag(this)//
                .params("addressPart1", address.getAddressPart1().getCode(), new boolean[]{})
                .params("addressPart2", address.getAddressPart2().getCode(), new boolean[]{})
                .params("addressPart3", address.getAddressPart3().getCode(), new boolean[]{})
                .params("addressPart4", address.getAddressPart4(), new boolean[]{})
                .params("code", address.getCode(), new boolean[]{})
                .params("contact", address.getContact(), new boolean[]{})
                .params("contactMobilePhone", address.getContactMobilePhone(), new boolean[]{})
                .params("contactPhone", address.getContactPhone(), new boolean[]{})
                .params("isDefault", "Y", new boolean[]{})
                .headers("Authorization", token)//
                .headers("Accept", "application/json")//
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(this) {
                    // The dialog shown in onBefore is dismissed in onAfter, so it closes whether
                    // the call ends in onSuccess or onMyError.
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> response, Call call, Response response2) {
                        // Only a result of "SUCCESS" shows the server's description and reloads.
                        // Any other result gives a fixed failure toast, and the list is left as it
                        // was.
                        if (response.result.equals("SUCCESS")) {
                            Toasty.success(activity, response.returnObject.getDescription(), Toast.LENGTH_SHORT).show();
                            getAddresses();
                        } else {
                            Toasty.warning(activity, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        // The exception's message goes straight to the user; the dialog is still
                        // closed by onAfter.
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> v3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    //删除地址
    private void deleteAddress(Address address) {
        // The default address is rejected locally before any request is sent. The user first has
        // to make another address default, after which this one no longer carries "Y" and can be
        // deleted.
        if (address.getIsDefault().equals("Y")) {
            Toasty.warning(activity, "默认地址不允许删除!\n如需删除, 请先设置其它地址为默认地址", Toast.LENGTH_LONG).show();
            return;
        }
        // The address code is appended to the query string as-is rather than sent as a form
        // parameter.
        OkGo.<V3Response<CodeAndDescriptionAndReason>>delete("https://203.0.113.10:8888/hwb2b/api/v1/store/addresses/?code=" + address.getCode())//
                .tag(this)//
                .headers("Authorization", token)//
                .headers("Accept", "application/json")//
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> response, Call call, Response response2) {
                        // Same outcome handling as in changeDefaultAddress: reload on "SUCCESS",
                        // otherwise a fixed warning with no reload.
                        if (response.result.equals("SUCCESS")) {
                            Toasty.success(activity, response.returnObject.getDescription(), Toast.LENGTH_SHORT).show();
                            getAddresses();
                        } else {
                            Toasty.warning(activity, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> v3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    //获取地址列表
    private void getAddresses() {
        // Fetches the full address list. The result feeds the adapter after the default address
        // has been moved to the front.
        OkGo.<V3Response<List<Address>>>get("https://203.0.113.10:8888/hwb2b/api/v1/store/addresses/")//
                .tag(this)//
                .headers("Authorization", token)//
                .headers("Accept", "application/json")//
                .execute(new JsonCallback2<V3Response<List<Address>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<Address>> response, Call call, Response response2) {
                        // On an empty list the adapter is not touched, so rows from an earlier
                        // load stay on screen and only a warning is shown.
                        if (response.returnObject.size() > 0) {
                            List<Address> addresses = response.returnObject;
                            //将默认地址移到第1个
                            for (int i = 0; i < addresses.size(); i++) {
                                Address address = addresses.get(i);
                                if (address.getIsDefault().equals("Y")) {
                                    addresses.remove(address);
                                    addresses.add(0, address);
                                }
                            }
                            // The list object is handed to the adapter and a full redraw is
                            // requested; scrolling to the top brings the default address into
                            // view.
                            adapter.setAddresses(addresses);
                            adapter.notifyDataSetChanged();
                            nsv.scrollTo(0, 0);
                        } else {
                            Toasty.warning(activity, "你没有收货地址", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<Address>> v3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    //初始化侧边栏
    protected void initDrawer(Bundle savedInstanceState) {
        // Assigned here rather than in onCreate, which is why initDrawer must precede
        // initOtherView.
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.b2b_order_general_toolbar);
        setSupportActionBar(toolbar);

        // The identifiers given here are what the click listener switches on. Section headers get
        // none. Item 11 is declared between sections, but the listener handles it like the other
        // page links.
        Drawer drawer = new DrawerBuilder()//
                .withActivity(this)//
                .withToolbar(toolbar)//
                .withHeader(R.layout.b2b_drawer_header)//头
                //左
                .addDrawerItems(//
                        new SecondaryDrawerItem()//首页
                                .withIdentifier(1)//
                                .withName("首页")//
                                .withIcon(FontAwesome.Icon.faw_home)//
                                .withIconColorRes(R.color.md_blue_500)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_blue_600)//
                                .withSelectedIconColorRes(R.color.md_blue_500),//
                        new SecondaryDrawerItem()//商品分类
                                .withIdentifier(2)//
                                .withName("商品分类")//
                                .withIcon(FontAwesome.Icon.faw_tags)//
                                .withIconColorRes(R.color.md_lime_600)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_lime_600)//
                                .withSelectedIconColorRes(R.color.md_lime_700)//
                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                .withDisabledTextColorRes(R.color.md_grey_400),//
                        new SectionDrawerItem()//我的
                                .withName("我的")//
                                .withTextColorRes(R.color.md_grey_700),//
                        new SecondaryDrawerItem()//快速要货
                                .withIdentifier(11)//
                                .withName("快速要货")//
                                .withIcon(FontAwesome.Icon.faw_rocket)//
                                .withIconColorRes(R.color.md_light_blue_500)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_light_blue_600)//
                                .withSelectedIconColorRes(R.color.md_light_blue_500),//
                        new SecondaryDrawerItem()//购物车
                                .withIdentifier(3)//
                                .withName("购物车")//
                                .withIcon(FontAwesome.Icon.faw_shopping_cart)//
                                .withIconColorRes(R.color.md_pink_500)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_pink_600)//
                                .withSelectedIconColorRes(R.color.md_pink_500),//
                        new SecondaryDrawerItem()//订单
                                .withIdentifier(4)//
                                .withName("订单")//
                                .withIcon(FontAwesome.Icon.faw_file_text)//
                                .withIconColorRes(R.color.md_green_500)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_green_600)//
                                .withSelectedIconColorRes(R.color.md_green_500)//
                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                .withDisabledTextColorRes(R.color.md_grey_400),//
                        new SectionDrawerItem()//账户
                                .withName("账户")//
                                .withTextColorRes(R.color.md_grey_700),//
                        new SecondaryDrawerItem()//收货地址
                                .withIdentifier(5)//
                                .withName("收货地址")//
                                .withIcon(FontAwesome.Icon.faw_map_pin)//
                                .withIconColorRes(R.color.md_orange_500)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_orange_600)//
                                .withSelectedIconColorRes(R.color.md_orange_500)//
                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                .withDisabledTextColorRes(R.color.md_grey_400),//
                        new SecondaryDrawerItem()//资金信息
                                .withIdentifier(6)//
                                .withName("资金信息")//
                                .withIcon(FontAwesome.Icon.faw_jpy)//
                                .withIconColorRes(R.color.md_purple_500)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_deep_purple_600)//
                                .withSelectedIconColorRes(R.color.md_purple_500)//
                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                .withDisabledTextColorRes(R.color.md_grey_400)//
                                .withEnabled(true)//
                                .withSelectable(false),//
                        new SectionDrawerItem()//其它
                                .withName("其它")//
                                .withTextColorRes(R.color.md_grey_700),//
                        new ExpandableDrawerItem()//客户支持
                                .withIdentifier(7)//
                                .withName("客户支持")//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withIconTintingEnabled(true)//
                                .withIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4))//
                                .withIconColorRes(R.color.md_yellow_600)//
                                .withArrowColorRes(R.color.md_grey_700)//
                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                .withDisabledTextColorRes(R.color.md_grey_400)//
                                .withSelectable(false)//
                                .withEnabled(true)//
                                .withSubItems(//
                                        new SecondaryDrawerItem()//操作指南
                                                .withIdentifier(8)//
                                                .withName("操作指南 (即将推出)")//
                                                .withLevel(2)//
                                                .withIcon(FontAwesome.Icon.faw_hand_pointer_o)//
                                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                                .withDisabledTextColorRes(R.color.md_grey_400)//
                                                .withEnabled(false),//
                                        new SecondaryDrawerItem()//问题反馈
                                                .withIdentifier(9)//
                                                .withName("问题反馈 (即将推出)")//
                                                .withLevel(2)//
                                                .withIcon(FontAwesome.Icon.faw_question_circle_o)//
                                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                                .withDisabledTextColorRes(R.color.md_grey_400)//
                                                .withEnabled(false)//
                                ),//
                        new SecondaryDrawerItem()//关于
                                .withIdentifier(10)//
                                .withName("关于")//
                                .withIcon(FontAwesome.Icon.faw_info)//
                                .withIconColorRes(R.color.md_cyan_400)//
                                .withTextColorRes(R.color.md_grey_700)//
                                .withSelectedTextColorRes(R.color.md_cyan_500)//
                                .withSelectedIconColorRes(R.color.md_cyan_400)//
                                .withDisabledIconColorRes(R.color.md_grey_400)//
                                .withDisabledTextColorRes(R.color.md_grey_400)//
                                .withEnabled(true)//
                                .withSelectable(false)//
                )//
                //侧滑菜单底部项
                .addStickyDrawerItems(//
                        new PrimaryDrawerItem()//返回应用中心
                                .withIdentifier(-1)//
                                .withName("返回应用中心")//
                                .withIcon(FontAwesome.Icon.faw_chevron_circle_left)//
                                .withIconColorRes(R.color.md_red_500)//
                                .withTextColorRes(R.color.md_red_700)//
                                .withSelectedTextColorRes(R.color.md_red_700)//
                                .withSelectedIconColorRes(R.color.md_red_500)//
                )//
                //单击事件
                .withOnDrawerItemClickListener((new Drawer.OnDrawerItemClickListener() {
                    // Page links start their target and finish this activity, so it does not stay
                    // on the back stack. Returning false lets the drawer carry on with its default
                    // handling, while the unknown-item branch returns true.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem != null) {
                            // The sticky bottom item returns to MainActivity. Finishing before
                            // starting it is harmless because startActivity still works on a
                            // finishing activity.
                            if (drawerItem.getIdentifier() == -1) {
                                activity.finish();
                                Intent mainActivity = new Intent(activity, MainActivity.class);
                                startActivity(mainActivity);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 1) {
                                Intent homeActivity = new Intent(activity, HomeActivity.class);
                                startActivity(homeActivity);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 2) {
                                Intent categoryActivity = new Intent(activity, CategoryActivity.class);
                                startActivity(categoryActivity);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 3) {
                                Intent cartActivity = new Intent(activity, CartActivity.class);
                                startActivity(cartActivity);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 4) {
                                Intent orderGeneralActivity = new Intent(activity, OrderGeneralActivity.class);
                                startActivity(orderGeneralActivity);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 5) {
                                //当前页面, 不做处理
                            } else if (drawerItem.getIdentifier() == 6) {
                                // The funds page opens without finishing this activity, so Back
                                // returns here. Its URL comes from the "common" preferences and
                                // falls back to an empty string if it was never stored.
                                Intent webActivity = new Intent(activity, ChartActivityForOuter.class);
                                webActivity.putExtra("name", "账户资金");
                                webActivity.putExtra("url", getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", ""));
                                startActivity(webActivity);
                            } else if (drawerItem.getIdentifier() == 7) {
                                //可展开项, 不做处理
                            } else if (drawerItem.getIdentifier() == 11) {
                                Intent fastActivity = new Intent(activity, FastActivity.class);
                                startActivity(fastActivity);
                                activity.finish();
                            } else {
                                // Reached by item 10 and by any identifier not listed above; items
                                // 8 and 9 are disabled, so they cannot be clicked.
                                Toasty.warning(activity, "模块暂未推出", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        return false;
                    }
                }))//
                .withSavedInstance(savedInstanceState)//
                .build();

        // Highlights the address entry, which matches this screen, and tints the header orange to
        // fit that entry's colour.
        drawer.setSelection(5L);
        drawer.getHeader().findViewById(R.id.b2b_drawer_header).setBackgroundColor(ContextCompat.getColor(activity, R.color.orange_500));
        ((RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name)).setTitle(ContextCompat.getColor(activity, R.color.orange_500));

        // Called after build() because it reads views from the drawer's inflated header.
        initDrawerPlus(drawer);
    }

    /**
     * Fills the header from SharedPreferences and also sets token and loadingDialog. Both must
     * exist before onResume calls getAddresses, which holds because onCreate runs first.
     */
    private void initDrawerPlus(Drawer drawer) {
        //设置姓名
        String fullName = getSharedPreferences("main", Context.MODE_PRIVATE).getString("fullname", "");
        ((RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name)).setTitleText(fullName.isEmpty() ? "" : fullName.substring(0, 1));
        ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_full_name)).setText(fullName);
        //获取身份验证
        token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        //初始化加载框
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        // Making the dialog non-cancelable stops the user from closing it by Back or an outside
        // tap while a request is in flight.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        //设置门店名
        String storeName = getSharedPreferences("b2b", Context.MODE_PRIVATE).getString("storeName", "");
        // A cached store name in the "b2b" preferences is used directly. Otherwise it is fetched,
        // but the fetched name is not written back here, so the fetch repeats each time the
        // activity is created while the preference stays empty.
        if (!storeName.isEmpty()) {
            ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(storeName);
        } else {
            // Unlike the address calls, this one uses JsonCallback with MResponse, whose result is
            // compared through toString().
            OkGo.<MResponse<Store>>get("https://203.0.113.10:8888/hwb2b/api/v1/store/intro/")//门店简介
                    .tag(this)//
                    .headers("Authorization", token)//
                    .headers("Accept", "application/json")//
                    .execute(new JsonCallback<MResponse<Store>>(this) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            // This is the same dialog the address requests use, so show and
                            // dismiss calls from overlapping requests all act on one dialog.
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(MResponse<Store> response, Call call, Response response2) {
                            // Only "SUCCESS" fills the store name; "FAIL" and every other result
                            // get distinct error toasts, and the header field keeps its layout
                            // default.
                            loadingDialog.dismiss();
                            if (response.result.toString().equals("SUCCESS")) {
                                ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(response.returnObject.getStoreName());
                            } else if (response.result.toString().equals("FAIL")) {
                                Toasty.error(activity, "无法获取门店信息", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onMyError(Call call, Response response, MyException e) {
                            loadingDialog.dismiss();
                            Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAfter(MResponse<Store> response, Exception e) {
                            // The dialog is also closed here, which covers the error path whatever
                            // onMyError does.
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

}
