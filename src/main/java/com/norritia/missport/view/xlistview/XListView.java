/*
 * Pull state lives in two numbers, both grown by finger moves in onTouchEvent at 1/OFFSET_RATIO of
 * the drag. mHeaderVisibleHeight is the height of the header content, and mFooterPull is the
 * footer's bottom padding. When the finger lifts they are compared with mHeaderViewHeight and
 * mPullLoadMoreDelta, which either starts a refresh or a load or springs them back to 0.
 * mPullRefreshing and mPullLoading block new pulls until the caller's stop call. Every touch still
 * reaches ListView for normal scrolling.
 */
package com.norritia.missport.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;

/**
 * 下拉刷新、上拉加载更多的列表.
 * <p>
 * 列表顶端下拉超过表头高度后松开即刷新；允许加载更多时，在底部上拉超过一定距离后松开或点击表尾即加载更多。
 * 数据到达后由调用者调用 stopRefresh / stopLoadMore 收起.
 * </p>
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onItemTouchClick(int itemIndex);

		void onLeftSlide(int itemIndex);

		void onRightSlide(int itemIndex);
	}

	/** 拖动距离与表头、表尾伸缩距离之比. */
	private static final float OFFSET_RATIO = 1.8f;
	/** 表头内容高度，与 xlistview_header 中的一致. */
	private static final int HEADER_HEIGHT_DP = 60;
	/** 上拉超过这个距离松开后加载更多. */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no last position yet. onTouchEvent then takes the first event's y, so a
	 * move that arrives without a down causes no jump.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	private int mHeaderViewHeight;
	private int mHeaderVisibleHeight = 0;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private int mPullLoadMoreDelta;
	private int mFooterPull = 0;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both thresholds are converted from dp to pixels, e.g. 60dp is 180px at density 3.
		mHeaderViewHeight = MissGlobal.dip2px(context, HEADER_HEIGHT_DP);
		mPullLoadMoreDelta = MissGlobal.dip2px(context, PULL_LOAD_MORE_DELTA_DP);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as a header with no data that cannot be selected, so it does not act as a list
		// item.
		addHeaderView(mHeaderView, null, false);
		// The header starts fully collapsed, so the list looks plain until it is pulled.
		setHeaderHeight(0);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Hides the footer content until the caller allows loading more; the footer view itself
		// stays in the list.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling also cancels a loading state and clears any pull.
		mPullLoading = false;
		mFooterPull = 0;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterContent.setPadding(0, 0, 0, 0);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		// Calls made while not refreshing are ignored, so an extra stopRefresh does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		// 只改表头内容的高度：表头本身的布局参数由列表设定（其中标明它不参与复用）
		mHeaderVisibleHeight = Math.max(0, height);
		mHeaderContent.getLayoutParams().height = mHeaderVisibleHeight;
		mHeaderContent.requestLayout();
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
		setHeaderHeight(mHeaderViewHeight);
		if (mListViewListener != null)
			mListViewListener.onRefresh();
	}

	private void startLoadMore() {
		// The footer springs back before the guard, so a released pull always closes even when
		// loading is refused.
		mFooterPull = 0;
		mFooterContent.setPadding(0, 0, 0, 0);
		// Loading is blocked while a refresh runs, so both never run at once, and while a load
		// runs, so a second click does nothing.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing)
			return;
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	/** 列表在顶端：收起的表头高度为 0，不一定排在可见的第一行. */
	private boolean isAtTop() {
		// The collapsed header has height 0, so the first real row can be the first visible item.
		// The second check also requires that row not to be scrolled above the top padding.
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1)
			mLastY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
				mLastY = ev.getY();
			// While a refresh or a load is running, a drag only scrolls the list.
			if (mPullRefreshing || mPullLoading)
				break;
			if (isAtTop() && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// Example: a 90px finger move down grows the header by 50px (90 / 1.8).
				setHeaderHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RATIO));
				mHeaderHintTextView.setText(mHeaderVisibleHeight > mHeaderViewHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the list pinned at its top while the header grows, so the drag stretches
				// the header instead of scrolling the rows.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, so subtracting it grows the pull; moving down
				// shrinks it, but not below 0.
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RATIO));
				mFooterContent.setPadding(0, 0, 0, mFooterPull);
				mFooterHintView.setText(mFooterPull > mPullLoadMoreDelta
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Every other action, including up and cancel, ends the pull.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderVisibleHeight > 0) {
				// Example with a 180px threshold: releasing at 200px starts a refresh with the
				// header held at 180px, while releasing at 150px collapses it.
				if (mHeaderVisibleHeight > mHeaderViewHeight)
					startRefresh();
				else
					setHeaderHeight(0);
			} else if (mFooterPull > 0) {
				if (mFooterPull > mPullLoadMoreDelta)
					startLoadMore();
				else {
					mFooterPull = 0;
					mFooterContent.setPadding(0, 0, 0, 0);
				}
			}
			break;
		}
		// The event is always passed on, so the list keeps its own scrolling and item clicks.
		return super.onTouchEvent(ev);
	}
}
