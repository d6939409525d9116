/*
 * Shows park rows in a list as single-choice check items: each row takes its text from the item's
 * company name and its tick from the item's selected flag. The list is held by reference and
 * replaced through updateAdapter, which also tells the list view to redraw.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.evsario.model.auth.ListYqData;

import java.util.List;

/**
 * 园区列表：公司名，已选中的园区打勾
 */
public class SelectParkAdapter extends BaseAdapter {

    private final Context context;
    private List<ListYqData> list;

    public SelectParkAdapter(Context context, List<ListYqData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list must not be null, since getCount calls size on it after the data-set change is
     * announced.
     */
    public void updateAdapter(List<ListYqData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListYqData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; otherwise the platform single-choice row layout is
        // inflated, whose root is the CheckedTextView this cast needs.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_list_item_single_choice, null));
        ListYqData data = getItem(position);
        view.setText(data.companyName);
        view.setChecked(data.isSelect);
        return view;
    }
}
