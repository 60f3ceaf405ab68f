/*
 * Combines a RoundedUsageBar with a title TextView into one animated usage row. Callers first
 * store the title values with setTitleAttributes, then call setBarAttributes. That colours the
 * title by range and starts the bar animation, and the bar calls back into animateTitleText so the
 * title counts up over the same duration. The title holder is handed to UsageTypeEvaluator as the
 * animation's end value.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

/**
 * Class for graph usage view
 */
public class RoundedBarGroup extends RelativeLayout {

  /**
   * These are set only by the attribute constructor; the context-only constructor leaves both
   * views null.
   */
  RoundedUsageBar mBar;
  TextView title;
  /**
   * Null until setTitleAttributes runs; used as the end value of the title animation.
   */
  EvaluatorClass titleDataHolder;

  public RoundedBarGroup(Context context) {
    super(context);
  }

  /**
   * The barTitle attribute gives the text shown before any animation runs.
   */
  public RoundedBarGroup(final Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedBarGroup, 0, 0);

    // The array is recycled right after, so read every attribute before that.
    String titleText = a.getString(R.styleable.RoundedBarGroup_barTitle);
    a.recycle();

    LayoutInflater li =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, the inflated children become children of this group, so findViewById
    // below finds them.
    li.inflate(R.layout.custom_rounded_bar_group, this, true);

    title = (TextView) findViewById(R.id.tvUsage);
    title.setText(titleText);

    mBar = (RoundedUsageBar) findViewById(R.id.bar);
    // The bar needs this back-reference because its setPercentage calls animateTitleText on this
    // group.
    mBar.setParent(this);
  }

  /**
   * Call setTitleAttributes first: this starts the bar animation, which at once starts the title
   * animation with titleDataHolder as its end value.
   */
  public void setBarAttributes(int foregroundColor, double percentage) {
    mBar.setForegroundColor(foregroundColor);
    setPercentage(percentage);
  }

  public void setTitleAttributes(float usage, String unit, String template, String label) {
    // A new holder is created on each call, so the next animation uses only the latest values.
    titleDataHolder = new EvaluatorClass(getContext());
    titleDataHolder.setUsage(usage);
    titleDataHolder.setUnit(unit);
    titleDataHolder.setTemplate(template);
    titleDataHolder.setLabel(label);
  }

  /**
   * The evaluator ignores the start value 0 and scales the holder's usage by the animation
   * fraction, so the title counts from 0 up to the full usage within animationTime.
   */
  void animateTitleText(long animationTime) {
    ValueAnimator textAnimator =
        ValueAnimator.ofObject(new UsageTypeEvaluator(), 0, titleDataHolder)
            .setDuration(animationTime);
    textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        // UsageTypeEvaluator builds a SpannableStringBuilder, so this cast matches what it
        // returns.
        SpannableStringBuilder value = (SpannableStringBuilder) animation.getAnimatedValue();
        title.setText(value);
      }
    });
    textAnimator.start();
  }

  /**
   * Below 0 gives the pay-per-use colour plus an error icon, and above 100 gives maroon plus the
   * icon. The range 0 to 100 inclusive gives dark blue with no icon. For example, 120 turns maroon
   * with the icon, while exactly 100 stays dark blue.
   */
  private void setPercentage(double percentage) {
    mBar.setPercentage(percentage);
    if (percentage > 100 || percentage < 0) {
      if (percentage < 0) {
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.pay_per_use_data));
      } else {
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.maroon));
      }
      title.setCompoundDrawablesWithIntrinsicBounds(
          ContextCompat.getDrawable(getContext(), R.drawable.icon_error), null, null, null);
    } else {
      title.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
  }

  /**
   * This is an inner class, so each holder also keeps a reference to its RoundedBarGroup. The
   * context is carried so the evaluator can build style spans.
   */
  class EvaluatorClass {
    private String unit;
    private String template;
    private float usage;
    private String displayValue;
    private String label;
    private Context context;

    EvaluatorClass(Context context) {
      this.context = context;
    }

    public String getUnit() {
      return unit;
    }

    public void setUnit(String unit) {
      this.unit = unit;
    }

    public String getTemplate() {
      return template;
    }

    public void setTemplate(String template) {
      this.template = template;
    }

    public float getUsage() {
      return usage;
    }

    public void setUsage(float usage) {
      this.usage = usage;
    }

    public String getDisplayValue() {
      return displayValue;
    }

    public void setDisplayValue(String displayValue) {
      this.displayValue = displayValue;
    }

    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public Context getContext() {
      return context;
    }
  }
}
