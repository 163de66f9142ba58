/*
 * Benchmarks a container packing routine on the loaded problems and tunes the five-value criterion
 * mixture it is given. run trims the shared Settings.problems list and then runs the first enabled
 * mode. The modes are an integer genetic algorithm over mixtures, evolution of a small neural
 * network that maps problem features to a mixture, and repeated packing runs that vary iterations
 * and retries. Every mode ends in the static pack method, which prints a per-problem table and
 * returns the mean Best ratio. The static iterationsForLayer and retryCount fields are shared by
 * run, pack and the nested MixtureChooser, so a change made by one mode carries into every later
 * pack call.
 */
package plugins.test;

import com.solsavan.ann.ANN;
import com.solsavan.ann.Neuron;
import com.solsavan.ann.Perceptron;
import com.solsavan.ann.SigmoidNeuron;
import com.solsavan.data.PackingDataSource;
import com.solsavan.ec.Individual;
import com.solsavan.ec.Population;
import com.solsavan.geom.RectObject;
import com.solsavan.packing.PackingAlgorithm;
import com.solsavan.settings.Settings;
import com.solsavan.util.Tools;
import com.plugin.Plugin;
import com.plugin.PluginManager;
import com.plugin.SimpleBooleanParam;
import com.plugin.SimpleIntParam;

import java.util.List;
import java.util.Locale;

/**
 * The public fields are the plugin parameters read by run; the two static ones are also read by
 * the static pack.
 */
public class Test implements Plugin {

    //----------------------------------------------------------------------
    // Plugin parameters
    //----------------------------------------------------------------------

    public boolean trainEC;

    public boolean trainANN;

    public boolean searchForBest;

    public boolean repeat;

    public boolean ratio;

    /**
     * Static so that pack can read it; searchForBest and ratio overwrite it, and the new value
     * stays for the rest of the process.
     */
    public static int iterationsForLayer = 1000;

    public static int retryCount = 5;

    /**
     * Number of problems taken from the front of Settings.problems; run clamps it to the list
     * size, so the default means all of them.
     */
    public int maxProblems = Integer.MAX_VALUE;

    /**
     * Each registration names one of the fields above by its exact spelling. The defaults quoted
     * in the descriptions are concatenated at construction time. If an earlier run already changed
     * the static fields, the text shows those changed values rather than 1000 and 5.
     */
    public Test() {
        PluginManager.registerParam(
          new SimpleBooleanParam(
            this,
            "trainEC",
            "Search for best mixture using genetic algorithm."));
        PluginManager.registerParam(
          new SimpleBooleanParam(
            this,
            "trainANN",
            "Search for ANN providing best mixture according to problem parameters."));
        PluginManager.registerParam(
          new SimpleBooleanParam(
            this,
            "searchForBest",
            "Try to find best possible packing."));
        PluginManager.registerParam(
          new SimpleBooleanParam(
            this,
            "repeat",
            "Repeat packing several times."));
        PluginManager.registerParam(
          new SimpleBooleanParam(
            this,
            "ratio",
            "Perform experiment on interation/repeat ratio."));
        PluginManager.registerParam(
          new SimpleIntParam(
            this,
            "iterationsForLayer", "iterations",
            "Perform packing given number of {0} for each layer. Default is " +
              iterationsForLayer + "."));
        PluginManager.registerParam(
          new SimpleIntParam(
            this,
            "retryCount", "count",
            "Retry packing given number of times. Default is " +
              retryCount + "."));
        PluginManager.registerParam(
          new SimpleIntParam(
            this,
            "maxProblems", "count",
            "Perform packing only for given {0} of problems. Default is " +
              maxProblems + "."));
    }

    //----------------------------------------------------------------------

    public void setLocale(Locale locale) {
    }

    public void run() {
        // Clamping first keeps subList in range; after this, maxProblems equals the number of
        // problems that every branch below works on.
        if (maxProblems > Settings.problems.size())
            maxProblems = Settings.problems.size();
        // Replaces the global list with a subList view of the first maxProblems entries, which
        // MixtureChooser.evaluate later iterates over.
        Settings.problems = Settings.problems.subList(0, maxProblems);

        // Fixed mixture passed to pack by every mode except the two training ones; its five
        // entries match the five network outputs that MixtureChooser converts into the same kind
        // of array.
        int[] criterionProbabilities = new int[] {
            10,
            44,
            8,
            82,
            14
        };

        // Only the first enabled flag in this chain runs.
        if (trainEC) {
            // Random initial population: each gene is drawn from 0 to MAX_GENE_VALUE - 1.
            for (int i = 0; i < POPULATION_SIZE; i++) {
                for (int j = 0; j < CHROMOSOME_SIZE; j++) {
                    population[i][j] = Tools.random.nextInt(MAX_GENE_VALUE);
                }
            }

            for (int i = 0; i < GENERATION_COUNT; i++) {
                System.out.println();
                System.out.println("Iteration " + (i + 1) + " of " + GENERATION_COUNT);
                System.out.println();

                double avgFitness = 0;
                int mi = 0;
                double mv = 0;
                // Scores every individual with a full pack over all chosen problems and keeps the
                // largest score and its index; since mv starts at 0, index 0 is reported when no
                // score is positive.
                for (int j = 0; j < POPULATION_SIZE; j++) {
                    System.out.println("+----------------------------------------------------------------------+");
                    System.out.println("| Individual " + (j + 1) + " of " + POPULATION_SIZE);
                    fitness[j] = pack(Settings.problems, population[j], 0, maxProblems);
                    if (fitness[j] > mv) {
                        mv = fitness[j];
                        mi = j;
                    }
                    avgFitness += fitness[j];
                }
                avgFitness /= POPULATION_SIZE;
                System.out.println("######################################################################");
                System.out.println("# Best individual fitness: " + mv);
                System.out.print("# Best individual:");
                for (int j = 0; j < CHROMOSOME_SIZE; j++)
                    System.out.print(population[mi][j] + " ");
                System.out.println();
                System.out.println("######################################################################");
                // Rewrites population and fitness in place, so the next iteration rescores the
                // survivors together with the new mutants and children.
                generateNextGeneration(avgFitness);
            }
        } else if (trainANN) {

            // Evolves 20 MixtureChooser individuals; each evaluation packs every problem
            // separately and prints a table for each one.
            Population population = new Population(20, MixtureChooser.class);
            population.evolve(10000, 2, 5, 7, 7);

        } else if (searchForBest) {
            // Doubles the static iterationsForLayer after each of the 20 runs. From the default
            // 1000, the last run uses 1000 * 2^19 = 524,288,000 iterations, and the field ends at
            // 1,048,576,000, which still fits in an int.
            for (int i = 0; i < 20; i++) {
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
                iterationsForLayer *= 2;
            }
        } else if (repeat) {
            // Fifty runs with the same settings; pack reseeds Tools.random to 0 at the start of
            // each one.
            for (int i = 0; i < 50; i++) {
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
            }
        } else if (ratio) {
            // Keeps retries times iterations near 5000: for i = 3, pack runs 3 retries of 5000 / 3
            // = 1666 iterations, 4998 in total. Afterwards both static fields keep the last
            // values, 10 and 500.
            for (int i = 1; i < 11; i++) {
                retryCount = i;
                iterationsForLayer = 5000 / i;
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
            }
        } else {
            // Default mode: one table for the chosen problems, skipped when there are none.
            if (Settings.problems != null && Settings.problems.size() > 0) {
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
            }
        }
    }

    /**
     * Settings of the integer genetic algorithm; a chromosome has five genes, one per entry of a
     * criterion mixture.
     */
    final int POPULATION_SIZE = 20;

    final int CHROMOSOME_SIZE = 5;

    final int GENERATION_COUNT = 100;

    final int MAX_GENE_VALUE = 100;

    final int MUTANTS_PER_GENERATION = 2;

    /**
     * Row i holds the genes of individual i and fitness[i] its latest pack score;
     * generateNextGeneration compacts and refills both arrays in step.
     */
    int[][] population = new int[POPULATION_SIZE][CHROMOSOME_SIZE];

    double[] fitness = new double[POPULATION_SIZE];

    /**
     * Copies genes start through end inclusive from one row of population to another.
     */
    private void copyChomosomes(int sourceInduvidual, int destIndividual,
            int start, int end)
    {
        for (int i = start; i <= end; i++)
            population[destIndividual][i] = population[sourceInduvidual][i];
    }

    /**
     * Keeps the individuals scoring at least the average and packs them into the front rows. It
     * then fills the remaining rows with up to MUTANTS_PER_GENERATION mutants, followed by
     * crossover children bred from the rows already filled.
     */
    private void generateNextGeneration(double avgFitness) {
        // Choose only those individuals that have better fitness than average
        int i = 0, size = POPULATION_SIZE;
        while (i < size) {
            // A below-average row is overwritten by the last live row and size shrinks; i is not
            // advanced, so the moved row is checked too. Example with fitness 0.5, 0.7, 0.6, 0.4
            // and average 0.55: row 0 takes 0.4, then 0.6, which stays, so the survivors are 0.6
            // and 0.7 and size ends at 2.
            if (fitness[i] < avgFitness) {
                // When i is the last live row after the decrement, nothing needs to be moved.
                if (i < --size) {
                    fitness[i] = fitness[size];
                    copyChomosomes(size, i, 0, CHROMOSOME_SIZE - 1);
                }
                // At least one survivor is kept, so the nextInt(size) parent picks below always
                // get a positive bound.
                if (size == 1)
                    break;
            } else {
                i++;
            }
        }
        System.out.println("Survivor count: " + size);

        // Generate mutants
        for (i = 0; i < MUTANTS_PER_GENERATION && size != POPULATION_SIZE; size++, i++) {
            // Each mutant copies a random filled row into the next free row and redraws one random
            // gene. Because size grows, later mutants and children can also descend from earlier
            // mutants. No mutants are made when every individual survived.
            copyChomosomes(Tools.random.nextInt(size),
              size,
              0,
              CHROMOSOME_SIZE - 1);
            population[size][Tools.random.nextInt(CHROMOSOME_SIZE)] =
              Tools.random.nextInt(MAX_GENE_VALUE);
        }

        // Generate children
        for (; size < POPULATION_SIZE; size++) {
            // Mother and father may be the same row.
            int mother = Tools.random.nextInt(size);
            int father = Tools.random.nextInt(size);
            // One-point crossover: crossPoint runs from 1 to CHROMOSOME_SIZE - 2, so each parent
            // gives at least one gene. With crossPoint 2, the child gets genes 0 to 2 from the
            // mother and 3 to 4 from the father.
            int crossPoint = Tools.random.nextInt(CHROMOSOME_SIZE - 2) + 1;
            copyChomosomes(mother, size, 0, crossPoint);
            copyChomosomes(father, size, crossPoint + 1, CHROMOSOME_SIZE - 1);
        }
    }

    /**
     * Left-pads the decimal text with spaces to the given width; longer text is returned
     * unchanged, which widens its column.
     */
    private static String formatFixnum(long num, int symbols) {
        String temp = String.valueOf(num);
        while (temp.length() < symbols)
            temp = " " + temp;
        return temp;
    }

    /**
     * Same left-padding for a number formatted by the shared Tools.flonumFormat.
     */
    private static String formatFlonum(double num, int symbols) {
        String temp = Tools.flonumFormat.format(num);
        while (temp.length() < symbols)
            temp = " " + temp;
        return temp;
    }

    /**
     * Percent text from Tools.percentFormat, left-padded to the 7-character width of the ratio
     * columns.
     */
    private static String formatPercent(double num) {
        String temp = Tools.percentFormat.format(num);
        while (temp.length() < 7)
            temp = " " + temp;
        return temp;
    }

    /**
     * Right-pads content to length and prints it between two bars without a newline; a 70-wide
     * cell plus its two bars spans the 72-character table borders.
     */
    private static void formatCell(String content, int length) {
        while (content.length() < length)
            content = content + " ";
        StringBuffer sb = new StringBuffer("|");
        sb.append(content).append("|");
        System.out.print(sb.toString());
    }

    // TODO: cleanup the function
    private static double pack(List problems,
            int[] criterionProbabilities, int from, int to)
    {
        // Reseeds the shared Tools.random to 0 on every call, so each call starts from the same
        // random sequence, and later callers such as generateNextGeneration continue from the
        // state it leaves. Packs the problems from index from up to to - 1 and prints one row per
        // problem, then Min, Avg and Max rows. Returns the mean Best ratio; count is the divisor
        // of every average.
        Tools.random.setSeed(0);
        final int count = to - from;

        // Running minimum, maximum and sum for each printed column, updated per problem and
        // printed after the loop.
        int minObjectCount = Integer.MAX_VALUE;
        int maxObjectCount = Integer.MIN_VALUE;
        long avgObjectCount = 0;

        double minFill = Double.MAX_VALUE;
        double maxFill = Double.MIN_VALUE;
        double avgFill = 0;

        double minGreedy1 = Double.MAX_VALUE;
        double maxGreedy1 = Double.MIN_VALUE;
        double avgGreedy1 = 0;

        double minGreedy2 = Double.MAX_VALUE;
        double maxGreedy2 = Double.MIN_VALUE;
        double avgGreedy2 = 0;

        double minGreedy3 = Double.MAX_VALUE;
        double maxGreedy3 = Double.MIN_VALUE;
        double avgGreedy3 = 0;

        double minBest = Double.MAX_VALUE;
        double maxBest = Double.MIN_VALUE;
        double avgBest = 0;

        long minTime = Long.MAX_VALUE;
        long maxTime = Long.MIN_VALUE;
        long avgTime = 0;

        PackingAlgorithm packingAlgorithm = null;

        System.out.println("+----------------------------------------------------------------------+");
        // The header shows the settings in force for this call, because run may have changed the
        // static values between calls.
        formatCell(" Retry count: " + retryCount, 70);
        System.out.println();
        formatCell(" Iterations for layer: " + iterationsForLayer, 70);
        System.out.println();

        String probabilities = " Criterion probabilities: ";
        for (int i = 0; i < criterionProbabilities.length; i++)
            probabilities += criterionProbabilities[i] +
              (i == (criterionProbabilities.length - 1) ? "" : ", ");
        formatCell(probabilities, 70);
        System.out.println();

        System.out.println("+-----+-------+--------+--------------------------+--------+-----------+");
        System.out.println("|     |       |        |          Greedy          |        |           |");
        System.out.println("| No  |  Box  | Fill   +--------+--------+--------+ Best   | Time (s)  |");
        System.out.println("|     | Count |        | Volume | Ratio  | MinMax |        |           |");
        System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");

        for (int i = from; i < to; i++) {
            PackingDataSource.PackingProblem problem =
              (PackingDataSource.PackingProblem) problems.get(i);
            // Resets each object's rotation before a new PackingAlgorithm sees the problem, so
            // repeated calls on the same list start from the same orientations.
            for (int j = 0; j < problem.getObjects().size(); j++)
                ((RectObject) problem.getObjects().get(j)).restoreOrigRotation();

            // The algorithm gets the mixture unchanged; every ratio in the row is divided by the
            // volume of the first container only.
            packingAlgorithm = new PackingAlgorithm(problem, criterionProbabilities);

            // Obtain container volume
            final long containerVolume = ((RectObject) problem.getContainers().get(0)).getVolume();

            // Print problem number
            formatCell(formatFixnum(i + 1, 4), 5);

            // Print number of objects
            int objectCount = problem.getObjects().size();
            if (objectCount < minObjectCount)
                minObjectCount = objectCount;
            if (objectCount > maxObjectCount)
                maxObjectCount = objectCount;
            avgObjectCount += problem.getObjects().size();
            System.out.print(formatFixnum(objectCount, 6) + " |");

            // Print fill ratio over total objects volume
            double fill = (double) packingAlgorithm.getObjectsVolume() / containerVolume;
            // Fill is total object volume over container volume; a value above 100% means the
            // objects together exceed the container.
            if (fill < minFill)
                minFill = fill;
            if (fill > maxFill)
                maxFill = fill;
            avgFill += fill;
            System.out.print(formatPercent(fill) + " |");

            // First greedy algorithm
            final long t1 = System.currentTimeMillis();
            // The three greedy passes share one algorithm object and differ only in the criterion
            // field passed in. Because t1 is taken before the first pass, the Time column covers
            // all three greedy passes and every layer retry.
            double value = (double) packingAlgorithm.packGreedy(
              packingAlgorithm.chooseLargestVolumeObjectCriterion) / containerVolume;
            if (value < minGreedy1)
                minGreedy1 = value;
            if (value > maxGreedy1)
                maxGreedy1 = value;
            avgGreedy1 += value;
            System.out.print(formatPercent(value) + " |");

            // Second greedy algorithm
            value = (double) packingAlgorithm.packGreedy(
              packingAlgorithm.chooseMaxRatioObjectCriterion) / containerVolume;
            if (value < minGreedy2)
                minGreedy2 = value;
            if (value > maxGreedy2)
                maxGreedy2 = value;
            avgGreedy2 += value;
            System.out.print(formatPercent(value) + " |");

            // Third greedy algorithm
            value = (double) packingAlgorithm.packGreedy(
              packingAlgorithm.chooseMaxMinObjectCriterion) / containerVolume;
            if (value < minGreedy3)
                minGreedy3 = value;
            if (value > maxGreedy3)
                maxGreedy3 = value;
            avgGreedy3 += value;
            System.out.print(formatPercent(value) + " |");

            // Layer descriptor algorithm
            for (int retries = 0; retries < retryCount; retries++) {
                // The chooser is reset before each retry, and getBestValue is read only after all
                // retryCount runs. With retryCount 0, no layer packing runs before that read.
                packingAlgorithm.layerChooserByObjDims.reset();
                packingAlgorithm.packUsingLayers(
                  packingAlgorithm.layerChooserByObjDims,
                  iterationsForLayer);
            }
            value = (double) packingAlgorithm.getBestValue() / containerVolume;
            if (value < minBest)
                minBest = value;
            if (value > maxBest)
                maxBest = value;
            avgBest += value;
            System.out.print(formatPercent(value) + " |");
    
            final long t2 = System.currentTimeMillis();
            // Milliseconds, printed as seconds via time / 1000.0, so 2350 ms is shown as 2.35 in
            // the digits flonumFormat keeps.
            long time = t2 - t1;
            if (time < minTime)
                minTime = time;
            if (time > maxTime)
                maxTime = time;
            avgTime += time;    
            System.out.println(formatFlonum(time / 1000.0, 10) + " |");
        }

        System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
        System.out.println("| Min |" +
          formatFixnum(minObjectCount, 6) + " |" +
          formatPercent(minFill) + " |" +
          formatPercent(minGreedy1) + " |" +
          formatPercent(minGreedy2) + " |" +
          formatPercent(minGreedy3) + " |" +
          formatPercent(minBest) + " |" +
          formatFlonum(minTime / 1000.0, 10) + " |"
        );
        System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
        // Averages divide each sum by count; the object-count average uses integer division, so 7
        // problems with 100 objects in total print 14.
        System.out.println("| Avg |" +
          formatFixnum(avgObjectCount / count, 6) + " |" +
          formatPercent(avgFill / count) + " |" +
          formatPercent(avgGreedy1 / count) + " |" +
          formatPercent(avgGreedy2 / count) + " |" +
          formatPercent(avgGreedy3 / count) + " |" +
          formatPercent(avgBest / count) + " |" +
          formatFlonum(((double) avgTime) / (1000 * count), 10) + " |"
        );
        System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
        System.out.println("| Max |" +
          formatFixnum(maxObjectCount, 6) + " |" +
          formatPercent(maxFill) + " |" +
          formatPercent(maxGreedy1) + " |" +
          formatPercent(maxGreedy2) + " |" +
          formatPercent(maxGreedy3) + " |" +
          formatPercent(maxBest) + " |" +
          formatFlonum(maxTime / 1000.0, 10) + " |"
        );
        System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");

        // This mean Best ratio is the fitness the genetic algorithm ranks by and the value
        // MixtureChooser.evaluate sums per problem.
        return avgBest / count;
    }


    //-------------------------------------------------------------------------
    // Wrapper for Artificial Neural Network
    //-------------------------------------------------------------------------

    // TODO: cleanup: amount of code duplication is too high here.
    /**
     * Wrapper for ANN.
     */
    public static class MixtureChooser extends Individual {

        /**
         * The genome of this individual is the connection weights of a sigmoid network. evaluate
         * turns each problem's features into a five-entry mixture and scores it with pack.
         * Mutation and crossover walk the child and parent networks in parallel from their input
         * neurons, so every network must have the shape built by the constructor.
         */
        private final static double MUTATION_PROBABILITY = 0.1;

        /**
         * Reused buffer that evaluate overwrites for each problem before handing it to pack.
         */
        int[] criterionProbabilities = new int[5];

        private ANN ann;

        /**
         * Mean score on the second half of the problems; set by evaluate and shown by toString,
         * but not part of the returned fitness.
         */
        private float testValue;

        /**
         * Network sizes of 7, 7 and 5 neurons, all sigmoid; evaluate reads five outputs and maps
         * them onto criterionProbabilities.
         */
        public MixtureChooser() {
            int[] sizes = {
              7,
              7,
              5
            };
            Class[] types = {
              SigmoidNeuron.class,
              SigmoidNeuron.class,
              SigmoidNeuron.class
            };
            ann = new Perceptron(3, sizes, types);
        }

        /**
         * Copies each connection weight of original into the matching connection of neuron, adding
         * a standard normal offset with probability 0.1, then recurses into the connected neurons.
         * The two networks are matched by index, so their connection lists must line up.
         */
        private void mutateNeuron(Neuron neuron, Neuron original) {
            for (int i = 0; i < neuron.getConnections().size(); i++) {
                float weight = ((Neuron.Connection)original.getConnections().get(i))
                  .getWeight();
                if (Tools.random.nextDouble() < MUTATION_PROBABILITY) {
                    // Mutate gene
                    weight += Tools.random.nextGaussian();
                }
                ((Neuron.Connection) neuron.getConnections().get(i))
                  .setWeight(weight);
                // Mutate all neurons children
                mutateNeuron(((Neuron.Connection) neuron.getConnections().get(i))
                  .getNeuron(),
                  ((Neuron.Connection) original.getConnections().get(i))
                  .getNeuron());
            }
        }

        /**
         * Sets each weight to the matching weight of parent1 or parent2, chosen by an even coin
         * flip per connection, and recurses the same way mutateNeuron does.
         */
        private void crossNeurons(Neuron neuron, Neuron parent1, Neuron parent2) {
            for (int i = 0; i < neuron.getConnections().size(); i++) {
                float weight =
                  Tools.random.nextDouble() < 0.5
                  ? ((Neuron.Connection) parent1.getConnections().get(i)).getWeight()
                  : ((Neuron.Connection) parent2.getConnections().get(i)).getWeight();
                // Set parent gene
                ((Neuron.Connection) neuron.getConnections().get(i))
                  .setWeight(weight);
                // Try cross all neurons childs
                crossNeurons(((Neuron.Connection) neuron.getConnections().get(i))
                  .getNeuron(),
                  ((Neuron.Connection) parent1.getConnections().get(i))
                  .getNeuron(),
                  ((Neuron.Connection) parent2.getConnections().get(i))
                  .getNeuron());
            }
        }

        public ANN getANN() {
            return ann;
        }

        /**
         * This individual is the source: child receives its weights, mutated, starting from every
         * input neuron. The child is then marked unevaluated because its weights no longer match
         * any earlier score.
         */
        public Individual mutate(Individual child) {
            for (int i = 0; i < ann.getInputNeurons().size(); i++) {
                mutateNeuron(
                  (Neuron)((MixtureChooser) child).getANN().getInputNeurons().get(i),
                  (Neuron)ann.getInputNeurons().get(i));
            }
            child.markAsUnevaluated();
            return child;
        }

        /**
         * Only parents[0] and parents[1] are read; this individual's own network supplies only the
         * input neuron count.
         */
        public Individual cross(Individual child, Individual[] parents) {
            for (int i = 0; i < ann.getInputNeurons().size(); i++) {
                crossNeurons(
                  (Neuron)((MixtureChooser) child).getANN().getInputNeurons().get(i),
                  (Neuron)((MixtureChooser) parents[0]).getANN().getInputNeurons().get(i),
                  (Neuron)((MixtureChooser) parents[1]).getANN().getInputNeurons().get(i));
            }
            child.markAsUnevaluated();
            return child;
        }

        /**
         * For each problem it builds a mixture from the network output and packs that problem
         * alone with pack(j, j + 1), printing one table per problem.
         */
        public float evaluate() {
            float trainValue = 0;
            testValue = 0;
            for (int j = 0; j < Settings.problems.size(); j++) {
                PackingDataSource.PackingProblem problem =
                  (PackingDataSource.PackingProblem)Settings.problems.get(j);

                long volumeSum = 0;
                for (int i = 0; i < problem.getObjects().size(); i++) {
                    volumeSum += ((RectObject)problem.getObjects().get(i)).getVolume();
                }
                
                float diversity = ((float)problem.getClassCount()) / problem.getObjects().size();
                // Inputs are a constant 1, the class count per object, and the mean object volume
                // relative to the first container's volume.
                float[] output = getANN().evaluate(new float[] {
                  1,
                  diversity,
                  ((float)volumeSum) / problem.getObjects().size() / ((RectObject)problem.getContainers().get(0)).getVolume()
                });

                float sum = 0.0f;
                for (int i = 0; i < output.length; i++)
                    sum += output[i];

                // Normalises the outputs into integer percentages. Outputs 0.5, 0.5, 0.5, 0.25 and
                // 0.25 sum to 2 and give 25, 25, 25, 13 and 13, because Math.round sends 12.5 up,
                // so the entries need not total 100.
                for (int i = 0; i < output.length; i++) {
                    criterionProbabilities[i] = Math.round(100 * output[i] / sum);
                }

                // The first size / 2 problems are training data and the rest test data; with 5
                // problems, indices 0 and 1 train and 2 to 4 test, and the sums are divided by 2
                // and 3.
                if (j < Settings.problems.size() / 2)
                    trainValue += Test.pack(Settings.problems, criterionProbabilities, j, j + 1);
                else
                    testValue += Test.pack(Settings.problems, criterionProbabilities, j, j + 1);
            }
            trainValue /= Settings.problems.size() / 2;
            testValue /= Settings.problems.size() - Settings.problems.size() / 2;
            
            System.out.println("~~~ Tain value: " + trainValue +
              ", test value: " + testValue);
            
            // Only the training mean is returned as fitness.
            return trainValue;
        }

        public String toString() {
            return "testValue=" + testValue;
        }

    }

}
