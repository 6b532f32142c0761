package com.brameren.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class APP2Test {

	/** Run the program as a process of its own, press Enter, check its exit code and give its standard error */
	static String run(int exit, String preload, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), APP2.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File err = new File("target/app2.err");
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(err);
		if (preload != null) pb.environment().put("LD_PRELOAD", preload);
		Process p = pb.start();
		p.getOutputStream().write('\n');
		p.getOutputStream().close();
		p.waitFor();
		String text = new String(Files.readAllBytes(err.toPath()));
		assertEquals(text, exit, p.exitValue());
		return text;
	}

	@Test
	public void errorsWithoutChip() throws Exception {
		assertTrue(run(1, null).contains("Usage: app2 hexfile comport"));
		assertTrue(run(9, null, "pom.xml", "target/noport").contains("Can't open port"));
	}
}
