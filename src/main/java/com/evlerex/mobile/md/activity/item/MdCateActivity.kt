/*
 * Lets the user pick a category from a flat list that arrives as JSON in the "cates" extra, then
 * returns the chosen one. The level-1 entries fill the left list. Tapping any entry, on either
 * side, calls showChildren, which rebuilds the breadcrumb and refills the right list with that
 * entry's direct children. Confirm on the right list puts the entry's id and name in the result
 * and finishes. The right list's backing ArrayList is handed to its adapter once, so it is changed
 * in place and never replaced.
 */
package com.evlerex.mobile.md.activity.item

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.cate.CateDetailAdapter
import com.evlerex.mobile.md.adapter.cate.CateHeadAdapter
import com.evlerex.mobile.md.module.config.CateBo

/**
 * The category picker of the new item master: the top categories on the left, the children of the
 * one tapped on the right, down to level 5, whose confirm answers fieldValue (cateId) and
 * valueMean (cateName).
 */
class MdCateActivity : MdBaseActivity() {

    /**
     * The whole flat tree, linked only by parentId; a missing extra parses as "[]" and gives an
     * empty list.
     */
    private var cates: List<CateBo> = ArrayList()
    /**
     * The adapter holds this same list by reference, so showChildren clears and refills it;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private val detail = ArrayList<CateBo>()
    private lateinit var detailAdapter: CateDetailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_cate)
        cates = JSON.parseArray(intent.getStringExtra("cates") ?: "[]", CateBo::class.java)
        findViewById<ImageView>(R.id.md_cate_back).setOnClickListener { finish() }

        // Only level-1 entries appear on the left, copied into a new ArrayList for the adapter.
        val headAdapter = CateHeadAdapter(this, ArrayList(cates.filter { it.level == 1 }))
        headAdapter.mItemClickListener = object : CateHeadAdapter.OnItemClickListener {
            override fun onItemClick(view: View, parentCate: CateBo, position: Int) {
                showChildren(parentCate)
            }
        }
        findViewById<RecyclerView>(R.id.md_cate_head_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_cate_head_list).adapter = headAdapter

        detailAdapter = CateDetailAdapter(this, detail)
        detailAdapter.mItemClickListener = object : CateDetailAdapter.OnItemClickListener {
            override fun onItemClick(view: View, cate: CateBo, position: Int) {
                // Tapping a right-side entry drills one level down: its children replace the right
                // list.
                showChildren(cate)
            }

            override fun onConfirmClick(cate: CateBo) {
                val data = Intent()
                data.putExtra("fieldValue", cate.cateId)
                data.putExtra("valueMean", cate.cateName)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.md_cate_detail_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_cate_detail_list).adapter = detailAdapter
    }

    /**
     * Builds the breadcrumb by walking parentId links up through cates and putting each ancestor's
     * name in front. For C under B, and B under A where A's parent is not in cates, path goes C,
     * then B > C, then A > B > C. The walk stops at the first parentId with no match.
     */
    private fun showChildren(parent: CateBo) {
        var path = parent.cateName
        var up = cates.find { it.cateId == parent.parentId }
        while (up != null) {
            path = up.cateName + " > " + path
            up = cates.find { it.cateId == up!!.parentId }
        }
        findViewById<TextView>(R.id.md_cate_path).text = path
        detail.clear()
        detail.addAll(cates.filter { it.parentId == parent.cateId })
        // The CateBo objects are shared with cates and keep their flag between taps, so any check
        // from an earlier visit is cleared here; a leaf gives an empty list.
        detail.forEach { it.myChecked = false }
        detailAdapter.notifyDataSetChanged()
    }
}
