/*
 * Fills a teacher profile screen from the StarTeacher passed in the starting Intent under
 * "teacher". Apart from the back button and thumbnail taps, the screen then stays static. initData
 * writes the avatar, name, gender icon, age, courses, thumbnails, motto and introduction into
 * views that initViews injected, so injection has to come first. Each thumbnail opens
 * PhotoShowActivity with the full big-image list and the tapped position.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.StarTeacher;
import com.velsatia.musiclove.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StarTeacherDetailActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.img_title_left)
	private ImageView btnBack;// 返回
	
	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;// 标题
	
	@ViewInject(R.id.img_starteacher_logo)
	private RoundedImageView imgLogo;// 头像
	
	@ViewInject(R.id.txt_starteacher_name)
	private TextView txtName;// 名师姓名
	
	@ViewInject(R.id.txt_starteacher_age)
	private TextView txtAge;// 名师年龄
	
	@ViewInject(R.id.txt_starteacher_major)
	private TextView txtMajor;// 名师专业
	
	@ViewInject(R.id.ll_star_teacher_img)
	private LinearLayout llSmallImgs;// 名师的相关图片展示
	
	@ViewInject(R.id.txt_starteacher_quotes)
	private TextView txtQuotes;// 名师座右铭
	
	@ViewInject(R.id.txt_starteacher_introduce)
	private TextView txtIntroduce;// 名师介绍
	
	private BitmapUtils bu;
	
	private StarTeacher teacher;// 当前名师
	
	private LayoutInflater inflater;
	
	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_starteacher_detail);
	}
	
	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}
	
	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("名师介绍");
		inflater = LayoutInflater.from(this);
		
		// Extra written by StarTeacherActivity.onItemClick; the rest of this method reads from it.
		teacher = (StarTeacher) getIntent().getSerializableExtra("teacher");
		bu = new BitmapUtils(this);
		bu.configDefaultLoadingImage(R.drawable.img_logo_default);
		bu.configDefaultLoadFailedImage(R.drawable.img_logo_default);
		// BitmapUtils shows the default logo while the avatar loads, and again if loading fails.
		bu.display(imgLogo, teacher.getAvatar());
		txtName.setText(teacher.getName());
		// Gender 1 puts the boy icon to the right of the name; any other value gets the girl icon.
		txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				teacher.getGender() == 1 ? R.drawable.img_sex_boy : R.drawable.img_sex_girl, 0);
		txtAge.setText(teacher.getAge() + "岁");
		List<String> courses = teacher.getCourses();
		if (courses != null) {
			// Courses are joined with a space after each, so ["Piano", "Violin"] becomes "Piano
			// Violin " with a trailing space; with no course list the major text is left
			// unchanged.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < courses.size(); i++) {
				sb.append(courses.get(i) + " ");
			}
			txtMajor.setText(sb);
		}
		
		// The thumbnail row is built only when small images exist; big images are copied alongside
		// and matched to thumbnails by position.
		if (teacher.getSmallImages() != null) {
			final ArrayList<String> smallImgs = new ArrayList<String>();
			smallImgs.addAll(teacher.getSmallImages());
			final ArrayList<String> bigImgs = new ArrayList<String>();
			bigImgs.addAll(teacher.getBigImages());
			for (int i = 0; i < smallImgs.size(); i++) {
				View view = inflater.inflate(R.layout.item_star_teacher_image, null);
				final ImageView img = (ImageView) view.findViewById(R.id.img_star_teacher_item);
				// The tag stores the loop index so the click handler knows which picture was
				// tapped; tapping the third thumbnail passes index 2.
				img.setTag(i);
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 点击查看图片
						Bundle bundle = new Bundle();
						// The viewer receives the whole big-image list plus a start index, not the
						// single thumbnail URL.
						bundle.putStringArrayList("images", bigImgs);
						bundle.putInt("index", (Integer) img.getTag());
						bundle.putString("title", "名师展示");
						startActivity(PhotoShowActivity.class, bundle);
					}
				});
				bu.display(img, smallImgs.get(i));
				llSmallImgs.addView(view);
			}
		}
		
		txtQuotes.setText(teacher.getMotto());
		txtIntroduce.setText(teacher.getIntroduction());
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
		case R.id.img_title_left: {// 返回
			this.finish();
			break;
		}
		}
	}
}
