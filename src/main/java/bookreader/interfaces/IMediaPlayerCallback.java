/*
 * Callback interface whose two methods each carry a zoom-in flag, finishWithResults adding a
 * result code.
 */
package bookreader.interfaces;

public interface IMediaPlayerCallback {
	public void clickOnZoomInOut(boolean _isZoomIn);
	public void finishWithResults(int resultCode, boolean _isZoomIn);
}
