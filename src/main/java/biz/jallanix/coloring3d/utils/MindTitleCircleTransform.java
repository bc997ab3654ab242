package biz.jallanix.coloring3d.utils;

import android.content.res.Resources;

/**
 * The circle crop of LevelCircleTransform for title images. The crop needs nothing from the
 * resources its callers pass.
 */
public class MindTitleCircleTransform extends LevelCircleTransform {

    public MindTitleCircleTransform(Resources resources) {
    }

    @Override
    public String key() {
        return "mindTitleCircle";
    }
}
