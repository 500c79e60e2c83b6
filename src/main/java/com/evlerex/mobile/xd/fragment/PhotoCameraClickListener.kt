/*
 * Handles a tap on a NodeFragment's photo control by offering camera or album in a
 * CustomDialogFragment. The dialog's complete callback takes the camera path and its cancel
 * callback takes the album path. Both paths refuse with a custom toast once the fragment's
 * pictures list holds five or more. The camera path records the file path and content URI on the
 * fragment before starting the capture. The album path opens a multi-select picker sized to the
 * free slots; this class keeps no state of its own.
 */
package com.evlerex.mobile.xd.fragment

import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.provider.MyFileProvider
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageLoader
import com.yancy.imageselector.ImageSelector

import java.io.File

/**
 * Opens a choice dialog between camera and album for the node's photos, keeping the total count
 * below five.
 */
internal class PhotoCameraClickListener(private val nodeFragment: NodeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Sets the title and the two button labels; the listener below decides what each button
        // does.
        val customDialogFragment = com.evlerex.mobile.xd.classes.CustomDialogFragment.newInstance("从相册中选择或拍照", "拍照", "相册")
        val transaction = nodeFragment.fragmentManager?.beginTransaction()
        customDialogFragment.setdialogListener(object: com.evlerex.mobile.xd.classes.CustomDialogFragment.DialogCompleteListener{
            // Complete means the "拍照" button: capture one photo into a fixed file.
            override fun onDialogComplete() {
                // At five or more pictures nothing is opened; only a toast is shown.
                if(nodeFragment.pictures.size >= 5){
                    // The warning is a toast built from the custom layout with its message text
                    // replaced, not a plain Toast text.
                    val inflater = LayoutInflater.from(nodeFragment.activity)
                    val view = inflater.inflate(R.layout.xd_custom_toast, null)
                    val message = view.findViewById<TextView>(R.id.toastMessage)
                    message.text = "上传照片数需小于5张"
                    com.evlerex.mobile.xd.classes.customToast(nodeFragment.context!!, view).show()
                }else{
                    // Every capture reuses the same external storage file, so the previous capture
                    // is deleted and replaced; the fragment must copy it before the next capture.
                    val tempFile = File(Environment.getExternalStorageDirectory(), "pic")
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    // createNewFile after the delete leaves an empty file for the camera app to
                    // write into.
                    tempFile.createNewFile()
                    // The path and URI are stored on the fragment so its activity result can find
                    // the written image.
                    nodeFragment.fileName = tempFile.path
                    // The camera app gets a content URI through the provider authority, not a raw
                    // file path.
                    nodeFragment.uri = MyFileProvider.getUriForFile(nodeFragment.context!!, "cn.daldano.mobileplatform.fileprovider", tempFile)
                    // Because the fragment starts the activity, the capture result comes back to
                    // the fragment under REQUEST_IMAGE_CAPTURE.
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, nodeFragment.uri)
                    nodeFragment.startActivityForResult(intent, FinalDatas.REQUEST_IMAGE_CAPTURE)
                }
            }
            // Cancel means the "相册" button: pick from the album.
            override fun onDialogCancel() {
                if(nodeFragment.pictures.size >= 5){
                    val inflater = LayoutInflater.from(nodeFragment.activity)
                    val view = inflater.inflate(R.layout.xd_custom_toast, null)
                    val message = view.findViewById<TextView>(R.id.toastMessage)
                    message.text = "上传照片数需小于5张"
                    com.evlerex.mobile.xd.classes.customToast(nodeFragment.context!!, view).show()
                }else{
                    // glide must be an ImageLoader, as the cast requires. The picker allows only
                    // the free slots, five minus the current count: with 3 pictures at most 2
                    // more, with 4 only 1. The fragment's path list is handed to it as well.
                    val option = ImageConfig.Builder(nodeFragment.glide as ImageLoader)
                            .steepToolBarColor(ContextCompat.getColor(nodeFragment.context!!, R.color.xd_blue_03))
                            .titleBgColor(ContextCompat.getColor(nodeFragment.context!!, R.color.xd_blue_03))
                            .titleSubmitTextColor(ContextCompat.getColor(nodeFragment.context!!, R.color.white))
                            .titleTextColor(ContextCompat.getColor(nodeFragment.context!!, R.color.white))
                            .mutiSelect()
                            .mutiSelectMaxSize(5 - nodeFragment.pictures.size)
                            .pathList(nodeFragment.path)
                            .filePath("/ImageSelector/Pictures")
                            .build()
                    ImageSelector.open(nodeFragment, option)
                }
            }
        })
        // Shown on a transaction of the fragment's fragment manager under the tag "InfoCollect".
        customDialogFragment.show(transaction, "InfoCollect")
    }

}
