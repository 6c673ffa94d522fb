/*
 * Extends Robolectric's runner so that each test's class loader leaves the org.apache.http package
 * to the test classpath instead of instrumenting it.
 */
package com.belvalin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with org.apache.http loaded from httpclient 4.5.14 rather than from the
 * few older copies of its classes that the Android jar holds.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from Robolectric's own configuration for the method and adds only this one
		// exclusion.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
