/*
 * Keeps mutable app-wide values in one singleton object that any code can read and reassign.
 */
package com.evlerex.mobile.md

import com.evlerex.mobile.md.module.StorageGroupBo

object GlobalDefines {
    var cameraType = true
    var cangwei = ""
    var storeId = ""
    var width = 0
    var storages = ArrayList<StorageGroupBo>()
}
