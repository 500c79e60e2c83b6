/*
 * Fills one inspection, identified by headerId. It loads the record's template detail, builds a
 * NodeFragment tree with TemplateUIBuilder and shows the root fragment. The shared leaves list is
 * handed to that tree, and save(), upload() and unfilled() read the node fragments it holds.
 * save() posts one DetailForUpload per distinct leaf and runs its callback only on "SUCCESS". 预览
 * therefore always saves before previewing. An OK result from the preview leads to showUnfilled().
 */
package com.evlerex.mobile.xd.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.Convert
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.InterfaceCallSuccess
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.TemplateUIBuilder
import com.evlerex.mobile.xd.fragment.NodeFragment
import com.evlerex.mobile.xd.model.DetailForUpload
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail
import com.evlerex.mobile.xd.model.V3RequestBody
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

/**
 * Fills an inspection: the template's nodes (NodeFragment tree) with scores, labels, remarks,
 * texts and photos; 保存 saves every node's details, 预览 saves and opens the preview, which
 * comes back here to show the first unfilled node.
 */
class TemplateActivity : BaseActivity() {
    /**
     * The request code for the preview, checked in onActivityResult() so that only its OK result
     * triggers showUnfilled().
     */
    private val REQUEST_PREVIEW = 11

    lateinit var headerId: String
    private var storeInfo: StoreInfo? = null
    private val leaves = ArrayList<NodeFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_template)
        // A missing headerId extra throws here, before any request is made.
        headerId = intent.getStringExtra("headerId")!!
        // Nullable because ShopPatrolActivity passes no store when an existing record is
        // continued.
        storeInfo = intent.getSerializableExtra("storeInfo") as StoreInfo?
        findViewById<View>(R.id.button_backward).setOnClickListener { finish() }
        findViewById<View>(R.id.xd_template_save).setOnClickListener {
            save { Toasty.success(this, "保存成功", Toast.LENGTH_SHORT).show() }
        }
        findViewById<View>(R.id.xd_template_preview).setOnClickListener { save { preview() } }
        HttpInterface.getDetails(this, headerId, getBeId(), object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                @Suppress("UNCHECKED_CAST")
                val record = (data as List<TemplateDetail>)[0]
                findViewById<TextView>(R.id.text_title).text = record.objectName
                // The tree is built from the record's detail. A null detail or a builder without a
                // root throws.
                val root = NodeFragment().setArguments(TemplateUIBuilder.getBuilder(record.detail!!).root!!,
                        leaves, this@TemplateActivity, false)
                root.setOnChangedListener(object : NodeFragment.OnChangedListener {
                    // The change listener does nothing here.
                    override fun onChanged() {}
                })
                supportFragmentManager.beginTransaction().replace(R.id.xd_template_container, root).commit()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) showUnfilled()
    }

    /** Saves the details of every node, then runs next. */
    private fun save(next: () -> Unit) {
        val body = V3RequestBody<List<DetailForUpload>>()
        body.headerId = headerId
        // Falls back to an empty string when no personId is stored.
        body.userId = getSharedPreferences("login", Context.MODE_PRIVATE).getString("personId", "")
        // distinct() removes repeated fragments from leaves, so each node is uploaded once even if
        // it was added more than once.
        body.detail = leaves.distinct().map { upload(it) }
        OkGo.post<V3Response<String>>(Urls.SAVE_DETAILS)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .upJson(Convert.toJson(body))
                .execute(object : JsonCallback2<V3Response<String>>(this,
                        object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<String>, call: Call, response: Response) {
                        // Only "SUCCESS" runs next. Otherwise returnObject is shown and neither
                        // the 保存成功 toast nor the preview follows.
                        if (mResponse.result == "SUCCESS") next()
                        else Toasty.warning(this@TemplateActivity, mResponse.returnObject ?: "", Toast.LENGTH_LONG).show()
                    }
                })
    }

    /** A node's details: its values v1..v4 in the order of its context values, labels, remark, photos. */
    private fun upload(leaf: NodeFragment): DetailForUpload {
        // Four slots for v1..v4. Slots that no control writes stay null.
        val values = arrayOfNulls<String>(4)
        // radioIndex counts from 1: a radioIndex of 2 fills values[1], which is v2. Radio indexes
        // above 4 are dropped.
        if (leaf.radioButtons.isNotEmpty() && leaf.radioIndex!! <= 4) values[leaf.radioIndex!! - 1] = leaf.getSelectRadio()
        // titleIndex counts from 0: titleIndex[i] = 0 fills v1, and indexes of 4 or more are
        // dropped. Texts are written after the radio, so a text in the radio's slot replaces it.
        leaf.titleTexts1.forEachIndexed { i, text ->
            if (leaf.titleIndex[i] < 4) values[leaf.titleIndex[i]] = text.text.toString()
        }
        val upload = DetailForUpload()
        upload.lineId = leaf.detail?.lineId
        upload.v1 = values[0]
        upload.v2 = values[1]
        upload.v3 = values[2]
        upload.v4 = values[3]
        // Chosen labels are joined with commas. No labels gives an empty string.
        upload.v1RemarkLabel = leaf.choosedlabels.joinToString(",")
        upload.v1RemarkText = leaf.remark?.text?.toString()
        upload.picture = leaf.calculate()
        return upload
    }

    /** The first required node without its choice, texts or photos, or null. */
    private fun unfilled(): NodeFragment? = leaves.distinct().firstOrNull { leaf ->
        leaf.detail?.isNull == "1" && ((leaf.radioButtons.isNotEmpty() && leaf.getSelectRadio().isEmpty())
                || leaf.pictures.size < (leaf.detail?.reqPictureQty?.toInt() ?: 0)
                || leaf.titleTexts1.any { it.text.toString().isEmpty() })
    }

    private fun preview() {
        ARouter.getInstance().build("/xd/preview2")
                .withString("headerId", headerId)
                .withBoolean("finish", unfilled() == null)
                .withSerializable("storeInfo", storeInfo)
                .navigation(this, REQUEST_PREVIEW)
    }

    /** Opens the branch of the first unfilled node and scrolls to it. */
    private fun showUnfilled() {
        val leaf = unfilled() ?: return
        val branch = leaf.parent
        // Only a parent at nodeLevel "2" whose drop flag is not set has its title clicked to open
        // it. Other parents are left as they are.
        if (branch != null && branch.detail?.nodeLevel == "2" && !branch.drop) branch.title?.performClick()
        // A leaf whose fragment has no view yet cannot be scrolled to, so nothing happens.
        val view = leaf.view ?: return
        val scroll = findViewById<ScrollView>(R.id.xd_template_scroll)
        // Posted so the scroll runs after the layout pass that follows opening the branch. The
        // leaf's position is then current.
        scroll.post {
            val rect = Rect()
            view.getDrawingRect(rect)
            // Turns the leaf's own rectangle into the scroll view's coordinates, so rect.top is
            // the scroll offset that puts the leaf at the top.
            scroll.offsetDescendantRectToMyCoords(view, rect)
            scroll.smoothScrollTo(0, rect.top)
        }
    }
}
