package com.brameren.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class APP2Test {

	/** Run the program as a process of its own with its standard input at its end, check its exit code and give its standard error */
	static String run(int exit, String preload, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), APP2.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File err = new File("target/app2.err");
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(err);
		if (preload != null) pb.environment().put("LD_PRELOAD", preload);
		Process p = pb.start();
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

	@Test(timeout = 60000)
	public void downloadsToChip() throws Exception {
		String hex = ":020000040000FA\r\n:0400000001020304F2\r\n:00000001FF\r\n";
		assertTrue(download(hex, 0, "cat").contains(hex));
		download(hex + "!", 3, "cat");
		download(hex, 3, "wc -c");
	}

	/** Download data to a new chip stand-in that runs the chip command after its prompt, and give the program's standard error */
	static String download(String data, int exit, String command) throws Exception {
		File port = new File("target/app2port"), file = new File("target/app2.hex");
		Files.write(file.toPath(), data.getBytes());
		Process chip = new ProcessBuilder("stubs/app2chip.sh", port.getPath(), command).redirectError(Redirect.INHERIT).start();
		try {
			for (int i = 0; i < 100 && !port.exists(); i++) Thread.sleep(100);
			return run(exit, new File("target/cts.so").getAbsolutePath(), file.getPath(), port.getPath());
		} finally {
			chip.destroy();
			chip.waitFor();
		}
	}
}
