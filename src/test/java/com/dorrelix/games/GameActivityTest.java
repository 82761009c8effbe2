/*
 * Checks GameActivity's JSON bridge: each test passes a method call to cppToJava, runs the main
 * looper, then compares the reply string, the messages the engine received, toasts, dialogs,
 * started intents, broadcasts and files. The launch test covers what the activity sets up before
 * any call: keep-screen-on, hidden navigation, the working folder and its paths, and a single
 * isDebug message. Intents come from Robolectric's record of started activities, so each
 * getNextStartedActivity call takes one intent off that record.
 */
package com.dorrelix.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends GameTestBase {

	@Test
	public void launchPreparesTheWorkingFolderAdsAndEngine() {
		// FLAG_KEEP_SCREEN_ON is one bit of the window flags, so it is tested by masking.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(workingDir.isDirectory());
		// The path ends with a slash, so callers can append file names to it directly.
		assertEquals(workingDir.getAbsolutePath() + "/", GameActivity.getExternalPathJni());
		assertEquals(GameActivity.getExternalPathJni(), GameActivity.getExternalSdcardJni());
		// The base class kept the messages sent during launch before it cleared the engine list.
		assertEquals(Arrays.asList("{\"type\":\"isDebug\",\"debug\":0}"), launchMessages);
		assertTrue(AppAnalytics.StatEvent("launched", "1"));
		assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		// A back press is handled without finishing the activity.
		game.onBackPressed();
		assertFalse(game.isFinishing());
	}

	@Test
	public void getAppConfIDRepliesPackageVersionNameAndCode() {
		// The reply has the form <package>_<version name>_<version code>, here version name 1.0
		// and version code 1.
		assertEquals("{\"data\":\"com.funketapps.games.mccraft_1.0_1\"}", call("{\"method\":\"getAppConfID\"}"));
	}

	@Test
	public void showInfoMessageToastIsLongOnlyForTypeZero() {
		// Type 0 gets a long toast; type 1 gets a short one.
		call("{\"method\":\"ShowInfoMessage\",\"msg\":\"Saved\",\"type\":0}");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		call("{\"method\":\"ShowInfoMessage\",\"msg\":\"Hi\",\"type\":1}");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void msgViewCBRepliesEmpty() {
		// MsgViewCB replies with an empty object and sends the engine nothing.
		assertEquals("{}", call("{\"method\":\"MsgViewCB\",\"type\":\"3\"}"));
		assertTrue(engine.isEmpty());
	}

	@Test
	public void editTextDialogSendsTextWithCancelFlag() {
		// Each dialog starts with "msg" as its text. OK sends the edited text with cancel 0;
		// Cancel and a back press both send the unchanged text with cancel 1.
		call("{\"method\":\"showEditTextDialog\",\"title\":\"Name\",\"msg\":\"Steve\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("Steve", edit.getText().toString());
		edit.setText("Alex");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The result message is posted, so the looper must run before the next dialog replaces
		// this one.
		idle();
		call("{\"method\":\"showEditTextDialog\",\"title\":\"Name\",\"msg\":\"Bob\"}");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		call("{\"method\":\"showEditTextDialog\",\"title\":\"Name\",\"msg\":\"Eve\"}");
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		assertEquals(Arrays.asList("{\"type\":\"editbox_result\",\"text\":\"Alex\",\"cancel\":0}",
				"{\"type\":\"editbox_result\",\"text\":\"Bob\",\"cancel\":1}",
				"{\"type\":\"editbox_result\",\"text\":\"Eve\",\"cancel\":1}"), engine);
	}

	@Test
	public void deviceQueriesReplyDensityLanguageAndAddress() throws Exception {
		// getDensityDpi replies with an int, so the reply is parsed rather than compared as a
		// string.
		assertEquals(game.getResources().getDisplayMetrics().densityDpi,
				new JSONObject(call("{\"method\":\"getDensityDpi\"}")).getInt("data"));
		assertEquals("{\"data\":\"en\"}", call("{\"method\":\"getLang\"}"));
		String ip = new JSONObject(call("{\"method\":\"getIpV4\"}")).getString("data");
		// An empty reply is accepted, for a host with no address that isn't loopback; the address
		// is passed as the assertion message, so a failure shows it.
		assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
	}

	@Test
	public void showRateYesSendsWorldIdThenOpensStoreLater() {
		game.cppToJava("{\"method\":\"showRate\",\"worldid\":7}");
		// idle() runs only what is due now: the rateappcb message goes out, but the store launch,
		// which is delayed, stays queued.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("{\"type\":\"rateappcb\",\"worldid\":7}"), engine);
		assertNull(shadowOf(game).peekNextStartedActivity());
		// Advancing the clock by 500 ms releases the delayed store intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("https://play.google.com/store/apps/details?id=com.funketapps.games.mccraft",
				shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void showRateNoAndShowRateAppSendNothing() {
		call("{\"method\":\"showRate\",\"worldid\":7}");
		// "No" on the rate dialog sends nothing and opens nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		call("{\"method\":\"showRateApp\"}");
		// showRateApp's "Yes" opens the store page but sends no rateappcb.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engine.isEmpty());
		assertEquals("https://play.google.com/store/apps/details?id=com.funketapps.games.mccraft",
				shadowOf(game).getNextStartedActivity().getDataString());
		// Exactly one intent was started across both dialogs.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void rateThisAppOpensPlayStoreAtOnceWhenItResolves() {
		// No activity resolves the market URI yet, so the store page opens over https.
		game.cppToJava("{\"method\":\"rateThisApp\"}");
		assertEquals("https", shadowOf(game).getNextStartedActivity().getData().getScheme());

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.name = "StoreActivity";
		store.activityInfo.applicationInfo = new ApplicationInfo();
		store.activityInfo.applicationInfo.packageName = "com.android.vending";
		// Once a store activity resolves the market intent, rateThisApp starts that intent, aimed
		// at the store's package.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.funketapps.games.mccraft")), store);
		game.cppToJava("{\"method\":\"rateThisApp\"}");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals("market", started.getData().getScheme());
		assertEquals("com.android.vending", started.getComponent().getPackageName());
	}

	@Test
	public void openUrlIngameStartsViewIntent() {
		// The URL travels in the "type" field and is started as an ACTION_VIEW intent.
		call("{\"method\":\"openUrlIngame\",\"type\":\"https://example.org/help\"}");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.org/help", started.getDataString());
	}

	@Test
	public void exportSkinCopiesToDownloadsAndTellsEngine() throws Exception {
		// A three-byte file is exported to Downloads/MCSkins/<name>; the first broadcast asks the
		// media scanner to index the copy, and only then does the engine hear exportskin_success.
		File skin = new File(game.getCacheDir(), "skin.png");
		Files.write(skin.toPath(), new byte[] { 1, 2, 3 });
		call("{\"method\":\"exportSkin\",\"path\":\"" + skin + "\",\"name\":\"steve.png\"}");
		File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MCSkins/steve.png");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(exported.toPath()));
		Intent scan = shadowOf(game).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(exported), scan.getData());
		assertEquals(Arrays.asList("{\"type\":\"exportskin_success\"}"), engine);
	}

	@Test
	public void exportSkinOfMissingFileSendsNothing() {
		// When the source file is missing, the engine gets no success message.
		call("{\"method\":\"exportSkin\",\"path\":\"/no/such/skin.png\",\"name\":\"x.png\"}");
		assertTrue(engine.isEmpty());
	}

	@Test
	public void statEventLogsRenamedEventAndValue() {
		// Hyphens, spaces and '=' become underscores in both fields, so "level-start now=1" logs
		// as level_start_now_1 and "world 1-a" as world_1_a.
		call("{\"method\":\"StatEvent\",\"event\":\"level-start now=1\",\"value\":\"world 1-a\"}");
		assertTrue(analytics().contains("level_start_now_1 v=world_1_a"));
	}

	@Test
	public void otherMethodsMissingMethodOrFieldReplyWhatWasBuilt() {
		// An unknown method, a call without "method" and a showAd without "fulltype" each reply
		// with the empty object and send the engine nothing.
		assertEquals("{}", call("{\"method\":\"unknownCall\",\"x\":1}"));
		assertEquals("{}", call("{\"nomethod\":1}"));
		assertEquals("{}", call("{\"method\":\"showAd\",\"type\":2}"));
		assertTrue(engine.isEmpty());
	}
}
