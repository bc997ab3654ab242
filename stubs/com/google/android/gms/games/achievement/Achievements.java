/*
 * Stand-in for the Play Games achievements API (see com.google.android.gms.games.Games): with no
 * connection, a load ends in a status that asks to reconnect.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Achievements {

    public static class LoadAchievementsResult {
        private final Status status = new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);

        public Status getStatus() {
            return status;
        }

        public AchievementBuffer getAchievements() {
            return new AchievementBuffer();
        }

        public void release() {
        }
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<>(new LoadAchievementsResult());
    }
}
