/*
 * Browses the device's folders in a list and remembers the last folder in the "env" preferences.
 * It restores the scroll position when the user climbs back up. Tapping a folder opens it, and
 * tapping a file opens FlashBrowserActivity, possibly after an interstitial ad. A long press
 * offers to delete a file. onCreate also loads a banner ad and starts the App's server, which
 * onDestroy stops. The listener classes share this activity's adapter, ad views and pendingIntent.
 */
package com.PelriRex.FlashPlugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelriRex.FlashPlugins.util.AdRequests;
import com.PelriRex.FlashPlugins.util.FileLister;
import com.PelriRex.FlashPlugins.util.ToastHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

	/**
	 * These fields are package-visible because the listener classes read or change them.
	 */
	AdView adView;
	InterstitialAd interstitialAd;
	Intent pendingIntent;
	private App app;
	private TextView pathText;
	private String currentPath;
	private ListView fileList;
	FileListAdapter adapter;
	/**
	 * Maps a folder path to the first visible row recorded when the user left it for a deeper
	 * folder.
	 */
	private Hashtable scrollPositions;
	private static final String TAG="MainActivity";
	// Shows an interstitial at most every two minutes; the intent is started once the ad is closed.
	private void launchWithAd(Intent intent){
		// app.lastUpdate lives on the App object, so the gap holds across activity instances, and
		// it advances only when an ad is really shown. For example, 90 s after the last ad the
		// intent starts at once.
		long now= System.currentTimeMillis();
		long gap=120000L;
		if(now-app.lastUpdate>gap && showInterstitial()){
			pendingIntent=intent;
			app.lastUpdate=now;
		}else{
			startActivity(intent);
		}
	}
	@SuppressLint("CommitPrefEdits")
	private void navigateTo(String path){
		// Read before the adapter is refilled, while the list still shows the old folder.
		int position= fileList.getFirstVisiblePosition();
		pathText.setText(path);
		ArrayList list= FileLister.listDirectory(path);
		adapter.clear();
		final int len=list.size();
		for(int i=0;i<len;i++){
			adapter.add(list.get(i));
		}
		// Going deeper remembers the scroll position; going back up restores it.
		if(path.compareTo(currentPath)>=0){
			// compareTo is lexicographic. "/sdcard/a" against "/sdcard" is positive and the
			// reverse is negative. A sibling that sorts later, or the same path, also lands here.
			scrollPositions.put(currentPath,Integer.valueOf(position));
			fileList.setSelection(0);
		}else{
			Integer scrollPos=(Integer)scrollPositions.remove(path);
			if(scrollPos!=null){
				fileList.setSelection(scrollPos.intValue());
			}
		}
		currentPath=path;
		// commit writes synchronously, so the next onCreate reopens this folder.
		getSharedPreferences("env",Context.MODE_PRIVATE).edit().putString("currentPath",currentPath).commit();
	}
	private boolean showInterstitial(){
		boolean displayed=false;
		if(interstitialAd!=null && interstitialAd.isLoaded()){
			interstitialAd.show();
			displayed=true;
		}
		return displayed;
	}
	final void openStorePage(){
		Intent i=new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashviewer"));
		startActivity(i);
	}
	public void shareApp(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharing_title));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.sharing_title)));
	}
	public void openHelp(){
		Log.d(TAG,"menu_help");
		Intent i=new Intent(this,StoryActivity.class);
		String file="help.html";
		String lang=Locale.getDefault().getLanguage();
		// Any language code containing "zh" picks the alternate help page.
		if(!TextUtils.isEmpty(lang) && lang.indexOf("zh")!=-1){
			file="help_tw.html";
		}
		i.putExtra("file",file);
		startActivity(i);
	}
	public void clickMore(View v){
		MoreMenuListener listener=new MoreMenuListener(this);
		(new AlertDialog.Builder(this)
			.setTitle(R.string.more)
			.setPositiveButton(R.string.more_share,listener)
			.setNegativeButton(R.string.more_rate,listener)
			.setNeutralButton(R.string.more_help,listener)).show();
	}
	public void clickSDCard(View v){
		// Setting currentPath first makes navigateTo see an equal path, so it scrolls to the top.
		currentPath=Environment.getExternalStorageDirectory().getAbsolutePath();
		scrollPositions.clear();
		navigateTo(currentPath);
	}
	public void clickSetting(View v){
		startActivity(new Intent(this,SettingsActivity.class));
	}
	public void clickUp(View v){
		String cp=currentPath;
		// A one-character path is treated as the root. lastIndexOf gives "/sdcard" -> "/" and
		// "/sdcard/a" -> "/sdcard". A path with no slash is left alone.
		if(cp.length()==1){
			Toast.makeText(this,getString(R.string.top_folder),Toast.LENGTH_SHORT).show();
		}else{
			int off=cp.lastIndexOf("/");
			if(-1!=off){
				if(off==0){
					navigateTo("/");
				}else{
					navigateTo(cp.substring(0,off));
				}
			}
		}
	}
	public void clickUrl(View v){
		launchWithAd(new Intent(this,InputActivity.class));
	}
	@Override
	public void onBackPressed(){
		ExitConfirmListener exitConfirmListener=new ExitConfirmListener(this);
		(new AlertDialog.Builder(this)
		.setMessage(getString(R.string.exit))
		.setPositiveButton(getString(R.string.yes),exitConfirmListener)
		.setNegativeButton(getString(R.string.no),null)
		.create()).show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		app=(App)getApplication();
		// Returns before setContentView, leaving every view field null. The adView null checks in
		// onPause, onResume and onDestroy cover that case.
		if(app.isPluginSigned){
			return;
		}
		if(app.isMakerSigned){
			ToastHelper.showToast(this,"Welcome~");
		}
		setContentView(R.layout.activity_main);
		pathText=(TextView)findViewById(R.id.path_text);
		fileList=(ListView)findViewById(R.id.file_list);
		adapter=new FileListAdapter(this,this);
		fileList.setOnItemClickListener(this);
		fileList.setOnCreateContextMenuListener(this);
		fileList.setAdapter(adapter);
		// Reopens the folder saved by navigateTo and falls back to the external storage root when
		// none was saved.
		currentPath=getSharedPreferences("env",Context.MODE_PRIVATE).getString("currentPath",null);
		if(currentPath==null){
			currentPath=Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// Must exist before navigateTo, which stores into it.
		scrollPositions=new Hashtable();
		navigateTo(currentPath);
		adView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest=AdRequests.createAdRequest();
		adView.setAdListener(new MainAdListener(this));
		// In maker-signed builds the banner is hidden and the interstitial is never loaded, so
		// showInterstitial returns false and launchWithAd starts intents directly.
		if(app.isMakerSigned){
			adView.setVisibility(View.GONE);
		}else{
			adView.loadAd(adRequest);
		}
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.vkrun_enter_player));
		AdRequest interstitialRequest=AdRequests.createAdRequest();
		if(!app.isMakerSigned){
			interstitialAd.loadAd(interstitialRequest);
		}
		interstitialAd.setAdListener(new InterstitialCloseListener(this));
		app.startServer();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo){
		int position=((AdapterView.AdapterContextMenuInfo)menuInfo).position;
		// The first row never offers a context menu.
		if(position==0){
			return;
		}
		FileEntry item=(FileEntry)adapter.getItem(position);
		// Directories (type 1) cannot be deleted
		if(item.type==1){
			return;
		}
		DeleteFileListener listener=new DeleteFileListener(this,item);
		(new AlertDialog.Builder(this)
			.setMessage(getString(R.string.delete))
			.setPositiveButton(getString(R.string.yes),listener)
			.setNegativeButton(getString(R.string.no),null)
			.create()).show();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(adView!=null){
			adView.removeAllViews();
			adView.destroy();
		}
		app.stopServer();
	}
	@Override
	public void onItemClick(AdapterView parent,View view,int position,long id){
		FileEntry item=(FileEntry)adapter.getItem(position);
		// Type 1 opens the folder in this list, and type 0 opens the file in FlashBrowserActivity
		// marked as local. Any other type does nothing.
		switch(item.type){
			case 1:
				navigateTo(item.path);
				break;
			case 0:
				Intent intent=new Intent(this,FlashBrowserActivity.class);
				intent.setData(Uri.parse(item.path));
				intent.putExtra("local",true);
				launchWithAd(intent);
				break;
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		if(adView!=null){
			adView.pause();
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		if(adView!=null){
			adView.resume();
		}
	}
}
