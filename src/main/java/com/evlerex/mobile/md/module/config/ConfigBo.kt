/*
 * Groups configuration data into one record: lists of FieldBo entries for losses, returns,
 * requirements and item flags, along with category, division, region, DC and vendor lists and
 * single tax, app and return-vendor entries.
 */
package com.evlerex.mobile.md.module.config

import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.VendBo

/**
 * Every property is nullable, so callers must null-check before use. The val references cannot be
 * reassigned, but each ArrayList can still be changed in place.
 */
data class ConfigBo(
    val lossReason: ArrayList<String>?,
    val labReason: ArrayList<FieldBo>?,
    val lossType: ArrayList<FieldBo>?,
    val labCapacity: ArrayList<String>?,
    val tax: TaxBo?,
    val specType: ArrayList<FieldBo>?,
    val reqTyp: ArrayList<FieldBo>?, // 需求种类
    val flagPP: ArrayList<FieldBo>?, // 促销频次
    val cate: ArrayList<CateBo>?, // 品类信息
    val flagFragile: ArrayList<FieldBo>?,
    val flagSP: ArrayList<FieldBo>?, // 商品性质
    val flagDanger: ArrayList<FieldBo>?,
    val flagDiffSalPrice: ArrayList<FieldBo>?, // 分售性质
    val flagWeight: ArrayList<FieldBo>?, // 重量性质
    val division: ArrayList<DivisionBo>?,
    val vend: ArrayList<VendBo>?,
    val supplyType: ArrayList<FieldBo>?,
    val temperature: ArrayList<FieldBo>?, // 仓储条件
    val region: ArrayList<RegionBo>?, // 区域
    val dc: ArrayList<DcBo>?,
    val app: AppBo?,
    val rtnReason: ArrayList<FieldBo>?, // 退货理由
    val rtnType: ArrayList<FieldBo>?, // 退货类型
    val rtnVend: VendBo?, // 退货供应商
    val replenishReason: ArrayList<FieldBo>? // 补货信息
)
