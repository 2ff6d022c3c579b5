package com.prisatix.android.picturegallery.jetfighters.f14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.prisatix.android.AppTestCase;

import java.util.Arrays;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {
	@Test
	public void startShowsTheIndexOfTheData() throws Exception {
		MainActivity activity = start(MainActivity.class, null);
		settle(() -> texts(activity).contains("› Squadrons"));

		assertEquals(Arrays.asList("Jet Fighters - F-14 Tomcat", "Cover", "F-14A Tomcat", "F-14D Super Tomcat", "History", "Specifications", "› Squadrons"),
			texts(activity));
	}
}
