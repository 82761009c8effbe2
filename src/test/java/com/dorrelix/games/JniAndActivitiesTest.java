/*
 * Tests GameActivity's static helpers for native code and the two activities it starts: asset
 * copying into the working folder, showing a URL, zip extraction with its path check, and device
 * queries. Each activity is built by Robolectric, from the intent that the game started where
 * there is one, so its onCreate runs as it would on a launch.
 */
package com.dorrelix.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JniAndActivitiesTest extends GameTestBase {

	@Test
	public void copyAssetCopiesApkAssetsIntoWorkingFolder() throws Exception {
		// CopyAsset only starts AssetCopyActivity; the copy runs when that activity is built with
		// the started intent.
		call("{\"method\":\"CopyAsset\"}");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(AssetCopyActivity.class.getName(), started.getComponent().getClassName());
		AssetCopyActivity copy = Robolectric.buildActivity(AssetCopyActivity.class, started).setup().get();
		// The activity finishes itself right after copying, so the game resumes.
		assertTrue(copy.isFinishing());
		assertEquals("sample settings\n", read(new File(workingDir, "settings.txt")));
		// A file in an asset subfolder arrives under the same subfolder, which shows that folders
		// are walked.
		assertEquals("sample world\n", read(new File(workingDir, "worlds/world1.txt")));
	}

	@Test
	public void openUrlIsShownByWebViewActivity() {
		// openUrl stores the URL statically, so an activity built without an intent still loads
		// it.
		GameActivity.openUrl("https://example.org/x");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// The WebView is the single child of the content frame.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.org/x", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void unzipFileToExtractsFoldersAndFiles() throws Exception {
		// "maps/" is a folder entry with no content, followed by one file inside it and one at the
		// root.
		File zip = zip("maps/", null, "maps/a.txt", "A", "b.txt", "B");
		File out = new File(game.getCacheDir(), "out");
		// Success is answered as "True" with a capital T, failure as lowercase "false", as for the
		// missing zip below.
		assertEquals("True", game.UnzipFileTo(zip.getPath(), out.getPath()));
		assertEquals("A", read(new File(out, "maps/a.txt")));
		assertEquals("B", read(new File(out, "b.txt")));
		assertEquals("false", game.UnzipFileTo(new File(game.getCacheDir(), "none.zip").getPath(), out.getPath()));
	}

	@Test
	public void unzipFileToRefusesEntryOutsideTargetAfterEarlierEntries() throws Exception {
		// Entries are extracted in order, so ok.txt is written before the "../" entry is refused;
		// the refusal answers "false" and writes nothing outside the target.
		File zip = zip("ok.txt", "1", "../out2/evil.txt", "2");
		File out = new File(game.getCacheDir(), "out");
		assertEquals("false", game.UnzipFileTo(zip.getPath(), out.getPath()));
		assertTrue(new File(out, "ok.txt").exists());
		assertFalse(new File(game.getCacheDir(), "out2/evil.txt").exists());
	}

	@Test
	public void jniQueriesAnswerFromTheDevice() {
		assertEquals("en", GameActivity.getCurrentLang());
		assertEquals(GameActivity.getIPAddress(true), GameActivity.getIpAddreesV4());
		// getIPAddress(false) must not return an address with a '%' zone suffix.
		assertFalse(GameActivity.getIPAddress(false).contains("%"));
		assertEquals("" + game.getResources().getDisplayMetrics().density, GameActivity.getDensity());
		// The files folder ends with a slash.
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.funketapps.games.mccraft/files/",
				GameActivity.getFilePath(game, "voxelfunket"));
	}

	/** Name and content pairs; a null content makes a folder entry. */
	private File zip(String... entries) throws Exception {
		// Entries must come in name and content pairs, since the loop reads entries[i + 1] for
		// each name.
		File zip = File.createTempFile("test", ".zip", game.getCacheDir());
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				if (entries[i + 1] != null)
					out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return zip;
	}

	/**
	 * Reads the whole file as UTF-8, the charset that zip() writes with.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
