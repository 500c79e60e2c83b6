/*
 * Turns each item of a list into a tag view for a TagFlowLayout. Subclasses supply only text();
 * getView inflates the shared tag layout with that text. onSelected and unSelected swap between a
 * blue background with white text and a grey background with #333333 text.
 */
package com.evlerex.mobile.md.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The tags of the md choice rows: one text each, blue while selected.
 */
abstract class TextTagAdapter<T>(data: List<T>?, private val inflater: LayoutInflater, private val flow: TagFlowLayout) :
    TagAdapter<T>(data) {

    /**
     * The text on the tag for t; a null result leaves the tag empty.
     */
    abstract fun text(t: T): String?

    override fun getView(parent: FlowLayout?, position: Int, t: T): View {
        // Inflated against flow with attachToRoot false so the tag layout's own params apply while
        // the flow layout adds the view itself; the cast needs md_adapter_tag's root to be a
        // TextView.
        val view = inflater.inflate(R.layout.md_adapter_tag, flow, false) as TextView
        view.text = text(t)
        return view
    }

    /**
     * The TextView cast here and in unSelected holds because getView always returns a TextView.
     */
    override fun onSelected(position: Int, view: View) {
        view.setBackgroundResource(R.drawable.md_rectangle_b_blue_s_blue)
        (view as TextView).setTextColor(Color.WHITE)
    }

    override fun unSelected(position: Int, view: View) {
        view.setBackgroundResource(R.drawable.md_rectangle_b_grey)
        (view as TextView).setTextColor(Color.parseColor("#333333"))
    }
}
