/*
 * ListView with a pull-down header that triggers a refresh and a footer that triggers loading
 * more. The header's visible height is set through a negative top padding. onTouchEvent resizes
 * the header while the list is at the top; on release it starts a refresh, or it starts a load
 * after an upward swipe that ends at the last row. Both call the registered IXListViewListener.
 * The owner must then call stopRefresh or stopLoadMore, because the busy flags block new triggers
 * until then.
 */
package com.velsatia.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatia.frame.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked; any action other than DOWN or MOVE resets it.
	 */
	private float mLastY = -1;
	/**
	 * Raw Y where the gesture started, compared on release to detect an upward swipe.
	 */
	private float mDownY;

	// 头部：用paddingTop控制可见高度
	private View mHeaderView;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Measured before attachment so mHeaderHeight holds the natural height, which the padding
		// math needs before any layout.
		mHeaderView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderVisibleHeight(0);
		setHeaderState(false);
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.setVisibility(View.GONE);
		// 点击底部加载更多
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getPaddingTop() + mHeaderHeight;
	}

	private void setHeaderVisibleHeight(int height) {
		// With a 60 px header, 0 gives padding -60 (hidden), 60 gives 0 (fully shown) and 90 gives
		// 30 (stretched); negative heights clamp to 0.
		mHeaderView.setPadding(0, Math.max(height, 0) - mHeaderHeight, 0, 0);
	}

	// ready: 松开即可刷新
	private void setHeaderState(boolean ready) {
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// Repeated taps or swipes send only one onLoadMore until stopLoadMore clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen here starts tracking from this point, so its first delta is
			// 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				mDownY = mLastY;
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = getHeaderVisibleHeight();
			// Position 0 is the header row. It is dragged when it already shows or the finger
			// moves down; otherwise the list scrolls normally.
			if (getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				// 下拉头部，阻尼1/2
				setHeaderVisibleHeight(visible + (int) (deltaY / 2));
				// The hint switches to ready once the header is pulled past its full height;
				// during a refresh the loading look stays.
				if (!mPullRefreshing) {
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight);
				}
				// Pinning the selection and consuming the event keeps the list still while the
				// header is dragged.
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			// On release, a visible header snaps to full height if a refresh is running and to 0
			// otherwise; pulling past full height starts the refresh first.
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// 拉过头部高度松开则刷新
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(false);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			} else if (ev.getRawY() < mDownY && getLastVisiblePosition() == getCount() - 1) {
				// 上拉到底加载更多
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
