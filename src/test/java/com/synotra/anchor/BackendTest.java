/*
 * Gives every subclass a server field that JUnit starts before each test and stops after it, so no
 * test sees another test's state.
 */
package com.synotra.anchor;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/** Each test runs against a fresh backend replacement that the app is pointed at. */
public abstract class BackendTest {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void stopServer() {
		// Runs even when the test fails, so the next test starts its own server.
		server.stop();
	}
}
