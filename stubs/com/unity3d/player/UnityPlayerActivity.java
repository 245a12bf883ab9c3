// Stand-in for the Unity engine's activity, which the engine provides and which is not rebuilt here.
// A plain Activity, nothing more.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here; the engine's class hosts the game's player view.
 */
public class UnityPlayerActivity extends Activity {
}
