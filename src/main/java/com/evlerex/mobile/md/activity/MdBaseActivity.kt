/*
 * Base activity for the app's screens. In onCreate it reads the login session, store name,
 * permissions, menus, app tree and app config from SharedPreferences into fields, then builds a
 * shared loading dialog. Subclasses must call super.onCreate before touching the lateinit fields,
 * or those reads throw. After that it offers helpers: a click debounce whose two overloads share
 * one timestamp, keyboard show and hide, status bar tinting, two-button and detail prompts guarded
 * by fragment tags, and a quick bill POST that sends the session values read here.
 */
package com.evlerex.mobile.md.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.evlerex.mobile.common.model.AppTree
import com.evlerex.mobile.common.model.Menu
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.fragment.MessageDialogDouble
import com.evlerex.mobile.md.fragment.MessageDialogMoreMessage
import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.PermissionBo
import es.dmoral.toasty.Toasty
import okhttp3.Call
import okhttp3.Response
import java.util.ArrayList
import java.util.Date

/**
 * Subclasses get session data and UI helpers. RxAppCompatActivity lets requests and streams be
 * bound to this screen's lifecycle.
 */
abstract class MdBaseActivity: RxAppCompatActivity() {

    /**
     * Default debounce window in milliseconds, used by the no-argument isFastClick.
     */
    private val minDelayTime = 500
    /**
     * Time of the last click that was let through, shared by both isFastClick overloads.
     */
    private var lastClickTime: Long = 0

    /**
     * Set only by the two-argument onCreate.
     */
    private var storeActivity: MdStoreActivity? = null

    private var menus: List<Menu> = ArrayList()


    /**
     * Parsed from the "appTree" login preference and searched by checkPermission.
     */
    private var appTree: List<AppTree> = ArrayList()

    /**
     * Parsed from the "permission" preferences file only when the stored text is not empty.
     */
    protected var permissions: List<PermissionBo> = ArrayList()

    lateinit var loadingDialog: MaterialDialog

    var pageSize = 50

    protected lateinit var webSaasUrl: String

    protected lateinit var webIscsUrl: String
    //SharedPreferences
    lateinit var token: String

    lateinit var beId: String

    protected lateinit var iscsToken: String

    lateinit var personName: String

    lateinit var personId: String

    protected var storeName: String? = null

    protected lateinit var androidIdSecure: String

    protected lateinit var appInfo: AppBo


    /**
     * Stores the given store activity before running the normal onCreate, so the field is already
     * set while the session data loads.
     */
    fun onCreate(savedInstanceState: Bundle?, activity: MdStoreActivity) {
        storeActivity = activity;
        onCreate(savedInstanceState)
    }

    /**
     * Suppresses the lint warning for reading ANDROID_ID below.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ////// 初始化数据
        token = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("token", "")!!
        val user = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("user", "") ?: ""
        // The enterprise id is stored under a key prefixed by the user name, so each logged-in
        // user keeps a separate value.
        beId = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString(user + "enterpriseId", "") ?: "5"
        // Requests sent with iscsToken carry the same login token as the main session.
        iscsToken = token
        personId = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("personId", "")!!
        personName = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("personName", "")!!
        storeName = getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
            .getString("storeName", "")
        webSaasUrl = "https://saas.retail.example/saas"
        webIscsUrl = "https://iscs.retail.example/iscs"
        val permissionData = getSharedPreferences("permission", Context.MODE_PRIVATE)
            .getString("permission", "")
        val loginMenus = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("menus", "")
        val tree = getSharedPreferences("login", Context.MODE_PRIVATE)
            .getString("appTree", "")
        val appInfoStr = getSharedPreferences("storeConfig", Context.MODE_PRIVATE)
            .getString("appInfo", null)
        // A stored text "null" is handled like a missing entry, so the default AppBo is built
        // instead of parsing it.
        if (appInfoStr != null && appInfoStr != "null") {
            appInfo = JSONObject.parseObject(appInfoStr, AppBo::class.java)
        } else {
            // 去掉末尾的 "/saas"
            appInfo = AppBo("saas", webSaasUrl.substring(0, webSaasUrl.length - 5))
        }


        if (permissionData != "") {
            permissions = JSONArray.parseArray(permissionData, PermissionBo::class.java)
        }

        if (loginMenus != "") {
            menus = JSONArray.parseArray(
                loginMenus,
                Menu::class.java
            )
        }

        if (tree != "") {
            appTree = JSONArray.parseArray(
                tree,
                AppTree::class.java
            )
        }

        // Not cancelable by back press or outside touch, so the loading overlay stays until code
        // dismisses it. It carries a text, which the stocktake screens set (setContent).
        loadingDialog =
            MaterialDialog.Builder(this).content("").progress(true, 0).build()
        loadingDialog.setCancelable(false)
        loadingDialog.setCanceledOnTouchOutside(false)
        // ANDROID_ID is per device and app signing key, kept here for subclasses.
        androidIdSecure = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // On screens 480 pixels wide or less, the soft keyboard stays hidden when the window
        // opens, even if a text field has focus.
        if (GlobalDefines.width <= 480) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }
    }

    /**
     * Walks appTree four levels deep and returns true at the first node whose id equals findId.
     * Nodes below the fourth level are never checked, and false means no match was found.
     */
    fun checkPermission(findId: String?): Boolean {
        Log.d("checkPermission", Date().toString())
        for (item in appTree) {
            if (item.id == findId) {
                Log.d("checkPermission", Date().toString())
                return true
            }
            for (item2 in item.children) {
                if (item2.id == findId) {
                    Log.d("checkPermission", Date().toString())
                    return true
                }
                for (item3 in item2.children) {
                    if (item3.id == findId) {
                        Log.d("checkPermission", Date().toString())
                        return true
                    }
                    for (item4 in item3.children) {
                        if (item4.id == findId) {
                            Log.d("checkPermission", Date().toString())
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns true when this call comes less than minDelayTime after the last accepted click. For
     * example, if the last click was at 1000 ms, a call at 1300 returns true and leaves the
     * timestamp alone, while a call at 1600 returns false and moves it to 1600.
     */
    fun isFastClick(): Boolean {
        var flag = false
        val curClickTime = System.currentTimeMillis()

        if (curClickTime - lastClickTime < minDelayTime) {
            flag = true
        } else {
            lastClickTime = curClickTime
        }

        return flag
    }

    /**
     * Same debounce with a caller-chosen window. It updates the same lastClickTime, so mixing both
     * overloads measures against one shared click.
     */
    fun isFastClick(min: Int): Boolean {
        var flag = false
        val curClickTime = System.currentTimeMillis()

        if (curClickTime - lastClickTime < min) {
            flag = true
        } else {
            lastClickTime = curClickTime
        }

        return flag
    }


    /**
     * 设置状态栏颜色
     *
     * @param activity     需要设置的activity
     * @param color        状态栏颜色值
     * @param statusBarAlpha 透明值
     */

    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        //清除透明状态栏
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        //设置状态栏颜色
        activity.window.statusBarColor = calculateStatusColor(color, statusBarAlpha)
    }

    /**
     * 计算状态栏颜色
     *
     * @param color      状态栏颜色值
     * @param alpha 透明值
     * @return 带有透明值的颜色值
     */

    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        if (alpha == 0) {
            return color
        }
        // a is the share of the color that stays; the channels are darkened toward black, not
        // blended with transparency.
        val a = 1 - alpha / 255f
        var red = color shr 16 and 0xff
        var green = color shr 8 and 0xff
        var blue = color and 0xff
        // Adding 0.5 rounds to nearest. For alpha 128, a is about 0.498, so a red of 200 becomes
        // 100.
        red = (red * a + 0.5).toInt()
        green = (green * a + 0.5).toInt()
        blue = (blue * a + 0.5).toInt()
        // The result is always fully opaque, whatever alpha was passed.
        return 0xff shl 24 or (red shl 16) or (green shl 8) or blue
    }


    fun hideInput() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null until the window's view exists, and then nothing is hidden.
        val v = getWindow().peekDecorView()
        if (null != v) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    protected fun closeInputMethod() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            // toggleSoftInput switches the keyboard's current state and needs no view or window
            // token.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun showInput(et: EditText) {
        // Focus comes first so the EditText is the view the input method serves when showSoftInput
        // is called.
        et.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showMessageMoreDialog(moreMessage: String) {
        // If a dialog with this tag is already showing, nothing new is stacked on top.
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_3") != null) {
            return
        }
        val md = MessageDialogMoreMessage()
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        // Real metrics include the system bar areas, so the dialog gets the full physical screen
        // size.
        display.getRealMetrics(metrics)
        md.realWidth = metrics.widthPixels
        md.realHeight = metrics.heightPixels
        md.title = "提示信息"
        md.msg = "请求失败"
        md.moreMessage = moreMessage
        md.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_3")
    }


    fun showMessageDialogDouble(
        title: String?,
        msg: String?,
        confirmCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        val fm = getFragmentManager()
        if (fm?.findFragmentByTag("DIALOG_BASE") != null) {
            return
        }

        // A fresh dialog is built on each call; each button runs its callback first, then
        // dismisses the dialog.
        val mdd = MessageDialogDouble()
        val display = windowManager.getDefaultDisplay()
        val metrics = DisplayMetrics()
        if (display != null) {
            display.getRealMetrics(metrics)
        }
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.msg = msg
        mdd.title = title
        mdd.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                confirmCallback()
                mdd.dismiss()
            }

            override fun onCancelClick() {
                cancelCallback()
                mdd.dismiss()
            }

            override fun onResume() {
            }
        }

        mdd.show(supportFragmentManager, "DIALOG_BASE")
    }

    /**
     * Posts the scanned barcode with the current enterprise, store, person and operator. The
     * request is tagged with this activity so OkGo can cancel it by tag.
     */
    fun reqQuickBill(barcode: String) {
        val jsonObject = JSONObject()
        jsonObject["beId"] = beId
        jsonObject["storeId"] = GlobalDefines.storeId
        // This page size is sent as fixed text and does not follow the pageSize field.
        jsonObject["pageSize"] = "50"
        jsonObject["page"] = "1"
        jsonObject["modelId"] = javaClass
        jsonObject["personId"] = personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"
        jsonObject["barCode"] = barcode
        jsonObject["operator"] = personName
        Log.w("http - > ", "https://iscs.retail.example/iscs/mobile/lab/quickbill:" + jsonObject)
        val taskReq = OkGo.post<V3Response<String>>("https://iscs.retail.example/iscs/mobile/lab/quickbill")
        taskReq.tag(this)
            .headers("Authorization", iscsToken)
            .upJson(jsonObject.toString())
            .execute(object: JsonCallback2<V3Response<String>>(this, object :
                TypeToken<V3Response<String>>() {
            }.type, loadingDialog) {
                override fun onSuccess(
                    response: V3Response<String>?, call: Call?,
                    response1: Response?
                ) {
                    // Only success is handled here, by showing an info toast.
                    Toasty.info(baseContext, "添加快速牌卡成功").show()
                }
            })
    }

    /** The name this screen logs under. */
    val logTag: String = javaClass.simpleName

    /**
     * The same prompt with its own button texts.
     */
    fun showMessageDialogDouble(
        title: String?,
        msg: String?,
        confirmText: String?,
        cancelText: String?,
        confirmCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        // This uses the same tag as the other overload, so only one two-button prompt from either
        // can be shown at a time.
        if (supportFragmentManager.findFragmentByTag("DIALOG_BASE") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.msg = msg
        mdd.title = title
        // Custom button texts are passed to the dialog, which shows them.
        mdd.confirmButtonText = confirmText
        mdd.cancelButtonText = cancelText
        mdd.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                confirmCallback()
                mdd.dismiss()
            }

            override fun onCancelClick() {
                cancelCallback()
                mdd.dismiss()
            }

            override fun onResume() {
            }
        }
        mdd.show(supportFragmentManager, "DIALOG_BASE")
    }
}
