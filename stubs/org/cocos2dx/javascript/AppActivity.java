// Stand-in for the game's main activity (the game engine is not rebuilt): a plain activity.
package org.cocos2dx.javascript;

import android.app.Activity;

public class AppActivity extends Activity {
}
