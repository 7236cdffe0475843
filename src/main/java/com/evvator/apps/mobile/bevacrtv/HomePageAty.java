/*
 * Shows the home screen as paged fragments built from the shared video list in Constant.videos,
 * with previous/next arrows, a circle indicator and a confirm-to-exit window on back. The list
 * comes first from a cached JSON file under the app's files directory, which is deleted after
 * reading. On a cache hit the pages are built at once, and the same data is re-fetched in the
 * background only to rewrite the cache. On a miss or a parse failure, the network response both
 * builds the pages and is written to the cache. Writing runs in a StorageAsyncTask, and
 * curItemIndex carries the current page across clicks, pause and resume.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.frags.HomeAFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeBFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeCFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeDFragment;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevacrtv.json.VideoJSONHandler;
import com.evvator.apps.mobile.bevacrtv.ui.ExitWindow;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;
import com.evvator.apps.mobile.bevaframework.base.BaseFragmentActivity;
import com.evvator.apps.mobile.bevaframework.net.AsyncHttpClient;
import com.evvator.apps.mobile.bevaframework.net.AsyncHttpResponseHandler;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageAty extends BaseFragmentActivity {
    
    private String TAG = "HomePageAty";
    
    private ProgressBar pbProgress;
    private ImageView ivPrev, ivNext;
    private ViewPager vpFrags;
    private ExitWindow exitWindow;
    private RelativeLayout parent;
    private FragsAdapter adapter;
    private List<BaseFragment> frags;
    private CirclePageIndicator indicator;
    /**
     * The page the pager should show; it is refreshed from the pager on every click and in
     * onPause, and reapplied in onResume.
     */
    private int curItemIndex = 0;
    
    @Override
    public void setContentLayout() {
        
        Log.i(TAG, "setContentLayout--start");
        setContentView(R.layout.activity_home_page_aty);
        Log.i(TAG, "setContentLayout--end");
    }

    @Override
    public void findViewById() {
        
        Log.i(TAG, "findViewById--start");
        pbProgress = (ProgressBar) findViewById(R.id.pb_home_progress);
        ivPrev = (ImageView) findViewById(R.id.im_home_prev);
        ivNext = (ImageView) findViewById(R.id.im_home_next);
        vpFrags = (ViewPager) findViewById(R.id.vp_home_paging);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        parent = (RelativeLayout) findViewById(R.id.parent);
        Log.i(TAG, "findViewById--end");
    }

    @Override
    public void initWidgets() {
        
        Log.i(TAG, "initWidgets--start");
        // The arrows stay disabled and the spinner visible until initVP builds the pages, so arrow
        // clicks cannot reach frags while it is still null.
        pbProgress.setVisibility(View.VISIBLE);
        ivNext.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivNext.setEnabled(false);
        ivPrev.setEnabled(false);
        getDataFromServer();
        Log.i(TAG, "initWidgets--end");
    }
    
    /**
     * Page order is A, B, then D only when there are more than 12 videos, and C always last. For
     * example, 13 videos give four pages (indices 0 to 3), while exactly 12 give three. This must
     * run after Constant.videos is filled, and each call builds a new list and adapter.
     */
    private void initVP() {
        
        Log.i(TAG, "initVP--start");
        frags = new ArrayList<BaseFragment>();
        frags.add(new HomeAFragment());
        frags.add(new HomeBFragment());
        if (Constant.videos.size() > 12) {
           
            frags.add(new HomeDFragment());
        }
        frags.add(new HomeCFragment());
        adapter = new FragsAdapter(getSupportFragmentManager(), frags);
        vpFrags.setAdapter(adapter);
        indicator.setViewPager(vpFrags);
        vpFrags.setCurrentItem(curItemIndex);
        ivNext.setEnabled(true);
        ivPrev.setEnabled(true);
        pbProgress.setVisibility(View.GONE);
        Log.i(TAG, "initVP--end");
    }

    @Override
    public void onClick(View v) {
        
        super.onClick(v);
        Log.i(TAG, "onClick--start");
        if (vpFrags != null) {
           
            // The live page is read first, so a swipe made since the last click is counted before
            // stepping.
            curItemIndex = vpFrags.getCurrentItem();
            switch (v.getId()) {
            
                case R.id.im_home_prev:
                    
                    // On page 0 this becomes -1 and is clamped back to 0, so the pager stays where
                    // it is.
                    curItemIndex--;
                    if (curItemIndex < 0) {
                       
                        curItemIndex = 0;
                    }
                    vpFrags.setCurrentItem(curItemIndex, true);
                    setSliding();
                    break;
                case R.id.im_home_next:
                
                    curItemIndex++;
                    // Clamped to the last index: with four pages, next on index 3 gives 4, which
                    // is set back to 3.
                    if (curItemIndex > frags.size() - 1) {
                        
                        curItemIndex = frags.size() - 1;
                    }
                    vpFrags.setCurrentItem(curItemIndex, true);
                    setSliding();
                    break;
                // exitWindow is created only in onKeyDown, so these two ids are expected only
                // after the exit window has been shown.
                case R.id.iv_exit_cancel:
                    
                    exitWindow.dismiss();
                    break;
                case R.id.iv_exit_confirm:
                    
                    exitWindow.dismiss();
                    DavikActivityManager.getScreenManager().exitApp(this.getClass());
                    finish();
                    break;
                default:
                    break;
            }
        }
        Log.i(TAG, "onClick--end");
    }
    
    /**
     * Both arrows are enabled and then the one at each end is disabled, so page 0 has no previous
     * arrow and the last page has no next arrow.
     */
    private void setSliding() {
       
        ivPrev.setEnabled(true);
        ivNext.setEnabled(true);
        if (curItemIndex == 0) {
            
            ivPrev.setEnabled(false);
        }
        
        if (curItemIndex == frags.size() - 1) {
            
            ivNext.setEnabled(false);
        }
    }
    
    @Override
    public void getDataFromServer() {
       
        Log.i(TAG, "getDataFromServer--start");
        // The cached file is consulted only when external storage reports mounted; otherwise the
        // method goes straight to the network request.
        String extStoreState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStoreState)) {
            
            // Use the cached JSON once, then delete it; fall back to the network otherwise
            File localJsonFile = new File(getFilesDir(),
                    "/json/content" + Constant.PKG_ID + ".json");
            try {
                
                if (localJsonFile.exists() && localJsonFile.isFile()) {
                    
                    byte[] buffer;
                    FileInputStream fis = new FileInputStream(localJsonFile);
                    int length = fis.available();
                    buffer = new byte[length];
                    fis.read(buffer);
                    String jsonStr = EncodingUtils.getString(buffer, "UTF-8");
                    Log.i(TAG, jsonStr);
                    fis.close();
                    Log.i(TAG, "parse content starts");
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    VideoJSONHandler jsonHandler = new VideoJSONHandler();
                    // The shared list is cleared before the parsed items are added, so it never
                    // mixes old and new entries.
                    Constant.videos.clear();
                    Constant.videos.addAll(jsonHandler.parseJSON(jsonObject));
                    initVP();
                    // The cached data is shown immediately; this fetch only overwrites the cache
                    // for the next launch and does not refresh the pages.
                    storeInBackground();
                    Log.i(TAG, "parse content ends");
                    // Returning skips the network request below, but the finally block still runs
                    // and deletes the file just read.
                    return;
                }
            } catch (FileNotFoundException e) {
                
                // Any read or parse failure is only logged, after which control falls through to
                // the network request.
                Log.i(TAG, "Local File Reading Error");
            } catch (IOException e) {
                
                Log.i(TAG, "Local File Reading Error");
            } catch (JSONException e) {
                
                Log.i(TAG, "Local File Reading Error");
            } finally {
                
                localJsonFile.delete();
            }
        }
        String url = "http://api.example/mobileErge/packageItemData?package_id=" + Constant.PKG_ID
                + "&item_fields=id,fee_type,mp4_720p,icon_108x81,icon_140x105,name,sound,button_icon&rs_fields=url,bcsurl,md5&playlist_fields=icon,sound,icon_press,name,title_icon,button_icon,button_icon_press";
        AsyncHttpClient client = new AsyncHttpClient();
        // The response arrives in a callback, so this method returns before the pages exist.
        // initVP runs there, followed by storeJson with the raw response text.
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {

                super.onSuccess(content);
                Log.i(TAG, content);
                try {
                    
                    Log.i(TAG, "parse content starts");
                    JSONObject jsonObject = new JSONObject(content);
                    VideoJSONHandler jsonHandler = new VideoJSONHandler();
                    Constant.videos.clear();
                    Constant.videos.addAll(jsonHandler.parseJSON(jsonObject));
                    initVP();
                    storeJson(content);
                    Log.i(TAG, "parse content ends");
                } catch (JSONException e) {
                    
                    e.printStackTrace();
                }
            }
        });
        Log.i(TAG, "getDataFromServer--end");
    }
    
    /**
     * Calls the same endpoint as getDataFromServer and hands a successful response to storeJson,
     * without parsing it or touching the pages.
     */
    private void storeInBackground() {
        
        String url = "http://api.example/mobileErge/packageItemData?package_id=" + Constant.PKG_ID
                + "&item_fields=id,fee_type,mp4_720p,icon_108x81,icon_140x105,name,sound,button_icon&rs_fields=url,bcsurl,md5&playlist_fields=icon,sound,icon_press,name,title_icon,button_icon,button_icon_press";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {

                super.onSuccess(content);
                storeJson(content);
            }
        });
    }

    private void storeJson(String content) {

        new StorageAsyncTask().execute(content);
    }
    
    /**
     * Writes the response text to json/content plus PKG_ID plus .json under the files directory,
     * creating the folder and file when missing, and reports whether the write finished.
     */
    private class StorageAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            
            String content = params[0];
            String extStoreState = Environment.getExternalStorageState();
            boolean isStoreSuccess = false;
            if (Environment.MEDIA_MOUNTED.equals(extStoreState)) {
                
                try {
                    
                    File localJsonDir = new File(HomePageAty.this.getFilesDir(), "json");
                    if (!localJsonDir.exists()) {
                        
                        localJsonDir.mkdirs();    
                    }
                    File localJsonFile = new File(localJsonDir, "content" + Constant.PKG_ID + ".json");
                    if (!localJsonFile.exists()) {
                        
                        localJsonFile.createNewFile();
                    }
                    // Append is false, so each write replaces the whole previous cache.
                    FileWriter fw = new FileWriter(localJsonFile,false);
                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.write(content);
                    bw.flush();
                    bw.close();
                    fw.close();
                    isStoreSuccess = true;
                } catch (IOException e) {
                    
                }                 
            } else {
                
                // doInBackground runs off the main thread, so the toast is posted back to the UI
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        HomePageAty.this.showShortToast("请插入内存卡...");
                    }
                });
            }
            return isStoreSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            
            super.onPostExecute(result);
        }
        
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        // Back is always consumed here. It opens the exit window, created on first use and reused
        // afterwards, and the activity finishes only through the confirm button in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        
            if (exitWindow == null) {
            
                exitWindow = new ExitWindow(this, this);
            }
            exitWindow.show(parent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Serves a fixed list of fragments to the pager; a null or empty list yields zero pages, and
     * getItem then returns null.
     */
    private class FragsAdapter extends FragmentPagerAdapter {
    
        private List<BaseFragment> frags;

        public FragsAdapter(FragmentManager fm, List<BaseFragment> frags) {

            super(fm);
            this.frags = frags;
        }

        @Override
        public Fragment getItem(int position) {
        
            return frags != null && frags.size() > 0 ? frags.get(position) : null;
        }

        @Override
        public int getCount() {

            return frags != null && frags.size() > 0 ? frags.size() : 0;
        }
    }
    
    @Override
    protected void onResume() {
    
        super.onResume();
        // Restores the page saved in onPause; on the first resume this is 0.
        vpFrags.setCurrentItem(curItemIndex);
    }
    
    @Override
    protected void onPause() {
    
        super.onPause();
        if (vpFrags != null) {
        
            // Saved so that onResume can return the pager to the same page.
            curItemIndex = vpFrags.getCurrentItem();
        }
    }
}
