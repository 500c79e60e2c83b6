/*
 * Loads one cart, chosen by cartId, from the local SQLite tables into objects the caller supplies,
 * so the caller reads the results from its own references after invoking. The whole load runs
 * inside one transaction. It copies the pos_cart_h row into posCartH, then appends a PosCartD for
 * each pos_cart_d row, a PosCartPay for each pos_cart_pay row whose status is '1', and a
 * PosCartDiscount for each pos_cart_discount row. For each discount, two more queries keyed by
 * cartId and that discount's discountId feed CartDiscountRuleReader and
 * CartDiscountApportionReader, and the lists they fill are attached to the discount. Every column
 * is read as text with getString. Any exception ends the load quietly and leaves the outputs
 * holding only what was read before it.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartDiscount
import com.evlerex.mobile.common.service.model.db.PosCartDiscountApportion
import com.evlerex.mobile.common.service.model.db.PosCartDiscountRule
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosCartPay
import org.jetbrains.anko.db.select

/**
 * Acts as a function of a SQLiteDatabase, so it can be passed wherever a (SQLiteDatabase) -> Unit
 * is expected and run by calling it with the database. The four collaborators are outputs, not
 * inputs. posCartH is overwritten field by field, and the three lists are only appended to, never
 * cleared, so running twice with the same lists gives each row twice. cartId is the only value
 * that chooses which data is read.
 */
internal class CartServiceGetCartInfo2(
    private val cartId: String,
    private val posCartH: PosCartH,
    private val cartDList: ArrayList<PosCartD>,
    private val pays: ArrayList<PosCartPay>,
    private val discounts: ArrayList<PosCartDiscount>
) :(SQLiteDatabase) -> Unit {
    /**
     * Queries run in a fixed order: header, details, pays, discounts. None of these depends on
     * another's results. The exception is the per-discount rule and apportion queries, which need
     * the discountId just read from the discount cursor.
     */
    override fun invoke(db: SQLiteDatabase) {
        // The try covers the whole load. A failing query or column read abandons all later tables
        // instead of reaching the caller.
        try {
            // Android's beginTransaction opens an exclusive transaction. The header, detail, pay
            // and discount reads, nested ones included, therefore all see the same state of the
            // tables, even though nothing is written.
            db.beginTransaction()
            // 查询购物车表头
            db.select("pos_cart_h").whereArgs("cartId = {cartId}", "cartId" to cartId).exec {
                // Anko replaces the named {cartId} placeholder with the quoted cartId, and exec
                // closes the cursor when the block ends. A fresh cursor sits before its first row,
                // so count is checked first. A cart with no header row leaves posCartH exactly as
                // the caller passed it.
                if (count > 0) {
                    // Moves from the before-first position onto row 0. The loop below stops once a
                    // later moveToNext steps past the last row.
                    moveToNext()
                    // Each header row overwrites the same posCartH instead of creating a new
                    // object. If two rows share this cartId, the second row's values are the ones
                    // that remain. Each field looks up its column by name, and getColumnIndex
                    // returns -1 for a name the table lacks.
                    while (!isAfterLast) {
                        // 购物车id
                        posCartH.cartId = this.getString(getColumnIndex("cartId"))
                        // 门店id
                        posCartH.storId = this.getString(getColumnIndex("storId"))
                        // 账套id
                        posCartH.beId = this.getString(getColumnIndex("beId"))
                        // 购物车类型
                        posCartH.cartType = this.getString(getColumnIndex("cartType"))
                        // 开始在POS时间
                        posCartH.beginTime = this.getString(getColumnIndex("beginTime"))
                        // 终端id
                        posCartH.terminalId = this.getString(getColumnIndex("terminalId"))
                        // posno
                        posCartH.posNo = this.getString(getColumnIndex("posNo"))
                        // 收银员
                        posCartH.cashierId = this.getString(getColumnIndex("cashierId"))
                        // status
                        posCartH.status = this.getString(getColumnIndex("status"))
                        // 会员类型
                        posCartH.memberType = this.getString(getColumnIndex("memberType"))
                        // 会员卡号、券码、手机号
                        posCartH.memberRawCode = this.getString(getColumnIndex("memberRawCode"))
                        // 会员ID
                        posCartH.memberId = this.getString(getColumnIndex("memberId"))
                        // memberName
                        posCartH.memberName = this.getString(getColumnIndex("memberName"))
                        // 会员等级
                        posCartH.memberLevel = this.getString(getColumnIndex("memberLevel"))
                        // 会员等级名称
                        posCartH.memberLevelName = this.getString(getColumnIndex("memberLevelName"))
                        // 会员卡号
                        posCartH.memberCardNo = this.getString(getColumnIndex("memberCardNo"))
                        // 会员手机号
                        posCartH.memberMobile = this.getString(getColumnIndex("memberMobile"))
                        // 会员点数可抵扣金额
                        posCartH.memberPointAmt = this.getString(getColumnIndex("memberPointAmt"))
                        // 会员点数
                        posCartH.memberPoint = this.getString(getColumnIndex("memberPoint"))
                        // 会员点数未积数值
                        posCartH.memberPlus = this.getString(getColumnIndex("memberPlus"))
                        // 溢出金额(应收为负）
                        posCartH.overpayAmt = this.getString(getColumnIndex("overpayAmt"))
                        // 付款金额
                        posCartH.payAmt = this.getString(getColumnIndex("payAmt"))
                        // 原价金额
                        posCartH.origAmt = this.getString(getColumnIndex("origAmt"))
                        // 应收金额
                        posCartH.realAmt = this.getString(getColumnIndex("realAmt"))
                        // 找零金额
                        posCartH.changeAmt = this.getString(getColumnIndex("changeAmt"))
                        // 原始票据号
                        posCartH.origCartId = this.getString(getColumnIndex("origCartId"))
                        // 原始交易号
                        posCartH.origTicketNo = this.getString(getColumnIndex("origTicketNo"))
                        // 发票号
                        posCartH.invoiceNo = this.getString(getColumnIndex("invoiceNo"))
                        // 票据号
                        posCartH.ticketNo = this.getString(getColumnIndex("ticketNo"))
                        // 创建时间
                        posCartH.createDate = this.getString(getColumnIndex("createDate"))
                        // 创建人
                        posCartH.createUser = this.getString(getColumnIndex("createUser"))
                        // 修改时间
                        posCartH.updateDate = this.getString(getColumnIndex("updateDate"))
                        // 修改人
                        posCartH.updateUser = this.getString(getColumnIndex("updateUser"))
                        // 餐桌号
                        posCartH.tableNo = this.getString(getColumnIndex("tableNo"))
                        // 取餐号
                        posCartH.mealNo = this.getString(getColumnIndex("mealNo"))
                        // 备注
                        posCartH.remark = this.getString(getColumnIndex("remark"))
                        // channel code
                        posCartH.channelCode = this.getString(getColumnIndex("channelCode"))
                        // member channel
                        posCartH.memberChannel = this.getString(getColumnIndex("memberChannel"))
                        // 活动编号
                        posCartH.activityNo = this.getString(getColumnIndex("activityNo"))
                        // 子购物车id
                        posCartH.subCartId = this.getString(getColumnIndex("subCartId"))
                        // 每笔订单当前可以使用的积分余额
                        posCartH.currentOrderPoint = this.getString(getColumnIndex("currentOrderPoint"))
                        // 会员信息已经发送的次数
                        posCartH.sendTimes = this.getString(getColumnIndex("sendTimes"))
                        // 待发送会员消息
                        posCartH.sendMessage = this.getString(getColumnIndex("sendMessage"))
                        // 整单退货标记 “1”整单退货，“0”非整单退货；
                        posCartH.isAllReturn = this.getString(getColumnIndex("isAllReturn"))
                        // POS送货状态
                        posCartH.posSendTimes = this.getString(getColumnIndex("posSendTimes"))
                        //  整单送货状态
                        posCartH.dispatchStatus = this.getString(getColumnIndex("dispatchStatus"))
                        // if pending 挂单则存储这个挂单的id
                        posCartH.requestPayId = this.getString(getColumnIndex("requestPayId"))
                        // 零售主单号
                        posCartH.saleNo = this.getString(getColumnIndex("sale_no"))
                        // 订单子来源
                        posCartH.billSubSource = this.getString(getColumnIndex("bill_sub_source"))
                        // Advances one row; with a single matching header, the first call here
                        // sets isAfterLast and ends the loop. Most header columns share the
                        // property's name, but saleNo and billSubSource are read from the
                        // snake_case columns sale_no and bill_sub_source.
                        moveToNext()
                    }
                }
            }
            // 查询购物车明细表
            db.select("pos_cart_d").whereArgs("cartId = {cartId}", "cartId" to cartId).exec {
                // Uses the same cursor pattern as the header, but each row becomes a new PosCartD.
                // Three matching rows give three appended entries in cursor order. No ORDER BY is
                // given, so that order is whatever SQLite returns.
                if (count > 0) {
                    // Moves onto the first detail row. This runs only when count is above zero, so
                    // a cart with no details skips the loop and adds nothing to cartDList.
                    moveToNext()
                    // Several properties drop the is prefix of their columns. bWeight reads
                    // isWeight, openPrice reads isOpenPrice and formula reads isFormula. The allow
                    // fields read isAllowDel, isAllowUpdDiscount, isAllowUpdPrice and
                    // isAllowUpdQty. Quantities, prices and flags are kept as the stored text.
                    while (!isAfterLast) {
                        // 购物车明细
                        val posCartD = PosCartD()
                        // 明细ID
                        posCartD.detailId = this.getString(getColumnIndex("detailId"))
                        // 门店ID
                        posCartD.storId = this.getString(getColumnIndex("storId"))
                        // 序列号
                        posCartD.seq = this.getString(getColumnIndex("seq"))
                        // POS交易号
                        posCartD.cartId = this.getString(getColumnIndex("cartId"))
                        // 账套ID
                        posCartD.beId = this.getString(getColumnIndex("beId"))
                        // 物品Raw code
                        posCartD.itemRawCode = this.getString(getColumnIndex("itemRawCode"))
                        // 物品ID
                        posCartD.itemId = this.getString(getColumnIndex("itemId"))
                        // 物品code
                        posCartD.itemCode = this.getString(getColumnIndex("itemCode"))
                        // 物品名称
                        posCartD.itemName = this.getString(getColumnIndex("itemName"))
                        // 条码
                        posCartD.barCode = this.getString(getColumnIndex("barCode"))
                        // 分类编码
                        posCartD.cateCode = this.getString(getColumnIndex("cateCode"))
                        // 分类编码list
                        posCartD.cateCodeList = this.getString(getColumnIndex("cateCodeList"))
                        // 供应商
                        posCartD.vendrCode = this.getString(getColumnIndex("vendrCode"))
                        // 品牌码
                        posCartD.brandCode = this.getString(getColumnIndex("brandCode"))
                        // 是否计重 Y N
                        posCartD.bWeight = this.getString(getColumnIndex("isWeight"))
                        // 物品单位
                        posCartD.unit = this.getString(getColumnIndex("unit"))
                        // 物品数量
                        posCartD.qty = this.getString(getColumnIndex("qty"))
                        // 物品最终单价
                        posCartD.price = this.getString(getColumnIndex("price"))
                        // 原价单价
                        posCartD.normPrice = this.getString(getColumnIndex("normPrice"))
                        // vip价
                        posCartD.vipPrice = this.getString(getColumnIndex("vipPrice"))
                        // 原价
                        posCartD.origAmt = this.getString(getColumnIndex("origAmt"))
                        // 实价
                        posCartD.realAmt = this.getString(getColumnIndex("realAmt"))
                        // 折扣率
                        posCartD.discount = this.getString(getColumnIndex("discount"))
                        // 返利
                        posCartD.rebate = this.getString(getColumnIndex("rebate"))
                        //会员返利
                        posCartD.plusRebate = this.getString(getColumnIndex("plusRebate"))
                        // 消耗积分
                        posCartD.pointDec = this.getString(getColumnIndex("pointDec"))
                        // 增加积分
                        posCartD.pointAdd = this.getString(getColumnIndex("pointAdd"))
                        // 积分倍率
                        posCartD.pointInc = this.getString(getColumnIndex("pointInc"))
                        // 开放价格
                        posCartD.openPrice = this.getString(getColumnIndex("isOpenPrice"))
                        // 是否允许删除
                        posCartD.allowDel = this.getString(getColumnIndex("isAllowDel"))
                        // 是否允许修改折扣
                        posCartD.allowUpdDiscount = this.getString(getColumnIndex("isAllowUpdDiscount"))
                        // 是否允许修改价格
                        posCartD.allowUpdPrice = this.getString(getColumnIndex("isAllowUpdPrice"))
                        // 是否允许修改数量
                        posCartD.allowUpdQty = this.getString(getColumnIndex("isAllowUpdQty"))
                        // 创建时间
                        posCartD.createDate = this.getString(getColumnIndex("createDate"))
                        // 创建人
                        posCartD.createUser = this.getString(getColumnIndex("createUser"))
                        // 修改时间
                        posCartD.updateDate = this.getString(getColumnIndex("updateDate"))
                        // 修改人
                        posCartD.updateUser = this.getString(getColumnIndex("updateUser"))
                        // 扫描的重量
                        posCartD.weight = this.getString(getColumnIndex("weight"))
                        // 备注
                        posCartD.execRemark = this.getString(getColumnIndex("execRemark"))
                        // 此商品是否是配方要部件。
                        posCartD.formula = this.getString(getColumnIndex("isFormula"))
                        // 物品图片url
                        posCartD.itemImgUrl = this.getString(getColumnIndex("itemImgUrl"))
                        // 商品配方
                        posCartD.formulaId = this.getString(getColumnIndex("formulaId"))
                        // 商品购物车明细表状态
                        posCartD.status = this.getString(getColumnIndex("status"))
                        // 绑定赠送标识，0=原始行，1=赠品行，2=绑定原销售行，3=绑定赠品行
                        posCartD.bonusFlag = this.getString(getColumnIndex("bonusFlag"))
                        // 原单据cart detail id
                        posCartD.origDetailId = this.getString(getColumnIndex("origDetailId"))
                        // 商品所属分类ID
                        posCartD.categoryId = this.getString(getColumnIndex("categoryId"))
                        // storageGroup
                        posCartD.storageGroup = this.getString(getColumnIndex("storageGroup"))
                        // 归类前价格
                        posCartD.price0 = this.getString(getColumnIndex("price0"))
                        // 拆分后的返利
                        posCartD.rebate0 = this.getString(getColumnIndex("rebate0"))
                        // activation code
                        posCartD.activationCode = this.getString(getColumnIndex("activationCode"))
                        // sale tax
                        posCartD.saleTax = this.getString(getColumnIndex("saleTax"))
                        // 商品类型 0- normal 1- giftcard 2- top up 3- audio
                        posCartD.itemType = this.getString(getColumnIndex("itemType"))
                        // 其他价格
                        posCartD.otherPrice = this.getString(getColumnIndex("otherPrice"))
                        // The entry is added only after all of its columns are read. A read that
                        // fails on a row leaves that row out, while earlier rows stay in
                        // cartDList.
                        cartDList.add(posCartD)
                        // Stepping past the last detail row sets isAfterLast and ends the loop;
                        // with count 3 that happens on the third call here.
                        moveToNext()
                    }
                }
            }
            // 查询付款方式表
            db.select("pos_cart_pay").whereArgs("cartId = {cartId} and status = '1'", "cartId" to cartId).exec {
                // Only pay rows whose status is '1' are loaded. A row with any other status, for
                // example '0', never reaches pays, so the status later copied into each PosCartPay
                // reflects that filter.
                if (count > 0) {
                    // Moves onto the first matching pay row. If no row matches, pays stays as it
                    // was passed in.
                    moveToNext()
                    // Builds one PosCartPay per row. overPayAmt is filled from the column overPay,
                    // while each other property in this loop reads the column of its own name.
                    while (!isAfterLast) {
                        // 支付明细entity
                        val posCartPay = PosCartPay()
                        // 付款ID
                        posCartPay.payId = this.getString(getColumnIndex("payId"))
                        // 门店ID
                        posCartPay.storId = this.getString(getColumnIndex("storId"))
                        // 账套ID
                        posCartPay.beId = this.getString(getColumnIndex("beId"))
                        // 门店编码
                        posCartPay.storeCode = this.getString(getColumnIndex("storeCode"))
                        // 单据号
                        posCartPay.cartId = this.getString(getColumnIndex("cartId"))
                        // 付款方式ID
                        posCartPay.payTypeId = this.getString(getColumnIndex("payTypeId"))
                        // 付款方式编码
                        posCartPay.payTypeCode = this.getString(getColumnIndex("payTypeCode"))
                        // 付款方式名称
                        posCartPay.payTypeName = this.getString(getColumnIndex("payTypeName"))
                        // CHANNELID its priority low than channelcode
                        posCartPay.payChannel = this.getString(getColumnIndex("payChannel"))
                        // SUB CHANNELID its priority low than channelcode
                        posCartPay.subChannel = this.getString(getColumnIndex("subChannel"))
                        // 请求ID
                        posCartPay.requestId = this.getString(getColumnIndex("requestId"))
                        // 申请付款金额
                        posCartPay.applyAmt = this.getString(getColumnIndex("applyAmt"))
                        // 付款金额
                        posCartPay.realAmt = this.getString(getColumnIndex("realAmt"))
                        // 是否找零
                        posCartPay.isChange = this.getString(getColumnIndex("isChange"))
                        // 交易类型
                        posCartPay.tranType = this.getString(getColumnIndex("tranType"))
                        // 交易开始时间
                        posCartPay.startTime = this.getString(getColumnIndex("startTime"))
                        // 交易结束时间
                        posCartPay.endTime = this.getString(getColumnIndex("endTime"))
                        // 账号
                        posCartPay.accountNo = this.getString(getColumnIndex("accountNo"))
                        // 交易ID
                        posCartPay.tranId = this.getString(getColumnIndex("tranId"))
                        // 第三方交易ID
                        posCartPay.thirdTranId = this.getString(getColumnIndex("thirdTranId"))
                        // 交易日期
                        posCartPay.tranDate = this.getString(getColumnIndex("tranDate"))
                        // 备注
                        posCartPay.remark = this.getString(getColumnIndex("remark"))
                        // 创建时间
                        posCartPay.createDate = this.getString(getColumnIndex("createDate"))
                        // 创建用户
                        posCartPay.createUser = this.getString(getColumnIndex("createUser"))
                        // 修改时间
                        posCartPay.updateDate = this.getString(getColumnIndex("updateDate"))
                        // 修改用户
                        posCartPay.updateUser = this.getString(getColumnIndex("updateUser"))
                        // 询问pos放弃支付行 待附原支付行id
                        posCartPay.parentPayId = this.getString(getColumnIndex("parentPayId"))
                        // 可叠加支付折扣金额
                        posCartPay.channelDiscAmt = this.getString(getColumnIndex("channelDiscAmt"))
                        // 门店促销优惠金额
                        posCartPay.storeDiscAmt = this.getString(getColumnIndex("storeDiscAmt"))
                        // other discount amt
                        posCartPay.otherDiscAmt = this.getString(getColumnIndex("otherDiscAmt"))
                        // balance, like every other amount on the pay row, is copied as text with
                        // no numeric conversion or rounding.
                        posCartPay.balance = this.getString(getColumnIndex("balance"))
                        // isPrint
                        posCartPay.isPrint = this.getString(getColumnIndex("isPrint"))
                        // payUserId
                        posCartPay.payUserId = this.getString(getColumnIndex("payUserId"))
                        // status
                        posCartPay.status = this.getString(getColumnIndex("status"))
                        // 超出付款额
                        posCartPay.overPayAmt = this.getString(getColumnIndex("overPay"))
                        // The pay is appended only after all its columns are read, which keeps
                        // pays in the cursor's row order.
                        pays.add(posCartPay)
                        // Advances to the next pay row, or past the last one, which ends the loop.
                        moveToNext()
                    }
                }
            }
            // 查询购物车折扣表
            db.select("pos_cart_discount").whereArgs("cartId = {cartId}", "cartId" to cartId).exec {
                // Discount rows use the same pattern, but each one also starts two nested queries
                // while this cursor is still open. A cart with 2 discounts costs 1 + 2 × 2 = 5
                // queries for this stage.
                if (count > 0) {
                    // Moves onto the first discount. When count is zero, no nested rule or
                    // apportion query runs at all.
                    moveToNext()
                    // All columns of a discount, its discountId included, are read before the
                    // nested queries, so the id used to filter them comes from the current row.
                    while (!isAfterLast) {
                        // PosCartDiscount
                        val posCartDiscount = PosCartDiscount()
                        // 折扣ID
                        posCartDiscount.discountId = this.getString(getColumnIndex("discountId"))
                        // 门店ID
                        posCartDiscount.storId = this.getString(getColumnIndex("storId"))
                        // 账套ID
                        posCartDiscount.beId = this.getString(getColumnIndex("beId"))
                        // POS交易号
                        posCartDiscount.cartId = this.getString(getColumnIndex("cartId"))
                        // 明细ID
                        posCartDiscount.detailId = this.getString(getColumnIndex("detailId"))
                        // 物品ID
                        posCartDiscount.itemId = this.getString(getColumnIndex("itemId"))
                        // 优惠类型
                        posCartDiscount.preferType = this.getString(getColumnIndex("preferType"))
                        // 促销预算阶梯折扣类型0- $off 1- disc，2- 打包价
                        posCartDiscount.discType = this.getString(getColumnIndex("discType"))
                        // 优惠折扣
                        posCartDiscount.preferDiscount = this.getString(getColumnIndex("preferDiscount"))
                        // 优惠返利
                        posCartDiscount.preferRebate = this.getString(getColumnIndex("preferRebate"))
                        // 优惠数量
                        posCartDiscount.preferNum = this.getString(getColumnIndex("preferNum"))
                        // 创建时间
                        posCartDiscount.createDate = this.getString(getColumnIndex("createDate"))
                        // 创建用户
                        posCartDiscount.createUser = this.getString(getColumnIndex("createUser"))
                        // 修改时间
                        posCartDiscount.updateDate = this.getString(getColumnIndex("updateDate"))
                        // 修改用户
                        posCartDiscount.updateUser = this.getString(getColumnIndex("updateUser"))
                        // 优惠名称
                        posCartDiscount.discName = this.getString(getColumnIndex("discName"))
                        // 物品名
                        posCartDiscount.itemName = this.getString(getColumnIndex("itemName"))
                        // 序列号
                        posCartDiscount.seq = this.getString(getColumnIndex("seq"))
                        // 返利使用前总金额，用于计算返利比例或者价格
                        posCartDiscount.beforeRebateAmt = this.getString(getColumnIndex("beforeRebateAmt"))
                        // 参与返利分摊的金额：一般为商品的实收金额 ，例如：5w一个，ole返利10w，付款时用5w ，实收是20，则返利额是4w，但是比例应该是60%（每个商品返利参半）。
                        posCartDiscount.afterRebateAmt = this.getString(getColumnIndex("afterRebateAmt"))
                        // 付款行号
                        posCartDiscount.payRowNo = this.getString(getColumnIndex("payRowNo"))
                        // 活动ID/规则ID
                        posCartDiscount.ruleId = this.getString(getColumnIndex("ruleId"))
                        // 券分组（用于标识分配属于哪一张券的）
                        posCartDiscount.couponGroup = this.getString(getColumnIndex("couponGroup"))
                        // 权益资源分组标示（用于判断是否需要进行值分配-只针对权益维度）
                        posCartDiscount.groupFlag = this.getString(getColumnIndex("groupFlag"))
                        // 优惠券 coupon type
                        posCartDiscount.couponType = this.getString(getColumnIndex("couponType"))
                        // 扫描类型，字典编码CPT001
                        posCartDiscount.tagType = this.getString(getColumnIndex("tagType"))
                        // 优惠券码
                        posCartDiscount.couponCode = this.getString(getColumnIndex("couponCode"))
                        // 使用金额
                        posCartDiscount.amount = this.getString(getColumnIndex("amount"))
                        // 营销活动ID
                        posCartDiscount.activityId = this.getString(getColumnIndex("activityId"))
                        // A new list for each discount keeps the rules of different discounts
                        // apart. One shared list would attach the same growing list to every
                        // discount.
                        val posCartDiscountRules = ArrayList<PosCartDiscountRule>()
                        // Rules are matched on both cartId and this discount's discountId.
                        // toString() supplies the id that Anko substitutes, quoted, into the
                        // {discountId} placeholder.
                        db.select("pos_cart_discount_rule").whereArgs("cartId = {cartId} and discountId = {discountId} ", "cartId" to cartId, "discountId" to posCartDiscount.discountId.toString()).exec {
                            // The reader is given the rule cursor and the list that is attached to
                            // the discount next. exec closes this inner cursor once the reader
                            // returns.
                            CartDiscountRuleReader(posCartDiscountRules).invoke(this)
                        }
                        // Assigned even when no rule rows matched, so discountRuleList is then an
                        // empty list rather than whatever the new PosCartDiscount held.
                        posCartDiscount.discountRuleList = posCartDiscountRules
                        // Apportion rows get their own new list for each discount, kept separate
                        // from the rules.
                        val posCartDiscountApportions = ArrayList<PosCartDiscountApportion>()
                        // Applies the same cartId and discountId filter as the rule query, this
                        // time to the apportion table.
                        db.select("pos_cart_discount_apportion").whereArgs("cartId = {cartId} and discountId = {discountId} ", "cartId" to cartId, "discountId" to posCartDiscount.discountId.toString()).exec {
                            // The apportion reader receives this cursor together with the list
                            // attached below.
                            CartDiscountApportionReader(posCartDiscountApportions).invoke(this)
                        }
                        // Like the rule list, this is set even when it is empty.
                        posCartDiscount.discountApportionList = posCartDiscountApportions
                        // The discount is appended only after both nested lists are attached. A
                        // failure in either nested query leaves this discount out of discounts,
                        // while earlier discounts remain.
                        discounts.add(posCartDiscount)
                        // Advances the outer discount cursor. The nested cursors were already
                        // closed by their exec blocks, so only this cursor stays open between
                        // iterations.
                        moveToNext()
                    }
                }
            }
            // Reached only if every query and read succeeded. The transaction only reads, so
            // committing instead of rolling back changes no stored data; this call only decides
            // how endTransaction finishes.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The exception is printed and not rethrown, so the caller returns normally. A partial
            // load shows only in the outputs, for example posCartH still holding its old values or
            // discounts missing entries.
            e.printStackTrace()
        } finally {
            // Runs on both the normal and the exception path, so the transaction begun above is
            // always closed, whether it commits or rolls back.
            db.endTransaction()
        }

    }
}
