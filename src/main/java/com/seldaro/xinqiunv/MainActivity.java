/*
 * Shows one web page, built from a fixed host plus the url string resource, in a WebView, with a
 * loading view and an error text that switch on connectivity and on the client's callbacks. The
 * view fields are package-visible so the WebView client can toggle them. When the constant
 * urlListMode flag is set, URL suffixes are read line by line from a GBK file in external storage.
 * Volume-down then steps through them, volume-up drops the current one, and the remaining list is
 * written back when the list ends or the activity pauses.
 */
package com.seldaro.xinqiunv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Scanner;

public class MainActivity extends Activity {

	WebView webView;
	View loadingView;
	TextView errorText;

	final Boolean urlListMode = false;// 是否导出所有url，用控制上下键遍历
	ArrayList<String> urlList;
	/**
	 * Shared cursor over urlList; remove only succeeds after next has returned an element and no
	 * remove has followed it.
	 */
	ListIterator<String> urlIterator ;

	/**
	 * Yields true only when the package manager finds the package; a not-found lookup is caught
	 * and leaves the result false.
	 */
	final boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * Always starts a fresh list, so a missing file leaves it empty and shows a dialog; each line
	 * is trimmed and blank lines are skipped.
	 */
	private void loadUrlList(){
		urlList=new ArrayList<>();
		File f = new File(Environment.getExternalStorageDirectory() + "/url.txt");
		if (f.exists()) {
			Scanner scan;
			try {
				scan = new Scanner(f, "GBK");
				// hasNext looks for a token while nextLine reads a whole line, so trailing
				// whitespace-only lines end the loop instead of being read.
				while(scan.hasNext()){
					String url=scan.nextLine().trim();
					Log.d("seldaro", url);
					if("".equals(url))continue;
					urlList.add(url);
				}
				scan.close();
			} catch (FileNotFoundException e) {
				Log.d("seldaro", "wenjianbucunzai");
				e.printStackTrace();
			}
		} else {
			new AlertDialog.Builder(this).setMessage("文件不存在").create().show(); 
		}
	}
	
	/**
	 * Overwrites the same file with the current list, one entry per line in GBK; any failure is
	 * only printed and no toast appears.
	 */
	protected void saveUrlList() {
		File f = new File(Environment.getExternalStorageDirectory() + "/url.txt");
		try {
			OutputStreamWriter writer=new OutputStreamWriter(new FileOutputStream(f, false), "GBK");//false是否可追加追加
			BufferedWriter fout=new BufferedWriter(writer);
			ListIterator<String> iterator=urlList.listIterator();
			while(iterator.hasNext()){
				fout.write(iterator.next());
				fout.newLine();
			}
			fout.close();
			Toast.makeText(this, "保存完毕", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//判断网络是否可用
	public boolean isNetworkConnected(Activity context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null && ni.length > 0) {
				for (int i = 0, l = ni.length; i < l; ++i) {
					if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		webView = findViewById(R.id.webview);
		loadingView = findViewById(R.id.loading);
		errorText = findViewById(R.id.TextView);
		
		// Installed before any load so the first page's callbacks already update the views.
		webView.setWebViewClient(new WebViewEventClient(this));
		
		// The list must be filled before the iterator is taken, since the iterator is bound to
		// that list object.
		if(urlListMode){
			loadUrlList();
			urlIterator=urlList.listIterator();
		}

		final WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setBlockNetworkLoads(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Offline, no load is attempted and the error text keeps its layout message; the client
		// swaps in another message only for errors while connected.
		if (isNetworkConnected(this)) {
			final Intent intent = getIntent();
			if (intent.hasExtra(Intent.EXTRA_TITLE)) {
				setTitle(intent.getStringExtra(Intent.EXTRA_TITLE));
			}
			webView.loadUrl("http://s.click.taobao.com/" + getString(R.string.url));
		} else {
			errorText.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键，webview后退
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back first walks WebView history; on the first page it ends the whole process rather
			// than just finishing the activity.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}else {
				System.exit(0);//加载主页时按返回键做特殊处理，直接退出
			}
		}
		// 使用手机上下键选择导出的url中的链接
		else if (urlListMode && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Each press restores the views an earlier error may have hidden and loads the next
			// suffix under the same host; past the end it saves the list.
			if(urlIterator.hasNext()){
				final String url = "http://s.click.taobao.com/" + urlIterator.next();
				Log.d("seldaro",url);
				errorText.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				webView.loadUrl(url);
			}else{
				Toast.makeText(MainActivity.this, "url加载完毕", Toast.LENGTH_SHORT).show();
				saveUrlList();
			}
			return true;
		}else if (urlListMode && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Removes the entry last loaded, so the next save leaves it out.
			urlIterator.remove();
			Toast.makeText(MainActivity.this, "删除当前值成功！", Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Saving on every pause keeps removals made so far.
		if(urlListMode){
			saveUrlList();
		}
		super.onPause();
	}

}
