/*
 * Arranges photo cells in rows of equal-width cells inside a vertical LinearLayout, filling each
 * row until the next cell would overflow the content width. addPicture is given the cell layout to
 * inflate, and only the xd_photo_holder layout gets a delete button; addPhotoPreview and
 * addDeleteablePicture choose between the two. cellPhotos records every placed cell in grid order,
 * while photos records only deletable ones, and remove uses both to turn a photo index into a grid
 * position. The counters c, r and cnum hold the cell count of the last row, the row count and the
 * row capacity, and clear resets them along with the views.
 */
package com.evlerex.mobile.xd.classes

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R

class PhotoWallLayout : LinearLayout {
    private var photos: ArrayList<Bitmap> = arrayListOf()
    /**
     * Copies of all placed cells' bitmaps, deletable or not, in the order the cells sit in the
     * grid.
     */
    private var cellPhotos: ArrayList<Bitmap> = arrayListOf()
    private var c: Int = 0
    private var r: Int = 1
    /**
     * Row capacity, fixed at the first wrap; 65535 before that keeps every cell in row 0 for the
     * index math in remove.
     */
    private var cnum: Int = 65535
    var count: Int = 0
        get() = (r - 1) * cnum + c

    var onDeleteLister: OnDeleteListener? = null

    constructor(
        context: Context, attrs: AttributeSet
    ) : super(context, attrs) {
        // Starts with one empty row so addPicture always has a last row to append to.
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = HORIZONTAL
        addView(linearLayout)
        this.orientation = VERTICAL
    }

    fun setOnDeleteListener(onDeleteLister: OnDeleteListener) {
        this.onDeleteLister = onDeleteLister
    }

    fun addPicture(photo: Bitmap, cellId: Int) {
        //拷贝一张图片
        val alterBitmap = photo.copy(Bitmap.Config.ARGB_8888, true)
        //获取UI对象
        val uiObject = LayoutInflater.from(context).inflate(cellId, null) as RelativeLayout
        uiObject.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        // Cells wider than the content area are skipped; before layout the width is 0, so every
        // cell is skipped then.
        if(uiObject.measuredWidth > width - paddingEnd - paddingStart){
            return
        }

        c +=1

        Log.e("xd","$r,$c,$count,${uiObject.measuredWidth},${width - paddingEnd - paddingStart}")
        // With 1000 px of content and 300 px cells, the fourth cell makes c 4 and 1200 > 1000.
        // cnum becomes 3, a new row is added, and the cell goes into it with c reset to 1.
        if(c*uiObject.measuredWidth > width - paddingEnd - paddingStart){
            cnum = (c-1)
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = HORIZONTAL
            addView(linearLayout)
            r +=1
            c = 1
        }
        var linearLayout = getChildAt(r-1) as LinearLayout
        linearLayout.addView(uiObject)
        // Recorded only after placement, so the order of cellPhotos matches the grid.
        cellPhotos.add(alterBitmap)

        //获取图片UI对象
        val imageView = uiObject.findViewById(R.id.photo) as ImageView
        //缩放图片
        var displaywidth = Math.min(photo.width, photo.height)
        // The thumbnail is cropped from the caller's bitmap, while the preview below uses the
        // copy.
        var thumb = ThumbnailUtils.extractThumbnail(photo,displaywidth,displaywidth)
        imageView.setImageBitmap(thumb)

        var dm = resources.displayMetrics
        //适配比例
        val scale = Math.min(dm.widthPixels.toFloat() / alterBitmap.width, dm.heightPixels.toFloat() / alterBitmap.height)

        imageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                val dialog = Dialog(this@PhotoWallLayout.context, R.style.xd_Dialog_Fullscreen)
                dialog.setContentView(R.layout.xd_picture_dialog)
                val preview = dialog.findViewById(R.id.img) as ImageView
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
                preview.setOnClickListener(PhotoWallDismissListener(dialog))
                dialog.show()
            }

        });

        // Delete wiring depends on the layout id, so any other cellId gives a cell that cannot be
        // removed.
        if(cellId==R.layout.xd_photo_holder){
            val deleteButton = uiObject.findViewById(R.id.delete) as Button
            val index = count
            deleteButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?){
                    uiObject.visibility = View.GONE
                    if(null != this@PhotoWallLayout.onDeleteLister){
                        // The listener receives the index in photos, which counts deletable cells
                        // only, taken before the removal.
                        this@PhotoWallLayout.onDeleteLister?.onDelete(this@PhotoWallLayout.photos.indexOf(alterBitmap))
                    }
                    this@PhotoWallLayout.remove(this@PhotoWallLayout.photos.indexOf(alterBitmap))
                }
            })
            photos.add(alterBitmap)
        }

    }

    /**
     * Row is cellIndex/cnum and column cellIndex%cnum, from the cell's place in the grid. The
     * first cell of each later row then moves up one row to keep rows full.
     */
    private fun remove(indexOf: Int) {
        // Deletable and preview cells can be mixed, so the photo is found in cellPhotos. With a
        // preview cell placed first, photos index 0 maps to cell index 1.
        val cellIndex = cellPhotos.indexOf(photos[indexOf])
        cellPhotos.removeAt(cellIndex)
        photos.removeAt(indexOf)
        val iR = cellIndex/cnum
        val iC = cellIndex%cnum

        var cur = getChildAt(iR) as LinearLayout
        Log.e("xd","$indexOf,$iR,$iC")
        cur.removeViewAt(iC)

        var nextRow: LinearLayout? = null
        // Each later row hands its first cell to the end of the row above, so only the last row
        // can be short.
        for (i in iR..r-2){

            var curRow = getChildAt(i) as LinearLayout
            nextRow = getChildAt(i+1) as LinearLayout
            var nextChild = nextRow?.getChildAt(0)
            nextRow?.removeViewAt(0)
            curRow.addView(nextChild)
        }
        //移除空的行
        if(null != nextRow && nextRow.childCount==0){
            removeView(nextRow)
        }

        // Example with cnum 3 and rows [a,b,c],[d]: deleting a moves d up and drops the empty row.
        // c then falls to 0, so r becomes 1 and c becomes 3.
        c -= 1
        if(c == 0 && r > 1){
            r-=1
            c = cnum
        }

    }

    interface OnDeleteListener{
        fun onDelete(index: Int)
    }

    /**
     * Empties the wall back to its first, empty row, so a rebound holder starts over.
     */
    fun clear() {
        removeAllViews()
        photos.clear()
        cellPhotos.clear()
        c = 0
        r = 1
        cnum = 65535
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = HORIZONTAL
        addView(linearLayout)
    }

    fun addPhotoPreview(photo: Bitmap) {
        // Adds a cell without a delete button.
        addPicture(photo,R.layout.xd_photo_preview)
    }

    fun addDeleteablePicture(photo: Bitmap) {
        // Adds a cell with a delete button, which is then tracked in photos.
        addPicture(photo,R.layout.xd_photo_holder)
    }

    /**
     * A dialog that, once shown, spans the full screen width at the bottom, wraps its content
     * height and has no decor padding.
     */
    class MyDialog : Dialog {

        constructor(context: Context) : super(context) {}

        constructor(context: Context, themeResId: Int) : super(context, themeResId) {

        }

        /**
         * The window attributes are set after super.show() so that they apply to the window now on
         * screen.
         */
        override fun show() {
            super.show()
            val window = getWindow()
            val params = window!!.getAttributes()
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.getDecorView().setPadding(0, 0, 0, 0)
            window.setAttributes(params)
        }
    }
}
