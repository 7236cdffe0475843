/*
 * Fills an ad page: the ad image is taken out of the inflated layout, given either a bundled
 * picture or one loaded from a URL, and then added back with new layout rules. A tap opens
 * DownloadingPageActivity only when the ad download link passes a simple check. imgLoader comes
 * from BaseFragment.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvator.apps.mobile.bevacrtv.DownloadingPageActivity;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;
import com.evvator.apps.mobile.bevaframework.util.DensityManager;

public class HomeCFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_frag_gv_ad_layout, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_ad_content);
		// The image is detached before it is re-added further down, which makes it the last child,
		// so it draws above its siblings.
		parent.removeView(iv);
		
		// A null or empty icon URL falls back to the bundled ad drawable. Any other value is
		// passed to the loader as it is.
		if (Constant.AD_ICON_URL == null || "".equals(Constant.AD_ICON_URL)) {
			iv.setImageResource(R.drawable.ad);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
			imgLoader.displayImage(Constant.AD_ICON_URL, iv, options);
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin is parsed with Float.valueOf from a string resource, so that resource
        // must hold a number.
        params.setMargins(0, 0, 0, DensityManager.dip2px(getActivity(), Float.valueOf(getActivity().getResources().getString(R.string.frag_c_iv_margin))));
		params.addRule(RelativeLayout.ABOVE, R.id.iv_ad_nv);
		parent.addView(iv, params);
		iv.setLayoutParams(params);
		// The ad image takes focus as soon as the page is built.
		iv.requestFocus();
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"#".equals(Constant.AD_APK_URL) && Constant.AD_APK_URL.startsWith("http://")) {
					getActivity().startActivity(new Intent(getActivity(), DownloadingPageActivity.class));
				}
			}
		});
	}

}
