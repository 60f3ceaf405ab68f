package com.fennofen.mysingtel.ui.widgets.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One guide step (a tooltip and an overlay over a view of the activity), or a sequence of steps.
 * The step is a layer over the activity's whole window: dimmed but for a hole around the view,
 * with the tooltip's box beside the view.
 */
public class TourGuide {
  private final Activity activity;
  private ToolTip toolTip;
  private Overlay overlay;
  private View target;
  private Sequence sequence;
  private int step = -1;
  private TourGuide current;
  private Layer layer;

  private TourGuide(Activity activity) {
    this.activity = activity;
  }

  public static TourGuide init(Activity activity) {
    return new TourGuide(activity);
  }

  public TourGuide setToolTip(ToolTip toolTip) { this.toolTip = toolTip; return this; }

  public TourGuide setOverlay(Overlay overlay) { this.overlay = overlay; return this; }

  /** Keeps the view for a sequence, which shows this step when its turn comes. */
  public TourGuide playLater(View target) {
    this.target = target;
    return this;
  }

  public TourGuide playOn(View target) {
    this.target = target;
    show();
    return this;
  }

  public TourGuide playInSequence(Sequence sequence) {
    this.sequence = sequence;
    step = -1;
    next();
    return this;
  }

  /** Ends the sequence's current step and shows the next one, if any. */
  public void next() {
    cleanUp();
    if (sequence != null && ++step < sequence.steps.size()) {
      current = sequence.steps.get(step);
      if (current.overlay == null) current.overlay = sequence.defaultOverlay;
      current.show();
    }
  }

  public void cleanUp() {
    if (current != null) current.cleanUp();
    current = null;
    if (layer != null && layer.getParent() != null) ((ViewGroup) layer.getParent()).removeView(layer);
    layer = null;
  }

  private void show() {
    layer = new Layer(activity);
    ((ViewGroup) activity.getWindow().getDecorView()).addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (overlay != null && overlay.enterAnimation != null) layer.startAnimation(overlay.enterAnimation);
  }

  private class Layer extends FrameLayout {
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout box;
    private final Rect hole = new Rect();

    Layer(Context context) {
      super(context);
      setWillNotDraw(false);
      dim.setColor(overlay != null ? 0x99000000 : Color.TRANSPARENT);
      setOnClickListener(overlay != null ? overlay.onClickListener : null);
      box = new LinearLayout(context);
      box.setOrientation(LinearLayout.VERTICAL);
      box.setBackgroundColor(Color.WHITE);
      box.setPadding(24, 16, 24, 16);
      if (toolTip != null) {
        TextView title = new TextView(context);
        title.setText(toolTip.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView description = new TextView(context);
        description.setText(toolTip.description);
        Button button = new Button(context);
        button.setText(toolTip.buttonTitle);
        button.setOnClickListener(toolTip.listener);
        box.addView(title);
        box.addView(description);
        box.addView(button);
        addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      int[] own = new int[2], at = new int[2];
      getLocationInWindow(own);
      if (target != null) {
        target.getLocationInWindow(at);
        hole.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
      } else hole.set(getWidth() / 2, getHeight() / 3, getWidth() / 2, getHeight() / 3);
      if (toolTip == null) return;
      int w = box.getMeasuredWidth(), h = box.getMeasuredHeight();
      int x = toolTip.anchor == 0 ? hole.left : hole.right - w;
      int y = (toolTip.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? hole.bottom : hole.top - h;
      x = Math.max(0, Math.min(x, getWidth() - w));
      y = Math.max(0, Math.min(y, getHeight() - h));
      box.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      Path path = new Path();
      path.setFillType(Path.FillType.EVEN_ODD);
      path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
      if (overlay != null && overlay.style == Overlay.Style.Circle)
        path.addCircle(hole.exactCenterX(), hole.exactCenterY(), Math.max(hole.width(), hole.height()) / 2f, Path.Direction.CW);
      else path.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
      canvas.drawPath(path, dim);
    }
  }
}
