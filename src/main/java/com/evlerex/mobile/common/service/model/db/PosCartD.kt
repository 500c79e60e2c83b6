package com.evlerex.mobile.common.service.model.db

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

import java.math.BigDecimal
import java.util.ArrayList

/**
 * 购物车明细实体类
 *
 * @property detailId 购物车明细表主键ID
 * @property storId   门店ID
 * @property seq   采集顺序
 * @property cartId   购物车表主键ID
 * @property beId   BE服务器ID
 * @property itemRawCode   原始编号
 * @property itemId   商品ID
 * @property itemCode   商品编号
 * @property itemName   商品名称
 * @property barCode   条码
 * @property cateCode   品类编号
 * @property cateCodeList   品类编号列表
 * @property vendrCode   供应商编号
 * @property brandCode   品牌编号
 * @property bWeight   是否称重 (JSON名 isWeight, 默认"0")
 * @property unit   单位
 * @property qty   数量 (默认"1")
 * @property price   价格 (默认"1")
 * @property normPrice   标准售价
 * @property vipPrice   会员价
 * @property origAmt   原始实收金额
 * @property realAmt   实收金额
 * @property discount   总折扣
 * @property rebate   总返利
 * @property plusRebate   PLU返利
 * @property pointDec   PLU扣减积分
 * @property pointAdd   PLU添加积分
 * @property pointInc   PLU客流积分
 * @property isOpenPrice   是否时价商品
 * @property isAllowDel   是否允许删除
 * @property isAllowUpdDiscount   是否允许修改折扣
 * @property isAllowUpdPrice   是否允许修改价格
 * @property isAllowUpdQty   是否允许修改数量
 * @property createDate   创建日期时间
 * @property createUser   创建人
 * @property updateDate   修改日期时间
 * @property updateUser   修改人
 * @property weight   重量
 * @property execRemark   执行情况
 * @property isFormula   是否组合商品
 * @property itemImgUrl   商品图片URL
 * @property formulaId   组合商品配方ID
 * @property status   状态
 * @property bonusFlag   购物车明细积分标志
 * @property origDetailId   原始购物车明细ID
 * @property categoryId   大类
 * @property remark   备注
 * @property storageGroup   库存组
 * @property price0   原售价
 * @property rebate0   总返利
 * @property traceCode   重量数据追踪码
 * @property traceRef   重量数据回传码
 * @property extMsg   扩展字段
 * @property saleTax   销项税率
 * @property otherPrice   第三方商品价格
 * @property itemType   商品标记
 * @property activationCode   手机号码商品激活码
 * @property isSelect   是否勾选
 * @property rebateQty   商品之间返利数量（实收数量）
 * @property rebateQty4   返利数量
 * @property qtyWeight   重量 返利使用
 * @property rebateAmt   返利金额
 * @property levelAmt 自动调价后原商品单价
 * @property levelRealPrice 自动调价后的商品单价
 * @property discounts 折扣明细
 */
data class PosCartD @JSONCreator constructor(
    var detailId: String? = null,
    var storId: String? = null,
    var seq: String? = null,
    var cartId: String? = null,
    var beId: String? = null,
    var itemRawCode: String? = null,
    var itemId: String? = null,
    var itemCode: String? = null,
    var itemName: String? = null,
    var barCode: String? = null,
    var cateCode: String? = null,
    var cateCodeList: String? = null,
    var vendrCode: String? = null,
    var brandCode: String? = null,
    @field:JSONField(name = "isWeight")
    var bWeight: String = "0",
    var unit: String? = null,
    var qty: String? = "1",
    var price: String? = "1",
    var normPrice: String? = null,
    var vipPrice: String? = null,
    var origAmt: String? = null,
    var realAmt: String? = null,
    var discount: String? = null,
    var rebate: String? = null,
    var plusRebate: String? = null,
    var pointDec: String? = null,
    var pointAdd: String? = null,
    var pointInc: String? = null,
    var isOpenPrice: String? = null,
    var isAllowDel: String? = null,
    var isAllowUpdDiscount: String? = null,
    var isAllowUpdPrice: String? = null,
    var isAllowUpdQty: String? = null,
    var createDate: String? = null,
    var createUser: String? = null,
    var updateDate: String? = null,
    var updateUser: String? = null,
    var weight: String? = null,
    var execRemark: String? = null,
    var isFormula: String? = null,
    var itemImgUrl: String? = null,
    var formulaId: String? = null,
    var status: String? = null,
    var bonusFlag: String? = null,
    var origDetailId: String? = null,
    var categoryId: String? = null,
    var remark: String? = null,
    var storageGroup: String? = null,
    var price0: String? = null,
    var rebate0: String? = null,
    var traceCode: String? = null,
    var traceRef: String? = null,
    var extMsg: String? = null,
    var saleTax: String? = null,
    var otherPrice: String? = null,
    var itemType: String? = null,
    var activationCode: String? = null,
    var isSelect: Boolean = false,
    var rebateQty: BigDecimal = BigDecimal.ZERO,
    var rebateQty4: BigDecimal = BigDecimal.ZERO,
    var qtyWeight: BigDecimal = BigDecimal.ZERO,
    var rebateAmt: BigDecimal = BigDecimal.ZERO,
    var levelQty: BigDecimal? = null,
    var levelAmt: BigDecimal? = null,
    var levelRealPrice: BigDecimal? = null,
    var discounts: ArrayList<PosCartDiscount> = arrayListOf()
) {
    // The flags above under the names the cart loaders set them by; not written to JSON twice.
    @get:JSONField(serialize = false) @set:JvmName("setOpenPrice0")
    var openPrice by this::isOpenPrice
    @get:JSONField(serialize = false) @set:JvmName("setAllowDel0")
    var allowDel by this::isAllowDel
    @get:JSONField(serialize = false) @set:JvmName("setAllowUpdDiscount0")
    var allowUpdDiscount by this::isAllowUpdDiscount
    @get:JSONField(serialize = false) @set:JvmName("setAllowUpdPrice0")
    var allowUpdPrice by this::isAllowUpdPrice
    @get:JSONField(serialize = false) @set:JvmName("setAllowUpdQty0")
    var allowUpdQty by this::isAllowUpdQty
    @get:JSONField(serialize = false) @set:JvmName("setFormula0")
    var formula by this::isFormula

    // Renders the whole entry as a fastjson string, replacing the data-class default output.
    // Because fastjson reads the properties through their getters, the weighing flag appears under
    // the key isWeight (from the @JSONField name), not bWeight. BigDecimal fields come out as
    // numbers, and a null String field is left out of the output, since fastjson skips nulls by
    // default. The discounts list is serialised as a nested array. Any PosCartDiscount inside it
    // is written with fastjson's own rules, so changing that class also changes this output. The
    // text is a snapshot of the current field values. It is rebuilt on every call because every
    // property is a var and can change at any time. Logging or string concatenation of a cart line
    // therefore serialises all of its fields each time, including a long discount list. This is
    // not a cheap debug form. Callers must not parse this text back expecting Kotlin's usual
    // PosCartD(...) format.
    override fun toString(): String{
        return JSONObject.toJSONString(this)
    }
}
