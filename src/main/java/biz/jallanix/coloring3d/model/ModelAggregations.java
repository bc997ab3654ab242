/*
 * Runs raw SQL aggregates over the ActiveAndroid tables to recompute totals: the summed stage
 * score, the bought level count, and the current stage and level indices. Each query reads its
 * single result row.
 */
package biz.jallanix.coloring3d.model;

import android.database.Cursor;

import com.activeandroid.Cache;

public class ModelAggregations {

    public static int getScoreCount() {
        String sql = "SELECT SUM(score) FROM Stages;";
        String[] args = {};

        int res = 0;
        Cursor cursor = Cache.openDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static int getBuyedLevelsCount() {
        // Only rows whose eventType equals the LEVELS_BUY int code are summed.
        String sql = "SELECT SUM(value) FROM StoreEvents WHERE eventType = ?;";
        String[] args = {String.valueOf(StoreEvent.StoreEventType.LEVELS_BUY.toInt())};

        int res = 0;
        Cursor cursor = Cache.openDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static int getCurrentStageIndex() {
        int res = 0;
        String sql = "SELECT COUNT(finish), MAX(orderIndex) FROM Stages WHERE finish = ?;";
        String[] args = {String.valueOf(1)};
        Cursor cursor = Cache.openDatabase().rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            int finished = cursor.getInt(0);
            // One past the highest finished orderIndex is the next stage: if stages 0 to 6 are
            // finished, MAX is 6 and the result is 7.
            int maxIndex = cursor.getInt(1) + 1;
            res = maxIndex;
            cursor.close();
            // With no finished stage, COUNT is 0 and MAX is NULL; this check forces the result to
            // 0 rather than relying on how the NULL reads.
            if (finished <= 0) {
                res = 0;
            }
        }
        return res;
    }

    public static int getCurrentLevelIndex() {
        int currentStageIndex = getCurrentStageIndex();
        // Integer division groups stages in tens: stage index 23 gives level 2.
        return currentStageIndex / 10;
    }
}
