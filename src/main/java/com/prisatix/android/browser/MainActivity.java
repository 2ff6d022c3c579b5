/*
 * Entry activity that switches logging off and sets the ad identifiers before the
 * table-of-contents setup runs in super.onCreate.
 */
package com.prisatix.android.browser;

import android.os.Bundle;

import com.prisatix.android.AbstractAdLayout;
import com.prisatix.android.Logging;

public class MainActivity extends TableOfContentsActivity
{
	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
		Logging.setLogging( false );
		
    	setAdMobPublisherId( "YOUR_ADMOB_PUBLISHER_ID" );
		AbstractAdLayout.setAdSenseChannel( "YOUR_ADSENSE_CHANNEL" );
		
		super.onCreate( savedInstanceState );
	}
}
