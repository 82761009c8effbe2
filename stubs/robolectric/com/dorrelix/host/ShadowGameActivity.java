// Stand-in for the native engine libMine, which is not part of this project: it receives what Java sends
// through GameActivity.nativeJavaToCpp, prints each message as "nativeJavaToCpp <json>" and keeps them in
// order for tests to read.
package com.dorrelix.host;

import com.dorrelix.games.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowNativeActivity {
	public static final List<String> messages = new ArrayList<>();

	@Implementation
	protected static void nativeJavaToCpp(String data) {
		System.out.println("nativeJavaToCpp " + data);
		messages.add(data);
	}
}
