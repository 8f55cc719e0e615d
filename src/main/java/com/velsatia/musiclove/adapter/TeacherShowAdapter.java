/*
 * Binds a list of image URL strings to item_teacher_show rows. CommonAdapter supplies a holder and
 * the item to convert, and convert hands the string to a shared BitmapUtils that loads it into the
 * row's ImageView.
 */
package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.velsatia.frame.utils.CommonAdapter;
import com.velsatia.frame.utils.entity.ViewHolder;
import com.velsatia.musiclove.R;

import java.util.List;

/** 教师展示图片 */
public class TeacherShowAdapter extends CommonAdapter<String> {
	private BitmapUtils bu;

	public TeacherShowAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_teacher_show);
		// There is one loader per adapter, so the failure image set in the next line applies to
		// every row before any convert call runs.
		bu = new BitmapUtils(context);
		bu.configDefaultLoadFailedImage(R.drawable.img_default_shows);
	}

	@Override
	public void convert(ViewHolder helper, String item) {
		ImageView img = helper.getView(R.id.img_teacher_shows);
		bu.display(img, item);
	}
}
