/*
 * Runs the MixtureChooser network and the EC training in this JVM and parses what they print to
 * System.out. The tests share static state: Settings.problems, Test.retryCount and
 * Test.iterationsForLayer. Each test sets these before it uses them, so the tests can run in any
 * order.
 */
package plugins.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solsavan.ann.Neuron;
import com.solsavan.data.ProblemFileDataSource;
import com.solsavan.ec.Individual;
import com.solsavan.ec.Population;
import com.solsavan.settings.Settings;
import com.solsavan.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * -trainEC and -trainANN: the same classes as Test.run uses, in this JVM, with a seeded generator
 * or fewer generations.
 */
public class TrainingTest {

	/**
	 * Loads the problems from the test classpath resource problems.txt.
	 */
	static List problems() throws Exception {
		return ProblemFileDataSource.read(new File(TrainingTest.class.getResource("/problems.txt").toURI()));
	}

	/**
	 * System.out is restored in finally, so a runnable that throws still leaves the real stream in
	 * place; the autoflushing PrintStream makes sure the buffer holds all the output.
	 */
	static String printed(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	/**
	 * Keeps the text between the first ": " and the last '|' of each matching line, trimmed. For
	 * example, "Criterion probabilities: 0.2, 0.8 |" gives "0.2, 0.8". A matching line with no '|'
	 * makes substring throw.
	 */
	static List<String> probabilities(String printed) {
		List<String> found = new ArrayList<String>();
		for (String line : printed.split("\n"))
			if (line.contains("Criterion probabilities: "))
				found.add(line.substring(line.indexOf(": ") + 2, line.lastIndexOf('|')).trim());
		return found;
	}

	/**
	 * The input is fixed so two networks can be compared; clone takes a copy of the outputs at
	 * this moment.
	 */
	static float[] outputs(Test.MixtureChooser chooser) {
		return chooser.getANN().evaluate(new float[] {1, 0.2f, 0.01f}).clone();
	}

	/**
	 * Walks the connections recursively, so every neuron reachable from this one gets Gaussian
	 * weights.
	 */
	static void setWeights(Neuron neuron, Random random) {
		for (Object c : neuron.getConnections()) {
			((Neuron.Connection)c).setWeight((float)random.nextGaussian());
			setWeights(((Neuron.Connection)c).getNeuron(), random);
		}
	}

	@org.junit.Test
	public void crossCopiesTheParentsWeights() {
		Test.MixtureChooser parent = new Test.MixtureChooser(), child = new Test.MixtureChooser();
		parent.cross(child, new Individual[] {parent, parent});
		// A tolerance of 0 requires the two outputs to be identical.
		assertArrayEquals(outputs(parent), outputs(child), 0);
	}

	/** Survivors, children and mutants fill the whole population. */
	@org.junit.Test
	public void populationEvolvesNetworks() throws Exception {
		Settings.problems = problems();
		// One retry and five iterations per layer keep the evolution short.
		Test.retryCount = 1;
		Test.iterationsForLayer = 5;
		Individual best = new Population(6, Test.MixtureChooser.class).evolve(2, 2, 2, 2, 2);
		assertTrue(best.getFitness() > 0.3f);
	}

	/** Each problem of the test half is packed with what the network gives for that problem. */
	@org.junit.Test
	public void networkChoosesTheTestProblemsMixture() throws Exception {
		Test.retryCount = 1;
		Test.iterationsForLayer = 5;
		Test.MixtureChooser chooser = new Test.MixtureChooser();
		Random random = new Random(1);
		// The seeded weights make the network give different mixtures for different problems.
		for (Object input : chooser.getANN().getInputNeurons())
			setWeights((Neuron)input, random);
		List problems = problems();
		Settings.problems = problems;
		List<String> firstAsTest = probabilities(printed(chooser::evaluate));
		// Reversing a copy swaps which problem lands in the test half. The first probability line
		// of one run should then match the second line of the other, and the two runs should
		// differ in their first line.
		Settings.problems = new ArrayList(problems);
		java.util.Collections.reverse(Settings.problems);
		List<String> secondAsTrain = probabilities(printed(chooser::evaluate));
		assertNotEquals(firstAsTest.get(0), secondAsTrain.get(0));
		assertEquals(secondAsTrain.get(0), firstAsTest.get(1));
		assertEquals(firstAsTest.get(0), secondAsTrain.get(1));
	}

	/** The chromosome printed as the best is the one that earned the best fitness. */
	@org.junit.Test
	public void trainECPrintsTheBestIndividual() throws Exception {
		// The problem file is temporary and is deleted when the JVM exits.
		File file = File.createTempFile("varied", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), ("1\n1 1\n100 100 100\n4\n1 37 1 23 1 41 1 12\n2 29 1 31 1 17 1 15\n"
				+ "3 45 1 19 1 27 1 10\n4 13 1 53 1 33 1 9\n").getBytes());
		Settings.problems = ProblemFileDataSource.read(file);
		Test.retryCount = 1;
		Test.iterationsForLayer = 1;
		Test test = new Test();
		test.trainEC = true;
		// Seeding the shared generator makes the evolution repeatable.
		Tools.random.setSeed(1);
		// Splitting on "\nIteration " gives the text before the first generation plus one piece
		// for each generation, so 101 pieces means 100 generations.
		String[] generations = printed(test::run).split("\nIteration ");
		assertEquals(101, generations.length);
		for (int g = 1; g < generations.length; g++) {
			Map<String, String> best = new HashMap<String, String>();
			String chromosome = null, printedBest = null;
			// Each probability line sets the current chromosome with its commas removed. The next
			// "| Avg |" row records that chromosome's fitness from field 7 of the split on '|'.
			// The printed best fitness, formatted with percentFormat, must equal the fitness
			// recorded for the chromosome printed as the best.
			for (String line : generations[g].split("\n")) {
				// The numbers 27 and 18 are the lengths of the "# Best individual fitness: " and
				// "# Best individual:" prefixes.
				if (line.contains("Criterion probabilities: "))
					chromosome = probabilities(line).get(0).replace(",", "");
				else if (line.startsWith("| Avg |"))
					best.put(chromosome, line.split("\\|")[7].trim());
				else if (line.startsWith("# Best individual fitness: "))
					printedBest = Tools.percentFormat.format(Double.parseDouble(line.substring(27)));
				else if (line.startsWith("# Best individual:"))
					assertEquals("generation " + g, printedBest, best.get(line.substring(18).trim()));
			}
		}
	}

}
