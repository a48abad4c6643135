/*
 * Generic RecyclerView adapter base that keeps an ArrayList of items, inflates every row from one
 * layout id and hands each bound item to the subclass's convert. Each mutator changes the datas
 * list and then notifies RecyclerView, with either a full or a ranged refresh. Two optional
 * markers live in the same list: an empty-view placeholder put at the top when datas is set to
 * null and showEmptyView is true, and an end item appended by addEndViewData while isShowEndView
 * is true, tracked by isAddShowEndViewData.
 */
package com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 可用为recyclerview的基本Adapter，里面实现了一些常用方法
 *
 * @param < T > 数据集合的javabean
 */

abstract class BaseAdapter<T>
/**
 *
 * @param context
 * @param layoutId item界面
 * @param datas    数据集合
 */
(
        /**
         * 上下文
         */
        protected var context: Context,
        /**
         * 每个item的布局
         */
        protected var layoutId: Int, datas: ArrayList<T>) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * 当前数据集合
     */
    protected var datas: ArrayList<T>? = null
        set(datas) {
            field = datas

            // Null is swapped for an empty list so getItemCount and onBindViewHolder can use !!;
            // with showEmptyView true the flag setter then leaves one placeholder, so itemCount is
            // 1.
            if (datas == null) {
                field = ArrayList()
                showingEmptyView = true
            } else {
                showingEmptyView = false
            }

            notifyDataSetChanged()
        }
    protected var inflater: LayoutInflater

    protected var showEmptyView: Boolean =
        false//是否显示无数据界面，这个需要用户主动修改为true

    /**
     * 是否需要将[.datas]set值为null后置为显示无数据界面
     * 由于开启了RecycleView的“分割线自定义并跟随item位置变化”，加了[.datas]=null这句在刷新时一直报“numMeasuredChild[rvStart] expected to be > 0”错误，如果用户需要则自己手动置true即可
     * 同样如[.getShowingEmptyView]
     */
    protected var showingEmptyView: Boolean = false
        set(isBanNullMark) {
            // Without showEmptyView the flag never changes, so setting datas to null just leaves
            // an empty list.
            if (!showEmptyView) {
                return
            }
            field = isBanNullMark
            if (isBanNullMark) {
                this.datas!!.clear()
                @Suppress("UNCHECKED_CAST")
                this.insertDataAtTop(Any() as T)
            }
        }

    var isSearchFlag = false

    protected var isAddShowEndViewData: Boolean = false//是否曾经添加过到达底部数据
    var isShowEndView: Boolean = false//是否显示到达底部界面

    init {
        inflater = LayoutInflater.from(context)
        // Goes through the setter, which also resets showingEmptyView and refreshes.
        this.datas = datas
        if (this.datas == null) {
            this.datas = ArrayList()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder.get(context, parent, layoutId)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position indexes datas directly, so a placeholder or end marker in the list is passed to
        // convert too.
        convert(holder, datas!![position])
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

    /**
     * 绑定数据的方法
     */
    abstract fun convert(holder: ViewHolder, t: T)

    /**
     * 插入数据放置在[.datas]的0位置
     * @param newData
     */
    fun insertDataAtTop(newData: T) {
        if (datas != null) {
            datas!!.add(0, newData)
        } else {
            datas = ArrayList()
            datas!!.add(newData)
        }
        notifyDataSetChanged()
    }

    fun addDatas(newDatas: List<T>) {
        if (newDatas.isEmpty()) return
        if (datas == null) datas = ArrayList()
        // The old size is the first new position: 5 items plus 3 new gives
        // notifyItemRangeInserted(5, 3).
        val size = datas!!.size
        datas!!.addAll(newDatas)
        notifyItemRangeInserted(size, newDatas.size)
    }

    val num: Int
        get() = datas!!.size

    /**
     * 扩充数据集合数据，即将newData插入到[.datas]最后的后面
     * @param newData
     */
    fun addData(newData: T) {
        // Null items are dropped when T allows null.
        if (newData == null) {
            return
        }
        if (datas == null) {
            this.datas = ArrayList()
        }
        this.datas!!.add(newData)
        notifyDataSetChanged()
    }

    /**
     * 插入一个数据到[.datas]中指定的位置
     * @param newData 要插入的数据
     * @param index   目标位置
     */
    fun addData(newData: T, index: Int) {
        if (newData == null) {
            return
        }
        if (datas == null) {
            this.datas = ArrayList()
        }
        // ArrayList.add throws unless index is between 0 and the current size.
        this.datas!!.add(index, newData)
        notifyDataSetChanged()
    }

    /**
     * 在[.datas]最后插入一个数据做为底部界面出现的标记数据
     */
    fun addEndViewData() {
        // Keeps at most one end marker in the list, and only while the end view is enabled.
        if (isAddShowEndViewData || !isShowEndView) {
            return
        }
        isAddShowEndViewData = true
        if (datas == null) {
            this.datas = ArrayList()
        }
        @Suppress("UNCHECKED_CAST")
        this.datas!!.add(Any() as T)
    }

    /**
     * 将到达底部界面标记数据删除
     */
    fun removeEndViewData() {
        if (!isAddShowEndViewData || !isShowEndView) {
            return
        }
        isAddShowEndViewData = false
        if (this.datas != null) {
            if (this.datas!!.size > 0) {
                // Takes the last item as the marker, so call this before appending more data.
                this.datas!!.removeAt(this.datas!!.size - 1)
            }
        }
    }

    /**
     * 将position位置的item数据从[.datas]删除
     * @param position
     */
    fun removeItem(position: Int) {
        if (datas != null) {
            // Positions at or past the end are ignored with no notification.
            if (datas!!.size > position) {
                datas!!.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * 清空当前数据集合并刷新
     */
    fun clearDatas() {
        // Clears in place without the datas setter, so no empty-view placeholder is added.
        datas!!.clear()
        notifyDataSetChanged()
    }

    /**
     * 清除原有的datas集合，换成newDatas集合的弄法
     * @param newDatas
     */
    fun refreshDatas(newDatas: ArrayList<T>) {
        // The adapter keeps the given list itself, so later changes by the caller show after the
        // next notify.
        this.datas = newDatas
        notifyDataSetChanged()
    }

    companion object {
        /**
         * get请求
         */
        protected val GET = 1
        /**
         * post请求
         */
        protected val POST = 2
    }
}
