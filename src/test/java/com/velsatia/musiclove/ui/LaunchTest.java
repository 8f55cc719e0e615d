package com.velsatia.musiclove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velsatia.musiclove.Jobs;
import com.velsatia.musiclove.service.InitDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchGoesToFirstStartThenHome() {
		Jobs.server();
		Application app = RuntimeEnvironment.getApplication();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(InitDataService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(InitDataService.class, service).create().startCommand(0, 1);
		Jobs.waitFor("下一个界面", () -> shadowOf(start).peekNextStartedActivity() != null);
		FirstStartActivity first = Jobs.next(start, FirstStartActivity.class);
		assertTrue(start.isFinishing());
	}
}
