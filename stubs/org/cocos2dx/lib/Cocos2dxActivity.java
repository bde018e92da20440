/*
 * Stand-in for the Cocos2d-x engine's Java side: the activity a Cocos2d-x game's AppActivity
 * extends. The real one hosts the GL view and the JS engine; this one is a plain Activity, and the
 * game's JS part is played by the start example.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
