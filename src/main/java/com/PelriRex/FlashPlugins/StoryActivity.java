/*
 * Fills the story TextView with an HTML help page read from assets, with clickable links.
 */
package com.PelriRex.FlashPlugins;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the help page in assets named by the "file" extra.
 */
public class StoryActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story);
		TextView story=(TextView)findViewById(R.id.story_text);
		story.setMovementMethod(LinkMovementMethod.getInstance());
		// The asset path comes from the "file" extra; on any read error the trace is printed and
		// the view keeps its layout text.
		try(InputStream in=getAssets().open(getIntent().getStringExtra("file"))){
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] buf=new byte[4096];
			int n;
			while((n=in.read(buf))!=-1){
				out.write(buf,0,n);
			}
			// Decoding runs once, after all bytes are collected, so a UTF-8 character split across
			// two reads still decodes whole.
			story.setText(Html.fromHtml(out.toString("UTF-8")));
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
