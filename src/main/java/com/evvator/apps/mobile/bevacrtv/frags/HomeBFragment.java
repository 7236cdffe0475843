/*
 * Shows the second page of the shared video list in the same grid layout as the first page, with
 * the progress bar in place of an empty grid. A tap opens VideoPlayActy with type 2 and the tapped
 * position. When there are six videos or fewer, both slice bounds clamp to the list size, so the
 * grid stays empty and only the progress bar shows.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class HomeBFragment extends BaseFragment {

	private String TAG = "HomeBFragment";
	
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
		// Unlike the first page, this grid keeps its layout's own gravity.
		gv.setEmptyView(pb);
		
		// Videos 6 to 11, as many as there are. The slice stays backed by the shared list, so it
		// breaks if Constant.videos changes size.
		List<VideoBean> videos = Constant.videos.subList(Math.min(6, Constant.videos.size()),
				Math.min(12, Constant.videos.size()));
		HomeGVAdapter adapter = new HomeGVAdapter(videos, getActivity());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), VideoPlayActy.class);
				intent.putExtra("type", 2);
				// The position is relative to this slice. With ten videos, tapping the first cell
				// sends 0, although that cell shows element 6 of Constant.videos.
				intent.putExtra("index", position);
				getActivity().startActivity(intent);
			}
			
		});
		Log.i(TAG, "onViewCreated--end");
	}

}
