// The start of the program under the Robolectric host, which stands in for an Android device: it
// launches GameActivity, then plays the native engine's part. Each line of the file named by
// -Dengine.calls is one JSON call, passed to cppToJava; the reply is printed, then the main looper runs
// with its delayed tasks, so that what Java posts reaches the engine stand-in. Each new toast and dialog
// is printed, and so is each activity that the game starts, launched when it is one of the game's own.
package com.dorrelix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;
import android.content.Intent;

import com.dorrelix.games.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		String calls = System.getProperty("engine.calls");
		if (calls == null)
			return;
		Toast toast = null;
		AlertDialog dialog = null;
		for (String line : Files.readAllLines(Paths.get(calls))) {
			if (line.trim().isEmpty())
				continue;
			System.out.println("cppToJava " + line);
			System.out.println("reply " + game.cppToJava(line));
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			if (ShadowToast.getLatestToast() != toast && (toast = ShadowToast.getLatestToast()) != null)
				System.out.println("toast " + ShadowToast.getTextOfLatestToast());
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog && (dialog = ShadowAlertDialog.getLatestAlertDialog()) != null)
				System.out.println("dialog " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
			for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
				System.out.println("started " + started);
				if (started.getComponent() != null && started.getComponent().getPackageName().equals(game.getPackageName()))
					Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
			}
		}
	}
}
