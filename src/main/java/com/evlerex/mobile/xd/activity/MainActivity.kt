/*
 * Runs the home screen of the xd module, reached through the router path /xd/main. onCreate hides
 * the title bar and requests any missing runtime permissions on API 23 and later. It then wires
 * four tiles whose touch listeners tint on press and, on release, open the punch, shop patrol or
 * shidiao screens, and finally fetches the current user so the nickname lands in XdGlobalDefines.
 * The back key opens a confirm dialog that finishes the activity only on confirm. The permissions
 * list is shared by getPersimmions and checkPermissions and must be filled before either runs.
 */
package com.evlerex.mobile.xd.activity

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.User
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.XdGlobalDefines
import com.evlerex.mobile.xd.classes.HideUtil
import com.evlerex.mobile.xd.classes.CustomDialogFragment as LeaveDialog
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.utils.Loading

import okhttp3.Call
import okhttp3.Response

@Route(path = "/xd/main")
class MainActivity : BaseActivity(), TextView.OnEditorActionListener {
    /**
     * Request code 127 tags this activity's permission request so its result callback can tell it
     * apart from other requests.
     */
    private val SDK_PERMISSION_REQUEST = 127

    private var root: RelativeLayout? = null
    private var daiban: EditText? = null
    private var tongzhi: EditText? = null
    /**
     * Inflated lazily on the first showAViewOverKeyBoard call and reused afterwards, so the same
     * view is moved rather than recreated.
     */
    private var view: View? = null
    /**
     * The activity held as a Context, so lambdas and callbacks can use it directly instead of
     * this@MainActivity.
     */
    private val activity: Context = this
    private var permissionInfo = ""
    /**
     * Starts empty; onCreate adds the five permissions before getPersimmions or checkPermissions
     * read it.
     */
    private val permissions: MutableList<String> = arrayListOf()
    private var isEnoughPermission = true
    private var storeInfo = StoreInfo()

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 隐藏标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        if (supportActionBar != null) supportActionBar?.hide()

        // Called after supportRequestWindowFeature, because window features must be requested
        // before any content is set.
        super.setContentView(R.layout.xd_activity_main)

        // 最外层布局设为不可点击
        val childAt = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        childAt.isClickable = false

        // 判定权限
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_PHONE_STATE)
        permissions.add(Manifest.permission.CAMERA)
        // Runtime checks apply only on API 23 and later; older versions grant the listed
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPersimmions()
            // requestPermissions returns at once without waiting for the user, so this check runs
            // before any answer arrives. The toast therefore shows whenever any permission was
            // missing at launch.
            if (!checkPermissions()) {
                Toast.makeText(activity, "需要权限才能运行", Toast.LENGTH_SHORT).show()
            }
        }

        // 按钮背景
        findViewById<RelativeLayout>(R.id.xd_daka).setOnTouchListener { button, touch ->
            when {
                touch != null && touch.action == MotionEvent.ACTION_DOWN -> button?.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.xd_gray_01))
                touch != null && touch.action == MotionEvent.ACTION_UP -> {
                    button?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                    val intent = Intent(this@MainActivity, PunchActivity::class.java)
                    startActivity(intent)
                }
            }
            true
        }
        findViewById<RelativeLayout>(R.id.xd_xundian).setOnTouchListener { button, touch ->
            when {
                touch != null && touch.action == MotionEvent.ACTION_DOWN -> button?.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.xd_gray_01))
                touch != null && touch.action == MotionEvent.ACTION_UP -> {
                    button?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                    val bundle = Bundle()
                    ARouter.getInstance().build("/xd/shopPatrol").with(bundle).navigation()
                }
            }
            true
        }
        findViewById<RelativeLayout>(R.id.xd_shidiao).setOnTouchListener { button, touch ->
            when {
                touch != null && touch.action == MotionEvent.ACTION_DOWN -> button?.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.xd_gray_01))
                touch != null && touch.action == MotionEvent.ACTION_UP -> {
                    button?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                    ARouter.getInstance().build("/xd/shidiao").navigation(activity)
                }
            }
            true
        }
        // This tile only changes color on press and release and opens no screen.
        findViewById<RelativeLayout>(R.id.xd_lidian).setOnTouchListener { button, touch ->
            when {
                touch != null && touch.action == MotionEvent.ACTION_DOWN -> button?.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.xd_gray_01))
                touch != null && touch.action == MotionEvent.ACTION_UP -> button?.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.white))
            }
            true
        }

        root = findViewById(R.id.parent)
        daiban = findViewById(R.id.xd_daiban)
        tongzhi = findViewById(R.id.xd_tongzhi)
        // Both edit fields share this activity as their editor listener, so onEditorAction handles
        // the Done key for either one.
        daiban?.setOnEditorActionListener(this)
        tongzhi?.setOnEditorActionListener(this)
        HideUtil.init(this)

        getUserInfo()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Checking repeatCount of 0 reacts only to the first event of a held back key, so holding
        // the key cannot stack several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val dialog = LeaveDialog.newInstance("确定退出督导巡店？", "确定", "取消")
            val transaction = supportFragmentManager.beginTransaction()

            dialog.setdialogListener(object : LeaveDialog.DialogCompleteListener {
                override fun onDialogComplete() {
                    finish()
                }

                // Cancel just dismisses the dialog and keeps the activity open.
                override fun onDialogCancel() {}
            })
            dialog.show(transaction, "Main")
            // Returning true consumes the back key, so the activity finishes only through
            // onDialogComplete.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showAViewOverKeyBoard(heightDifference: Int) {
        if (view == null) view = View.inflate(this, R.layout.xd_item, null)
        val rl = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl.bottomMargin = heightDifference
        val height =
                windowManager.defaultDisplay.height
        view?.layoutParams = rl
        // The view is removed before any add, so it is never attached twice. For example, with a
        // display height of 1920, a difference of 700 is above 640 and the view is re-added 700 px
        // above the bottom, while a difference of 300 only removes it.
        root?.removeView(view)
        if (heightDifference > height / 3) {
            root?.addView(view)
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed. Any other action returns false so the default handling
        // goes on.
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            println("send a message: ${v.text}")
            true
        } else {
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // Calls Loading.stop with the framework fragmentManager, not supportFragmentManager, each
        // time the activity returns to the foreground.
        Loading.stop(fragmentManager)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getPersimmions() {
        val permissionsList = arrayListOf<String>()
        // Only permissions not yet granted are collected, and no request is made when all of them
        // are already held.
        permissions.forEach {
            if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) permissionsList.add(it)
        }
        if (permissionsList.size> 0) requestPermissions(permissionsList.toTypedArray(),
                SDK_PERMISSION_REQUEST)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun checkPermissions(): Boolean {
        permissions.forEach {
            // Returns false at the first permission not granted, and true only when every listed
            // permission is granted.
            if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    private fun getUserInfo() {
        // The request is tagged with this activity, which lets OkGo find it by tag, and it sends
        // the token from FinalDatas in the Authorization header. The TypeToken passes the full
        // generic type V3Response<User> to JsonCallback2, which a plain class reference would lose
        // to type erasure.
        OkGo.get<V3Response<User>>("https://api.example:8888/v3dm/api/token/user/info/").tag(
                this@MainActivity).headers("Authorization", FinalDatas.TOKEN).headers("Accept",
                "application/json").execute(object : JsonCallback2<V3Response<User>>(activity,
                object : TypeToken<V3Response<User>>() {}.type) {
            override fun onSuccess(mResponse: V3Response<User>, call: Call,
                                   response: Response) {
                // Only the nickname is kept, in the shared XdGlobalDefines so other screens can
                // read it; the rest of the user object is discarded.
                XdGlobalDefines.nickName = mResponse.returnObject.nickname
            }
        })
    }
}
