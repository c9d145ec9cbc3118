/*
 * A list with a header that refreshes on a pull or a tap. The header moves through four states:
 * TAP_TO_REFRESH when idle, PULL_TO_REFRESH while dragged short of the threshold,
 * RELEASE_TO_REFRESH once pulled far enough, and REFRESHING until finishRefreshing. onScroll
 * switches states from the header's position during touch scrolls, and onTouchEvent stretches the
 * header on move and starts a refresh on release. Selecting position 1 keeps the header out of
 * view when idle. Scroll events are also passed to any listener set through setOnScrollListener.
 */
package com.normerio.radiosuomi.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.radiosuomi.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
  // Header states
  protected static final int TAP_TO_REFRESH = 1;
  protected static final int PULL_TO_REFRESH = 2;
  protected static final int RELEASE_TO_REFRESH = 3;
  protected static final int REFRESHING = 4;

  private RotateAnimation flipArrowAnim;
  private RotateAnimation resetArrowAnim;
  /**
   * Protected so the PullAndLoadListView subclass can inflate its footer with it.
   */
  protected LayoutInflater inflater;

  private RelativeLayout headerView;
  private TextView tipsText;
  private ImageView arrowImage;
  private ProgressBar progressBar;
  private TextView lastUpdatedText;

  /**
   * Y of the last ACTION_DOWN, the origin for header stretching in updateHeaderOnMove.
   */
  private int touchStartY;
  protected int state;
  /**
   * Last state from onScrollStateChanged, read here and by subclasses to tell touch, fling and
   * idle apart.
   */
  protected int scrollState;

  /**
   * Set when a fling reaches the header, so later fling frames keep snapping back to row 1;
   * cleared on idle and on any touch.
   */
  private boolean isReturning;

  /**
   * Original top padding from the layout, put back whenever the header is reset or a refresh
   * starts.
   */
  private int headerPaddingTop;
  /**
   * Measured header height, which sets the pull threshold: release is armed once the header bottom
   * reaches headerHeight + 20.
   */
  private int headerHeight;

  private AbsListView.OnScrollListener userScrollListener;

  private OnRefreshListener refreshListener;



  public interface OnRefreshListener {
    public void onRefresh();
  }


  public PullToRefreshListView(Context context) {
    super(context);
    init(context);
  }

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  protected void init(Context context) {
    // The arrow turns to -180 degrees when release is armed and back via resetArrowAnim;
    // setFillAfter keeps each end angle.
    flipArrowAnim = new RotateAnimation(0, -180,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    flipArrowAnim.setInterpolator(new LinearInterpolator());
    flipArrowAnim.setDuration(250);
    flipArrowAnim.setFillAfter(true);

    resetArrowAnim = new RotateAnimation(-180, 0,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    resetArrowAnim.setInterpolator(new LinearInterpolator());
    resetArrowAnim.setDuration(250);
    resetArrowAnim.setFillAfter(true);

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    headerView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);

    tipsText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
    arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
    progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
    lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);

    arrowImage.setMinimumHeight(50);
    headerView.setOnClickListener(new HeaderClickListener());
    // Read before any stretching so the original padding can be restored.
    headerPaddingTop = headerView.getPaddingTop();
    state = TAP_TO_REFRESH;

    addHeaderView(headerView);
    // Uses super because setOnScrollListener is overridden to keep the caller's listener
    // separately.
    super.setOnScrollListener(this);

    // The header is not laid out yet, so it is measured by hand to get its height now.
    measureView(headerView);
    headerHeight = headerView.getMeasuredHeight();
  }


  public void notifyRefresh() {
    if (refreshListener != null) {
      refreshListener.onRefresh();
    }
  }

  /**
   * Set the header view to refreshing status
   */
  public void startRefreshing() {
    // Undoes any stretch from the drag so the header shows at its normal size.
    restoreHeaderPadding();

    arrowImage.setVisibility(GONE);
    // resetHeader puts the arrow drawable back when the refresh ends.
    arrowImage.setImageDrawable(null);
    progressBar.setVisibility(View.VISIBLE);

    tipsText.setText(R.string.pull_to_refresh_refreshing_label);

    state = REFRESHING;
  }

  /**
   * Set the header view back to idle once the refresh has finished, so pull and tap refresh
   * again; a header still in view is scrolled away
   */
  public void finishRefreshing() {
    resetHeader();
    // Hides the header only if it is still on screen; otherwise the user's scroll position is
    // kept.
    if (getFirstVisiblePosition() == 0) {
      setSelection(1);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Starts with row 1 at the top so the header at position 0 is hidden.
    setSelection(1);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    // The header state follows its position only while the user drags the list, and never during a
    // refresh.
    if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
        && state != REFRESHING) {
      if (firstVisibleItem == 0) {
        arrowImage.setVisibility(View.VISIBLE);

        // Release is armed when the header is pulled 20px past its height or its top reaches the
        // list top; e.g. with headerHeight 60, a bottom of 80 arms it.
        if ((headerView.getBottom() >= headerHeight + 20 || headerView.getTop() >= 0)
            && state != RELEASE_TO_REFRESH) {
          tipsText.setText(R.string.pull_to_refresh_release_label);
          arrowImage.clearAnimation();
          arrowImage.startAnimation(flipArrowAnim);

          state = RELEASE_TO_REFRESH;
        } else if (headerView.getBottom() < headerHeight + 20 && state != PULL_TO_REFRESH) {
          tipsText.setText(R.string.pull_to_refresh_pull_label);

          // Skips the reverse animation from TAP_TO_REFRESH, where the arrow was never flipped.
          if (state != TAP_TO_REFRESH) {
            arrowImage.clearAnimation();
            arrowImage.startAnimation(resetArrowAnim);
          }

          state = PULL_TO_REFRESH;
        }
      } else {
        // The header has scrolled out of view, so any pull in progress is dropped.
        arrowImage.setVisibility(View.GONE);
        resetHeader();
      }
    } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
        && firstVisibleItem == 0
        && state != REFRESHING) {
      // A fling that reaches the header snaps back to row 1, so flings do not reveal the header;
      // isReturning keeps snapping for the rest of the fling.
      setSelection(1);
      isReturning = true;
    } else if (isReturning && scrollState == OnScrollListener.SCROLL_STATE_FLING) {
      setSelection(1);
    }

    if (userScrollListener != null) {
      userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    this.scrollState = scrollState;

    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
      isReturning = false;
    }

    if (userScrollListener != null) {
      userScrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int y = (int) event.getY();
    // Any touch ends the fling snap-back.
    isReturning = false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartY = y;
        break;

      case MotionEvent.ACTION_MOVE:
        updateHeaderOnMove(event);
        break;

      case MotionEvent.ACTION_UP:
        // The scroll bar may have been turned off while stretching the header, so release turns it
        // back on.
        if (!isVerticalScrollBarEnabled()) {
          setVerticalScrollBarEnabled(true);
        }

        // On release with the header showing: if release is not armed, or the header is pulled
        // back below its height with its top above the list, the header is reset and hidden;
        // otherwise a refresh starts.
        if (getFirstVisiblePosition() == 0 && state != REFRESHING) {
          if ((headerView.getBottom() < headerHeight && headerView.getTop() < 0)
              || state != RELEASE_TO_REFRESH) {
            if (headerView.getBottom() < headerHeight || headerView.getTop() <= 0) {
              resetHeader();
              setSelection(1);
            }
          } else {
            state = REFRESHING;
            startRefreshing();
            notifyRefresh();
          }
        }
        break;

      default:
        break;
    }
    // The event still goes to ListView so normal scrolling and item clicks keep working.
    return super.onTouchEvent(event);
  }

  public void setOnRefreshListener(OnRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
  }

  @Override
  public void setOnScrollListener(OnScrollListener onScrollListener) {
    this.userScrollListener = onScrollListener;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    // Hides the header again whenever new data is set.
    setSelection(1);
  }

  public void setLastUpdated(CharSequence lastUpdated) {
    // A null value hides the last-updated line.
    if (lastUpdated != null) {
      lastUpdatedText.setVisibility(View.VISIBLE);
      lastUpdatedText.setText(lastUpdated);
    } else {
      lastUpdatedText.setVisibility(View.GONE);
    }
  }

  private void updateHeaderOnMove(MotionEvent event) {
    final int historySize = event.getHistorySize();

    // Stretches only while release is armed, and uses only batched historical samples, not the
    // event's current Y; the last sample wins.
    for (int i = 0; i < historySize; i++) {
      if (state == RELEASE_TO_REFRESH) {
        if (isVerticalFadingEdgeEnabled()) {
          setVerticalScrollBarEnabled(false);
        }

        int historicalY = (int) event.getHistoricalY(i);
        // Top padding is the drag distance minus the header height, divided by 1.7; e.g. start
        // 100, y 300, height 60 gives (200 - 60) / 1.7 = 82.
        int topPadding = (int) (((historicalY - touchStartY) - headerHeight) / 1.7);

        headerView.setPadding(
            headerView.getPaddingLeft(),
            topPadding,
            headerView.getPaddingRight(),
            headerView.getPaddingBottom());
      }
    }
  }

  private void measureView(View child) {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    if (p == null) {
      // A header inflated without a parent may lack params, so match width and wrap height are
      // assumed.
      p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;

    // An exact height from the layout is used as is; otherwise the header takes its content
    // height.
    if (lpHeight > 0) {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    child.measure(childWidthSpec, childHeightSpec);
  }

  private void resetHeader() {
    // Already idle, so nothing is reset; repeated calls from onScroll do no extra work.
    if (state != TAP_TO_REFRESH) {
      state = TAP_TO_REFRESH;
      restoreHeaderPadding();

      tipsText.setText(R.string.pull_to_refresh_tap_label);
      arrowImage.setImageResource(R.drawable.arrow);
      arrowImage.clearAnimation();

      arrowImage.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
    }
  }

  private void restoreHeaderPadding() {
    headerView.setPadding(
        headerView.getPaddingLeft(),
        headerPaddingTop,
        headerView.getPaddingRight(),
        headerView.getPaddingBottom());
  }

  /**
   * A tap starts a refresh from any state except REFRESHING.
   */
  private class HeaderClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      if (state != REFRESHING) {
        startRefreshing();
        notifyRefresh();
      }
    }
  }
}
