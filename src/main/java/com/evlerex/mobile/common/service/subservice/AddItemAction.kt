/*
 * Runs one add-item request against a cart. It loads the cart and rejects the request with type 99
 * when the cart status differs from the one the request expects. It may clear a fully returned
 * cart, then dispatches on the request type to a service method. Results reach the caller only
 * through callback, which is either called here with a built or returned ResAddItemBo or handed to
 * the service method that does the work.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.AddItemBo
import com.evlerex.mobile.common.service.model.ResAddItemBo

class AddItemAction(private val service: AddItemService,
                    private val cartId: String,
                    private val addItem: AddItemBo,
                    private val callback: (ResAddItemBo) -> Unit) : () -> Unit {

    override fun invoke() {
        val resAddItem = ResAddItemBo()
        // Read once; every branch below uses this object, even after the cart is cleared below.
        val cartInfo = service.getCartInfo(cartId, "PosService.addItem")

        if (cartInfo.status != addItem.cartStatus) {
            resAddItem.type = 99
            resAddItem.msg = "购物车状态异常：type[${addItem.type}]"
            callback(resAddItem)
        } else {
            // 删除掉全退的单
            if (GlobalDefines.cartType == "2" && cartInfo.isAllReturn == "1") {
                service.clearCart(cartId)
                // The returned cart id is not kept, so the dispatch still runs with the cartInfo
                // read above.
                service.getCurrentCartIdOrNew(GlobalDefines.cartType, GlobalDefines.comStoreId)
            }

            // Types 2 and 6 return a ResAddItemBo that is passed to callback here; types 1, 3, 5
            // and 7 receive callback themselves; 4 and any other value fall to the error branch.
            when (addItem.type) {
                1 -> service.salesAddItemStep1(cartInfo, addItem.barCode, callback)
                2 -> callback(service.salesItemConfirm(cartInfo, addItem))
                3 -> service.salesAddFormulaItem(cartInfo, addItem.itemId, addItem.remark, addItem.qty, callback)
                5 -> service.salesItemGysy(cartInfo, addItem.barCode, addItem.itemId, addItem.price, addItem.price3, callback)
                6 -> {
                    // This checks the loaded cart's own cartType, not the GlobalDefines.cartType
                    // used for the clear step.
                    if (cartInfo.cartType == "2") {
                        // 卡购商品不允许退货
                        resAddItem.type = 99
                        resAddItem.msg = "卡购商品不允许退货"
                        callback(resAddItem)
                    } else {
                        callback(service.salesItemKagou(cartInfo, addItem))
                    }
                }
                7 -> {
                    if (cartInfo.cartType == "2") {
                        // 红卡零售不允许退货
                        resAddItem.type = 99
                        resAddItem.msg = "红卡不允许退货"
                        callback(resAddItem)
                    } else {
                        service.salesItemHongka(cartInfo, addItem, callback)
                    }
                }
                else -> {
                    resAddItem.type = 99
                    resAddItem.msg = "请求参数异常：type[${addItem.type}]"
                    callback(resAddItem)
                }
            }
        }

    }


}
