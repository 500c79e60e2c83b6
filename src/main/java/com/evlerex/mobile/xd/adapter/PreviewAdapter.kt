/*
 * Renders a tree of NewDetail nodes in a RecyclerView and picks a layout for each node from
 * nodeType, nodeLevel and the vtype of its first contextValue. Level-1 and level-2 "001" nodes
 * each host a nested PreviewAdapter over their children, so the tree is drawn through nested
 * lists. "005" leaves show a name and a value, and OkGo downloads their pictures into a
 * PhotoWallLayout. A level-1 holder's nested adapter flips a child's show flag when its header is
 * tapped, and a level-2 holder lists its children only while that flag is true.
 */
package com.evlerex.mobile.xd.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoWallLayout
import com.evlerex.mobile.xd.model.NewDetail
import com.evlerex.mobile.xd.model.Picture

import okhttp3.Call
import okhttp3.Response

class PreviewAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Reports a header tap with the adapter position that was captured when the tapped row was
     * bound.
     */
    interface OnClickListener {
        fun onHeaderClick(position: Int)
    }

    /**
     * One row per node; parent holders replace this list on every bind, and a null list gives zero
     * rows.
     */
    var data: ArrayList<NewDetail>? = ArrayList()
    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView calls before any bind that
     * reads it with !!.
     */
    var context: Context? = null
    var mOnClickListener: OnClickListener? = null

    /**
     * Maps the codes from getItemViewType to layouts; code 0 or any unknown code gets the empty
     * default holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        when(viewType){
            1 -> {
                val view: View = View.inflate(context, R.layout.xd_template_branch1_share2, null)
                return N001L1ViewHolder(view)
            }
            2 -> {
                val view: View = View.inflate(context, R.layout.xd_template_branch2_preview2, null)
                return N001L2ViewHolder(view)
            }
            3 -> {
                val view: View = View.inflate(context, R.layout.xd_share_leave2, null)
                return N005V001ViewHolder(view)
            }
            4 -> {
                val view: View = View.inflate(context, R.layout.xd_template_share_preview2, null)
                return N005V005ViewHolder(view)
            }
            else -> {
                val view: View = View.inflate(context, R.layout.xd_template_root, null)
                return DefViewHolder(view)
            }
        }
    }

    /**
     * Examples: nodeType "001" with level "2" gives 2; "005" whose first contextValue has vtype
     * "005" gives 4; "005" with an empty contextValue gives the default type.
     */
    override fun getItemViewType(position: Int): Int {
        val detail = data?.get(position)
        if(detail?.nodeType == "001"){
            if(detail?.nodeLevel == "1"){
                return 1
            }else if(detail?.nodeLevel == "2"){
                return 2
            }
        }else if (detail?.nodeType == "005") {
            // Empty when contextValue is null or empty, or when its first entry has a null vtype.
            val valueType: String =
                if (detail?.contextValue != null && detail?.contextValue?.getOrNull(0) != null) detail?.contextValue?.get(
                    0
                )?.vtype
                    ?: "" else ""
            if (valueType == "001") {
                return 3
            } else if (valueType == "005") {
                return 4
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position)
        }
        // Reached only by "001" nodes whose level is neither "1" nor "2".
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Dispatches on the holder's class; only the two "001" holders need the Context.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is N001L1ViewHolder){
            holder.bind(data!![position], context!!, mOnClickListener, position)
        }else if(holder is N001L2ViewHolder){
            holder.bind(data!![position], context!!, mOnClickListener, position)
        }else if(holder is N005V001ViewHolder){
            holder.bind(data!![position], mOnClickListener, position)
        }else if(holder is N005V005ViewHolder){
            holder.bind(data!![position], mOnClickListener, position)
        }else if(holder is DefViewHolder){
            holder.bind(data!![position])
        }
    }

    class N001L1ViewHolder(item : View):RecyclerView.ViewHolder(item){
        /**
         * Each holder owns one nested adapter for its whole life, and every bind swaps that
         * adapter's data.
         */
        val adapter  = PreviewAdapter()

        fun bind(detail: NewDetail, context: Context, mOnClickListener: OnClickListener?, position: Int) {

            // This handler belongs to the nested adapter: tapping a level-2 child flips that
            // child's show flag and rebinds only that row, so N001L2ViewHolder shows or hides the
            // child's own children.
            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                    adapter.data!![position].show = !adapter.data!![position].show
                    adapter.notifyItemChanged(position)
                }

            }
            adapter.data = detail.children

            // A one-column GridLayoutManager lays the children out as a vertical list; every bind
            // sets a new manager.
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch1_share2_recycler).layoutManager=GridLayoutManager(context,1)
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch1_share2_recycler).adapter=adapter
            itemView.findViewById<TextView>(R.id.xd_template_branch1_share2_name).text = detail.nodeName
            itemView.findViewById<ImageView>(R.id.xd_image).visibility = View.GONE

        }

    }

    class N001L2ViewHolder(item : View):RecyclerView.ViewHolder(item){
        val adapter  = PreviewAdapter()

        fun bind(detail: NewDetail, context: Context, mOnClickListener: OnClickListener?, position: Int) {

            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                }
            }
            // When a node is hidden it gets an empty list, so its nested list collapses to
            // nothing.
            if(detail.show){
                adapter.data = detail.children
            }else{
                adapter.data = ArrayList()
            }

            itemView.findViewById<RecyclerView>(R.id.xd_template_branch2_preview2_recycler).layoutManager=GridLayoutManager(context,1)
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch2_preview2_recycler).adapter=adapter
            itemView.findViewById<TextView>(R.id.xd_template_branch2_preview2_name).text = detail.nodeName

            // Sends the bind-time position to the listener set by the enclosing level-1 holder,
            // which uses it to index its own data.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnClickListener?.onHeaderClick(position)
                }

            })
            itemView.findViewById<ImageView>(R.id.xd_template_branch2_preview2_img).visibility = View.GONE

        }

    }

    /**
     * Holder for a "005" leaf whose first value type is "001"; it shows the value as a score and
     * loads the node's pictures.
     */
    class N005V001ViewHolder(item : View):RecyclerView.ViewHolder(item){
        val adapter  = PreviewAdapter()

        fun bind(detail: NewDetail, mOnClickListener: OnClickListener?, position: Int) {

            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                }
            }
            adapter.data = detail.children

                itemView.findViewById<TextView>(R.id.xd_share_leave2_nodeName).text = detail.nodeName
                // Index 0 exists here, because getItemViewType returns 3 only when the first
                // contextValue entry is present.
                itemView.findViewById<TextView>(R.id.xd_share_leave2_score).text = detail.contextValue!![0].vvalue
                itemView.findViewById<ImageView>(R.id.xd_share_leave2_imageView).visibility = View.GONE
                // Cancels downloads still tagged with this holder from an earlier bind, so a
                // recycled row does not receive another node's photos; the wall is cleared after
                // that, before new requests start.
                OkGo.getInstance().cancelTag(this)
                itemView.findViewById<PhotoWallLayout>(R.id.xd_share_leave2_photoholder)?.clear()

                // URLs that are null or empty are skipped. Each non-null bitmap is added when its
                // download finishes, so photos can appear in a different order from the list.
                for(p in detail.picture as ArrayList<Picture>) {
                    if(!p.pictureUrl.isNullOrEmpty()){
                        OkGo.get<Bitmap>(p.pictureUrl)
                            .tag(this)
                            .execute(object : BitmapCallback(){
                                override fun onSuccess(bitmap: Bitmap?, call: Call?, response: Response?) {
                                    if (bitmap != null) {
                                        itemView.findViewById<PhotoWallLayout>(R.id.xd_share_leave2_photoholder)?.addPhotoPreview(bitmap)
                                    }
                                }
                            })
                    }
                }

        }

    }

    /**
     * Holder for a "005" leaf whose first value type is "005"; it shows name and value in one text
     * view and puts photos into the view with id photoholder.
     */
    class N005V005ViewHolder(item : View):RecyclerView.ViewHolder(item){
        val adapter  = PreviewAdapter()
        @SuppressLint("SetTextI18n")
        fun bind(detail: NewDetail, mOnClickListener: OnClickListener?, position: Int) {

            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                }
            }
            adapter.data = detail.children

            // For example, nodeName "Depth" with vvalue "3" is shown as "Depth:3".
            itemView.findViewById<TextView>(R.id.xd_template_share_preview2_tv).text = detail.nodeName+":"+detail.contextValue!![0].vvalue
            itemView.findViewById<ImageView>(R.id.xd_template_share_preview2_img).visibility = View.GONE
            OkGo.getInstance().cancelTag(this)
            itemView.findViewById<PhotoWallLayout>(R.id.photoholder)?.clear()
            for(p in detail.picture as ArrayList<Picture>) {
                if(!p.pictureUrl.isNullOrEmpty()){
                    OkGo.get<Bitmap>(p.pictureUrl)
                        .tag(this)
                        .execute(object : BitmapCallback(){
                            override fun onSuccess(bitmap: Bitmap?, call: Call?, response: Response?) {
                                if (bitmap != null) {
                                    itemView.findViewById<PhotoWallLayout>(R.id.photoholder)?.addPhotoPreview(bitmap)
                                }
                            }
                        })
                }
            }

        }

    }

    /**
     * Fallback holder; its bind changes nothing, so the row shows the root layout exactly as
     * inflated.
     */
    class DefViewHolder(item : View):RecyclerView.ViewHolder(item){

        fun bind(detail: NewDetail) {

        }
    }

    /**
     * Marks the node's children and grandchildren as selected and leaves deeper levels unchanged.
     * No notify call is made, so rows already on screen change only when they are next bound. A
     * null list or null node does nothing.
     */
    fun selectAll(position:Int){
        var d = data?.get(position)
        d?.children?.forEach{
            it.select = true
            it.children.forEach{
                it.select = true
            }
        }
    }

    /**
     * Mirror of selectAll: clears select on the same two levels below the node.
     */
    fun unSelectAll(position:Int){
        var d = data?.get(position)
        d?.children?.forEach{
            it.select = false
            it.children.forEach{
                it.select = false
            }
        }
    }

}
