package com.evlerex.mobile.md.adapter

import android.view.LayoutInflater
import com.evlerex.mobile.md.module.NameAndValue
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Choices shown by name; the caller reads the value of the selected ones.
 */
class NameAndValueAdapter(data: List<NameAndValue>, inflater: LayoutInflater, flow: TagFlowLayout) :
    TextTagAdapter<NameAndValue>(data, inflater, flow) {

    /**
     * Only the name is shown; a null name gives an empty tag.
     */
    override fun text(t: NameAndValue): String? = t.name
}
