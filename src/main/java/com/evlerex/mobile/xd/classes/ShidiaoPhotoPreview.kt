/*
 * Shows bitmaps as a grid of thumbnail cells in horizontal rows inside a vertical layout, with no
 * camera cell. addPicture inflates the given cell layout, opens a new row when the next cell would
 * overflow the content width, and records the copied bitmap in photos. Only the xd_photo_holder
 * layout gets a delete button wired to onDeleteLister and remove. remove and count use the same
 * row and column cursor that addPicture advances, and clear resets both the cursor and the views.
 */
package com.evlerex.mobile.xd.classes

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.ShidiaoRecord

import java.util.ArrayList

import kotlin.math.min

class ShidiaoPhotoPreview(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Stays at 65535 until the first overflow, which keeps every index in row 0 for remove.
     */
    private var cellsPerRow = 65535

    private var currentRow = 1

    /**
     * Column of the last cell in currentRow; 0 means that row is still empty.
     */
    private var currentColumn = 0

    private var records = ArrayList<ShidiaoRecord>()

    var onDeleteLister: OnDeleteListener?=null

    private var photos = ArrayList<Bitmap>()

    /**
     * Equals the number of cells: each earlier row holds cellsPerRow cells, plus currentColumn in
     * the current row.
     */
    var count: Int = 0
        get() = (currentRow-1)*cellsPerRow+currentColumn
        set(value) {field=value}

    fun setOnDeleteListener(onDelete: OnDeleteListener) {
        onDeleteLister = onDelete
    }

    init {

        var row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        addView(row)
        orientation = LinearLayout.VERTICAL

    }

    fun addPicture(photo: Bitmap, cellId:Int) {
        var data = photo.copy(Bitmap.Config.ARGB_8888, true);
        var cell = LayoutInflater.from(context).inflate(cellId, null) as RelativeLayout
        cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Drops the photo if a single cell is wider than the content area, which also happens when
        // the view has no width yet.
        if (cell.measuredWidth>width-paddingEnd-paddingStart)
            return
        currentColumn++
        Log.e("xd", currentRow.toString()+","+currentColumn+","+count+","+cell.measuredWidth+","+(width-paddingEnd-paddingStart))
        // Example: with a content width of 300 and cells 100 wide, the fourth cell makes column 4,
        // and 400 > 300. So cellsPerRow becomes 3, and this cell opens row 2 at column 1.
        if (currentColumn * cell.measuredWidth > width - paddingEnd - paddingStart) {
            cellsPerRow = currentColumn - 1
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            addView(row)
            currentRow++
            currentColumn = 1
        }
        var rowView=getChildAt(currentRow - 1) as LinearLayout
        rowView.addView(cell)

        var photoView = cell.findViewById<ImageView>(R.id.photo)
        // The thumbnail is cut from the caller's bitmap, while the preview and photos use the copy
        // in data.
        var length = min(photo.width, photo.height)
        photoView.setImageBitmap(ThumbnailUtils.extractThumbnail(photo, length, length))
        val metrics: DisplayMetrics = resources.displayMetrics
        // This scale fits the whole photo within the screen on both axes.
        val scale = min(
            metrics.widthPixels.toFloat() / data.width, metrics.heightPixels
                    / data.height.toFloat()
        )
        photoView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val previewDialog: Dialog = Dialog(context, R.style.xd_Dialog_Fullscreen)
                previewDialog.setContentView(R.layout.xd_picture_dialog)
                val img = previewDialog.findViewById<ImageView>(R.id.img)
                val m = Matrix()
                m.postScale(
                    scale,
                    scale
                )
                img.setImageBitmap(Bitmap.createBitmap(data,0,0,data.width,data.height,m,true  ))
                previewDialog.setCanceledOnTouchOutside(true)
                val win = previewDialog.window
                val layoutParams = win!!.attributes
                layoutParams.x = 0
                // Moves the preview window 40 pixels up before it is shown.
                layoutParams.y = -40
                previewDialog.onWindowAttributesChanged(layoutParams)
                img.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        previewDialog.dismiss()
                    }

                })
                previewDialog.show()
            }

        })
        // Only the xd_photo_holder layout is looked up for a delete button; preview cells get no
        // delete handling.
        if (cellId==R.layout.xd_photo_holder) {
            var delete = cell.findViewById<Button>(R.id.delete)
            val cnt = count
            delete.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    cell.visibility = View.GONE
                    if (onDeleteLister != null) {
                        // Reports the photo's position before removal; remove then receives the
                        // same index.
                        onDeleteLister!!.onDelete(photos.indexOf(data))
                    }
                    remove(photos.indexOf(data))
                }

            })
        }
        // Every cell type is added here, so indices in photos match grid positions.
        photos.add(data)
    }

    fun remove(index: Int) {
        photos.removeAt(index)
        // This holds because all rows except the last hold exactly cellsPerRow cells.
        var r = index/ cellsPerRow
        var c = index% cellsPerRow
        var row = getChildAt(r) as LinearLayout
        var next: LinearLayout? = null
        Log.e("xd", index.toString()+","+r+","+c)
        row.removeViewAt(c)
        // Shift the first cell of each following row up into the previous row
        for (i in r..currentRow-2) {
            next = getChildAt(i+1) as LinearLayout
            var view: View?=null
            if (next!=null) {
                view = next.getChildAt(0)
            }
            if (next!=null)
                next.removeViewAt(0)
            // Pulls the next row's first cell to the end of this row, so earlier rows stay full
            // and only the last row shrinks.
            row.addView(view)
            row = next
        }
        // Drops the last row once its only cell has moved up.
        if ((next!=null) && (next.childCount == 0)) {
            removeView(next)
        }
        currentColumn--
        if (currentColumn==0) {
            if (currentRow>1) {
                currentRow--
                currentColumn = cellsPerRow
            }
        }
    }

    interface OnDeleteListener {
        fun onDelete(index: Int)
    }

    /**
     * Empties the preview back to its first, empty row, so a rebound row starts over.
     */
    fun clear() {
        removeAllViews()
        photos.clear()
        // Restores the value that keeps every index in row 0 until a row break is found.
        cellsPerRow = 65535
        currentRow = 1
        currentColumn = 0
        var row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        addView(row)
    }

    /**
     * Adds a cell with no delete button.
     */
    fun addPhotoPreview(photo: Bitmap) {
        addPicture(photo, R.layout.xd_shidiao_photo_preview)
    }

    /**
     * Adds a cell whose delete button removes it from the grid.
     */
    fun addDeleteablePicture(photo: Bitmap) {
        addPicture(photo, R.layout.xd_photo_holder)
    }

    /**
     * A dialog shown full width along the bottom of the screen.
     */
    class MyDialog : Dialog {
        constructor(context: Context): super(context) {
        }

        constructor(context: Context, themeStyle: Int) : super(context, themeStyle) {
        }

        override fun show() {
            // The attributes are changed after super.show() and then applied with setAttributes.
            // Zero decor padding lets the content reach the screen edges.
            super.show()
            val win: Window? = window
            val lp: WindowManager.LayoutParams = win!!.getAttributes()
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            win.getDecorView().setPadding(0, 0, 0, 0)
            win.setAttributes(lp)
        }
    }
}
