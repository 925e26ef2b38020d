/*
 * Holds an annotation's icon text and colour; for review annotations AnnotationView shows this
 * text and uses the colour's background as the button fill.
 */
package app.annotation;

public class AnnotationIcon {
	private String icontext;
	private AnnotationColor iconcolor;
	private String isresizable;
	
	public AnnotationColor getIconColor(){
		return iconcolor;
	}
	
	public String getIconText(){
		return icontext;
	}
	
	public void setIconColor(AnnotationColor iconcolor){
		this.iconcolor = iconcolor;
	}
	
	public void setIconText(String icontext){
		this.icontext = icontext;
	}
}
