package com.dorrelix.games;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dorrelix.host.ShadowGameActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches GameActivity as the README's start does; the engine stand-in's messages start empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	GameActivity game;
	List<String> launchMessages;
	final List<String> engine = ShadowGameActivity.messages;
	final File workingDir = new File(Environment.getExternalStorageDirectory(), "voxelfunket");

	@Before
	public void launch() {
		engine.clear();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		idle();
		launchMessages = new ArrayList<>(engine);
		engine.clear();
	}

	String call(String json) {
		String reply = game.cppToJava(json);
		idle();
		return reply;
	}

	/** Runs what the main looper holds, dialog clicks and what they post 500 ms later included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The events that the Firebase stand-in logged, as "name v=value". */
	static List<String> analytics() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
			events.add(item.msg);
		return events;
	}

	/** How often an ad network's analytics event says that it showed an ad. */
	static int shown(String event) {
		int shows = 0;
		for (String logged : analytics())
			if (logged.startsWith(event + " v=show"))
				shows++;
		return shows;
	}
}
