/*
 * Loads one inspection record by the headerId extra and shows its header fields, score, times and
 * a three-level tree of detail lines in a single-column list. onCreate runs initData first, since
 * it binds the views and sets headerId, then starts the detail request whose callback fills the
 * screen. The finish button branches on the "finish" extra. When it is true, a confirmation dialog
 * posts the completion request through partrolFinish and opens the patrol home route. Otherwise a
 * second dialog returns RESULT_OK to the starting activity and closes this one.
 */
package com.evlerex.mobile.xd.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.BaseRequest
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.InterfaceCallSuccess
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.MyException
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.adapter.PreviewAdapter
import com.evlerex.mobile.xd.classes.CustomDialogFragment
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.PreviewNodeFragment
import com.evlerex.mobile.xd.model.NewDetail
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail2

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.xd_activity_preview2.*

import okhttp3.Call
import okhttp3.Response

@Route(path = "/xd/preview2")
class PreviewActivity2 : BaseActivity() {

    private var back: ViewGroup? = null
    private var finish: Button? = null
    private var storeName: TextView? = null
    private var storeCode: TextView? = null
    private var scoreArea: LinearLayout? = null
    private var scoreHint: TextView? = null
    private var score: TextView? = null
    private var fullscore: TextView? = null
    private var user_name: TextView? = null
    private var arrive_time: TextView? = null
    private var leave_time: TextView? = null
    private var title: TextView? = null
    private var storeInfo: StoreInfo? = null
    private var templateId: String? = null
    /**
     * Set in initData from the "headerId" extra; reading it before initData runs throws an
     * uninitialized-property exception.
     */
    lateinit var headerId: String
    /**
     * Holds the first record from the detail response; it stays null until that callback runs.
     */
    private var templateDetail: TemplateDetail2? = null
    var allFilled: Boolean? = null
    /**
     * This activity, used as the Context for requests, dialogs and toasts.
     */
    private val activity: Context = this
    private val leaves = ArrayList<PreviewNodeFragment>()
    /**
     * Created once and reused; its data is set only after the detail response arrives.
     */
    private val adapter = PreviewAdapter()
    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_preview2)
        // Must come before the listeners and the request, because it binds every view field and
        // sets headerId.
        initData()
        back?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The views below are filled only inside this success callback, so until then the header
        // views keep their layout defaults and the list has no adapter.
        HttpInterface.getDetails(activity,headerId,getBeId(),callBack = object : InterfaceCallSuccess{
            override fun onSuccess(data: Any) {
                // The untyped payload is serialized back to JSON and parsed as a list of
                // TemplateDetail2; only element 0 is used, so an empty list throws here.
                val s = JSON.toJSONString(data)
                templateDetail = JSON.parseArray(s,TemplateDetail2::class.java)[0]
                Log.w("item", templateDetail?.headerId)
                title?.setText(templateDetail?.templateName)
                user_name?.setText(templateDetail?.inspectUser)
                storeCode?.setText(templateDetail?.objectCode)
                storeName?.setText(templateDetail?.objectName)
                // The score row and hint are shown only for a non-null, non-empty fullScore, which
                // is then shown after a slash, such as "/100" next to the score.
                if ((templateDetail?.fullScore != "") && (templateDetail?.fullScore != null)){
                    scoreArea?.visibility = View.VISIBLE
                    scoreHint?.visibility = View.VISIBLE
                    score?.setText(templateDetail?.score)
                    fullscore?.setText("/"+templateDetail?.fullScore)
                }else{
                    scoreArea?.visibility = View.GONE
                    scoreHint?.visibility = View.GONE
                }
                // startTime must match the first pattern; the second one drops the seconds and
                // leading zeros, so month 03 and hour 09 come out as 3 and 9.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val arrDate = format.parse(templateDetail?.startTime)
                val format2 = SimpleDateFormat("y/M/d H:mm")
                val arrDateText = format2.format(arrDate)
                arrive_time?.setText(arrDateText)
                // A null or empty endTime is passed straight to setText instead of being parsed.
                if (templateDetail?.endTime != null && templateDetail?.endTime != ""){
                    val levDate = format.parse(templateDetail?.endTime)
                    val levDateText = format2.format(levDate)
                    leave_time?.setText(levDateText)
                }else{
                    leave_time?.setText(templateDetail?.endTime)
                }

                /**           树形列表          **/
                /** Root:level-1 **/
                if (templateDetail?.detail == null) throw  NullPointerException()
                // Builds the tree in one pass, in list order, so a level-2 item attaches only to
                // level-1 roots seen before it, and a level-3 item only to level-2 children
                // already attached. Items with any other nodeLevel are dropped, and an item goes
                // under every node whose templateLineId matches its parent id.
                var roots = ArrayList<NewDetail>()
                for(item in templateDetail?.detail!!){
                    if (item.nodeLevel == "1"){
                        roots.add(item)
                    }else if(item.nodeLevel == "2"){
                        for (root in roots){
                            if (root.templateLineId == item.parentTemplateLineId){
                                root.children.add(item)
                            }
                        }
                    }else if (item.nodeLevel == "3") {
                        for (root in roots) {
                            for (leaf in root.children) {
                                if (leaf.templateLineId == item.parentTemplateLineId) {
                                    leaf.children.add(item)
                                }
                            }
                        }
                    }
                }
                // Rewrites nodeSeq into a path: root "2", leaf "3" and fruit "1" become "2", "2*3"
                // and "2*3*1". Each fruit uses the leaf's already rewritten value, and roots keep
                // their own value.
                for (root in roots){
                    val root_index = root.nodeSeq
                    for (leaf in root.children){
                        val leaf_index = root_index + "*" + leaf.nodeSeq
                        leaf.nodeSeq = leaf_index
                        for (fruit in leaf.children){
                            val fruit_index = leaf_index + "*" + fruit.nodeSeq
                            fruit.nodeSeq = fruit_index
                        }
                    }
                }
                /** 为adapter设置监听事件，并设置数据来源 **/
                adapter.mOnClickListener = object :PreviewAdapter.OnClickListener{

                    override fun onHeaderClick(position: Int) {

                    }

                }
                // The adapter gets only the level-1 roots and reaches the deeper levels through
                // each node's children.
                adapter.data = roots
                xd_activity_preview_recyclerview.adapter = adapter
                // A grid with span count 1, so rows stack in a single vertical column.
                val layoutManager: GridLayoutManager = GridLayoutManager(this@PreviewActivity2, 1)//设置为单列的纵向网格布局
                xd_activity_preview_recyclerview.layoutManager = layoutManager
            }
        })
        finish?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // allFilled comes from the "finish" extra and defaults to false, so a caller that omits
                // it takes the "unfilled items" branch.
                if (allFilled!!) {
                    // Shown only when allFilled is true; the report request is sent only after the
                    // user confirms.
                    val dialog = CustomDialogFragment.newInstance("确认生成巡店报告？生成后将无法更正。", "确定", "取消")
                    val transaction = supportFragmentManager.beginTransaction()
                    dialog.setdialogListener(object :CustomDialogFragment.DialogCompleteListener{
                        override fun onDialogComplete() {
                            // The headerId argument is this activity's field, while the request
                            // body takes headerId from the intent extra.
                            partrolFinish(headerId,callBack = object :InterfaceCallSuccess{
                                override fun onSuccess(data: Any) {
                                    Log.w("preview","巡店结束成功!")
                                    val inflater = LayoutInflater.from(activity)
                                    val layout = inflater.inflate(R.layout.xd_custom_toast, null)
                                    val toastMessage = layout.findViewById<TextView>(R.id.toastMessage)
                                    toastMessage.setText("巡店结束")
                                    customToast(activity,layout).show()
                                }
                            })
                            /** 跳转到巡店主页 **/
                            val bundle = Bundle()
                            // The navigation runs right after the request is queued, without
                            // waiting for its callback, and passes an empty bundle.
                            ARouter.getInstance()
                                    .build("/xd/shopPatrol")
                                    .with(bundle)
                                    .navigation()
                        }

                        override fun onDialogCancel() {

                        }
                    })
                    dialog.show(transaction,"Preview")
                }else{
                    /** 跳转到巡检项填报activity **/
                    val dialog = CustomDialogFragment.newInstance("当前存在未填的内容，是否跳转到未填项？", "确定", "取消")
                    val transaction = supportFragmentManager.beginTransaction()
                    dialog.setdialogListener(object :CustomDialogFragment.DialogCompleteListener{
                        override fun onDialogComplete() {
                            // The activity that started this one for a result gets RESULT_OK with
                            // an empty intent before this screen closes.
                            val intent = Intent()
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }

                        override fun onDialogCancel() {

                        }
                    })
                    dialog.show(transaction,"Preview")
                }
            }

        })

    }

    /**
     * Reads the extras and binds the view fields. allFilled becomes false when "finish" is absent,
     * and storeInfo is null when "storeInfo" is absent.
     */
    private fun initData(){
        storeInfo = intent.getSerializableExtra("storeInfo") as StoreInfo?
        allFilled = intent.getBooleanExtra("finish",false)
        headerId = intent.getStringExtra("headerId")
        storeCode = findViewById(R.id.xd_storeCode)
        back = findViewById(R.id.button_backward)
        finish = findViewById(R.id.previewFinish)
        storeName  = findViewById(R.id.xd_storeName)
        scoreArea = findViewById(R.id.xd_scoreArea)
        scoreHint = findViewById(R.id.xd_scoreHint)
        score = findViewById(R.id.xd_score)
        fullscore = findViewById(R.id.xd_fullscore)
        user_name = findViewById(R.id.xd_user_name)
        arrive_time = findViewById(R.id.xd_arrive_time)
        leave_time = findViewById(R.id.xd_leave_time)
        title = findViewById(R.id.text_title)
    }
    /**
     * Posts a form request with userId and headerId and reports a "SUCCESS" result to callBack
     * with its returnObject. Any other result is shown as a warning toast and callBack is not
     * called.
     */
    fun partrolFinish(headerId:String,callBack:InterfaceCallSuccess){
        val intentHeaderId = intent.getStringExtra("headerId")
        val userId = "1"
        // tag(activity) ties the request to this activity so OkGo can cancel it by that tag. The
        // headers carry the beId from BaseActivity, the stored token and the form content type.
        OkGo.post<V3Response<String>>(Urls.PATROL_FINASH)
                .tag(activity)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", userId)
                .params("headerId", intentHeaderId)   //巡店任务ID
                .execute(object : JsonCallback2<V3Response<String>>(activity, object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onBefore(request: BaseRequest<out BaseRequest<*>>?) {
                        super.onBefore(request)
                    }
                    override fun onSuccess(mResponse: V3Response<String>?, call: Call, response: Response) {
                        Log.w("mResponse", mResponse?.result)
                        // Any result other than "SUCCESS" shows returnObject as a warning; when it
                        // is missing, the result text is shown instead.
                        if (mResponse?.result.equals("SUCCESS")){
                            // For a "SUCCESS" result with a null returnObject, the !! throws here
                            // instead of calling callBack.
                            callBack.onSuccess(mResponse!!.returnObject!!)
                        }else{
                            Toasty.warning(activity, mResponse?.returnObject?.toString() ?: mResponse?.result.toString(), Toast.LENGTH_LONG).show()
                        }
                    }
                    // Has no override modifier, so it is called only where a caller names it
                    // directly.
                    fun onMyError(call: Call, response: Response, e: MyException) {
                        Toasty.error(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                        e.printStackTrace()
                    }
                    // Runs after the request ends and prints the stack trace of any exception it
                    // receives.
                    override fun onAfter(mResponse: V3Response<String>?, e: Exception?) {
                        e?.printStackTrace()
                    }
                })
    }
    /**
     * Toggles a section between expanded and collapsed from its current visibility. A visible
     * section is hidden and gets the drop-up arrow, the green finish icon and green title text. A
     * gone section is shown and gets the right arrow, the hourglass-style icon and orange title
     * text. INVISIBLE matches neither branch, so nothing changes.
     */
    private fun zhankai (btn:ImageButton ,frameLayout: LinearLayout, icon:ImageView,title:TextView){
        when(frameLayout.visibility){
            View.VISIBLE -> {
                btn.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.xd_drop_up))
                icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.xd_finish_green))
                title.setTextColor(ContextCompat.getColor(this,R.color.xd_green))
                frameLayout.visibility = View.GONE
            }
            View.GONE -> {
                btn.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.xd_arrow_right))
                icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.xd_shalou))
                title.setTextColor(ContextCompat.getColor(this,R.color.xd_orange))
                frameLayout.visibility = View.VISIBLE

            }
        }
    }
}
