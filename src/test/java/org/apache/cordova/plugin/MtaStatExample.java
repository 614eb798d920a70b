package org.apache.cordova.plugin;

import java.nio.file.*;
import org.junit.Test;

// The start: sends each line of the -Dcalls file through the tests' Cordova app.
public class MtaStatExample extends MtaStatTest {
	@Test
	public void run() throws Exception {
		// Each line is "action json-array"; a line without a space throws in exec.
		for (String call : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			System.out.println(call + " => " + exec(call));
		}
	}
}
