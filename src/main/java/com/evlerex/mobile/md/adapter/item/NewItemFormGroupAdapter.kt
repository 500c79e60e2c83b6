/*
 * Renders a grouped, collapsible form for creating an item, and stores every entered value in the
 * NewItemFormHeadBo list it was given so the owner can read it back. Each group shows a header
 * and, when expanded, one child row per ItemFormBo; the row layout and binding are picked by the
 * item's formType. Listeners attached at bind time write text, text2, submitInfo and button
 * selection straight into that shared list, and report edits, row clicks and button choices
 * through OnFromCallBack. The public helpers fill, validate or clear the same list, so callers go
 * through them rather than through the rows.
 */
package com.evlerex.mobile.md.adapter.item

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.item.ItemFormBo
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemFormHeadBo

import java.math.BigDecimal

/**
 * The data list is read at every bind and changed in place by the listeners and helpers below;
 * assigning a new list to data does not refresh the view by itself.
 */
class NewItemFormGroupAdapter(val context: Context, var data: ArrayList<NewItemFormHeadBo>) : GroupedRecyclerViewAdapter(context) {

    /**
     * Lets the owning screen react to user input. Each callback receives the live ItemFormBo or
     * button object from data, so changes made to it are seen by the adapter on the next bind.
     */
    interface OnFromCallBack {
        fun onButtonClick(formCode: String, button: NewItemButtonBo)
        fun onEditEvent(itemform: ItemFormBo, groupPosition: Int, childPosition: Int)
        fun onItemClick(itemform: ItemFormBo, groupPosition: Int, childPosition: Int)
    }

    /**
     * Every bind-time listener calls this through a safe call, so with no callback set, input is
     * still saved into data but nobody is notified.
     */
    var mOnFromCallBack: OnFromCallBack? = null

    /**
     * Assumes the first child of the first group holds the button list, and that index is within
     * its buttons. It only copies that button's fieldValue into submitInfo; it leaves the selected
     * flags alone and makes no notify call, so the row's look does not change.
     */
    fun setPayType(index: Int) {
        data[0].itemFormBos[0].submitInfo = data[0].itemFormBos[0].buttonList.buttons[index].fieldValue
    }

    /**
     * Writes the display text and the value to submit for one row, then redraws only that row.
     * This is how a value picked after an onItemClick on an edit-3 row can be shown, since that
     * row displays text.
     */
    fun setData(groupPosition: Int, childPosition: Int, showText: String, submitInfo: String) {
        data[groupPosition].itemFormBos[childPosition].text = showText
        data[groupPosition].itemFormBos[childPosition].submitInfo = submitInfo
        this.notifyChildChanged(groupPosition, childPosition)
    }

    /**
     * Fills the whole form from a map keyed by each item's submitKey. For edit rows, text takes
     * the entry's valueMean and submitInfo takes its fieldValue, so a key missing from the map
     * clears both to null.
     */
    fun setData(barCodeInfo: HashMap<String, FieldBo>) {
        for (headBo in this.data) {
            for (itemBo in headBo.itemFormBos) {
                when (itemBo.formType) {
                    Constant.NEW_ITEM_EDIT_1, Constant.NEW_ITEM_EDIT_2, Constant.NEW_ITEM_EDIT_3 -> {
                        itemBo.text = barCodeInfo[itemBo.submitKey]?.valueMean
                        itemBo.submitInfo = barCodeInfo[itemBo.submitKey]?.fieldValue
                    }
                    else -> {
                        // Button rows mark only the buttons whose fieldValue equals the mapped
                        // fieldValue. If none match, every button ends up unselected, but
                        // submitInfo keeps whatever value it held before.
                        for (buttonBo in itemBo.buttonList.buttons) {
                            if (buttonBo.fieldValue == barCodeInfo[itemBo.submitKey]?.fieldValue) {
                                buttonBo.selected = true
                                itemBo.submitInfo = buttonBo.fieldValue
                            } else {
                                buttonBo.selected = false
                                continue
                            }
                        }
                    }
                }
                // Sits inside the item loop, so the full list is refreshed once for every item
                // rather than once at the end.
                this.notifyDataSetChanged()
            }
        }
    }
    //检测是否有值
    fun hasInfo(): Boolean {
        // Skips items whose formCode is "barType". Any other non-null submitInfo counts, including
        // the text an edit-1 field stores when it loses focus, even if that text is blank.
        for (headBo in this.data) {
            for (itemBo in headBo.itemFormBos) {
                if (itemBo.formCode == "barType") continue
                if (null != itemBo.submitInfo) {
                    return true
                }
            }
        }
        return false
    }

    /* 检查必输项 */
    fun checkNeededInfo(): String? {
        // Walks groups and items in list order and returns the formTitle of the first required
        // item whose submitInfo is null, or null when every required item has a value. Unlike
        // hasInfo and clearData, this check does not skip "barType".
        for (headBo in this.data) {
            for (itemBo in headBo.itemFormBos) {
                if (itemBo.need && null == itemBo.submitInfo) {
                    return itemBo.formTitle
                }
            }
        }
        return null
    }


    /**
     * Resets every item except "barType" to no text, no value and no selected buttons. It makes no
     * notify call, so visible rows keep their old content until the list is refreshed.
     */
    fun clearData() {
        for (headBo in this.data) {
            for (itemBo in headBo.itemFormBos) {
                if (itemBo.formCode == "barType") continue
                itemBo.text = null
                itemBo.text2 = null
                itemBo.submitInfo = null
                if (null != itemBo.buttonList) {
                    for (buttonBo in itemBo.buttonList.buttons) {
                        buttonBo.selected = false
                    }
                }
            }
        }
    }


    override fun getGroupCount(): Int {
        return data.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    /**
     * A collapsed group reports no children, while its header still appears because hasHeader is
     * always true. The expend flag also picks the header arrow icon in onBindHeaderViewHolder.
     */
    override fun getChildrenCount(groupPosition: Int): Int {

        return if (data[groupPosition].expend) {
            data[groupPosition].itemFormBos.size
        } else {
            0
        }
    }

    /**
     * The item's formType serves directly as the child view type. getChildLayout and
     * onBindChildViewHolder both branch on it, so every formType needs a matching case in both.
     */
    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        val bo = data[groupPosition].itemFormBos[childPosition]
        return bo.formType
    }

    /**
     * Span sizes are set only when the list uses a GridLayoutManager; with any other layout
     * manager every row gets a full line. With a span count of 2, two consecutive flag rows share
     * one line.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // getItemViewType works on flat adapter positions, which include headers, so
                    // the lookup goes through this adapter rather than indexing data.
                    return if (Constant.NEW_ITEM_FLAG == this@NewItemFormGroupAdapter.getItemViewType(position)) {
                        1
                    } else {
                        2  //标记项占一格，其余占两格
                    }
                }
            }
        }
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_new_item_head
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    /**
     * Any formType not listed, including NEW_ITEM_EDIT_1, falls back to the edit-1 layout.
     */
    override fun getChildLayout(viewType: Int): Int {
        return when (viewType) {

            Constant.NEW_ITEM_BUTTON_M -> {
                R.layout.md_adapter_new_item_button_more
            }
            Constant.NEW_ITEM_EDIT_2 -> {
                R.layout.md_adapter_new_item_edit_2
            }
            Constant.NEW_ITEM_EDIT_3 -> {
                R.layout.md_adapter_new_item_edit_3
            }
            Constant.NEW_ITEM_FLAG -> {
                R.layout.md_adapter_new_item_flag
            }
            else -> R.layout.md_adapter_new_item_edit_1
        }
    }


    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // Shows the unfold icon when the group is expanded and the fold icon when collapsed.
        holder?.itemView?.findViewById<TextView>(R.id.md_new_item_head)?.text = data[groupPosition].headTitle
        if (data[groupPosition].expend) {
            holder?.itemView?.findViewById<ImageView>(R.id.md_new_item_head_img)?.setImageResource(R.drawable.md_icon_unfold)
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.md_new_item_head_img)?.setImageResource(R.drawable.md_icon_fold)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }


    /**
     * Every branch looks up views on the recycled holder and sets every listener again, so no
     * listener from a previous item stays attached. The listeners capture groupPosition and
     * childPosition from this bind.
     */
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val bo = data[groupPosition].itemFormBos[childPosition]
        if (holder != null) {
            val viewType = getChildViewType(groupPosition, childPosition)
            when (viewType) {
                Constant.NEW_ITEM_EDIT_1 -> {
                    holder.itemView.findViewById<TextView>(R.id.md_new_item_edit1_text).text = bo.formTitle
                    holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).hint = bo.hint
                    // The field shows submitInfo rather than text. The focus listener keeps the
                    // two equal for this row type.
                    holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).setText(bo.submitInfo)
                    if (bo.inputType == "N") {
                        holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).inputType = InputType.TYPE_CLASS_NUMBER
                    } else {
                        holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).inputType = InputType.TYPE_CLASS_TEXT
                    }

                    // The value is saved only when the field loses focus, not on each keystroke.
                    // Text typed into a field that never loses focus does not reach data.
                    holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).onFocusChangeListener = object : View.OnFocusChangeListener {
                        override fun onFocusChange(v: View?, hasFocus: Boolean) {
                            if (!hasFocus) {
                                val view = v as EditText
                                data[groupPosition].itemFormBos[childPosition].submitInfo = view.text.toString()
                                data[groupPosition].itemFormBos[childPosition].text = view.text.toString()
                                // bo is the same object as
                                // data[groupPosition].itemFormBos[childPosition], so the callback
                                // sees the text just saved.
                                mOnFromCallBack?.onEditEvent(bo, groupPosition, childPosition)
                            }
                        }
                    }
                    //系统自动生成的项不可编辑
                    if (bo.hint == "保存后系统自动生成") {
                        // Both branches are needed because recycled holders keep the enabled state
                        // and colour from their previous item.
                        holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).isEnabled = false
                        holder.itemView.findViewById<TextView>(R.id.md_new_item_edit1_text).setTextColor(Color.parseColor("#999999"))
                    } else {
                        holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit).isEnabled = true
                        holder.itemView.findViewById<TextView>(R.id.md_new_item_edit1_text).setTextColor(Color.parseColor("#333333"))
                    }
                }
                Constant.NEW_ITEM_EDIT_2 -> {
                    holder.itemView.findViewById<TextView>(R.id.md_new_purPrice_text).text = bo.formTitle
                    val purEdit = holder.itemView.findViewById<EditText>(R.id.md_new_purPrice_edit)
                    val rateEdit = holder.itemView.findViewById<EditText>(R.id.md_new_maolilv_edit)
                    (purEdit.tag as? TextWatcher)?.let { purEdit.removeTextChangedListener(it) }
                    (rateEdit.tag as? TextWatcher)?.let { rateEdit.removeTextChangedListener(it) }
                    // text is shown in the price field and text2 in the rate field. Only text is
                    // copied to submitInfo when a watcher fires.
                    holder.itemView.findViewById<EditText>(R.id.md_new_purPrice_edit).setText(bo.text)
                    holder.itemView.findViewById<EditText>(R.id.md_new_maolilv_edit).setText(bo.text2)

                    // The watchers from the previous bind are removed before the text is set, and
                    // the new ones are kept in each field's tag so a recycled holder carries only
                    // the watchers for its current item.
                    val purWatcher = object : TextWatcher {
                        // Fires on any change to the price field. It saves both fields, then
                        // derives a value for the next row in the same group.
                        override fun afterTextChanged(s: Editable?) {
                            val salePrice: String = holder.itemView.findViewById<EditText>(R.id.md_new_purPrice_edit).text.toString()
                            val rate: String = holder.itemView.findViewById<EditText>(R.id.md_new_maolilv_edit).text.toString()
                            data[groupPosition].itemFormBos[childPosition].text = salePrice
                            data[groupPosition].itemFormBos[childPosition].text2 = rate
                            data[groupPosition].itemFormBos[childPosition].submitInfo = salePrice
                            try {
                                val purPrice = salePrice.toBigDecimal()
                                val maolilv = rate.toBigDecimal()
                                // Computes price = purchase / (1 - rate); the divisor is rounded
                                // half-down to 4 places and the result to 2. For example, 10 and
                                // 0.2 give 0.8000, so 12.50 is written into the next row. Empty or
                                // non-numeric input, a rate of 1 (division by zero), or having no
                                // next row each throw inside the try. The catch then ignores the
                                // exception, so the next row keeps its old value.
                                val price: BigDecimal = purPrice.divide(BigDecimal.ONE.subtract(maolilv).setScale(4, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN)
                                data[groupPosition].itemFormBos[childPosition + 1].text = price.toString()
                                data[groupPosition].itemFormBos[childPosition + 1].submitInfo = price.toString()
                                // Rebinds only the derived row, so the row being typed in keeps
                                // its focus and cursor.
                                notifyChildChanged(groupPosition, childPosition + 1)
                            } catch (e: Exception) {
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    }
                    purEdit.tag = purWatcher
                    purEdit.addTextChangedListener(purWatcher)

                    val rateWatcher = object : TextWatcher {
                        // Mirrors purWatcher for the rate field, so changing either field
                        // recomputes the derived price from the current text of both.
                        override fun afterTextChanged(s: Editable?) {
                            val salePrice: String = holder.itemView.findViewById<EditText>(R.id.md_new_purPrice_edit).text.toString()
                            val rate: String = holder.itemView.findViewById<EditText>(R.id.md_new_maolilv_edit).text.toString()
                            data[groupPosition].itemFormBos[childPosition].text = salePrice
                            data[groupPosition].itemFormBos[childPosition].text2 = rate
                            data[groupPosition].itemFormBos[childPosition].submitInfo = salePrice
                            try {
                                val purPrice = salePrice.toBigDecimal()
                                val maolilv = rate.toBigDecimal()
                                val price: BigDecimal = purPrice.divide(BigDecimal.ONE.subtract(maolilv).setScale(4, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN)
                                data[groupPosition].itemFormBos[childPosition + 1].text = price.toString()
                                data[groupPosition].itemFormBos[childPosition + 1].submitInfo = price.toString()
                                notifyChildChanged(groupPosition, childPosition + 1)
                            } catch (e: Exception) {
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        }
                    }
                    rateEdit.tag = rateWatcher
                    rateEdit.addTextChangedListener(rateWatcher)
                }
                Constant.NEW_ITEM_EDIT_3 -> {
                    holder.itemView.findViewById<TextView>(R.id.md_new_item_edit3_text).text = bo.formTitle
                    holder.itemView.findViewById<TextView>(R.id.md_new_item_edit3_text_2).text = bo.hint
                    // Shows text in dark when a value is set, or the hint in grey when it is not;
                    // both colours are set because holders are reused.
                    if (bo.text != null) {
                        holder.itemView.findViewById<TextView>(R.id.md_new_item_edit3_text_2).text = bo.text
                        holder.itemView.findViewById<TextView>(R.id.md_new_item_edit3_text_2).setTextColor(Color.parseColor("#333333"))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.md_new_item_edit3_text_2).text = bo.hint
                        holder.itemView.findViewById<TextView>(R.id.md_new_item_edit3_text_2).setTextColor(Color.parseColor("#999999"))
                    }
                    // The whole row is the click target. The callback runs first, and the
                    // immediate rebind then shows any value the callback already stored in
                    // bo.text.
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mOnFromCallBack?.onItemClick(bo, groupPosition, childPosition)
                            notifyChildChanged(groupPosition, childPosition)
                        }
                    })
                }
                Constant.NEW_ITEM_FLAG -> {
                    holder.itemView.findViewById<TextView>(R.id.md_new_item_flag_title).text = bo.formTitle
                    // A flag row needs at least two buttons. Only buttons 0 and 1 are shown, and
                    // each Button's tag holds its fieldValue.
                    holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).text = bo.buttonList.buttons[0].valueMean
                    holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).tag = bo.buttonList.buttons[0].fieldValue
                    holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).text = bo.buttonList.buttons[1].valueMean
                    holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).tag = bo.buttonList.buttons[1].fieldValue
                    holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // A click on the already-selected button does nothing, so the pair
                            // acts as a radio switch. The clicked button becomes selected and the
                            // other is cleared, even if neither was selected before.
                            if (!data[groupPosition].itemFormBos[childPosition].buttonList.buttons[0].selected) {
                                val buttonBo = data[groupPosition].itemFormBos[childPosition].buttonList.buttons[0]
                                mOnFromCallBack?.onButtonClick(data[groupPosition].itemFormBos[childPosition].formCode, buttonBo)
                                bo.buttonList.buttons[0].selected = true
                                bo.buttonList.buttons[1].selected = false
                                notifyChildChanged(groupPosition, childPosition)
                                // The selected flags were just set above, so this test always
                                // takes the first branch and stores button 0's value. The rebind
                                // on the line before reads only the selected flags, so it does not
                                // depend on submitInfo.
                                if (bo.buttonList.buttons[0].selected) {
                                    data[groupPosition].itemFormBos[childPosition].submitInfo = bo.buttonList.buttons[0].fieldValue
                                } else {
                                    data[groupPosition].itemFormBos[childPosition].submitInfo = bo.buttonList.buttons[1].fieldValue
                                }
                            }
                        }
                    })

                    holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Same radio switch for the right-hand button. Its callback also
                            // receives the live button object before the selected flags change.
                            if (!data[groupPosition].itemFormBos[childPosition].buttonList.buttons[1].selected) {
                                val buttonBo = data[groupPosition].itemFormBos[childPosition].buttonList.buttons[1]
                                mOnFromCallBack?.onButtonClick(data[groupPosition].itemFormBos[childPosition].formCode, buttonBo)
                                bo.buttonList.buttons[0].selected = false
                                bo.buttonList.buttons[1].selected = true
                                notifyChildChanged(groupPosition, childPosition)
                                if (bo.buttonList.buttons[0].selected) {
                                    data[groupPosition].itemFormBos[childPosition].submitInfo = bo.buttonList.buttons[0].fieldValue
                                } else {
                                    data[groupPosition].itemFormBos[childPosition].submitInfo = bo.buttonList.buttons[1].fieldValue
                                }
                            }
                        }
                    })

                    // Styling comes only from the selected flags; if neither is selected, both
                    // buttons are drawn with the unselected backgrounds.
                    if (bo.buttonList.buttons[0].selected) {
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).background = context.getDrawable(R.drawable.md_rectangle_flag_left_1)
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).setTextColor(Color.parseColor("#ffffff"))
                    } else {
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).background = context.getDrawable(R.drawable.md_rectangle_flag_left_2)
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_1).setTextColor(Color.parseColor("#333333"))
                    }

                    if (bo.buttonList.buttons[1].selected) {
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).background = context.getDrawable(R.drawable.md_rectangle_flag_right_2)
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).setTextColor(Color.parseColor("#ffffff"))
                    } else {
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).background = context.getDrawable(R.drawable.md_rectangle_flag_right_1)
                        holder.itemView.findViewById<Button>(R.id.md_new_item_flag_button_2).setTextColor(Color.parseColor("#333333"))
                    }

                }
                Constant.NEW_ITEM_BUTTON_M -> {
                    // A new nested adapter is built on every bind over the item's own button list,
                    // so selections made in it change the shared data directly.
                    val buttonAdapter = NewItemFormButtonAdapter(context, bo.buttonList)
                    buttonAdapter.mOnFromCallBack = object : NewItemFormButtonAdapter.OnFromCallBack {
                        override fun onButtonClick(button: NewItemButtonBo, position: Int) {
                            // Stores the tapped button's value before telling the owner, so the
                            // owner already sees submitInfo updated.
                            data[groupPosition].itemFormBos[childPosition].submitInfo = button.fieldValue
                            mOnFromCallBack?.onButtonClick(data[groupPosition].itemFormBos[childPosition].formCode, button)
                        }
                    }
                    holder.itemView.findViewById<TextView>(R.id.md_new_item_btnm_text).text = bo.formTitle
                    var size: Int = bo.buttonList.buttons.size
                    // With no buttons, the method returns before the nested list gets a layout
                    // manager or adapter, so that view keeps whatever a previous bind gave it.
                    if (size == 0) {
                        return
                    }
                    //每行最多4列
                    when (size) {
                        1 -> {
                            size = 1
                        }
                        2 -> {
                            size = 2
                        }
                        3 -> {
                            size = 3
                        }
                        else -> size = 4
                    }
                    holder.itemView.findViewById<RecyclerView>(R.id.md_adapter_new_item_btnm_button_recycler).layoutManager = GridLayoutManager(context, size, GridLayoutManager.VERTICAL, false)
                    holder.itemView.findViewById<RecyclerView>(R.id.md_adapter_new_item_btnm_button_recycler).adapter = buttonAdapter
                    holder.itemView.findViewById<RecyclerView>(R.id.md_adapter_new_item_btnm_button_recycler).setHasFixedSize(true)
                    // The adapter is new and was just attached, so this call only asks the nested
                    // list to draw it again.
                    buttonAdapter.notifyDataSetChanged()
                }
            }

        }
    }
}
