/*
 * Parses a JSON array of teacher annotations off the UI thread, adds one LinkView child per
 * annotation, and paints pencil strokes, rectangles and ovals over itself. setAnnotationData
 * stores the scale ratios and starts the task. doInBackground fills mvoList, onPostExecute adds
 * the children and requests a redraw, and onLayout and onDraw then read mvoList and the ratios.
 * Pencil points are scaled while they are parsed, so their bounds are already in view pixels;
 * every other shape is scaled at layout and draw time.
 */
package com.quanenia.mtrobomateplus.learning.subjectiveanswer;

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

import com.artifex.Model.Dimensions;
import com.artifex.Model.IconColor;
import com.artifex.Model.IconVO;
import com.artifex.Model.PageAsset;
import bookreader.views.link.LinkView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationLayout extends RelativeLayout {
	/**
	 * Ratios that convert annotation coordinates to view pixels. At the default of 1 the
	 * coordinates are used unchanged until setAnnotationData replaces them.
	 */
	private float mWidthScale = 1.0f, mHeightScale = 1.0f;
	/**
	 * Gives the measured size in onMeasure whenever the parent places no constraint on a
	 * dimension.
	 */
	protected Point mSize;;

	/**
	 * Written by the background task and read by onPostExecute and onDraw. It stays null until a
	 * parse of a non-empty string finishes.
	 */
	ArrayList<TeacherAnnotationVo> mvoList;

	public AnnotationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnnotationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; clearing this flag is what lets the annotation shapes
		// below be painted.
		setWillNotDraw(false);
	}

	public AnnotationLayout(Context context) {
		super(context);
		setWillNotDraw(false);

	}

	// Parses the annotation JSON in the background using the given scale ratios
	public void setAnnotationData(String correctionDetails, float scaleWidthRatio, float scaleHeightRatio) {
		// The ratios must be stored before the task starts, because getPointsFromJson reads them
		// on the background thread.
		mWidthScale = scaleWidthRatio;
		mHeightScale = scaleHeightRatio;
		new DoListLoadingTask().execute(correctionDetails);

	}

	public class DoListLoadingTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// A null or empty string skips parsing, so mvoList keeps whatever list it already
			// held.
			if (!TextUtils.isEmpty(params[0])) {
				ArrayList<TeacherAnnotationVo> list = new ArrayList<TeacherAnnotationVo>();
				JSONArray arrObj;
				try {
					arrObj = new JSONArray(params[0]);

					// Each array element yields one annotation, and any key it lacks leaves that
					// field at its default.
					for (int i = 0; i < arrObj.length(); i++) {
						JSONObject itemObj = arrObj.getJSONObject(i);
						TeacherAnnotationVo vo = new TeacherAnnotationVo();
						// Dimension, icon and icon colour objects are created first, so the
						// setters below can write into them without null checks.
						vo.setDimension(new Dimensions());
						IconVO iconVo = new IconVO();
						vo.setIcon(iconVo);
						vo.getIcon().setIconcolor(new IconColor());
						if (checkKeyExists(itemObj, "Type"))
							vo.setType(itemObj.getString("Type"));
						if (checkKeyExists(itemObj, "HorizontalOffset"))
							vo.setmHorizontalOffset(itemObj.getDouble("HorizontalOffset"));
						if (checkKeyExists(itemObj, "VerticalOffset"))
							vo.setmVerticalOffset(itemObj.getDouble("VerticalOffset"));
						if (checkKeyExists(itemObj, "Xend"))
							vo.setmXend(itemObj.getDouble("Xend"));
						if (checkKeyExists(itemObj, "Yend"))
							vo.setmYend(itemObj.getDouble("Yend"));
						if (checkKeyExists(itemObj, "Xmiddle"))
							vo.setmXmiddle(itemObj.getDouble("Xmiddle"));
						if (checkKeyExists(itemObj, "Ymiddle"))
							vo.setmYmiddle(itemObj.getDouble("Ymiddle"));
						// When both RMouseX and MouseX are present, MouseX is read later and wins;
						// Y, width and height follow the same rule. Coordinates are read as
						// strings, parsed as floats and rounded, so "12.6" becomes 13.
						if (checkKeyExists(itemObj, "RMouseX")) {
							final int xPos = Math.round(Float.parseFloat(itemObj.getString("RMouseX")));
							vo.getDimension().setX(xPos);
						}
						if (checkKeyExists(itemObj, "MouseX")) {
							final int xPos = Math.round(Float.parseFloat(itemObj.getString("MouseX")));
							vo.getDimension().setX(xPos);
						}
						if (checkKeyExists(itemObj, "RMouseY")) {
							final int yPos = Math.round(Float.parseFloat(itemObj.getString("RMouseY")));
							vo.getDimension().setY(yPos);
						}
						if (checkKeyExists(itemObj, "MouseY")) {
							final int yPos = Math.round(Float.parseFloat(itemObj.getString("MouseY")));
							vo.getDimension().setY(yPos);
						}
						if (checkKeyExists(itemObj, "RWidth"))
							vo.getDimension().setWidth(itemObj.getInt("RWidth"));
						if (checkKeyExists(itemObj, "Width"))
							vo.getDimension().setWidth(itemObj.getInt("Width"));
						if (checkKeyExists(itemObj, "RHeight"))
							vo.getDimension().setHeight(itemObj.getInt("RHeight"));
						if (checkKeyExists(itemObj, "Height"))
							vo.getDimension().setHeight(itemObj.getInt("Height"));
						if (checkKeyExists(itemObj, "Text"))
							vo.getIcon().setIcontext(itemObj.getString("Text"));
						if (checkKeyExists(itemObj, "LineJoin"))
							vo.setmLineJoin(itemObj.getString("LineJoin"));
						if (checkKeyExists(itemObj, "LineCap"))
							vo.setmLineCape(itemObj.getString("LineCap"));
						if (checkKeyExists(itemObj, "StrokeStyle"))
							vo.setmStrokeStyle(itemObj.getString("StrokeStyle"));
						if (checkKeyExists(itemObj, "LineWidth"))
							vo.setmLineWidth(itemObj.getInt("LineWidth"));
						if (checkKeyExists(itemObj, "Flag"))
							vo.setmFlag(itemObj.getInt("Flag"));
						if (checkKeyExists(itemObj, "Comment"))
							vo.setmComment(itemObj.getString("Comment"));
						if (checkKeyExists(itemObj, "RfillStyle"))
							vo.getIcon().getIconcolor().setBackground(itemObj.getString("RfillStyle"));

						// For pencil strokes the rounded bounds of the smoothed path replace any
						// box read above. For example, points (10,20) and (30,50) produce
						// moveTo(10,20) and quadTo(10,20,20,35), giving x 10, y 20, width 10 and
						// height 15.
						if (vo.getType().equalsIgnoreCase("pencil")) {
							vo.setPointList(getPointsFromJson(itemObj.getJSONArray("Mouse")));
							Path p = arrayToPath(vo.getPointList());
							vo.setmPath(p);
							RectF rectf = new RectF();
							p.computeBounds(rectf, true);
							vo.getDimension().setX(Math.round(rectf.left));
							vo.getDimension().setY(Math.round(rectf.top));
							float width = rectf.right - rectf.left;
							float height = rectf.bottom - rectf.top;
							vo.getDimension().setWidth(Math.round(width));
							vo.getDimension().setHeight(Math.round(height));
						}

						list.add(vo);

					}
				} catch (JSONException e) {
					// A malformed element ends the loop, but the list is still assigned below, so
					// annotations parsed before that element are kept.
					e.printStackTrace();
				}
				mvoList = list;

			}
			return null;
		}

		/**
		 * Returns true for a JSONObject that has the key or for a non-empty JSONArray; any other
		 * object gives false.
		 */
		private boolean checkKeyExists(Object obj, String key) {
			if (obj instanceof JSONObject) {
				if (((JSONObject) obj).has(key)) {
					return true;
				}
			} else if (obj instanceof JSONArray) {
				if (((JSONArray) obj).length() > 0) {
					return true;
				}
			}
			return false;
		};

		/**
		 * Scales every point as it is read, so MouseX 100 with a width ratio of 0.5 becomes x 50.
		 * Any bad element silently ends the loop, and only the points read so far are returned.
		 */
		private ArrayList<Point> getPointsFromJson(JSONArray Jsonarray) {
			ArrayList<Point> allpoints = new ArrayList<Point>();
			JSONArray pointarray = Jsonarray;
			try {
				for (int i = 0; i < pointarray.length(); i++) {

					JSONObject obj = (JSONObject) pointarray.get(i);
					Point tmppoint = new Point();
					int x = Math.round(BigDecimal.valueOf(obj.getDouble("MouseX")).floatValue() * mWidthScale);
					int y = Math.round(BigDecimal.valueOf(obj.getDouble("MouseY")).floatValue() * mHeightScale);
					tmppoint.x = x;
					tmppoint.y = y;
					allpoints.add(tmppoint);
				}
			} catch (Exception ex) {
			}
			return allpoints;

		}

		/**
		 * Smooths a stroke by moving to the first point and then drawing, for each later point, a
		 * quadratic curve. The curve uses the previous anchor as its control point and ends at the
		 * midpoint between the two points, so the path stops halfway to the last anchor.
		 */
		public Path arrayToPath(ArrayList<Point> points) {
			Path Path = new Path();
			int X = 0;
			int Y = 0;

			ArrayList<Point> tmpPointList = new ArrayList<Point>();
			for (int i = 0; i < points.size(); i++) {
				Point tmpP = new Point(points.get(i).x, points.get(i).y);
				tmpPointList.add(tmpP);
			}
			for (int i = 0; i < tmpPointList.size(); i++) {
				Point p = tmpPointList.get(i);
				if (i == 0) {
					Path.moveTo(p.x, p.y);
					X = p.x;
					Y = p.y;
				} else {
					float dx = Math.abs(p.x - X);
					float dy = Math.abs(p.y - Y);
					// Points closer than 4 px on both axes to the current anchor are dropped.
					// Midpoints use integer division, so anchors at x 5 and 10 give a midpoint of
					// 7.
					if (dx >= 4 || dy >= 4) {
						Path.quadTo(X, Y, (p.x + X) / 2, (p.y + Y) / 2);
						X = p.x;
						Y = p.y;
					}
				}
			}
			return Path;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. It adds one LinkView per annotation in list order, including
			// types that onDraw does not paint.
			if (mvoList != null && mvoList.size() > 0) {
				for (TeacherAnnotationVo resourceItemVo : mvoList) {
					LinkView tv = new LinkView(getContext());
					tv.setData(resourceItemVo);
					addView(tv);
				}
			}
			// Requests a redraw so that onDraw paints the newly parsed shapes.
			postInvalidate();
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is cast to LinkView, so this layout holds only the views added in
			// onPostExecute.
			LinkView child = (LinkView) getChildAt(i);
			PageAsset vo = child.getData();
			if (vo.getType().equalsIgnoreCase("pencil")) {
				float x = (float) vo.getDimension().getX();
				float y = (float) vo.getDimension().getY();
				float width = (float) vo.getDimension().getWidth();
				float height = (float) vo.getDimension().getHeight();
				float xnw = x + width;
				float ynh = y + height;
				getChildAt(i).layout(Math.round(x), Math.round(y), Math.round(xnw), Math.round(ynh));
			} else {
				// Non-pencil boxes are stored in sheet coordinates and are scaled here; for
				// example, x 100 with a width ratio of 0.5 lays out at 50.
				float x = (float) vo.getDimension().getX()*mWidthScale;
				float y = (float) vo.getDimension().getY()*mHeightScale;
				float width = (float) vo.getDimension().getWidth()*mWidthScale;
				float height = (float) vo.getDimension().getHeight()*mHeightScale;
				float xnw = x + width;
				float ynh = y + height;
				getChildAt(i).layout(Math.round(x), Math.round(y), Math.round(xnw), Math.round(ynh));
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w;
		// Under UNSPECIFIED the size comes from mSize; AT_MOST and EXACTLY both take the size
		// given in the spec.
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			w = mSize.x;
			break;
		default:
			w = MeasureSpec.getSize(widthMeasureSpec);
		}

		int h;
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			h = mSize.y;
			break;
		default:
			h = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mvoList != null && mvoList.size() > 0) {
			for (TeacherAnnotationVo vo : mvoList) {
				if (vo.getType().equalsIgnoreCase("pencil")) {
					// Each draw copies the stored path into a new Path before painting it.
					Path mPath = new Path();
					Matrix m = new Matrix();
					mPath.addPath(vo.getmPath(), m);
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStrokeCap(Paint.Cap.ROUND);
					paint.setAntiAlias(true);
					paint.setDither(true);

					paint.setStrokeWidth(vo.getmLineWidth());
					// Any colour string that Color.parseColor rejects falls back to red; the
					// rectangle and circle branches below do the same.
					try {
						paint.setColor(Color.parseColor(vo.getmStrokeStyle()));
					} catch (Exception ex) {
						paint.setColor(Color.RED);
					}
					canvas.drawPath(mPath, paint);

				} else if (vo.getType().equalsIgnoreCase("rectangle")) {
					Paint Rectpaint = new Paint();
					Rectpaint.setStyle(Paint.Style.STROKE);
					try {
						Rectpaint.setColor(Color.parseColor(vo.getmStrokeStyle()));
					} catch (Exception ex) {
						Rectpaint.setColor(Color.RED);
					}
					Rectpaint.setStrokeWidth(vo.getmLineWidth());
					// Rectangle and circle boxes are scaled here in the same way as in onLayout,
					// so each shape lines up with its child view.
					float x = (float) vo.getDimension().getX()* mWidthScale;
					float y = (float) vo.getDimension().getY()* mHeightScale;
					float width = (float) vo.getDimension().getWidth()* mWidthScale;
					float height = (float) vo.getDimension().getHeight()* mHeightScale;
					float xnw = x + width;
					float ynh = y + height;
					canvas.drawRect(x, y, xnw, ynh, Rectpaint);
				} else if (vo.getType().equalsIgnoreCase("circle")) {
					Paint Circlepaint = new Paint();
					Circlepaint.setStyle(Paint.Style.STROKE);
					try {
						Circlepaint.setColor(Color.parseColor(vo.getmStrokeStyle()));
					} catch (Exception ex) {
						Circlepaint.setColor(Color.RED);
					}
					Circlepaint.setStrokeWidth(vo.getmLineWidth());
					float x = (float) vo.getDimension().getX()* mWidthScale;
					float y = (float) vo.getDimension().getY()* mHeightScale;
					float width = (float) vo.getDimension().getWidth()* mWidthScale;
					float height = (float) vo.getDimension().getHeight()* mHeightScale;
					float xnw = x + width;
					float ynh = y + height;
					// The oval fills the scaled box, so unequal width and height draw an ellipse
					// rather than a circle.
					RectF oval = new RectF(x, y, xnw, ynh);
					canvas.drawOval(oval, Circlepaint);
				}
			}
		}

	}

}
