/*
 * onCreate reads headerId, fetches the record's details and builds them into a tree of up to three
 * levels, which is shown in ShareAdapter. Taps change select and show flags on roots' nodes and
 * redraw that row. share() collects the paths of the selected leaves and posts them with headerId.
 * On SUCCESS, the returned link is shortened (falling back to the long link) and handed to
 * ShareDiaog, whose two actions send it through the system chooser or copy it.
 */
package com.evlerex.mobile.xd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.Convert
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.InterfaceCallSuccess
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.adapter.ShareAdapter
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.ShareDiaog
import com.evlerex.mobile.xd.classes.ShortUrl
import com.evlerex.mobile.xd.classes.ShortUrlResponse
import com.evlerex.mobile.xd.model.NewDetail
import com.evlerex.mobile.xd.model.TemplateDetail2
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

/**
 * Shares a record: the user selects nodes of its tree (ShareAdapter), the server keeps the share
 * and gives its link, the short-link service shortens it, and the share sheet sends or copies it.
 */
class ShareActivity : BaseActivity() {
    /**
     * Set once in onCreate from the "headerId" extra; a missing extra throws there.
     */
    lateinit var headerId: String
    private val adapter = ShareAdapter()
    /**
     * Empty until the details arrive. Until then, share() finds nothing selected and only warns.
     */
    private var roots = ArrayList<NewDetail>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_share)
        headerId = intent.getStringExtra("headerId")!!
        findViewById<View>(R.id.button_backward).setOnClickListener { finish() }
        findViewById<View>(R.id.xd_share_button).setOnClickListener { share() }
        val recycler = findViewById<RecyclerView>(R.id.xd_share_recycler)
        // One column, so the grid lays out as a single list.
        recycler.layoutManager = GridLayoutManager(this, 1)
        adapter.mOnClickListener = object : ShareAdapter.OnClickListener {
            override fun onItemSelectAll(tid: String) = mark(tid, true)

            override fun onItemUnSelectAll(tid: String) = mark(tid, false)

            // Flips the root's flag, then has the adapter select or clear the whole row to match
            // before redrawing it.
            override fun onSelectClick(position: Int, tid: String) {
                roots[position].select = !roots[position].select
                if (roots[position].select) adapter.selectAll(position) else adapter.unSelectAll(position)
                adapter.notifyItemChanged(position)
            }

            // show only folds or unfolds the row; it does not change what is selected.
            override fun onHeaderClick(position: Int) {
                roots[position].show = !roots[position].show
                adapter.notifyItemChanged(position)
            }
        }
        HttpInterface.getDetails(this, headerId, getBeId(), object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                // Re-serialises the data with fastjson and parses it as a TemplateDetail2 list.
                // Only the first record is used, and an empty array or a null detail throws.
                val record = JSON.parseArray(JSON.toJSONString(data), TemplateDetail2::class.java)[0]
                findViewById<TextView>(R.id.text_title).text = record.templateName
                roots = tree(record.detail!!)
                adapter.data = roots
                // The adapter is attached only once the tree is built, so the list stays empty
                // while the request runs.
                recycler.adapter = adapter
            }
        })
    }

    /** A child level reports all (or none) of a node's children selected. */
    private fun mark(tid: String, select: Boolean) {
        // Compares only against roots, so a tid that matches no top-level node changes nothing.
        // Every matching root is set, not just the first.
        roots.forEachIndexed { index, root ->
            if (root.templateLineId == tid) {
                root.select = select
                adapter.notifyItemChanged(index)
            }
        }
    }

    /** The nodes by level under their parents, each nodeSeq made a path such as "1*2*1". */
    private fun tree(details: List<NewDetail>): ArrayList<NewDetail> {
        val roots = ArrayList<NewDetail>()
        for (item in details) {
            // Nodes are placed in the order given. A level-2 node that comes before its parent, or
            // a level-3 node before its level-2 parent, finds no parent and is dropped. Levels
            // other than "1" to "3" are dropped too. A node whose parent id matches several nodes
            // is added under each of them.
            when (item.nodeLevel) {
                "1" -> roots.add(item)
                "2" -> roots.filter { it.templateLineId == item.parentTemplateLineId }.forEach { it.children.add(item) }
                "3" -> roots.flatMap { it.children }.filter { it.templateLineId == item.parentTemplateLineId }.forEach { it.children.add(item) }
            }
        }
        // Paths are built top-down, so a child's path is complete before its own children use it.
        // For example, root "1", child "2" and grandchild "1" become "1", "1*2" and "1*2*1". A
        // null nodeSeq becomes the text null in the path.
        for (root in roots) {
            for (leaf in root.children) {
                leaf.nodeSeq = root.nodeSeq + "*" + leaf.nodeSeq
                for (fruit in leaf.children) fruit.nodeSeq = leaf.nodeSeq + "*" + fruit.nodeSeq
            }
        }
        return roots
    }

    /** The nodeSeq of every selected node that has no children. */
    private fun selected(nodes: List<NewDetail>): List<String> =
            nodes.flatMap { if (it.children.isEmpty()) (if (it.select) listOf(it.nodeSeq ?: "") else listOf()) else selected(it.children) }

    private fun share() {
        val nodes = selected(roots)
        // With nothing selected, it warns and sends no request.
        if (nodes.isEmpty()) {
            Toasty.warning(this, "请选择要分享的内容", Toast.LENGTH_SHORT).show()
            return
        }
        OkGo.post<V3Response<String>>(Urls.SHARE)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("headerId", headerId)
                .params("nodes", nodes.joinToString(","))
                .execute(object : JsonCallback2<V3Response<String>>(this,
                        object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<String>, call: Call, response: Response) {
                        // On SUCCESS, returnObject is the link to shorten; otherwise it is shown
                        // as the warning text.
                        if (mResponse.result == "SUCCESS") shorten(mResponse.returnObject)
                        else Toasty.warning(this@ShareActivity, mResponse.returnObject ?: "", Toast.LENGTH_LONG).show()
                    }
                })
    }

    private fun shorten(longUrl: String) {
        OkGo.get<ShortUrlResponse<List<ShortUrl>>>(Urls.GEN_SHORT_URL)
                .tag(this)
                .params("url_long", longUrl)
                .execute(object : AbsCallback<ShortUrlResponse<List<ShortUrl>>>() {
                    // The body is parsed here with Convert.fromJson; a response without a body
                    // throws.
                    override fun convertSuccess(response: Response): ShortUrlResponse<List<ShortUrl>> =
                            Convert.fromJson(response.body()!!.string(),
                                    object : TypeToken<ShortUrlResponse<List<ShortUrl>>>() {}.type)

                    override fun onSuccess(t: ShortUrlResponse<List<ShortUrl>>, call: Call, response: Response) {
                        // If the service returns no short links, the long link is shared as is.
                        showShare(t.url_shorts?.firstOrNull()?.url_short ?: longUrl)
                    }

                    // A failure here shows only a toast: no share sheet opens and the long link is
                    // not offered.
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        Toasty.error(this@ShareActivity, "生成短链接失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun showShare(url: String) {
        val dialog = ShareDiaog(this).builder()
        dialog.onShareClickListener(object : ShareDiaog.ShareClickListener {
            // Sends the link as plain text through the system chooser, so the user picks the
            // target app.
            override fun shareWechat() {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
                startActivity(Intent.createChooser(send, "分享到"))
            }

            // Puts the link on the clipboard as plain text, replacing what was there.
            override fun shareCopy() {
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText("巡店报告", url)
                Toasty.success(this@ShareActivity, "链接已复制", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
