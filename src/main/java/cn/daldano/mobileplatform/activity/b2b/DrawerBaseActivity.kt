/*
 * Builds the navigation drawer shared by the B2B screens and sends each drawer tap to a screen. A
 * subclass calls initDrawer with its toolbar. initDrawer builds the drawer, colours the header,
 * stores the result in drawer and then calls initDrawerPlus. initDrawerPlus fills the header from
 * the "main" preferences, reads the login token and builds a loading dialog. It then shows the
 * store name from the "b2b" preferences or, when none is stored, fetches it over HTTP. Because
 * drawer is lateinit, initDrawerPlus and the network callback only work after initDrawer has
 * assigned it.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.daldano.mobileplatform.R
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter
import cn.daldano.mobileplatform.model.b2b.Store
import cn.daldano.mobileplatform.v3.MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.github.pavlospt.roundedletterview.RoundedLetterView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.SectionDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

/**
 * B2B Drawer 基类
 */
open class DrawerBaseActivity: BaseActivity() {
    /**
     * Set to this at the start of initDrawer and used by the click listener for type checks,
     * intents and finish. It stays null until initDrawer runs, and the activity!! calls would then
     * throw.
     */
    var activity: AppCompatActivity? = null
    /**
     * Assigned near the end of initDrawer, just before initDrawerPlus runs. Reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var drawer: Drawer
    /**
     * Filled in initDrawerPlus from the "login" preferences, with "" when the key is missing, and
     * sent as the Authorization header of the store request.
     */
    var token: String? = null

    /**
     * 初始化 Drawer
     */
    fun initDrawer(savedInstanceState: Bundle?, toolbar: Toolbar) {
        // Must be set before the drawer is built, because the header styling below and every click
        // branch read activity.
        activity = this

        // The identifiers given here are the values the click listener switches on.
        // withSavedInstance lets the drawer restore its state when the activity is recreated. The
        // single sticky item with id -1 is added apart from the main item list.
        val drawer0 = DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.b2b_drawer_header)
                .addDrawerItems(
                        SecondaryDrawerItem().withIdentifier(1).withName("首页").withIcon(FontAwesome.Icon.faw_home).withIconColorRes(R.color.md_blue_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_blue_600).withSelectedIconColorRes(R.color.md_blue_500).withTextColorRes(R.color.md_grey_700),
                        SecondaryDrawerItem().withIdentifier(2).withName("商品分类").withIcon(FontAwesome.Icon.faw_tags).withIconColorRes(R.color.md_lime_600).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_lime_600).withSelectedIconColorRes(R.color.md_lime_700).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        SectionDrawerItem().withName("我的").withTextColorRes(R.color.md_grey_700),
                        SecondaryDrawerItem().withIdentifier(11).withName("快速要货").withIcon(FontAwesome.Icon.faw_rocket).withIconColorRes(R.color.md_light_blue_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_light_blue_600).withSelectedIconColorRes(R.color.md_light_blue_500),
                        SecondaryDrawerItem().withIdentifier(3).withName("购物车").withIcon(FontAwesome.Icon.faw_shopping_cart).withIconColorRes(R.color.md_pink_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_pink_600).withSelectedIconColorRes(R.color.md_pink_500),
                        SecondaryDrawerItem().withIdentifier(4).withName("订单").withIcon(FontAwesome.Icon.faw_file_text).withIconColorRes(R.color.md_green_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_green_600).withSelectedIconColorRes(R.color.md_green_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        SectionDrawerItem().withName("账户").withTextColorRes(R.color.md_grey_700),
                        SecondaryDrawerItem().withIdentifier(5).withName("收货地址").withIcon(FontAwesome.Icon.faw_map_pin).withIconColorRes(R.color.md_orange_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_orange_600).withSelectedIconColorRes(R.color.md_orange_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400),
                        SecondaryDrawerItem().withIdentifier(6).withName("资金信息").withIcon(FontAwesome.Icon.faw_jpy).withIconColorRes(R.color.md_purple_500).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_purple_600).withSelectedIconColorRes(R.color.md_purple_500).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(true).withSelectable(false),
                        SectionDrawerItem().withName("其它").withTextColorRes(R.color.md_grey_700),
                        ExpandableDrawerItem().withIdentifier(7).withName("客户支持").withTextColorRes(R.color.md_grey_700).withIconTintingEnabled(true).withIcon(IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4)).withIconColorRes(R.color.md_yellow_600).withArrowColorRes(R.color.md_grey_700).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withSelectable(false).withEnabled(true)
                                .withSubItems(
                                        SecondaryDrawerItem().withIdentifier(8).withName("操作指南 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_hand_pointer_o).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false),
                                        SecondaryDrawerItem().withIdentifier(9).withName("问题反馈 (即将推出)").withLevel(2).withIcon(FontAwesome.Icon.faw_question_circle_o).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(false)
                                ),
                        SecondaryDrawerItem().withIdentifier(10).withName("关于").withIcon(FontAwesome.Icon.faw_info).withIconColorRes(R.color.md_cyan_400).withTextColorRes(R.color.md_grey_700).withSelectedTextColorRes(R.color.md_cyan_500).withSelectedIconColorRes(R.color.md_cyan_400).withDisabledIconColorRes(R.color.md_grey_400).withDisabledTextColorRes(R.color.md_grey_400).withEnabled(true).withSelectable(false)
                )
                .addStickyDrawerItems(
                        PrimaryDrawerItem().withIdentifier(-1).withName("返回应用中心").withIcon(FontAwesome.Icon.faw_chevron_circle_left).withIconColorRes(R.color.md_red_500).withTextColorRes(R.color.md_red_700).withSelectedTextColorRes(R.color.md_red_700).withSelectedIconColorRes(R.color.md_red_500)
                )
                .withOnDrawerItemClickListener(object: Drawer.OnDrawerItemClickListener {
                    // Each mapped id returns false and unmapped ids return true, so the drawer is
                    // told the click was handled only for items that lead nowhere.
                    override fun onItemClick(view: View?,
                                             position: Int,
                                             drawerItem: IDrawerItem<*, *>): Boolean {
                        // The identifier is a Long, which is why every branch below uses an L
                        // suffix.
                        val id = drawerItem.identifier
                        when (id) {
                            -1L -> {
                                // Finishes only the current screen, so the user goes back to
                                // whatever sits beneath it in the task.
                                activity?.finish()
                            }
                            1L -> {
                                // Home is started without finishing the current screen, so the
                                // current screen stays below Home in the back stack.
                                if (activity !is HomeActivity) {
                                    val intent = Intent(activity, HomeActivity::class.java)
                                    startActivity(intent)
                                }
                            }
                            2L -> {
                                // Items 2, 3, 4, 5, 6 and 11 follow the same pattern: start the
                                // target, then finish the current screen unless it is
                                // HomeActivity. For example, choosing 订单 from CartActivity starts
                                // OrderGeneralActivity and finishes CartActivity, while choosing
                                // it from HomeActivity keeps Home underneath.
                                if (activity !is CategoryActivity) {
                                    val intent = Intent(activity, CategoryActivity::class.java)
                                    startActivity(intent)

                                    if (activity !is HomeActivity) {
                                        activity?.finish()
                                    }
                                }
                            }
                            3L -> {
                                if (activity !is CartActivity) {
                                    val intent = Intent(activity, CartActivity::class.java)
                                    startActivity(intent)

                                    if (activity !is HomeActivity) {
                                        activity?.finish()
                                    }
                                }
                            }
                            4L -> {
                                if (activity !is OrderGeneralActivity) {
                                    val intent = Intent(activity, OrderGeneralActivity::class.java)
                                    startActivity(intent)

                                    if (activity !is HomeActivity) {
                                        activity?.finish()
                                    }
                                }
                            }
                            5L -> {
                                if (activity !is AddressActivity) {
                                    val intent = Intent(activity, AddressActivity::class.java)
                                    startActivity(intent)

                                    if (activity !is HomeActivity) {
                                        activity?.finish()
                                    }
                                }
                            }
                            6L -> {
                                // The check is against the web screen as a whole, so while any
                                // web page is showing, choosing "资金信息" does nothing.
                                if (activity !is ChartActivityForOuter) {
                                    val intent = Intent(activity, ChartActivityForOuter::class.java)
                                    // The page title text is passed to the web screen under the
                                    // "name" extra, next to the "url" extra set below.
                                    intent.putExtra("name", "账户资金")
                                    // The funds page URL comes from the "tfbFunds" key in the
                                    // "common" preferences. If that key is missing, the web screen
                                    // receives an empty "url" extra.
                                    val url = getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", "")
                                    intent.putExtra("url", url)
                                    startActivity(intent)

                                    if (activity !is HomeActivity) {
                                        activity?.finish()
                                    }
                                }
                            }
                            // Id 7 is the expandable group whose sub-items are 8 and 9. Its branch
                            // does nothing and falls through to return false.
                            7L -> {
                                // 展开/收起子菜单，无需处理
                            }
                            11L -> {
                                if (activity !is FastActivity) {
                                    val intent = Intent(activity, FastActivity::class.java)
                                    startActivity(intent)

                                    if (activity !is HomeActivity) {
                                        activity?.finish()
                                    }
                                }
                            }
                            else -> {
                                // Ids 8, 9 and 10 have no branch of their own and end here. The
                                // activity!! is non-null in this branch because initDrawer sets
                                // activity before building the drawer.
                                Toasty.warning(activity!!, "模块暂未推出", Toast.LENGTH_SHORT).show()
                                return true
                            }
                        }
                        // Reached by ids -1, 1 to 7 and 11, including the cases where the target
                        // is already showing and nothing is started.
                        return false
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build()

        // The header is looked up with ?. and then forced with !!, so a header layout without
        // b2b_drawer_header throws here instead of skipping the colour.
        drawer0.header?.findViewById<View>(R.id.b2b_drawer_header)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.blue_500))
        // This is the same RoundedLetterView that initDrawerPlus later gives the first letter of
        // the full name. The call below passes it the same blue colour int used for the header
        // background.
        val titleTextView = drawer0.header.findViewById(R.id.b2b_drawer_first_name) as RoundedLetterView
        titleTextView.setTitle(ContextCompat.getColor(activity!!, R.color.blue_500))

        // The field is assigned only after the header is styled, and before initDrawerPlus, which
        // reads drawer.header through this field.
        drawer = drawer0

        initDrawerPlus()
    }

    /**
     * Runs once per initDrawer call. It builds a new loading dialog each time and may start one
     * network request.
     */
    private fun initDrawerPlus() {
        val preferences = getSharedPreferences("main", Context.MODE_PRIVATE)
        // The ?: "" turns a platform-null result into an empty name, so take(1) below never sees
        // null.
        val fullName = preferences.getString("fullname", "") ?: ""
        val firstNameTextView = drawer.header?.findViewById(R.id.b2b_drawer_first_name) as RoundedLetterView
        // Empty when the stored "fullname" is missing or empty, since the default is "" and
        // take(1) returns at most the first character.
        firstNameTextView.titleText = fullName.take(1)
        val fullNameTextView = drawer.header?.findViewById(R.id.b2b_drawer_full_name) as TextView
        fullNameTextView.text = fullName

        // No check is made for an empty token; an empty value is still sent as the Authorization
        // header.
        token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")

        val context = this
        // Built before the request because the callback receives it. Turning off cancel on back
        // and on outside taps stops the user from dismissing it while the store info loads.
        loadingDialog = MaterialDialog.Builder(context).customView(R.layout.loading_nougat, false).build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)

        // A non-empty cached store name skips the network request entirely. The request runs only
        // when "storeName" is missing or empty.
        val oStoreName = context.getSharedPreferences("b2b", Context.MODE_PRIVATE).getString("storeName", "") ?: ""
        if (oStoreName.isNotEmpty()) {
            val storeNameTextView = drawer.header?.findViewById(R.id.b2b_drawer_store_name) as TextView
            storeNameTextView.text = oStoreName
        } else {
            // tag(this) groups the request under this activity, so OkGo's cancel-by-tag can target
            // it. The Accept header asks the server for a JSON response.
            OkGo.get<MResponse<Store>>("https://store.example/hwb2b/api/v1/store/intro/")
                    .tag(this)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(object: TzJsonCallback<MResponse<Store>>(context, object: TypeReference<MResponse<Store>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<MResponse<Store>>?) {
                            // The base callback's onSuccess runs first, before the result field is
                            // checked below.
                            super.onSuccess(response)

                            val resp = response?.body()
                            // The result is compared as text through toString(). A null body or
                            // null result becomes "null", which matches neither "SUCCESS" nor
                            // "FAIL" and ends in the server-error branch.
                            if (resp?.result.toString() == "SUCCESS") {
                                val storeNameTextView = drawer.header?.findViewById(R.id.b2b_drawer_store_name) as TextView
                                // The fetched name is shown but not written to the "b2b"
                                // preferences here, so this callback alone does not make the
                                // cached branch above apply next time.
                                storeNameTextView.text = resp?.returnObject?.storeName
                            } else if (resp?.result.toString() == "FAIL") {
                                // A "FAIL" result shows the toast and then closes the screen,
                                // which is unlike the other branches, where the screen stays open.
                                Toasty.error(activity!!, "无法获取门店信息", Toast.LENGTH_SHORT).show()

                                activity!!.finish()
                            } else {
                                // Covers every result other than "SUCCESS" and "FAIL", including a
                                // missing body. Only a toast is shown, and the store name view
                                // keeps its layout default.
                                Toasty.error(activity!!, "服务器错误", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }
    }
}
