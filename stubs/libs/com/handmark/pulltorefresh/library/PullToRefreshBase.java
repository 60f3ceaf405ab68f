// Stand-in for Chris Banes' Android-PullToRefresh (served only as an apklib): a frame around the
// scrolling view it makes; a pull down from the top of that view past a sixth of the frame's height
// starts one refresh, which lasts until onRefreshComplete. Children given in a layout go into the
// scrolling view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

  public enum Mode { PULL_FROM_START }

  public interface OnRefreshListener<V extends View> {
    void onRefresh(PullToRefreshBase<V> refreshView);
  }

  private final T refreshableView;
  private OnRefreshListener<T> listener;
  private boolean enabled = true, refreshing;
  private float downY = -1;

  public PullToRefreshBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    refreshableView = createRefreshableView(context, attrs);
    super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  protected abstract T createRefreshableView(Context context, AttributeSet attrs);

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (refreshableView != null && child != refreshableView) ((ViewGroup) refreshableView).addView(child, index, params);
    else super.addView(child, index, params);
  }

  public final T getRefreshableView() { return refreshableView; }

  public final void setOnRefreshListener(OnRefreshListener<T> listener) { this.listener = listener; }

  public final void setMode(Mode mode) {}

  public final void setPullToRefreshEnabled(boolean enabled) { this.enabled = enabled; }

  public final void onRefreshComplete() { refreshing = false; }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = refreshableView.canScrollVertically(-1) ? -1 : event.getY();
    else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0 && event.getY() - downY > getHeight() / 6f
        && enabled && !refreshing && listener != null) {
      downY = -1;
      refreshing = true;
      listener.onRefresh(this);
    }
    return false;
  }
}
