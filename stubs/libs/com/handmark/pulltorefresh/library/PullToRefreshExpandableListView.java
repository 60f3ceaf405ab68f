// Stand-in for Android-PullToRefresh's expandable list (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

  public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
    return new ExpandableListView(context);
  }
}
