/*
 * Hands out one lazily created shared factory whose getServiceAdapter builds a new
 * MTServiceAdapter for the given context on every call and returns it through the
 * IServiceInterFaceAdapter interface.
 */
package com.quanenia.mtservicelib.adapter;

import android.content.Context;

import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;

public class ServiceAdapterFactory {

	private static ServiceAdapterFactory mInstance = null;

	public static ServiceAdapterFactory getInstance() {
		if (mInstance == null) {
			mInstance = new ServiceAdapterFactory();
		}
		return mInstance;
	}

	public IServiceInterFaceAdapter getServiceAdapter(Context mContext) {
		IServiceInterFaceAdapter iServiceInterFaceAdapter;
		iServiceInterFaceAdapter = (IServiceInterFaceAdapter) new MTServiceAdapter(
				mContext);
		return iServiceInterFaceAdapter;
	}

}
