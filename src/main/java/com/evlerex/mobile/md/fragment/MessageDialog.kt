/*
 * Shows a two-button confirmation dialog whose wording and outcome depend on a string operation
 * type, and reports the user's choice to other screens by posting events on the default EventBus.
 * A caller sets the public fields (type, ids, optional title and message, and any popup or parent
 * dialog to close) before the view is created. onCreateView then fills in a default title and
 * message for the type, wires both buttons and binds the text. The click handlers read the fields
 * when clicked, so posted ids reflect the field values at that moment, and each button ends by
 * dismissing this dialog whatever the type.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.event.ConfirmEvent
import com.evlerex.mobile.md.event.DeleteEvent
import com.evlerex.mobile.md.event.DeleteHistoryEvent
import com.evlerex.mobile.md.event.ResetItemEvent
import com.evlerex.mobile.md.event.check.CheckFinishEvent
import com.evlerex.mobile.md.event.check.CheckResetItemEvent
import com.evlerex.mobile.md.event.item.NewItemConfirmEvent
import com.evlerex.mobile.md.event.item.NewItemEvent
import com.evlerex.mobile.md.event.item.NewItemExitEvent
import com.evlerex.mobile.md.event.loss.LossDeleteHistoryEvent
import com.evlerex.mobile.md.event.loss.LossDeleteItemEvent
import com.evlerex.mobile.md.event.loss.LossFinishEvent
import com.evlerex.mobile.md.event.print.PrintDeleteHistoryEvent
import com.evlerex.mobile.md.event.print.PrintDeleteItemEvent
import com.evlerex.mobile.md.event.print.PrintFinishEvent
import com.evlerex.mobile.md.event.receive.ReceiveFinishEvent
import com.evlerex.mobile.md.event.receive.ReceiveResetEvent
import com.evlerex.mobile.md.event.receive.ReceiveResetItemEvent
import com.evlerex.mobile.md.event.replenish.ReplenishFinishEvent
import com.evlerex.mobile.md.event.stock.StockDeleteHistoryEvent
import com.evlerex.mobile.md.event.stock.StockDeleteItemEvent
import com.evlerex.mobile.md.event.stock.StockFinishEvent
import org.greenrobot.eventbus.EventBus

/**
 * Type strings are matched exactly and case-sensitively; a type with no matching branch gets no
 * default text, and its buttons only close the dialog.
 */
class MessageDialog : CommonDialog() {
    //商品标识;执行的操作类型;单据编号
    var itemId: String? = null
    /**
     * Selects both the default wording and the event each button posts; when null, the defaults
     * are skipped entirely and both buttons only dismiss.
     */
    var type: String? = null
    /**
     * Passed to most delete events; for resetItemReceive and resetItemCheck, whether it is blank
     * also chooses between item wording and record wording.
     */
    var operBatchSeq: String? = null
    /**
     * Read only by the newItem1 branch of the confirm button.
     */
    var barType: String? = null

    //弹出框的标题和显示消息
    var title: String? = null
    /**
     * If the caller sets either title or msg before the view is created, no defaults are filled
     * in, so the other one stays null and its TextView is given null.
     */
    var msg: String? = null

    //点击确定后，将要销毁的组件
    var pDialog: RxDialogFragment? = null
    /**
     * Closed only by the confirm button for exit, resetItemReceive and resetItemCheck; the cancel
     * button never touches these two fields.
     */
    var popupWindow: PopupWindow? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by this call.
        val view: View = inflater.inflate(R.layout.md_dialog_message, container, false)
        // The defaults are written back into title and msg, so a later onCreateView on the same
        // instance finds them non-null and keeps the same text.
        if (msg == null && title == null && this.type != null) {

            // Each branch sets both fields together; a type with no branch here, such as
            // beforeCheckFinish, leaves both null.
            when (this.type) {// 退出列表
                "exit" -> {
                    this.title = "退出填写"
                    this.msg = "退出不保存信息，是否退出？"
                }
                // 重置收货
                "reset" -> {
                    this.title = "重置收货"
                    this.msg = "确认清空所有已填写信息？"
                }
                // 提交
                "finish" -> {
                    this.title = "完成收货"
                    this.msg = "确认完成本次收货？"
                }
                // 重置
                "dialogDelete" -> {
                    this.title = "整单重置"
                    this.msg = "确认整单重置"
                }
                // 确认提交
                "dialogConfirm" -> {
                    this.title = "提交申请"
                    this.msg = "确认提交本次退货申请"
                }
                // 删除本条记录
                "dialogDeleteHistory" -> {
                    this.title = "删除申请"
                    this.msg = "确认删除该商品的本机的申请？"
                }
                // 从退货列表删除商品
                "dialogResetItem" -> {
                    this.title = "删除商品"
                    this.msg = "确认从退货列表中删除该商品"
                }
                //新增商品-退出
                "newItemExit" -> {
                    this.title = "退出填写"
                    this.msg = "退出将不保存本页面填写内容"
                }
                //新增商品-确认
                "newItemConfirm" -> {
                    this.title = "创建主档"
                    this.msg = "确认创建当前页面商品主档"
                }
                //新建主档
                "newItem1" -> {
                    this.title = "该商品不存在"
                    this.msg = "是否新建主档？"
                }
                //收货-删除商品-确定
                "resetItemReceive" -> {
                    // isNullOrBlank treats null, empty and whitespace-only alike: an operBatchSeq
                    // of "  " gives the item wording, while "B001" gives the record wording.
                    if (this.operBatchSeq.isNullOrBlank()) {
                        this.title = "删除商品"
                        this.msg = "确认删除本条商品信息？"
                    } else {
                        this.title = "删除记录"
                        this.msg = "确认删除该条收货记录？"
                    }
                }
                //盘点-删除商品-确定
                "resetItemCheck" -> {
                    // Same rule as resetItemReceive; only the record message differs.
                    if (this.operBatchSeq.isNullOrBlank()) {
                        this.title = "删除商品"
                        this.msg = "确认删除本条商品信息？"
                    } else {
                        this.title = "删除记录"
                        this.msg = "确认删除该条盘点记录？"
                    }
                }
                //库存检查-完成检查
                "beforeStockFinish" -> {
                    this.title = "完成检查"
                    this.msg = "确认完成本次库存检查？"
                }
                //补货-提交补货
                "beforeReplenishFinish" -> {
                    this.title = "提交补货"
                    this.msg = "确认提交本次补货信息？"
                }
                //库存检查-删除记录
                "deleteStockHistory" -> {
                    this.title = "删除检查"
                    this.msg = "确认删除该商品的本机的库存检查？"

                }
                // 库存检查-删除商品
                "deleteStockItem" -> {
                    this.title = "删除检查"
                    this.msg = "确认删除该商品的本机的库存检查？"
                }
                // 申请打印 - 提交
                "beforePrintFinish" -> {
                    this.title = "申请打印"
                    this.msg = "确认提交本次打印申请？"
                }
                // 申请打印 - 删除单条
                "deletePrintItem" -> {
                    this.title = "删除牌卡"
                    this.msg = "确认删除本条牌卡信息？"
                }
                // 申请打印 - 删除记录
                "deletePrintHistory" -> {
                    this.title = "删除牌卡"
                    this.msg = "确认删除本条牌卡记录？"
                }
                // 损溢申请
                "beforeLossFinish" -> {
                    this.title = "提交损溢"
                    this.msg = "确认提交本次损溢信息？"
                }
                // 损溢申请 - 删除单条
                "deleteLossItem" -> {
                    this.title = "删除损溢"
                    this.msg = "确认删除该商品的本机的损溢？"

                }
                // 损溢申请 - 删除记录
                "deleteLossHistory" -> {
                    this.title = "删除损溢"
                    this.msg = "确认删除该商品的本机的损溢？"
                }
            }
        }

        // The cancel button posts an event only for the finish types and some single-item delete
        // types, sending the same event class as confirm but with false, so their subscribers hear
        // the negative answer too.
        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // type is read when the button is clicked, not when the listener is
                        // created.
                        when (type) {
                            // 收货-不完成
                            "finish" -> {
                                // The receive finish event carries no type, unlike the other
                                // finish events, which pass the type string through.
                                EventBus.getDefault().post(ReceiveFinishEvent(false))
                            }
                            // 申请打印 - 不提交
                            "beforePrintFinish" -> {
                                EventBus.getDefault().post(PrintFinishEvent(type, false))
                            }
                            // 单条删除-不确认
                            "deletePrintItem" -> {
                                EventBus.getDefault().post(PrintDeleteItemEvent(operBatchSeq, itemId, false))
                            }
                            "beforeStockFinish" -> {
                                EventBus.getDefault().post(StockFinishEvent(type, false))
                            }
                            "beforeReplenishFinish" -> {
                                EventBus.getDefault().post(ReplenishFinishEvent(type, false))
                            }
                            // 损溢申请-申请损益
                            "beforeLossFinish" -> {
                                EventBus.getDefault().post(LossFinishEvent(type,  false))
                            }
                            // 删除损溢
                            "deleteLossItem" -> {
                                EventBus.getDefault().post(LossDeleteItemEvent(operBatchSeq, itemId, false))
                            }
                            "deleteStockItem" -> {
                                EventBus.getDefault().post(StockDeleteItemEvent(operBatchSeq, itemId, false))
                            }
                            else -> {
                            }
                        }
                        // Runs after the when, so the dialog closes for every type, including
                        // types that post nothing on cancel.
                        dialog.dismiss()
                    }
                })

        // For most types, confirm posts the positive event for that type; exit posts nothing and
        // only closes the host popup and parent dialog.
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        when (type) {
                            // 退出-关闭弹出窗口和对话框
                            "exit" -> {
                                // Both targets are optional and a null one is skipped, so exit
                                // with neither set just closes this dialog.
                                if (popupWindow != null) {
                                    popupWindow!!.dismiss()
                                }
                                if (pDialog != null) {
                                    pDialog!!.dismiss()
                                }
                            }



                            // 重置收货
                            "reset" -> {
                                // This and the other argument-less events below (DeleteEvent,
                                // ConfirmEvent, NewItemExitEvent, NewItemConfirmEvent) only signal
                                // that confirm was pressed.
                                EventBus.getDefault().post(ReceiveResetEvent())
                            }
                            // 确认提交
                            "finish" -> {
                                EventBus.getDefault().post(ReceiveFinishEvent(true))
                            }
                            // 申请打印 - 删除单条
                            "deletePrintItem" -> {
                                EventBus.getDefault().post(PrintDeleteItemEvent(operBatchSeq, itemId, true))
                            }
                            // 申请打印 - 提交
                            "beforePrintFinish" -> {
                                EventBus.getDefault().post(PrintFinishEvent(type, true))
                            }
                            "beforeStockFinish" -> {
                                EventBus.getDefault().post(StockFinishEvent(type, true))
                            }
                            "beforeReplenishFinish" -> {
                                EventBus.getDefault().post(ReplenishFinishEvent(type, true))
                            }
                            // 损溢申请-删除单条
                            "deleteLossItem" -> {
                                EventBus.getDefault().post(LossDeleteItemEvent(operBatchSeq, itemId, true))
                            }
                            // 损溢申请-申请损益
                            "beforeLossFinish" -> {
                                EventBus.getDefault().post(LossFinishEvent(type, true))
                            }
                            // 重置
                            "dialogDelete" -> {
                                EventBus.getDefault().post(DeleteEvent())
                            }
                            // 确认提交
                            "dialogConfirm" -> {
                                EventBus.getDefault().post(ConfirmEvent())
                            }
                            // 单列表删除-确认
                            "dialogResetItem" -> {
                                // ResetItemEvent takes itemId first, the reverse of the other
                                // delete events in this handler, and carries no boolean.
                                EventBus.getDefault().post(ResetItemEvent(itemId, operBatchSeq))
                            }
                            // 单历史申请删除-确认
                            "dialogDeleteHistory" -> {
                                EventBus.getDefault().post(DeleteHistoryEvent(operBatchSeq, itemId, true))
                            }
                            // 库存检查-删除记录-确认
                            "deleteStockHistory" -> {
                                EventBus.getDefault().post(StockDeleteHistoryEvent(operBatchSeq, itemId, true))
                            }
                            // 库存检查-删除商品-确认
                            "deleteStockItem" -> {
                                EventBus.getDefault().post(StockDeleteItemEvent(operBatchSeq, itemId, true))
                            }
                            // 新增商品-退出填写
                            "newItemExit" -> {
                                EventBus.getDefault().post(NewItemExitEvent())
                            }
                            //收货-删除商品-确定
                            "resetItemReceive" -> {
                                // The event is posted first; then the popup and parent dialog are
                                // closed in the same way as for exit.
                                EventBus.getDefault().post(ReceiveResetItemEvent(operBatchSeq, itemId))
                                if (popupWindow != null) {
                                    popupWindow!!.dismiss()
                                }
                                if (pDialog != null) {
                                    pDialog!!.dismiss()
                                }
                            }
                            //盘点-删除商品-确定
                            "resetItemCheck" -> {
                                EventBus.getDefault().post(CheckResetItemEvent(operBatchSeq, itemId))
                                if (popupWindow != null) {
                                    popupWindow!!.dismiss()
                                }
                                if (pDialog != null) {
                                    pDialog!!.dismiss()
                                }
                            }


                            //新建主档
                            "newItem1" -> {
                                // barType may be null if the caller never set it; it is forwarded
                                // as is.
                                EventBus.getDefault().post(NewItemEvent(barType))
                            }
                            //新建主档-确定
                            "newItemConfirm" -> {
                                EventBus.getDefault().post(NewItemConfirmEvent())
                            }
                            // 盘点-完成
                            "beforeCheckFinish" -> {
                                // beforeCheckFinish has no default wording in onCreateView and no
                                // cancel event, so unless the caller sets title and msg, both text
                                // views are given null.
                                EventBus.getDefault().post(CheckFinishEvent(type))
                            }
                            "deleteLossHistory" -> {
                                EventBus.getDefault().post(LossDeleteHistoryEvent(operBatchSeq, itemId, true))
                            }
                            "deletePrintHistory" -> {
                                EventBus.getDefault().post(PrintDeleteHistoryEvent(operBatchSeq, itemId, true))
                            }
                            else -> {
                            }
                        }
                        // Dismisses this dialog after every confirm, including after exit or a
                        // reset-item type has already closed pDialog and popupWindow.
                        dialog.dismiss()
                    }
                })
        (view.findViewById<View>(R.id.md_dialog_title) as TextView).text = title
        (view.findViewById<View>(R.id.md_dialog_message) as TextView).text = msg
        // By this point the title and message views hold either the caller's text or the default
        // resolved for the type.
        return view
    }

}
