package com.quanenia.circularprogress;

/**
 * Package-private, so only types in this package can implement it.
 */
interface OnAnimationStartEndListener {
	
	public void onAnimationStart();

	public void onAnimationEnd();	

}
