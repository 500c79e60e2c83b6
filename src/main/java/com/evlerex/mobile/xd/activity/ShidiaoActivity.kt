/*
 * Runs a market-survey screen. query() posts the typed barcode and keeps the returned Item in
 * item. camera() and onActivityResult() add up to five scaled photos. save() builds a
 * ShidiaoRecord from the store fields, that item, the typed market price and the photos, and posts
 * it as JSON. The pictures list and the ShidiaoPhotoHolder view hold the same photos in the same
 * order. save() needs a successful query() first. After a successful save it clears the item,
 * inputs and photos, and reloads the record list if one is already showing.
 */
package com.evlerex.mobile.xd.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.Convert
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.JsonCallback4
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.adapter.ShidiaoRecordAdapter
import com.evlerex.mobile.xd.classes.ShidiaoPhotoHolder
import com.evlerex.mobile.xd.model.Item
import com.evlerex.mobile.xd.model.PictureForUpload
import com.evlerex.mobile.xd.model.ShidiaoRecord
import com.evlerex.mobile.xd.provider.MyFileProvider
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo

import es.dmoral.toasty.Toasty

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Response

/**
 * 市调 (market survey): in a store the user names, look an item up by its barcode, note the price
 * there, take photos, save; 市调记录 lists what was saved.
 */
@Route(path = "/xd/shidiao")
class ShidiaoActivity : BaseActivity() {
    /**
     * The last queried item, or null before a query or after one that returned no Item. save()
     * refuses to run while it is null.
     */
    private var item: Item? = null
    /**
     * The content uri of the capture file. camera() sets it and onActivityResult() reads it back,
     * so it must be set before any capture result arrives.
     */
    private var uri: Uri? = null
    /**
     * The photos to upload, kept index for index with the views in photos, so that a delete index
     * from the holder names the same entry here.
     */
    private val pictures = ArrayList<PictureForUpload>()
    private val recordAdapter = ShidiaoRecordAdapter(this)
    private lateinit var photos: ShidiaoPhotoHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_shidiao)
        findViewById<View>(R.id.button_backward).setOnClickListener { finish() }
        findViewById<View>(R.id.xd_shidiao_query).setOnClickListener { query() }
        findViewById<View>(R.id.xd_shidiao_save).setOnClickListener { save() }
        findViewById<View>(R.id.xd_shidiao_records).setOnClickListener { records() }
        val list = findViewById<RecyclerView>(R.id.xd_shidiao_record_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = recordAdapter
        photos = findViewById(R.id.xd_shidiao_photos)
        photos.setOnDeleteListener(object : ShidiaoPhotoHolder.OnDeleteListener {
            override fun onDelete(index: Int) {
                // Removes the upload at the index the holder reports. This keeps pictures and the
                // holder aligned, so the limit of five in camera() counts what is shown.
                pictures.removeAt(index)
            }
        })
        photos.onCameraClickListener = View.OnClickListener { camera() }
    }

    /**
     * Reads an EditText by id and trims it. Input made only of spaces counts as empty in the
     * checks of query() and save().
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun camera() {
        // Allows at most five photos: with five already held, the sixth tap only warns.
        if (pictures.size >= 5) {
            Toasty.warning(this, "上传照片数需小于5张", Toast.LENGTH_SHORT).show()
            return
        }
        // Every capture reuses the same file, deleted and created fresh. Each photo is decoded in
        // onActivityResult() before the next capture overwrites it.
        val file = File(Environment.getExternalStorageDirectory(), "pic")
        if (file.exists()) file.delete()
        file.createNewFile()
        uri = MyFileProvider.getUriForFile(this, "cn.daldano.mobileplatform.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, FinalDatas.REQUEST_IMAGE_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != FinalDatas.REQUEST_IMAGE_CAPTURE || resultCode != Activity.RESULT_OK) return
        // Decodes the captured file through the uri that camera() stored. If nothing can be
        // decoded, no photo is added.
        var bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri!!)) ?: return
        // Photos wider than 640 are scaled to width 640, with a height that keeps the aspect
        // ratio. For example, 1280×960 gives 960*640/1280 = 480, using integer division.
        if (bitmap.width > 640) bitmap = Convert.compressBitMap(bitmap, bitmap.height * 640 / bitmap.width, 640)
        photos.addPicture(bitmap)
        // The entry is numbered pictures.size + 1 before it is added, so the first photo is "1".
        // It also carries the capture time and the bitmap as Base64 at quality 1.0.
        pictures.add(PictureForUpload((pictures.size + 1).toString(),
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), Convert.bitMapToBase64(bitmap, 1.0), "N", ""))
    }

    private fun query() {
        val barcode = text(R.id.xd_shidiao_barcode)
        if (barcode.isEmpty()) {
            Toasty.warning(this, "请输入商品条码", Toast.LENGTH_SHORT).show()
            return
        }
        // JsonCallback4 gets two response types, an Item body and a String body. The result is
        // then tested at run time rather than trusted as one type.
        OkGo.post<V3Response<Any>>(Urls.ITEM_INFO)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("barcode", barcode)
                .execute(object : JsonCallback4<V3Response<Any>>(this,
                        object : TypeToken<V3Response<Item>>() {}.type,
                        object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<Any>, call: Call, response: Response) {
                        // When the body is not an Item, item becomes null. The label is then
                        // cleared and the string form of returnObject is shown as a warning.
                        item = mResponse.returnObject as? Item
                        val shown = item
                        findViewById<TextView>(R.id.xd_shidiao_item).text =
                                if (shown == null) "" else "${shown.itemName} ${shown.spec} 售价 ${shown.price}"
                        if (shown == null) Toasty.warning(this@ShidiaoActivity, mResponse.returnObject?.toString() ?: "", Toast.LENGTH_LONG).show()
                    }
                })
    }

    private fun save() {
        // A local copy, so that the null check below smart-casts. A query finishing meanwhile
        // cannot change what this save uses.
        val item = item
        // The checks run in order and only the first failing message is shown: store name, then
        // queried item, then market price. The store address is optional.
        val message = when {
            text(R.id.xd_shidiao_store_name).isEmpty() -> "请输入调查门店名称"
            item == null -> "请先查询商品"
            text(R.id.xd_shidiao_price).isEmpty() -> "请输入市场价"
            else -> null
        }
        // The item == null test repeats the when branch so that item is smart-cast to non-null
        // below.
        if (message != null || item == null) {
            Toasty.warning(this, message ?: "", Toast.LENGTH_SHORT).show()
            return
        }
        // Writes the price and photos into the queried Item itself. A second save without a new
        // query sends the same object with the new values.
        item.marketPrice = text(R.id.xd_shidiao_price)
        // Copies the list, so clearing pictures after a successful save does not empty what was
        // serialized.
        item.photos = ArrayList(pictures)
        val record = ShidiaoRecord()
        record.storName = text(R.id.xd_shidiao_store_name)
        record.storAddress = text(R.id.xd_shidiao_store_address)
        record.items = listOf(item)
        OkGo.post<V3Response<String>>(Urls.SAVEORUPDATEITEM)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .upJson(Convert.toJson(record))
                .execute(object : JsonCallback2<V3Response<String>>(this,
                        object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<String>, call: Call, response: Response) {
                        // Any result other than "SUCCESS" keeps all inputs and photos, so the user
                        // can retry. returnObject is shown as the message.
                        if (mResponse.result != "SUCCESS") {
                            Toasty.warning(this@ShidiaoActivity, mResponse.returnObject ?: "", Toast.LENGTH_LONG).show()
                            return
                        }
                        Toasty.success(this@ShidiaoActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        // Clears the queried item, so the next save needs a new query. The store
                        // name and address stay for surveying more items in the same store.
                        this@ShidiaoActivity.item = null
                        findViewById<TextView>(R.id.xd_shidiao_item).text = ""
                        findViewById<EditText>(R.id.xd_shidiao_barcode).setText("")
                        findViewById<EditText>(R.id.xd_shidiao_price).setText("")
                        // Removes the holder's first view once per held photo, which empties the
                        // holder. pictures is cleared only after this, because its size drives the
                        // count.
                        repeat(pictures.size) { photos.remove(0) }
                        pictures.clear()
                        // Refreshes the list only if it is already showing. A list the user never
                        // opened stays closed.
                        if (recordAdapter.data.isNotEmpty()) records()
                    }
                })
    }

    private fun records() {
        OkGo.post<V3Response<List<ShidiaoRecord>>>(Urls.ITEM_RECORD)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .execute(object : JsonCallback2<V3Response<List<ShidiaoRecord>>>(this,
                        object : TypeToken<V3Response<List<ShidiaoRecord>>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<List<ShidiaoRecord>>, call: Call, response: Response) {
                        // Replaces the list with the server's records. A null returnObject becomes
                        // an empty list, which then triggers the 没有数据 warning.
                        recordAdapter.data = ArrayList(mResponse.returnObject ?: listOf())
                        recordAdapter.notifyDataSetChanged()
                        if (recordAdapter.data.isEmpty()) Toasty.warning(this@ShidiaoActivity, "没有数据", Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
