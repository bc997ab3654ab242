/*
 * Persists one stage of a level as a Stages row with its order, name, finish flag, earned score
 * and finish mode, and owns the Polygons rows that point back to it. Polygons are built from JSON,
 * either read from the sublevels asset named by orderIndex or passed in, and each is saved as soon
 * as it is parsed. The drawing methods load the polygons from the database on every call, scale
 * vertices by koeff, and paint outlines, fills or shadows onto a new bitmap or a caller's canvas,
 * while isLock compares orderIndex with the UserInfo singleton.
 */
package biz.jallanix.coloring3d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import biz.jallanix.coloring3d.utils.FileUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Stages")
public class Stage extends Model {

    private static final String LOG_TAG = "Stage";
	
	@Column(index = true, name = "level")
	private Level level;
	@Column(name = "orderIndex")
    private int orderIndex;
    @Column(name = "name")
    private String name;
    @Column(name = "finish")
	private boolean finish;
    @Column(name = "score")
	private int score;
    /**
     * Holds a GameMode int code; getFinishedMode and setFinishedMode convert it.
     */
    @Column(name = "finishMode")
	private int finishMode;

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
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

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFinishMode() {
        return finishMode;
    }

    public void setFinishMode(int finishMode) {
        this.finishMode = finishMode;
    }

	public Constants.GameMode getFinishedMode() {
		// An unknown stored code yields EASY through fromValue.
		return Constants.GameMode.fromValue(finishMode);
	}

	public void setFinishedMode(Constants.GameMode finishedMode) {
		this.finishMode = finishedMode.toInt();
	}

    public List<Polygon> getPolygons() {
        // Queries the database each time, so each draw call runs one query.
        return getMany(Polygon.class, "stage");
    }

    public void parsePolygonsJSON(Context context) {
        // For orderIndex 12 this reads sublevels/12.json.
        String jsonLevel = FileUtils.loadStringFromAsset(context, "sublevels/"+orderIndex+".json");
        JSONArray polygons = null;
        try {
            polygons =  new JSONArray(jsonLevel);
        } catch (JSONException e) {
            e.printStackTrace();
            polygons =  new JSONArray();
        }
        for (int i = 0; i < polygons.length(); i++) {
            JSONObject jsonPolygon = polygons.optJSONObject(i);
            if (null == jsonPolygon)
                continue;
            Log.d(LOG_TAG, jsonPolygon.toString());
            Polygon polygon = new Polygon();
            polygon.stage = this;
            if (jsonPolygon.has("points")) {
                polygon.strPoints = jsonPolygon.optString("points");
            }
            if (jsonPolygon.has("color")) {
                // A "none" color skips the entry, so it is neither saved nor drawn; an entry with
                // no color key keeps color 0.
                if (jsonPolygon.optString("color").equalsIgnoreCase("none")) {
                    continue;
                }
                polygon.color = Color.parseColor(jsonPolygon.optString("color"));
            }
            // Each polygon is saved on its own, linked to this stage through its stage column.
            polygon.save();
        }
    }

    /**
     * Works like the asset version on parsed JSON: it returns at once on null and maps "aqua" to
     * an explicit ARGB string before parsing.
     */
    public void parsePolygonsJSON(JSONArray jsonLevel) {
        if (null == jsonLevel)
            return;
        for (int i = 0; i < jsonLevel.length(); i++) {
            JSONObject jsonPolygon = jsonLevel.optJSONObject(i);
            if (null == jsonPolygon)
                continue;
            Polygon polygon = new Polygon();
            polygon.stage = this;
            if (jsonPolygon.has("points")) {
                polygon.strPoints = jsonPolygon.optString("points");
            }
            if (jsonPolygon.has("color")) {
                Log.d(LOG_TAG, "color=" + jsonPolygon.optString("color"));
                if (jsonPolygon.optString("color").equalsIgnoreCase("none")) {
                    continue;
                } else if (jsonPolygon.optString("color").equalsIgnoreCase("aqua")) {
                    polygon.color = Color.parseColor("#FF00FFFF");
                } else {
                    polygon.color = Color.parseColor(jsonPolygon.optString("color"));
                }
            }
            polygon.save();
        }
    }

    public Bitmap createBitmap(int koeff, boolean fill) {
        // The bitmap is koeff by koeff pixels, so a vertex at 1.0 lands on its right or bottom
        // edge.
        Bitmap output = Bitmap.createBitmap(koeff, koeff, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // Clears to fully transparent so pixels outside every polygon stay empty.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        List<Polygon> polygons = getPolygons();
        for (Polygon polygon : polygons) {
            Path polyPath = polygon.getPath(koeff);
            if (fill) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.color);
                canvas.drawPath(polyPath, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(1);
                canvas.drawPath(polyPath, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(1);
                canvas.drawPath(polyPath, paint);
            }
        }

        return output;
    }

    public void draw(Canvas canvas, Paint paintFill, Paint paintStroke, float koeff, int touchHorOffset, int touchVerOffset, boolean fill, Map<Integer, Integer> replaceColorsMap) {
        draw(canvas, paintFill, paintStroke, koeff, touchHorOffset, touchVerOffset, null, fill, replaceColorsMap);
    }

    public void draw(Canvas canvas, Paint paintFill, Paint paintStroke, float koeff, int touchHorOffset, int touchVerOffset, Map<Integer, Integer> replaceColorsMap) {
        // Passes no rect and forceFill false, so only polygons whose fill flag is set show their
        // color.
        draw(canvas, paintFill, paintStroke, koeff, touchHorOffset, touchVerOffset, null, false, replaceColorsMap);
    }

    public void draw(Canvas canvas, Paint paintFill, Paint paintStroke, float koeff, int touchHorOffset, int touchVerOffset, Rect rect, boolean forceFill, Map<Integer, Integer> replaceColorsMap) {
        // Saving before translate and restoring after keeps the offset out of the caller's later
        // drawing.
        canvas.save();
        canvas.translate(touchHorOffset, touchVerOffset);
        List<Polygon> polygons = getPolygons();
        for (Polygon pol : polygons) {
            if (null != rect) {
                // rect is tested against the scaled vertices before translation, with koeff
                // truncated to int, so 2.7 becomes 2.
                if (!pol.inRect(rect, (int)koeff))
                    continue;
            }
            Path polyPath = pol.getPath(koeff);
            // Polygons not yet filled are painted white unless forceFill is set.
            if (!pol.fill && !forceFill) {
                paintFill.setColor(Color.WHITE);
            } else {
                if (replaceColorsMap != null) {
                    // replaceColorsMap swaps a polygon's stored color for another; colors without
                    // an entry are drawn as stored.
                    paintFill.setColor(replaceColorsMap.get(pol.color) != null ? replaceColorsMap.get(pol.color) : pol.color);
                } else {
                    paintFill.setColor(pol.color);
                }
            }
            // Fill first, then stroke, so the outline sits on top; the fill paint's color is
            // overwritten for each polygon.
            canvas.drawPath(polyPath, paintFill);
            canvas.drawPath(polyPath, paintStroke);
        }
        canvas.restore();
    }
	public void drawShadow(Canvas canvas, float koeff, int touchHorOffset, int touchVerOffset) {
		Paint shadowPaint = new Paint();
        shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);

        shadowPaint.setStyle(Paint.Style.FILL);
        // A blur radius of 12 with zero offset spreads the black shadow evenly around each shape.
        shadowPaint.setShadowLayer(12, 0, 0, Color.BLACK);
		drawShadow(canvas, shadowPaint, koeff, touchHorOffset, touchVerOffset);
	}

	public void drawShadow(Canvas canvas, Paint paint, float koeff, int touchHorOffset, int touchVerOffset) {
        drawShadow(canvas, paint, koeff, touchHorOffset, touchVerOffset, null);
    }

    public void drawShadow(Canvas canvas, Paint paint, float koeff, int touchHorOffset, int touchVerOffset, Rect rect) {
		canvas.save();
		canvas.translate(touchHorOffset, touchVerOffset);
		List<Polygon> polygons = getPolygons();
		for (Polygon pol : polygons) {
            if (null != rect) {
                if (!pol.inRect(rect, (int)koeff))
                    continue;
            }
			Path polyPath = pol.getPath(koeff);
			// Every kept polygon uses the same paint, so together they form one silhouette.
			canvas.drawPath(polyPath, paint);
		}
		canvas.restore();
	}

    public boolean isLock() {
        // Stages with an orderIndex above UserInfo's current stage index are locked and the
        // current one is open; UserInfo.initialize must have run.
        return orderIndex > UserInfo.getInstance().getCurrentStageIndex();
    }
}
