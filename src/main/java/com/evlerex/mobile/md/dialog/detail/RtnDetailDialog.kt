/*
 * A dialog for one item on a return document: it shows the item's properties and either an entry
 * form (quantity, price, storage location) or the item's earlier return records, and sends add or
 * modify requests to the server. onCreateView inflates the layout and wires the listeners, and
 * onResume calls loadData so the form and storage tags are rebuilt each time the fragment resumes.
 * Tapping a history row copies that record into the form. The confirm buttons go through
 * reqConfirm, which checks price and storage, posts the save, then dismisses and posts a
 * DetailEvent. Deletion goes to the host through OnRtnDetailDialogListener, and the host then
 * calls reloadData.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.rtn.MdRtnDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.zhy.view.flowlayout.TagFlowLayout

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

class RtnDetailDialog : DetailDialog(),View.OnClickListener,TextView.OnEditorActionListener{

    /**
     * Lookup tables that loadData uses to replace a property's stored code (fieldValue) with its
     * display text (valueMean); both must be assigned before loadData reaches a property with the
     * matching key.
     */
    lateinit var rtnTypes : ArrayList<FieldBo>
    lateinit var rtnReasons : ArrayList<FieldBo>
    /**
     * Only the value 0 is tested: it makes loadData append the default return type and reason
     * properties, while null or any other count skips that step.
     */
    var itemCount:Int? = null

    /**
     * Sent as crossType in the save request; loadData overwrites it with rtnTypeField's fieldValue
     * when that field is set, otherwise the value assigned from outside stays.
     */
    var crossType:String? = null

    /**
     * Selected return type and reason: their valueMean are shown as default properties, and the
     * reason's fieldValue is sent as reason.
     */
    var rtnTypeField : FieldBo? = null
    var rtnReasonField : FieldBo? = null

    /**
     * Its fieldValue and valueMean are sent as vendId and vendName; when it is null both are sent
     * as null.
     */
    var rtnVendField : FieldBo? = null

    var operBatchId:String? = null

    /**
     * Its fieldValue is sent as suppType in the save request.
     */
    var supplyTypeField:FieldBo? = null

    /**
     * Receives the delete request after the user confirms it; when null, confirming does nothing
     * here.
     */
    var mOnRtnDetailDialogListener:OnRtnDetailDialogListener? = null
    /**
     * mView must be assigned before initView and initEvent, since both look up views inside it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_rtn_detail_pop,container,false)
        initView()
        initEvent()

        return mView
    }



    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()
    }

    /**
     * Gives focus back to the host activity before the base dismissal runs; with no activity set
     * this is skipped.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }
    fun initView() {
        mView.findViewById<ImageView>(R.id.md_part_tab_1).visibility = View.INVISIBLE
        mView.findViewById<ImageView>(R.id.md_part_tab_2).visibility = View.INVISIBLE
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
    }

    /**
     * Set from outside and read only in onDismiss in this class.
     */
    var mActivity:MdRtnDetailActivity? = null
    private fun initEvent(){
        // Assigned to the inherited adapter, which loadData and reloadData later fill with
        // item.history.
        adapter = PopHistoryAdapter(context!!,"rtn")
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener{
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // childPosition indexes item.history directly, so the adapter's rows must stay in
                // history order; the chosen record is kept so that modify and delete send its
                // operBatchSeq.
                history = item.history!![childPosition]
                // Selects the storage tag whose storageGroup equals the record's; for example, a
                // match at storages[2] selects tag 2. With no match the selection is left as it
                // was.
                for(i in 0 until MdGlobalDefines.storages.size){
                    if(history?.storageGroup==MdGlobalDefines.storages[i].storageGroup){
                        val tagFlowLayout = mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock)
                        tagFlowLayout.adapter.setSelectedList(i)
                        break
                    }
                }
                mView.findViewById<EditText>(R.id.md_rtn_num).setText(history?.qty)
                mView.findViewById<EditText>(R.id.md_rtn_price).setText(history?.price)
                // Switches from the history list to the form, but leaves the buttons as loadData
                // set them, so the modify and delete buttons remain and the add button stays
                // hidden.
                mView.findViewById<View>(R.id.md_rtn_pop_form).visibility = View.VISIBLE
                mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
                mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
                mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            }
        })
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_rtn_btn_minus).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_rtn_btn_plus).setOnClickListener(this)

        baseInitEvent()

    }

    interface OnRtnDetailDialogListener{
        fun onDeleteItem(operBatchSeq:String?,itemId:String)
    }
    /**
     * Each id is handled first, and super.onClick then always runs for the same view, so the base
     * dialog can react to these buttons as well.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.md_part_confirm_btn->{
                //确认添加
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2->{
                //保存修改
                reqConfirm("mod")
            }
            R.id.md_part_pop_delete_btn->{
                //删除
                showMessageDialog2("删除申请","确认删除该商品的本机的申请？",{
                    // Passes the sequence of the last tapped history row; if no row was tapped it
                    // is null.
                    mOnRtnDetailDialogListener?.onDeleteItem(history?.operBatchSeq,item.itemId)
                },{

                })
            }
            R.id.md_rtn_btn_minus->{
                val oldValue = parseDecimal(mView.findViewById<EditText>(R.id.md_rtn_num).text.toString()) ?: BigDecimal.ZERO
                val newValue = oldValue.subtract(BigDecimal.ONE)
                // Stepping down from 1 would give zero, so the field is reset to "1" instead. Any
                // result of zero or below is caught here; positive values below one are written
                // back as they are.
                if(newValue.signum() <= 0) {
                    mView.findViewById<EditText>(R.id.md_rtn_num).setText("1")
                }else {
                    // Example: "2.0005" becomes 1.0005 and is written as "1.001" after rounding
                    // half up to three places.
                    mView.findViewById<EditText>(R.id.md_rtn_num).setText(newValue.setScale(3, BigDecimal.ROUND_HALF_UP).toString())
                }
            }
            R.id.md_rtn_btn_plus->{
                val oldValue = parseDecimal(mView.findViewById<EditText>(R.id.md_rtn_num).text.toString()) ?: BigDecimal.ZERO
                val newValue = oldValue.add(BigDecimal.ONE)
                // Adding one uses the same three-place scale as subtracting, so "1" becomes
                // "2.000". Text that is not a number is counted as zero.
                mView.findViewById<EditText>(R.id.md_rtn_num).setText(newValue.setScale(3,BigDecimal.ROUND_HALF_UP).toString())
            }
        }
        super.onClick(v)
    }

    /**
     * Returns null instead of throwing for text BigDecimal cannot parse, such as an empty field,
     * and leaves the fallback to the caller.
     */
    private fun parseDecimal(text: String): BigDecimal? =
        try { BigDecimal(text) } catch (e: NumberFormatException) { null }

    fun loadData() {
        super.baseLoadData()
        val list = item.properties

        // Whatever the properties contain, the selected return type's code is what gets sent as
        // crossType.
        crossType = rtnTypeField?.fieldValue ?:crossType
        //先默认添加退货类型和退货原因
        if(itemCount==0){
            if(list!=null&&rtnTypeField!=null){
                list?.add(PropertyBo("退货类型",rtnTypeField?.valueMean))
            }
            if(list!=null&&rtnReasonField!=null){
                list?.add(PropertyBo("退货原因",rtnReasonField?.valueMean))
            }
        }
        // For each property keyed as return type or reason, a value equal to a table entry's
        // fieldValue is replaced by its valueMean; there is no break, so a later matching entry
        // overwrites an earlier one. Values that match no code stay unchanged.
        if(list!=null){
            for(l in list){
                if(l.key == "退货类型"){
                    for(type in rtnTypes){
                        if(type.fieldValue == l.value){
                            l.value = type.valueMean
                        }
                    }
                }
                if(l.key == "退货原因"){
                    for(type in rtnReasons){
                        if(type.fieldValue == l.value){
                            l.value = type.valueMean
                        }
                    }
                }
            }
        }
        val iiAdapter = ItemInfoAdapter(context!!, list)
        // Two columns, filled row by row.
        mView.findViewById<RecyclerView>(R.id.md_rtn_pop_item_info_list).layoutManager = GridLayoutManager(getContext(),2, OrientationHelper.VERTICAL,false)
        mView.findViewById<RecyclerView>(R.id.md_rtn_pop_item_info_list).adapter = iiAdapter
        // The form starts with quantity "1" and the item's own price, so values typed before a
        // resume are replaced.
        mView.findViewById<EditText>(R.id.md_rtn_num).setText("1")
        mView.findViewById<EditText>(R.id.md_rtn_price).setText(item.price)

        mView.findViewById<TextView>(R.id.md_pop_history_title).text="退货申请记录"

        //初始化仓库数据
        val storageDatas = MdGlobalDefines.storages
        val inflater = LayoutInflater.from(getContext())
        val adapter = StorageAdapter(storageDatas,inflater,mView.findViewById(R.id.md_rtn_tag_stock))
        // At most one tag can be selected, so reqConfirm finds no more than one index in
        // selectedList.
        mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).setMaxSelectCount(1)
        mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).adapter = adapter


        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_rtn_pop_barcode).text = item.barCode
        // Capacity and model tags are hidden when their text is blank and otherwise shown with
        // that text.
        if(item.capacity.isNullOrBlank()){
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }else{
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        }
        if(item.model.isNullOrBlank()){
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }else{
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        }
        // With no history the form opens at once in add mode with the first storage tag
        // preselected; otherwise the history list is shown with modify and delete, and the form
        // stays hidden until a row is tapped.
        if(item.history==null || item.history?.isEmpty()!!){
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE


            val tagFlowLayout = mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock)
            tagFlowLayout.adapter.setSelectedList(0)
        }else{
            this.adapter.history = item.history
            this.adapter.notifyDataChanged()

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE

            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        }
    }
    /**
     * Removes the first record whose operBatchSeq equals deletedSeq; the break ends the for-each
     * right after the removal, so the iterator is not advanced over the changed list. Needs
     * item.history to be non-null.
     */
    fun reloadData(deletedSeq:String){
        for (his in item.history!!){
            if(his.operBatchSeq == deletedSeq){
                item.history!!.remove(his)
                break
            }
        }
        // When the last record is gone the dialog closes; otherwise it returns to history mode
        // with the refreshed list.
        if(item.history!!.size==0){
            dialog.dismiss()
        }else{
            adapter.history = item.history
            adapter.notifyDataChanged()
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        }
    }
    /**
     * 确认新增或修改 调保存接口
     */
    private fun reqConfirm(operType:String){
        //校验
        val cPrice = BigDecimal(item.price)
        // Allowed band around the item price, bounds included: with price 10 and fractions 0.1 and
        // 0.2 it runs from 9.0 to 12.0.
        val from = cPrice.multiply(BigDecimal.ONE.subtract(BigDecimal(bilOutboundPriL)))
        val to = cPrice.multiply(BigDecimal.ONE.add(BigDecimal(bilOutboundPriU)))
        val price = parseDecimal(mView.findViewById<EditText>(R.id.md_rtn_price).text.toString())
        // Passes only when the entered price parses and lies inside the band; text that does not
        // parse also shows the warning with the band.
        if(price!=null && price>=from && price<=to){

        }else{
            Toasty.warning(context!!,"价格区间 "+from+" - "+to).show()
            return
        }
        var storage : StorageGroupBo? = null
        // Keeps the last selected index; with the single-select limit that is the only one.
        mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).selectedList.forEach {
            val group = mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).adapter.getItem(it)
            storage = group as StorageGroupBo
        }
        if(storage==null){
            Toasty.warning(context!!,"请选择库存地点").show()
            return
        }
        // The same body serves add and modify; operType and operBatchSeq, from the tapped history
        // row, tell them apart.
        val params = JSONObject()
        params.put("beId",beId)
        params.put("storeId",storeId)
        params.put("terminalId",androidIdSecure)
        params.put("crossType",crossType)
        params.put("vendId",rtnVendField?.fieldValue)
        params.put("vendName",rtnVendField?.valueMean)
        params.put("operBatchId",operBatchId)
        params.put("operBatchSeq",history?.operBatchSeq)
        params.put("operType",operType)
        params.put("itemId",item.itemId)
        params.put("storageGroup",storage!!.storageGroup)
        params.put("storageGroupName",storage!!.storageGroupName)
        params.put("stockType",stockType)
        params.put("stockTypeName",stockTypeName)
        // Quantity is sent as the field's text as typed; unlike the price it is not parsed or
        // range-checked here.
        params.put("qty",mView.findViewById<EditText>(R.id.md_rtn_num).text.toString())
        params.put("odd","0")
        params.put("pcs","0")
        params.put("operator",personName)
        params.put("version","1")
        params.put("termType","M")
        params.put("modelId",tag)
        params.put("personId",personId)
        params.put("suppType",supplyTypeField?.fieldValue)
        params.put("reason",rtnReasonField?.fieldValue)
        params.put("price",mView.findViewById<EditText>(R.id.md_rtn_price).text.toString())

        // Posted as JSON with the token in the Authorization header and tagged with this dialog.
        val request : PostRequest<V3Response<ResDetailBillBo>>
                = OkGo.post<V3Response<ResDetailBillBo>>("${appInfo.appUrl}/${appInfo.app}/mobile/rtn/save")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
        val reference = object : TypeReference<V3Response<ResDetailBillBo>>(){}
        request.execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(context!!,reference,loadingDialog){
            override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                super.onSuccess(response)
                // Success needs both a non-null returnObject and result "SUCCESS"; the dialog is
                // dismissed before the saved bill is posted as a DetailEvent, and any other reply
                // shows returnTag, or empty text when it is missing.
                if(response?.body()?.returnObject!=null && response?.body()?.result=="SUCCESS"){
                    this@RtnDetailDialog.dialog.dismiss()
                    EventBus.getDefault().post(DetailEvent(response?.body()!!.returnObject as ResDetailBillBo,null))
                }else{
                    Toasty.warning(this@RtnDetailDialog.context!!,response?.body()?.returnTag?:"",Toast.LENGTH_SHORT).show()
                }
            }
        })

    }
}
