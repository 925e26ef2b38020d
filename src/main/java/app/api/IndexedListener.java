/*
 * Reports a changed value together with its record id and an int type.
 */
package app.api;

public interface IndexedListener{

	public  void onValueChanged(int recordId, Object value,int valType);

}
