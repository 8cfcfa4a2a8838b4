/*
 * Screen for typing or picking a URL: the field starts with an incoming url extra or the bare http
 * prefix, a list shows previously entered URLs, and Go either opens the URL in the browser screen
 * or, when launched by the player, returns it as the activity result. History is a set that is
 * loaded from this activity's private preferences in onResume and written back in onPause, and
 * navigate adds to it in between.
 */
package com.PelriRex.FlashPlugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * 网址输入界面
 * @see AppCompatActivity
 * @see AdapterView.OnItemClickListener
 */
public class InputActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Prefilled text; navigate rejects it unchanged, so an untouched field is not opened.
     */
    private String defaultUrl = "http://";
    private EditText urlInput;
    /** 历史 */
    Set history;
    /** 历史 */
    ArrayAdapter historyAdapter;
    /** 是否由播放器启动 */
    private boolean fromPlayer;

    @SuppressLint("CommitPrefEdits")
    final void saveHistory() {
        // commit writes synchronously, so the history is stored before onPause returns.
        getPreferences(MODE_PRIVATE).edit().putStringSet("history", history).commit();
    }

    /** 打开网址;由播放器启动时将网址返回给播放器 */
    private void navigate(String url) {
        if ((url.startsWith("http://") || url.startsWith("https://")) && !url.equals(defaultUrl)) {
            Intent i = new Intent(this, FlashBrowserActivity.class);
            try {
                Uri uri = Uri.parse(url);
                i.setData(uri);
                // History grows only in memory here and is written to preferences on the next
                // onPause.
                history.add(url);
                if (fromPlayer) {
                    Intent result = new Intent();
                    result.putExtra("url", url);
                    // The player gets the URL under the "url" extra with RESULT_OK, and this
                    // screen closes instead of opening the browser.
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    startActivity(i);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new AlertDialog.Builder(this).setMessage(getString(R.string.input_valid_url))
                .setPositiveButton(getString(R.string.ok), null).show();
    }

    private void loadHistory() {
        // The adapter is emptied first so each resume does not add the entries again; list order
        // follows HashSet iteration, not the order of entry.
        historyAdapter.clear();
        history = getPreferences(MODE_PRIVATE).getStringSet("history", null);
        if (history == null) {
            history = new HashSet();
        } else {
            // copy, the set returned by the preferences must not be modified
            history = new HashSet(history);
            for (Object u : history) {
                historyAdapter.add((String) u);
            }
        }
    }

    public void clickClean(View v) {
        new AlertDialog.Builder(this).setMessage(getString(R.string.clean_history))
                .setPositiveButton(getString(R.string.yes), new ClearDialogListener(this)).setNegativeButton(R.string.no, null)
                .show();
    }

    public void clickFavorites(View v) {
        Intent i = new Intent(this, FavsActivity.class);
        startActivity(i);
    }

    public void clickGo(View v) {
        navigate(urlInput.getText().toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        Intent i = getIntent();
        // This flag decides in navigate whether to return the URL to the caller or open the
        // browser.
        fromPlayer = i.getBooleanExtra("from_player", false);
        String url = i.getStringExtra("url");
        urlInput = (EditText) findViewById(R.id.url);
        urlInput.setOnEditorActionListener(new InputEditorListener(this));
        if (TextUtils.isEmpty(url)) {
            urlInput.setText(defaultUrl);
            urlInput.setSelection(defaultUrl.length());
        } else {
            urlInput.setText(url);
            urlInput.setSelection(url.length());
        }
        ListView listView = (ListView) findViewById(R.id.history);
        historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Placeholder set that loadHistory replaces in onResume.
        history = new HashSet<String>();
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 点击历史记录,填入输入框
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = (String) historyAdapter.getItem(position);
        urlInput.setText(url);
        // The cursor is placed at the end so typing continues after the chosen URL.
        urlInput.setSelection(url.length());
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }
}
