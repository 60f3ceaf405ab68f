/*
 * Draws two thumb bitmaps over an image view and lets the user drag them along the width to pick a
 * range. Each thumb's position is kept as the pixel x of its centre. Percentages are derived from
 * those positions and the view width. The setters work the other way, mapping 0–100 into the band
 * between minPercent and maxPercent so a thumb stays off the edges. A press selects a thumb and a
 * drag moves it while keeping a gap from the other one. After every touch event the percentages
 * are refreshed and the listener is called.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fennofen.mysingtel.R;

public class SeekBarWithTwoThumb extends ImageView
{

	private Bitmap leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_left);
	private Bitmap rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_right);

	private int thumbTop;
	private Paint paint = new Paint();

	/**
	 * Half of the left bitmap's width, used as the half width of both thumbs for hit-testing,
	 * drawing and percent mapping.
	 */
	private int thumbHalfWidth = leftThumbBitmap.getWidth() / 2;

	private int leftThumbPercent;
	private int rightThumbPercent;

	private int minPercent;
	private int maxPercent;

	private int leftThumbX;
	private int rightThumbX;

	/**
	 * 0 when no thumb is held, 1 for the left thumb, 2 for the right one; set on press and cleared
	 * on release.
	 */
	private int selectedThumb;

	private int unitsCount;
	/**
	 * Pixel size of one unit, the width divided by unitsCount; while dragging it is the margin
	 * from the edges and the base of the gap between the thumbs.
	 */
	private int oneUnit;

	private SeekBarListener listener;

	private String tag = this.getClass().getSimpleName();

	public SeekBarWithTwoThumb(Context context)
	{
		super(context);
	}

	public SeekBarWithTwoThumb(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SeekBarWithTwoThumb(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void log(String string)
	{
		Log.i(tag, string);
	}

	public final int getThumbSpan()
	{
		return leftThumbX + thumbHalfWidth * 2;
	}

	/**
	 * Clamps percent to 0–100 and maps it into [minPercent, maxPercent]. For width 400 and half
	 * width 20, minPercent is 5 and maxPercent is 95, so 50 becomes 50*90/100+5 = 50 and
	 * leftThumbX becomes 50*400/100-20 = 180. A width of 0 makes the integer division throw
	 * ArithmeticException, so the view must be laid out first.
	 */
	public final void setLeftThumbPercent(int percent)
	{
		percent = (percent <= 100) ? percent : 100;
		percent = (percent >= 0) ? percent : 0;
		maxPercent = ((getWidth() - thumbHalfWidth) * 100) / getWidth();
		minPercent = ((0 + thumbHalfWidth) * 100) / getWidth();
		leftThumbPercent = Math.round((float) percent * (maxPercent - minPercent) / 100.0F + minPercent);
		leftThumbX = Math.round((float) leftThumbPercent * getWidth() / 100.0F - thumbHalfWidth);
		invalidate();
	}

	public final void setListener(SeekBarListener listener)
	{
		this.listener = listener;
	}

	public final int getLeftThumbX()
	{
		return leftThumbX;
	}

	/** Where the bar starts inside its parent (the dividers' layout). */
	public final int getBarOffset()
	{
		return getLeft();
	}

	public final int getRightThumbX()
	{
		return rightThumbX;
	}

	/**
	 * Same mapping as the left setter, but the half width is added to the pixel position instead
	 * of subtracted, so 50 on a 400-pixel bar gives rightThumbX 220.
	 */
	public final void setRightThumbPercent(int percent)
	{
		percent = (percent <= 100) ? percent : 100;
		percent = (percent >= 0) ? percent : 0;
		maxPercent = ((getWidth() - thumbHalfWidth) * 100) / getWidth();
		minPercent = ((0 + thumbHalfWidth) * 100) / getWidth();
		rightThumbPercent = Math.round((float) percent * (maxPercent - minPercent) / 100.0F + minPercent);
		rightThumbX = Math.round((float) rightThumbPercent * getWidth() / 100.0F + thumbHalfWidth);
		invalidate();
	}

	public final int getLeftThumbPercent()
	{
		return leftThumbPercent;
	}

	public final void setUnitsCount(int unitsCount)
	{
		this.unitsCount = unitsCount;
	}

	public final int getRightThumbPercent()
	{
		return rightThumbPercent;
	}

	public final int getMinPercent()
	{
		return minPercent;
	}

	public final int getMaxPercent()
	{
		return maxPercent;
	}

	/**
	 * Recomputes both percentages from the pixel positions, undoing the offsets the setters
	 * applied. leftThumbX 180 gives (180+20)*100/400 = 50, and rightThumbX 220 gives
	 * (220-20)*100/400 = 50; results are truncated to int.
	 */
	public final void updatePercentages()
	{
		leftThumbPercent = ((leftThumbX + thumbHalfWidth) * 100) / getWidth();
		rightThumbPercent = ((rightThumbX - thumbHalfWidth) * 100) / getWidth();

		maxPercent = ((getWidth() - thumbHalfWidth) * 100) / getWidth();
		minPercent = ((0 + thumbHalfWidth) * 100) / getWidth();
	}

	public final int getThumbHalfWidth()
	{
		return thumbHalfWidth;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Each bitmap is shifted left by the half width so it is centred on its thumb's x.
		canvas.drawBitmap(leftThumbBitmap, leftThumbX - thumbHalfWidth, thumbTop, paint);
		canvas.drawBitmap(rightThumbBitmap, rightThumbX - thumbHalfWidth, thumbTop, paint);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight report the previous layout, so on the first measure pass both are
		// 0 and oneUnit keeps its old value. With unitsCount 0 the float division yields infinity
		// and Math.round gives Integer.MAX_VALUE.
		if (getHeight() > 0)
		{
			oneUnit = Math.round((float) getWidth() / unitsCount);
		}
		log("View Height =" + getHeight() + "\t\t Thumb Height :" + leftThumbBitmap.getHeight());

		// Raises the requested height to fit the thumb; the new height only applies on a later
		// layout pass.
		if (leftThumbBitmap.getHeight() > getHeight())
		{
			getLayoutParams().height = leftThumbBitmap.getHeight();
		}

		// Centres the thumbs vertically in the current height.
		thumbTop = (getHeight() / 2) - (leftThumbBitmap.getHeight() / 2);

		log("View Height =" + getHeight() + "\t\t Thumb Height :" + leftThumbBitmap.getHeight() + "\t\t" + thumbTop);

		invalidate();
	}

	public boolean onTouchEvent(MotionEvent motionevent)
	{
		int touchX = (int) motionevent.getX();
		switch (motionevent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// The left thumb is tested first, so where the two hit areas overlap the left one
			// wins. A press that hits neither thumb leaves selectedThumb unchanged.
			if (touchX >= leftThumbX - thumbHalfWidth && touchX <= leftThumbX + thumbHalfWidth)
			{
				selectedThumb = 1;
				log("Select Thumb 1");
			}
			else if (touchX >= rightThumbX - thumbHalfWidth && touchX <= rightThumbX + thumbHalfWidth)
			{
				selectedThumb = 2;
				log("Select Thumb 2");
			}
			break;

		case MotionEvent.ACTION_MOVE:
		{
			log("Mouse Move : " + selectedThumb);

			if (selectedThumb == 1)
			{
				// Keeps the left thumb at least oneUnit from the left edge. It also stays one
				// bitmap width plus four fifths of a unit left of the right thumb. With oneUnit
				// 40, bitmap width 40 and rightThumbX 300, the upper limit is 300-40-40+8 = 228.
				if (touchX < oneUnit)
					leftThumbX = oneUnit;
				else if (touchX <= rightThumbX - leftThumbBitmap.getWidth() - oneUnit + (oneUnit / 5))
					leftThumbX = touchX;
				else
					leftThumbX = rightThumbX - leftThumbBitmap.getWidth() - oneUnit + (oneUnit / 5);

				Log.e("TAG",
						"mx = " + touchX + " oneunit: " + oneUnit + "thumb1: " + leftThumbX);
				log("Move Thumb 1");
			}
			else if (selectedThumb == 2)
			{
				// Mirrors the left case: the right thumb stops four fifths of a unit short of the
				// right edge. It also stays one bitmap width plus four fifths of a unit right of
				// the left thumb.
				if (touchX >= (getWidth() - oneUnit + (oneUnit / 5)))
					rightThumbX = (getWidth() - oneUnit + (oneUnit / 5));
				else if (touchX > leftThumbX + leftThumbBitmap.getWidth() + oneUnit - (oneUnit / 5))
					rightThumbX = touchX;
				else
					rightThumbX = leftThumbX + leftThumbBitmap.getWidth() + oneUnit - (oneUnit / 5);

				log("Move Thumb 2");
			}
		}
			break;
		case MotionEvent.ACTION_UP:
			selectedThumb = 0;
			break;

		default:
			break;
		}

		// Final clamp of both thumbs to [0, width], applied after every event type.
		if (leftThumbX < 0)
			leftThumbX = 0;

		if (rightThumbX < 0)
			rightThumbX = 0;

		if (leftThumbX > getWidth())
			leftThumbX = getWidth();

		if (rightThumbX > getWidth())
			rightThumbX = getWidth();

		invalidate();

		// Percentages are refreshed only when a listener is set, and it is notified on every
		// event, including press and release.
		if (listener != null)
		{
			updatePercentages();
			listener.onChanged();
		}

		// Consuming every event, the press included, is what keeps the move and release events
		// coming to this view.
		return true;
	}
}
