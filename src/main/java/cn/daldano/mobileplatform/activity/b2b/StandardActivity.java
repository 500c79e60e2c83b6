/*
 * Provides a base screen for the b2b section that sets up a toolbar and a navigation drawer, then
 * hands the rest of the view to initOtherView, which does nothing here. onCreate runs in order:
 * content view, drawer build, drawer header fill-in, then that hook. Drawer clicks are routed by
 * item identifier to other activities, and most of them finish this one so only the new screen
 * remains. The header shows the user's full name and initial from the "main" preferences and the
 * store name from the "b2b" preferences. When no store name is stored, an authorized network
 * request fetches it, and its callbacks use the token and loading dialog prepared just before it.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.b2b.Store;
import cn.daldano.mobileplatform.util.MyException;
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

import okhttp3.Call;
import okhttp3.Response;

/**
 * The layout must contain the view b2b_order_general_toolbar, and the drawer header layout must
 * contain the first-name, full-name and store-name views looked up below. A missing id gives null,
 * and the first call on that view then fails.
 */
public class StandardActivity extends AppCompatActivity {
    /* 以下为Drawer的成员变量 */
    private AppCompatActivity activity;
    
    /* 以下为Drawer Plus的成员变量 */
    private String token;
    
    /**
     * Built once in initDrawerPlus and shown only while the store-name request is in flight.
     */
    private MaterialDialog loadingDialog;
    
    /**
     * setContentView must come first because initDrawer looks up the toolbar in that layout.
     * initOtherView runs last so an override can rely on the drawer and its header already being
     * filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_order_general);
        initDrawer(savedInstanceState);
        initOtherView();
    }
    
    /**
     * Builds the drawer with the toolbar as action bar and passes the saved state to the builder
     * so the drawer can restore itself after recreation. It then preselects identifier 4 and fills
     * the header.
     */
    protected void initDrawer(Bundle savedInstanceState) {
        // The anonymous listener and callbacks below use this field as their Context, because this
        // inside them refers to the anonymous object.
        activity = this;
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.b2b_order_general_toolbar);
        
        setSupportActionBar(toolbar);
        
        // Identifiers tie each item to a branch in the click listener. 1 to 6 and 11 are
        // navigation targets, 7 is the expandable group, 8 and 9 are disabled sub-items, 10 falls
        // through to the "not available" toast, and -1 is the sticky item. Items 6, 7 and 10 are
        // not selectable, so tapping them leaves the current highlight in place.
        Drawer drawer = new DrawerBuilder().withActivity(this).withToolbar(toolbar)
                .withHeader(R.layout.b2b_drawer_header)
                .addDrawerItems(
                        new SecondaryDrawerItem()
                                .withIdentifier(1).withName("首页").withIcon(FontAwesome.Icon.faw_home).withIconColorRes(R.color.md_blue_500)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_blue_600).withSelectedIconColorRes(R.color.md_blue_500),
                        new SecondaryDrawerItem()
                                .withIdentifier(2).withName("商品分类").withIcon(FontAwesome.Icon.faw_tags).withIconColorRes(R.color.md_lime_600)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_lime_600).withSelectedIconColorRes(R.color.md_lime_700)
                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem().withName("我的").withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem()
                                .withIdentifier(11).withName("快速要货").withIcon(FontAwesome.Icon.faw_rocket).withIconColorRes(R.color.md_light_blue_500)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_light_blue_600).withSelectedIconColorRes(R.color.md_light_blue_500),
                        new SecondaryDrawerItem()
                                .withIdentifier(3).withName("购物车").withIcon(FontAwesome.Icon.faw_shopping_cart).withIconColorRes(R.color.md_pink_500)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_pink_600).withSelectedIconColorRes(R.color.md_pink_500),
                        new SecondaryDrawerItem()
                                .withIdentifier(4).withName("订单").withIcon(FontAwesome.Icon.faw_file_text).withIconColorRes(R.color.md_green_500)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_green_600).withSelectedIconColorRes(R.color.md_green_500)
                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        new SectionDrawerItem().withName("账户").withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem()
                                .withIdentifier(5).withName("收货地址").withIcon(FontAwesome.Icon.faw_map_pin).withIconColorRes(R.color.md_orange_500)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_orange_600).withSelectedIconColorRes(R.color.md_orange_500)
                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        new SecondaryDrawerItem()
                                .withIdentifier(6).withName("资金信息").withIcon(FontAwesome.Icon.faw_jpy).withIconColorRes(R.color.md_purple_500)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_purple_600).withSelectedIconColorRes(R.color.md_purple_500)
                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400)
                                .withEnabled(true).withSelectable(false),
                        new SectionDrawerItem().withName("其它").withTextColorRes(R.color.md_grey_700),
                        new ExpandableDrawerItem()
                                .withIdentifier(7).withName("客户支持").withTextColorRes(R.color.md_grey_700)
                                .withIconTintingEnabled(true).withIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4))
                                .withIconColorRes(R.color.md_yellow_600).withArrowColorRes(R.color.md_grey_700)
                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400)
                                .withEnabled(true).withSelectable(false)
                                .withSubItems(
                                        new SecondaryDrawerItem()
                                                .withIdentifier(8).withName("操作指南 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_hand_pointer_o)
                                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false),
                                        new SecondaryDrawerItem()
                                                .withIdentifier(9).withName("问题反馈 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_question_circle_o)
                                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false)
                                ),
                        new SecondaryDrawerItem()
                                .withIdentifier(10).withName("关于").withIcon(FontAwesome.Icon.faw_info).withIconColorRes(R.color.md_cyan_400)
                                .withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_cyan_500).withSelectedIconColorRes(R.color.md_cyan_400)
                                .withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400)
                                .withEnabled(true).withSelectable(false)
                )
                .addStickyDrawerItems(
                        new PrimaryDrawerItem()
                                .withIdentifier(-1).withName("返回应用中心").withIcon(FontAwesome.Icon.faw_chevron_circle_left).withIconColorRes(R.color.md_red_500)
                                .withTextColorRes(R.color.md_red_700).withSelectedTextColorRes(R.color.md_red_700).withSelectedIconColorRes(R.color.md_red_500)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Returns false for navigation clicks, identifier 7 and a null item, so the
                    // drawer applies its default handling. Only the fallback branch returns true,
                    // marking that click as consumed.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem != null) {
                            // Identifier -1 goes back to MainActivity and finishes this screen.
                            if (drawerItem.getIdentifier() == -1) {
                                activity.finish();
                                Intent mainIntent = new Intent(activity, MainActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 1) {
                                // Identifiers 1 to 5 and 11 each open their own screen and finish
                                // this one, so pressing back does not return here.
                                Intent mainIntent = new Intent(activity, HomeActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 2) {
                                Intent mainIntent = new Intent(activity, CategoryActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 3) {
                                Intent mainIntent = new Intent(activity, CartActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 4) {
                                Intent mainIntent = new Intent(activity, OrderGeneralActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 5) {
                                Intent mainIntent = new Intent(activity, AddressActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 6) {
                                // Unlike the other targets, this branch does not finish, so back
                                // returns here. The url extra is read from the "common"
                                // preferences under "tfbFunds" and is an empty string when that
                                // key was never stored.
                                Intent mainIntent = new Intent(activity, ChartActivityForOuter.class);
                                mainIntent.putExtra("name", "账户资金");
                                SharedPreferences preferences = getSharedPreferences("common", MODE_PRIVATE);
                                mainIntent.putExtra("url", preferences.getString("tfbFunds", ""));
                                startActivity(mainIntent);
                            } else if (drawerItem.getIdentifier() == 7) {
                                // 展开项由 Drawer 自行处理
                            } else if (drawerItem.getIdentifier() == 11) {
                                Intent mainIntent = new Intent(activity, FastActivity.class);
                                startActivity(mainIntent);
                                activity.finish();
                            } else {
                                // Any identifier without its own branch, such as 10, ends here
                                // with a warning toast.
                                Toasty.warning(activity, "模块暂未推出", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState).build();
        
        // Selects by identifier, so the item with identifier 4 is highlighted. Passing false keeps
        // the listener from firing; otherwise creation would start OrderGeneralActivity and finish
        // this screen.
        drawer.setSelection(4, false);
        
        // Must run after build() because it reads views from drawer.getHeader().
        initDrawerPlus(drawer);
    }
    
    /**
     * Fills the drawer header and prepares shared state. The token and loadingDialog are assigned
     * before the request is started because the request header and onBefore use them.
     */
    private void initDrawerPlus(final Drawer drawer) {
        SharedPreferences preferences = getSharedPreferences("main", MODE_PRIVATE);
        String fullName = preferences.getString("fullname", "");
        RoundedLetterView rlvFirstName = (RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name);
        // Shows the first character of the full name, for example "Ab" gives "A". The isEmpty
        // check keeps substring(0, 1) from throwing on an empty string.
        rlvFirstName.setTitleText(fullName.isEmpty() ? "" : fullName.substring(0, 1));
        TextView tvFullName = (TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_full_name);
        tvFullName.setText(fullName);
        
        SharedPreferences preferences1 = getSharedPreferences("login", MODE_PRIVATE);
        // Defaults to an empty string when no token is stored, and that value is sent as-is in the
        // Authorization header.
        token = preferences1.getString("token", "");
        
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        // Both flags stop the user from closing the dialog with back or an outside touch, so only
        // the request callbacks close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        
        SharedPreferences preferences2 = getSharedPreferences("b2b", MODE_PRIVATE);
        String storeName = preferences2.getString("storeName", "");
        // A stored non-empty store name is shown directly and no request is made. Otherwise a GET
        // is sent with the token and a JSON Accept header, tagged with this activity so OkGo can
        // cancel it by that tag. The fetched name is only displayed, not written back to
        // preferences, so the request repeats on each creation while the preference stays empty.
        if (!storeName.isEmpty()) {
            TextView tvStoreName = (TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name);
            tvStoreName.setText(storeName);
        } else {
            // 本地无门店名称时从服务器获取
            OkGo.get("https://203.0.113.1:8888/hwb2b/api/v1/store/intro/").tag(this).headers("Authorization", token).headers("Accept", "application/json")
                    .execute(new JsonCallback<MResponse<Store>>(this) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            // Shows the blocking dialog just before the request goes out.
                            loadingDialog.show();
                        }
                        
                        @Override
                        public void onSuccess(MResponse<Store> response, Call call, Response response2) {
                            loadingDialog.dismiss();
                            // The result is compared by its string form. "SUCCESS" shows the store
                            // name from returnObject, "FAIL" shows a fetch-failure toast, and any
                            // other value shows a server-error toast.
                            if (response.result.toString().equals("SUCCESS")) {
                                TextView tvStoreName = (TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name);
                                tvStoreName.setText(response.returnObject.getStoreName());
                            } else if (response.result.toString().equals("FAIL")) {
                                Toasty.error(activity, "无法获取门店信息", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                        
                        @Override
                        public void onMyError(Call call, Response response, MyException e) {
                            // Closes the dialog, then shows the exception's message in an error
                            // toast.
                            loadingDialog.dismiss();
                            Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        
                        @Override
                        public void onAfter(MResponse<Store> response, Exception e) {
                            // Dismisses once more as the last step after the request ends, so the
                            // dialog is closed whichever handler ran before.
                            loadingDialog.dismiss();
                        }
                    });
        }
    }
    
    // 供子类初始化其余视图
    protected void initOtherView() {
        
    }
}
