/*
 * Shows a dialog fragment that walks the user through choosing a label and a print template, then
 * fetches the documents to print and hands them, with the template's print configuration, to
 * PrintDialogListener.onConfirm. Control runs as a chain of requests. onResume loads labels into
 * sp1, and choosing a label loads its templates into sp2. Choosing a template reads its
 * configuration from SharedPreferences or downloads it, and confirm then requests print data with
 * the checkbox flags. Confirm is enabled only after btPrintConfig holds a configuration for the
 * chosen template, and every new label selection clears it again.
 */
package com.evlerex.mobile.md.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.print.ResPrintInfo
import com.evlerex.mobile.md.module.print.ResPrintLabel
import com.evlerex.mobile.md.module.print.ResPrintTemp
import es.dmoral.toasty.Toasty

class PrintDialog : CommonDialogFocus() {

    /**
     * Receives the document list and configuration after print data arrives; if it is null, a
     * successful fetch still dismisses the dialog without passing anything on.
     */
    var mPrintDialogListener: PrintDialogListener? = null

    /**
     * Used for preferences, the loading dialog, request callbacks and toasts; being lateinit, it
     * must be assigned by the caller before onCreateView runs.
     */
    lateinit var myContext: Context
    /**
     * Root view kept so the label selection handler can update the message text.
     */
    private var mView: View? = null
    /**
     * Passed to every TzJsonCallback; made non-cancelable in onCreateView and dropped in
     * onDestroy.
     */
    private var loadingDialog: MaterialDialog? = null
    private lateinit var sp1: Spinner
    private lateinit var sp2: Spinner
    /**
     * Sent with both the label list and print data requests; must be set before the first
     * onResume.
     */
    lateinit var labId: String

    /**
     * Set on each sp1 selection; reqPrintTempList and reqGetPrintData read its fields, so they can
     * only run after a label has been chosen.
     */
    private lateinit var currentlabel: ResPrintLabel//选中label
    private lateinit var confirm: TextView


    /**
     * Built in the same order as sp1's adapter, so a spinner position indexes this list directly.
     */
    private var resPrintLabelList: ArrayList<ResPrintLabel>? = null//标签列表(用于sp1)
    /**
     * Same ordering rule as the label list, for sp2 positions.
     */
    private var resPrintTempList: ArrayList<ResPrintTemp>? = null//模板列表(用于sp2)
    private var resPrintInfoList: ArrayList<ResPrintInfo>? = null//单据列表(用于传值)

    /**
     * Raw JSON configuration of the chosen template; empty means none is loaded yet, which goes
     * with confirm being disabled.
     */
    private var btPrintConfig = ""
    /**
     * Keyed by template file name and holds at most one entry, because reqPrintConfig clears it
     * before each write.
     */
    private lateinit var btPrintConfigSF: SharedPreferences//用来存模版打印配置避免重复请求

    /**
     * Checkbox states as the strings true or false, filled by reqGetPrintData right before they
     * are sent as query parameters.
     */
    private var check: String = "false"
    private var inventory: String = "false"
    private var delWeight: String = "false"
    private var delInventory: String = "false"
    private var sort: String = "false"



    /**
     * Inflates the layout and wires close, cancel and confirm, with confirm starting disabled. The
     * preferences and loading dialog are built here from myContext, and the requests started from
     * onResume rely on them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.md_dialog_print, container, false)

        // The close icon and the cancel text both dismiss; dialog!! assumes the fragment is shown
        // as a dialog.
        view.findViewById<ImageView>(R.id.md_dialog_close).setOnClickListener { dialog!!.dismiss() }
        view.findViewById<TextView>(R.id.md_dialog_cancle).setOnClickListener { dialog!!.dismiss() }
        confirm = view.findViewById(R.id.md_print_confirm)
        confirm.setOnClickListener { reqGetPrintData() }
        confirm.isEnabled = false//获取到模板配置后才能点击确认

        sp1 = view.findViewById(R.id.md_print_sp1)
        sp2 = view.findViewById(R.id.md_print_sp2)
        // A private preferences file shared by every instance of this dialog, so a cached template
        // configuration survives across openings.
        btPrintConfigSF = myContext.getSharedPreferences("btPrintConfig", Context.MODE_PRIVATE)

        loadingDialog = MaterialDialog.Builder(myContext)
                .customView(R.layout.md_loading_rainbow, false)
                .build()

        // The user can't dismiss the loading dialog by back press or by touching outside it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)

        mView = view
        return view
    }

    override fun onResume() {

        super.onResume()

        // The label list is requested again on every resume, not only on first display.
        reqPrintList()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    /**
     * Builds the label list URL from global app settings plus beId, storId and labId, and sends
     * the token as the Authorization header. The body is typed loosely as Any, so returnObject is
     * serialized back to JSON and parsed as a list of ResPrintLabel. An empty list leaves sp1
     * untouched. A non-success result shows returnObject as a warning.
     */
    private fun reqPrintList() {//请求标签列表(用于sp1)

        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/lab/prilist/" +
                "?beId=" + MdGlobalDefines.beId + "&storId=" + MdGlobalDefines.storeId + "&labId=" + labId

        val mRequest = OkGo.get<V3Response<Any>>(url)
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .headers("Accept", "application/json")

        val type = object : TypeReference<V3Response<Any>>() {}

        mRequest
                .execute(object : TzJsonCallback<V3Response<Any>>(myContext, type, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        try {
                            val res = response?.body()
                            // res!! throws on a missing body; the catch below then shows the
                            // exception message as a warning.
                            if (res!!.result == "SUCCESS") {
                                resPrintLabelList = JSONArray.parseArray(JSONObject.toJSONString(res.returnObject), ResPrintLabel::class.java) as ArrayList<ResPrintLabel>
                                if (resPrintLabelList?.isNotEmpty() == true) {
                                    setSp1Adapter()
                                }
                            } else {
                                Toasty.warning(myContext, (res.returnObject) as String).show()
                            }
                        } catch (e: java.lang.Exception) {
                            Toasty.warning(myContext, e.message ?: "").show()
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Fills sp1 with each label's labCapacity in list order, so a position maps straight back to
     * resPrintLabelList.
     */
    private fun setSp1Adapter() {
        val labelList = ArrayList<Any?>()
        resPrintLabelList!!.forEach { labelList.add(it.labCapacity) }
        val adapter = ArrayAdapter<Any>(requireContext(), android.R.layout.simple_spinner_item, labelList as List<Any>)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp1.adapter = adapter
        sp1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // A new label resets the template state first: confirm is disabled, the
                // configuration string is cleared and sp2 is emptied, so the previous label's
                // template can't be printed.
                currentlabel = resPrintLabelList!![position]
                confirm.isEnabled = false
                btPrintConfig = ""
                sp2.adapter = null

                // E.g. priName A and itemCount 3 give two lines: A, then the quantity text
                // followed by 3.
                val msg = currentlabel.priName + "\n打印数量：" + currentlabel.itemCount

                mView?.findViewById<TextView>(R.id.md_print_message)?.text = msg
                // The template list depends on this label's capacity, kind, dcId and dcGradeId.
                reqPrintTempList()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * Requests templates that match the chosen label, using the typed response directly rather
     * than reparsing it. Only a SUCCESS result with a non-null returnObject fills sp2; otherwise
     * returnObject's text is shown, which reads null when it is missing.
     */
    private fun reqPrintTempList() {//请求当前标签的模版列表
        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/lab/templist/" +
                "?storId=" + MdGlobalDefines.storeId + "&labCapacity=" + currentlabel.labCapacity +
                "&priKind=" + currentlabel.priKind + "&dcId=" + currentlabel.dcId + "&dcGradeId=" + currentlabel.dcGradeId

        val mRequest = OkGo.get<V3Response<ArrayList<ResPrintTemp>>>(url)
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .headers("Accept", "application/json")

        val type = object : TypeReference<V3Response<ArrayList<ResPrintTemp>>>() {}

        mRequest
                .execute(object : TzJsonCallback<V3Response<ArrayList<ResPrintTemp>>>(myContext, type, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<ResPrintTemp>>>?) {
                        try {
                            // super.onSuccess runs inside the try here, so an exception from it
                            // becomes a warning toast.
                            super.onSuccess(response)
                            val res = response?.body()


                            if (res?.returnObject != null && res.result == "SUCCESS") {
                                resPrintTempList = res.returnObject
                                // An empty template list leaves sp2 empty and confirm disabled.
                                if (resPrintTempList?.isNotEmpty() == true) {
                                    setSp2Adapter()
                                }
                            } else {
                                Toasty.warning(myContext, res?.returnObject.toString()).show()
                            }
                        } catch (e: java.lang.Exception) {
                            Toasty.warning(myContext, e.message ?: "").show()
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Shows each template's tempName in sp2; picking one decides whether confirm can be enabled at
     * once or only after a download.
     */
    private fun setSp2Adapter() {
        val tempList = ArrayList<Any?>()
        resPrintTempList!!.forEach { tempList.add(it.tempName) }
        val adapter = ArrayAdapter<Any>(requireContext(), android.R.layout.simple_spinner_item, tempList as List<Any>)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp2.adapter = adapter
        sp2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The key keeps the slash: for a tempFile ending in tpl/a.json the key is /a.json.
                val tempFileArr = resPrintTempList!![position]
                //从url中截取模板的文件名,用于存储和获取模板配置
                val tempFileKey = tempFileArr.tempFile.substring(tempFileArr.tempFile.lastIndexOf("/"))
                // Templates whose URLs end in the same file name share one cache key.
                btPrintConfig = btPrintConfigSF.getString(tempFileKey, "") ?: ""
                //没有模板配置再去请求模板配置
                if (btPrintConfig.isBlank()) {//没有本地配置
                    // Confirm stays off until reqPrintConfig stores the downloaded configuration.
                    confirm.isEnabled = false
                    reqPrintConfig(tempFileArr.tempFile, tempFileKey)
                } else {
                    // A cached configuration was found, so printing can go ahead without a network
                    // request.
                    confirm.isEnabled = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }


    private fun setDebugConfig() {
        btPrintConfig = "            {\n" +
                "    \"printType\": \"bl-putong\",\n" +
                "    \"pageWidth\": 800,\n" +
                "    \"pageHeight\": 190,\n" +
                "    \"lineCount\":2,\n" +
                "    \"singleWidth\":315,\n" +
                "    \"items\": [{\n" +
                "        \"itemId\": \"text-itemName\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 30,\n" +
                "        \"textY\": 6,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"fontType\":\"00\",\n" +
                "        \"fontSize\":1,\n" +
                "        \"maxSize\":9,\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\": \"text-norPrice\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 50,\n" +
                "        \"textY\": 38,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"fontType\":\"00\",\n" +
                "        \"fontSize\":1,\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"endAppendText\":\"\",\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\": \"text-jijiadanwei\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 240,\n" +
                "        \"textY\": 40,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\": \"text-chandi\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 32,\n" +
                "        \"textY\": 80,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\": \"text-guige\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 144,\n" +
                "        \"textY\": 80,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\": \"text-dengji\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 233,\n" +
                "        \"textY\": 80,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\":\"barcode-tiaoma\",\n" +
                "        \"type\":\"barcode\",\n" +
                "        \"textX\":0,\n" +
                "        \"textY\":110,\n" +
                "        \"height\":20,\n" +
                "        \"defortText\":\"1234567890123\",\n" +
                "        \"barcodeType\":\"128\",\n" +
                "        \"rotate\":0, \n" +
                "            \"linewidth\":1\n" +
                "    },{\n" +
                "        \"itemId\": \"text-tiaoma\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 0,\n" +
                "        \"textY\": 130,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    },{\n" +
                "        \"itemId\": \"text-huohao\",\n" +
                "        \"type\": \"text\",\n" +
                "        \"textX\": 180,\n" +
                "        \"textY\": 124,\n" +
                "        \"defortText\": \"\",\n" +
                "        \"rotate\": 0,\n" +
                "        \"bold\": 0,\n" +
                "        \"reverse\": false,\n" +
                "        \"underline\": false\n" +
                "    }]\n" +
                "}"
    }

    /**
     * Reads the five checkboxes into the flag fields, then requests print data for labId and the
     * chosen label's capacity and kind. On SUCCESS, returnObject is reparsed into ResPrintInfo. A
     * non-empty list is passed with btPrintConfig to the listener and the dialog is dismissed. An
     * empty list keeps the dialog open with a warning.
     */
    private fun reqGetPrintData() {
        // view!! relies on the fragment view existing, which holds while its confirm button can be
        // clicked.
        check = if ((view!!.findViewById<CheckBox>(R.id.md_checkbox_check).isChecked)) "true" else "false"
        inventory = if ((view!!.findViewById<CheckBox>(R.id.md_checkbox_inventory).isChecked)) "true" else "false"
        delInventory = if ((view!!.findViewById<CheckBox>(R.id.md_checkbox_delInventory).isChecked)) "true" else "false"
        delWeight = if ((view!!.findViewById<CheckBox>(R.id.md_checkbox_delWeight).isChecked)) "true" else "false"
        sort = if ((view!!.findViewById<CheckBox>(R.id.md_checkbox_sort).isChecked)) "true" else "false"

        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/lab/getprintdata/" +
                "?beId=" + MdGlobalDefines.beId + "&storId=" + MdGlobalDefines.storeId + "&labId=" + labId +
                "&capacity=" + currentlabel.labCapacity + "&priKind=" + currentlabel.priKind+
                "&check=" + check +
                "&inventory=" + inventory +
                "&delWeight=" + delWeight +
                "&delInventory=" + delInventory +
                "&sort=" + sort

        val mRequest = OkGo.get<V3Response<ArrayList<ResPrintInfo>>>(url)
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .headers("Accept", "application/json")

        val type = object : TypeReference<V3Response<ArrayList<ResPrintInfo>>>() {}

        mRequest
                .execute(object : TzJsonCallback<V3Response<ArrayList<ResPrintInfo>>>(myContext, type, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<ResPrintInfo>>>?) {
                        super.onSuccess(response)
                        try {
                            val res = response?.body()
                            if (res?.returnObject != null && res.result == "SUCCESS") {
                                // Round-tripping through a JSON string turns whatever the callback
                                // produced into ResPrintInfo objects.
                                resPrintInfoList = JSONArray.parseArray(JSONObject.toJSONString(res.returnObject), ResPrintInfo::class.java) as ArrayList<ResPrintInfo>
                                if (resPrintInfoList?.isNotEmpty() == true) {
                                    // The listener is called first and then the dialog is
                                    // dismissed, so the data is handed over before the fragment
                                    // goes away.
                                    mPrintDialogListener?.onConfirm(resPrintInfoList!!, btPrintConfig)
                                    dismiss()
                                } else {
                                    Toasty.warning(myContext, "无可打印单据").show()
                                }
                            } else {
                                Toasty.warning(myContext, res?.returnObject.toString()).show()
                            }
                        } catch (e: java.lang.Exception) {
                            Toasty.warning(myContext, e.message ?: "").show()
                            e.printStackTrace()
                        }
                    }

                })
    }

    /**
     * Downloads the template file as text, without the auth headers the other requests send. A
     * non-null body replaces the whole cache. Preferences are cleared, then the body, with
     * newline, tab and carriage return characters removed, is stored under tempFileKey and made
     * current, which enables confirm. A null body leaves confirm disabled and shows a warning.
     */
    private fun reqPrintConfig(tempFileUrl: String, tempFileKey: String) {
        val mRequest = OkGo.get<String>(tempFileUrl)

        val type = object : TypeReference<String>() {}
        mRequest.execute(object : TzJsonCallback<String>(myContext, type, loadingDialog) {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                val res = response?.body()
                if (res != null) {
                    // Clearing before the write keeps only one configuration, so a template chosen
                    // earlier is downloaded again when it is chosen next.
                    btPrintConfigSF.edit().clear().apply()
                    // E.g. a body of an opening brace, newline, tab, "a":1, newline and closing
                    // brace becomes {"a":1}.
                    val printConfig = res.replace("\n", "").replace("\t", "").replace("\r", "")
                    btPrintConfigSF.edit().putString(tempFileKey, printConfig).apply()
                    btPrintConfig = printConfig
                    confirm.isEnabled = true
                } else
                    Toasty.warning(myContext, "打印模板异常！！").show()
            }

            // Errors here leave confirm disabled; nothing is written to preferences.
            override fun onMyError(response: Response<String>?, e: Exception) {
                Toasty.warning(myContext, "请求打印模板异常！！").show()
            }
        })
    }

    /**
     * 回调
     */
    interface PrintDialogListener {
        /**
         * Receives the non-empty document list and the configuration string for the chosen
         * template.
         */
        fun onConfirm(resPrintInfoList: ArrayList<ResPrintInfo>, printConfig: String)
    }

    override fun onDestroy() {
        // The field is cleared before the fragment is destroyed.
        loadingDialog = null
        super.onDestroy()
    }
}
