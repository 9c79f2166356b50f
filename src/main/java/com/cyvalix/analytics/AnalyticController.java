package com.cyvalix.analytics;

import android.os.Bundle;

/**
 * One analytics service that AnalyticsManager fans its calls out to.
 */
public interface AnalyticController
{
	void logEvent(String itemName);

	void logEvent(String itemName, Bundle bundle);

	void logPayment(String productName, int quantity, double price);

	void setCurrentScreenName(String name);

	void setUserProperty(String name, String property);
}
