/*
 * Records a store transaction as a StoreEvents row holding its type, an int value, a second int
 * and a date. StoreEventType gives each kind a stable code 0 to 4 and builds its localized history
 * line by passing value into that kind's string resource. ModelAggregations sums value over
 * LEVELS_BUY rows to get the bought level count.
 */
package biz.jallanix.coloring3d.model;

import android.content.Context;

import biz.jallanix.coloring3d.R;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "StoreEvents")
public class StoreEvent extends Model {

    /**
     * Every constant overrides both abstract methods, so a new type needs a code, a history string
     * and a matching case in fromValue.
     */
    public enum StoreEventType {
        CRISTALS_BUY {
            @Override
            public int toInt() {
                return 0;
            }

            @Override
            public String getHistoryText(Context context, int value) {
                // value is passed as the format argument of the resource string, and each other
                // type formats it the same way.
                return context.getResources().getString(R.string.cristal_buy_history, value);
            }
        },
        LEVELS_BUY {
            @Override
            public int toInt() {
                return 1;
            }

            @Override
            public String getHistoryText(Context context, int value) {
                return context.getResources().getString(R.string.levels_buy_history, value);
            }
        },
        CRISTALS_SPEND_TO_FIGURE_HINT {
            @Override
            public int toInt() {
                return 2;
            }

            @Override
            public String getHistoryText(Context context, int value) {
                return context.getResources().getString(R.string.cristal_spent_figure_history,value);
            }
        },
        CRISTALS_SPEND_TO_COLOR_HINT {
            @Override
            public int toInt() {
                return 3;
            }

            @Override
            public String getHistoryText(Context context, int value) {
                return context.getResources().getString(R.string.cristal_spent_color_history, value);
            }
        },
        CRISTALS_GRANT_BY_LEVEL {
            @Override
            public int toInt() {
                return 4;
            }

            @Override
            public String getHistoryText(Context context, int value) {
                return context.getResources().getString(R.string.cristal_grant_history, value);
            }
        };

        public abstract int toInt();

        public abstract String getHistoryText(Context context, int value);

        /**
         * Codes outside 0 to 4, such as 9, fall out of the switch and yield CRISTALS_BUY.
         */
        public static StoreEventType fromValue(int value) {
            switch (value) {
                case 0:
                    return CRISTALS_BUY;
                case 1:
                    return LEVELS_BUY;
                case 2:
                    return CRISTALS_SPEND_TO_FIGURE_HINT;
                case 3:
                    return CRISTALS_SPEND_TO_COLOR_HINT;
                case 4:
                    return CRISTALS_GRANT_BY_LEVEL;
            }
            return CRISTALS_BUY;
        }
    }

    @Column(name = "eventType")
    private StoreEventType eventType;
    /**
     * For LEVELS_BUY rows, this amount is what ModelAggregations adds into the bought level count.
     */
    @Column(name = "value")
    private int value;
    @Column(name = "value2")
    private int value2;
    @Column(name = "date")
    private Date date;

    public StoreEventType getEventType() {
        return eventType;
    }

    public void setEventType(StoreEventType eventType) {
        this.eventType = eventType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
