package com.evlerex.mobile.md.adapter

import android.view.LayoutInflater
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Plain text choices, such as the label sizes.
 */
class StringAdapter(data: List<String>?, inflater: LayoutInflater, flow: TagFlowLayout) :
    TextTagAdapter<String>(data, inflater, flow) {

    /**
     * The string itself is the tag text.
     */
    override fun text(t: String): String? = t
}
