/*
 * Binds StoreInfo rows into a RecyclerView: each row is inflated from xd_shop_list, shows the
 * store name, carries its StoreInfo as the view tag and reports clicks to the listener if one was
 * set before binding. The adapter keeps the caller's list itself rather than a copy, so addAll and
 * clear change what it shows.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.OnItemClickListener
import com.evlerex.mobile.xd.model.StoreInfo

class StoreAdapter(var list: List<StoreInfo>, val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
	var stores: List<StoreInfo>
	lateinit var myOnItemClickListener: OnItemClickListener

	init {
		this.stores = list
	}

	/**
	 * Requires the constructor's list to be an ArrayList at runtime, as clear does; otherwise the
	 * cast throws ClassCastException.
	 */
	fun addAll(infos: List<StoreInfo>){
		(stores as ArrayList).addAll(infos)
	}

	fun clear() {
		(stores as ArrayList<StoreInfo>).clear()
	}

	fun setOnItemClickListener(listener: OnItemClickListener) {
		myOnItemClickListener = listener
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.xd_shop_list, parent, false)
		return MyViewHolder(view)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val h = holder as MyViewHolder
		h.shopName.text = stores[position].name
		h.itemView.tag = stores[position]	// xml布局文件的父容器使用数据模型
		// The root view of xd_shop_list must be a LinearLayout, or this cast throws.
		val m = h.itemView as LinearLayout	// 转为Linear Layout 对象
		// 未设置监听器时访问 lateinit 属性会抛出异常
		if (this::myOnItemClickListener.isInitialized) {
			m.setOnClickListener{
				// layoutPosition 获取当前的layout的位置， adapterPosition 在删除 item后，本item的位置没有更新
				var position = h.layoutPosition
				myOnItemClickListener.onItemClick(h.itemView, position)
			}
		}
	}

	override fun getItemCount() = stores.size

	override fun getItemId(position: Int) = position.toLong()

	class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {	// 使用 viewHolder 时，继承 RecyclerView.ViewHolder 给参数传值
		var shopName: TextView = view.findViewById(R.id.shop_name) as TextView
	}

}
