/*
 * Renders one TreeNode as a fragment and nests a child NodeFragment for each of its sons through
 * the child fragment manager, so the whole tree is built recursively. The node's Detail picks the
 * layout: a root view, a level-1 header, a collapsible level-2 group, or a leaf form with text
 * fields, a radio group, selectable labels, a remark box and photos. Leaf edits fire
 * OnChangedListener, and each parent wraps that listener for its children, so one change reruns
 * the parent's completeness check over its sons, recolours a level-2 header and passes the event
 * upward. Photos come from server URLs or from camera and picker results. They are held as base64
 * PictureForUpload entries in pictures, in the same order as photoHolder's thumbnails, and
 * calculate() packs them into numbered upload slots.
 */
package com.evlerex.mobile.xd.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.evlerex.mobile.common.util.Convert
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoHolderView
import com.evlerex.mobile.xd.classes.TreeNode
import com.evlerex.mobile.xd.model.ContextValue
import com.evlerex.mobile.xd.model.Detail
import com.evlerex.mobile.xd.model.Picture
import com.evlerex.mobile.xd.model.PictureForUpload

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Response

/**
 * 节点 Fragment
 */
class NodeFragment : Fragment(), Serializable {
    /**
     * Set only through setArguments(treeNode, ...). onCreateView reads its sons to build the
     * children, and the level-2 path passes it with !! to doing and finished, so it must be set
     * before the view is created.
     */
    var treeNode: TreeNode? = null
    /**
     * Copied from treeNode.detail. When null, onCreateView uses the root layout; otherwise
     * nodeLevel, isLeaf and nodeName choose the layout.
     */
    var detail: Detail? = null
    var photoHolder: PhotoHolderView? = null
    var rgroup: RadioGroup? = null
    var ch1: RadioButton? = null
    var ch2: RadioButton? = null
    var ch3: RadioButton? = null
    var ch4: RadioButton? = null
    /**
     * Must be set before onCreateView runs. Wrapper listeners are attached to the children only
     * when this is non-null at that moment, so a fragment that gets its listener later never hears
     * from its children.
     */
    private var onChangedListener: OnChangedListener? = null
    /**
     * Labels currently selected. Seeded from contextValue[0].vlabels and changed by taps on the
     * label views.
     */
    var choosedlabels = HashSet<String>()
    /**
     * 1-based position in contextValue of the last vtype "001" entry. For [005, 001, 005] it
     * becomes 2; it stays null when there is no such entry.
     */
    var radioIndex: Int? = null

    /**
     * Kept in the same order as the thumbnails added to photoHolder, because the holder's onDelete
     * removes from this list by the holder's index.
     */
    var pictures = ArrayList<PictureForUpload>()

    /**
     * setArguments hands the same list object down to every child, so each leaf fragment of the
     * tree adds itself to one shared list when its view is built.
     */
    var leaves = ArrayList<NodeFragment>()
    /**
     * Holds only the buttons that got an option from vlist. The parent's completeness check and
     * getSelectRadio look at these buttons, not at all five.
     */
    var radioButtons = ArrayList<RadioButton>()
    /**
     * Must be non-null when a camera result arrives, because onActivityResult opens it as the
     * stream of the captured image.
     */
    var uri: Uri? = null
    /**
     * File path whose EXIF orientation rotates a camera capture. It must be non-null at that point
     * or the !! in onActivityResult throws.
     */
    var fileName: String? = null

    /**
     * Context given to setArguments and passed on to every child. It is separate from the
     * fragment's own context, which onCreateView uses for colours and drawables.
     */
    var context1: Context? = null

    var ch5: RadioButton? = null
    var remark: EditText? = null
    /**
     * Title labels of the vtype "005" rows now shown, in row order.
     */
    var titleTexts = ArrayList<TextView>()
    /**
     * Edit fields of the visible vtype "005" rows. The parent's completeness check treats any
     * empty one as unfinished.
     */
    var titleTexts1 = ArrayList<EditText>()
    /**
     * 0-based positions in contextValue of the vtype "005" entries, in the same order as the rows.
     */
    var titleIndex = ArrayList<Int>()
    var cnt: Int = 0
    /**
     * Results of the last completeness check over nodeSons, recomputed on every child change.
     * isfinish starts true and any failed rule clears it; finish copies it when it survives.
     */
    var isfinish = true
    var finish = false
    var name: TextView? = null
    var imageView: ImageView? = null
    var title: RelativeLayout? = null
    var containerView: LinearLayout? = null
    /**
     * Expanded state of a level-2 group. It starts false, so the first tap on the title expands
     * the group.
     */
    var drop: Boolean = false
    /**
     * Handed to the children at creation. It is reset to false after the commit and on every
     * global layout of this fragment's view.
     */
    var ischange: Boolean = false
    /**
     * Set by the parent fragment when it creates this one.
     */
    var parent: NodeFragment? = null
    /**
     * Children created in onCreateView, in the order of sons. The completeness check iterates over
     * these.
     */
    var nodeSons = ArrayList<NodeFragment>()
    var bitian: TextView? = null
    /**
     * Emptied after each camera or picker result is handled.
     */
    var path = ArrayList<String>()
    var titleText1: EditText? = null
    var titleText2: EditText? = null
    var titleText3: EditText? = null
    var titleText4: EditText? = null

    val glide = GlideLoader()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Call this before the fragment's view is created, since child wiring reads the listener only
     * once, inside onCreateView.
     */
    fun setOnChangedListener(onChangedListener: OnChangedListener) {
        this.onChangedListener = onChangedListener
    }

    /**
     * Stores the node and the shared state in fields and returns this, so a parent can create and
     * configure a child in one expression, as onCreateView does.
     */
    fun setArguments(
        treeNode: TreeNode,
        leaves: ArrayList<NodeFragment>,
        context: Context, ischange: Boolean
    ): NodeFragment {
        this.treeNode = treeNode
        detail = treeNode.detail
        this.leaves = leaves
        this.context1 = context
        this.ischange = ischange
        return this
    }

    /**
     * Builds this node's own view first. It then adds one child fragment per son into
     * R.id.container, all in a single transaction.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.w("fragment", "onCreateView")
        // Children go through childFragmentManager so that they are hosted inside this fragment's
        // view.
        val fragmentManager: FragmentManager? = childFragmentManager
        val transaction: FragmentTransaction? = fragmentManager?.beginTransaction()

        // 设置布局
        val nodeView: View = run {
            // The root node has no Detail, so it gets the bare root layout and no fields are
            // bound.
            if (detail == null) {
                val rootView = inflater.inflate(R.layout.xd_template_root, container, false)
                return@run rootView
            }
            // Level-1 non-leaf header. Its icon is chosen by an exact nodeName match; a name that
            // is not listed keeps the layout's own image.
            if (detail?.nodeLevel == "1" && detail?.isLeaf == "0") {
                val branchView =
                    inflater.inflate(R.layout.xd_template_branch1, container, false)
                val img = branchView.findViewById<ImageView>(R.id.xd_image)

                when (detail?.nodeName) {
                    "商品管理" -> img.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_product))
                    "商品保质期抽检情况" -> img.setImageDrawable(
                        ContextCompat.getDrawable(context!!, R.drawable.xd_baoziqi)
                    )
                    "服务规范" -> img.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_service))
                    "环境设施" -> img.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_enviorment))
                    "门店经营情况" -> img.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_jinying))
                    "现场管理情况" -> img.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_guanli))
                }

                val textView = branchView.findViewById<TextView>(R.id.name)
                textView.text = detail?.nodeName ?: null

                return@run branchView
            }

            // Level-2 non-leaf group. The header colour and icon show progress: green when input
            // exists and every required son passes finished, orange when input exists but some
            // required son fails, gray when doing finds no input.
            if (detail?.nodeLevel == "2" && detail?.isLeaf == "0") {

                val branchView =
                    inflater.inflate(R.layout.xd_template_branch2, container, false)
                name = branchView.findViewById(R.id.name)
                imageView = branchView.findViewById(R.id.imageView)
                title = branchView.findViewById(R.id.title)
                containerView = branchView.findViewById(R.id.container)
                val display = branchView.findViewById<ImageView>(R.id.display)
                val divider = branchView.findViewById<LinearLayout>(R.id.dividerLine)
                name?.text = detail?.nodeName ?: null
                // finished is evaluated only after doing returns 1. For example, a group with one
                // uploaded photo but an empty required value shows orange.
                if (doing(treeNode!!) == 1) {
                    if (finished(treeNode!!) == 1) {
                        name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_green))
                        imageView?.setImageDrawable(
                            ContextCompat.getDrawable(context!!, R.drawable.xd_finish_green)
                        )
                    } else {
                        name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_orange))
                        imageView?.setImageDrawable(
                            ContextCompat.getDrawable(context!!, R.drawable.xd_shalou)
                        )
                    }
                } else {
                    name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_gray_02))
                    imageView?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.xd_finish_gray
                        )
                    )
                }


                // A tap on the title toggles the group. Height WRAP_CONTENT shows the child
                // fragments held in containerView and height 0 hides them; the divider and the
                // arrow icon follow the drop flag.
                title?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        containerView?.measure(w, h); //点击的时候重新计算布局的高度
                        containerView?.measuredHeight

                        if (!drop) {
                            drop = true
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            containerView?.layoutParams = params
                            containerView?.requestFocus()
                            divider.visibility = View.VISIBLE
                            display.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context!!,
                                    R.drawable.xd_arrow_down
                                )
                            )
                        } else {
                            drop = false
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                0
                            )
                            containerView?.layoutParams = params
                            divider.visibility = View.GONE
                            display.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context!!,
                                    R.drawable.xd_arrow_right
                                )
                            )
                        }
                    }
                })

                return@run branchView
            }

            // 若不存在再进行叶子节点的判定
            if (detail?.isLeaf != "1") {
                val view = TextView(activity)
                view.text = "不存在对应UI"
                return view
            }

            // Each leaf adds itself to the shared leaves list every time its view is created.
            leaves.add(this)
            // The two listed names use the check layout. It has one text field from the first
            // vtype "005" entry, a remark box and photos, with no radio group and no labels.
            if (detail?.nodeName == "检查意见" || detail?.nodeName == "以上情况备注说明") {
                val leafView = inflater.inflate(R.layout.xd_template_check, container, false)
                bitian = leafView.findViewById(R.id.bitian)
                name = leafView.findViewById<TextView>(R.id.nodeName)

                if (name != null) {
                    name?.text =detail?.nodeName

                }

                val titleView1 = leafView.findViewById<TextView>(R.id.title1)
                var titleText1 = leafView.findViewById<EditText>(R.id.titleText1)
                val rtitles = ArrayList<ContextValue>()
                rtitles.removeAll(rtitles)


                // Requires contextValue to be non-null and to contain at least one vtype "005"
                // entry, because rtitles[0] is read without a size check.
                for (value in detail?.contextValue!!) {
                    if (value.vtype == "005") {
                        rtitles.add(value)
                    }
                }



                // The lists are cleared before the single field of this view is added, so they
                // describe only that field.
                titleTexts.removeAll(titleTexts)
                titleTexts1.removeAll(titleTexts1)
                titleIndex.removeAll(titleIndex)
                titleView1.text = rtitles[0].vtitle + " :"
                titleText1.setText(rtitles[0].vvalue)


                titleTexts.add(titleView1)
                titleTexts1.add(titleText1)
                titleIndex.add(0)

                // Every edit of this field or of the remark notifies the listener. In a nested
                // tree, that reruns the parent's completeness check.
                titleText1.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        if (onChangedListener != null)
                            onChangedListener?.onChanged()
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                })

                val titleView = leafView.findViewById<LinearLayout>(R.id.titleView1)

                remark = leafView.findViewById(R.id.remark)
                // The remark text always comes from the first context value, whatever its vtype.
                val remark_str = detail?.contextValue?.get(0)!!
                remark?.setText(remark_str.vremark)


                remark?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        if (onChangedListener != null)
                            onChangedListener?.onChanged()
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                })




                // Photo Holder
                // 照片
                photoHolder = leafView.findViewById(R.id.photoholder)
                // The holder reports the position of the removed thumbnail. pictures is in the
                // same order, so the same position is dropped from it.
                photoHolder?.setOnDeleteListener(object : PhotoHolderView.OnDeleteListener {
                    override fun onDelete(index: Int) {
                        pictures.removeAt(index)
                        if (onChangedListener != null)
                            onChangedListener?.onChanged()
                    }
                })

                photoHolder?.onCameraClickListener = PhotoCameraClickListener(this)

                // Server pictures are downloaded again each time the view is created. The list is
                // cleared first so those pictures are not listed twice.
                pictures.clear()
                // The cast requires detail.picture to be a non-null ArrayList; any other value
                // throws.
                var pictures2 = detail?.picture as ArrayList<Picture>
                for (item in pictures2) {
                    if (!item.pictureUrl.isNullOrEmpty()) {

                        // Each download completes asynchronously and appends on success, so
                        // pictures follows response order rather than list order, and a failed
                        // download adds nothing. tag(this) groups the requests under this
                        // fragment.
                        OkGo.get<Bitmap>(item.pictureUrl).tag(this)
                            .execute(object : BitmapCallback() {
                                override fun onSuccess(
                                    bm: Bitmap?,
                                    call: Call?,
                                    response: Response?
                                ) {
                                    if (bm != null) {
                                        photoHolder?.addPicture(bm)
                                        // A restored picture keeps its server seqno, time and
                                        // description. It is encoded at quality ratio 1.0 with
                                        // deleteFlag "N".
                                        pictures.add(
                                            PictureForUpload(
                                                item.seqno,
                                                item.photoTime,
                                                Convert.bitMapToBase64(bm!!, 1.0),
                                                "N",
                                                item.photoDesc
                                            )
                                        )
                                    }
                                }
                            })
                    }
                }
                // Clears ischange after every layout pass of this view.
                leafView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        ischange = false
                    }
                })

                return@run leafView
            }
            // Generic leaf form: up to four text rows, a radio group of up to five options,
            // selectable labels, a remark box, a photo-count hint and photos.
            val leafView = inflater.inflate(R.layout.xd_template_leaf, container, false)

            bitian = leafView.findViewById(R.id.bitian)
            this.name = leafView.findViewById(R.id.nodeName)
            var titleView1 = leafView.findViewById<TextView>(R.id.title1)
            var titleView2 = leafView.findViewById<TextView>(R.id.title2)
            var titleView3 = leafView.findViewById<TextView>(R.id.title3)
            var titleView4 = leafView.findViewById<TextView>(R.id.title4)

            val titleText1 = leafView.findViewById<EditText>(R.id.titleText1)
            val titleText2 = leafView.findViewById<EditText>(R.id.titleText2)
            val titleText3 = leafView.findViewById<EditText>(R.id.titleText3)
            val titleText4 = leafView.findViewById<EditText>(R.id.titleText4)

            var titleView1_1 = leafView.findViewById<LinearLayout>(R.id.titleView1)
            var titleView1_2 = leafView.findViewById<LinearLayout>(R.id.titleView2)
            var titleView1_3 = leafView.findViewById<LinearLayout>(R.id.titleView3)
            var titleView1_4 = leafView.findViewById<LinearLayout>(R.id.titleView4)

            rgroup = leafView.findViewById(R.id.rgroup)
            ch1 = leafView.findViewById(R.id.ch1)
            ch2 = leafView.findViewById(R.id.ch2)
            ch3 = leafView.findViewById(R.id.ch3)
            ch4 = leafView.findViewById(R.id.ch4)
            ch5 = leafView.findViewById(R.id.ch5)
            val labelHolder = leafView.findViewById<LinearLayout>(R.id.labelHolder)


            remark = leafView.findViewById(R.id.remark)


            if (detail?.nodeName == "检查意见"){
                rgroup?.visibility = View.GONE
                labelHolder?.visibility = View.GONE
                photoHolder?.visibility = View.GONE
            }


            var rtitles = ArrayList<ContextValue>()
            rtitles.removeAll(rtitles)
            titleIndex.removeAll(titleIndex)

            // 文本类标题（vtype 005）
            // 实际为底下的EditText
            var index = 0
            // Collects the vtype "005" entries and their positions. For [001, 005, 005], rtitles
            // gets the last two entries and titleIndex becomes [1, 2].
            for (value in detail?.contextValue!!) {
                if (value.vtype == "005") {
                    rtitles.add(value)
                    titleIndex.add(index)
                }
                index++
            }

            // 修改样式
            when (rtitles.size) {
                // The number of vtype "005" entries decides how many of the four fixed rows stay
                // visible. Each visible row shows vtitle plus " :" and its saved vvalue. A count
                // above four matches no branch, so all rows keep their layout state.
                0 -> {
                    titleTexts.removeAll(titleTexts)
                    titleView1_1.visibility = View.GONE
                    titleView1_2.visibility = View.GONE
                    titleView1_3.visibility = View.GONE
                    titleView1_4.visibility = View.GONE
                }
                1 -> {
                    titleTexts.removeAll(titleTexts)
                    titleTexts1.removeAll(titleTexts1)
                    titleView1_2.visibility = View.GONE
                    titleView1_3.visibility = View.GONE
                    titleView1_4.visibility = View.GONE
                    titleView1.text = rtitles[0].vtitle + " :"
                    titleText1.setText(rtitles[0].vvalue)

                    val linearParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // With a single row, the title is given WRAP_CONTENT width.
                    titleView1.layoutParams = linearParams

                    titleTexts.add(titleView1)
                    titleTexts1.add(titleText1)

                }
                2 -> {
                    titleTexts.removeAll(titleTexts)
                    titleTexts1.removeAll(titleTexts1)
                    titleView1_3.visibility = View.GONE
                    titleView1_4.visibility = View.GONE
                    titleView1.text = rtitles[0].vtitle + " :"
                    titleView2.text = rtitles[1].vtitle + " :"
                    titleTexts.add(titleView1)
                    titleTexts.add(titleView2)

                    titleText1.setText(rtitles[0].vvalue)
                    titleText2.setText(rtitles[1].vvalue)

                    titleTexts1.add(titleText1)
                    titleTexts1.add(titleText2)
                }
                3 -> {
                    titleTexts.removeAll(titleTexts)
                    titleTexts1.removeAll(titleTexts1)
                    titleView1_4.visibility = View.GONE
                    titleView1.text = rtitles[0].vtitle + " :"
                    titleView2.text = rtitles[1].vtitle + " :"
                    titleView3.text = rtitles[2].vtitle + " :"

                    titleTexts.add(titleView1)
                    titleTexts.add(titleView2)
                    titleTexts.add(titleView3)

                    titleText1.setText(rtitles[0].vvalue)
                    titleText2.setText(rtitles[1].vvalue)
                    titleText3.setText(rtitles[2].vvalue)

                    titleTexts1.add(titleText1)
                    titleTexts1.add(titleText2)
                    titleTexts1.add(titleText3)
                }
                4 -> {
                    titleTexts.removeAll(titleTexts)
                    titleTexts1.removeAll(titleTexts1)
                    titleView1.text = rtitles[0].vtitle + " :"
                    titleView2.text = rtitles[1].vtitle + " :"
                    titleView3.text = rtitles[2].vtitle + " :"
                    titleView4.text = rtitles[3].vtitle + " :"

                    titleTexts.add(titleView1)
                    titleTexts.add(titleView2)
                    titleTexts.add(titleView3)
                    titleTexts.add(titleView4)

                    titleText1.setText(rtitles[0].vvalue)
                    titleText2.setText(rtitles[1].vvalue)
                    titleText3.setText(rtitles[2].vvalue)
                    titleText4.setText(rtitles[3].vvalue)

                    titleTexts1.add(titleText1)
                    titleTexts1.add(titleText2)
                    titleTexts1.add(titleText3)
                    titleTexts1.add(titleText4)
                }
            }

            // All four fields get a listener, including rows hidden above.
            titleText1?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })

            titleText2?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })

            titleText3?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })

            titleText4?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })

            // The remark is always read from the first context value, so contextValue must not be
            // empty.
            val remark_str = detail?.contextValue!![0]
            remark?.setText(remark_str.vremark)

            remark?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })

            // isNull "1" selects the first suffix and any other value the second. The same flag
            // decides which sons the parent's completeness check inspects.
            if (detail?.isNull == "1") {
                if (name != null) {
                    name?.text = detail?.nodeName + "(必填项)"
                }
            } else {
                if (name != null) {
                    name?.text = detail?.nodeName + "(选填项)"
                }
            }


            //radioButton选项值
            val buttons = ArrayList<RadioButton>()
            // All five buttons are gathered here only to set the text size. radioButtons receives
            // just the ones that get an option.
            buttons.add(this.ch1!!)
            buttons.add(this.ch2!!)
            buttons.add(this.ch3!!)
            buttons.add(this.ch4!!)
            buttons.add(this.ch5!!)


            // 单选节点
            rtitles.removeAll(rtitles)
            // flag counts from 1, so radioIndex ends as the 1-based position of the last vtype
            // "001" entry.
            var flag = 0
            for (value in detail?.contextValue!!) {
                flag += 1
                if (value.vtype == "001") {
                    rtitles.add(value)
                    radioIndex = flag

                }
            }

            // 选择项相关
            if (rtitles.size == 0) {

                // Without a vtype "001" entry the group is hidden and radioButtons stays empty, so
                // the parent skips the radio rule for this node.
                rgroup?.visibility = View.GONE
            } else {

                // Options come from the first "001" entry's vlist split on commas, and vlist must
                // be non-null. If the first option is all digits, as in "1,2,3", the buttons use
                // 21dp text; otherwise they use 14dp.
                val arr = rtitles[0].vlist
                val list = arr!!.split(",")
                val size = list.size
                if (size > 0) {
                    if (isNumeric(list[0])) {
                        for (item in buttons) {
                            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21F)
                        }
                    } else {
                        for (item in buttons) {
                            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                        }
                    }
                }
                // Options fill ch1 to ch5 in order, unused buttons are hidden, and only the filled
                // buttons are added to radioButtons. A list of six or more matches no branch.
                when (size) {
                    1 -> {
                        this.ch2?.visibility = View.GONE
                        this.ch3?.visibility = View.GONE
                        this.ch4?.visibility = View.GONE
                        this.ch5?.visibility = View.GONE
                        this.ch1?.text = list[0]
                        radioButtons.add(this.ch1!!)
                    }
                    2 -> {
                        this.ch3?.visibility = View.GONE
                        this.ch4?.visibility = View.GONE
                        this.ch5?.visibility = View.GONE
                        this.ch1?.text = list[0]
                        this.ch2?.text = list[1]
                        radioButtons.add(this.ch1!!)
                        radioButtons.add(this.ch2!!)
                    }
                    3 -> {
                        this.ch4?.visibility = View.GONE
                        this.ch5?.visibility = View.GONE
                        this.ch1?.text = list[0]
                        this.ch2?.text = list[1]
                        this.ch3?.text = list[2]
                        radioButtons.add(this.ch1!!)
                        radioButtons.add(this.ch2!!)
                        radioButtons.add(this.ch3!!)
                    }
                    4 -> {
                        this.ch5?.visibility = View.GONE
                        this.ch1?.text = list[0]
                        this.ch2?.text = list[1]
                        this.ch3?.text = list[2]
                        this.ch4?.text = list[3]
                        radioButtons.add(this.ch1!!)
                        radioButtons.add(this.ch2!!)
                        radioButtons.add(this.ch3!!)
                        radioButtons.add(this.ch4!!)
                    }
                    5 -> {
                        this.ch1?.text = list[0]
                        this.ch2?.text = list[1]
                        this.ch3?.text = list[2]
                        this.ch4?.text = list[3]
                        this.ch5?.text = list[4]
                        radioButtons.add(this.ch1!!)
                        radioButtons.add(this.ch2!!)
                        radioButtons.add(this.ch3!!)
                        radioButtons.add(this.ch4!!)
                        radioButtons.add(this.ch5!!)
                    }
                }

                // The saved answer is matched by text, so vvalue must equal an option exactly. For
                // example, "2" with vlist "1,2,3" checks ch2 and colours it black.
                var i = 0
                for (item in ArrayList(radioButtons)) {
                    if (rtitles[0].vvalue == item.text) {

                        this.radioButtons[i].isChecked = true

                        radioButtons[i].setTextColor(ContextCompat.getColor(context!!, R.color.xd_black_01))
                    }
                    i++
                }

            }


            // After any change, the checked button turns black and the others gray, and then the
            // listener is notified.
            rgroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    for (item in radioButtons) {
                        if (item.isChecked) {
                            item.setTextColor(ContextCompat.getColor(context!!, R.color.xd_black_01))
                        } else {
                            item.setTextColor(ContextCompat.getColor(context!!, R.color.xd_gray_02))
                        }
                    }
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }
            })


            // 体检单标签
            val ctt = detail?.contextValue!![0]
            var choose_all =
                ctt.vlabelList?.split(",")?.toHashSet()
            var choose = ctt.vlabels?.split(",")?.toHashSet()
            choose?.let { choosedlabels.addAll(it) }
            var labels = ArrayList<BorderTextView>()

            if (choose_all != null) {
                for (item in choose_all) {
                    val labelText = BorderTextView(context!!)

                    labelText.minWidth = 0
                    labelText.minHeight = 0
                    labelText.minimumHeight = 0
                    labelText.minimumWidth = 0
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // setMargins and setPadding take pixels, so this spacing does not scale with
                    // screen density.
                    params.setMargins(1, 3, 39, 3)
                    labelText.layoutParams = params
                    labelText.setPadding(30, 15, 30, 15)
                    labels.add(labelText)
                    labelText.text = item
                    labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                    labelText.setTextColor(
                        ContextCompat.getColor(
                            labelText.context,
                            R.color.xd_gray_02
                        )
                    )

                    if (labelHolder != null) {
                        labelHolder.addView(labelText)
                    }
                    // A label starts black on green when it is selected, and gray on white
                    // otherwise.
                    if (choosedlabels.contains(item)) {
                        labelText.setTextColor(
                            ContextCompat.getColor(labelText.context, R.color.xd_black_01)
                        )
                        labelText.setBackgroundColor(
                            ContextCompat.getColor(labelText.context, R.color.xd_green)
                        )
                    } else {
                        labelText.setTextColor(
                            ContextCompat.getColor(labelText.context, R.color.xd_gray_02)
                        )
                        labelText.setBackgroundColor(
                            ContextCompat.getColor(labelText.context, R.color.xd_white)
                        )
                    }
                    labelText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // A tap flips membership in choosedlabels and the matching colours,
                            // then notifies the listener.
                            if (choosedlabels.contains(item)) {
                                choosedlabels.remove(item)
                                labelText.setTextColor(
                                    ContextCompat.getColor(
                                        labelText.context,
                                        R.color.xd_gray_02
                                    )
                                )
                                labelText.setBackgroundColor(
                                    ContextCompat.getColor(
                                        labelText.context,
                                        R.color.xd_white
                                    )
                                )

                            } else {
                                choosedlabels.add(item)
                                labelText.setTextColor(
                                    ContextCompat.getColor(
                                        labelText.context,
                                        R.color.xd_black_01
                                    )
                                )
                                labelText.setBackgroundColor(
                                    ContextCompat.getColor(
                                        labelText.context,
                                        R.color.xd_green
                                    )
                                )
                            }

                            if (onChangedListener != null) {
                                onChangedListener?.onChanged()
                            }
                        }
                    })
                }
            } else {
                labelHolder?.visibility = View.GONE
            }


            // 照片还需要用户添加
            // 判断是否还需要添加照片
            val hintView = leafView.findViewById<TextView>(R.id.photoHint)
            // When reqPictureQty is set, the hint shows that number as the minimum photo count.
            // The parent's check uses the same number for required nodes.
            if (detail?.reqPictureQty != null) {
                val requiredQty = detail?.reqPictureQty?.toInt()
                hintView.visibility = View.VISIBLE
                hintView.text = "需至少上传" + (requiredQty.toString()) + "张照片"
            } else {
                hintView.visibility = View.GONE
            }

            // Photo Holder
            // 照片
            photoHolder = leafView.findViewById(R.id.photoholder)
            // Same delete handling as the check layout: positions in photoHolder and in pictures
            // match.
            photoHolder?.setOnDeleteListener(object : PhotoHolderView.OnDeleteListener {
                override fun onDelete(index: Int) {
                    pictures.removeAt(index)
                    if (onChangedListener != null)
                        onChangedListener?.onChanged()
                }
            })

            photoHolder?.onCameraClickListener = PhotoCameraClickListener(this)


            // Same restore path as the check layout: pictures is cleared, then refilled
            // asynchronously from the non-empty URLs.
            pictures.clear()
            var pictures1 = detail?.picture as ArrayList<Picture>
            for (item in pictures1) {
                if (!item.pictureUrl.isNullOrEmpty()) {

                    OkGo.get<Bitmap>(item.pictureUrl).tag(this).execute(object : BitmapCallback() {
                        override fun onSuccess(bm: Bitmap?, call: Call?, response: Response?) {
                            if (bm != null) {
                                photoHolder?.addPicture(bm)
                                pictures.add(
                                    PictureForUpload(
                                        item.seqno,
                                        item.photoTime,
                                        Convert.bitMapToBase64(bm!!, 1.0),
                                        "N",
                                        item.photoDesc
                                    )
                                )
                            }
                        }
                    })
                }
            }

            leafView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    ischange = false
                }
            })

            leafView
        }

        // 添加子节点
        val sons = treeNode?.sons ?: ArrayList()
        for (item in sons) {
            val child = NodeFragment().setArguments(item, leaves, context1!!, ischange)
            child.parent = this
            nodeSons.add(child)
            if (onChangedListener != null) {
                child.setOnChangedListener(object : OnChangedListener {
                    // Rechecks all sons, not only the one that changed. Only sons with isNull "1"
                    // are tested: a checked radio when the son has options, at least reqPictureQty
                    // pictures, and no empty text field. For example, a required son that needs 2
                    // photos but holds 1 leaves finish false.
                    override fun onChanged() {
                        finish = false
                        isfinish = true
                        for (fragment in nodeSons) {
                            if (fragment.detail?.isNull == "1") {
                                if (fragment.radioButtons.size > 0) {
                                    var checked = false
                                    for (button in fragment.radioButtons) {
                                        if (button.isChecked) {
                                            checked = true
                                        }
                                    }
                                    if (!checked) {
                                        isfinish = false
                                    }
                                }
                                if (fragment.detail?.reqPictureQty != null) {
                                    val size = fragment.pictures.size
                                    val requiredQty = fragment.detail?.reqPictureQty?.toInt()
                                    if (size < requiredQty!!) {
                                        isfinish = false
                                    }
                                }
                                if (fragment.titleTexts1.size > 0) {
                                    for (text in fragment.titleTexts1) {
                                        if (text.text?.toString() == "" || text.text == null) {
                                            isfinish = false
                                        }
                                    }
                                }
                            }
                        }
                        if (isfinish) {
                            finish = true
                        }
                        // Only a level-2 group shows the result, green when finished and orange
                        // otherwise. Other levels just forward the event.
                        if (detail?.nodeLevel == "2") {
                            Log.e("node", "call")
                            if (finish) {
                                name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_green))
                                imageView?.setImageDrawable(
                                    ContextCompat.getDrawable(context!!, R.drawable.xd_finish_green)
                                )
                            } else {
                                name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_orange))
                                imageView?.setImageDrawable(
                                    ContextCompat.getDrawable(context!!, R.drawable.xd_shalou)
                                )
                            }
                        }
                        // Forwards the event upward. The !! relies on the listener, which the
                        // enclosing check found non-null when this wrapper was attached.
                        onChangedListener!!.onChanged()
                    }
                })
            }
            // Children are added in sons order and committed together. A commit runs
            // asynchronously, so the child views appear after this method returns.
            transaction?.add(R.id.container, child)
        }
        transaction?.commit()
        ischange = false
        nodeView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ischange = false
            }
        })
        return nodeView
    }

    /**
     * Returns 1 as soon as any direct son shows input: a non-empty picture URL, or a context value
     * with vflag "Y" whose vlabels, vremark or vvalue is non-empty. Otherwise it returns 0. It
     * requires sons and each son's contextValue to be non-null, and each son's picture to be an
     * ArrayList.
     */
    fun doing(n: TreeNode): Int {
        for (item in n.sons!!) {
            var con:List<ContextValue>? = null
            val pictures1 = item.detail?.picture as ArrayList<Picture>
            for (item1 in pictures1) {
                if (!item1.pictureUrl.isNullOrEmpty()) {
                    return 1
                }
            }

            val ck = ArrayList<ContextValue>()
            con = item.detail?.contextValue
            for (value in con!!) {
                if (value.vflag == "Y") {
                    ck.add(value)
                }
            }

            // Only vflag "Y" values count as input, so data in other entries does not mark a group
            // as started.
            for (value in ck)
                if ((value.vlabels != null && value.vlabels != "") || (value.vremark != null && value.vremark != "") || (value.vvalue != null && value.vvalue != "")) {
                    return 1
                }
        }
        return 0
    }

    /**
     * Returns 0 at the first required son (isNull "1") that fails and 1 otherwise; optional sons
     * are ignored. A son fails when it has fewer non-empty picture URLs than reqPictureQty, or a
     * vflag "Y" value of vtype 001 or 005 with an empty vvalue. With reqPictureQty 2 and one URL,
     * the result is 0.
     */
    fun finished(n: TreeNode): Int {
        var con: List<ContextValue>? = null

        for (item in n.sons!!) {

            if (item.detail?.isNull == "1") {
                var ck = ArrayList<ContextValue>()
                con = item.detail?.contextValue
                for (value in con!!) {
                    if (value.vflag == "Y") {
                        ck.add(value)
                    }
                }

                var flag = 0
                var pictures1: List<Picture>
                pictures1 = item.detail?.picture as ArrayList<Picture>
                for (item2 in pictures1) {
                    if (!item2.pictureUrl.isNullOrEmpty()) {
                        flag += 1
                    }
                }

                // The photo count is compared only when reqPictureQty is set. Both branches then
                // apply the same check to the values.
                if (item.detail?.reqPictureQty != null) {
                    val requiredQty = item.detail?.reqPictureQty?.toInt()
                    if (flag < requiredQty!!) {
                        return 0
                    }

                    for (value in ck) {
                        if (value.vtype == "001" || value.vtype == "005") {
                            if (value.vvalue == null || value.vvalue == "") {
                                return 0
                            }
                        }
                    }
                } else {

                    for (value in ck) {
                        if (value.vtype == "001" || value.vtype == "005") {
                            if (value.vvalue == null || value.vvalue == "") {
                                return 0
                            }

                        }
                    }
                }
            }
        }
        return 1
    }

    /**
     * Decodes a file downsampled to roughly screen size. A bounds-only pass reads the image size,
     * and then inSampleSize is set to the larger of the width and height factors. It returns null
     * if decoding throws.
     */
    fun loadingImageBitmap(imagePath: String): Bitmap? {
        var bitmap: Bitmap? = null
        // Requires an attached activity; otherwise the !! throws before the try block.
        val width = activity?.windowManager?.defaultDisplay?.width!!
        val height = activity?.windowManager?.defaultDisplay?.height!!
        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, opts)
            //原始图片的宽
            val oldWidth = opts.outWidth
            //原始图片的高
            val oldHeight = opts.outHeight
            //计算宽的最小因子
            val wid = Math.ceil(oldWidth.toDouble() / width.toDouble()).toInt()
            //计算高的最小因子
            val hei = Math.ceil(oldHeight.toDouble() / height.toDouble()).toInt()

            // Sampling applies only when both factors exceed 1. A 4000x3000 image on a 1080x1920
            // screen gives factors 4 and 2, so inSampleSize is 4. A 2000x1000 image gives 2 and 1,
            // so it decodes at full size.
            if (wid > 1 && hei > 1) {
                if (wid > hei) {
                    opts.inSampleSize = wid
                } else {
                    opts.inSampleSize = hei
                }
            }
            opts.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(imagePath, opts)
        } catch (e: Exception) {

            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Handles a camera capture (FinalDatas.REQUEST_IMAGE_CAPTURE) or a picker result (request code
     * 1002). Other request codes and results that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var isCapture = requestCode == FinalDatas.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK
        var isSelect = requestCode == 1002 && resultCode == Activity.RESULT_OK

        if (isCapture || isSelect) {
            var bitmaps = ArrayList<Bitmap>()
            if (isCapture) {
                // The capture is read from uri and rotated by the EXIF angle of fileName, so both
                // must already be set.
                val cameraBitmap = BitmapFactory.decodeStream(context!!.contentResolver.openInputStream(uri))
                var degree: Float = this.fileName?.let { readPictureDegree(it)}!!
                bitmaps.add(rotateBitmap(degree, cameraBitmap!!))

            } else if (isSelect) {
                // The picker returns file paths in the "select_result" string array extra. Each
                // path is decoded at full size.
                for (v in data!!.getStringArrayListExtra("select_result")){
                    bitmaps.add(BitmapFactory.decodeFile(v!!))
                }
                val cameraBitmap = bitmaps[0]
            }

            for (bitmap in bitmaps) {
                var nbmp = bitmap
                val w = bitmap.width
                val h = bitmap.height
                val nw = 640
                // A bitmap wider than 640 px is scaled to width 640, keeping its aspect ratio:
                // 1280x960 gives nh = 960*640/1280 = 480.
                if (w > nw) {
                    val nh = (h * nw) / w
                    nbmp = Convert.compressBitMap(bitmap, nh, nw)
                }

                // 图片过大则降低质量
                var ratio = 1.0
                // The ratio uses the original bitmap's byteCount, not the scaled one. A 400x400
                // bitmap at four bytes per pixel is 640000 bytes, above the limit, so it is
                // encoded with ratio 0.7.
                if (bitmap.byteCount > 512000) {
                    ratio = 0.7
                }
                try {
                    photoHolder?.addPicture(nbmp)
                    // A new picture gets an empty seqno and the current time, and calculate
                    // numbers it later. Each added picture notifies the listener, so a
                    // multi-select fires once per image.
                    val picture = PictureForUpload(
                        "",
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),
                        Convert.bitMapToBase64(nbmp, ratio), "N", ""
                    )
                    pictures.add(picture)
                    if (onChangedListener != null) {
                        onChangedListener?.onChanged()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            path.removeAll(path)
        }
    }

    /**
     * Maps the EXIF orientation to a rotation of 90, 180 or 270 degrees. Any other orientation, a
     * missing tag or a read failure gives 0.
     */
    fun readPictureDegree(path: String): Float {
        var degree = 0.0f
        try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90.0f
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180.0f
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270.0f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    // 按比例解析图片，获取新的  bitmap
    // 注意如果不再需要该变量请手动销毁
    fun getCompressPhoto(path: String): Bitmap {
        // A fixed inSampleSize of 10 is used whatever the source size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        options.inSampleSize = 10 //按原图的10%进行压缩
        // 获得图片
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Rotates with filtering. createBitmap sizes the result to the rotated bounds, so 90 and 270
     * swap width and height. The source is recycled only when a different object comes back, so a
     * caller must not reuse the passed bitmap in that case.
     */
    fun rotateBitmap(angle: Float, bitmap: Bitmap): Bitmap {
        //旋转图片 动作
        val matrix = Matrix()
        matrix.postRotate(angle)
        // 创建新的图片
        val resizedBitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width, bitmap.height, matrix,
            true
        )
        val retVal =  resizedBitmap ?: bitmap
        if (bitmap != retVal) {
            bitmap.recycle()
        }

        return retVal
    }

    // 保存bitmap到本地
    @Throws(IOException::class)
    fun savePhotoToSD(mbitmap: Bitmap, context: Context): String? {
        // Writes the bitmap as a PNG at quality 100 to a fixed file named pic in external storage
        // and returns its path, or null when writing throws. mbitmap is recycled in the finally
        // block, so the caller must not use it afterwards.
        var outStream: FileOutputStream? = null
        var result: String? = null
        var dir = "pic"
        // Because the name is fixed, each call deletes and replaces the previous output.
        val sdRoot = File(Environment.getExternalStorageDirectory(), dir)
        if (sdRoot.exists()) {
            sdRoot.delete()
        }
        sdRoot.createNewFile()
        result = sdRoot.path
        try {
            outStream = FileOutputStream(result)
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        } catch (e: Exception) {
            e.printStackTrace()
            result = null
        } finally {
            try {
                outStream?.close()
                mbitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Runs the subsampled decode, the EXIF rotation and the PNG save in one call, and returns the
     * saved path or null.
     */
    @Throws(IOException::class)
    fun amendRotatePhoto(originpath: String, context: Context): String?{
        return savePhotoToSD(rotateBitmap(readPictureDegree(originpath), getCompressPhoto(originpath)), context)
    }

    /**
     * Fired on every user edit in a leaf. A parent's wrapper handles it and forwards it to its own
     * listener.
     */
    interface OnChangedListener {
        fun onChanged()
    }

    interface OnFinishedListener {
        fun onFinished()
    }


    /**
     * Pictures are numbered from 1 and given deleteFlag "Y", then empty slots with null data fill
     * up to six. With two pictures, the result is seqno 1 and 2 with images and 3 to 6 empty; with
     * more than six, no slots are added. clone copies only the list, so seqno and deleteFlag are
     * written on the same objects that pictures holds.
     */
    fun calculate(): ArrayList<PictureForUpload> {
        val uploads = pictures.clone() as ArrayList<PictureForUpload>
        for (i in uploads.withIndex()) {
            i.value.seqno = (i.index + 1).toString()
            i.value.deleteFlag = "Y"
        }

        for (i in uploads.size until 6) {
            uploads.add(PictureForUpload((i + 1).toString(), "", null, "Y", ""))
        }

        return uploads
    }

    /**
     * Returns the text of the first checked option, or an empty string when none is checked or the
     * node has no options.
     */
    fun getSelectRadio(): String{
        for (item in radioButtons){
            if(item.isChecked){
                return item.text.toString()
            }
        }
        return ""
    }
    /**
     * True when every character is a digit, checked from the end. "12" gives true, "1a" false, and
     * an empty string true because the loop never runs. Character.isDigit also accepts digits
     * outside ASCII.
     */
    fun isNumeric(str: String): Boolean {
        var i = str.length
        while (--i >= 0) {
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }
}
