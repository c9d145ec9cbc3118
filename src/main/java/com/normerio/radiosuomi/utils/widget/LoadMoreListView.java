/*
 * The view installs itself as its own scroll listener. It forwards every event to any listener set
 * through setOnScrollListener, so callers still receive scroll events. Reaching the end of the
 * list during a touch scroll or fling shows the footer spinner and calls the load-more listener
 * once. isLoading blocks repeat calls until finishLoading, and scrollState keeps onScroll calls
 * made while idle from starting a load.
 */
package com.normerio.radiosuomi.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.normerio.radiosuomi.R;

/**
 * ListView with a footer progress bar that asks its listener for more items
 * when it is scrolled to the end.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
  private LayoutInflater inflater;
  private RelativeLayout footerView;
  private ProgressBar progressBar;
  /**
   * Last state seen by onScrollStateChanged; it starts at 0, which equals SCROLL_STATE_IDLE.
   */
  private int scrollState;
  /**
   * Set when a load is requested and cleared only by finishLoading; while it is true, no further
   * load-more calls are made.
   */
  private boolean isLoading = false;


  private AbsListView.OnScrollListener userScrollListener;
  private OnLoadMoreListener loadMoreListener;

  public interface OnLoadMoreListener {
    public void onLoadMore();
  }

  //---------------------------------------------------
  // Constructors
  //---------------------------------------------------

  public LoadMoreListView(Context context) {
    super(context);
    initFooter(context);
  }

  public LoadMoreListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFooter(context);
  }

  public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFooter(context);
  }

  private void initFooter(Context context) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with this list as parent but not attached, so the footer gets list layout params
    // before addFooterView.
    footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);

    progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);

    addFooterView(footerView);

    // Uses super because setOnScrollListener is overridden to store the caller's listener instead.
    super.setOnScrollListener(this);
  }

  private void notifyLoadMore() {
    if (loadMoreListener != null) {
      loadMoreListener.onLoadMore();
    }
  }

  /**
   * Notify the loading more operation has finished
   */
  public void finishLoading() {
    isLoading = false;

    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (userScrollListener != null) {
      userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    if (loadMoreListener == null) {
      return;
    }

    //hide loading view
    if (visibleItemCount == totalItemCount) {
      // When every row fits on screen there is nothing more to load; e.g. 5 visible of 5 total
      // hides the spinner and returns.
      progressBar.setVisibility(View.GONE);
      return;
    }

    // True once the last visible row is the last item, e.g. first 10 plus 8 visible is at least 18
    // total.
    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

    // Requires an active touch or fling, so onScroll calls made while idle, such as after an
    // adapter change, never start a load.
    if (!isLoading && loadMore && scrollState != SCROLL_STATE_IDLE) {
      progressBar.setVisibility(View.VISIBLE);

      isLoading = true;
      notifyLoadMore();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    //listen scroll state
    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
      // Redraws the visible rows once scrolling stops.
      view.invalidateViews();
    }

    this.scrollState = scrollState;
    if (userScrollListener != null) {
      userScrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  @Override
  public void setOnScrollListener(OnScrollListener onScrollListener) {
    // Does not replace the internal listener; the given one only receives events forwarded from
    // onScroll and onScrollStateChanged.
    this.userScrollListener = onScrollListener;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
  }
}
