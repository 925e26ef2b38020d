/*
 * Draws teacher markup over an answer-sheet page, read from a JSON array of markup entries.
 * loadAnnotations stores the scale and starts LoadAnnotationsTask. The task parses each entry into
 * a PathStyle off the UI thread, turns pencil strokes into smoothed Paths, and appends an extra
 * comment-icon entry after each line or review entry. Back on the UI thread, the task replaces all
 * child views with one AnnotationView per entry. onLayout then places each child from its bounds,
 * and onDraw strokes the pencil, rectangle, circle and line entries onto the canvas. The
 * annotations list is the state shared by the background parse and the drawing, and mScale
 * multiplies stored coordinates in both.
 */
package com.quanenia.robomateplus.learning.subjectiveanswer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quanenia.mtrobomateplus.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.annotation.AnnotationBounds;
import app.annotation.AnnotationColor;
import app.annotation.AnnotationData;
import app.annotation.AnnotationIcon;
import app.annotation.AnnotationView;
import app.annotation.PathStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationLayout extends RelativeLayout {
    /**
     * Written by the background task and read by onDraw and onPostExecute. A copy-on-write list
     * lets onDraw iterate a snapshot while the task is still adding entries, without a
     * ConcurrentModificationException. It is null until the first load with a non-empty string.
     */
    CopyOnWriteArrayList<PathStyle> annotations;

    /**
     * Size that onMeasure reports for any axis whose spec is UNSPECIFIED. It is not assigned in
     * this class, so it has to be set before such a measure pass.
     */
    protected Point defaultSize;

    /**
     * Factor from stored markup coordinates to view pixels. loadAnnotations sets it before the
     * task starts, and point parsing, layout and drawing all read it.
     */
    private float mScale = 1.0f;

    public AnnotationLayout(Context context, AttributeSet attrs) {
        super(context,attrs);

        // ViewGroups skip onDraw by default; clearing this flag is what makes the shapes in onDraw
        // render at all.
        this.setWillNotDraw(false);
    }

    /**
     * load annotations from json
     * @param model model
     */
    public void loadAnnotations(String model, float scale)
    {
        // Stored before the task runs because parsePoints scales pencil points with it in the
        // background. Each call starts a new task. An empty model leaves the previous list in
        // place, and onPostExecute rebuilds the child views from that old list.
        mScale = scale;
        LoadAnnotationsTask task = new LoadAnnotationsTask();
        task.execute(model);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint;

        if(annotations != null && annotations.size() > 0)
        {
            for (PathStyle annotation : annotations)
            {
                // A fresh Paint per entry stops the round joins, caps and anti-aliasing set for a
                // pencil entry from carrying over to later shapes. A StrokeStyle that
                // Color.parseColor rejects falls back to red.
                paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                try {
                    paint.setColor(Color.parseColor(annotation.getStrokeStyle()));
                } catch (Exception e) {
                    paint.setColor(Color.RED);
                }

                paint.setStrokeWidth(annotation.getLineWidth());

                // Types match case-insensitively, and entries of any other type, such as the
                // generated Comment entries, are not stroked here. The pencil path already holds
                // scaled coordinates from parsePoints, so it is copied with an identity matrix and
                // not scaled again.
                if(annotation.getType().equalsIgnoreCase("pencil"))
                {
                    Path path = new Path();

                    path.addPath(annotation.getPath(), new Matrix());

                    paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
                    paint.setStrokeCap(Paint.Cap.ROUND);  // set the paint cap to round too
                    paint.setAntiAlias(true);
                    paint.setDither(true);

                    canvas.drawPath(path, paint);
                }
                else if(annotation.getType().equalsIgnoreCase("rectangle"))
                {
                    // Bounds hold origin plus size, so the scaled width and height are added to
                    // the scaled origin. For example, x 10, y 20, width 30, height 40 at scale 2
                    // give the rectangle from 20,40 to 80,120.
                    float left = mScale * annotation.getBounds().getX();
                    float top =  mScale * annotation.getBounds().getY();
                    float right = mScale * annotation.getBounds().getWidth();
                    float bottom = mScale * annotation.getBounds().getHeight();

                    right += left;
                    bottom += top;
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                else if(annotation.getType().equalsIgnoreCase("circle"))
                {
                    // Uses the same origin-plus-size conversion as the rectangle; the oval is
                    // inscribed in that box, so unequal width and height give an ellipse.
                    float left = mScale * annotation.getBounds().getX();
                    float top = mScale * annotation.getBounds().getY();
                    float right = mScale * annotation.getBounds().getWidth();
                    float bottom = mScale * annotation.getBounds().getHeight();

                    right += left;
                    bottom += top;

                    RectF inRectF = new RectF(left, top, right, bottom);
                    canvas.drawOval(inRectF, paint);
                }
                else if(annotation.getType().equalsIgnoreCase("line"))
                {
                    // StartX and StartY give one end of the line and the bounds origin gives the
                    // other. The start point is multiplied by mScale inside drawLine, while left
                    // and top are scaled here, so each end is scaled once.
                    float left = mScale * annotation.getBounds().getX();
                    float top = mScale * annotation.getBounds().getY();
                    float right = annotation.getStartX();
                    float bottom = annotation.getStartY();

                    canvas.drawLine(mScale * right, mScale * bottom, left, top, paint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean root, int l, int t, int r, int b) {
        // Every child is cast to AnnotationView, so only views added by onPostExecute may live in
        // this layout. Pencil bounds were computed from the already scaled path, so they are used
        // as they are; all other types are scaled here. Each child box runs from origin to origin
        // plus size, rounded to whole pixels, and the layout's own l, t, r and b are not used.
        for (int i=0; i<getChildCount(); i++)
        {
            AnnotationData iconInfo = ((AnnotationView) getChildAt(i)).getData();

            float left, top, right, bottom;

            if(iconInfo.getType().equalsIgnoreCase("pencil"))
            {
                left = iconInfo.getBounds().getX();
                top = iconInfo.getBounds().getY();
                right = iconInfo.getBounds().getWidth();
                bottom = iconInfo.getBounds().getHeight();
            }
            else
            {
                left = mScale * iconInfo.getBounds().getX();
                top = mScale * iconInfo.getBounds().getY();
                right = mScale * iconInfo.getBounds().getWidth();
                bottom = mScale * iconInfo.getBounds().getHeight();
            }

            right += left;
            bottom += top;

            getChildAt(i).layout(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width, height;

        // EXACTLY and AT_MOST both take the given size, so with AT_MOST the view fills the whole
        // allowed size; only UNSPECIFIED falls back to defaultSize.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        else {
            width = defaultSize.x;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        else {
            height = defaultSize.y;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Parses the markup JSON in doInBackground and rebuilds the child views in onPostExecute. It
     * reads mScale and writes annotations of the enclosing layout.
     */
    public class LoadAnnotationsTask extends AsyncTask<String, Void, Void> {
        /**
         * Half the icon dimension in pixels, truncated to an int, used to center comment icons on
         * their anchor point; a 48.5 px dimension gives 24.
         */
        int iconSize = (int) (getContext().getResources().getDimension(R.dimen.markup_icon_size)/2);
        float iconWidth = getContext().getResources().getDimension(R.dimen.markup_icon_size);

        private boolean hasJSONKey(Object object, String key)
        {
            // For a JSONObject this is a plain key test. For a JSONArray the key is ignored and
            // only non-emptiness counts, and any other object gives false. In doInBackground
            // markup is always a JSONObject, so only the first branch runs there.
            if(object instanceof JSONObject)
                return ((JSONObject) object).has(key);
            else
                return object instanceof JSONArray && ((JSONArray) object).length() > 0;
        }

        private ArrayList<Point> parsePoints(JSONArray mouse)
        {
            Point point;
            ArrayList<Point> points = new ArrayList<>();

            try
            {
                // Each element must be an object with numeric MouseX and MouseY. The values are
                // scaled by mScale and rounded to whole pixels, so MouseX 10.4 at scale 1.5
                // becomes 16.
                for (int i=0; i<mouse.length(); i++) {
                    JSONObject coord = (JSONObject) mouse.get(i);
                    point = new Point();
                    int x, y;
                    x = Math.round(BigDecimal.valueOf(coord.getDouble("MouseX")).floatValue() * mScale);
                    y = Math.round(BigDecimal.valueOf(coord.getDouble("MouseY")).floatValue() * mScale);
                    point.x = x;
                    point.y = y;
                    points.add(point);
                }
            }
            catch (Exception e)
            {
                // malformed points end the list early
            }

            return points;
        }

        /**
         * Copies the points, then builds a smoothed stroke in which each kept point is the control
         * of a quadratic curve that ends halfway to the next kept point. A point is skipped when
         * it moved less than 4 pixels on both axes from the last kept one. For example, with (0,0)
         * kept, (2,1) is skipped, and (10,6) adds quadTo(0,0,5,3) and becomes the new anchor.
         * Midpoints use integer division, so (0+5)/2 gives 2. An empty list yields an empty Path,
         * and the stroke ends at the last midpoint rather than at the last point.
         */
        public Path buildPath(ArrayList<Point> points)
        {
            Path path = new Path();

            ArrayList<Point> coords = new ArrayList<>();

            // Duplicate points
            for (int i=0; i<points.size(); i++)
            {
                coords.add(new Point(points.get(i).x, points.get(i).y));
            }

            Point p;
            int x0 = 0, y0 = 0;
            for (int i=0; i<coords.size(); i++)
            {
                p = coords.get(i);
                if(i==0)
                {
                    x0 = p.x;
                    y0 = p.y;
                    path.moveTo(x0, y0);
                }
                else
                {
                    float dx = Math.abs(p.x - x0);
                    float dy = Math.abs(p.y - y0);
                    if (dx >= 4 || dy >= 4)
                    {
                        path.quadTo(x0, y0, (p.x + x0) / 2, (p.y + y0) / 2);
                        x0 = p.x;
                        y0 = p.y;
                    }
                }
            }

            return path;
        }

        @Override
        protected Void doInBackground(String... params) {
            // A null or empty string skips parsing and leaves annotations unchanged. Otherwise a
            // new list replaces the old one at once, so an onDraw that runs before the task
            // finishes sees only the entries added so far.
            if (!TextUtils.isEmpty(params[0])) {
                annotations = new CopyOnWriteArrayList<>();

                AnnotationColor color;

                try {
                    JSONArray markups = new JSONArray(params[0]);

                    for (int i = 0; i < markups.length(); i++)
                    {
                        // Each entry has its own try, so a bad entry is logged and skipped while
                        // the rest still load. An array that does not parse at all is caught below
                        // and leaves the new list empty.
                        try {

                            JSONObject markup = markups.getJSONObject(i);
                            // Bounds, icon and icon color are created up front because the setters
                            // below write into them.
                            PathStyle pathStyle = new PathStyle();
                            pathStyle.setBounds(new AnnotationBounds());
                            pathStyle.setIcon(new AnnotationIcon());
                            pathStyle.getIcon().setIconColor(new AnnotationColor());

                            if(hasJSONKey(markup, "Type"))
                                pathStyle.setType(markup.getString("Type"));

                            if(hasJSONKey(markup, "HorizontalOffset"))
                                pathStyle.setHorizontalOffset(markup.getDouble("HorizontalOffset"));

                            if(hasJSONKey(markup, "VerticalOffset"))
                                pathStyle.setVerticalOffset(markup.getDouble("VerticalOffset"));

                            if(hasJSONKey(markup, "Xend"))
                                pathStyle.setXend(markup.getDouble("Xend"));

                            if(hasJSONKey(markup, "Yend"))
                                pathStyle.setYend(markup.getDouble("Yend"));

                            if(hasJSONKey(markup, "Xmiddle"))
                                pathStyle.setXmiddle(markup.getDouble("Xmiddle"));

                            if(hasJSONKey(markup, "Ymiddle"))
                                pathStyle.setYmiddle(markup.getDouble("Ymiddle"));

                            // Each R-prefixed key is read before its plain counterpart, so when an
                            // entry has both, the plain value wins; RMouseX 5 with MouseX 7 stores
                            // x 7.
                            if(hasJSONKey(markup, "RMouseX"))
                                pathStyle.getBounds().setX(((Double) markup.getDouble("RMouseX")).floatValue());

                            if(hasJSONKey(markup, "MouseX"))
                                pathStyle.getBounds().setX(((Double) markup.getDouble("MouseX")).floatValue());

                            if(hasJSONKey(markup, "RMouseY"))
                                pathStyle.getBounds().setY(((Double) markup.getDouble("RMouseY")).floatValue());

                            if(hasJSONKey(markup, "MouseY"))
                                pathStyle.getBounds().setY(((Double) markup.getDouble("MouseY")).floatValue());

                            if(hasJSONKey(markup, "RWidth"))
                                pathStyle.getBounds().setWidth(((Double) markup.getDouble("RWidth")).floatValue());

                            if(hasJSONKey(markup, "Width"))
                                pathStyle.getBounds().setWidth(((Double) markup.getDouble("Width")).floatValue());

                            if(hasJSONKey(markup, "RHeight"))
                                pathStyle.getBounds().setHeight(((Double) markup.getDouble("RHeight")).floatValue());

                            if(hasJSONKey(markup, "Height"))
                                pathStyle.getBounds().setHeight(((Double) markup.getDouble("Height")).floatValue());

                            if(hasJSONKey(markup, "Text"))
                                pathStyle.getIcon().setIconText(markup.getString("Text"));

                            if(hasJSONKey(markup, "LineJoin"))
                                pathStyle.setLineJoin(markup.getString("LineJoin"));

                            if(hasJSONKey(markup, "LineCap"))
                                pathStyle.setLineCape(markup.getString("LineCap"));

                            if(hasJSONKey(markup, "StrokeStyle"))
                                pathStyle.setStrokeStyle(markup.getString("StrokeStyle"));

                            if(hasJSONKey(markup, "LineWidth"))
                                pathStyle.setLineWidth(((Double) markup.getDouble("LineWidth")).floatValue());

                            if(hasJSONKey(markup, "Flag"))
                                pathStyle.setFlag(markup.getInt("Flag"));

                            if(hasJSONKey(markup, "Comment"))
                                pathStyle.setComment(markup.getString("Comment"));

                            if(hasJSONKey(markup, "RfillStyle"))
                            {
                                color = pathStyle.getIcon().getIconColor();
                                color.setBackground(markup.getString("RfillStyle"));
                            }

                            if(hasJSONKey(markup, "StartX"))
                                pathStyle.setStartX(((Double) markup.getDouble("StartX")).floatValue());

                            if(hasJSONKey(markup, "StartY"))
                                pathStyle.setStartY(((Double) markup.getDouble("StartY")).floatValue());

                            // Pencil entries need a Mouse array; without it getJSONArray throws
                            // and the whole entry is skipped. The bounds are then recomputed from
                            // the scaled path, overwriting any MouseX, Width and similar values
                            // read above, so they are already in view pixels.
                            if(pathStyle.getType().equalsIgnoreCase("pencil"))
                            {
                                pathStyle.setPointList(parsePoints(markup.getJSONArray("Mouse")));

                                Path path = buildPath(pathStyle.getPointList());
                                pathStyle.setPath(path);

                                RectF rectF = new RectF();
                                path.computeBounds(rectF, true);

                                pathStyle.getBounds().setX(Math.round(rectF.left));
                                pathStyle.getBounds().setY(Math.round(rectF.top));

                                float w = rectF.right - rectF.left;
                                float h = rectF.bottom - rectF.top;

                                pathStyle.getBounds().setWidth(Math.round(w));
                                pathStyle.getBounds().setHeight(Math.round(h));
                            }

                            // The shape is added before its icon, so the icon follows it in the
                            // list and its view is added after the shape's view.
                            annotations.add(pathStyle);

                            // add comment icons
                            if(pathStyle.getType().equalsIgnoreCase("line") || pathStyle.getType().equalsIgnoreCase("review"))
                            {
                                // Line entries anchor the icon at their start point, and review
                                // entries at their bounds origin. Subtracting half the icon size
                                // centers the square icon there: start (100,50) with a 48 px icon
                                // gives a box from (76,26), 48 wide and 48 high. onLayout then
                                // scales these bounds by mScale like any other non-pencil entry.
                                PathStyle iconInfo = new PathStyle();
                                iconInfo.setBounds(new AnnotationBounds());
                                iconInfo.setIcon(new AnnotationIcon());
                                iconInfo.setType("Comment");
                                iconInfo.getIcon().setIconColor(new AnnotationColor());

                                if(pathStyle.getType().equalsIgnoreCase("line"))
                                {
                                    iconInfo.getBounds().setX(pathStyle.getStartX() - iconSize);
                                    iconInfo.getBounds().setY(pathStyle.getStartY() - iconSize);
                                }
                                else
                                {
                                    iconInfo.getBounds().setX(pathStyle.getBounds().getX() - iconSize);
                                    iconInfo.getBounds().setY(pathStyle.getBounds().getY() - iconSize);
                                }

                                iconInfo.getBounds().setWidth(iconWidth);
                                iconInfo.getBounds().setHeight(iconWidth);
                                // The icon carries the shape's comment text.
                                iconInfo.setComment(pathStyle.getComment());

                                annotations.add(iconInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A view is added for every entry, including shape entries, not only for comment
            // icons. The views of an earlier load are removed first.
            removeAllViews();
            if(annotations != null && annotations.size() > 0)
            {
                for (AnnotationData iconInfo : annotations)
                {
                    AnnotationView markupView = new AnnotationView(getContext());
                    markupView.setData(iconInfo);
                    addView(markupView);
                }
            }

            // Requests an onDraw so the shapes of the new list are stroked.
            postInvalidate();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
