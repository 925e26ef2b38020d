/*
 * Holds an annotation colour string; AnnotationView passes a non-empty background to
 * Color.parseColor.
 */
package app.annotation;

public class AnnotationColor {
	private String background;

	private String foreground;

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
}
