/*
 * Starts PluginManager in a separate JVM for each test, with this test's class path and the
 * problems.txt test resource, and checks what it prints and its exit status. The plug-ins and
 * their options are whatever PluginManager finds under plugins/ in the working directory. The
 * tests cover bad options and a plain run over both problems in the file. They then check how
 * -maxProblems, -retryCount, -iterationsForLayer, -repeat, -searchForBest, -ratio and -trainEC
 * change the printed result tables.
 */
package com.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The plug-in run from the command line, in a JVM of its own as a user starts it.
 */
public class PluginManagerTest {

	static final String PROBLEMS = PluginManagerTest.class.getResource("/problems.txt").getPath();

	/**
	 * Exit status of the process started by the most recent call to run.
	 */
	int status;

	/**
	 * Merges the child's error stream into its output and reads it all before waitFor. Otherwise a
	 * child that fills the pipe would block and never end.
	 */
	String run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "com.plugin.PluginManager"));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		status = p.waitFor();
		return out.toString();
	}

	/**
	 * Pattern.quote is needed because parts such as "| Max |" hold regex signs. The -1 limit keeps
	 * trailing empty pieces, so a match at the very end still counts: "a|b|" split on "|" gives
	 * three pieces, two matches.
	 */
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void unknownOptionListsParametersAndFails() throws Exception {
		// The unknown option takes the path that prints each registered parameter's toString and
		// then exits with 1. SimpleIntParam fills {0} in the description with "<iterations>".
		String out = run("-nosuch", PROBLEMS);
		assertEquals(1, status);
		assertTrue(out, out.contains("-iterationsForLayer <iterations>\n\tPerform packing given number of <iterations> for each layer. Default is 1000."));
		assertTrue(out.contains("-trainANN\n\tSearch for ANN"));
		// Here the option exists, but Integer.parseInt fails on "x". That exception reaches the
		// same catch and also exits with 1.
		run("-retryCount", "x", PROBLEMS);
		assertEquals(1, status);
	}

	@Test
	public void defaultRunPrintsRowPerProblemAndSummary() throws Exception {
		// With no options every parameter keeps its default. The Avg row is the mean of both
		// problems' counts: (13 + 73) / 2 = 43.
		String out = run(PROBLEMS);
		assertEquals(out, 0, status);
		assertTrue(out.contains("| Retry count: 5 "));
		assertTrue(out.contains("| Iterations for layer: 1000 "));
		assertTrue(out.contains("|   1 |    13 |130.70% |"));
		assertTrue(out, out.contains("|   2 |    73 | 32.24% | 32.24% | 32.24% | 32.24% | 32.24% |"));
		assertTrue(out.contains("| Min |    13 |"));
		assertTrue(out.contains("| Avg |    43 |"));
		assertTrue(out.contains("| Max |    73 |"));
	}

	@Test
	public void optionsChangeTheRun() throws Exception {
		String out = run("-maxProblems", "1", "-retryCount", "2", "-iterationsForLayer", "50", PROBLEMS);
		assertEquals(0, status);
		assertTrue(out.contains("| Retry count: 2 "));
		assertTrue(out.contains("| Iterations for layer: 50 "));
		assertTrue(out.contains("|   1 |    13 |"));
		assertFalse(out.contains("|   2 |"));
	}

	@Test
	public void repeatPacksFiftyTimes() throws Exception {
		// Small retry and iteration counts keep the fifty repeated packings short.
		String out = run("-repeat", "-retryCount", "1", "-iterationsForLayer", "5", PROBLEMS);
		assertEquals(50, count(out, "| Retry count: 1 "));
		assertEquals(50, count(out, "|   2 |    73 |"));
	}

	@Test
	public void searchForBestDoublesIterationsTwentyTimes() throws Exception {
		// 524288 is 2 doubled eighteen times. Together with 2, the test checks both ends of the
		// doubling.
		String out = run("-searchForBest", "-retryCount", "0", "-iterationsForLayer", "1", PROBLEMS);
		assertEquals(20, count(out, "| Max |"));
		assertTrue(out.contains("| Iterations for layer: 2 "));
		assertTrue(out.contains("| Iterations for layer: 524288 "));
	}

	@Test
	public void ratioTriesTenRetryIterationRatios() throws Exception {
		// Both checked pairs multiply to the same product, 1 × 5000 = 10 × 500.
		String out = run("-ratio", "-maxProblems", "1", PROBLEMS);
		assertEquals(10, count(out, "| Max |"));
		assertTrue(out.contains("| Retry count: 1 "));
		assertTrue(out.contains("| Iterations for layer: 5000 "));
		assertTrue(out.contains("| Retry count: 10 "));
		assertTrue(out.contains("| Iterations for layer: 500 "));
	}

	@Test
	public void trainECPrintsBestIndividualEachGeneration() throws Exception {
		String out = run("-trainEC", "-retryCount", "0", "-maxProblems", "1", PROBLEMS);
		assertEquals(0, status);
		assertEquals(100, count(out, "# Best individual fitness: "));
		assertTrue(out.contains("Iteration 100 of 100"));
	}

}
