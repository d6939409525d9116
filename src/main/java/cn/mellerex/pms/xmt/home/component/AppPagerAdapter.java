/*
 * Feeds a ViewPager one web-page fragment per tab, choosing the fragment class by position and
 * giving it either default launch arguments or the bundle passed to setSI. The list from
 * setTabDefines sets the page count, the titles and the tab views built by createTabView, whose
 * icons switch with selection. The fragment field is shared: getItem stores each new page there,
 * then setPrimaryItem replaces it with the visible page, which the key, URL, reload, scan and
 * result methods act on. getCount is 0 until setTabDefines is called.
 */
package cn.mellerex.pms.xmt.home.component;

import cn.mellerex.pms.xmt.config.NetConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.pms.xmt.R;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.model.app.TabDefine;

import java.util.List;

public class AppPagerAdapter extends FragmentStatePagerAdapter{
		private List<TabDefine> tabDefines;
	    private Bundle args = null;
	    WePiEEFragment fragment = null;

	    private Context context;
	    public AppPagerAdapter(FragmentManager fm, Context context) {
	        super(fm);
	        this.context = context;
	    }

	    @Override
	    public Fragment getItem(int position) {

			// Positions 0 to 4 each create a new page of a fixed class; for any higher position,
			// fragment keeps whatever page it last held.
			if(position==0)
				fragment = new GYFragment();
			else if(position==1 )
				fragment = new BMFragment();
			else if(position==2)
				fragment = new MMFragment();
			else if(position==3)
				fragment = new PXFragment();
			else if(position==4)
				fragment = new MYFragment();

	        // With no bundle from setSI, each page gets fresh defaults: the file types to cache,
	        // the NetConfig server as base URL, and a bundled asset as first page. A bundle that
	        // has been set is shared by every page.
	        if (args == null) {
	            Bundle myargs = new Bundle();
	            myargs.putString("$$CACHED_TYPES", "json|js|css|tpl|html|htm|png|jpg|jpeg|bmp|gif|ico|woff|ttf");
				myargs.putString("$$BASE_URL", NetConfig.SERVER);
				myargs.putString("$$LAUNCH_URL", "file:///android_asset/www/dist/html/loading.html");
	            fragment.setArguments(myargs);
	        } else {
				fragment.setArguments(args);
	        }
	        return fragment;
	    }

	    @Override
	    public int getCount() {
	        // A list of five tabs gives positions 0 to 4, matching the five branches in getItem.
	        return tabDefines != null ? tabDefines.size() : 0;
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        TabDefine tabDefine = tabDefines.get(position);
	        return tabDefine.tabName;
	    }

	    @Override
	    public int getItemPosition(Object object) {
	        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages through
	        // getItem.
	        return POSITION_NONE;
	    }
	    
	    public View createTabView(int position) {
	        TabDefine tabDefine = tabDefines.get(position);
	        View view = LayoutInflater.from(context).inflate(R.layout.home_tab_item, null);
	        TextView tv = (TextView) view.findViewById(R.id.home_tab_title);
	        tv.setText(tabDefine.tabName);
	        ImageView img = (ImageView) view.findViewById(R.id.home_tab_icon);

	        prepareStateIcon(tabDefine,img);
	        return view;
	    }
	    
	    public void prepareStateIcon(TabDefine tabDefine,ImageView img) {
	        // Icon fields are strings holding numeric resource ids; a non-numeric value makes
	        // Integer.valueOf throw NumberFormatException.
	        Bitmap tabNormalIcon = BitmapFactory.decodeResource(context.getResources(),Integer.valueOf(tabDefine.tabNormalIcon));
	        Bitmap tabTouchIcon = BitmapFactory.decodeResource(context.getResources(),Integer.valueOf(tabDefine.tabTouchIcon));
	        
	        StateListDrawable stateIcon = new StateListDrawable();
			// The negated attribute matches the unselected state, so the normal icon shows until
			// the tab is selected.
			stateIcon.addState(
					new int[]{
							-android.R.attr.state_selected
					},new BitmapDrawable(context.getResources(),tabNormalIcon)
			);

	        stateIcon.addState(
	        		new int[]{
	        			android.R.attr.state_selected
	        		},new BitmapDrawable(context.getResources(),tabTouchIcon)
	        );
	        
	        img.setImageDrawable(stateIcon);
	    }
	    public List<TabDefine> getTabDefines() {
	        return tabDefines;
	    }

	    public void setTabDefines(List<TabDefine> tabDefines) {
	        this.tabDefines = tabDefines;
	    }

	    public void setSI(Bundle args) {
	        this.args = args;
	    }

	    @Override
	    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	        super.setPrimaryItem(container, position, object);
	        // Points fragment back at the visible page after getItem may have overwritten it; the
	        // cast requires every page to be a WePiEEFragment.
	        fragment = (WePiEEFragment) object;
	    }

	    /**
	     * Back key, URL loading, reload, scan and activity results all go to the visible page, which
	     * the pager names as its primary item.
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event){
	      return  fragment.onBack(keyCode,event);
	    }

	    public void loadUrl(String url){
	        fragment.loadUrl(url);
        }

        public void reload(){
	        fragment.update();
		}

		public void callScanJS(String data){
			// Scan data reaches only a visible PXFragment page and is dropped for any other tab.
			if (fragment instanceof PXFragment) {

				((PXFragment)fragment).callScanJS(data);
			}
		}

		public void onResult(int requestCode, int resultCode, Intent data){
			 fragment.onActivityResult(requestCode, resultCode, data);
		}
}
