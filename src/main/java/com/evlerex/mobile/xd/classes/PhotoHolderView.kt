/*
 * Lays out photo cells as horizontal rows stacked in a vertical LinearLayout, with a camera cell
 * kept at the end of the last row. addPicture copies each bitmap and inflates a cell. It then
 * either inserts the cell before the camera or, when the row is full, puts the cell where the
 * camera was and moves the camera to a new row. Each cell opens a full-screen preview on tap and,
 * when deleteAble is set, gets a delete button. The counters c (cells in the last row, camera
 * included), r (row count) and cnum (cells per full row) are shared by addPicture and remove and
 * must stay in step with the child views.
 */
package com.evlerex.mobile.xd.classes

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R

class PhotoHolderView: LinearLayout {
    /**
     * Copies of the deletable cells' bitmaps in insertion order; delete clicks and remove index
     * into this list.
     */
    private var photos: ArrayList<Bitmap> = arrayListOf()
    var deleteAble: Boolean = true
    private var c: Int = 0
    private var r: Int = 1
    /**
     * Cells per full row, set at the first wrap; until then 65535 makes index/cnum give row 0 and
     * index%cnum the index itself.
     */
    private var cnum: Int = 65535
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private val camera : View
    var onCameraClickListener: View.OnClickListener? = null
        set(value) {
            camera.setOnClickListener(value)
        }
    var count: Int = 0
        get() = (r-1) * cnum + c
    var onDeleteLister: OnDeleteListener? = null

    constructor(context: Context, attrs: AttributeSet
    ) : super(context, attrs) {
        // The camera is inflated once here and afterwards only moved between rows.
        camera = inflater.inflate(R.layout.xd_photo_camera, null)
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = HORIZONTAL
        addView(linearLayout)
        linearLayout.addView(camera)
        c = 1
        r = 1
        this.orientation = VERTICAL
    }

    fun setOnDeleteListener(onDeleteLister: OnDeleteListener) {
        this.onDeleteLister = onDeleteLister
    }

    fun addPicture(photo: Bitmap) {
        //拷贝一张图片
        val alterBitmap = photo.copy(Bitmap.Config.ARGB_8888, true)
        //获取UI对象
        val uiObject: RelativeLayout = if(deleteAble){
            inflater.inflate(R.layout.xd_photo_holder,null) as RelativeLayout
        }else{
            inflater.inflate(R.layout.xd_photo_preview,null) as RelativeLayout
        }
        // Measured with no constraints because the cell is not attached yet, which yields its
        // natural width for the row checks below.
        uiObject.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // A cell wider than the content area is dropped. Before the view is laid out its width is
        // 0, so pictures added then are dropped too.
        if(uiObject.measuredWidth > width - paddingEnd - paddingStart){
            return
        }

        c +=1

        // The check assumes all cells share this width. With 1000 px of content and 300 px cells,
        // the third photo makes c 4 and 1200 > 1000. That photo takes the camera's slot, cnum
        // becomes 3 and the camera starts row 2 with c 1.
        if(c*uiObject.measuredWidth > width - paddingEnd - paddingStart){
            val lastRow = getChildAt(Math.max(0,r-1)) as LinearLayout
            lastRow.removeView(camera)
            lastRow.addView(uiObject)

            cnum = (c-1)
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = HORIZONTAL
            linearLayout.addView(camera)
            addView(linearLayout)
            r +=1
            c = 1
        }else{
            val linearLayout = getChildAt(r-1) as LinearLayout
            // Inserting at childCount-1 keeps the camera as the row's last child.
            linearLayout.addView(uiObject,Math.max(0,linearLayout.childCount-1))
        }

        //获取图片UI对象
        val imageView = uiObject.findViewById(R.id.photo) as ImageView
        //缩放图片
        var displaywidth = Math.min(alterBitmap.width, alterBitmap.height)
        // Center-crops the copy to a square whose side is its shorter edge.
        var thumb = ThumbnailUtils.extractThumbnail(alterBitmap,displaywidth,displaywidth)
        imageView.setImageBitmap(thumb)

        // The scale fits the whole bitmap on screen: 4000x3000 on a 1080x1920 screen gives
        // min(0.27, 0.64) = 0.27, so the preview is about 1080x810.
        var dm = resources.displayMetrics
        //适配比例
        val scale = Math.min(dm.widthPixels.toFloat() / alterBitmap.width, dm.heightPixels.toFloat() / alterBitmap.height)

        imageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                val dialog = Dialog(this@PhotoHolderView.context, R.style.xd_Dialog_Fullscreen)
                dialog.setContentView(R.layout.xd_picture_dialog)
                val preview = dialog.findViewById(R.id.img) as ImageView
                // The scaled preview bitmap is built anew on every tap from the kept copy.
                var matrix = Matrix()
                //缩放
                matrix.postScale(scale, scale)
                //创建新的图像
                var scaleImage = Bitmap.createBitmap(alterBitmap, 0, 0, alterBitmap.width, alterBitmap.height, matrix, true)
                preview.setImageBitmap(scaleImage)
                dialog.setCanceledOnTouchOutside(true)
                val lp = dialog.window!!.getAttributes()
                lp.x = 0
                lp.y = -40
                dialog.onWindowAttributesChanged(lp)
                // The preview closes on a tap on the image or a touch outside it.
                preview.setOnClickListener(PhotoHolderDismissListener(dialog))
                dialog.show()
            }

        });

        if(deleteAble){
            val deleteButton = uiObject.findViewById(R.id.delete) as Button
            val index = count
            deleteButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?){
                    uiObject.visibility = View.GONE
                    if(null != this@PhotoHolderView.onDeleteLister){
                        // The listener is told the position before remove runs, so the index
                        // refers to the list as it was before the deletion.
                        this@PhotoHolderView.onDeleteLister?.onDelete(this@PhotoHolderView.photos.indexOf(alterBitmap))
                    }
                    // The position is looked up at click time because earlier deletions shift
                    // later cells.
                    this@PhotoHolderView.remove(this@PhotoHolderView.photos.indexOf(alterBitmap))
                }
            })
            // Only deletable cells are recorded, so preview cells never appear in photos.
            photos.add(alterBitmap)
        }

    }

    private fun remove(indexOf: Int) {
        photos.removeAt(indexOf)
        // With cnum 3, index 4 is row 1, column 1.
        val iR = indexOf/cnum
        val iC = indexOf%cnum

        val cur = getChildAt(iR) as LinearLayout
        cur.removeViewAt(iC)

        var nextRow: LinearLayout? = null
        // Each later row gives its first child, the camera included, to the end of the row above,
        // so every row but the last stays full.
        for (i in iR..r-2){

            var curRow = getChildAt(i) as LinearLayout
            nextRow = getChildAt(i+1) as LinearLayout
            val nextChild = nextRow?.getChildAt(0)
            if(nextChild == camera){
                Log.e("xd","====")
            }
            nextRow?.removeViewAt(0)
            curRow.addView(nextChild)
        }
        //移除空的行
        if(null != nextRow && nextRow.childCount==0){
            removeView(nextRow)
        }

        // Example with cnum 3 and rows [p0,p1,p2],[camera]: deleting p0 moves the camera up and
        // drops the empty row. c then falls to 0, so r becomes 1 and c becomes 3.
        c -= 1
        if(c == 0 && r > 1){
            r-=1
            c = cnum
        }

    }

    interface OnDeleteListener{
        fun onDelete(index: Int)
    }

}
