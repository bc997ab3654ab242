/*
 * Defines shared string keys and the GameMode enum, which ties each difficulty to a stable int
 * code, a score award and a color resource. The codes 0 to 3 round-trip through toInt and
 * fromValue, so a mode can be stored as an int (Stage keeps it in its finishMode column) and
 * turned back into the enum.
 */
package biz.jallanix.coloring3d.model;

import android.content.Context;

import biz.jallanix.coloring3d.R;

public interface Constants {

    String GAME_STAGE_ID = "Game_stage_id";
    String GAME_MODE = "Game_mode";
    String HIDE_START_NEW_GAME = "HIDE_START_NEW_GAME";

    /**
     * Every constant overrides all three abstract methods, so a new mode needs its own code, score
     * and color, plus a matching case in fromValue.
     */
    public enum GameMode {
        EASY {
            @Override
            public int toInt() {
                return 0;
            }

            @Override
            public int getScore() {
                return 50;
            }

            @Override
            public int color(Context context) {
                return context.getResources().getColor(R.color.game_easy);
            }
        },
        NORMAL {
            @Override
            public int toInt() {
                return 1;
            }

            @Override
            public int getScore() {
                return 100;
            }

            @Override
            public int color(Context context) {
                return context.getResources().getColor(R.color.game_normal);
            }
        },
        HARD {
            @Override
            public int toInt() {
                return 2;
            }

            @Override
            public int getScore() {
                return 200;
            }

            @Override
            public int color(Context context) {
                return context.getResources().getColor(R.color.game_hard);
            }
        },
        FREE {
            @Override
            public int toInt() {
                return 3;
            }

            @Override
            public int getScore() {
                // FREE is the only mode that awards no score.
                return 0;
            }

            @Override
            public int color(Context context) {
                return context.getResources().getColor(R.color.game_free);
            }
        };

        public abstract int toInt();

        public abstract int getScore();

        public abstract int color(Context context);

        /**
         * Turns a stored code back into a mode; any value outside 0 to 3, such as -1 or 7, falls
         * out of the switch and yields EASY instead of throwing.
         */
        public static GameMode fromValue(int value) {
            switch (value) {
                case 0:
                    return EASY;
                case 1:
                    return NORMAL;
                case 2:
                    return HARD;
                case 3:
                    return FREE;
            }
            return EASY;
        }
    }
}
