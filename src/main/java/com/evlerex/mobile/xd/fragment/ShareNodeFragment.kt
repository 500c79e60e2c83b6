/*
 * Renders one node of a TreeNode hierarchy as a selectable share row, and builds the rest of the
 * tree by nesting one child instance per son inside its own layout. setArguments must run before
 * the view is created: it supplies the node and the list of selected sequence strings.
 * onCreateView then picks a layout from the node's name, level and leaf flag, and creates and
 * commits child fragments, giving each a sequence string and a parent link. Clicking a row flips
 * its select flag and icon, adds or removes leaf sequences through setShare or unShare, and pushes
 * the checked state down to children or up to ancestors. Every fragment in one tree mutates the
 * same shareNodes list object.
 */
package com.evlerex.mobile.xd.fragment

import android.app.Fragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoWallLayout
import com.evlerex.mobile.xd.classes.TreeNode
import com.evlerex.mobile.xd.model.ContextValue
import com.evlerex.mobile.xd.model.Detail
import com.evlerex.mobile.xd.model.Picture
import com.evlerex.mobile.xd.model.PictureForUpload

import java.util.ArrayList

import okhttp3.Call
import okhttp3.Response

class ShareNodeFragment : Fragment() {
    /**
     * Node data taken from the TreeNode in setArguments. When it is null, this fragment renders
     * the root template and numbers its children from 1.
     */
    var detail: Detail? = null
    /**
     * Set by the creating fragment for every node below the first level. Children of the root keep
     * null, so isParentSelect and isParentUnselect stop at a first-level node.
     */
    var parent: ShareNodeFragment? = null
    var pictures = ArrayList<PictureForUpload>()
    var leaves = ArrayList<ShareNodeFragment>()
    /**
     * Child fragments in creation order, filled in onCreateView. The select cascades, setShare and
     * unShare walk this list at most two levels deep.
     */
    var nodeSons = ArrayList<ShareNodeFragment>()
    /**
     * Path of the node. For example, the second son of first-level node "2" is "2*2", and that
     * son's third son is "2*2*3". setShare and unShare store these strings in shareNodes.
     */
    var nodeSeq: String? = ""
    /**
     * The same list object is passed to every child in onCreateView, so all fragments of one tree
     * add to and remove from a single list.
     */
    var shareNodes = ArrayList<String>()
    private var treeNode: TreeNode? = null
    private var savedPictureNum = 0
    private var photoHolder: PhotoWallLayout? = null
    private var pictureNum: Int = 0
    /**
     * Current checked state. Parent and child fragments write it directly during cascades, not
     * only this fragment's own listeners.
     */
    private var select = false
    /**
     * The toggle icon. Other fragments swap its drawable when they cascade selection, so it is
     * assigned in every layout branch that shows an icon.
     */
    private var selectImage: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the detail,
     * treeNode and shareNodes stored here. It returns this so creation can be chained. It is an
     * overload by parameter types and does not touch the Bundle-based arguments.
     */
    fun setArguments(treeNode: TreeNode, shareNodes: ArrayList<String>): ShareNodeFragment {
        this.treeNode = treeNode
        // A TreeNode whose detail is null makes this fragment render the root layout.
        detail = treeNode.detail
        this.shareNodes = shareNodes
        return this
    }

    /**
     * Chooses one of five layouts in order. No detail gives the root template. The two special
     * node names give the preview row. Level "1" non-leaf gives a first-level branch, and level
     * "2" non-leaf gives a collapsible second-level branch. A leaf whose name differs from the
     * literal in its test gives the leaf card. Anything else returns a plain TextView with no
     * children. After the chosen layout is wired, one child fragment per son is added to
     * R.id.container in a single transaction.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.w("fragment", "onCreateView")
        val view: View
        // The transaction is opened before inflating so children can be added at the end. A null
        // manager leaves transaction null, and the add and commit calls then do nothing through
        // the safe calls.
        val manager: FragmentManager? = childFragmentManager
        val transaction: FragmentTransaction?
        if (manager == null) {
            transaction = null
        } else {
            transaction = manager.beginTransaction()
        }

        // The name test runs before the level tests, so a node with one of those two names gets
        // the preview layout whatever its level or leaf flag.
        if (detail == null) {
            view = inflater.inflate(R.layout.xd_template_root, container, false)
        } else if (detail!!.nodeName == "\u68c0\u67e5\u610f\u89c1"
                || detail!!.nodeName == "\u4ee5\u4e0a\u60c5\u51b5\u5907\u6ce8\u8bf4\u660e"
                ) {
            view = inflater.inflate(R.layout.xd_template_share_preview, container, false)
            val nodeName = view.findViewById(R.id.nodeName) as TextView
            nodeName.text = detail!!.nodeName

            // Only the first context value is shown, so this layout expects at least one entry in
            // contextValue.
            val contextValue = detail!!.contextValue!![0]
            val title1 = view.findViewById(R.id.title1) as TextView
            val titleText1 = view.findViewById(R.id.titleText1) as TextView

            selectImage = view.findViewById(R.id.image) as ImageView?
            val imageView = view.findViewById(R.id.imageView) as ImageView?
            var params: LinearLayout.LayoutParams = selectImage?.layoutParams as LinearLayout.LayoutParams
            // The icon size is written in raw pixels onto its existing params. The cast requires
            // the icon's parent to be a LinearLayout.
            params.height = 39
            params.width = 39
            selectImage?.layoutParams = params
            selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
            // The icon and the second image stay in step: both listeners flip the same select flag
            // and both drawables, then call setShare or unShare. A preview node counts as a leaf
            // only when isLeaf is "1"; otherwise setShare collects its children's leaves instead
            // of its own sequence.
            selectImage?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                    }
                }
            })
            imageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                    }
                }
            })

            // The label text gets " :" appended, so vtitle "Area" shows as "Area :".
            title1.text = contextValue.vtitle + " :"
            titleText1.text = contextValue.vvalue
            // Held in a field so the download callbacks, which complete later, can reach the photo
            // wall of the current view.
            photoHolder = view.findViewById(R.id.photoholder) as PhotoWallLayout

            val xd_remark = view.findViewById(R.id.xd_remark) as TextView?

            if (contextValue.vremark != "" && contextValue.vremark != null) {
                if (xd_remark != null) {
                    xd_remark.text = contextValue.vremark
                }
            }

            // Each picture with a non-empty URL is fetched asynchronously. Bitmaps are appended to
            // the wall in the order downloads finish, not list order, and null results are
            // skipped.
            for (picture in detail?.picture as ArrayList<Picture>) {
                if (picture.pictureUrl == null) {
                    continue
                }
                if (picture.pictureUrl!!.length == 0) {
                    continue
                }
                OkGo.get<Bitmap>(picture.pictureUrl)     // 请求方式和请求url
                        .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                        .execute(object : BitmapCallback() {
                            override fun onSuccess(t: Bitmap?, call: Call?, response: Response?) {
                                if (t != null) {
                                    photoHolder?.addPhotoPreview(t)
                                }
                            }
                        })
            }

        } else if (detail!!.nodeLevel == "1" && detail!!.isLeaf == "0") {
            // First-level branch. Selecting it marks every son and grandson selected in the UI,
            // while setShare records only leaf sequences. The row layout and the icon run
            // identical click code.
            view = inflater.inflate(R.layout.xd_template_branch1_share, container, false)
            selectImage = view.findViewById(R.id.xd_image) as ImageView?

            val selectLayout = view.findViewById(R.id.selectView) as LinearLayout?
            var params: LinearLayout.LayoutParams = selectImage?.layoutParams as LinearLayout.LayoutParams
            params.height = 39
            params.width = 39
            selectImage?.layoutParams = params
            selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))

            selectLayout?.setOnClickListener(object : View.OnClickListener { //以下为分枝父级选择处理方式：如果已选中分枝下的所有节点都已被选中；未选中分枝下的所有节点都未被选中

                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                        // Descendants get their flag and icon set directly, without running their
                        // listeners, so their own setShare is not called. The leaf sequences were
                        // already added by this node's setShare, which covers the same two levels.
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                            son.select = true
                            for (grandSon in son.nodeSons) {
                                grandSon.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                grandSon.select = true
                            }
                        }
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                            son.select = false
                            for (grandSon in son.nodeSons) {
                                grandSon.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                grandSon.select = false
                            }
                        }
                    }
                }
            })

            selectImage?.setOnClickListener(object : View.OnClickListener { //以上为分枝父级选择处理方式：如果已选中分枝下的所有节点都已被选中；未选中分枝下的所有节点都未被选中

                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                            son.select = true
                            for (grandSon in son.nodeSons) {
                                grandSon.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                grandSon.select = true
                            }
                        }
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                            son.select = false
                            for (grandSon in son.nodeSons) {
                                grandSon.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                grandSon.select = false
                            }
                        }
                    }
                }
            })

            val nodeName = view.findViewById(R.id.name) as TextView
            nodeName.text = detail!!.nodeName
            Log.w("fragment", "branch1 create!")

        } else if (detail!!.nodeLevel == "2" && detail!!.isLeaf == "0") {
            // Second-level branch. Its title row expands or collapses the child container, and
            // selection cascades one level down and one level up.
            view = inflater.inflate(R.layout.xd_template_branch2_preview, container, false)  //以下为分枝选择处理方式：如果已选中分枝下的所有节点都已被选中；未选中分枝下的所有节点都未被选中

            val selectLayout = view.findViewById(R.id.selectView) as RelativeLayout?
            val nodeName = view.findViewById(R.id.name) as TextView
            selectImage = view.findViewById(R.id.imageView) as ImageView?
            val title = view.findViewById(R.id.title) as RelativeLayout
            val container = view.findViewById(R.id.container) as LinearLayout?
            val display = view.findViewById(R.id.display) as ImageView
            nodeName.text = detail!!.nodeName
            Log.w("fragment", "branch2 create!")
            nodeName.setTextColor(ContextCompat.getColor(activity, R.color.xd_green))

            var params = selectImage?.layoutParams as RelativeLayout.LayoutParams
            params.height = 45
            params.width = 45
            selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))


            selectLayout?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                        // Each son gets its flag and icon set, then isParentSelect marks this
                        // branch's first-level parent selected. With no sons, the loop body never
                        // runs and the parent is left unchanged.
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                            son.select = true
                            isParentSelect()
                        }
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                        // isParentUnselect clears the first-level parent only when none of that
                        // parent's sons is still selected.
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                            son.select = false
                            isParentUnselect()
                        }
                    }
                }
            })

            selectImage?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                            son.select = true
                            isParentSelect()
                        }
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                        for (son in nodeSons) {
                            son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                            son.select = false
                            isParentUnselect()
                        }
                    }
                }
            })

            val divider = view.findViewById(R.id.dividerLine) as LinearLayout
            // drop is a local captured by the listener and starts false, so the first tap expands.
            // Expanding gives the container wrap-content height; collapsing sets height 0 and
            // hides the divider. Children stay attached and keep their state while hidden.
            var drop = false
            title.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!drop) {
                        drop = true
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        container?.layoutParams = params
                        container?.requestFocus()
                        divider.visibility = View.VISIBLE
                        display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down))
                    } else {
                        drop = false
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                        container?.layoutParams = params
                        divider.visibility = View.GONE
                        display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right))
                    }
                }
            })

        } else if (detail!!.isLeaf == "1" && detail!!.nodeName != "检查意见") {
            leaves.add(this)
            view = inflater.inflate(R.layout.xd_share_leave, container, false)
            Log.w("fragment", "leaf create!")
            val hiddenLinear = view.findViewById(R.id.Linear_hidden) as LinearLayout?
            val nodeName = view.findViewById(R.id.xd_nodeName) as TextView
            val score = view.findViewById(R.id.xd_score) as TextView

            val xd_label = view.findViewById(R.id.xd_label) as TextView?
            val xd_remark = view.findViewById(R.id.xd_remark) as TextView?

            val title1 = view.findViewById(R.id.title1) as TextView
            val title2 = view.findViewById(R.id.title2) as TextView
            val title3 = view.findViewById(R.id.title3) as TextView
            val title4 = view.findViewById(R.id.title4) as TextView
            val titleText1 = view.findViewById(R.id.titleText1) as TextView
            val titleText2 = view.findViewById(R.id.titleText2) as TextView
            val titleText3 = view.findViewById(R.id.titleText3) as TextView
            val titleText4 = view.findViewById(R.id.titleText4) as TextView
            val titleView1 = view.findViewById(R.id.titleView1) as LinearLayout
            val titleView2 = view.findViewById(R.id.titleView2) as LinearLayout
            val titleView3 = view.findViewById(R.id.titleView3) as LinearLayout
            val titleView4 = view.findViewById(R.id.titleView4) as LinearLayout
            selectImage = view.findViewById(R.id.imageView) as ImageView?  //以下为最末级节点的选择处理方式：对最末级的节点设置监听器onClick函数

            val listener = object : View.OnClickListener {

                override fun onClick(v: View?) {
                    if (!select) {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                        select = true
                        setShare()
                        isParentSelect()
                    } else {
                        selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                        select = false
                        unShare()
                        isParentUnselect()
                    }
                }
            }
            selectImage?.setOnClickListener(listener)  //以上为最末级节点的选择处理方式：对最末级的节点设置监听器onClick函数

            hiddenLinear?.setOnClickListener(listener)  //对隐藏的内容也要设置监听器onClick函数

            photoHolder = view.findViewById(R.id.photoholder) as PhotoWallLayout

            nodeName.text = detail!!.nodeName

            var score_value: ContextValue? = null

            var wtitle: MutableList<ContextValue> = ArrayList()
            wtitle.removeAll(wtitle)
            // The score is the value whose vtype is "001". If several match, the last one wins; if
            // none match, the score shows a single space.
            for (value in detail!!.contextValue!!) {
                if (value.vtype == "001") {
                    score_value = value
                }
            }
            val score_textL = score_value?.vvalue
            if (score_textL != null) {
                // All-digit text such as "85" gets 24sp, and anything else such as "A+" gets 16sp.
                // An empty string counts as numeric.
                if (isNumeric(score_textL)) {
                    score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F)
                } else {
                    score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F)
                }
            }

            if (score_value?.vvalue == null) {
                score.text = " "
            } else {
                score.text = score_value?.vvalue
            }

            wtitle.removeAll(wtitle)
            // Values with vtype "005" fill up to four label rows in order, and unused rows are
            // hidden. With more than four values, no branch matches, so all four rows keep their
            // layout content.
            for (value in detail!!.contextValue!!) {
                if (value.vtype == "005") {
                    wtitle.add(value)
                }
            }
            if (wtitle.size == 0) {
                titleView1.visibility = View.GONE
                titleView2.visibility = View.GONE
                titleView3.visibility = View.GONE
                titleView4.visibility = View.GONE
            } else if (wtitle.size == 1) {
                titleView2.visibility = View.GONE
                titleView3.visibility = View.GONE
                titleView4.visibility = View.GONE
                title1.text = wtitle[0].vtitle + " :"
                titleText1.text = wtitle[0].vvalue
            } else if (wtitle.size == 2) {
                titleView3.visibility = View.GONE
                titleView4.visibility = View.GONE
                title1.text = wtitle[0].vtitle + " :"
                title2.text = wtitle[1].vtitle + " :"
                titleText1.text = wtitle[0].vvalue
                titleText2.text = wtitle[1].vvalue
            } else if (wtitle.size == 3) {
                titleView4.visibility = View.GONE
                title1.text = wtitle[0].vtitle + " :"
                title2.text = wtitle[1].vtitle + " :"
                title3.text = wtitle[2].vtitle + " :"
                titleText1.text = wtitle[0].vvalue
                titleText2.text = wtitle[1].vvalue
                titleText3.text = wtitle[2].vvalue
            } else if (wtitle.size == 4) {
                title1.text = wtitle[0].vtitle + " :"
                title2.text = wtitle[1].vtitle + " :"
                title3.text = wtitle[2].vtitle + " :"
                title4.text = wtitle[3].vtitle + " :"
                titleText1.text = wtitle[0].vvalue
                titleText2.text = wtitle[1].vvalue
                titleText3.text = wtitle[2].vvalue
                titleText4.text = wtitle[3].vvalue
            }

            var finalText = detail!!.contextValue!![0].vlabels + "\n\n" +detail!!.contextValue!![0].vremark


            // Labels and remark come from the first context value, and each one is hidden when
            // null. For example, a null remark with labels "x" shows only the label view with "x".
            if(detail!!.contextValue!![0].vremark==null &&  detail!!.contextValue!![0].vlabels==null) {
                xd_label?.visibility=View.GONE
                xd_remark?.visibility=View.GONE
            }
            else if(detail!!.contextValue!![0].vremark==null &&  detail!!.contextValue!![0].vlabels!=null){
                xd_label?.text = detail!!.contextValue!![0].vlabels
                xd_remark?.visibility=View.GONE
            }
            else if(detail!!.contextValue!![0].vremark!=null && detail!!.contextValue!![0].vlabels==null){
                xd_label?.visibility=View.GONE
                xd_remark?.text = detail!!.contextValue!![0].vremark
            }
            else{
                xd_label?.text = detail!!.contextValue!![0].vlabels
                xd_remark?.text=detail!!.contextValue!![0].vremark
            }

            for (picture in detail?.picture as ArrayList<Picture>) {
                if (picture.pictureUrl == null) {
                    continue
                }
                if (picture.pictureUrl!!.length == 0) {
                    continue
                }
                OkGo.get<Bitmap>(picture.pictureUrl)     // 请求方式和请求url
                        .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                        .execute(object : BitmapCallback() {
                            override fun onSuccess(t: Bitmap?, call: Call?, response: Response?) {
                                if (t != null) {
                                    photoHolder?.addPhotoPreview(t)
                                }
                            }
                        })
            }

        } else {
            // An unknown node kind returns a text placeholder before the child loop, so nodes
            // under it are never created.
            var bitmap: TextView = TextView(activity)
            bitmap.setText("不存在对应UI")
            return bitmap
        }

        // count numbers the sons from 1 in the order of node.sons.
        var count = 0
        // A fragment without a TreeNode returns its view with no children added.
        val node = treeNode ?: return view
        for (son in node.sons!!) {
            count++
            val fragment = ShareNodeFragment().setArguments(son, shareNodes)
            // Children of the root get plain numbers "1", "2" and so on. Deeper children prefix
            // the parent's sequence and get a parent link, so upward propagation stops at
            // first-level nodes.
            if (detail == null) {
                fragment.nodeSeq = count.toString()
            } else {
                fragment.nodeSeq = nodeSeq + "*" + count  //前一级的序号作为前缀，加上“*”，再加上同一级各分枝的序号
                fragment.parent = this  //父目录
            }
            this.nodeSons.add(fragment)
            // Every child is placed in R.id.container of the layout being returned. The commit
            // runs after the loop, so all children are added in one transaction.
            transaction?.add(R.id.container, fragment)
        }
        transaction?.commit()

        return view
    }

    /**
     * Adds the leaf sequences under this node to shareNodes, skipping ones already there. A branch
     * looks two levels deep: a non-leaf son contributes its sons' sequences, and a leaf son
     * contributes its own. Deeper nodes are not reached. For example, branch "2" with branch son
     * "2*1" (holding "2*1*1" and "2*1*2") and leaf son "2*2" adds "2*1*1", "2*1*2" and "2*2". A
     * leaf adds only its own sequence, and branch sequences are never stored.
     */
    fun setShare() {
        if (detail?.isLeaf != "1") {  //如果该节点是分枝
            for (son in nodeSons) {
                if (son.detail?.isLeaf != "1") {  //如果是2级分枝
                    for (grandSon in son.nodeSons) {  //则其最末级节点
                        if (grandSon.nodeSeq!!.startsWith(nodeSeq!!) && !shareNodes.contains(
                                        grandSon.nodeSeq!!)) {
                            shareNodes.add(grandSon.nodeSeq!!)
                        }
                    }
                } else {   //如果是最末级节点
                    if (son.nodeSeq!!.startsWith(nodeSeq!!) && !shareNodes.contains(son.nodeSeq!!)) {
                        shareNodes.add(son.nodeSeq!!)
                    }
                }
            }
        } else if (!shareNodes.contains(nodeSeq)) {  //如果该节点是末级节点
            shareNodes.add(nodeSeq!!)
        }
    }

    /**
     * Mirrors setShare. It removes the same two levels of leaf sequences, or only this leaf's own
     * sequence. Entries that are absent are ignored.
     */
    fun unShare() {
        if (detail?.isLeaf != "1") {
            for (son in nodeSons) {
                if (son.detail?.isLeaf != "1") {  //如果是二级分枝时
                    for (grandSon in son.nodeSons) {  //则他的最末级节点
                        if (grandSon.nodeSeq!!.startsWith(nodeSeq!!) && shareNodes.contains(grandSon.nodeSeq!!)) {
                            shareNodes.remove(grandSon.nodeSeq!!)
                        }
                    }
                } else {   //如果是最末级节点
                    if (son.nodeSeq!!.startsWith(nodeSeq!!) && shareNodes.contains(son.nodeSeq!!)) {
                        shareNodes.remove(son.nodeSeq!!)
                    }
                }
            }
        } else if (shareNodes.contains(nodeSeq!!)) {
            shareNodes.remove(nodeSeq!!)
        }
    }

    /**
     * Marks the parent and grandparent selected, changing only their flags and icons. Their
     * setShare is not called, so shareNodes changes only through the caller's own setShare.
     */
    fun isParentSelect() { //这里父目录有两级：二级->一级
        if (parent != null) {  //如果父目录不为空
            parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))  //二级父目录选中
            parent?.select = true

            if (parent?.parent != null) {   //一级父目录也选中
                parent?.parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                parent?.parent?.select = true
            }
        }
    }

    /**
     * Reads the select flags of the parent's sons, so it must run after the caller's flag is
     * cleared. For example, a parent whose son A is selected and son B was just cleared stays
     * checked; once A is cleared too, the parent is unselected. The grandparent is then tested the
     * same way against its own sons, including the parent.
     */
    fun isParentUnselect() {  //这里父目录有两级：二级->一级
        if (parent != null) {  //如果父目录不为空
            var isUnselect = true
            for (son in parent!!.nodeSons) {  //如果父目录下的任一分支被选中，那么不对它的上级作相应处理；
                if (son.select) isUnselect = false
            }
            if (isUnselect) {
                parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))  //如果父目录下的分支都未被选中，将父目录对应为未选中状态
                parent?.select = false
            }

            if (parent?.parent != null) {  //如果父目录的上级不为空
                isUnselect = true
                for (child in parent?.parent?.nodeSons!!) {  //父目录上级下的任一分支被选中，同样也不对它的上级作相应处理；
                    if (child.select) isUnselect = false
                }
                if (isUnselect) {   //如果父目录上级下的分支都未被选中，将父目录上级对应为未选中状态
                    parent?.parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                    parent?.parent?.select = false
                }
            }
        }
    }

    /**
     * Scans from the last character to the first and returns false at the first non-digit.
     * Character.isDigit also accepts non-ASCII digits, and an empty string returns true because
     * the loop never runs.
     */
    private fun isNumeric(str: String): Boolean {
        for (i in str.length - 1 downTo 0) {
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }
}
