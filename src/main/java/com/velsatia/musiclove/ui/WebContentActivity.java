/*
 * Displays a web page inside the app with a title bar and a back button. initData reads title and
 * url from the intent extras, enables JavaScript, and loads the url unless it is empty. The
 * WebViewClient keeps followed links in the same WebView.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebContentActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.txt_title_right_03)
	private TextView txtRight;
	@ViewInject(R.id.wv_web_content)
	private WebView wvContent;
	
	private Bundle bundle;
	
	private String title;
	private String url;

	@Override
	protected void initPreViewAction() {
		
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		
		setContentView(R.layout.activity_web_content);
	}

	@Override
	protected void initViews() {
		
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		
		btnBack.setVisibility(View.VISIBLE);
		txtRight.setVisibility(View.GONE);
	
		bundle = getIntent().getExtras();
		title = bundle.getString("title");
		url = bundle.getString("url");
		
		txtTitle.setText(title);
		
		wvContent.getSettings().setJavaScriptEnabled(true);
		
		wvContent.setWebViewClient(new WebViewClient(){
         
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Empty link targets are ignored. Returning true stops the system from handling the URL,
          // so every link either loads here or does nothing.
          if (!url.equals("")) {
              view.loadUrl(url);
          }
          return true;
      }
  });
		
		// An empty url leaves the WebView blank, with only the title shown.
		if(!url.equals("")) {
			wvContent.loadUrl(url);
		}
	}

	@Override
	protected void setListener() {
		
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
		

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_title_left_03:
			
			finish();
			break;
		default:
			break;
		}
	}

}
