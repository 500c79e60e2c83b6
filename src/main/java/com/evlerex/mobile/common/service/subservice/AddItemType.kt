package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.constant.AddItemTypeConstant

/**
 * The add kinds AddItemService.addItem accepts, as the numbers AddItemAction dispatches on.
 * Barcode analysis, open price and weighing all start from a scan, so they share the scan's number.
 */
object AddItemType {
    const val NORMAL = AddItemTypeConstant.T1
    /**
     * This equals NORMAL, so anything that switches on the number alone treats these four kinds as
     * one.
     */
    const val ANALYSIS_BAR_CODE = AddItemTypeConstant.T1
    const val OPEN_PRICE = AddItemTypeConstant.T1
    const val WEIGHING = AddItemTypeConstant.T1
    const val SALES_CONFIRM_ITEM = AddItemTypeConstant.T2
    const val FORMULA = AddItemTypeConstant.ADD_FORMULA
    const val GYSY = AddItemTypeConstant.ADD_GYSY
    const val SALES_KAGOU = AddItemTypeConstant.ADD_KA_GOU
    const val SALES_HONGKA = AddItemTypeConstant.ADD_HONG_KA
}
