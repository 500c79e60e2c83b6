/*
 * Shows a chart web page in a WebView, titled with the name and address that ARouter injects into
 * the activity. onCreate injects name and url and builds a loading dialog that the user cannot
 * dismiss. It then runs initView, which wires a bottom-sheet menu and finds the views, and
 * initViewPlus, which installs the clients and the JavaScript bridge and loads the address with
 * login values appended. Page scripts show and hide the shared loading dialog through the bridge,
 * and the WebView client swaps a transition view for the content while a page loads. The back key
 * walks the WebView history before leaving, and onDestroy tears the WebView down.
 */
package com.ramotion.navigationtoolbar.example

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import android.support.v7.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flipboard.bottomsheet.BottomSheetLayout

import es.dmoral.toasty.Toasty

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import kotlin.jvm.JvmField

@Route(path = "/web/chart")
class ChartActivityForOuter : AppCompatActivity() {
    private var webView: MyWebView? = null
    private var progressBar: MaterialProgressBar? = null
    /**
     * Built once in onCreate, then shown and hidden only by page JavaScript through
     * MyJavascriptInterface.
     */
    var loadingDialog:MaterialDialog? = null

    @JvmField
    @Autowired
    var name: String? = null
    /**
     * Rewritten in initViewPlus before loading, so the copy-link button copies the address with
     * the token and coId query parameters already added.
     */
    @JvmField
    @Autowired
    var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before anything reads name or url.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)

        Log.e("20109", "${name ?: ""}-${url ?: ""}")
        setContentView(R.layout.rm_acitivity_chart)

        loadingDialog = MaterialDialog.Builder(this)
                .customView(R.layout.rm_loading_nougat, false)
                .build();
        // With both calls the dialog can be closed only by hideLoadingDialog.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)

        // initView must run first: initViewPlus uses webView, which initView assigns, and if
        // webView were still null every safe call would be skipped and nothing would load.
        initView()
        initViewPlus()

        findViewById<View>(R.id.sell_chart_back_button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                    finish()
            }

        })
    }

    internal var bottomSheetLayout: BottomSheetLayout? = null

    private fun initView() {
        // The cast throws if the view with this id is not a BottomSheetLayout.
        bottomSheetLayout = findViewById<View>(R.id.sales_general_root) as BottomSheetLayout
        // The sheet content is inflated once, using the root only for layout params without
        // attaching to it (false), and the more button shows it.
        val dialogView = LayoutInflater.from(this@ChartActivityForOuter)
                .inflate(R.layout.rm_dialog_web,
                        bottomSheetLayout, false)
        dialogView.findViewById<View>(R.id.dialog_web_refresh).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // clearCache(true) also removes disk cache files, so the reload fetches the page
                // again.
                webView?.clearCache(true)
                webView?.reload()
                // Every menu action dismisses the sheet only when it is showing.
                if (bottomSheetLayout!!.isSheetShowing()) {
                    bottomSheetLayout?.dismissSheet()
                }
            }

        })
        dialogView.findViewById<View>(R.id.dialog_web_share).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                Toasty.custom(this@ChartActivityForOuter, "分享功能将在不久后推出", null, Color.parseColor("#FFFFFF"), Color.parseColor("#2196F3"), Toasty.LENGTH_SHORT, false, true).show()
                if (bottomSheetLayout!!.isSheetShowing()) {
                    bottomSheetLayout?.dismissSheet()
                }
            }

        })
        dialogView.findViewById<View>(R.id.dialog_web_report).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                Toasty.custom(this@ChartActivityForOuter, "报告问题功能将在不久后推出", null, Color.parseColor("#FFFFFF"), Color.parseColor("#2196F3"), Toasty.LENGTH_SHORT, false, true).show()
                if (bottomSheetLayout!!.isSheetShowing()) {
                    bottomSheetLayout?.dismissSheet()
                }
            }

        })
        dialogView.findViewById<View>(R.id.dialog_web_link).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("name", url)
                cm.primaryClip = mClipData
                Toasty.custom(this@ChartActivityForOuter, "已复制！包含敏感信息，请勿转发", null, Color.parseColor("#FFFFFF"), Color.parseColor("#4CAF50"), Toasty.LENGTH_SHORT, false, true).show()
                if (bottomSheetLayout!!.isSheetShowing()) {
                    bottomSheetLayout?.dismissSheet()
                }
            }

        })
        dialogView.findViewById<View>(R.id.web_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (bottomSheetLayout!!.isSheetShowing()) {
                    bottomSheetLayout?.dismissSheet()
                }
            }

        })
        findViewById<View>(R.id.web_more_button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                bottomSheetLayout?.showWithSheetView(dialogView)
            }
        })

        // onDestroy removes this view from webview_holder, so it is expected to be a child of that
        // FrameLayout.
        webView = findViewById<View>(R.id.web_content) as MyWebView
        progressBar = findViewById<View>(R.id.web_progress_bar) as MaterialProgressBar
        findViewById<TextView>(R.id.title).setText(name)
    }

    private fun initViewPlus() {
        webView?.setWebViewClient(object : WebViewClient() {
            // While a page loads, the transition view covers it and the content is invisible;
            // onPageFinished reverses both.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<View>(R.id.web_transition).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.web_content).setVisibility(View.INVISIBLE)
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<View>(R.id.web_transition).setVisibility(View.INVISIBLE)
                findViewById<View>(R.id.web_content).setVisibility(View.VISIBLE)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null && url.startsWith("tzmobile://")) {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                } else {
                    return false
                }
            }
        })
        webView?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        })
        // Page scripts reach the bridge as window.tzNativeInterface, and only methods marked
        // @JavascriptInterface are exposed.
        webView?.addJavascriptInterface(MyJavascriptInterface(), "tzNativeInterface")

        val sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE)
        // Append the login token and the company id as query parameters
        url = (url + "?token=" + sharedPreferences.getString("token", "")).replace("Bearer ", "") + "&coId=" + sharedPreferences.getString(sharedPreferences.getString("user", "") + "enterpriseId", "")

        webView?.loadUrl(url)
    }

    inner class MyJavascriptInterface {

        @JavascriptInterface
        fun showLoadingDialog() {
            // Bridge calls arrive on a WebView background thread, so dialog work is posted to the
            // main looper.
            Handler(Looper.getMainLooper()).post(object:Runnable{
                override fun run() {
                    loadingDialog?.show()
                }
            })
        }

        @JavascriptInterface
        fun hideLoadingDialog() {
           Handler(Looper.getMainLooper()).post(object:Runnable{
               override fun run() {
                   // Dismisses only when the dialog is visible, so a hide call without a matching
                   // show does nothing.
                   if(loadingDialog!!.isShowing){
                       loadingDialog?.dismiss()
                   }
               }
           })
        }
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Order matters: clear the cache, wipe web storage, detach the view from its holder, and
        // only then destroy it.
        if (webView != null) {
            webView?.let {
                //清除所有的缓存
                it.clearCache(true)
            }
            // deleteAllData clears web storage for every origin used by WebViews in this app, not
            // just this page.
            WebStorage.getInstance().deleteAllData()
            val holder = findViewById<FrameLayout>(R.id.webview_holder)
            holder.removeView(webView)
            webView?.removeAllViews()
            webView?.destroy()
        }
        super.onDestroy()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key first steps back through the WebView history and consumes the event; with
        // no history it falls through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView?.canGoBack()!!) {
                    webView?.goBack() //goBack()表示返回webView的上一页面
                    return true
                }
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }
}
