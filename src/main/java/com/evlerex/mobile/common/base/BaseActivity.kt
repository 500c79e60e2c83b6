package com.evlerex.mobile.common.base

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Base of the inspection and B2B screens: a loading dialog a screen may set, and the signed-in
 * user's enterprise (beId), which the sign-in keeps per user under "<user>enterpriseId".
 */
open class BaseActivity : RxAppCompatActivity() {

    var loadingDialog: MaterialDialog? = null

    fun getBeId(): String {
        val login = getSharedPreferences("login", Context.MODE_PRIVATE)
        // The key is the stored user name plus "enterpriseId"; for example, user "a" reads
        // "aenterpriseId". A missing value gives "".
        return login.getString(login.getString("user", "") + "enterpriseId", "") ?: ""
    }
}
