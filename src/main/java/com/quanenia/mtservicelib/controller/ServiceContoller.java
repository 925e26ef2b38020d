package com.quanenia.mtservicelib.controller;

import android.content.Context;

import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;

/*
 * This class used to handle or manage Service Layer
 */
public class ServiceContoller {
	/**
	 * Created on the first getInstance call, and every later call returns it unchanged.
	 */
	private static ServiceContoller mServiceControllerInstance = null;
	private Context mContext;

	/**
	 * Private Constructor 
	 * @param mAppContext for getting context of current Application 
	 */
	private ServiceContoller(Context mAppContext) {
		mContext = mAppContext;
	}

	/**
	 * Method for returning instance of ServiceController Class
	 * @param mAppContext used for getting Application context 
	 * @return instance of ServiceController
	 */
	public static ServiceContoller getInstance(Context mAppContext) {
		// The context from the first call is kept, and contexts passed in later calls are ignored.
		if (mServiceControllerInstance == null) {
			mServiceControllerInstance = new ServiceContoller(mAppContext);
		}
		return mServiceControllerInstance;
	}

	/**
	 * @return service adapter bound to the stored context
	 */
	public IServiceInterFaceAdapter getServiceFactory() {
		// getInstance is static, so the adapter comes from the shared factory and this new object
		// is not used.
		ServiceAdapterFactory serviceadapterfactory = new ServiceAdapterFactory();
		return serviceadapterfactory.getInstance().getServiceAdapter(mContext);
	}

}
