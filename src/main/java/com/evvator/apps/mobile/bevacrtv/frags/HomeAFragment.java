/*
 * Shows the first page of the shared video list in a grid, with the progress bar standing in while
 * the grid has no items. Tapping a cell opens VideoPlayActy with page type 1 and the tapped
 * position. The list is sliced only when the view is created, so videos added to Constant.videos
 * afterwards do not appear until the view is rebuilt.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.evvator.apps.mobile.bevacrtv.VideoPlayActy;
import com.evvator.apps.mobile.bevacrtv.adapter.HomeGVAdapter;
import com.evvator.apps.mobile.bevacrtv.bean.VideoBean;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;

import java.util.List;

public class HomeAFragment extends BaseFragment {

	private String TAG = "HomeAFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView--start");
		View view = inflater.inflate(R.layout.home_frag_gridview_layout, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated--start");
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_home_gv_progress);
		GridView gv = (GridView) view.findViewById(R.id.gv_home_frag_content);
		gv.setGravity(Gravity.CENTER);
		// While the adapter reports zero items, the grid hides itself and shows the progress bar
		// in its place.
		gv.setEmptyView(pb);
		
		// Up to the first six videos. The slice is a view backed by the shared list, so a later
		// structural change to Constant.videos makes it fail.
		List<VideoBean> videos = Constant.videos.subList(0, Math.min(6, Constant.videos.size()));
		HomeGVAdapter adapter = new HomeGVAdapter(videos, getActivity());
		gv.setAdapter(adapter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), VideoPlayActy.class);
				// The type extra tells the player which page was tapped. The B and D grids send 2
				// and 3.
				intent.putExtra("type", 1);
				// The position counts from the start of the slice. Because this slice starts at 0,
				// it also equals the index in Constant.videos.
				intent.putExtra("index", position);
				getActivity().startActivity(intent);
			}
			
		});
		Log.i(TAG, "onViewCreated--end");
	}

}
