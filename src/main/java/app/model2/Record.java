/*
 * Mutable pair of a text label and an integer count; the fields are package-visible, not private.
 */
package app.model2;

public class Record {

	String label;
    int count;

    public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
