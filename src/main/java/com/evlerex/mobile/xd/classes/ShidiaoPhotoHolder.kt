/*
 * Lays out bitmap thumbnails as a grid: a vertical stack of horizontal row layouts, with the
 * camera view kept as the last cell of the last row. addPicture copies each bitmap and puts its
 * cell just before the camera; when a row overflows, the new cell takes the camera's slot and the
 * camera moves down into a new row. remove takes a cell out and pulls the first cell of each later
 * row up one slot. currentRow, currentColumn and cellsPerRow form the cursor that addPicture,
 * remove and count all depend on.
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
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evlerex.mobile.xd.R

import java.util.ArrayList

import kotlin.math.max
import kotlin.math.min

class ShidiaoPhotoHolder(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val camera = inflater.inflate(R.layout.xd_shidiao_camera, null)

    /**
     * Stays at 65535 until the first row overflows, so index / cellsPerRow puts every index below
     * that in row 0 while there is a single row.
     */
    private var cellsPerRow = 65535

    /**
     * 1-based row and column of the last occupied cell. The camera counts as a cell, so the
     * starting state is row 1, column 1.
     */
    private var currentRow: Int = 1

    private var currentColumn: Int = 0

    var onDeleteLister: OnDeleteListener?=null

    private var photos = ArrayList<Bitmap>()

    var deleteAble = true

    /**
     * The setter hands the listener straight to the camera view and does not store it in the
     * backing field.
     */
    var onCameraClickListener: View.OnClickListener?=null
    set(value) {
        camera.setOnClickListener(value)
    }

    init {

        var row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        addView(row)
        row.addView(camera)
        currentRow = 1
        currentColumn = 1
        orientation = LinearLayout.VERTICAL
    }

    fun setOnDeleteListener(onDelete: OnDeleteListener) {
        onDeleteLister = onDelete
    }

    fun addPicture(photo: Bitmap) {
        // The code works on a mutable ARGB_8888 copy. This copy is what photos holds and what
        // indexOf later looks up, not the caller's bitmap.
        var data = photo.copy(Bitmap.Config.ARGB_8888, true);

        var cell:RelativeLayout
        if (deleteAble)
            cell= inflater.inflate(R.layout.xd_shidiao_photo, null) as RelativeLayout
        else
            cell= inflater.inflate(R.layout.xd_shidiao_photo, null) as RelativeLayout
        // UNSPECIFIED specs give the cell's natural width before it is attached.
        cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // A cell wider than the content area can never fit, so the photo is dropped without
        // notice. This also happens while the view has not been laid out yet.
        if (cell.measuredWidth>width-paddingEnd-paddingStart)
            return
        currentColumn++
        if (currentColumn * cell.measuredWidth > width - paddingEnd - paddingStart) {
            var rowView=getChildAt(max(0, currentRow-1)) as LinearLayout
            rowView.removeView(camera)
            rowView.addView(cell)
            cellsPerRow = currentColumn - 1
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.addView(camera)
            addView(row)
            currentRow++
            currentColumn = 1
        }
        else {
            var rowView=getChildAt(currentRow - 1) as LinearLayout
            // The cell goes just before the camera, which stays the row's last child.
            rowView.addView(cell, max(0, rowView.childCount-1))
        }

        var photo = cell.findViewById<ImageView>(R.id.photo)
        // extractThumbnail crops a centred square of the shorter side, so a 4000x3000 photo gives
        // a 3000x3000 thumbnail.
        var length = min(data.width, data.height)
        photo.setImageBitmap(ThumbnailUtils.extractThumbnail(data, length, length))
        val metrics: DisplayMetrics = resources.displayMetrics
        // This is the largest scale that fits the whole photo on screen. On a 1080x1920 display, a
        // 2000x1000 photo gets min(0.54, 1.92) = 0.54 and previews at 1080x540.
        val scale = min(
            metrics.widthPixels.toFloat() / data.width, metrics.heightPixels
                    / data.height.toFloat()
        )
        photo.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val previewDialog: Dialog =
                    Dialog(context, R.style.xd_Dialog_Fullscreen)
                previewDialog.setContentView(R.layout.xd_picture_dialog)
                val img = previewDialog.findViewById<ImageView>(R.id.img)
                val m = Matrix()
                m.postScale(
                    scale,
                    scale
                )
                img.setImageBitmap(
                    Bitmap.createBitmap(
                        data,
                        0,
                        0,
                        data.width,
                        data.height,
                        m,
                        true
                    )
                )
                previewDialog.setCanceledOnTouchOutside(true)
                val win = previewDialog.window
                val layoutParams = win!!.attributes
                layoutParams.x = 0
                // Shifts the dialog window 40 pixels up; onWindowAttributesChanged pushes the
                // edited attributes to the window.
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
        if (deleteAble) {
            var delete = cell.findViewById<Button>(R.id.delete)
            val cnt = count
            delete.setOnClickListener(object :OnClickListener {
                override fun onClick(v: View?) {
                    cell.visibility = View.GONE
                    if (onDeleteLister!=null) {
                        // The listener gets the photo's position before it is removed from photos.
                        onDeleteLister!!.onDelete(photos.indexOf(data))
                    }
                    remove(photos.indexOf(data))
                }

            })
            photos.add(data)
        }
    }

    /**
     * The count includes the camera. In the overflow example, row 2 column 1 with cellsPerRow 3
     * gives (2-1)*3+1 = 4: three photos plus the camera.
     */
    var count: Int = 0
    get() = (currentRow-1)*cellsPerRow+currentColumn
    set(value) {field=value}

    fun remove(index: Int) {
        photos.removeAt(index)
        // This mapping holds because every row except the last holds exactly cellsPerRow cells.
        var r = index/ cellsPerRow
        var c = index% cellsPerRow

        var row = getChildAt(r) as LinearLayout
        var next: LinearLayout? = null
        row.removeViewAt(c)
        // Shift the first cell of each following row up into the previous row
        for (i in r..currentRow - 2) {
            next = getChildAt(i+1) as LinearLayout
            var view: View? = null
            if (next != null) {
                view = next.getChildAt(0)
            }
            if (view == camera)
                Log.e("xd", "====")
            if (next!=null)
                next.removeViewAt(0)
            // Moving each row's first child to the end of the previous row keeps earlier rows
            // full, so the camera slides back one slot.
            row.addView(view)
            row = next
        }
        // Only the last row visited can become empty, for example when the camera alone was pulled
        // up from it; that row is then dropped.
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

    /**
     * Receives the position of a photo that its delete button is about to remove.
     */
    interface OnDeleteListener {
        fun onDelete(index: Int)
    }

}
