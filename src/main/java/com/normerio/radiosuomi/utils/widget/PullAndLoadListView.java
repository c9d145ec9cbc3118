/*
 * Adds a bottom load-more footer to the pull-to-refresh list, reusing the parent's inflater,
 * scroll state and header state. Each onScroll runs the parent's header handling first, then
 * requests more items once the list reaches its end, unless a refresh is in progress. Callers end
 * each load with finishLoading so the next scroll to the bottom can load again.
 */
package com.normerio.radiosuomi.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.normerio.radiosuomi.R;

public class PullAndLoadListView extends PullToRefreshListView {


  private boolean isLoading = false;
  private OnLoadMoreListener loadMoreListener;

  private ProgressBar footerProgressBar;
  private RelativeLayout footerView;

  public interface OnLoadMoreListener {
    public void onLoadMore();
  }

  public PullAndLoadListView(Context context) {
    super(context);
    initFooter(context);
  }

  public PullAndLoadListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFooter(context);
  }

  public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFooter(context);
  }

  public void initFooter(Context context) {
    // inflater is set by the parent's init, which runs inside super(...) before this call, so it
    // is ready here.
    footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);

    footerProgressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);


    // The footer, like the parent's header, counts in the totalItemCount passed to onScroll.
    addFooterView(footerView);
  }

  /**
   * Notify the loading more operation has finished, so the next scroll to the bottom loads again
   */
  public void finishLoading() {
    isLoading = false;

    footerProgressBar.setVisibility(View.GONE);
  }

  public void notifyLoadMore() {
    if (loadMoreListener != null) {
      loadMoreListener.onLoadMore();
    }
  }


  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {

    // The parent updates the header state and forwards to any user scroll listener before the
    // load-more checks.
    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    if (loadMoreListener == null) {
      return;
    }
    //hide loading view
    if (visibleItemCount == totalItemCount) {
      // Every item is on screen, so no further page is needed.
      footerProgressBar.setVisibility(View.GONE);
      return;
    }

    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
    // No load starts while the header is refreshing, so this view never starts a load during a
    // refresh; scrollState from the parent must be touch or fling.
    if (!isLoading && loadMore && state != PullToRefreshListView.REFRESHING && scrollState != SCROLL_STATE_IDLE) {
      footerProgressBar.setVisibility(View.VISIBLE);
      isLoading = true;

      notifyLoadMore();
    }
  }

  public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }
}
