// Stand-in for com.savegame.SavesRestoringPortable, foreign code that MyAppBootstrap calls first:
// there are no saves to restore, so it does nothing.
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
    }
}
