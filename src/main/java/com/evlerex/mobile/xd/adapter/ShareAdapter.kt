/*
 * Renders a tree of NewDetail nodes as nested lists with tick-box selection. Each expandable row's
 * view holder builds its own ShareAdapter over the node's children and installs a listener on it,
 * so the same class serves every level. Row type comes from nodeType, nodeLevel and the first
 * context value, and onBindViewHolder dispatches by holder class. A click on a child row reaches
 * the listener held by the level above, which flips that child, cascades the flag two levels down
 * through selectAll/unSelectAll, and, once all siblings agree, asks the next listener up to mark
 * the node whose templateLineId equals the child's parentTemplateLineId. Leaf rows for "005" nodes
 * also download their pictures into a photo wall.
 */
package com.evlerex.mobile.xd.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoWallLayout
import com.evlerex.mobile.xd.model.NewDetail
import com.evlerex.mobile.xd.model.Picture
import kotlinx.android.synthetic.main.xd_share_leave2.view.*
import kotlinx.android.synthetic.main.xd_template_branch1_share2.view.*
import kotlinx.android.synthetic.main.xd_template_branch2_preview2.view.*
import kotlinx.android.synthetic.main.xd_template_share_preview2.view.*

import okhttp3.Call
import okhttp3.Response

/**
 * Used both at the top level, where the owner supplies mOnClickListener, and inside each "001"
 * row, where the view holder supplies it.
 */
class ShareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Receives this adapter's row clicks; rows pass their position and their node's
   * parentTemplateLineId.
   */
  var mOnClickListener: OnClickListener? = null
  /**
   * A null list yields zero items, but the bind paths read it with !!, so it must be non-null
   * while rows are bound.
   */
  var data: ArrayList<NewDetail>? = ArrayList()
  /**
   * Captured in onCreateViewHolder and read with !! when binding "001" rows, so it stays null
   * until the first holder is created.
   */
  var context: Context? = null

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    this.context = parent.context
    // Codes 1 to 4 match getItemViewType; any other value, including the 0 that super returns,
    // gets the empty default row.
    return when (viewType) {
      1 -> {
        // Inflating with a null root means the layout's root layout_ attributes are not applied;
        // the LayoutManager supplies default params.
        N001L1ViewHolder(
          View.inflate(
            context,
            R.layout.xd_template_branch1_share2,
            null
          )
        )
      }
      2 -> {
        N001L2ViewHolder(
          View.inflate(
            context,
            R.layout.xd_template_branch2_preview2,
            null
          )
        )
      }
      3 -> {
        N005V001ViewHolder(
          View.inflate(
            context,
            R.layout.xd_share_leave2,
            null
          )
        )
      }
      4 -> {
        N005V005ViewHolder(
          View.inflate(
            context,
            R.layout.xd_template_share_preview2,
            null
          )
        )
      }
      else -> {
        DefViewHolder(
          View.inflate(
            context,
            R.layout.xd_template_root,
            null
          )
        )
      }
    }
  }

  // Type from the node type and, for "005" nodes, the first context value's vtype
  override fun getItemViewType(position: Int): Int {
    val d = data?.get(position)
    when {
      d?.nodeType == "001" -> when {
        d.nodeLevel == "1" -> return 1
        d.nodeLevel == "2" -> return 2
      }
      d?.nodeType == "005" -> when {
        // Only the first context value decides the row type; a "005" node with an empty
        // contextValue list falls back to the default below.
        d.contextValue?.getOrNull(0)?.vtype == "001" -> return 3
        d.contextValue?.getOrNull(0)?.vtype == "005" -> return 4
      }
    }
    // super returns 0, so "001" nodes at other levels and all other node types get the default
    // row.
    return super.getItemViewType(position)
  }

  override fun getItemCount(): Int {
    return data?.size ?: 0
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    when (holder) {
      is N001L1ViewHolder -> {
        // The "001" holders need the Context to build their nested GridLayoutManager.
        val jsonNode = data!![position]
        holder.bind(
            jsonNode,
            context!!,
            mOnClickListener,
            position
        )
      }
      is N001L2ViewHolder -> {
        val jsonNode = data!![position]
        holder.bind(
            jsonNode,
            context!!,
            mOnClickListener,
            position
        )
      }
      is N005V001ViewHolder -> {
        // The "005" holders get no Context; they reach their views through itemView.
        holder.bind(
            data!![position],
            mOnClickListener,
            position
        )
      }
      is N005V005ViewHolder -> {
        holder.bind(
            data!![position],
            mOnClickListener,
            position
        )
      }
      is DefViewHolder     -> {
        // DefViewHolder.bind has an empty body, so default rows show the bare root layout.
        holder.bind(data!![position])
      }
    }
  }

  /**
   * Marks the children of the node at position and each child's children; deeper descendants and
   * the node itself keep their flags. A node with 2 children that each have 3 children gets 8
   * flags set.
   */
  fun selectAll(position: Int) {
    // A null data or children list makes this a no-op; an out-of-range position throws from
    // ArrayList.get.
    data?.get(position)?.children?.forEach {
      it.select = true
      it.children.forEach {
        it.select = true
      }
    }
  }

  /**
   * Clears the same two levels that selectAll sets.
   */
  fun unSelectAll(position: Int) {
    data?.get(position)?.children?.forEach {
      it.select = false
      it.children.forEach {
        it.select = false
      }
    }
  }

  /**
   * Rows call onSelectClick and onHeaderClick on the adapter that holds them; onItemSelectAll and
   * onItemUnSelectAll come from a nested level reporting that all its rows now agree.
   */
  interface OnClickListener {
    /**
     * tid is matched against templateLineId of the rows in the receiving adapter.
     */
    fun onItemSelectAll(tid: String)
    fun onItemUnSelectAll(tid: String)
    fun onSelectClick(
      position: Int,
      tid: String
    )

    /**
     * Only the listener built in N001L1ViewHolder acts on this; the other holders leave it empty.
     */
    fun onHeaderClick(position: Int)
  }

  /**
   * Row for a level-1 "001" node; its nested list always shows detail.children.
   */
  class N001L1ViewHolder(item: View) :
    RecyclerView.ViewHolder(item) {
    /**
     * Created once per holder and reused across binds; each bind replaces its listener and data.
     */
    val adapter = ShareAdapter()
    fun bind(
      detail: NewDetail,
      context: Context,
      mOnClickListener: OnClickListener?,
      position: Int
    ) {
      // This listener serves rows inside the nested list; the bind parameter mOnClickListener
      // belongs to the level above.
      adapter.mOnClickListener = object : OnClickListener {
        override fun onItemSelectAll(tid: String) {
          // Sets select on every nested row whose templateLineId equals tid and redraws only those
          // rows; with no match nothing changes.
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = true
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onItemUnSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = false
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onSelectClick(
          i: Int,
          tid: String
        ) {
          // Flip the clicked child first, then push the new state down two levels so its subtree
          // matches.
          adapter.data!![i].select = !adapter.data!![i].select
          if (adapter.data!![i].select) adapter.selectAll(i) else adapter.unSelectAll(
              i
          )
          // Counted after the flip. With 3 children of which 2 were selected, selecting the third
          // gives selectedNum 3 == size and reports select-all upward; deselecting one of 3
          // selected gives 2 and 1, so neither branch fires and the parent's flag stays as it was.
          var selectedNum = 0
          var unSelectNum = 0
          adapter.data?.apply {
            forEach {
              if (it.select) {
                selectedNum += 1
              } else {
                unSelectNum += 1
              }
            }
            if (selectedNum == size) {
              // tid is the clicked child's parentTemplateLineId, so the level above marks the node
              // that owns this list.
              mOnClickListener?.onItemSelectAll(tid)
            } else if (unSelectNum == size) {
              mOnClickListener?.onItemUnSelectAll(tid)
            }
          }
          // Redrawing the child rebinds its own nested list from its updated children.
          adapter.notifyItemChanged(i)
        }

        // Flips a child's show flag, which N001L2ViewHolder reads to fill or empty its list.
        override fun onHeaderClick(position: Int) {
          adapter.data!![position].show = !adapter.data!![position].show
          adapter.notifyItemChanged(position)
        }
      }
      // Set before the adapter is attached below, so the nested RecyclerView reads the new list
      // when attached.
      adapter.data = detail.children
      // A one-column grid acts as a vertical list; a new layout manager is created on every bind.
      itemView.xd_template_branch1_share2_recycler.layoutManager =
        GridLayoutManager(
          context,
          1
        )
      itemView.xd_template_branch1_share2_recycler.adapter = adapter
      itemView.xd_template_branch1_share2_name.text =
        detail.nodeName
      // The outer level matches the reported parentTemplateLineId and indexes its data with this
      // row's position.
      itemView.selectView.setOnClickListener {
        mOnClickListener?.onSelectClick(
            position,
            detail.parentTemplateLineId
        )
      }
      // The image only mirrors detail.select; a tap changes the flag in the listener, and
      // notifyItemChanged triggers the redraw.
      if (detail.select) {
        itemView.xd_image.setImageResource(R.drawable.xd_select)
      } else {
        itemView.xd_image.setImageResource(R.drawable.xd_unselect)
      }
    }
  }

  /**
   * Row for a level-2 "001" node that can collapse: the image toggles selection and a tap
   * elsewhere on the row toggles expansion.
   */
  class N001L2ViewHolder(item: View) :
    RecyclerView.ViewHolder(item) {
    val adapter = ShareAdapter()

    fun bind(
      detail: NewDetail,
      context: Context,
      mOnClickListener: OnClickListener?,
      position: Int
    ) {
      adapter.mOnClickListener = object : OnClickListener {
        override fun onItemSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = true
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onItemUnSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = false
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onSelectClick(
          i: Int,
          tid: String
        ) {
          adapter.data!![i].select = !adapter.data!![i].select
          if (adapter.data!![i].select) adapter.selectAll(i) else adapter.unSelectAll(
              i
          )
          var selectedNum = 0
          var unSelectNum = 0
          adapter.data?.apply {
            forEach {
              if (it.select) {
                selectedNum += 1
              } else {
                unSelectNum += 1
              }
            }
            if (selectedNum == size) {
              mOnClickListener?.onItemSelectAll(tid)
            } else if (unSelectNum == size) {
              mOnClickListener?.onItemUnSelectAll(tid)
            }
          }
          adapter.notifyItemChanged(i)
        }

        // Header clicks from rows in this nested list have no effect.
        override fun onHeaderClick(position: Int) {
        }
      }
      // When collapsed the nested adapter gets a fresh empty list, so it shows nothing while the
      // node's children keep their flags.
      if (detail.show) {
        adapter.data = detail.children
      } else {
        adapter.data = ArrayList()
      }
      itemView.xd_template_branch2_preview2_recycler.layoutManager =
        GridLayoutManager(
          context,
          1
        )
      itemView.xd_template_branch2_preview2_recycler.adapter = adapter
      itemView.xd_template_branch2_preview2_name.text =
        detail.nodeName
      // The image handles its own click, so tapping it selects without also toggling show.
      itemView.xd_template_branch2_preview2_img.setOnClickListener {
        mOnClickListener?.onSelectClick(
            position,
            detail.parentTemplateLineId
        )
      }
      // onHeaderClick flips show in the enclosing level's listener and redraws this row, which
      // re-runs the branch above.
      itemView.setOnClickListener {
        mOnClickListener?.onHeaderClick(position)
      }
      if (detail.select) {
        itemView.xd_template_branch2_preview2_img.setImageResource(R.drawable.xd_select)
      } else {
        itemView.xd_template_branch2_preview2_img.setImageResource(R.drawable.xd_unselect)
      }
    }
  }

  /**
   * Leaf row for a "005" node whose first context value has vtype "001": shows the name, that
   * value and the node's pictures.
   */
  class N005V001ViewHolder(item: View) :
    RecyclerView.ViewHolder(item) {
    val adapter = ShareAdapter()

    fun bind(
      detail: NewDetail,
      mOnClickListener: OnClickListener?,
      position: Int
    ) {
      adapter.mOnClickListener = object : OnClickListener {
        override fun onItemSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = true
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onItemUnSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = false
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onSelectClick(
          i: Int,
          tid: String
        ) {
          adapter.data!![i].select = !adapter.data!![i].select
          if (adapter.data!![i].select) adapter.selectAll(i) else adapter.unSelectAll(
              i
          )
          var selectedNum = 0
          var unSelectNum = 0
          adapter.data?.apply {
            forEach {
              if (it.select) {
                selectedNum += 1
              } else {
                unSelectNum += 1
              }
            }
            if (selectedNum == size) {
              mOnClickListener?.onItemSelectAll(tid)
            } else if (unSelectNum == size) {
              mOnClickListener?.onItemUnSelectAll(tid)
            }
          }
          adapter.notifyItemChanged(i)
        }

        override fun onHeaderClick(position: Int) {
        }
      }
      adapter.data = detail.children
      itemView.xd_share_leave2_nodeName.text =
        detail.nodeName
      // Index 0 exists here because getItemViewType returns 3 only after getOrNull(0) found that
      // value.
      itemView.xd_share_leave2_score.text = detail.contextValue[0].vvalue
      // The whole row is the tick target, unlike the "001" rows.
      itemView.setOnClickListener {
        mOnClickListener?.onSelectClick(
            position,
            detail.parentTemplateLineId
        )
      }
      if (detail.select) {
        itemView.xd_share_leave2_imageView.setImageResource(R.drawable.xd_select)
      } else {
        itemView.xd_share_leave2_imageView.setImageResource(R.drawable.xd_unselect)
      }
      // Must run before the new requests are queued, or downloads for the row's previous item
      // could still add bitmaps to the cleared wall.
      OkGo.getInstance().cancelTag(this)
      itemView.findViewById<PhotoWallLayout>(R.id.xd_share_leave2_photoholder)?.clear()
      (detail.picture as ArrayList<Picture>).forEach {
        // Null or empty URLs are skipped without a request.
        if (it.pictureUrl.isNullOrEmpty()) {
        } else {
          // Each bind empties the wall and cancels the holder's earlier downloads (they are
          // tagged with the holder), then adds every decoded bitmap to the photo wall.
          OkGo.get<Bitmap>(it.pictureUrl)
              .tag(this)
              .execute(object : BitmapCallback() {
                override fun onSuccess(
                  t: Bitmap?,
                  call: Call?,
                  response: Response?
                ) {
                  // A null bitmap is dropped, and the ?. lookup makes a missing photo wall view a
                  // no-op.
                  t?.let { it1 ->
                    itemView.findViewById<PhotoWallLayout>(R.id.xd_share_leave2_photoholder)
                        ?.addPhotoPreview(
                            it1
                        )
                  }
                }
              })
        }
      }
    }
  }

  /**
   * Leaf row for a "005" node whose first context value has vtype "005": one line of text plus the
   * node's pictures.
   */
  class N005V005ViewHolder(item: View) :
    RecyclerView.ViewHolder(item) {
    val adapter = ShareAdapter()

    @SuppressLint("SetTextI18n")
    fun bind(
      detail: NewDetail,
      mOnClickListener: OnClickListener?,
      position: Int
    ) {
      adapter.mOnClickListener = object : OnClickListener {
        override fun onItemSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = true
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onItemUnSelectAll(tid: String) {
          adapter.data?.forEachIndexed { index, updateCategoryScore ->
            if (updateCategoryScore.templateLineId == tid) {
              adapter.data!![index].select = false
              adapter.notifyItemChanged(index)
            }
          }
        }

        override fun onSelectClick(
          i: Int,
          tid: String
        ) {
          adapter.data!![i].select = !adapter.data!![i].select
          if (adapter.data!![i].select) adapter.selectAll(i) else adapter.unSelectAll(
              i
          )
          var selectedNum = 0
          var unSelectNum = 0
          adapter.data?.apply {
            forEach {
              if (it.select) {
                selectedNum += 1
              } else {
                unSelectNum += 1
              }
            }
            if (selectedNum == size) {
              mOnClickListener?.onItemSelectAll(tid)
            } else if (unSelectNum == size) {
              mOnClickListener?.onItemUnSelectAll(tid)
            }
          }
          adapter.notifyItemChanged(i)
        }

        override fun onHeaderClick(position: Int) {
        }
      }
      adapter.data = detail.children
      // With nodeName "Score" and vvalue "8" the text reads "Score:8"; index 0 exists because
      // getItemViewType returns 4 only when it found that value.
      itemView.xd_template_share_preview2_tv.text =
        detail.nodeName + ":" + detail.contextValue[0].vvalue
      itemView.setOnClickListener {
        mOnClickListener?.onSelectClick(
            position,
            detail.parentTemplateLineId
        )
      }
      if (detail.select) {
        itemView.xd_template_share_preview2_img.setImageResource(R.drawable.xd_select)
      } else {
        itemView.xd_template_share_preview2_img.setImageResource(R.drawable.xd_unselect)
      }
      // Same download cycle as N005V001ViewHolder, reaching the wall through the synthetic
      // photoholder view instead of findViewById.
      OkGo.getInstance().cancelTag(this)
      itemView.photoholder?.clear()
      (detail.picture as ArrayList<Picture>).forEach {
        if (it.pictureUrl.isNullOrEmpty()) {
        } else {
          OkGo.get<Bitmap>(it.pictureUrl)
              .tag(this)
              .execute(object : BitmapCallback() {
                override fun onSuccess(
                  t: Bitmap?,
                  call: Call?,
                  response: Response?
                ) {
                  t?.let { it1 ->
                    itemView.photoholder
                        ?.addPhotoPreview(
                            it1
                        )
                  }
                }
              })
        }
      }
    }
  }

  /**
   * Fallback row for node types and levels not handled above.
   */
  class DefViewHolder(item: View) :
    RecyclerView.ViewHolder(item) {
    fun bind(detail: NewDetail) {
    }
  }
}
