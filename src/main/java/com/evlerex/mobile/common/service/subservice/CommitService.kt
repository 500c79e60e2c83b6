/*
 * Moves finished sales carts from the local database to the server and reports back through
 * callbacks, alongside point sending, bill-status upkeep and diagnostic uploads. Most public entry
 * points start a worker thread and check that GlobalDefines.netStatus and GlobalDefines.iscsStatus
 * are both true. Commit and point sending then flatten local PosCartH records into BillInfo
 * request objects for the API client, while the uploads zip a folder and post it with OkHttp. The
 * batch commit is guarded by the shared GlobalDefines.isCommit flag, so a call made while it is
 * set is turned away. Database work is handed to action and transaction objects through
 * GlobalServiceDefines.db?.use, so each such call does nothing when db is null.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.os.Environment
import android.util.Log
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BillInfo
import com.evlerex.mobile.common.service.model.BillInfoCartH
import com.evlerex.mobile.common.service.model.BillInfoDiscounts
import com.evlerex.mobile.common.service.model.BillInfoItems
import com.evlerex.mobile.common.service.model.BillInfoPays
import com.evlerex.mobile.common.service.model.CommitReadyCart
import com.evlerex.mobile.common.service.model.ReqGetBillStatus
import com.evlerex.mobile.common.service.model.ReqReceiveCartInfo
import com.evlerex.mobile.common.service.model.ResGetBillStatus
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.UnFinishCarts
import com.evlerex.mobile.common.service.util.FileUtils
import com.evlerex.mobile.common.util.MyDate
import com.evlerex.mobile.common.util.NetworkScheduler
import com.evlerex.mobile.common.util.ZipUtil
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Uses logTag, mContext, getCartInfo, getReadyCart and getBaseUrl, none of which is declared here;
 * the class holds no fields of its own, and all shared state sits in GlobalDefines and
 * GlobalServiceDefines.
 */
class CommitService(mContext: Context) : CartService(mContext) {
    /**
     * 一键发送积分
     */
    fun sendVipPoint(cartId: String, successCallback: (String) -> Unit) {
        // Runs on a new thread because sendVipPointHttp loads the cart and then subscribes to a
        // network call; the caller returns at once and any successCallback comes later.
        thread {
            Log.d(logTag, "sendVipPoint()")
            sendVipPointHttp(cartId, successCallback)
        }
    }

    /**
     * 保存积分数据
     */
    fun setCurrentPoint(cartId: String, point: String) {
        // SetCurrentPointAction takes point first and cartId second, the reverse of this method's
        // parameters; with no database open the write is skipped silently.
        GlobalServiceDefines.db?.use(SetCurrentPointAction(point, cartId))
    }

    /**
     * 提交订单
     */
    fun commitBill(
        status: String?,
        singlePosCartH:PosCartH?,
        successCallback: (String, String) -> Unit,
        failCallback: (String) -> Unit,
    ) {
        // Wraps the inner commitBill in a worker thread so that any exception it rethrows,
        // including the one it rethrows after clearing isCommit, ends in failCallback instead of
        // ending the thread.
        thread {
            Log.d(logTag, "commitBill()")
            try {
                // Both flags must be true; for example NET true and ISCS false skips the commit
                // and the fail message carries NET[true]ISCS[false].
                if (GlobalDefines.netStatus
                    && GlobalDefines.iscsStatus
                ) {
                    // isTask is false here, so with a null status and no single cart the plain
                    // getReadyCart() query is used.
                    commitBill(status, false,singlePosCartH, successCallback, failCallback)
                } else {
                    failCallback("未连接网络NET[${GlobalDefines.netStatus}]ISCS[${GlobalDefines.iscsStatus}][commitBill]")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // e.message may be null, in which case the callback receives the text null.
                failCallback(e.message.toString())
            }
        }
    }

    /**
     * 上传Log
     */
    fun upLoadLogStep1(callback: (String, String) -> Unit) {
        // Zips the log folder and hands the zip to upLoadLogStep2, which starts another thread for
        // the upload; the callback gets fail plus a reason when offline, otherwise whatever step 2
        // reports.
        thread {
            Log.d(logTag, "upLoadLog()")
            if (GlobalDefines.netStatus
                && GlobalDefines.iscsStatus
            ) {
                val file: File
                // Source folder is miniGPS under external storage when it is mounted, else under
                // the app's files directory.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    file = File(
                        Environment.getExternalStorageDirectory().absolutePath
                                + File.separator + "miniGPS"
                    )
                } else {
                    file = File(
                        mContext.filesDir.absolutePath
                                + File.separator + "miniGPS"
                    )
                }
                var path = ""
                // The same storage check picks where the zip goes, so source and zip share a root:
                // mounted gives <external>/zipFile/log.zip, unmounted gives
                // <filesDir>/zipFile/log.zip.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    path =
                        Environment.getExternalStorageDirectory().absolutePath + File.separator + "zipFile"
                } else {
                    path = mContext.filesDir.absolutePath + File.separator + "zipFile"
                }
                val fileUtils = FileUtils(path)
                val tempZip = fileUtils.createFile("log.zip")
                ZipUtil.ZipFolder(
                    file,
                    tempZip
                )
                //上传文件
                upLoadLogStep2(tempZip, callback)
            } else {
                // Offline, nothing is zipped or sent, and the message shows both flag values.
                callback("fail","未连接网络NET[${GlobalDefines.netStatus}]ISCS[${GlobalDefines.iscsStatus}][upLoadLog]")
            }
        }
    }

    /**
     * 上传数据库
     */
    fun upLoadDBStep1(callback: (String, String) -> Unit) {
        // Same flow as the log upload, but the source is the folder holding the database file and
        // the zip always goes under filesDir/zipFile.
        thread {
            Log.d(logTag, "upLoadDBStep1()")
            if (GlobalDefines.netStatus
                && GlobalDefines.iscsStatus
            ) {
                // The database folder is the app's own, whatever the storage state.
                var file = File(
                    mContext.getDatabasePath("evlerex.db").parent
                )
                val path = mContext.filesDir.absolutePath + File.separator + "zipFile"
                val fileUtils = FileUtils(path)
                // The zip is named evlerex.zip locally, but it is uploaded under a name built from
                // store code, POS number and time.
                val tempZip = fileUtils.createFile("evlerex.zip")
                // The folder, not the single evlerex.db file, is passed to ZipFolder.
                ZipUtil.ZipFolder(
                    file,
                    tempZip
                )
                //上传文件
                upLoadDBStep2(tempZip,callback)
            } else {
                callback("fail","未连接网络NET[${GlobalDefines.netStatus}]ISCS[${GlobalDefines.iscsStatus}][upLoadDB]")
            }
        }
    }

    /**
     * 获取提交订单参数
     */
    fun commitBill(
        status: String?, isTask: Boolean,singlePosCartH:PosCartH?,
        successCallback: (String, String) -> Unit, failCallback: (String) -> Unit,
    ) {
        // Builds one ReqReceiveCartInfo from the carts waiting to be sent and posts it; it can be
        // called directly or through the threaded overload. Callbacks may fire on the calling
        // thread (empty batch, busy flag) or later from the subscription.
        Log.d(logTag, "commitBill(status:$status,isTask:$isTask,isCommit:${GlobalDefines.isCommit}")
        // isCommit is a busy flag shared across the app: it is set before any work and cleared
        // here only on an empty batch or an exception, and this method does not clear it once the
        // request is handed to the subscriber. A call that finds it set gets the failCallback
        // message saying a commit is in progress and reads no data.
        if (!GlobalDefines.isCommit) {
            GlobalDefines.isCommit = true
            try {
            // 获取购物车数据
            val commitData: CommitReadyCart
            // Cart source in priority order: a single cart passed in is sent alone with total 1;
            // else a non-null status selects getReadyCart(status) even when isTask is true; else
            // isTask selects getReadyCartTask(); else getReadyCart(). For example status null,
            // isTask true and no single cart loads through ReadyCartTaskAction.
            if(singlePosCartH != null){
                commitData = CommitReadyCart()
                commitData.readyCarts.add(singlePosCartH)
                commitData.total = 1;
            }else {
                commitData = if (status != null) {
                    getReadyCart(status)
                } else if (isTask) {
                    getReadyCartTask()
                } else {
                    getReadyCart()
                }
            }
            // 动态参数
            val carts = ReqReceiveCartInfo()
            // The request's store id comes from the global setting, not from the carts themselves.
            carts.storId = GlobalDefines.comStoreId
            val cartsInfo = arrayListOf<BillInfo>()
            // Each PosCartH becomes one BillInfo holding a header, a discount list, an item list
            // and a pay list, filled field by field; a null readyCarts leaves cartsInfo empty.
            commitData.readyCarts?.forEach { sh ->
                val commitCart = BillInfo()
                // 主单
                val cartH = BillInfoCartH()
                cartH.status = sh.status
                cartH.terminalId = sh.terminalId
                cartH.beId = sh.beId
                cartH.storId = sh.storId
                cartH.mealNo = sh.mealNo
                cartH.posNo = sh.posNo
                cartH.remark = sh.remark
                cartH.cashierId = sh.cashierId
                cartH.cartType = sh.cartType
                cartH.cartId = sh.cartId
                cartH.realAmt = sh.realAmt
                cartH.channelCode = sh.channelCode
                cartH.memberName = sh.memberName
                cartH.changeAmt = sh.changeAmt
                cartH.origAmt = sh.origAmt
                cartH.overpayAmt = sh.overpayAmt
                cartH.createUser = sh.createUser
                cartH.createDate = sh.createDate
                cartH.updateDate = sh.updateDate
                cartH.memberLevel = sh.memberLevel
                cartH.ticketNo = sh.ticketNo
                cartH.memberMobile = sh.memberMobile
                cartH.invoiceNo = sh.invoiceNo
                cartH.memberCardNo = sh.memberCardNo
                cartH.memberRawCode = sh.memberRawCode
                cartH.memberId = sh.memberId
                cartH.memberPlus = sh.memberPlus
                cartH.origCartId = sh.origCartId
                cartH.memberChannel = sh.memberChannel
                cartH.origTicketNo = sh.origTicketNo
                cartH.tableNo = sh.tableNo
                cartH.activityNo = sh.activityNo
                cartH.payAmt = sh.payAmt
                cartH.updateUser = sh.updateUser
                cartH.memberPoint = sh.memberPoint
                cartH.beginTime = sh.beginTime
                cartH.memberType = sh.memberType
                cartH.sendMessage = sh.sendMessage
                cartH.subCartId = sh.subCartId
                cartH.sendTimes = sh.sendTimes
                cartH.memberLevelName = sh.memberLevelName
                cartH.memberPointAmt = sh.memberPointAmt
                cartH.currentOrderPoint = sh.currentOrderPoint
                cartH.dispatchStatus = sh.dispatchStatus
                // 外卖订单编码
                cartH.saleNo = sh.saleNo
                cartH.billSubSource = sh.billSubSource
                commitCart.cartH = cartH
                // 折扣
                val discounts = arrayListOf<BillInfoDiscounts>()
                // Every discount row is sent, with amounts, coupon fields, ruleId and activityId
                // as well as the rule and apportion lists.
                sh.posCartDiscounts.forEach { scd ->
                    val cd = BillInfoDiscounts()
                    cd.beId = scd.beId
                    cd.itemId = scd.itemId
                    cd.itemName = scd.itemName
                    cd.storId = scd.storId
                    cd.cartId = scd.cartId
                    cd.seq = scd.seq
                    cd.detailId = scd.detailId
                    cd.preferRebate = scd.preferRebate
                    cd.createUser = scd.createUser
                    cd.createDate = scd.createDate
                    cd.updateDate = scd.updateDate
                    cd.updateUser = scd.updateUser
                    cd.discType = scd.discType
                    cd.discName = scd.discName
                    cd.preferNum = scd.preferNum
                    cd.discountId = scd.discountId
                    cd.preferType = scd.preferType
                    cd.preferDiscount = scd.preferDiscount
                    cd.beforeRebateAmt = scd.beforeRebateAmt
                    cd.afterRebateAmt = scd.afterRebateAmt
                    cd.payRowNo = scd.payRowNo
                    cd.ruleId = scd.ruleId
                    cd.couponGroup = scd.couponGroup
                    cd.groupFlag = scd.groupFlag
                    cd.couponType = scd.couponType
                    cd.tagType = scd.tagType
                    cd.couponCode = scd.couponCode
                    cd.amount = scd.amount
                    cd.activityId = scd.activityId
                    cd.discountRuleList = scd.discountRuleList
                    cd.discountApportionList = scd.discountApportionList
                    discounts.add(cd)
                }
                commitCart.discounts = discounts
                // 详细
                val items = arrayListOf<BillInfoItems>()
                // Every item line is sent whatever its status, unlike sendVipPointHttp, which
                // keeps only lines with status add.
                sh.posCartDS.forEach { scds ->
                    val cds = BillInfoItems()
                    cds.unit = scds.unit
                    cds.beId = scds.beId
                    cds.barCode = scds.barCode
                    cds.itemId = scds.itemId
                    cds.itemCode = scds.itemCode
                    cds.itemName = scds.itemName
                    cds.cateCode = scds.cateCode
                    cds.pointInc = scds.pointInc
                    cds.storId = scds.storId
                    cds.cartId = scds.cartId
                    cds.realAmt = scds.realAmt
                    cds.vendrCode = scds.vendrCode
                    cds.brandCode = scds.brandCode
                    cds.origAmt = scds.origAmt
                    cds.isOpenPrice = scds.isOpenPrice
                    cds.isAllowDel = scds.isAllowDel
                    cds.seq = scds.seq
                    cds.rebate = scds.rebate
                    cds.plusRebate = scds.plusRebate
                    cds.detailId = scds.detailId
                    cds.pointDec = scds.pointDec
                    cds.isWeight = scds.bWeight
                    cds.qty = scds.qty
                    cds.price = scds.price
                    cds.isAllowUpdQty = scds.isAllowUpdQty
                    cds.normPrice = scds.normPrice
                    cds.weight = scds.weight
                    cds.vipPrice = scds.vipPrice
                    cds.itemRawCode = scds.itemRawCode
                    cds.discount = scds.discount
                    cds.createUser = scds.createUser
                    cds.createDate = scds.createDate
                    cds.updateDate = scds.updateDate
                    cds.pointAdd = scds.pointAdd
                    cds.updateUser = scds.updateUser
                    cds.isAllowUpdPrice = scds.isAllowUpdPrice
                    cds.isAllowUpdDiscount = scds.isAllowUpdDiscount
                    cds.execRemark = scds.execRemark
                    cds.isFormula = scds.isFormula
                    cds.itemImgUrl = scds.itemImgUrl
                    cds.formulaId = scds.formulaId
                    cds.status = scds.status
                    cds.bonusFlag = scds.bonusFlag
                    cds.origDetailId = scds.origDetailId
                    cds.categoryId = scds.categoryId
                    cds.price0 = scds.price0
                    cds.rebate0 = scds.rebate0
                    // 追溯源相关
                    cds.traceCode = scds.traceCode
                    cds.traceRef = scds.traceRef
                    // otherPrice is sent under the name lateFee, and above bWeight is sent as
                    // isWeight, so the request model and the database model use different names
                    // here.
                    cds.lateFee = scds.otherPrice
                    cds.itemType = scds.itemType
                    items.add(cds)
                }
                commitCart.items = items
                // 扣款细目
                val pays = arrayListOf<BillInfoPays>()
                // All pay rows are copied, including merchantNo, subMerchantNo, payUserId and
                // thirdTranId, which the point-sending copy leaves out.
                sh.posCartPays.forEach { scp ->
                    val cp = BillInfoPays()
                    cp.startTime = scp.startTime
                    cp.endTime = scp.endTime
                    cp.beId = scp.beId
                    cp.storId = scp.storId
                    cp.storeCode = scp.storeCode
                    cp.remark = scp.remark
                    cp.cartId = scp.cartId
                    cp.realAmt = scp.realAmt
                    cp.requestId = scp.requestId
                    cp.payTypeCode = scp.payTypeCode
                    cp.createUser = scp.createUser
                    cp.createDate = scp.createDate
                    cp.balance = scp.balance
                    cp.updateDate = scp.updateDate
                    cp.tranType = scp.tranType
                    cp.tranId = scp.tranId
                    cp.tranDate = scp.tranDate
                    cp.payTypeName = scp.payTypeName
                    cp.updateUser = scp.updateUser
                    cp.payChannel = scp.payChannel
                    cp.payTypeId = scp.payTypeId
                    cp.isPrint = scp.isPrint
                    cp.payId = scp.payId
                    cp.otherDiscAmt = scp.otherDiscAmt
                    cp.applyAmt = scp.applyAmt
                    cp.storeDiscAmt = scp.storeDiscAmt
                    cp.parentPayId = scp.parentPayId
                    cp.subChannel = scp.subChannel
                    cp.isChange = scp.isChange
                    cp.channelDiscAmt = scp.channelDiscAmt
                    cp.accountNo = scp.accountNo
                    cp.payUserId = scp.payUserId
                    cp.thirdTranId = scp.thirdTranId
                    cp.merchantNo = scp.merchantNo
                    cp.subMerchantNo = scp.subMerchantNo
                    pays.add(cp)
                }
                commitCart.pays = pays
                cartsInfo.add(commitCart)
            }
            carts.carts = cartsInfo
            // An empty batch never reaches the network. Otherwise the request goes through
            // NetworkScheduler.compose(), and CommitBillResponse4 receives the loaded carts, the
            // built BillInfo list, both callbacks, the request, isTask and the context.
            if (cartsInfo.size > 0) {
                // 提交订单
                BaseApiClient.instance.baseApiService.receiveCartInfo(carts)
                    .compose(NetworkScheduler.compose())
                    .subscribe(
                        CommitBillResponse4(
                            this,
                            commitData,
                            cartsInfo,
                            successCallback,
                            failCallback, carts, isTask, mContext
                        )
                    )
            } else {
                // Reports zero when there is nothing to send. The flag is cleared after the
                // callback, so a callback that calls commitBill again at once still finds isCommit
                // true and is turned away.
                successCallback("0", "0")
                GlobalDefines.isCommit = false
            }
            } catch (e: Exception) {
                // Releasing the flag before rethrowing keeps a failed build from blocking every
                // later commit; the threaded overload turns the rethrown exception into
                // failCallback.
                GlobalDefines.isCommit = false
                throw e
            }
        } else {
            failCallback("正在落盘中，忽略此次落盘请求")
        }
    }

    /**
     * 获取订单状态
     */
    fun getBillStatus() {
        // 未提交单数
        getReadyDoneCartCount("100", GetBillStatusAction(this))
    }

    /**
     * 提交订单状态请求数据
     */
    fun reqGetBillStatus(reqGetBillStatus: ReqGetBillStatus, callback: (String, String) -> Unit
    ) {
        // The status request runs on a new thread built from ReqGetBillStatusCallback, and its
        // callback is invoked on that thread.
        thread(block = ReqGetBillStatusCallback(this,reqGetBillStatus, callback))
    }

    /**
     * 获取未完成单号
     */
    fun getUnFinishCart(): UnFinishCarts {
        // Three buckets that UnFinishCartCallback fills in place; with no database they come back
        // empty rather than null.
        val readCarts = arrayListOf<PosCartH>()
        val readDoneCarts = arrayListOf<PosCartH>()
        val finishCarts = arrayListOf<PosCartH>()
        GlobalServiceDefines.db?.use(UnFinishCartCallback(readCarts,readDoneCarts,finishCarts))
        val unFinishCarts = UnFinishCarts()
        unFinishCarts.readCarts = readCarts
        unFinishCarts.readDoneCarts = readDoneCarts
        unFinishCarts.finishCarts = finishCarts
        return unFinishCarts
    }

    /**
     * 更新未支付订单状态
     */
    fun upDateBillStatus(billStatuses: ArrayList<ResGetBillStatus>?) {
        // No callback here, so callers get no sign of when or whether the update ran.
        GlobalServiceDefines.db?.use(UpdateBillStatusAction(billStatuses))
    }

    /**
     *  更新未支付订单状态callback
     */
    fun upDateBillStatus(billStatuses: ArrayList<ResGetBillStatus>?, callback: (String,String) -> Unit) {
        // If db is null the transaction never runs and callback is not called at all.
        GlobalServiceDefines.db?.use(UpdateBillStatusTransaction(billStatuses,callback))
    }

    /**
     * 更新订单上传状态
     */
    fun commitBillFail(cartId: String) {
        // Only the cart id is passed; what is written for the failed send is left to
        // CommitBillFailTransaction.
        GlobalServiceDefines.db?.use(CommitBillFailTransaction(cartId))
    }

    /**
     * 更新订单上传状态
     */
    fun commitBillDataError(cartId: String) {
        // Same shape as commitBillFail but through MarkDataErrorTransaction, a separate
        // transaction for the same cart id.
        GlobalServiceDefines.db?.use(MarkDataErrorTransaction(cartId))
    }

    /**
     * 更新订单状态（根据本地取餐码）
     */
    fun updateBillStatus2(posCartHs: ArrayList<PosCartH>) {
        // The whole list of headers goes into a single UpdateBillStatus2Transaction.
        GlobalServiceDefines.db?.use(UpdateBillStatus2Transaction(posCartHs))
    }

    /**
     * 更新完成订单状态（根据小票号）
     */
    fun updateBillStatus3(ticketNo: String) {
        // Keyed by ticket number instead of cart id.
        GlobalServiceDefines.db?.use(UpdateBillStatus3Transaction(ticketNo))
    }

    /**
     * 获取提交订单参数
     */
    private fun getReadyCartTask(): CommitReadyCart {
        // Both lists are filled in place by ReadyCartTaskAction and stay empty without a database.
        val carts = arrayListOf<PosCartH>()
        val commitCarts = arrayListOf<String>()
        // 查询购物车
        GlobalServiceDefines.db?.use(ReadyCartTaskAction(this,commitCarts,carts))
        val commitReadyCart = CommitReadyCart()
        // total is the number of entries in commitCarts, not the size of carts, so the two counts
        // come from different lists.
        commitReadyCart.total = commitCarts.size
        commitReadyCart.readyCarts = carts
        return commitReadyCart
    }

    /**
     * 一键发送积分
     */
    private fun sendVipPointHttp(cartId: String, successCallback: (String) -> Unit) {
        // Builds a one-cart request in the same shape as commitBill, for a cart loaded through
        // getCartInfo, and sends it to the point endpoint.
        Log.d(logTag, "sendVipPoint(cartId: $cartId")
        val cartH = getCartInfo(cartId, "sendVipPoint")
        // 判断会员卡号
        if (cartH.memberRawCode.isNullOrBlank()) {
            return
        }
        val carts = ReqReceiveCartInfo()
        carts.storId = GlobalDefines.comStoreId
        val cartsInfo = arrayListOf<BillInfo>()
        val commitCart = BillInfo()
        // 主单
        val posCartHS = BillInfoCartH()
        posCartHS.status = cartH.status
        posCartHS.terminalId = cartH.terminalId
        posCartHS.beId = cartH.beId
        posCartHS.storId = cartH.storId
        posCartHS.mealNo = cartH.mealNo
        posCartHS.posNo = cartH.posNo
        posCartHS.remark = cartH.remark
        posCartHS.cashierId = cartH.cashierId
        posCartHS.cartType = cartH.cartType
        posCartHS.cartId = cartH.cartId
        posCartHS.realAmt = cartH.realAmt
        posCartHS.channelCode = cartH.channelCode
        posCartHS.memberName = cartH.memberName
        posCartHS.changeAmt = cartH.changeAmt
        posCartHS.origAmt = cartH.origAmt
        posCartHS.overpayAmt = cartH.overpayAmt
        posCartHS.createUser = cartH.createUser
        posCartHS.createDate = cartH.createDate
        posCartHS.updateDate = cartH.updateDate
        posCartHS.memberLevel = cartH.memberLevel
        posCartHS.ticketNo = cartH.ticketNo
        posCartHS.memberMobile = cartH.memberMobile
        posCartHS.invoiceNo = cartH.invoiceNo
        posCartHS.memberCardNo = cartH.memberCardNo
        posCartHS.memberRawCode = cartH.memberRawCode
        posCartHS.memberId = cartH.memberId
        posCartHS.origCartId = cartH.origCartId
        posCartHS.memberChannel = cartH.memberChannel
        posCartHS.origTicketNo = cartH.origTicketNo
        posCartHS.tableNo = cartH.tableNo
        posCartHS.activityNo = cartH.activityNo
        posCartHS.payAmt = cartH.payAmt
        posCartHS.updateUser = cartH.updateUser
        posCartHS.memberPoint = cartH.memberPoint
        posCartHS.beginTime = cartH.beginTime
        posCartHS.memberType = cartH.memberType
        posCartHS.sendMessage = cartH.sendMessage
        posCartHS.subCartId = cartH.subCartId
        posCartHS.sendTimes = cartH.sendTimes
        posCartHS.memberLevelName = cartH.memberLevelName
        posCartHS.memberPointAmt = cartH.memberPointAmt
        commitCart.cartH = posCartHS
        // 折扣
        val discounts = arrayListOf<BillInfoDiscounts>()
        // Discount rows carry the basic fields plus the rule and apportion lists; beforeRebateAmt,
        // afterRebateAmt, payRowNo, ruleId, coupon fields, amount and activityId are not set here.
        cartH.posCartDiscounts.forEach { scd ->
            val cd = BillInfoDiscounts()
            cd.beId = scd.beId
            cd.itemId = scd.itemId
            cd.itemName = scd.itemName
            cd.storId = scd.storId
            cd.cartId = scd.cartId
            cd.seq = scd.seq
            cd.detailId = scd.detailId
            cd.preferRebate = scd.preferRebate
            cd.createUser = scd.createUser
            cd.createDate = scd.createDate
            cd.updateDate = scd.updateDate
            cd.updateUser = scd.updateUser
            cd.discType = scd.discType
            cd.discName = scd.discName
            cd.preferNum = scd.preferNum
            cd.discountId = scd.discountId
            cd.preferType = scd.preferType
            cd.preferDiscount = scd.preferDiscount
            cd.discountRuleList = scd.discountRuleList
            cd.discountApportionList = scd.discountApportionList
            discounts.add(cd)
        }
        commitCart.discounts = discounts
        // 详细
        val items = arrayListOf<BillInfoItems>()
        cartH.posCartDS.forEach { scds ->
            if (scds.status == "add") {
                val cds = BillInfoItems()
                cds.unit = scds.unit
                cds.beId = scds.beId
                cds.barCode = scds.barCode
                cds.itemId = scds.itemId
                cds.itemCode = scds.itemCode
                cds.itemName = scds.itemName
                cds.cateCode = scds.cateCode
                cds.pointInc = scds.pointInc
                cds.storId = scds.storId
                cds.cartId = scds.cartId
                cds.realAmt = scds.realAmt
                cds.vendrCode = scds.vendrCode
                cds.brandCode = scds.brandCode
                cds.origAmt = scds.origAmt
                cds.isOpenPrice = scds.isOpenPrice
                cds.isAllowDel = scds.isAllowDel
                cds.seq = scds.seq
                cds.rebate = scds.rebate
                cds.plusRebate = scds.plusRebate
                cds.detailId = scds.detailId
                cds.pointDec = scds.pointDec
                cds.isWeight = scds.bWeight
                cds.qty = scds.qty
                cds.price = scds.price
                cds.isAllowUpdQty = scds.isAllowUpdQty
                cds.normPrice = scds.normPrice
                cds.weight = scds.weight
                cds.vipPrice = scds.vipPrice
                cds.itemRawCode = scds.itemRawCode
                cds.discount = scds.discount
                cds.createUser = scds.createUser
                cds.createDate = scds.createDate
                cds.updateDate = scds.updateDate
                cds.pointAdd = scds.pointAdd
                cds.updateUser = scds.updateUser
                cds.isAllowUpdPrice = scds.isAllowUpdPrice
                cds.isAllowUpdDiscount = scds.isAllowUpdDiscount
                cds.execRemark = scds.execRemark
                cds.isFormula = scds.isFormula
                cds.itemImgUrl = scds.itemImgUrl
                cds.formulaId = scds.formulaId
                cds.status = scds.status
                cds.bonusFlag = scds.bonusFlag
                cds.origDetailId = scds.origDetailId
                cds.categoryId = scds.categoryId
                items.add(cds)
            }
        }
        commitCart.items = items
        // 扣款细目
        val pays = arrayListOf<BillInfoPays>()
        // Pay rows are copied without merchantNo, subMerchantNo, payUserId or thirdTranId.
        cartH.posCartPays.forEach { scp ->
            val cp = BillInfoPays()
            cp.startTime = scp.startTime
            cp.endTime = scp.endTime
            cp.beId = scp.beId
            cp.storId = scp.storId
            cp.storeCode = scp.storeCode
            cp.remark = scp.remark
            cp.cartId = scp.cartId
            cp.realAmt = scp.realAmt
            cp.requestId = scp.requestId
            cp.payTypeCode = scp.payTypeCode
            cp.createUser = scp.createUser
            cp.createDate = scp.createDate
            cp.accountNo = scp.accountNo
            cp.balance = scp.balance
            cp.updateDate = scp.updateDate
            cp.tranType = scp.tranType
            cp.tranId = scp.tranId
            cp.tranDate = scp.tranDate
            cp.payTypeName = scp.payTypeName
            cp.updateUser = scp.updateUser
            cp.payChannel = scp.payChannel
            cp.payTypeId = scp.payTypeId
            cp.isPrint = scp.isPrint
            cp.payId = scp.payId
            cp.otherDiscAmt = scp.otherDiscAmt
            cp.applyAmt = scp.applyAmt
            cp.storeDiscAmt = scp.storeDiscAmt
            cp.parentPayId = scp.parentPayId
            cp.subChannel = scp.subChannel
            cp.isChange = scp.isChange
            cp.channelDiscAmt = scp.channelDiscAmt
            pays.add(cp)
        }
        commitCart.pays = pays
        cartsInfo.add(commitCart)
        carts.carts = cartsInfo
        // A mutable holder that starts empty; it is passed with cartId, successCallback and the
        // context to SendVipPointResponse, which handles the reply.
        val respCode = Ref.ObjectRef<String>()
        respCode.element = ""
        BaseApiClient.instance.baseApiService.sendVipPoint(carts)
            .compose(NetworkScheduler.compose())
            .subscribe(
                SendVipPointResponse(
                    this, cartId, respCode, successCallback, mContext
                )
            )
    }

    /**
     * 上传LogStep2
     */
    private fun upLoadLogStep2(file: File, callback: (String, String) -> Unit) {
        thread {
            // Posts to the offline/uploadLogFile path under the base URL for the current store id.
            val url = getBaseUrl(GlobalDefines.comStoreId) + "offline/uploadLogFile"
            val okHttpClient = OkHttpClient() //创建OkHttpClient对象
            val mediaType: MediaType? =
                MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")
            val requestBody: RequestBody = RequestBody.create(mediaType, file)
            // The upload name joins store code, POS number and MyDate.getFileName() with hyphens
            // and ends in -log.zip; for example store S01 and POS 3 give S01-3-<name>-log.zip. It
            // is then URL-encoded, and stays raw if encoding throws.
            var fileName =
                GlobalDefines.comStoreCode + "-" + GlobalDefines.posNo + "-" + MyDate.getFileName() + "-log.zip"
            try {
                fileName = URLEncoder.encode(fileName, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, requestBody)
                .build()
            // The token goes into the Authorization header as it is, or as an empty value when
            // token is null.
            val request = Request.Builder()
                .url(url)
                .header("Authorization", GlobalDefines.token ?: "")
                .post(body)
                .build()
            try {
                // execute() blocks this worker thread until the server answers or the call fails;
                // any HTTP status outside 200 to 299 reports fail without reading the body.
                val response = okHttpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val str = response.body()?.string()
                    println("获取到的响应信息为： $str")
                    // A missing body is still reported as success, with empty text.
                    callback("success", str ?: "")
                } else {
                    callback("fail", "上传失败")
                }
                // Closes the body after the callback to release the connection; on the success
                // path string() has already read it.
                response.body()?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                callback("fail", "上传失败")
            }
        }
    }

    /**
     * 上传DBStep2
     */
    private fun upLoadDBStep2(file: File,callback: (String, String) -> Unit) {
        thread {
            // Same endpoint as the log upload; only the file name differs, ending in .zip without
            // the -log part.
            val url = getBaseUrl(GlobalDefines.comStoreId) + "offline/uploadLogFile"
            val okHttpClient = OkHttpClient() //创建OkHttpClient对象
            val mediaType: MediaType? =
                MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")
            val requestBody: RequestBody = RequestBody.create(mediaType, file)
            var fileName =
                GlobalDefines.comStoreCode + "-" + GlobalDefines.posNo + "-" + MyDate.getFileName() + ".zip"
            try {
                fileName = URLEncoder.encode(fileName, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val body: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, requestBody)
                .build()
            val request =
                Request.Builder().url(url).header("Authorization", GlobalDefines.token ?: "")
                    .post(body).build()
            try {
                val response = okHttpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val str = response.body()?.string()
                    println("获取到的响应信息为： $str")
                    callback("success", str ?: "")
                } else {
                    callback("fail", "上传失败")
                }
                response.body()?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the log upload, the failure text here carries the exception message.
                callback("fail", "上传失败[${e.message}]")
            }
        }
    }

    /**
     * 获取支付中数据
     */
    private fun getReadyDoneCart(callback: (ArrayList<PosCartH>) -> Unit) {
        // Collects ids through ReadyDoneCartAction, then loads each full cart with getCartInfo one
        // at a time, so n ids mean n further reads; the list reaches callback on this worker
        // thread.
        thread {
            val readyDoneCart = arrayListOf<PosCartH>()
            val readyDoneCartIds = arrayListOf<String>()
            GlobalServiceDefines.db?.use(ReadyDoneCartAction(readyDoneCartIds))
            readyDoneCartIds.forEach { id ->
                readyDoneCart.add(getCartInfo(id, "getReadyDoneCart"))
            }
            callback(readyDoneCart)
        }
    }

    /**
     * 获取支付中数据
     */
    fun getReadyDoneCartCount(count: String, finishCallback: (ArrayList<String>) -> Unit) {
        // count is passed as a string into ReadyDoneCartCountCallback, which runs as the body of a
        // new thread; getBillStatus passes 100 with GetBillStatusAction as the finish callback.
        thread(block = ReadyDoneCartCountCallback(count,finishCallback))
    }

    /**
     * 获取支付中数据
     */
    fun getReadyDoneCartAll(finishCallback: (ArrayList<String>) -> Unit) {
        // Same pattern as getReadyDoneCartCount but with no count, through
        // ReadyDoneCartAllCallback on its own thread.
        thread(block = ReadyDoneCartAllCallback(finishCallback))
    }
}
