/*
 * Robolectric tests for the shared activity base. A sample list screen subclass records which
 * base-class hooks fire, and the tests drive its title bar, no-data overlay, hint dialog,
 * countdown timer and web request paths, then check the events it logged. Native graphics mode
 * lets two screenshots be written as PNGs to the temp directory. The web test uses the
 * BankApiServer stub for a success, then checks the failure texts for an unreachable server,
 * non-JSON text and an empty reply.
 */
package com.britevo.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonNoDataView;
import com.britevo.library.views.StephenCommonTopTitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bankstub.BankApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {

	/** A screen built the way the app's list screens are: title bar, then a list wrapped by the no-data view. */
	public static class ListScreen extends BaseActivity {
		/**
		 * Hooks append short strings here in the order the base class calls them, so tests can
		 * check which hooks ran and in what sequence; web results also carry their request code
		 * and text.
		 */
		final List<String> events = new ArrayList<String>();
		StephenCommonNoDataView noDataView;
		/**
		 * Counts only the overlay taps that the no-data view accepted.
		 */
		int reloads = 0;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title text that the first test finds is set only in initializeFunction, so this
			// call after super.onCreate is what leads there.
			mainInitMethod(this);
		}

		@Override
		protected void initializeFunction() {
			StephenCommonTopTitleView titleView = new StephenCommonTopTitleView(this);
			titleView.setTitleLeftText("返回");
			titleView.setTitleCenterText("客户列表");
			noDataView = new StephenCommonNoDataView(this);
			// The list is wrapped first so that the wrapper returned by getFinalCreateView, not
			// the bare list, is what the title bar injects as the screen content.
			noDataView.initAndInjectNoDataViewForAllView(new ListView(this));
			titleView.injectCommTitleViewToAllViewWithActivity(noDataView.getFinalCreateView());
			noDataView.setNoDataViewClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first test shows that a tap counts after setNoDataViewShow with text
					// alone, but not after the variant whose first argument is false.
					if (noDataView.isResponseClick()) {
						reloads++;
					}
				}
			});
		}

		@Override
		protected void countDownTimerStart() {
			events.add("start");
		}

		@Override
		protected void countDownTimerTick(long millisUntilFinished) {
			events.add("tick");
		}

		@Override
		protected void countDownTimerCancel() {
			events.add("cancel");
		}

		@Override
		protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
			events.add("success " + requestWebCode + " " + resultStr);
		}

		@Override
		protected void requestWebServerFailure(int requestWebCode, String strMsg) {
			events.add("failure " + requestWebCode + " " + strMsg);
		}
	}

	@Test
	public void titleBarAndNoDataOverlayShowAndTheOverlayTapReloadsOnlyWhenAllowed() throws Exception {
		ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
		assertEquals("客户列表", ((TextView) screen.findViewById(R.id.titleCenterT)).getText().toString());

		screen.noDataView.setNoDataViewShow("加载失败,点击重新加载");
		TextView overlay = findOverlay(screen.noDataView);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		assertEquals(1, screen.reloads);
		// EXACTLY fills the full 720x1280 screen, while the dialog shot below uses AT_MOST so it
		// keeps its own height.
		savePng(screen.getWindow().getDecorView(), "britevo-list-screen.png", View.MeasureSpec.EXACTLY);

		// The false first argument makes the overlay ignore taps, so the reload count stays at 1.
		screen.noDataView.setNoDataViewShow(false, "请输入客户姓名搜索...");
		overlay.performClick();
		assertEquals(1, screen.reloads);
		screen.noDataView.setNoDataViewHide();
		assertEquals(View.GONE, overlay.getVisibility());

		Utils.showHintInfoDialog(screen, "提示", "确定立即返回吗?", null);
		// ShadowDialog tracks the most recently shown dialog, which is the hint dialog just opened
		// with a null listener.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		savePng(dialog.getWindow().getDecorView(), "britevo-alert-dialog.png", View.MeasureSpec.AT_MOST);

		// The left item goes back by default.
		screen.findViewById(R.id.titleLeftT).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void countDownTicksAndEndsThroughTheCancelHook() {
		ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
		// A cancel before any start must not fire the cancel hook.
		screen.cancelCountDownTimer();
		assertTrue(screen.events.isEmpty());

		screen.startCountDownTimer(3000L, 1000L);
		// Idling the main looper for 3500 ms moves Robolectric's clock past the 3000 ms run. Ticks
		// arrive, and the end is reported through the cancel hook as the last event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("start", screen.events.get(0));
		assertTrue(screen.events.contains("tick"));
		assertEquals("cancel", screen.events.get(screen.events.size() - 1));

		screen.events.clear();
		screen.startCountDownTimer(60000L, 1000L);
		// Two cancels on one running timer fire the hook once, so cancelling an already stopped
		// timer is a no-op.
		screen.cancelCountDownTimer();
		screen.cancelCountDownTimer();
		assertEquals(1, countOf(screen.events, "cancel"));
	}

	@Test
	public void webRequestResultsReachSuccessOrFailure() throws Exception {
		ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
		BankApiServer server = BankApiServer.start();
		try {
			// Request code 7 and the server's JSON reply come back through requestWebServerSuccess
			// once waitForResult idles the main looper.
			screen.sendHttpRequestToWebServerForType(screen, 7, server.url() + BankApiServer.API + "/upgradeInfo.do", "POST", "{}", true);
			String result = waitForResult(screen);
			assertTrue(result, result.startsWith("success 7 {"));
		} finally {
			server.stop();
		}
		// The server was stopped in finally, so this request cannot connect and arrives as a
		// failure whose text begins with the network exception string.
		screen.sendHttpRequestToWebServerForType(screen, 8, server.url() + BankApiServer.API + "/upgradeInfo.do", "POST", "{}", false);
		assertTrue(waitForResult(screen).startsWith("failure 8 " + screen.getString(R.string.NetworkRequestExceptionStr)));

		// Raw replies handed straight to the parser are reported at once: HTML text gives the
		// JSON-format error and an empty string gives the empty-data error.
		screen.operationWebReturnJsonString("<html>502</html>", 9, true);
		assertEquals("failure 9 " + screen.getString(R.string.NetworkJsonFormatErrorStr), screen.events.remove(0));
		screen.operationWebReturnJsonString("", 9, true);
		assertEquals("failure 9 " + screen.getString(R.string.NetworkResultDataEmptyStr), screen.events.remove(0));
	}

	private static String waitForResult(ListScreen screen) throws InterruptedException {
		// Polls up to 200 times at 50 ms each, about 10 s, idling the main looper on every pass so
		// results posted from the worker thread get delivered. remove(0) throws if nothing
		// arrived.
		for (int i = 0; i < 200 && screen.events.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen.events.remove(0);
	}

	private static int countOf(List<String> events, String event) {
		int count = 0;
		for (String e : events) {
			if (e.equals(event)) count++;
		}
		return count;
	}

	private static TextView findOverlay(StephenCommonNoDataView noDataView) {
		android.view.ViewGroup wrapper = (android.view.ViewGroup) noDataView.getFinalCreateView();
		// Child index 1 of the wrapper built by the no-data view is the overlay text view.
		return (TextView) wrapper.getChildAt(1);
	}

	private static void savePng(View view, String name, int heightMode) throws Exception {
		// The width is fixed at 720 px. The height limit is 1280 with the given mode, so EXACTLY
		// fills it and AT_MOST lets a dialog wrap its content.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, heightMode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The file goes to java.io.tmpdir under the given name and overwrites any earlier run's
		// file.
		FileOutputStream out = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
