/*
 * Builds a read-only preview of an inspection tree as nested fragments, one per TreeNode. Each
 * fragment gets its node and a shared list through setArguments, and onCreateView picks a layout
 * from the node's detail and fills it. It then adds one child fragment per son into the
 * R.id.container view it inflated, so the fragment tree mirrors the node tree. Fragments showing
 * leaf or check-opinion nodes add themselves to the shared leaves list, and their photos load
 * asynchronously through OkGo into photoHolder. Level-2 branch headers take a three-state colour
 * from doing and finished, which inspect the node's sons.
 */
package com.evlerex.mobile.xd.fragment

import android.app.Fragment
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

import okhttp3.Call
import okhttp3.Response

/**
 * Each instance renders one node and must be configured with setArguments before its view is
 * created, because onCreateView reads treeNode, detail and leaves directly.
 */
class PreviewNodeFragment: Fragment() {

    /**
     * Copied from treeNode in setArguments; when it is null, onCreateView inflates the root
     * template.
     */
    var detail: Detail? = null
    private var treeNode: TreeNode? = null
    /**
     * setArguments passes one list object to every child, so all fragments built from one root
     * append into the same list the caller supplied.
     */
    var leaves: ArrayList<PreviewNodeFragment> = ArrayList()
    /**
     * Assigned only in the check-opinion and leaf branches, and read again inside the bitmap
     * callbacks, which can run after onCreateView has returned.
     */
    private var photoHolder: PhotoWallLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * An overload beside Fragment.setArguments(Bundle) that only stores fields and returns this,
     * so the child loop can create and configure a fragment in one expression.
     */
    fun setArguments(treeNode: TreeNode, leaves: ArrayList<PreviewNodeFragment>): PreviewNodeFragment {
        this.treeNode = treeNode
        this.detail = this.treeNode?.detail
        this.leaves = leaves
        return this
    }

    /**
     * Branches are tested in order: no detail, the two named check nodes, level "1" non-leaf,
     * level "2" non-leaf, other leaves, then a fallback. A node named "检查意见" with isLeaf "1" is
     * caught by the second branch, so it reaches leaves only once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentManager = childFragmentManager
        // The transaction starts before the view is built and is committed only after the son
        // loop, so every child is added in one commit.
        var transaction = fragmentManager?.beginTransaction()

        val v =
                if (detail == null){
                    //branch0
                    var view = inflater.inflate(R.layout.xd_template_root, container, false)
                    view
                }
                //检查意见 和 以上情况备注说明
                else if (detail!!.nodeName == "检查意见" || detail!!.nodeName == "以上情况备注说明") {
                    // Added before inflation, so the fragment is listed even if a later step in
                    // this branch throws.
                    leaves.add(this)
                    val view = inflater.inflate(R.layout.xd_template_check_preview, container, false)
                    val title = view.findViewById<TextView>(R.id.nodeName)
                    title.text = detail!!.nodeName

                    // Requires contextValue to be non-null and non-empty; its first entry alone
                    // supplies the title, value and remark shown here.
                    val value = detail!!.contextValue!![0]
                    val contentTitle = view.findViewById<TextView>(R.id.title1)
                    val contentContent = view.findViewById<TextView>(R.id.titleText1)
                    contentTitle.text = value.vtitle  + " :"
                    contentContent.text = value.vvalue

                    //拍照部分
                    photoHolder = view.findViewById<PhotoWallLayout>(R.id.photoholder)

                    //文本部分
                    val remark: TextView? = view.findViewById(R.id.xd_remark)
                    // A null or empty remark leaves the TextView with whatever text the layout
                    // gives it.
                    if (value.vremark != "" && value.vremark != null) {
                        remark?.text = value.vremark
                    }

                    //预览图片
                    for (picture in detail!!.picture as ArrayList<Picture>) {
                        if(picture.pictureUrl != null && picture.pictureUrl!!.isNotEmpty()){
                            //访问bitmap
                            OkGo.get<Bitmap>(picture.pictureUrl!!).tag(this).execute(object : BitmapCallback(){
                                override fun onSuccess(b: Bitmap?, call: Call?, response: Response?) {
                                    //添加预览图片
                                    if (b != null) {
                                        photoHolder?.addPhotoPreview(b)
                                    }
                                }
                            })
                        }
                    }
                    view
                }

                //branch1
                else if (detail!!.nodeLevel == "1" && detail!!.isLeaf == "0") {
                    val view = inflater.inflate(R.layout.xd_template_branch1, container, false)
                    val image = view.findViewById<ImageView>(R.id.xd_image)
                    when (detail!!.nodeName){
                        "商品保质期抽检情况" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_baoziqi))
                        "服务规范" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_service))
                        "门店经营情况" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_jinying))
                        "环境设施" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_enviorment))
                        "现场管理情况" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_guanli))
                        "商品管理" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_product))

                    }
                    val title = view.findViewById<TextView>(R.id.name)
                    title.text = detail!!.nodeName
                    Log.w("fragment", "branch1 create!")
                    view
                }

                //branch2
                else if (detail!!.nodeLevel == "2" && detail!!.isLeaf == "0") {
                    val view = inflater.inflate(R.layout.xd_template_branch2_preview, container, false)
                    val title = view.findViewById<TextView>(R.id.name)
                    val finish = view.findViewById<ImageView>(R.id.imageView)
                    val title_panel = view.findViewById<RelativeLayout>(R.id.title)
                    // Shadows the container parameter; the click listener resizes this
                    // LinearLayout, and child fragments are later added into the view with this
                    // same id.
                    val container = view.findViewById<LinearLayout>(R.id.container)
                    val display = view.findViewById<ImageView>(R.id.display)
                    title.text = detail!!.nodeName
                    Log.w("fragment", "branch2 create!")

                    //status 0 未操作 1 开始 2 通过
                    var status = 0
                    // Both helpers dereference treeNode and its sons with !!, so a level-2 branch
                    // node must have a non-null sons list.
                    if (doing(treeNode!!) == 1) {
                        if (finished(treeNode!!) == 1)
                            status = 2
                        else
                            status = 1
                    }
                    when (status) {
                        2 -> {
                            title?.setTextColor(ContextCompat.getColor(activity, R.color.xd_green))
                            finish?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_finish_green))
                        }
                        1 -> {
                            title?.setTextColor(ContextCompat.getColor(activity, R.color.xd_orange))
                            finish?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_shalou))
                        }
                        0 -> {
                            title?.setTextColor(ContextCompat.getColor(activity, R.color.xd_gray_02))
                            finish?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_finish_gray))
                        }
                    }

                    val dividerLine: LinearLayout = view.findViewById<LinearLayout>(R.id.dividerLine)
                    // Captured by the listener, so each header keeps its own expanded flag; it
                    // starts false, so the first tap expands.
                    var stick = false
                    title_panel.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(view: View) {
                            //晒开状态 改变晒开状态
                            if (stick) {
                                stick = false
                                // Collapsing sets the container height to 0 rather than removing
                                // it, so child fragments stay attached while hidden.
                                val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                                container?.layoutParams = param
                                dividerLine.visibility = View.GONE
                                display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right))
                            }
                            else {
                                stick = true
                                val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                container?.layoutParams = param
                                container?.requestFocus()
                                dividerLine.visibility = View.VISIBLE
                                display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down))
                            }
                        }
                    })
                    view
                }

                //leaf
                else if (detail!!.isLeaf == "1" && detail!!.nodeName != "检查意见") {
                    leaves.add(this)
                    val view = inflater.inflate(R.layout.xd_preview_leaf, container, false)
                    val title = view.findViewById<TextView>(R.id.xd_nodeName)
                    val score = view.findViewById<TextView>(R.id.xd_score)
                    val label = view.findViewById<TextView>(R.id.xd_label)
                    val remark = view.findViewById<TextView>(R.id.xd_remark)
                    val contentTitle1 = view.findViewById<TextView>(R.id.title1)
                    val contentTitle2 = view.findViewById<TextView>(R.id.title2)
                    val contentTitle3 = view.findViewById<TextView>(R.id.title3)
                    val contentTitle4 = view.findViewById<TextView>(R.id.title4)
                    val contentContent1 = view.findViewById<TextView>(R.id.titleText1)
                    val contentContent2 = view.findViewById<TextView>(R.id.titleText2)
                    val contentContent3 = view.findViewById<TextView>(R.id.titleText3)
                    val contentContent4 = view.findViewById<TextView>(R.id.titleText4)
                    val titleView1 = view.findViewById<LinearLayout>(R.id.titleView1)
                    val titleView2 = view.findViewById<LinearLayout>(R.id.titleView2)
                    val titleView3 = view.findViewById<LinearLayout>(R.id.titleView3)
                    val titleView4 = view.findViewById<LinearLayout>(R.id.titleView4)
                    photoHolder = view.findViewById(R.id.photoholder)



                    title.text = detail!!.nodeName

                    // The loop does not break, so when several entries have vtype "001", the last
                    // one becomes the score.
                    var mark: ContextValue? = null

                    //提前把分数算出来
                    var v: ArrayList<ContextValue> = ArrayList()
                    v.removeAll(v)
                    for(n in detail!!.contextValue!!){
                        if(n.vtype == "001")
                            mark = n
                    }

                    // The size follows isNumeric: "95" gives 25dip, "9.5" gives 17dip because '.'
                    // is not a digit, and "" gives 25dip because an empty string passes.
                    if (mark?.vvalue != null) {
                        if(isNumeric(mark?.vvalue as String))
                            score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
                        else
                            score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)

                    }

                    // A null score shows a single space instead of the layout text.
                    if(mark?.vvalue == null) {
                        score?.text = " "
                    }
                    else {
                        score?.text = mark?.vvalue
                    }

                    // Reuses v as a scratch list, cleared first, and keeps the vtype "005" entries
                    // in their original order for up to four rows.
                    v.removeAll(v)
                    for (i in detail!!.contextValue!!) {
                        if (i.vtype == "005")
                            v.add(i)
                    }
                    // Rows beyond the entry count are hidden. With five or more entries no branch
                    // matches, so all four rows stay as inflated.
                    if(v.size == 0){
                        titleView1.visibility = View.GONE
                        titleView2.visibility = View.GONE
                        titleView3.visibility = View.GONE
                        titleView4.visibility = View.GONE
                    }
                    else if(v.size == 1){
                        titleView2.visibility = View.GONE
                        titleView3.visibility = View.GONE
                        titleView4.visibility = View.GONE
                        contentTitle1.text = v[0].vtitle + " :"
                        contentContent1.text = v[0].vvalue
                    }
                    else if(v.size == 2){
                        titleView3.visibility = View.GONE
                        titleView4.visibility = View.GONE
                        contentTitle1.text = v[0].vtitle + " :"
                        contentTitle2.text = v[1].vtitle + " :"
                        contentContent1.text = v[0].vvalue
                        contentContent2.text = v[1].vvalue
                    }
                    else if(v.size == 3){
                        titleView4.visibility = View.GONE
                        contentTitle1.text = v[0].vtitle + " :"
                        contentTitle2.text = v[1].vtitle + " :"
                        contentTitle3.text = v[2].vtitle + " :"
                        contentContent1.text = v[0].vvalue
                        contentContent2.text = v[1].vvalue
                        contentContent3.text = v[2].vvalue
                    }
                    else if(v.size == 4) {
                        contentTitle1.text = v[0].vtitle + " :"
                        contentTitle2.text = v[1].vtitle + " :"
                        contentTitle3.text = v[2].vtitle + " :"
                        contentTitle4.text = v[3].vtitle + " :"
                        contentContent1.text = v[0].vvalue
                        contentContent2.text = v[1].vvalue
                        contentContent3.text = v[2].vvalue
                        contentContent4.text = v[3].vvalue
                    }

                    // Labels and remark come from the first contextValue whatever its vtype, so
                    // they do not depend on which entry held the score.
                    val labels = detail!!.contextValue!![0].vlabels
                    val remarks = detail!!.contextValue!![0].vremark
                    val labelAndRemark = labels + "\n\n" + remarks


                    // Each of label and remark is hidden only when its own value is null; an empty
                    // string is still set as text.
                    if(remarks == null && labels == null){
                        label?.visibility = View.GONE
                        remark?.visibility = View.GONE
                    }
                    else if(remarks == null && labels != null){
                        label?.text = labels
                        remark?.visibility = View.GONE
                    }
                    else if (remarks != null && labels == null) {
                        label?.visibility = View.GONE
                        remark?.text = remarks
                    }
                    else {
                        label?.text = labels
                        remark?.text = remarks
                    }

                    //预览图片
                    for (picture in detail!!.picture as ArrayList<Picture>) {
                        if(picture.pictureUrl != null && picture.pictureUrl!!.isNotEmpty()){
                            //访问bitmap
                            OkGo.get<Bitmap>(picture.pictureUrl!!).tag(this).execute(object : BitmapCallback(){
                                override fun onSuccess(b: Bitmap?, call: Call?, response: Response?) {
                                    //添加预览图片
                                    if (b != null) {
                                        photoHolder?.addPhotoPreview(b)
                                    }
                                }
                            })
                        }
                    }


                    view
                }

                else {
                    // Reached for combinations no branch covers, such as nodeLevel "3" with isLeaf
                    // "0".
                    var txt = TextView(activity)
                    txt.text = "不存在对应UI"
                    return txt
                }
        // Runs for every branch except the fallback TextView, which returns early, so each created
        // node adds one child fragment per son into R.id.container. Without a tree node or sons,
        // the view is returned with no children added.
        for(child in treeNode?.sons ?: return v) {
            // Passing the same leaves list makes every descendant register into this fragment's
            // list.
            val fragment = PreviewNodeFragment().setArguments(child, leaves)
            transaction?.add(R.id.container, fragment)
        }

        // FragmentTransaction.commit schedules the adds, so child views are created after this
        // method returns.
        transaction?.commit()

        return v
    }

    /**
     * Returns 1 at the first son that has a non-empty picture URL, or a vflag "Y" value whose
     * label, remark or value is non-empty; returns 0 otherwise, including when sons is empty.
     */
    fun doing(n: TreeNode): Int {
        for (child in n.sons!!){
            //存在图片 已开始
            if ((child.detail?.picture as ArrayList<Picture>).filter { it.pictureUrl != null && it.pictureUrl!!.isNotEmpty() }.isNotEmpty())
                return 1
            for (cv in child.detail?.contextValue!!.filter {it.vflag == "Y" } as ArrayList<ContextValue>){
                // && binds tighter than ||, so each field is tested as non-null and non-empty
                // before the three results are combined.
                if (cv.vlabels != null && cv.vlabels != "" ||
                    cv.vremark != null && cv.vremark != "" ||
                    cv.vvalue != null && cv.vvalue != "")
                    return 1
            }
        }
        return 0
    }

    /**
     * Checks only sons whose detail has isNull "1"; others never affect the result. Returns 0 at
     * the first checked son missing pictures or a required value, and 1 when none fails or there
     * are no sons.
     */
    fun finished(n: TreeNode): Int {
        for (child in n.sons!!){
            if(child.detail?.isNull == "1"){
                val tmp = child.detail?.contextValue!!.filter { it.vflag == "Y" } as ArrayList<ContextValue>
                var pNum = 0
                for (p in child.detail?.picture as ArrayList<Picture>) {
                    if (p.pictureUrl != null && p.pictureUrl!!.isNotEmpty())
                        pNum += 1
                }

                //图片有限制
                if (child.detail?.reqPictureQty != null &&
                        pNum < (child.detail?.reqPictureQty).toString().toInt())
                    return 0
                //图片数量满足或无限制
                else {
                    // Only vflag "Y" entries of vtype "001" or "005" must be non-empty; other
                    // types may stay blank.
                    for (cv in tmp) {
                        if ((cv.vtype == "001" || cv.vtype == "005") &&
                                (cv.vvalue == null || cv.vvalue == "")) {
                            return 0
                        }
                    }
                }
            }
        }

        return 1
    }
    /**
     * Scans from the last character and fails on the first non-digit. An empty string returns
     * true, and Character.isDigit also accepts non-ASCII Unicode digits.
     */
    fun isNumeric(str: String): Boolean {
        for (i in str.length - 1 downTo 0) {
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }

    var pictures: ArrayList<PictureForUpload> = ArrayList()
    private var pictureNum = 0
    private var savedPictureNum = 0

    /**
     * First flags indexes 1 through min(pictureNum, savedPictureNum) for deletion, leaving index 0
     * untouched, then appends one deleted placeholder per number from pictureNum + 1 to
     * savedPictureNum. Example: pictureNum 1 and savedPictureNum 3 flag pictures[1], so the list
     * needs at least two items, then append two entries. With both counts at 0, both ranges are
     * empty and the list comes back unchanged.
     */
    fun calculate(): ArrayList<PictureForUpload> {
        for (i in 1..Math.min(pictureNum, savedPictureNum)){
            pictures[i].deleteFlag = "Y"
        }

        for (i in (pictureNum + 1)..savedPictureNum) {
            val u = PictureForUpload()
            // pictureNum does not change inside the loop, so every appended placeholder gets the
            // same seqno, for example "2" when pictureNum is 1.
            u.seqno = "" + (pictureNum + 1)
            u.deleteFlag = "Y"
            pictures.add(u)
        }

        return pictures
    }

}
