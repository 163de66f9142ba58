package plugins.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.solsavan.data.ProblemFileDataSource;
import com.solsavan.ec.Individual;
import com.solsavan.ec.Population;
import com.solsavan.settings.Settings;

import java.io.File;



/**
 * -trainANN: the same classes as Test.run uses, with fewer generations.
 */
public class MixtureChooserTest {

	static float[] outputs(Test.MixtureChooser chooser) {
		return chooser.getANN().evaluate(new float[] {1, 0.2f, 0.01f}).clone();
	}

	@org.junit.Test
	public void crossCopiesTheParentsWeights() {
		Test.MixtureChooser parent = new Test.MixtureChooser(), child = new Test.MixtureChooser();
		parent.cross(child, new Individual[] {parent, parent});
		assertArrayEquals(outputs(parent), outputs(child), 0);
	}

	@org.junit.Test
	public void populationEvolvesNetworks() throws Exception {
		Settings.problems = ProblemFileDataSource.read(new File(getClass().getResource("/problems.txt").toURI()));
		Test.retryCount = 1;
		Test.iterationsForLayer = 5;
		Individual best = new Population(6, Test.MixtureChooser.class).evolve(2, 2, 2, 2, 1);
		assertTrue(best.getFitness() > 0.3f);
	}

}
