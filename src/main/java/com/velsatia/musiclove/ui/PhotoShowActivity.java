/*
 * Shows a swipeable, full-screen pager of zoomable photos. initData reads the image URLs, the
 * start index and the title from the intent. The inner PagerAdapter builds one PhotoView per page
 * and loads its image through the shared BitmapUtils. The back button finishes the activity.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.views.photoview.PhotoView;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.view.MyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PhotoShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Image URLs from the "images" extra. When the extra is absent, an empty list takes its place,
     * so getCount returns 0 instead of failing.
     */
    private ArrayList<String> images;
    private int currentIndex = 0;
    private String title = "";

    @ViewInject(R.id.txt_title_center_03)
    private TextView txtTitle;
    @ViewInject(R.id.txt_title_right_03)
    private TextView txtRight;
    @ViewInject(R.id.img_title_left_03)
    private ImageView btnBack;
    @ViewInject(R.id.mvp_photo_show)
    private MyViewPager mvpShow;

    private BitmapUtils bu;

    @Override
    protected void initPreViewAction() {
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_photo_show);
    }

    @Override
    protected void initViews() {
        ViewUtils.inject(this);
    }

    @Override
    protected void initData() {
        btnBack.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        images = intent.getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<String>();
        }
        // Defaults to the first photo. setCurrentItem below moves the pager there once the adapter
        // is attached.
        currentIndex = intent.getIntExtra("index", 0);
        title = intent.getStringExtra("title");

        txtTitle.setText(title);

        // Created before the adapter is set, because instantiateItem uses it for every page.
        bu = new BitmapUtils(this);
        mvpShow.setAdapter(new PhotoPagerAdapter());
        mvpShow.setCurrentItem(currentIndex);

    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void setMoreAction() {
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView that instantiateItem returns, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the page the pager discarded; if that page comes back, instantiateItem
            // builds a new PhotoView and loads its image again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Loads the URL at this page's position into the new view, which is then added filling
            // the container.
            bu.display(photoView, images.get(position));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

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
