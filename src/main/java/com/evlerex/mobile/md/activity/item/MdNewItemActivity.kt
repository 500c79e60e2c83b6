/*
 * Creates an item master record for a scanned barcode. reqConfig loads the categories, divisions,
 * taxes and weight flags and builds the four form sections from them. Entering a barcode calls
 * reqBarCode, which remembers the code and any info the server returns and shows a dialog. The
 * dialogs reply through EventBus events: NewItemEvent prefills the form, NewItemExitEvent closes
 * the screen and NewItemConfirmEvent triggers reqSave. Picker rows open MdCateActivity or
 * MdNewItemSearchActivity for a result, which is written back into the row saved in pickGroup and
 * pickChild.
 */
package com.evlerex.mobile.md.activity.item

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.item.NewItemFormGroupAdapter
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.md.event.item.NewItemConfirmEvent
import com.evlerex.mobile.md.event.item.NewItemEvent
import com.evlerex.mobile.md.event.item.NewItemExitEvent
import com.evlerex.mobile.md.fragment.MessageDialog
import com.evlerex.mobile.md.module.BarCodeInfoBo
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.config.ConfigBo
import com.evlerex.mobile.md.module.item.ItemFormBo
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemButtonListBo
import com.evlerex.mobile.md.module.item.NewItemFormHeadBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新建主档 (/md/newItem): a barcode the item master does not know is confirmed (newItem1), the form
 * is filled from what the back office knows of the barcode, the category is picked level by level
 * (MdCateActivity), the vendor searched (MdNewItemSearchActivity), and the master created
 * (newItemConfirm); leaving a filled form asks first (newItemExit).
 */
@Route(path = "/md/newItem")
class MdNewItemActivity : MdBaseActivity() {

    /**
     * Sent as modelId in every request's params.
     */
    val tag: String = javaClass.simpleName

    /**
     * Stays null until getconfig succeeds. Until then the category picker is given an empty list.
     */
    private var config: ConfigBo? = null
    private lateinit var formAdapter: NewItemFormGroupAdapter
    /**
     * Set only after a successful getbarcode. barCodeInfo may stay null when the response has no
     * barCodeInfo object.
     */
    private var barCode: String? = null
    private var barCodeInfo: BarCodeInfoBo? = null
    // the picker row that started a picker screen
    private var pickGroup = 0
    /**
     * One pair is enough because only one picker screen is open at a time. Both are set before the
     * picker starts and read in onActivityResult.
     */
    private var pickChild = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_new_item)
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.md_new_item_back).setOnClickListener { onBackPressed() }
        // Only DONE with non-blank text starts a lookup, and the text is trimmed, so "  690123 "
        // is looked up as "690123". The listener returns true in every case, so every editor
        // action is consumed.
        findViewById<EditText>(R.id.md_new_item_barcode).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && v.text.isNotBlank()) reqBarCode(v.text.toString().trim())
            true
        }
        findViewById<TextView>(R.id.md_new_item_save).setOnClickListener {
            currentFocus?.clearFocus()
            // A non-null result is shown after 请填写, and in that case the confirm dialog is not
            // opened.
            val needed = formAdapter.checkNeededInfo()
            if (needed != null) {
                Toasty.warning(this, "请填写$needed").show()
            } else {
                // Saving is not done here. reqSave runs only when the confirm dialog posts
                // NewItemConfirmEvent.
                showMessageDialog(Constant.DIALOG_NEW_ITEM_CONFIRM, null)
            }
        }
        // Starts empty. reqConfig replaces the data with the built sections.
        formAdapter = NewItemFormGroupAdapter(this, ArrayList())
        formAdapter.mOnFromCallBack = object : NewItemFormGroupAdapter.OnFromCallBack {
            override fun onButtonClick(formCode: String, button: NewItemButtonBo) {}

            override fun onEditEvent(itemform: ItemFormBo, groupPosition: Int, childPosition: Int) {}

            override fun onItemClick(itemform: ItemFormBo, groupPosition: Int, childPosition: Int) {
                pickGroup = groupPosition
                pickChild = childPosition
                // Only the cateId row opens the category picker. Every other row that reports a
                // click opens the search screen, titled after the row.
                if (itemform.formCode == "cateId") {
                    val intent = Intent(this@MdNewItemActivity, MdCateActivity::class.java)
                    // The whole category tree from config is passed as a JSON string, or an empty
                    // array before config has loaded.
                    intent.putExtra("cates", JSON.toJSONString(config?.cate ?: ArrayList<Any>()))
                    startActivityForResult(intent, Constant.ACTIVITY_CATE)
                } else {
                    val intent = Intent(this@MdNewItemActivity, MdNewItemSearchActivity::class.java)
                    intent.putExtra("title", itemform.formTitle)
                    startActivityForResult(intent, Constant.ACTIVITY_SEARCH)
                }
            }
        }
        findViewById<RecyclerView>(R.id.md_new_item_form).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.md_new_item_form).adapter = formAdapter
        reqConfig()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // A form with entered data asks first, and finishing then waits for NewItemExitEvent. An
        // untouched form closes at once.
        if (formAdapter.hasInfo()) showMessageDialog(Constant.DIALOG_NEW_ITEM_EXIT, null) else finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no Intent, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == Constant.ACTIVITY_CATE || requestCode == Constant.ACTIVITY_SEARCH) {
            // Missing extras become empty strings rather than null.
            formAdapter.setData(pickGroup, pickChild, data.getStringExtra("valueMean") ?: "", data.getStringExtra("fieldValue") ?: "")
        }
    }

    private fun showMessageDialog(type: String, barType: String?) {
        // A dialog already showing under this tag blocks a second one. Tapping save twice
        // therefore opens a single confirm dialog.
        if (supportFragmentManager.findFragmentByTag("DIALOG_NEW_ITEM") != null) return
        val dialog = MessageDialog()
        dialog.type = type
        dialog.barType = barType
        dialog.show(supportFragmentManager, "DIALOG_NEW_ITEM")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewItem(event: NewItemEvent) {
        // Maps formCode to FieldBo(value, meaning). barType comes from the dialog's event, and
        // barCode from the last successful lookup.
        val info = HashMap<String, FieldBo>()
        info["barType"] = FieldBo(event.barType, event.barType)
        info["barCode"] = FieldBo(barCode, barCode)
        // Without barCodeInfo only barType and barCode are prefilled.
        barCodeInfo?.let {
            put(info, "itemName", it.itemName, it.itemName)
            put(info, "capacity", it.capacity, it.capacity)
            put(info, "stockUnit", it.stockUnit, it.stockUnit)
            put(info, "purPrice", it.purPrice, it.purPrice)
            put(info, "salePrice", it.salePrice, it.salePrice)
            // Picker rows get the id as the value and the name as the meaning, such as cateId with
            // cateName.
            put(info, "cateId", it.cateId, it.cateName)
            put(info, "vendId", it.vendId, it.vendName)
            put(info, "deptId", it.deptId, it.deptName)
            put(info, "vat", it.vat, it.vatName)
            put(info, "flagWeight", it.flagWeight, it.flagWeight)
        }
        formAdapter.setData(info)
    }

    private fun put(info: HashMap<String, FieldBo>, key: String, value: String?, mean: String?) {
        // Null or blank values are skipped, so a missing salePrice leaves its row as it was.
        if (!value.isNullOrBlank()) info[key] = FieldBo(value, mean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewItemExit(event: NewItemExitEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewItemConfirm(event: NewItemConfirmEvent) {
        reqSave()
    }

    /**
     * A new object is built on each call, so reqBarCode and reqSave can add keys without affecting
     * other requests.
     */
    private fun params(): JSONObject {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        return params
    }

    // 主档的选项：品类、课组、税率、商品性质
    private fun reqConfig() {
        OkGo.post<V3Response<ConfigBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/item/getconfig")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params().toString())
                .execute(object : TzJsonCallback<V3Response<ConfigBo>>(this,
                        object : TypeReference<V3Response<ConfigBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ConfigBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Treats a missing returnObject like a failed result and shows returnTag,
                        // or an empty message when there is none.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdNewItemActivity, body?.returnTag ?: "").show()
                            return
                        }
                        config = body.returnObject
                        formAdapter.data = form(body.returnObject)
                        formAdapter.notifyDataChanged()
                    }
                })
    }

    /**
     * A null field list gives an empty button list rather than failing.
     */
    private fun buttons(fields: List<FieldBo>?): NewItemButtonListBo {
        val buttons = ArrayList<NewItemButtonBo>()
        fields?.forEach { buttons.add(NewItemButtonBo(it.fieldValue, it.valueMean)) }
        return NewItemButtonListBo(buttons)
    }

    private fun form(config: ConfigBo): ArrayList<NewItemFormHeadBo> {
        val base = NewItemFormHeadBo()
        base.headTitle = "基本信息"
        base.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_FLAG, "barType", "条码类型", true,
                buttons(listOf(FieldBo("BARCODE", "国际条码"), FieldBo("SELFCODE", "店内码")))))
        base.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "barCode", "商品条码", "请扫描商品条码", "N", true))
        // itemCode is not required because the server generates it. Its value is read back in
        // reqSave's success toast.
        base.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "itemCode", "商品编码", "保存后系统自动生成", "T", false))
        base.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "itemName", "商品名称", "请输入商品名称", "T", true))
        base.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "capacity", "规格", "请输入规格", "T", true))
        base.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "stockUnit", "单位", "请输入单位", "T", true))
        val cate = NewItemFormHeadBo()
        cate.headTitle = "分类信息"
        cate.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "cateId", "品类", true, "请选择品类", null))
        cate.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_3, "vend", "供应商", true, "请选择供应商", null))
        cate.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "division", "课组", true,
                buttons(config.division?.map { FieldBo(it.divisionId, it.divisionName) })))
        cate.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_BUTTON_M, "tax", "进项税", true, buttons(config.tax?.taxs)))
        val price = NewItemFormHeadBo()
        price.headTitle = "价格信息"
        // One row holds two inputs, purchase price and margin.
        price.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_2, "purPrice", "进价/毛利率", true, "进价", "毛利率"))
        price.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_EDIT_1, "salePrice", "售价", "请输入售价", "N", true))
        val flag = NewItemFormHeadBo()
        flag.headTitle = "商品性质"
        flag.itemFormBos.add(ItemFormBo(Constant.NEW_ITEM_FLAG, "flagWeight", "重量性质", true, buttons(config.flagWeight)))
        return arrayListOf(base, cate, price, flag)
    }

    // 条码是否已有主档；没有时问是否新建
    private fun reqBarCode(code: String) {
        val params = params()
        params["barCode"] = code
        OkGo.post<V3Response<JSONObject>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/item/getbarcode")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<JSONObject>>(this,
                        object : TypeReference<V3Response<JSONObject>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<JSONObject>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdNewItemActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // The barcode is stored only on success, so a failed lookup keeps the
                        // previous barcode and info.
                        barCode = code
                        barCodeInfo = body.returnObject.getObject("barCodeInfo", BarCodeInfoBo::class.java)
                        // The barType the server returns is passed to the dialog along with its
                        // type.
                        showMessageDialog(Constant.DIALOG_NEW_ITEM_1, body.returnObject.getString("barType"))
                    }
                })
    }

    private fun reqSave() {
        val params = params()
        // Gathers submitInfo under submitKey across all sections. Rows with null submitInfo are
        // left out of the request.
        for (head in formAdapter.data) {
            for (form in head.itemFormBos) {
                if (form.submitInfo != null) params[form.submitKey] = form.submitInfo
            }
        }
        // operator is set after the form loop, so a form key with the same name would be
        // overwritten.
        params["operator"] = personName
        OkGo.post<V3Response<JSONObject>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/item/save")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<JSONObject>>(this,
                        object : TypeReference<V3Response<JSONObject>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<JSONObject>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdNewItemActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // On success the server's new itemCode is shown and the screen closes.
                        Toasty.success(this@MdNewItemActivity, "主档已创建：" + body.returnObject.getString("itemCode"), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
    }
}
