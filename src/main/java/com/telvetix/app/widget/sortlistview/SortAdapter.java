/*
 * Feeds a ListView with game rows, each showing a name, a logo, and a letter header on the first
 * row of its letter group. getView uses getPositionForSection to decide whether a row is the first
 * with its letter. This assumes the list is already sorted by letter, so that each group is
 * contiguous. Logos load through a DefaultKJBitmap with no rounding.
 */
package com.telvetix.app.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MiaoGameItem;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

/**
 * 按首字母分组的游戏列表：每组第一行上方显示字母
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    private List<MiaoGameItem> list;
    private final KJBitmap kjb = new DefaultKJBitmap();

    public SortAdapter(Context mContext, List<MiaoGameItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Empties the list object the adapter was given, so any other reference to that list sees it
     * empty too. The adapter does not call notifyDataSetChanged itself.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Swaps only the reference. The caller must still notify the list view that the data changed.
     */
    public void setData(List<MiaoGameItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once per
        // row view.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_cell_sort, parent, false);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        MiaoGameItem item = list.get(position);

        // 该行是所在字母组的第一行时显示字母
        String letter = item.getSortLetters();
        // Example: with letters A, A, B, the B row at position 2 is the first with 'B' and shows
        // the header, while row 1 hides it.
        if (position == getPositionForSection(letter.charAt(0))) {
            vh.tv_catalog.setVisibility(View.VISIBLE);
            vh.tv_catalog.setText(letter);
        } else {
            vh.tv_catalog.setVisibility(View.GONE);
        }
        vh.tv_title.setText(item.getName());
        kjb.display(vh.iv_icon, item.getLogoImgUrl());
        return view;
    }

    /**
     * 首字母为 section 的第一行的位置，没有时为 -1
     */
    public int getPositionForSection(int section) {
        // Scans linearly from the top, so each call costs up to the list size. Each item's letter
        // is upper-cased before its first char is compared with section.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView tv_catalog;
        ImageView iv_icon;
        TextView tv_title;

        ViewHolder(View view) {
            tv_catalog = (TextView) view.findViewById(R.id.tv_catalog);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
