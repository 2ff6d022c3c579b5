package com.prisatix.android.picturegallery.jetfighters.f14;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;

import com.prisatix.android.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {
	@Test
	public void startShowsTheIndex() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(() -> false);
	}
}
