/*
 * Pairs groups and children by index, one child per group, and draws both with the platform's
 * simple list layouts. A group beyond the end of children gets no child row, and child rows report
 * themselves as not selectable.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

/**
 * The sections of a matter's guide as an expandable list: each group is a section title and
 * opens to the one text at the same index of children.
 */
class WorkDetailsExpandableListAdapter(
    private val context: Context,
    private val groups: List<String>,
    private val children: List<String>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = groups.size

    /**
     * For example, 5 groups and 3 children give groups 0 to 2 one child each and groups 3 and 4
     * none, so those two have nothing to expand.
     */
    override fun getChildrenCount(groupPosition: Int): Int = if (groupPosition < children.size) 1 else 0

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    /**
     * childPosition is ignored because each group has at most one child, at position 0.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any = children[groupPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = groups[groupPosition]
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = children[groupPosition]
        return view
    }

    /**
     * The answer text is display-only; only group rows are meant as tap targets.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false
}
