// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served): only the Activity
// superclass that the app's BaseActivity extends.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
