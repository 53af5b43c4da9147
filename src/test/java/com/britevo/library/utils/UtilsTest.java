/*
 * Tests Utils under Robolectric: MD5 digests against fixed hex, a serialize and deserialize round
 * trip that gives null on bad input, the two activity-start helpers, and the alert dialog helpers.
 * The start helpers are judged by the request codes, flags and finishing state they leave on the
 * shadow activity. The dialogs are judged by their right button, which calls the given listener
 * and closes the dialog. Each dialog is read from ShadowDialog.getLatestDialog right after it is
 * shown, before another dialog can replace it.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.britevo.library.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	@Test
	public void md5IsLowerCaseHexOfTheUtf8Text() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.getMD5Str(""));
		assertEquals("15a5e6b7e7e957c7a5025a213d9723f7", Utils.getMD5Str("汇智信"));
		// The outer call hashes the hex text of the inner digest, so the letter case of that hex
		// text changes the result.
		assertEquals("14e1b600b1fd579f47433b88e8d85291", Utils.getMD5Str(Utils.getMD5Str("123456")));
	}

	@Test
	public void serializedObjectComesBackAndBadTextGivesNull() {
		ArrayList<String> loginUser = new ArrayList<String>(Arrays.asList("13800138000", "汇智信"));
		assertEquals(loginUser, Utils.deSerializationObject(Utils.serializeObject(loginUser)));
		// Empty text and text that does not hold a serialized object both give null rather than
		// throwing.
		assertNull(Utils.deSerializationObject(""));
		assertNull(Utils.deSerializationObject("bm90IGFuIG9iamVjdA=="));
	}

	@Test
	public void startActivityNoFinishStartsForAResultAndClearTopFinishes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("ParamBase", "loan");
		Utils.startActivityNoFinish(activity, Activity.class, bundle);
		// Without a request code, the no-finish helper starts the activity for a result with
		// DefaultRequestCode and keeps the bundle's extras on the intent.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Utils.DefaultRequestCode, started.requestCode);
		assertEquals("loan", started.intent.getStringExtra("ParamBase"));

		Utils.startActivityNoFinish(activity, Activity.class, null, 998);
		assertEquals(998, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertFalse(activity.isFinishing());

		// The clear-top helper starts an ordinary activity, not one for a result, sets
		// FLAG_ACTIVITY_CLEAR_TASK and finishes the caller.
		Utils.startActivityAndClearTopFinish(activity, Activity.class, null);
		Intent cleared = shadowOf(activity).getNextStartedActivity();
		assertTrue((cleared.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alertDialogButtonsGoToTheirListenersAndTheDialogCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener hand the button code back to the test.
		final int[] clicked = {0};
		Utils.showAlertInfoDialog(activity, "提示", "确定清空?", "清空", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicked[0] = which;
			}
		}, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first label after the message goes on the right button, and clicking that button
		// reports BUTTON_POSITIVE.
		assertEquals("清空", ((Button) dialog.findViewById(R.id.alertRightBtn)).getText().toString());
		dialog.findViewById(R.id.alertRightBtn).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
		assertFalse(dialog.isShowing());
		Utils.closeAlertInfoDialog();

		// With both flags false the dialog comes up not cancelable, and closeAlertInfoDialog
		// dismisses it.
		Utils.showAlertInfoDialog(activity, "发现新的版本", "强制升级", false, false, "狠心退出", "立即升级", null, null);
		dialog = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		Utils.closeAlertInfoDialog();
		assertFalse(dialog.isShowing());
	}
}
