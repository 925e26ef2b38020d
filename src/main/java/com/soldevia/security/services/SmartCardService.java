package com.soldevia.security.services;

import android.content.Context;
import android.util.Log;

import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.services.impl.SmartCardConnector;
import com.mobilesecuritycard.openmobileapi.SEService;

/**
 * This class provides methods to start, check, and shut down the SmartCard Service.
 * startSmartCardService(Context) - This method starts the service.
 * checkSmartCardServiceStarted(Context) - This method checks whether the service started or not.
 * closeChannels() - This method closes the open channels.
 * ShutdownSmartCardService() - This method stops the service.
 *
 */
public final class SmartCardService {

	/**
	 * Represents the tag to be used for logging.
	 */
	private static final String SMART_CARD_TAG = SmartCardService.class.getName();

	/**
	 * Represents the number of milliseconds for which the program should sleep when checking SEService connected or not.
	 */
	private static final int SLEEP_SECOND = 1000;

	/**
	 * Represents the maximum number of retries required for ensuring service started or not.
	 */
	private static final int MAX_ITERATION = 10;
	
	/**
	 * Calls SmartCardConnector.shutdown() directly and does not check that the service was started
	 * first.
	 */
	public static void ShutdownSmartCardService()
	{
		Log.d(SMART_CARD_TAG, "Stoping SC Service.");
		SmartCardConnector.shutdown();		
	}

	/**
	 * This method checks whether the service started or not.
	 *
	 * @param context
	 *            The Activity Context.
	 */
	public static boolean checkSmartCardServiceStarted(Context context) throws SecurityException {
		Log.d(SMART_CARD_TAG, "Checking for SC Service started.");
		SEService service;
		// The result of connect is cast to SEService, and the polling loop below reads its
		// connection state.
		service = (SEService) SmartCardConnector.connect(context);
		int counter = 0;
		// Checks up to MAX_ITERATION times with a SLEEP_SECOND pause after each miss, so a false
		// result takes about 10 x 1000 ms = 10 s.
		while (counter++ < MAX_ITERATION) {
			if (service.isConnected()) {
				return true;
			}
			try {
				Thread.sleep(SLEEP_SECOND);

			} catch (InterruptedException e) {
				// An interrupt only cuts one pause short, and the loop keeps counting.
				Log.e(SMART_CARD_TAG, e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Only closes channels. ShutdownSmartCardService is the separate call that stops the service.
	 */
	public static void closeChannels() {
		Log.d(SMART_CARD_TAG, "Close Channels");
		SmartCardConnector.closeChannels();
	}

	/**
	 * use to start Service.
	 *
	 * @param context End - user Application Activity Context
	 */
	public static void startSmartCardService(Context context) throws SecurityException {
		Log.d(SMART_CARD_TAG, "Starting SC Service");
		// The returned service is discarded. Use checkSmartCardServiceStarted to learn whether it
		// connected.
		SmartCardConnector.connect(context);
	}
}
