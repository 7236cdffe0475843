/*
 * Builds the cells of a video grid from a list of VideoBean, each cell a RelativeLayout holding a
 * full-size image with a caption centred along its bottom edge. Cells are created in code on first
 * use, sized and padded from string resources converted from dip to pixels. The ViewHolder is
 * stored as the cell's tag so recycled cells skip the construction. Icons are fetched through the
 * shared ImageLoader singleton, and the list is kept by reference, so the caller's list is what
 * the grid reads.
 */
package com.evvator.apps.mobile.bevacrtv.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvator.apps.mobile.bevacrtv.bean.VideoBean;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevacrtv.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.util.DensityManager;
import com.evvator.apps.mobile.bevaframework.util.TextViewManager;

import java.util.List;

public class HomeGVAdapter extends BaseAdapter {

	/**
	 * Held as given. A list that shrinks while the grid is showing makes getView read past its
	 * end.
	 */
	private List<VideoBean> beans;
	private Context context;
	
	private ImageLoader loader;
	private DisplayImageOptions options;
	
	public HomeGVAdapter(List<VideoBean> beans, Context ctx) {
		this.beans = beans;
		this.context = ctx;
		
		loader = ImageLoader.getInstance();
		// One options object is shared by every cell, caching each icon both in memory and on
		// disc.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}
	
	@Override
	public int getCount() {
		return (beans != null && beans.size() > 0) ? beans.size()  : 0;
	}

	@Override
	public Object getItem(int position) {
		return (beans != null && beans.size() > 0) ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			RelativeLayout parentRL = new RelativeLayout(context);
			Resources res = context.getResources();
			// Each size resource is parsed with Float.valueOf, so it must hold a plain number such
			// as "150". Other text throws NumberFormatException while the first cell is built.
			AbsListView.LayoutParams pRLParams = new AbsListView.LayoutParams(
					DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_width))),
					DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_height))));
			parentRL.setLayoutParams(pRLParams);
			
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setPadding(
					DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_item_padding_left))),
					DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_item_padding_top))),
					DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_item_padding_right))),
					DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_item_padding_bottom))));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			parentRL.addView(iv, params);
			
			TextView tv = new TextView(context);
			TypeFaceManager.setTypeFace(context, tv);
			tv.setTextColor(Color.rgb(143, 153, 146));
			tv.setTextSize(TextViewManager.getTVDimen(context, R.dimen.grid_view_item_text_size));
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			tv.setPadding(0, 0, 0, DensityManager.dip2px(context, Float.valueOf(res.getString(R.string.grid_view_item_text_padding_bottom))));
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			parentRL.addView(tv, params2);
			convertView = parentRL;
			
			holder = new ViewHolder();
			holder.icon = iv;
			holder.name = tv;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null bean is allowed and leaves both uri and name null. The loader and the caption
		// still get called, so a recycled cell does not keep the previous item's caption.
		VideoBean bean = beans.get(position);
		String uri = null;
		String name = null;
		if (bean != null) {
			uri = bean.getIconUrl();
			name = bean.getName();
		}
		loader.displayImage(uri, holder.icon, options);
		holder.name.setText(name);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView icon;
		TextView name;
	}

}
