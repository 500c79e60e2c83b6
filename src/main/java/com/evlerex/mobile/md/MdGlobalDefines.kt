package com.evlerex.mobile.md

import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.md.module.PermissionBo

/**
 * What the md screens share once a store is chosen: the signed-in person, the store, its storage
 * groups and permissions. MdMainActivity fills it from the preferences the store picker writes.
 */
object MdGlobalDefines {
    /**
     * Most of these stay empty or zero until MdMainActivity.onCreate runs with a chosen store.
     */
    var token = ""
    var beId = ""
    var personId = ""
    var personName = ""
    var androidIdSecure = ""
    var storeId = ""
    var storeName = ""
    var width = 0
    var cangwei = ""
    var codeType = "BARCODE"
    var webIscsUrl = ""
    var permissions: List<PermissionBo> = ArrayList()
    var storages = ArrayList<StorageGroupBo>()
}
