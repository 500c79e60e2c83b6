package com.evlerex.mobile.md.adapter

import android.view.LayoutInflater
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The storage groups of the store as tags; both generations' StorageGroupBo are shown by name.
 */
class StorageAdapter(data: List<Any>, inflater: LayoutInflater, flow: TagFlowLayout) :
    TextTagAdapter<Any>(data, inflater, flow) {

    /**
     * Both classes are named StorageGroupBo, so each is matched by full name. Anything else shows
     * its toString().
     */
    override fun text(t: Any): String? = when (t) {
        is com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo -> t.storageGroupName
        is com.evlerex.mobile.md.module.StorageGroupBo -> t.storageGroupName
        else -> t.toString()
    }
}
