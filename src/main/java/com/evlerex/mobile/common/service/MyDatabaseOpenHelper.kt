/*
 * Creates and migrates one local SQLite database whose tables hold items, promotions, cart
 * headers, lines, payments and discounts, store configuration, logs and order records. A companion
 * getInstance hands out one shared helper. The SQLiteOpenHelper machinery calls onCreate when the
 * database file has no schema yet, and onUpgrade when the version given to the constructor is
 * higher than the stored one. onCreate builds the whole current schema in one pass. onUpgrade
 * replays independent version steps in order, so both paths must end with the same tables and
 * columns. Every column is TEXT except the INTEGER autoincrement ids, and every createTable call
 * passes true, which makes it CREATE TABLE IF NOT EXISTS.
 */
package com.evlerex.mobile.common.service

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable

/**
 * Passing null as the cursor factory gives the default cursors. The version must be 1 or more,
 * because the SQLiteOpenHelper base constructor rejects lower values, and it is the number
 * onUpgrade's oldVersion checks are measured against.
 */
class MyDatabaseOpenHelper(ctx: Context, dbName:String, version:Int) :  ManagedSQLiteOpenHelper(ctx,dbName,null,version){
    companion object {
        /**
         * Stays null until the first getInstance call. It is only read and written inside the
         * synchronized getInstance, so every thread sees the same helper.
         */
        private var instance: MyDatabaseOpenHelper? = null
        /**
         * The lock is taken on the companion object, so two threads that race on the first call
         * cannot each build a helper for the same file.
         */
        @Synchronized
        fun getInstance(ctx: Context, dbName:String, version: Int): MyDatabaseOpenHelper {
            // Only the first call's dbName and version take effect. For example, getInstance(ctx,
            // "a.db", 26) followed by getInstance(ctx, "b.db", 27) returns the "a.db" helper at
            // version 26 both times.
            if (instance == null) {
                // The application context is stored rather than the caller's, so an Activity
                // passed as ctx is not kept alive for as long as the singleton lives.
                instance = MyDatabaseOpenHelper(ctx.applicationContext,dbName,version)
            }
            // The !! cannot fail here, because the field was assigned just above under the same
            // lock and nothing else clears it.
            return instance!!
        }
    }

    /**
     * Runs only for a brand-new database, inside the transaction SQLiteOpenHelper opens.
     * Afterwards the stored version becomes the constructor's version, so no onUpgrade step runs
     * on a fresh install. Every column that an upgrade step adds must therefore also be listed
     * here.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // This logs a normal event at error level, so it appears under error-level logcat filters.
        Log.e("MyDatabaseOpenHelper","onCreate")
        // headerId is a TEXT primary key, so the caller must supply a unique value.
        // localOperationId is listed here, while upgraded databases receive it from the oldVersion
        // <= 25 step.
        db.createTable(
            "rf_order_header",
            true,
            "headerId" to TEXT + PRIMARY_KEY,
            "storeId" to TEXT,
            "ssoId" to TEXT,
            "title" to TEXT,
            "orderId" to TEXT,
            "operationId" to TEXT,
            "localOperationId" to TEXT,
            "status" to TEXT,
            "type" to TEXT,
            "createDate" to TEXT
        )
        // SQLite table names are case-insensitive, so a query that names rf_order_item reaches
        // this table despite the capital I.
        db.createTable(
            "rf_order_Item",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "orderId" to TEXT,
            "storeId" to TEXT,
            "itemId" to TEXT,
            "createDate" to TEXT
        )
        // There are twenty-one generic TEXT columns, param0 through param20. Rows point to
        // rf_order_header only through the headerId text, with no foreign key, so deleting a
        // header leaves its detail rows in place.
        db.createTable(
            "rf_order_detail",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "headerId" to TEXT,
            "storeId" to TEXT,
            "itemId" to TEXT,
            "param0" to TEXT,
            "param1" to TEXT,
            "param2" to TEXT,
            "param3" to TEXT,
            "param4" to TEXT,
            "param5" to TEXT,
            "param6" to TEXT,
            "param7" to TEXT,
            "param8" to TEXT,
            "param9" to TEXT,
            "param10" to TEXT,
            "param11" to TEXT,
            "param12" to TEXT,
            "param13" to TEXT,
            "param14" to TEXT,
            "param15" to TEXT,
            "param16" to TEXT,
            "param17" to TEXT,
            "param18" to TEXT,
            "param19" to TEXT,
            "param20" to TEXT
        )
        // Nothing here makes storeId plus payTypeCode unique, so several rows for the same pair
        // can coexist and readers must decide which one to use.
        db.createTable(
            "pos_tfb_plug_config",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "storeId" to TEXT,
            "payTypeCode" to TEXT,
            "thirdMerchantId" to TEXT,
            "thirdAppId" to TEXT,
            "thirdAppSecret" to TEXT,
            "sellerId" to TEXT,
            "param1" to TEXT,
            "param2" to TEXT,
            "param3" to TEXT,
            "param4" to TEXT
        )
        // There is one row per itemCode and cateCode pair for a store, so an item can map to
        // several category codes. It arrived in the same upgrade step as the cateCodeList columns
        // on pos_item and pos_cart_d.
        db.createTable(
            "pos_item_cate_code",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "itemCode" to TEXT,
            "cateCode" to TEXT,
            "storeId" to TEXT
        )
        // These are per-store item rows tied to a payTypeCode. Upgraded databases get this table
        // from the oldVersion <= 21 step.
        db.createTable(
            "pos_pay_type_discount_item",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "storeId" to TEXT,
            "payTypeCode" to TEXT,
            "itemId" to TEXT,
            "itemCode" to TEXT,
            "itemName" to TEXT
        )
        // Every field, including monthDay and isLeapYear, is stored as TEXT. Upgraded databases
        // get the table from the oldVersion <= 18 step.
        db.createTable(
            "pos_exp_dd_def",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "ddDefId" to TEXT,
            "beId" to TEXT,
            "ddValue" to TEXT,
            "monthDay" to TEXT,
            "isLeapYear" to TEXT,
            "status" to TEXT
        )
        // jsonString is stored as plain TEXT. SQLite does not validate or parse it, so malformed
        // JSON is only found when a reader decodes it.
        db.createTable(
            "pos_formula",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "cateCode" to TEXT,
            "cateName" to TEXT,
            "barCode" to TEXT,
            "itemCode" to TEXT,
            "itemId" to TEXT,
            "formulaType" to TEXT,
            "jsonString" to TEXT
        )
        // minAmt and disCount are TEXT, so a SQL comparison without CAST compares strings. For
        // example, '100' < '20' is true as text, so numeric thresholds need CAST(minAmt AS REAL)
        // or must be compared in Kotlin.
        db.createTable(
            "pos_pay_type_discount",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "storeId" to TEXT,
            "beId" to TEXT,
            "weekDay" to TEXT,
            "payTypeCode" to TEXT,
            "minAmt" to TEXT,
            "disCount" to TEXT,
            "ismemdisc" to TEXT
        )
        // This table has no id column and no primary key. SQLite's implicit rowid is the only row
        // identity, and duplicate storeId and week rows are allowed.
        db.createTable(
            "pos_ok_config",
            true,
            "storeId" to TEXT,
            "week" to TEXT,
            "okLimit" to TEXT,
            "okRebate" to TEXT
        )
        // ssoId is the key, so a plain insert with an ssoId that already exists fails with a
        // constraint error. Replacing the row needs an update or a REPLACE conflict strategy. This
        // table names its store column storId.
        db.createTable(
            "pos_person",
            true,
            "ssoId" to TEXT + PRIMARY_KEY + UNIQUE,
            "loginName" to TEXT,
            "password" to TEXT,
            "token" to TEXT,
            "userCode" to TEXT,
            "userName" to TEXT,
            "beId" to TEXT,
            "storId" to TEXT
        )
        // Prices and quantities such as priceA and stockQty are TEXT. ALTER TABLE ADD appends
        // columns at the end, so column positions on upgraded databases differ from this list.
        // Cursors should therefore be read by column name, not by index.
        db.createTable(
            "pos_item",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "itemId" to TEXT,
            "content" to TEXT,
            "onlineStruName" to TEXT,
            "onlineStruCode" to TEXT,
            "stockQty" to TEXT,
            "priceA" to TEXT,
            "priceB" to TEXT,
            "barCode" to TEXT,
            "itemName" to TEXT,
            "pointInc" to TEXT,
            "itemCode" to TEXT,
            "cateCode" to TEXT,
            "vendName" to TEXT,
            "vendCode" to TEXT,
            "isAllowUpdPrice" to TEXT,
            "isAllowUpdDisc" to TEXT,
            "pointDec" to TEXT,
            "execRemark" to TEXT,
            "brandCode" to TEXT,
            "isAllowUpdQty" to TEXT,
            "isAllowDel" to TEXT,
            "itemImgUrl" to TEXT,
            "formulaId" to TEXT,
            "categoryId" to TEXT,
            "bonusFlag" to TEXT,
            "promRule" to TEXT,
            "formulaType" to TEXT,
            "memdiscRule" to TEXT,
            "rfProperty" to TEXT,
            "priceC" to TEXT,
            "storageGroup" to TEXT,
            "promType" to TEXT,
            "priceNormal" to TEXT,
            "openPrice" to TEXT,
            "unitCode" to TEXT,
            "saleTax" to TEXT,
            "cateCodeList" to TEXT,
            "storeId" to TEXT,

            "flagWeight" to TEXT,
            "soldBy" to TEXT,
            "flagExpense" to TEXT,
            "flagExpiration" to TEXT,
            "flagCyclePack" to TEXT,
            "specType" to TEXT,
            "operStatus" to TEXT,
            "vatno" to TEXT,
            "vat" to TEXT,
            "computemode" to TEXT,
            "packSize" to TEXT,
            "regionName" to TEXT,
            "itemType" to TEXT,
            "deptId" to TEXT,
            "deptCode" to TEXT,
            "deptName" to TEXT,
            "groupStruId" to TEXT,
            "groupStruCode" to TEXT,
            "groupStruName" to TEXT,
            "capacity" to TEXT,
            "model" to TEXT,
            "stockUnit" to TEXT,
            "shelfLifeDay" to TEXT,
            "shelfLifeHour" to TEXT
        )
        // This table has the item columns of pos_item plus version, status, vIndex and storId, but
        // it has no cateCodeList and no storeId. Code copying rows between the two tables must map
        // these differences.
        db.createTable(
            "pos_item_temp",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "itemId" to TEXT,
            "content" to TEXT,
            "onlineStruName" to TEXT,
            "onlineStruCode" to TEXT,
            "stockQty" to TEXT,
            "priceA" to TEXT,
            "priceB" to TEXT,
            "barCode" to TEXT,
            "itemName" to TEXT,
            "pointInc" to TEXT,
            "itemCode" to TEXT,
            "cateCode" to TEXT,
            "vendName" to TEXT,
            "vendCode" to TEXT,
            "isAllowUpdPrice" to TEXT,
            "isAllowUpdDisc" to TEXT,
            "pointDec" to TEXT,
            "execRemark" to TEXT,
            "brandCode" to TEXT,
            "isAllowUpdQty" to TEXT,
            "isAllowDel" to TEXT,
            "itemImgUrl" to TEXT,
            "formulaId" to TEXT,
            "categoryId" to TEXT,
            "bonusFlag" to TEXT,
            "promRule" to TEXT,
            "formulaType" to TEXT,
            "memdiscRule" to TEXT,
            "rfProperty" to TEXT,
            "priceC" to TEXT,
            "storageGroup" to TEXT,
            "promType" to TEXT,
            "priceNormal" to TEXT,
            "openPrice" to TEXT,
            "unitCode" to TEXT,
            "version" to TEXT,
            "status" to TEXT,
            "vIndex" to TEXT,
            "storId" to TEXT,
            "saleTax" to TEXT,

            "flagWeight" to TEXT,
            "soldBy" to TEXT,
            "flagExpense" to TEXT,
            "flagExpiration" to TEXT,
            "flagCyclePack" to TEXT,
            "specType" to TEXT,
            "operStatus" to TEXT,
            "vatno" to TEXT,
            "vat" to TEXT,
            "computemode" to TEXT,
            "packSize" to TEXT,
            "regionName" to TEXT,
            "itemType" to TEXT,
            "deptId" to TEXT,
            "deptCode" to TEXT,
            "deptName" to TEXT,
            "groupStruId" to TEXT,
            "groupStruCode" to TEXT,
            "groupStruName" to TEXT,
            "capacity" to TEXT,
            "model" to TEXT,
            "stockUnit" to TEXT,
            "shelfLifeDay" to TEXT,
            "shelfLifeHour" to TEXT
        )
        // Rows are key and value settings scoped by storeId. reg_key is not unique, so the same
        // key can appear more than once for a store.
        db.createTable(
            "pos_config",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "reg_key" to TEXT,
            "reg_value" to TEXT,
            "reg_name" to TEXT,
            "reg_is_edit" to TEXT,
            "storeId" to TEXT
        )
        // A promotion row keyed by prom_id. It carries four parallel groups suffixed a to d, each
        // with cate_code, qty and rebate, and the oldVersion <= 19 step added the prom_level,
        // upper_amt, upper_type, add_qty and add_rebate limit fields.
        db.createTable(
            "pos_prom",
            true,
            "prom_id" to TEXT + PRIMARY_KEY + UNIQUE,
            "be_id" to TEXT,
            "stor_id" to TEXT,
            "prom_title" to TEXT,
            "prom_no" to TEXT,
            "cate_code_a" to TEXT,
            "qty_a" to TEXT,
            "rebate_a" to TEXT,
            "cate_code_b" to TEXT,
            "qty_b" to TEXT,
            "rebate_b" to TEXT,
            "cate_code_c" to TEXT,
            "qty_c" to TEXT,
            "rebate_c" to TEXT,
            "cate_code_d" to TEXT,
            "qty_d" to TEXT,
            "rebate_d" to TEXT,
            "db_version" to TEXT,
            "last_time" to TEXT,
            "last_user" to TEXT,
            "prom_type" to TEXT,
            "disc_type" to TEXT,
            "disc_gran" to TEXT,
            "apply_scope" to TEXT,
            "upper_rebate" to TEXT,
            "storeId" to TEXT,
            "prom_level" to TEXT,
            "upper_amt" to TEXT,
            "upper_type" to TEXT,
            "add_qty" to TEXT,
            "add_rebate" to TEXT
        )
        // On fresh installs this table has both stor_id and storId. The table rebuilt by the
        // oldVersion <= 12 upgrade step has only stor_id.
        db.createTable(
            "pos_prom_black_list",
            true,"black_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT ,
            "stor_id" to TEXT,
            "prom_no" to TEXT,
            "prom_type" to TEXT,
            "cate_code" to TEXT,
            "item_code" to TEXT,
            "storId" to TEXT

        )
        // discountId is the key. Each discount points to its cart through cartId and to a cart
        // line through detailId, both plain TEXT with no foreign key, so removing a cart does not
        // remove its discounts.
        db.createTable(
            "pos_cart_discount",
            true,
            "discountId" to TEXT + PRIMARY_KEY + UNIQUE,
            "storId" to TEXT,
            "beId" to TEXT,
            "cartId" to TEXT,
            "detailId" to TEXT,
            "itemId" to TEXT,
            "itemName" to TEXT,
            "discType" to TEXT,
            "discName" to TEXT,
            "preferType" to TEXT,
            "preferDiscount" to TEXT,
            "preferRebate" to TEXT,
            "preferNum" to TEXT,
            "createDate" to TEXT,
            "createUser" to TEXT,
            "updateDate" to TEXT,
            "updateUser" to TEXT,
            "seq" to TEXT,
            "salesReturn" to TEXT,

            "beforeRebateAmt" to TEXT,
            "afterRebateAmt" to TEXT,
            "trace_code" to TEXT,
            "trace_ref" to TEXT,
            "payRowNo" to TEXT,
            "ruleId" to TEXT,
            "couponGroup" to TEXT,
            "groupFlag" to TEXT,
            "couponType" to TEXT,
            "tagType" to TEXT,
            "couponCode" to TEXT,
            "amount" to TEXT,
            "activityId" to TEXT
        )
        // Rule rows link to a discount through discountId and discountDetailId and to the cart
        // through cartId and detailId. discountAmount and discountRate are TEXT values.
        db.createTable(
            "pos_cart_discount_rule",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "cartId" to TEXT,
            "detailId" to TEXT,
            "discountId" to TEXT,
            "discountDetailId" to TEXT,
            "discountType" to TEXT,
            "discountFold" to TEXT,
            "type" to TEXT,
            "code" to TEXT,
            "name" to TEXT,
            "discountAmount" to TEXT,
            "discountRate" to TEXT
        )
        // The merchant, channel and vendor shares of a discount are stored as TEXT. Any check that
        // they add up to the discount must convert them first.
        db.createTable(
            "pos_cart_discount_apportion",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "cartId" to TEXT,
            "discountId" to TEXT,
            "costType" to TEXT,
            "merchantApportion" to TEXT,
            "channelApportion" to TEXT,
            "vendApportion" to TEXT,
            "remark" to TEXT,
            "payRowNo" to TEXT,
            "ruleId" to TEXT,
            "couponGroup" to TEXT,
            "groupFlag" to TEXT,
            "couponType" to TEXT,
            "tagType" to TEXT,
            "couponCode" to TEXT,
            "amount" to TEXT,
            "activityId" to TEXT
        )
        // Each data_name row tracks three version strings: data_version, local_data_version and
        // temp_local_data_version. Since they are TEXT, any ordering between versions is string
        // ordering unless cast.
        db.createTable(
            "pos_data_version",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "data_name" to TEXT,
            "data_version" to TEXT,
            "local_data_version" to TEXT,
            "temp_local_data_version" to TEXT,
            "status" to TEXT,
            "storeId" to TEXT
        )
        // The id column here is an ordinary TEXT column, not a key. Duplicate id, code or ssoId
        // rows are therefore accepted, and the implicit rowid is the only unique identity.
        db.createTable(
            "pos_permission",
            true,
            "id" to TEXT,
            "name" to TEXT,
            "code" to TEXT,
            "ssoId" to TEXT,
            "storeId" to TEXT
        )
        // pay_type_Id is the unique key. order_no is TEXT, so sorting by it gives "10" before "2"
        // unless it is cast to a number.
        db.createTable(
            "pos_pay_type_info",
            true,
            "pay_type_Id" to TEXT + PRIMARY_KEY + UNIQUE,
            "pay_channel" to TEXT,    // 支付渠道
            "sub_channel" to TEXT,//子渠道
            "pay_type_code" to TEXT,//支付方式编码
            "pay_type_name" to TEXT,//支付名称
            "pay_menu" to TEXT,
            "over_change" to TEXT,// 是否可以找零
            "round_type" to TEXT,// 四舍五入方式 分9 角9 元9 0不处理
            "order_no" to TEXT,// 顺序
            "is_default" to TEXT,//是否默认
            "is_print" to TEXT,//是否打印单据
            "is_change" to TEXT,//是否允许退货
            "is_refund" to TEXT,//是否支持线下退货
            "is_update" to TEXT,// 是否支持修改支付方式
            "use_parm" to TEXT,//使用参数
            "use_time" to TEXT,
            "storeId" to TEXT
        )

        // This is the cart header keyed by cartId. Lines in pos_cart_d, payments in pos_cart_pay,
        // discounts and coupons all refer back by the cartId text without foreign keys, so
        // deleting a cart must clear those tables separately.
        db.createTable(
            "pos_cart_h",
            true,
            //id
            "cartId" to TEXT + PRIMARY_KEY + UNIQUE,
            //门店ID
            "storId" to TEXT,
            //法人主体ID
            "beId" to TEXT,
            //单据类型(1:正常单2:挂单,扫码单)
            "cartType" to TEXT,
            //开始时间
            "beginTime" to TEXT,
            //服务器ID
            "terminalId" to TEXT,
            //posNo 机号
            "posNo" to TEXT,
            //收银员ID
            "cashierId" to TEXT,
            //状态
            "status" to TEXT,
            "memberType" to TEXT,
            "memberRawCode" to TEXT,
            "memberId" to TEXT,
            "memberName" to TEXT,
            "memberLevel" to TEXT,
            "memberLevelName" to TEXT,
            "memberCardNo" to TEXT,
            "memberMobile" to TEXT,
            "memberPointAmt" to TEXT,
            "memberPoint" to TEXT,
            "memberPlus" to TEXT,
            "overpayAmt" to TEXT,
            "payAmt" to TEXT,
            "origAmt" to TEXT,
            "realAmt" to TEXT,
            "changeAmt" to TEXT,
            "origCartId" to TEXT,
            "origTicketNo" to TEXT,
            "invoiceNo" to TEXT,
            "ticketNo" to TEXT,
            "requestPayId" to TEXT,
            "createDate" to TEXT,
            "createUser" to TEXT,
            "updateDate" to TEXT,
            "updateUser" to TEXT,
            //表号
            "tableNo" to TEXT,
            //餐号
            "mealNo" to TEXT,
            //备注
            "remark" to TEXT,
            //渠道号
            "channelCode" to TEXT,
            //会员渠道
            "memberChannel" to TEXT,
            //活动号
            "activityNo" to TEXT,
            //子购物车ID
            "subCartId" to TEXT,
            //当前订单积分(只有标准板使用)
            "currentOrderPoint" to TEXT,
            //指定条件参数(只有标准板使用)
            "sendTimes" to TEXT,
            //赠送信息(只有标准板使用)
            "sendMessage" to TEXT,
            //整单退货标识 0：整单状态不为全退；1：整单状态为全退(只有标准板使用)
            "isAllReturn" to TEXT,
            //本机赠送条件参数(只有标准板使用)
            "posSendTimes" to TEXT,
            "dispatchStatus" to TEXT,
            "sale_no" to TEXT,
            "bill_sub_source" to TEXT
        )
        // Payments can point to another payment through parentPayId in this same table.
        // thirdTranId and third_tran_id are two separate columns, and code must write the one it
        // later reads.
        db.createTable(
            "pos_cart_pay",
            true,
            //id
            "payId" to TEXT + PRIMARY_KEY + UNIQUE,
            //门店ID
            "storId" to TEXT,
            //法人主体ID
            "beId" to TEXT,
            //门店号
            "storeCode" to TEXT,
            //购物车ID
            "cartId" to TEXT,
            //支付类型ID
            "payTypeId" to TEXT,
            //支付类型代码
            "payTypeCode" to TEXT,
            //支付类型名称
            "payTypeName" to TEXT,
            //支付渠道
            "payChannel" to TEXT,
            //支付子渠道
            "subChannel" to TEXT,
            //交易流水号
            "requestId" to TEXT,
            //应付金额
            "applyAmt" to TEXT,
            //实收金额
            "realAmt" to TEXT,
            //是否找零
            "isChange" to TEXT,
            //交易类型
            "tranType" to TEXT,
            //开始时间
            "startTime" to TEXT,
            //结束时间
            "endTime" to TEXT,
            //支付账户号
            "accountNo" to TEXT,
            //交易号
            "tranId" to TEXT,
            //第三方交易号
            "thirdTranId" to TEXT,
            //交易返回时间
            "tranDate" to TEXT,
            //备注
            "remark" to TEXT,
            "createDate" to TEXT,
            "createUser" to TEXT,
            "updateDate" to TEXT,
            "updateUser" to TEXT,
            //父支付ID 结账冲抵使用
            "parentPayId" to TEXT,
            //渠道冲抵金额
            "channelDiscAmt" to TEXT,
            //门店冲减金额
            "storeDiscAmt" to TEXT,
            //其他冲减金额
            "otherDiscAmt" to TEXT,
            //卡余额
            "balance" to TEXT,
            //是否已打印
            "isPrint" to TEXT,
            //状态：（Success 成功、Failed 失败）
            "status" to TEXT,
            //支付用户ID
            "payUserId" to TEXT,
            //第三方交易号
            "third_tran_id" to TEXT,
            //支付机构商户号
            "merchant_no" to TEXT,
            //支付机构子商户号
            "sub_merchant_no" to TEXT,
            //原始支付金额（应付金额+实收金额+手续费）
            "oriAmt" to TEXT,
            "overPay" to TEXT,
            "changeAmt" to TEXT,
            "checkTimes" to TEXT,
            "resInfo" to TEXT
        )
        // This is the cart line keyed by detailId and ordered within a cart by seq. seq is TEXT,
        // so ORDER BY seq puts "10" before "9" unless it is cast. origDetailId refers to another
        // line's detailId.
        db.createTable(
            "pos_cart_d",
            true,
            //id
            "detailId" to TEXT + PRIMARY_KEY + UNIQUE,
            //门店ID
            "storId" to TEXT,
            //序号 (商品顺序号，新增商品时增加)
            "seq" to TEXT,
            //购物车ID
            "cartId" to TEXT,
            //法人主体ID
            "beId" to TEXT,
            //商品条码
            "itemRawCode" to TEXT,
            //商品ID
            "itemId" to TEXT,

            "itemCode" to TEXT,
            "itemName" to TEXT,
            "barCode" to TEXT,
            "cateCode" to TEXT,

            //派生分类
            "cateCodeList" to TEXT,

            "vendrCode" to TEXT,
            "brandCode" to TEXT,
            //是否称重
            "isWeight" to TEXT,
            "unit" to TEXT,
            "qty" to TEXT,
            //售价
            "price" to TEXT,
            //标准售价
            "normPrice" to TEXT,
            //会员价
            "vipPrice" to TEXT,
            "origAmt" to TEXT,
            "realAmt" to TEXT,
            "discount" to TEXT,
            //折扣率
            "rebate" to TEXT,
            //累加后折扣率
            "plusRebate" to TEXT,
            "pointDec" to TEXT,
            "pointAdd" to TEXT,
            "pointInc" to TEXT,
            "isOpenPrice" to TEXT,
            "isAllowDel" to TEXT,
            "isAllowUpdDiscount" to TEXT,
            "isAllowUpdPrice" to TEXT,
            "isAllowUpdQty" to TEXT,
            "createDate" to TEXT,
            "createUser" to TEXT,
            "updateDate" to TEXT,
            "updateUser" to TEXT,
            "weight" to TEXT,
            "execRemark" to TEXT,
            "isFormula" to TEXT,
            "itemImgUrl" to TEXT,
            "formulaId" to TEXT,
            "status" to TEXT,
            "bonusFlag" to TEXT,
            "origDetailId" to TEXT,
            "categoryId" to TEXT,
            //购物车原始价格
            "price0" to TEXT,
            //购物车原始折扣率
            "rebate0" to TEXT,
            //单品交易追溯码
            "trace_code" to TEXT,
            //单品交易追溯参照码
            "trace_ref" to TEXT,

            "storageGroup" to TEXT,
            "activationCode" to TEXT,

            "saleTax" to TEXT,
            "otherPrice" to TEXT,
            "itemType" to TEXT
        )
        // Edit rows are keyed by a caller-supplied TEXT id and attach to a cart line through
        // cartId and detailId. Each row records one type and value pair.
        db.createTable(
            "pos_cart_d_edit",
            true,
            "id" to TEXT + PRIMARY_KEY + UNIQUE,
            "storId" to TEXT,
            "cartId" to TEXT,
            "detailId" to TEXT,
            "type" to TEXT,
            "value" to TEXT,
            "status" to TEXT
        )
        // sysTime is TEXT, so ordering by it is chronological only if every writer uses one
        // sortable timestamp format.
        db.createTable(
            "pos_switch_summary",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "sysTime" to TEXT,// 操作时间
            "type" to TEXT,//操作类型
            "ssoId" to TEXT,
            "isUpLoad" to TEXT,// 是否上传 为1 的时候上传
            "storId" to TEXT
        )
        // Rows pair a version string with a file url and fileName for a store, with no uniqueness
        // on version.
        db.createTable(
            "pos_item_file",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "version" to TEXT,


            "url" to TEXT,//文件地址


            "fileName" to TEXT,//文件名字

            "storId" to TEXT
        )
        // Log rows are appended with an autoincrement id, so id order matches insertion order even
        // if create_time strings do not sort.
        db.createTable(
            "pos_log",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "create_time" to TEXT,// 操作时间
            "type" to TEXT,
            "tag" to TEXT,

            "userCode" to TEXT,//操作者

            "remark" to TEXT,//备注

            "storId" to TEXT

        )
        // This table has the same shape as pos_log: an autoincrement id, a client time string, an
        // action, the user code and a store column.
        db.createTable(
            "pos_status",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            "systemTime" to TEXT,//客户端时间
            "action" to TEXT,//操作
            "userCode" to TEXT,//操作者
            "remark" to TEXT,
            "storeId" to TEXT
        )
        // Unlike most tables, this one has no store column. Rows describe the merchant and
        // organisation themselves, and nothing limits the table to a single row.
        db.createTable(
            "pos_store_info",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            //商户代码
            "bgCode" to TEXT,
            //商户ID
            "bgId" to TEXT,
            //商户名称
            "bgName" to TEXT,
            //机构ID
            "orgId" to TEXT,
            //机构代码
            "orgCode" to TEXT,
            //机构名称
            "orgName" to TEXT,
            //机构类型:
            "orgType" to TEXT,
            //iscsUrl
            "iscsUrl" to TEXT,
            //状态
            "status" to TEXT
        )
        // Coupon rows link to a cart through cartId. offsetAmount is TEXT, so summing it in SQL
        // needs a CAST.
        db.createTable(
            "pos_cart_coupon",
            true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            //购物车ID
            "cartId" to TEXT,
            //优惠券编码
            "couponCode" to TEXT,
            //优惠券描述
            "couponDesc" to TEXT,
            //优惠券规则ID
            "couponRuleId" to TEXT,
            //抵扣金额
            "offsetAmount" to TEXT,
            //状态
            "status" to TEXT,
            //门店ID
            "storId" to TEXT
        )
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction, so an exception in any execSQL rolls back
     * every step and leaves the stored version unchanged. The checks are separate ifs, not
     * else-ifs, so an old database runs every later step in ascending order. For example,
     * oldVersion 23 runs the steps for <= 23, <= 24 and <= 25. newVersion is only logged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.e("MyDatabaseOpenHelper","oldVersion: $oldVersion, newVersion: $newVersion")
        Log.e("MyDatabaseOpenHelper","onUpgrade")
        // Each ALTER TABLE ADD fails if the column already exists. Every step must therefore add
        // only columns the database at that version lacks, or the whole upgrade rolls back.
        if(oldVersion<=2){
            db.execSQL("alter table pos_item_temp add status TEXT")
        }
        // Columns added by ALTER TABLE get NULL in every existing row, so readers of price0,
        // rebate0 and the other new fields must handle NULL for carts saved before this step.
        if(oldVersion <=3){
            db.execSQL("alter table pos_cart_d add price0 TEXT")
            db.execSQL("alter table pos_cart_d add rebate0 TEXT")
            db.execSQL("alter table pos_cart_h add dispatchStatus TEXT")
            db.execSQL("alter table pos_cart_discount add beforeRebateAmt TEXT")
            db.execSQL("alter table pos_cart_discount add afterRebateAmt TEXT")
        }
        // This step adds thirdTranId; the oldVersion <= 6 step later adds a separate third_tran_id
        // column to the same table.
        if(oldVersion <=4){
            db.execSQL("alter table pos_cart_pay add thirdTranId TEXT")
            db.execSQL("alter table pos_cart_h add requestPayId TEXT")
        }
        // These are the first of the promotion limit fields; the oldVersion <= 19 step adds the
        // rest to pos_prom.
        if(oldVersion <= 5){
            db.execSQL("alter table pos_prom add apply_scope TEXT")
            db.execSQL("alter table pos_prom add upper_rebate TEXT")
        }
        // This step adds sale_no and bill_sub_source to carts, trace fields to discounts, and
        // merchant and amount fields to payments. It runs before the oldVersion <= 8 step, which
        // adds the matching trace fields to cart lines.
        if(oldVersion <= 6){
            db.execSQL("alter table pos_cart_h add sale_no TEXT")
            db.execSQL("alter table pos_cart_h add bill_sub_source TEXT")

            db.execSQL("alter table pos_cart_discount add trace_code TEXT")
            db.execSQL("alter table pos_cart_discount add trace_ref TEXT")

            // These six payment columns match the last payment fields listed in onCreate except
            // checkTimes and resInfo, which later steps add.
            db.execSQL("alter table pos_cart_pay add third_tran_id TEXT")
            db.execSQL("alter table pos_cart_pay add merchant_no TEXT")
            db.execSQL("alter table pos_cart_pay add sub_merchant_no TEXT")
            db.execSQL("alter table pos_cart_pay add oriAmt TEXT")
            db.execSQL("alter table pos_cart_pay add overPay TEXT")
            db.execSQL("alter table pos_cart_pay add changeAmt TEXT")
        }
        // This creates the blacklist table for databases older than it. Because of IF NOT EXISTS,
        // an existing table of this name is left untouched with whatever columns it already has.
        if(oldVersion <= 7){
            db.createTable(
                "pos_prom_black_list",
                true,"black_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT ,
                "stor_id" to TEXT,
                "prom_no" to TEXT,
                "prom_type" to TEXT,
                "cate_code" to TEXT,
                "item_code" to TEXT)
        }
        // This adds the cart-line trace columns that match those the oldVersion <= 6 step put on
        // pos_cart_discount.
        if(oldVersion <= 8){
            db.execSQL("alter table pos_cart_d add trace_code TEXT")
            db.execSQL("alter table pos_cart_d add trace_ref TEXT")
        }

        // This adds storId to thirteen tables. It relies on the oldVersion <= 7 step having
        // already created pos_prom_black_list for older databases; otherwise the ALTER on that
        // table would fail.
        if(oldVersion <= 10){
            db.execSQL("alter table pos_person add storId TEXT")
            db.execSQL("alter table pos_item add storId TEXT")
            db.execSQL("alter table pos_item_temp add storId TEXT")
            db.execSQL("alter table pos_config add storId TEXT")
            db.execSQL("alter table pos_prom add storId TEXT")
            db.execSQL("alter table pos_prom_black_list add storId TEXT")
            db.execSQL("alter table pos_data_version add storId TEXT")
            db.execSQL("alter table pos_permission add storId TEXT")
            db.execSQL("alter table pos_pay_type_info add storId TEXT")
            db.execSQL("alter table pos_switch_summary add storId TEXT")
            db.execSQL("alter table pos_item_file add storId TEXT")
            db.execSQL("alter table pos_log add storId TEXT")
            db.execSQL("alter table pos_status add storId TEXT")
        }
        // This runs right after the block above under the same condition, adding saleTax to the
        // two item tables and to cart lines.
        if(oldVersion <= 10){
            db.execSQL("alter table pos_item add saleTax TEXT")
            db.execSQL("alter table pos_item_temp add saleTax TEXT")
            db.execSQL("alter table pos_cart_d add saleTax TEXT")
        }
        // This creates the coupon table with the same columns as in onCreate, so upgraded and
        // fresh installs match here.
        if(oldVersion <= 11){
            db.createTable(
                "pos_cart_coupon",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                //购物车ID
                "cartId" to TEXT,
                //优惠券编码
                "couponCode" to TEXT,
                //优惠券描述
                "couponDesc" to TEXT,
                //优惠券规则ID
                "couponRuleId" to TEXT,
                //抵扣金额
                "offsetAmount" to TEXT,
                //状态
                "status" to TEXT,
                //门店ID
                "storId" to TEXT
            )
        }
        // Dropping first matters because the createTable below uses IF NOT EXISTS and would
        // otherwise keep the old layout. The rebuilt table has stor_id but no storId, so the
        // storId added by the oldVersion <= 10 step and all blacklist rows are gone after this
        // step.
        if(oldVersion <= 12){
            // The drop has no IF EXISTS, so it relies on the table being present. For databases at
            // version 7 or below, the oldVersion <= 7 step creates it just before.
            db.execSQL("drop table pos_prom_black_list")
            db.createTable(
                "pos_prom_black_list",
                true,"black_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT ,
                "stor_id" to TEXT,
                "prom_no" to TEXT,
                "prom_type" to TEXT,
                "cate_code" to TEXT,
                "item_code" to TEXT)
            // This adds activationCode to cart lines in the same step as the blacklist rebuild.
            db.execSQL("alter table pos_cart_d add activationCode TEXT")
        }
        // This step creates pos_store_info, adds a storeId column to five tables and empties them,
        // rebuilds pos_config and pos_data_version, and creates pos_ok_config.
        if(oldVersion <= 13){
            db.createTable(
                "pos_store_info",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                //商户代码
                "bgCode" to TEXT,
                //商户ID
                "bgId" to TEXT,
                //商户名称
                "bgName" to TEXT,
                //机构ID
                "orgId" to TEXT,
                //机构代码
                "orgCode" to TEXT,
                //机构名称
                "orgName" to TEXT,
                //机构类型:
                "orgType" to TEXT,
                //iscsUrl
                "iscsUrl" to TEXT,
                //状态
                "status" to TEXT
            )

            //清理原始数据,添加门店限制
            db.execSQL("alter table pos_pay_type_info add storeId TEXT")
            // The storeId column added just above is NULL in every existing row. Deleting all rows
            // right after means no pre-existing row is left without a store. Each ALTER must
            // precede its DELETE so the pairs stay in step.
            db.execSQL("delete from pos_pay_type_info where 1=1")
            db.execSQL("alter table pos_permission add storeId TEXT")
            db.execSQL("delete from pos_permission where 1=1")
            db.execSQL("alter table pos_prom add storeId TEXT")
            db.execSQL("delete from pos_prom where 1=1")
            db.execSQL("alter table pos_item add storeId TEXT")
            db.execSQL("delete from pos_item where 1=1")
            db.execSQL("alter table pos_status add storeId TEXT")
            db.execSQL("delete from pos_status where 1=1")
            // Both tables are dropped with their rows so that the createTable calls below build
            // them with the storeId layout instead of being skipped by IF NOT EXISTS.
            db.execSQL("drop table pos_config")
            db.execSQL("drop table pos_data_version")
            // This has the same layout as onCreate's pos_config, so rebuilt and fresh tables
            // match.
            db.createTable(
                "pos_config",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "reg_key" to TEXT,
                "reg_value" to TEXT,
                "reg_name" to TEXT,
                "reg_is_edit" to TEXT,
                "storeId" to TEXT
            )
            db.createTable(
                "pos_data_version",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "data_name" to TEXT,
                "data_version" to TEXT,
                "local_data_version" to TEXT,
                "temp_local_data_version" to TEXT,
                "status" to TEXT,
                "storeId" to TEXT
            )
            // With IF NOT EXISTS, an existing pos_ok_config is left as it is and only a missing
            // one is created.
            db.createTable(
                "pos_ok_config",
                true,
                "storeId" to TEXT,
                "week" to TEXT,
                "okLimit" to TEXT,
                "okRebate" to TEXT
            )

        }

        // This adds the pay-type discount table. pos_pay_type_discount_item follows in the
        // oldVersion <= 21 step.
        if(oldVersion <= 15){
            db.createTable(
                "pos_pay_type_discount",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "storeId" to TEXT,
                "beId" to TEXT,
                "weekDay" to TEXT,
                "payTypeCode" to TEXT,
                "minAmt" to TEXT,
                "disCount" to TEXT,
                "ismemdisc" to TEXT
            )
        }

        // checkTimes is the only column this step adds. Payments saved earlier read it as NULL.
        if(oldVersion <= 16){
            db.execSQL("alter table pos_cart_pay add checkTimes TEXT")
        }

        // This creates pos_formula with the same columns as onCreate.
        if(oldVersion <= 17){
            db.createTable(
                "pos_formula",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "cateCode" to TEXT,
                "cateName" to TEXT,
                "barCode" to TEXT,
                "itemCode" to TEXT,
                "itemId" to TEXT,
                "formulaType" to TEXT,
                "jsonString" to TEXT
            )
        }

        // This step widens cart headers, lines and discounts. It also creates the three tables
        // below, whose columns match their onCreate definitions, so later inserts work on upgraded
        // databases.
        if(oldVersion <= 18){
            db.execSQL("alter table pos_cart_h add memberPlus TEXT")
            db.execSQL("alter table pos_cart_d add plusRebate TEXT")
            db.execSQL("alter table pos_cart_discount add payRowNo TEXT")
            db.execSQL("alter table pos_cart_discount add ruleId TEXT")
            db.execSQL("alter table pos_cart_discount add couponGroup TEXT")
            db.execSQL("alter table pos_cart_discount add groupFlag TEXT")
            db.execSQL("alter table pos_cart_discount add couponType TEXT")
            db.execSQL("alter table pos_cart_discount add tagType TEXT")
            db.execSQL("alter table pos_cart_discount add couponCode TEXT")
            db.execSQL("alter table pos_cart_discount add amount TEXT")
            db.execSQL("alter table pos_cart_discount add activityId TEXT")
            db.execSQL("alter table pos_cart_d add otherPrice TEXT")
            db.execSQL("alter table pos_cart_d add itemType TEXT")

            // pos_exp_dd_def, pos_cart_discount_rule and pos_cart_discount_apportion are created
            // in this order. IF NOT EXISTS skips any of them that already exists.
            db.createTable(
                "pos_exp_dd_def",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "ddDefId" to TEXT,
                "beId" to TEXT,
                "ddValue" to TEXT,
                "monthDay" to TEXT,
                "isLeapYear" to TEXT,
                "status" to TEXT
            )
            db.createTable(
                "pos_cart_discount_rule",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "cartId" to TEXT,
                "detailId" to TEXT,
                "discountId" to TEXT,
                "discountDetailId" to TEXT,
                "discountType" to TEXT,
                "discountFold" to TEXT,
                "type" to TEXT,
                "code" to TEXT,
                "name" to TEXT,
                "discountAmount" to TEXT,
                "discountRate" to TEXT
            )
            db.createTable(
                "pos_cart_discount_apportion",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "cartId" to TEXT,
                "discountId" to TEXT,
                "costType" to TEXT,
                "merchantApportion" to TEXT,
                "channelApportion" to TEXT,
                "vendApportion" to TEXT,
                "remark" to TEXT,
                "payRowNo" to TEXT,
                "ruleId" to TEXT,
                "couponGroup" to TEXT,
                "groupFlag" to TEXT,
                "couponType" to TEXT,
                "tagType" to TEXT,
                "couponCode" to TEXT,
                "amount" to TEXT,
                "activityId" to TEXT
            )
        }

        // These complete the promotion limit fields begun by the oldVersion <= 5 step, bringing
        // pos_prom's column set level with onCreate.
        if(oldVersion <= 19){
            db.execSQL("alter table pos_prom add prom_level TEXT")
            db.execSQL("alter table pos_prom add upper_amt TEXT")
            db.execSQL("alter table pos_prom add upper_type TEXT")
            db.execSQL("alter table pos_prom add add_qty TEXT")
            db.execSQL("alter table pos_prom add add_rebate TEXT")
        }

        // The ALTER and the createTable sit in one step, so a database at version 20 or below gets
        // both or, if either throws, neither.
        if(oldVersion <= 20){
            db.execSQL("alter table pos_cart_pay add resInfo TEXT")
            db.createTable(
                "pos_cart_d_edit",
                true,
                "id" to TEXT + PRIMARY_KEY + UNIQUE,
                "storId" to TEXT,
                "cartId" to TEXT,
                "detailId" to TEXT,
                "type" to TEXT,
                "value" to TEXT,
                "status" to TEXT
            )
        }
        // This creates the item list for pay-type discounts that the oldVersion <= 15 step's
        // pos_pay_type_discount rules relate to.
        if(oldVersion <= 21){
            db.createTable(
                "pos_pay_type_discount_item",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "storeId" to TEXT,
                "payTypeCode" to TEXT,
                "itemId" to TEXT,
                "itemCode" to TEXT,
                "itemName" to TEXT
            )
        }
        // The two cateCodeList columns and the pos_item_cate_code table arrive together, so an
        // upgraded database has both the per-row list and the mapping table.
        if(oldVersion <= 22){
            db.execSQL("alter table pos_item add cateCodeList TEXT")
            db.execSQL("alter table pos_cart_d add cateCodeList TEXT")
            db.createTable(
                "pos_item_cate_code",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "itemCode" to TEXT,
                "cateCode" to TEXT,
                "storeId" to TEXT
            )
        }
        // This creates pos_tfb_plug_config with the same columns as in onCreate.
        if(oldVersion <= 23){
            db.createTable(
                "pos_tfb_plug_config",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "storeId" to TEXT,
                "payTypeCode" to TEXT,
                "thirdMerchantId" to TEXT,
                "thirdAppId" to TEXT,
                "thirdAppSecret" to TEXT,
                "sellerId" to TEXT,
                "param1" to TEXT,
                "param2" to TEXT,
                "param3" to TEXT,
                "param4" to TEXT
            )
        }

        // These pos_item and pos_item_temp columns carry the same camelCase names as in onCreate,
        // so fresh and upgraded installs end up with the same schema.
        if(oldVersion <= 24){
            // Each of the 24 pos_item columns starts as NULL for rows already stored, so readers
            // of these flags must treat NULL as unset.
            db.execSQL("alter table pos_item add flagWeight TEXT")
            db.execSQL("alter table pos_item add soldBy TEXT")
            db.execSQL("alter table pos_item add flagExpense TEXT")
            db.execSQL("alter table pos_item add flagExpiration TEXT")
            db.execSQL("alter table pos_item add flagCyclePack TEXT")
            db.execSQL("alter table pos_item add specType TEXT")
            db.execSQL("alter table pos_item add operStatus TEXT")
            db.execSQL("alter table pos_item add vatno TEXT")
            db.execSQL("alter table pos_item add vat TEXT")
            db.execSQL("alter table pos_item add computemode TEXT")
            db.execSQL("alter table pos_item add packSize TEXT")
            db.execSQL("alter table pos_item add regionName TEXT")
            db.execSQL("alter table pos_item add itemType TEXT")
            db.execSQL("alter table pos_item add deptId TEXT")
            db.execSQL("alter table pos_item add deptCode TEXT")
            db.execSQL("alter table pos_item add deptName TEXT")
            db.execSQL("alter table pos_item add groupStruId TEXT")
            db.execSQL("alter table pos_item add groupStruCode TEXT")
            db.execSQL("alter table pos_item add groupStruName TEXT")
            db.execSQL("alter table pos_item add capacity TEXT")
            db.execSQL("alter table pos_item add model TEXT")
            db.execSQL("alter table pos_item add stockUnit TEXT")
            db.execSQL("alter table pos_item add shelfLifeDay TEXT")
            db.execSQL("alter table pos_item add shelfLifeHour TEXT")

            // These are the same 24 columns in the same order for pos_item_temp, keeping the two
            // item tables' added fields aligned.
            db.execSQL("alter table pos_item_temp add flagWeight TEXT")
            db.execSQL("alter table pos_item_temp add soldBy TEXT")
            db.execSQL("alter table pos_item_temp add flagExpense TEXT")
            db.execSQL("alter table pos_item_temp add flagExpiration TEXT")
            db.execSQL("alter table pos_item_temp add flagCyclePack TEXT")
            db.execSQL("alter table pos_item_temp add specType TEXT")
            db.execSQL("alter table pos_item_temp add operStatus TEXT")
            db.execSQL("alter table pos_item_temp add vatno TEXT")
            db.execSQL("alter table pos_item_temp add vat TEXT")
            db.execSQL("alter table pos_item_temp add computemode TEXT")
            db.execSQL("alter table pos_item_temp add packSize TEXT")
            db.execSQL("alter table pos_item_temp add regionName TEXT")
            db.execSQL("alter table pos_item_temp add itemType TEXT")
            db.execSQL("alter table pos_item_temp add deptId TEXT")
            db.execSQL("alter table pos_item_temp add deptCode TEXT")
            db.execSQL("alter table pos_item_temp add deptName TEXT")
            db.execSQL("alter table pos_item_temp add groupStruId TEXT")
            db.execSQL("alter table pos_item_temp add groupStruCode TEXT")
            db.execSQL("alter table pos_item_temp add groupStruName TEXT")
            db.execSQL("alter table pos_item_temp add capacity TEXT")
            db.execSQL("alter table pos_item_temp add model TEXT")
            db.execSQL("alter table pos_item_temp add stockUnit TEXT")
            db.execSQL("alter table pos_item_temp add shelfLifeDay TEXT")
            db.execSQL("alter table pos_item_temp add shelfLifeHour TEXT")

            // This is created without localOperationId. The oldVersion <= 25 step that follows
            // adds it, so databases at 24 or below end with the same columns as onCreate.
            db.createTable(
                "rf_order_header",
                true,
                "headerId" to TEXT + PRIMARY_KEY,
                "storeId" to TEXT,
                "ssoId" to TEXT,
                "title" to TEXT,
                "orderId" to TEXT,
                "operationId" to TEXT,
                "status" to TEXT,
                "type" to TEXT,
                "createDate" to TEXT
            )
            db.createTable(
                "rf_order_Item",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "orderId" to TEXT,
                "storeId" to TEXT,
                "itemId" to TEXT,
                "createDate" to TEXT
            )
            db.createTable(
                "rf_order_detail",
                true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "headerId" to TEXT,
                "storeId" to TEXT,
                "itemId" to TEXT,
                "param0" to TEXT,
                "param1" to TEXT,
                "param2" to TEXT,
                "param3" to TEXT,
                "param4" to TEXT,
                "param5" to TEXT,
                "param6" to TEXT,
                "param7" to TEXT,
                "param8" to TEXT,
                "param9" to TEXT,
                "param10" to TEXT,
                "param11" to TEXT,
                "param12" to TEXT,
                "param13" to TEXT,
                "param14" to TEXT,
                "param15" to TEXT,
                "param16" to TEXT,
                "param17" to TEXT,
                "param18" to TEXT,
                "param19" to TEXT,
                "param20" to TEXT
            )
        }

        // This is the last step. A new schema change needs its column or table in onCreate, a new
        // block here with a higher threshold, and a higher version passed to getInstance, or
        // onUpgrade never runs for existing installs.
        if(oldVersion <= 25){
            // A database that was at version 24 or below has just created rf_order_header in the
            // step above, so it always exists when this ALTER runs.
            db.execSQL("alter table rf_order_header add localOperationId TEXT")
        }
    }
}
