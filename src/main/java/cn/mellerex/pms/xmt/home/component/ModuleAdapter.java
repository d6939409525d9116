/*
 * Fills each cell of the home module grid from a HomeModule: the name text, an icon fetched by Ion
 * from the module's base URL plus icon path, and an unread dot. The list is kept by reference, so
 * changes to it show only after notifyDataSetChanged.
 */
package cn.mellerex.pms.xmt.home.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evsario.api.store.entity.HomeModule;
import cn.mellerex.pms.xmt.R;

import com.koushikdutta.ion.Ion;

import java.util.List;

/**
 * 首页模块宫格：图标、名称，有新消息时显示红点
 */
public class ModuleAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomeModule> modules;

    public ModuleAdapter(Context context, List<HomeModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public HomeModule getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.home_tab_item, null);
        HomeModule module = getItem(position);
        ((TextView) view.findViewById(R.id.home_tab_title)).setText(module.name);
        ImageView icon = (ImageView) view.findViewById(R.id.home_tab_icon);
        if (module.normalIcon != null && !module.normalIcon.isEmpty()) {
            // The two parts are joined as plain text, so baseUrl must end where the icon path
            // begins; the image loads asynchronously.
            Ion.with(icon).load(module.baseUrl + module.normalIcon);
        }
        // Only flag 1 shows the dot; any other value uses GONE, which also frees its space.
        view.findViewById(R.id.home_tab_unread_spot).setVisibility(module.flag == 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
