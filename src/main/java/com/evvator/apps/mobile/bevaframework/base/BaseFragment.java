/*
 * Subclasses reach images through imgLoader, set at construction from ImageLoader.getInstance(),
 * the library's one shared loader.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base for the app's fragments: gives them the shared image loader.
 */
public class BaseFragment extends Fragment {

	public ImageLoader imgLoader = ImageLoader.getInstance();
}
