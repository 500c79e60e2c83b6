package com.evlerex.mobile.md.adapter

import android.view.LayoutInflater
import com.evlerex.mobile.md.module.FieldBo
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Field values shown by their meaning, such as the print reasons.
 */
class FieldAdapter(data: List<FieldBo>?, inflater: LayoutInflater, flow: TagFlowLayout) :
    TextTagAdapter<FieldBo>(data, inflater, flow) {

    /**
     * Tags show valueMean; the selected FieldBo still carries its value.
     */
    override fun text(t: FieldBo): String? = t.valueMean
}
