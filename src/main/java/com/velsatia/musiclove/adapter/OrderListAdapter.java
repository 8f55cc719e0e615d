/*
 * Adapter for orders. Each row shows a logo and name chosen by order type, a status label, the
 * creation time and a cancel button shown only for status 1. Cancelling posts to the server with
 * the shared cookie store. On success it marks the order 5 locally, refreshes the list and calls
 * the owning OrderFragment's statusChange with the order type.
 */
package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velsatia.frame.utils.TimeFormat;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.Order;
import com.velsatia.musiclove.ui.fragment.OrderFragment;

import java.util.Date;
import java.util.List;

/** 订单列表 */
public class OrderListAdapter extends BaseAdapter {
	private static final long offset = 62135596800000L;// 0001-01-01到1970-01-01的毫秒数
	private OrderFragment fragment;
	private Context context;
	private List<Order> list;
	private HttpUtils hu;

	public static class ViewHolder {
		ImageView imgLogo;
		TextView txtName;
		TextView txtStatus;
		TextView txtTime;
		Button btnCancel;
	}

	public OrderListAdapter(OrderFragment fragment, Context context, List<Order> list) {
		this.fragment = fragment;
		this.context = context;
		this.list = list;
		hu = new HttpUtils();
		// Shares BaseApplication's cookie store, so requests carry the cookies saved there;
		// BaseApplication.onCreate must have run before construction.
		hu.configCookieStore(BaseApplication.getCookies());
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_item_order_logo);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_item_order_name);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.txt_item_order_status);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_order_time);
			holder.btnCancel = (Button) convertView.findViewById(R.id.btn_item_order_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = list.get(position);
		// 订单类型
		if (order.getOrderType() == 1) {
			holder.imgLogo.setImageResource(R.drawable.img_logo_order_sparring);
			holder.txtName.setText("陪练");
		} else if (order.getOrderType() == 2) {
			holder.imgLogo.setImageResource(R.drawable.img_logo_order_tuning);
			holder.txtName.setText("调律");
		} else {
			// Order types other than 1 and 2 show the teacher's name with the default logo.
			holder.imgLogo.setImageResource(R.drawable.img_logo_default);
			holder.txtName.setText(order.getTeacherName());
		}
		holder.txtStatus.setText(getStatusName(order.getStatus()));
		// Same conversion as the news list: a value equal to offset itself becomes epoch 0, which
		// shows as 1970-01-01 00:00 in UTC.
		holder.txtTime.setText(TimeFormat.formatDateToString(new Date(order.getDateCreated() - offset),
				"yyyy-MM-dd  HH:mm"));
		// 待确认的订单可以取消
		holder.btnCancel.setVisibility(order.getStatus() == 1 ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled button always cancels the order of
		// its current row, captured through the final variable.
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelOrder(order);
			}
		});
		return convertView;
	}

	/** 取消订单 */
	private void cancelOrder(final Order order) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("OrderId", String.valueOf(order.getOrderId()));
		// 5 is sent as the new status, which getStatusName labels as cancelled.
		params.addBodyParameter("OrderStatus", String.valueOf(5));
		hu.send(HttpRequest.HttpMethod.POST,
				context.getString(R.string.server_url) + "/MobileClient_2/Order/SetStudentOrder.aspx", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply is parsed as a MessageDataBean JSON object, and only isSuccess
						// decides the outcome.
						MessageDataBean<?> msg = new Gson().fromJson(responseInfo.result, MessageDataBean.class);
						if (msg.isSuccess()) {
							Toast.makeText(context, "订单已取消！", Toast.LENGTH_SHORT).show();
							// Updating the order in place and calling notifyDataSetChanged hides
							// the cancel button and shows the new label without reloading; the
							// fragment is then told which order type changed.
							order.setStatus(5);
							notifyDataSetChanged();
							fragment.statusChange(order.getOrderType());
						} else {
							Toast.makeText(context, "订单取消失败！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP failures leave the order unchanged.
						Toast.makeText(context, "网络异常，请稍候再试！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 订单状态名称 */
	private String getStatusName(int status) {
		// Unlisted values give an empty label.
		switch (status) {
		case 1:
			return "待确认";
		case 2:
			return "已确认";
		case 3:
			return "已完成";
		case 5:
			return "已取消";
		default:
			return "";
		}
	}
}
