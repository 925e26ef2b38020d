/*
 * Mutable holder for an annotation's position and size as four floats, all zero until set;
 * AnnotationData exposes it through getBounds and setBounds.
 */
package app.annotation;

public class AnnotationBounds {
	private float x;
	private float y;
	private float width;
	private float height;

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

}
