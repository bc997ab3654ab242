/*
 * Maps a score to a title band of 1000 points, giving that band's name from the mind_titles string
 * array and its image asset path.
 */
package biz.jallanix.coloring3d.model;

import android.content.res.Resources;

import biz.jallanix.coloring3d.R;

public class MindTitle {
    private int orderIndex;

    public MindTitle(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName(Resources resources) {
        String[] mindTitles = resources.getStringArray(R.array.mind_titles);
        // orderIndex must be below the array's length, or the lookup throws.
        return mindTitles[orderIndex];
    }

    public int getFromRange() {
        return orderIndex * 1000;
    }

    public int getToRange() {
        return (orderIndex + 1) * 1000 - 1;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getImagePath() {
        return "file:///android_asset/mind_titles/"+orderIndex+".png";
    }

    // each title covers a range of 1000 score points
    public static MindTitle findMindTitle(int value) {
        // For 2345, tempIndex is 345 and titleIndex is (2345 - 345) / 1000 = 2, the band 2000 to
        // 2999.
        int tempIndex = value % 1000;
        int titleIndex = (value - tempIndex) / 1000;
        return new MindTitle(titleIndex);
    }
}
