package com.welrotec.idp.mobile.core;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start-up: setContext reads a hidden table (ApplicationContextHolder.java:52) and stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {

	@Test
	public void setContextStopsAtHiddenTable() {
		Context context = RuntimeEnvironment.getApplication();
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ApplicationContextHolder.setContext(context));
	}
}
