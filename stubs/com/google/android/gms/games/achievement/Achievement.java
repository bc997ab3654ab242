/*
 * Stand-in for a Play Games achievement (see com.google.android.gms.games.Games).
 */
package com.google.android.gms.games.achievement;

public interface Achievement {
    int STATE_UNLOCKED = 0;
    int TYPE_INCREMENTAL = 1;

    String getAchievementId();

    int getState();

    int getType();

    int getCurrentSteps();
}
