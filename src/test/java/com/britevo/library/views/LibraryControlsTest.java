/*
 * Drives the library's custom views under Robolectric with native graphics, so drawing produces
 * real pixels that can be checked. layout sizes each view with exact measure specs, draw renders
 * it into a fresh ARGB bitmap, and touch and tap feed it synthetic motion events. The switch tests
 * also attach the view to the activity window and advance the main looper, because their toggle
 * runs later. Pixel positions are derived from dp sizes at Robolectric's default density.
 */
package com.britevo.library.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryControlsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own resumed activity as
	 * context and window.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void seekBarSnapsToWholeStepsOfAnyStepSize() {
		// Null attributes leave the seek bar on its built-in defaults until the setters below run.
		CalibrationSeekBar seekBar = new CalibrationSeekBar(activity, null);
		final float[] result = new float[2];
		seekBar.setOnProgressChangeListener(new CalibrationSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChange(float progress, int curResultValue) {
				result[0] = progress;
				result[1] = curResultValue;
			}
		});
		// A step of 5 over 3 to 98 gives 19 steps. Progress 3.4 snaps to whole step 3, reported as
		// 3 + 3 × 5 = 18. A touch at the right edge reaches the last step, 98.
		seekBar.setStepValue(5);
		seekBar.setRealMinMaxValue(3, 98);
		layout(seekBar, 380, 150);
		seekBar.setProgress(3.4f);
		assertEquals(3f, result[0], 0f);
		assertEquals(18, (int) result[1]);
		touch(seekBar, MotionEvent.ACTION_DOWN, 380, 75);
		assertEquals(98, (int) result[1]);
	}

	@Test
	public void switchTapTogglesOnThenOffAndTellsTheListener() {
		StringBuilder calls = new StringBuilder();
		SwitchButtonView switchView = attachedSwitch(calls);
		// The toggle is delayed, so idling the main looper for 400 ms lets it run and turns the
		// switch on.
		tap(switchView, 60, 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(switchView.getState());
		// A new tap is taken once the animation frames have run out.
		for (int frame = 0; frame < 11; frame++) {
			draw(switchView);
		}
		// The second tap turns the switch off, and the log holds one listener call per tap, in
		// order.
		tap(switchView, 60, 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(switchView.getState());
		assertEquals("on off ", calls.toString());
	}

	@Test
	public void switchSetOnAgainKeepsTheKnobOnAndACancelledTouchIsNoTap() {
		StringBuilder calls = new StringBuilder();
		SwitchButtonView switchView = attachedSwitch(calls);
		// A rebound list item sets the same state again; the grey knob stays at the right end.
		switchView.setState(true);
		switchView.setState(true);
		// Pixel (92, 27) falls on the knob when the knob rests at the right end of the 120 by 60
		// switch.
		assertEquals(0xFF9FA0A0, draw(switchView).getPixel(92, 27));
		// A scrolling parent takes the drag and cancels it.
		touch(switchView, MotionEvent.ACTION_DOWN, 60, 30);
		touch(switchView, MotionEvent.ACTION_CANCEL, 60, 30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// A DOWN ended by CANCEL is not a tap: even after the delay the state stays on and no
		// listener runs.
		assertTrue(switchView.getState());
		assertEquals("", calls.toString());
	}

	@Test
	public void rangeUnderOneStepAndASingleStarDraw() {
		CalibrationSeekBar seekBar = new CalibrationSeekBar(activity, null);
		seekBar.setRealMinMaxValue(0, 5);
		layout(seekBar, 380, 150);
		// The only requirement here is that drawing a 0 to 5 range with the default step completes
		// without error.
		draw(seekBar);

		RatingStarBar starBar = new RatingStarBar(activity);
		starBar.setStarCountAndInitForDraw(1, 20, 10, Color.RED, Color.GRAY, null);
		layout(starBar, 300, 40);
		// Right after setup, the single star is painted at (20, 20) in the second colour passed,
		// grey.
		assertEquals(Color.GRAY, draw(starBar).getPixel(20, 20));
	}

	@Test
	public void tappedStarIsReported() {
		RatingStarBar starBar = new RatingStarBar(activity);
		final double[] clicked = {-1};
		starBar.setStarCountAndInitForDraw(5, 20, 10, Color.RED, Color.GRAY, new RatingStarBar.ClickStarCallBack() {
			@Override
			public void clickStar(double index) {
				clicked[0] = index;
			}
		});
		layout(starBar, 300, 40);
		draw(starBar);
		// Five 40px stars across 300px: the third star's centre is at 150.
		tap(starBar, 150, 20);
		// Star indexes start at 0, so the third star reports 2, and getCurStar agrees.
		assertEquals(2, clicked[0], 0);
		assertEquals(2, starBar.getCurStar());
	}

	@Test
	public void checkBoxesShowTheirStateAndDotsAndHintPointDraw() {
		int master = activity.getResources().getColor(R.color.common_master_color);
		StephenCheckBoxView checkBoxView = new StephenCheckBoxView(activity);
		checkBoxView.setCurSelected(true);
		// Selection state shows in the GradientDrawable background: the master colour when
		// selected and white when not.
		assertEquals(master, ((GradientDrawable) checkBoxView.getBackground()).getColor().getDefaultColor());
		checkBoxView.setCurSelected(false);
		assertEquals(Color.WHITE, ((GradientDrawable) checkBoxView.getBackground()).getColor().getDefaultColor());

		StephenCheckBoxTextView checkBoxTextView = new StephenCheckBoxTextView(activity);
		checkBoxTextView.setText("自动登录");
		checkBoxTextView.setIconWidthHeightDp(20, 20, 2);
		checkBoxTextView.setCurSelected(true);
		// The icon is the left compound drawable, and setIconWidthHeightDp sizes it to 20dp wide.
		GradientDrawable icon = (GradientDrawable) checkBoxTextView.getCompoundDrawables()[0];
		assertEquals(master, icon.getColor().getDefaultColor());
		assertEquals(Utils.dp2px(activity, 20), icon.getBounds().width());

		NodeProgressBar nodeProgressBar = new NodeProgressBar(activity);
		nodeProgressBar.setDotsCountAndInit(activity, 3, new String[]{"申请", "审核", "放款"}, new String[]{"", "", ""});
		// There are three dots, each with one label and one empty second text, and dot 0 is
		// current.
		nodeProgressBar.setCurIndex(0);
		layout(nodeProgressBar, 300, 400);
		Bitmap dots = draw(nodeProgressBar);
		// Radius and spacing are both 12dp; on a wide bar the first dot sits one spacing in.
		int radius = Utils.dp2px(activity, 12);
		// At mdpi, radius = 12, so firstX = 12 + 6 × 2 = 24 and secondX = 24 + (300 − 72) / 2 − 12
		// + 24 = 150. The integer division in radius / 2 * 2 rounds an odd radius down to the even
		// number below it.
		int firstX = radius + radius / 2 * 2;
		int secondX = firstX + (300 - 6 * radius) / 2 - radius + 2 * radius;
		// The current dot is dark green at its centre, and the next dot shows near-white half a
		// radius below its centre.
		assertEquals(activity.getResources().getColor(R.color.darkgreen), dots.getPixel(firstX, nodeProgressBar.getHeight() / 2));
		assertEquals(Color.parseColor("#fefefe"), dots.getPixel(secondX, nodeProgressBar.getHeight() / 2 + radius / 2));

		HintPointTextView hintPointTextView = new HintPointTextView(activity);
		hintPointTextView.setText("我的");
		hintPointTextView.setShowHintPoint(true);
		layout(hintPointTextView, 200, 60);
		// The red hint dot is expected 3dp past the end of the measured text and 4dp from the top
		// of the view.
		int dotX = hintPointTextView.getPaddingLeft() + (int) hintPointTextView.getPaint().measureText("我的") + Utils.dp2px(activity, 3);
		int dotY = Utils.dp2px(activity, 4);
		assertEquals(Color.RED, draw(hintPointTextView).getPixel(dotX, dotY));
	}

	@Test
	public void alertDialogHostsAContentViewAndAListenerReturningTrueKeepsItOpen() {
		TextView content = new TextView(activity);
		StephenAlertDialog.Builder builder = new StephenAlertDialog.Builder(activity);
		builder.setTitle("升级下载中");
		builder.setContentView(content);
		builder.setRightButton("重试", new StephenAlertDialog.OnStephenClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				return true;
			}
		});
		StephenAlertDialog dialog = builder.create();
		dialog.show();
		// The content view is moved into alertContentFl, and because no left button was set, that
		// button is hidden with GONE.
		assertEquals(dialog.findViewById(R.id.alertContentFl), content.getParent());
		assertEquals(View.GONE, dialog.findViewById(R.id.alertLeftBtn).getVisibility());
		((Button) dialog.findViewById(R.id.alertRightBtn)).performClick();
		// The listener returns true, so clicking the right button leaves the dialog showing.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void cutViewCutsTheFrameAndRotatesAndScaleViewDrags() throws Exception {
		// Left half red, right half blue.
		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		new Canvas(source).drawColor(Color.BLUE);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 300; y++) {
				source.setPixel(x, y, Color.RED);
			}
		}
		// The cut view takes a file path, so the picture goes to a temporary PNG file. PNG is
		// lossless, so the pure red and blue stay exact.
		File file = File.createTempFile("cut", ".png");
		FileOutputStream out = new FileOutputStream(file);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		StephenBitmapCutView cutView = new StephenBitmapCutView(activity);
		// With no source set there is nothing to cut, so the cut result is null.
		assertNull(cutView.getCutBitmap());
		cutView.setCutBitmapSource(file.getPath());
		cutView.setBorderWH(120, 120);
		cutView.setScaleResult(true);
		layout(cutView, 480, 480);
		draw(cutView);
		Bitmap cut = cutView.getCutBitmap();
		// The frame comes back at its own 120-pixel size. Red at its bottom left and blue at its
		// bottom right show that the frame straddles the boundary between the two halves.
		assertEquals(120, cut.getWidth());
		assertEquals(Color.RED, cut.getPixel(5, 115));
		assertEquals(Color.BLUE, cut.getPixel(115, 115));
		cutView.rotate();
		draw(cutView);
		cut = cutView.getCutBitmap();
		// After rotate, red is at the top left and blue at the bottom left, which is where a
		// clockwise quarter turn puts the two halves.
		assertEquals(Color.RED, cut.getPixel(5, 5));
		assertEquals(Color.BLUE, cut.getPixel(5, 115));

		StephenBitmapScaleView scaleView = new StephenBitmapScaleView(activity, source, 480, 480);
		layout(scaleView, 480, 480);
		draw(scaleView);
		float[] before = new float[9];
		// matrix is a public field of the scale view, read as nine values before and after the
		// drag.
		scaleView.matrix.getValues(before);
		long time = SystemClock.uptimeMillis();
		scaleView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		scaleView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		float[] after = new float[9];
		scaleView.matrix.getValues(after);
		// A one-pointer move of 50 px in x shifts translate-x, index 2 of the values, by exactly
		// 50.
		assertEquals(before[2] + 50, after[2], 0.01f);
	}

	// A switch that writes its listener calls into calls, attached so the delayed toggle runs.
	private SwitchButtonView attachedSwitch(final StringBuilder calls) {
		SwitchButtonView switchView = new SwitchButtonView(activity);
		switchView.setOnStateChangedListener(new SwitchButtonView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				calls.append("on ");
			}

			@Override
			public void toggleToOff() {
				calls.append("off ");
			}
		});
		// Attaching gives the switch a window, so the work it posts reaches the main looper.
		// Idling here runs the first layout before any tap.
		activity.addContentView(switchView, new ViewGroup.LayoutParams(120, 60));
		shadowOf(Looper.getMainLooper()).idle();
		return switchView;
	}

	/**
	 * EXACTLY specs force the given size whatever the view asks for. Laying out at the origin then
	 * makes getWidth and getHeight equal that size.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/**
	 * Call this only after layout, because a zero width or height makes Bitmap.createBitmap throw.
	 */
	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Down time and event time are the same and the meta state is 0, giving a single-pointer event
	 * at (x, y).
	 */
	private static void touch(View view, int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	/**
	 * A tap is a DOWN then an UP at one point, with no time between them.
	 */
	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
