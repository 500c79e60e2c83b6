/*
 * Holds process-wide mutable state in one Kotlin object: terminal, store and user identifiers,
 * payment lists, timeouts and service references that any code can read or overwrite. Nothing here
 * synchronizes access, so readers see whatever value was assigned last. Most identifier strings
 * start empty rather than null, while the nullable fields stay null until something assigns them.
 */
package com.evlerex.mobile.common.service

import android.hardware.usb.UsbDevice
import android.util.DisplayMetrics
import android.view.Display

import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.model.PrintIp
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.model.db.PosPayType
import com.evlerex.mobile.common.service.model.db.PosPermission
import com.evlerex.mobile.common.service.model.register.ConfigInfo
import com.evlerex.mobile.common.service.model.register.MemType

import java.util.ArrayList
import java.util.Calendar

object GlobalDefines {
  var isAddItem = false
  var isSaleTimeOut = false
  var metrics: DisplayMetrics? = null

  var currentVersion: String? = null
  var netStatus = true
  var iscsStatus = true
  var tfbStatus = true

  var presentationDisplay: Display? = null

  var isMember: Boolean = false
  var isNeedMember: Boolean = false
  var memType: MemType? = null

  var mA15UsbDevice: UsbDevice? = null
  var hasZrx = false
  var hasZrxSendFlow = false

  var calcSeqid: String? = null
  var uPosIsFinish = false
  var isCommit = false

  /**
   * lateinit: reading payId before the first assignment throws
   * UninitializedPropertyAccessException, so it must be set before any read.
   */
  lateinit var payId: String
  var isManual = false

  var smileAppId: String? = null
  var smileSubAppId: String? = null
  var smileMchId: String? = null
  var smileSubMchId: String? = null
  var smileAuthInfo: String? = null
  var smileRawdata: String? = null
  var smileAutoInfoExpires: Calendar? = null

  var registerVipQRUrl: String? = null

  var token: String? = null

  var posModel: String = "online"
  var termId: String = ""
  var posNo: String = ""
  var beCode: String = ""
  var comStoreCode: String = ""
  var comStoreId: String = ""
  var comStoreName: String = ""
  var cusPhone: String = ""
  var storAddress: String = ""
  var canMeal: String = ""
  var itemMerge: String = ""
  var prefix: String = ""
  var userCode: String = ""
  var beId: String = ""

  var ssoId: String = ""
  var userName: String = ""
  var cartId: String = ""
  var cartType: String = ""

  var warnPrefix: String? = null
  var userNamePrefix: String? = null

  /**
   * These lists are shared by every caller, so mutating one in place is seen by all readers, just
   * as replacing it is.
   */
  var payTypes: ArrayList<PosPayType> = arrayListOf()
  var permission: ArrayList<PosPermission> = arrayListOf()

  var merchantNo: String = ""
  var shopId: String = ""
  var invoiceUrl: String = ""

  var longKey: String = ""
  var shortKey: String = ""

  /**
   * Kept as a String, so callers must parse it before using it as a number.
   */
  var maxSuspend: String = "100"
  var printIps = arrayListOf<PrintIp>()
  var ticketNoRule: String? = null
  var posPromType: String? = null
  var mealNo: String = ""

  @get:JvmName("appInfo") var appInfo: AppBo = AppBo()
  fun getAppInfo() = appInfo
  var bannerImageList: String? = null

  var expWarnTime: String? = null

  var configInfo: ConfigInfo? = null

  var refundPays: ArrayList<PosCartPay> = arrayListOf()

  var payType = PosPayType()
  var barCodePayType: String? = null
  var summaryLimitTime: String? = null

  /**
   * lateinit, like payId: it must be assigned before the first read.
   */
  lateinit var nextStep: String

  var saleTimeOut = 600
  var payTimeOut = 60
  /**
   * Copied once, when the object is first loaded. Later changes do not carry over: setting
   * saleTimeOut to 300 leaves currentSaleTimeOut at 600 until it is reassigned.
   */
  var currentSaleTimeOut = saleTimeOut
  var currentPayTimeOut = payTimeOut

  var tzService: TzService? = null

  var mdmUrl: String? = "https://mdm.pos.example/"
  var ngUrl: String = "https://mobile.pos.example/"
}
