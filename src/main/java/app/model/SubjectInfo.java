/*
 * Serializable holder of a subject's color, name and icon strings. The icon is set only by the
 * three-argument constructor, as it has no setter, so the two-argument constructor leaves it null.
 */
package app.model;

import java.io.Serializable;

public class SubjectInfo implements Serializable {

	private String color;
	private String name;
	private String subjectIcon;

	public SubjectInfo(String color, String name) {
		this.color = color;
		this.name = name;
	}

	public SubjectInfo(String color, String name, String subjectIcon) {
		this.color = color;
		this.name = name;
		this.subjectIcon = subjectIcon;
	}

	public String getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public String getSubjectIcon() {
		return subjectIcon;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setName(String name) {
		this.name = name;
	}
}
