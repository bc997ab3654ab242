/*
 * Persists a level as a row of the Levels table and derives its progress state by comparing
 * orderIndex with counters in the UserInfo singleton, which must be initialized first.
 */
package biz.jallanix.coloring3d.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "Levels")
public class Level extends Model {

    public static final int FREE_LEVELS = 3;

    @Column(name = "orderIndex")
    private int orderIndex;
    @Column(name = "name")
    private String name;

    /**
     * With current level index 4, levels 0 to 3 are finished, 4 is neither finished nor locked,
     * and 5 onward are locked.
     */
    public boolean isFinished() {
        return orderIndex < UserInfo.getInstance().getCurrentLevelIndex();
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public List<Stage> getStages() {
		return getMany(Stage.class, "level");
	}

    public String getImagePath() {
        return "file:///android_asset/levels_images/"+orderIndex+".jpg";
    }

    public boolean isLock() {
        return orderIndex > UserInfo.getInstance().getCurrentLevelIndex();
    }

    /**
     * Bought levels extend the free ones: with 2 bought, orderIndex 0 to 4 count as bought.
     */
    public boolean isBuyed() {
        return orderIndex < (UserInfo.getInstance().getBuyedLevelCount() + FREE_LEVELS);
    }
}
