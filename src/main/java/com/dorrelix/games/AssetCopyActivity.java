package com.dorrelix.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies every file of the APK's assets, folders kept, into the working folder
 * <external storage>/<MDIR>/ that GameActivity gives native code, then finishes so that
 * GameActivity resumes. MDIR is chosen by GameActivity.InitWorkingPath.
 */
public class AssetCopyActivity extends Activity {

	public static String MDIR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Copying game files...");
		setContentView(text);

		String epath = GameActivity.getExternalPathJni();
		GameActivity.addToUILogStatic("AssetCopyActivity: copy assets to " + epath);
		try {
			copyAssets("", epath);
		} catch (IOException e) {
			GameActivity.addToUILogStatic("AssetCopyActivity error " + e);
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * A device lists the names in a folder, while Robolectric lists file paths such as
	 * "data/a.txt": a name that opens is a file, and any other is a folder to walk.
	 */
	private void copyAssets(String path, String epath) throws IOException {
		for (String name : getAssets().list(path)) {
			String asset = path.isEmpty() ? name : path + "/" + name;
			InputStream in;
			try {
				in = getAssets().open(asset);
			} catch (IOException folder) {
				copyAssets(asset, epath);
				continue;
			}
			File file = new File(epath, asset);
			file.getParentFile().mkdirs();
			GameActivity.addToUILogStatic("AssetCopyActivity: " + asset);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) > 0)
						out.write(buf, 0, len);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}
}
