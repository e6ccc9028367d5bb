/*
 * Feeds an ExpandableListView from a header list and a map from each header to its child entries.
 * Group and child rows both go through one binder that inflates a layout, sets the name and shows
 * or hides the logo. Positions double as ids, so the list re-reads rows by position after changes.
 * The caller's list and map are held by reference, so the caller's later edits appear after
 * notifyDataSetChanged.
 */
package com.calnetix.gcamtour.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.MenuModel;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/** The drawer menu: a row per section, and under a group a row per page. */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuModel> listDataHeader;
    /**
     * Because MenuModel uses identity equality, a lookup here works only with the header object
     * held in listDataHeader.
     */
    private HashMap<MenuModel, List<MenuModel>> listDataChild;

    public ExpandableListAdapter(Context context, List<MenuModel> listDataHeader,
                                 HashMap<MenuModel, List<MenuModel>> listChildData, DrawerLayout drawerLayout) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        // A header with no map entry has no children. getChildrenCount reports 0 for it, so the
        // list never asks this method for them.
        return listDataChild.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so they change when entries move; hasStableIds
        // reports false for that reason.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindRow(getChild(groupPosition, childPosition), convertView, parent, R.layout.list_item);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuModel> children = listDataChild.get(getGroup(groupPosition));
        // A header without an entry counts as 0 children instead of failing.
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindRow(getGroup(groupPosition), convertView, parent, R.layout.list_group);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** Shows the entry's name, and its logo when the entry carries a logo URL. */
    private View bindRow(MenuModel menuModel, View convertView, ViewGroup parent, int layout) {
        // A recycled row is reused as it is, so every field it shows is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.menu_name)).setText(menuModel.menuName);
        ImageView logo = convertView.findViewById(R.id.menu_logo);
        // A null or empty url hides the logo. A reused row from an entry that had a logo needs the
        // visibility reset here, or the old logo view would still show.
        if (menuModel.url != null && !menuModel.url.equals("")) {
            logo.setVisibility(View.VISIBLE);
            // Picasso loads in the background and cancels any earlier request for this same
            // ImageView.
            Picasso.with(context).load(menuModel.url).into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        return convertView;
    }
}
