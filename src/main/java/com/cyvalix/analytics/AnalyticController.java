/*
 * Declares the calls every analytics back end must take: events with or without parameters,
 * payments, the current screen and user properties.
 */
package com.cyvalix.analytics;

import android.os.Bundle;

/**
 * One analytics back end that AnalyticsManager fans its calls out to.
 */
public interface AnalyticController
{
	void logEvent(String eventName);

	void logEvent(String eventName, Bundle bundle);

	void logPayment(String productName, int quantity, double price);

	void setCurrentScreenName(String name);

	void setUserProperty(String name, String value);
}
