// Stand-in for Android-PullToRefresh's list (see PullToRefreshBase). As in the library, the list's
// first row is the frame of the pull indicator (a header), so the items' positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected ListView createRefreshableView(Context context, AttributeSet attrs) {
    ListView list = new ListView(context);
    list.addHeaderView(new FrameLayout(context), null, false);
    return list;
  }

  public void setAdapter(ListAdapter adapter) { getRefreshableView().setAdapter(adapter); }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) { getRefreshableView().setOnItemClickListener(listener); }
}
