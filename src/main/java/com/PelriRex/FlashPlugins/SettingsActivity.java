/*
 * Shows the settings and writes each change straight to the "env" SharedPreferences with commit,
 * one key per handler: quality, orientation, isVibrator, isServer and AD_TIME. onCreate must find
 * every view before loadSettings checks the matching controls from the stored values. Gamepad
 * profiles from JoystickDatabase appear in a dialog that is built once and refilled on each open.
 * Maker-signed builds lock the ad switch on and hide the ad and support sections.
 */
package com.PelriRex.FlashPlugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.PelriRex.FlashPlugins.util.ImageUtils;
import com.PelriRex.FlashPlugins.util.JoystickDatabase;

import java.util.List;

@SuppressLint("CommitPrefEdits")
public class SettingsActivity extends AppCompatActivity {

	private CheckBox adSwitch;
	private CheckBox vibrateSwitch;
	private CheckBox serverSwitch;
	private RadioButton qualityLow;
	private RadioButton qualityMedium;
	private RadioButton qualityHigh;
	private RadioButton orientationSystem;
	private RadioButton orientationPortrait;
	private RadioButton orientationLandscape;
	private App app;
	AlertDialog profilesDialog;
	ArrayAdapter profilesAdapter;
	/**
	 * The field initialiser runs at construction, so the listener holds this activity before
	 * onCreate.
	 */
	private AdapterView.OnItemClickListener profileClickListener=new ProfileItemClickListener(this);

	private void loadSettings(){
		SharedPreferences prefs=getSharedPreferences("env",Context.MODE_PRIVATE);
		// The value defaults to "low" when unset. Although default sits between the cases, it
		// still only catches values other than "low" and "high", so "medium" or any unknown string
		// checks the medium button.
		String quality=prefs.getString("quality","low");
		switch(quality){
			case "low":qualityLow.setChecked(true);break;
			default:qualityMedium.setChecked(true);break;
			case "high":qualityHigh.setChecked(true);break;
		}
		// 0 follows the system, 1 is portrait and 2 is landscape, matching clickOrientation. Any
		// other number shows the system option.
		int orientation=prefs.getInt("orientation",0);
		if(orientation==1){
			orientationPortrait.setChecked(true);
		}else if(orientation==2){
			orientationLandscape.setChecked(true);
		}else{
			orientationSystem.setChecked(true);
		}
		// Both switches default to on when never saved.
		vibrateSwitch.setChecked(prefs.getBoolean("isVibrator",true));
		serverSwitch.setChecked(prefs.getBoolean("isServer",true));
		// Holds a millisecond timestamp, or 0 after the switch was turned off.
		final long adTime=prefs.getLong("AD_TIME",0L);
		if(app.isMakerSigned){
			adSwitch.setChecked(true);
			adSwitch.setEnabled(false);
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
			findViewById(R.id.support_layout).setVisibility(View.GONE);
		}else{
			// Checked only while ImageUtils.isSameDay accepts the stored time, so a later load can
			// show it unchecked without any click.
			adSwitch.setChecked(ImageUtils.isSameDay(adTime));
		}
	}
	private void saveAdTime(boolean enabled){
		long time=0;
		if(enabled){
			// Enabling records the current time, while disabling stores 0.
			time=System.currentTimeMillis();
		}
		getSharedPreferences("env",Context.MODE_PRIVATE).edit().putLong("AD_TIME",time).commit();
	}
	public void clickAdSwtich(View v){
		saveAdTime(adSwitch.isChecked());
	}
	public void clickOrientation(View v){
		// Stays 0 (system) for any view id not listed.
		int type=0;
		switch(v.getId()){
			case R.id.orientation_portranit:
				type=1;
				break;
			case R.id.orientation_landscape:
				type=2;
				break;
			case R.id.orientation_system:
				type=0;
		}
		getSharedPreferences("env",Context.MODE_PRIVATE).edit().putInt("orientation",type).commit();
	}
	public void clickProfilesBtn(View v){
		int len;
		List profiles;
		// The dialog and its adapter are built on the first click only and reused afterwards.
		if(profilesDialog==null){
			ListView listView=new ListView(this);
			profilesAdapter=new ArrayAdapter(this,android.R.layout.simple_expandable_list_item_1);
			listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			listView.setAdapter(profilesAdapter);
			listView.setOnItemClickListener(profileClickListener);
			DismissDialogListener dismissDialogListener=new DismissDialogListener(this);
			profilesDialog=(new AlertDialog.Builder(this)
				.setTitle(getString(R.string.gamepad_profiles))
				.setMessage(getString(R.string.click_to_delete_profiles))
				.setView(listView)
				.setPositiveButton(getString(R.string.ok),dismissDialogListener)).create();
		}
		// Dismissed before the adapter is cleared and refilled, then shown again with the fresh
		// list.
		if(profilesDialog.isShowing()){
			profilesDialog.dismiss();
		}
		profilesAdapter.clear();

		profiles=JoystickDatabase.getInstance().loadProfiles(getResources());
		// With no profiles, a separate message dialog appears and the profiles dialog stays
		// hidden.
		if(profiles==null || profiles.size()<=0){
			(new AlertDialog.Builder(this)
				.setMessage(getString(R.string.no_profiles))
				.setPositiveButton(getString(R.string.ok),null)).show();
		}else{
			len=profiles.size();
			for(int i=0;i<len;i++){
				profilesAdapter.add(profiles.get(i));
			}
			profilesDialog.show();
		}
	}
	public void clickQuality(View v){
		// Any id other than the three quality buttons saves "low".
		String quality="low";
		switch(v.getId()){
			case R.id.quality_low:quality="low";break;
			case R.id.quality_medium:quality="medium";break;
			case R.id.quality_high:quality="high";break;
		}
		getSharedPreferences("env",Context.MODE_PRIVATE).edit().putString("quality",quality).commit();
	}
	public void clickServer(View v){
		// Reads the box's state after the click has already toggled it.
		boolean checked=((CheckBox)v).isChecked();
		getSharedPreferences("env",Context.MODE_PRIVATE).edit().putBoolean("isServer",checked).commit();
	}
	public void clickSupport(View v){
		Intent i=new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashviewer"));
		startActivity(i);
	}
	public void clickVibrate(View v){
		boolean checked=((CheckBox)v).isChecked();
		getSharedPreferences("env",Context.MODE_PRIVATE).edit().putBoolean("isVibrator",checked).commit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		app=(App)getApplication();
		setContentView(R.layout.activity_settings);
		adSwitch=(CheckBox)findViewById(R.id.ad_switch);
		vibrateSwitch=(CheckBox)findViewById(R.id.vibrate_switch);
		serverSwitch=(CheckBox)findViewById(R.id.server_switch);
		qualityLow=(RadioButton)findViewById(R.id.quality_low);
		qualityMedium=(RadioButton)findViewById(R.id.quality_medium);
		qualityHigh=(RadioButton)findViewById(R.id.quality_high);
		orientationSystem=(RadioButton)findViewById(R.id.orientation_system);
		orientationPortrait=(RadioButton)findViewById(R.id.orientation_portranit);
		orientationLandscape=(RadioButton)findViewById(R.id.orientation_landscape);
		// Must follow every findViewById above, since it sets those views.
		loadSettings();
	}
}
