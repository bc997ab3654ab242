package biz.jallanix.coloring3d.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * One row per achievement. For GRANT_NEW_MIND_TITLE rows, value is the title's name and value2 its
 * index.
 */
@Table(name = "AchiveEvents")
public class AchiveEvent extends Model {

    /**
     * Stored through AchiveEventTypeSerializer as the toInt() value, so it must stay fixed once
     * rows exist.
     */
    public enum AchiveEventType {
        GRANT_NEW_MIND_TITLE {
            @Override
            public int toInt() {
                return 0;
            }
        };

        public abstract int toInt();

        /**
         * Reverses toInt(). Any other value falls back to GRANT_NEW_MIND_TITLE.
         */
        public static AchiveEventType fromValue(int value) {
            switch (value) {
                case 0:
                    return GRANT_NEW_MIND_TITLE;
            }
            return GRANT_NEW_MIND_TITLE;
        }
    }

    @Column(name = "eventType")
    private AchiveEventType eventType;
    @Column(name = "value")
    private String value;
    @Column(name = "value2")
    private int value2;
    @Column(name = "date")
    private Date date;

    public void setEventType(AchiveEventType eventType) {
        this.eventType = eventType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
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
