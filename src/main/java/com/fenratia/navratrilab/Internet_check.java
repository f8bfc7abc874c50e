/*
 * Checks through ConnectivityManager whether the active network is connected, and returns false
 * when there is no active network at all.
 */
package com.fenratia.navratrilab;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet_check
{
	public boolean isNetworkConnected(Context activity) 
	{
		ConnectivityManager cm =
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork != null)
		{
			return activeNetwork.isConnected();
		}
		else
		{
			return false;
		}
	}
}
