/*
 * Packs rectangular objects into a copy of the problem's first container and keeps the best value
 * found. pack draws objects through the shared ObjectChooser, places each at the first candidate
 * corner point and rotation that fits without overlap, and records placed objects in curPacking
 * and the rest in curLeft. packObjects wraps one such run and updates the global best, packGreedy
 * runs it once over the whole container, and packUsingLayers runs it layer by layer along axis 0,
 * fixing the best packing of each layer before starting the next. The criteria, point array and
 * packing buffers are shared between runs, so calls must not overlap.
 */
package com.solsavan.packing;

import com.solsavan.data.PackingDataSource;
import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;
import com.solsavan.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackingAlgorithm {
	
	int           dimension;
	long          objVolume;
	/**
	 * Candidate corner points; each placement adds dimension-1 points, so 2n+1 slots hold every
	 * point for up to three axes.
	 */
	NDPoint[]     points;
	PackingDataSource.PackingProblem problem;
	long          bestValue;
	List          bestPacking;
	RectObject[]  curPacking;
	int           curPackingSize;
	RectObject[]  curLeft;
	int           curLeftSize;
	ObjectChooser oc;
	RectObject     container;
	List curBestPacking;
	List curBestLeft;
	/**
	 * Per object class, false once an object of that class fit nowhere; later objects of the class
	 * are then set aside unplaced until something is placed.
	 */
	boolean[] objClassFits;
	int[] objClassMinDim;
	float[] objClassRatio;

	/**
	 * The constructor puts these same criterion instances into criterionsMixture and sets their
	 * weights, but a one-entry array always yields its criterion: the draw never exceeds that one
	 * weight, and weight 0 draws 0.
	 */
	public ChooseObjectCriterion[] chooseObjectByGivenDimCriterion = new ChooseObjectCriterion[] {
		new ChooseObjectByGivenDimCriterion()
	};

	public ChooseObjectCriterion[] chooseLargestVolumeObjectCriterion = new ChooseObjectCriterion[] {
		new ChooseLargestVolumeObjectCriterion()
	};

	public ChooseObjectCriterion[] chooseMaxRatioObjectCriterion = new ChooseObjectCriterion[] {
		new ChooseMaxRatioObjectCriterion()
	};

	public ChooseObjectCriterion[] chooseMaxMinObjectCriterion = new ChooseObjectCriterion[] {
		new ChooseMaxMinObjectCriterion()
	};

	public ChooseObjectCriterion[] chooseRandomObjectCriterion = new ChooseObjectCriterion[] {
		new ChooseRandomObjectCriterion()
	};

	public EqualLayerChooser equalLayerChooser;
	public LayerChooserByObjDims  layerChooserByObjDims;
	
	public ChooseObjectCriterion[] criterionsMixture;

	/**
	 * probs needs at least five weights, in the order of criterionsMixture. The container is
	 * copied because packUsingLayers changes its length along axis 0.
	 */
	public PackingAlgorithm(PackingDataSource.PackingProblem problem, int[] probs) {
		this.problem = problem;
		objClassFits = new boolean[problem.getClassCount()];
		objClassMinDim = new int[problem.getClassCount()];
		objClassRatio = new float[problem.getClassCount()];
		dimension = problem.getDimension();
		container = ((RectObject)problem.getContainers().get(0)).copy();
		points = new NDPoint[2 * problem.getObjects().size() + 1];
		for (int i = 0; i < points.length; i++)
			points[i] = new NDPoint(problem.getDimension());
		oc = new ObjectChooser(problem.getObjects());
		bestPacking = new ArrayList(problem.getObjects().size());
		curPacking = new RectObject[problem.getObjects().size()];
		curLeft = new RectObject[problem.getObjects().size()];
		curBestPacking = new ArrayList(problem.getObjects().size());
		curBestLeft = new ArrayList(problem.getObjects().size());
		for (int i = 0; i < problem.getObjects().size(); i++) {
			RectObject ro = (RectObject)problem.getObjects().get(i);
			objVolume += ro.getVolume();
			// Keyed by class, so the last object of each class sets its value.
			objClassMinDim[ro.getObjectClass()] = ro.getMinDim();
			objClassRatio[ro.getObjectClass()] = ro.getRatio();
		}
		equalLayerChooser = new EqualLayerChooser(container, 0);
		// LayerChooserByObjDims reads objects from the chooser's cursor, so it must start at the
		// first object.
		oc.reset(0);
		layerChooserByObjDims = new LayerChooserByObjDims(oc, container, 0, 1);
		criterionsMixture = new ChooseObjectCriterion[5];
		criterionsMixture[0] = chooseObjectByGivenDimCriterion[0];
		criterionsMixture[1] = chooseLargestVolumeObjectCriterion[0];
		criterionsMixture[2] = chooseMaxRatioObjectCriterion[0];
		criterionsMixture[3] = chooseMaxMinObjectCriterion[0];
		criterionsMixture[4] = chooseRandomObjectCriterion[0];
		for (int i = 0; i < criterionsMixture.length; i++)
			criterionsMixture[i].setProbability(probs[i]);
	}

	public PackingDataSource.PackingProblem getProblem() {
		return problem;
	}

	public long getObjectsVolume() {
		return objVolume;
	}

	public List getBestPacking() {
		return bestPacking;
	}

	public long getBestValue() {
		return bestValue;
	}

	/**
	 * Inner class because it reads objClassMinDim; returns the first remaining object whose class
	 * has the largest minimal dimension.
	 */
	public class ChooseMaxMinObjectCriterion extends ChooseObjectCriterion {

		public int choose(RectObject[] objs, int pos, int dim) {
			int maxMinDim = objClassMinDim[objs[pos].getObjectClass()];
			int maxIndex  = pos;
			int num = objs.length;
			for (int i = pos+1; i < num; i++) {
				if (objClassMinDim[objs[i].getObjectClass()] > maxMinDim) {
					maxIndex = i;
					maxMinDim = objClassMinDim[objs[i].getObjectClass()];
				}
			}
			return maxIndex;
		}

	}

	/**
	 * Same scan, ranking by the ratio recorded for each class.
	 */
	public class ChooseMaxRatioObjectCriterion extends ChooseObjectCriterion {

		public int choose(RectObject[] objs, int pos, int dim) {
			float ratio = objClassRatio[objs[pos].getObjectClass()];
			int  maxIndex = pos;
			int  num = objs.length;
			for (int i = pos + 1; i < num; i++) {
				if (objClassRatio[objs[i].getObjectClass()] > ratio) {
					maxIndex = i;
					ratio = objClassRatio[objs[i].getObjectClass()];
				}
			}
			return maxIndex;
		}

	}

	public static class ChooseLargestVolumeObjectCriterion extends
			ChooseObjectCriterion {

		public int choose(RectObject[] objs, int pos, int dim) {
			long maxVol   = objs[pos].getVolume();
			int maxIndex  = pos;
			int num = objs.length;
			for (int i = pos + 1; i < num; i++) {
				if (objs[i].getVolume() > maxVol) {
					maxIndex = i;
					maxVol = objs[i].getVolume();
				}
			}
			return maxIndex;
		}

	}

	/**
	 * Uniform over the remaining slots pos..length-1.
	 */
	public static class ChooseRandomObjectCriterion extends ChooseObjectCriterion {

		public int choose(RectObject[] objs, int pos, int dim) {
			return Tools.random.nextInt(objs.length - pos) + pos;
		}

	}

	/**
	 * Takes the first remaining object with some side equal to dim and rotates it until that side
	 * lies along axis 0; with no matching side it falls back to the largest volume.
	 */
	public class ChooseObjectByGivenDimCriterion extends ChooseLargestVolumeObjectCriterion {

		public int choose(RectObject[] objs, int pos, int dim) {
			for (int i = pos; i < objs.length; i++) {
				for (int j = 0; j < dimension; j++) {
					if (objs[i].getDim(j) == dim) {
						List rotList = objs[i].getPossibleRotations();
						int rotCount = (rotList == null ? 0 : rotList.size());
						for (int k = 0; k < rotCount; k++) {
							// The check comes before each rotate, so if no rotation puts dim along
							// axis 0 the object stays in the last rotation tried.
							if (objs[i].getDim(0) == dim) break;
							objs[i].rotate(k);
						}
						return i;
					}
				}
			}
			return super.choose(objs, pos, dim);
		}

	}

	/**
	 * Fills dest with the results of copy() on the first num entries of src.
	 */
	void copyList(List dest, int num, RectObject[] src) {
		dest.clear();
		for (int i = 0; i < num; i++) {
			dest.add(src[i].copy());
		}
	}

	public long packGreedy(ChooseObjectCriterion[] c) {
		oc.setCriterions(c);
		return packObjects(0, container.getStart(0),
				0, container, container.getDim(0));
	}

	/**
	 * Farthest end along the axis of any listed object, or the rectangle's own start when the list
	 * is empty.
	 */
	public int getObjectsSize(RectObject rect, List objList, int coordIndex) {
		int max = rect.getStart(coordIndex);
		for (int i = 0, num = objList.size(); i < num; i++) {
			RectObject ro = (RectObject)objList.get(i);
			if (ro.getEnd(coordIndex) > max)
				max = ro.getEnd(coordIndex);
		}
		return max;
	}

	/**
	 * Restarts a run: the first startPackingSize objects, fixed by earlier layers, form the packed
	 * prefix, and the single starting point lies on startCoord along axis 0.
	 */
	long packObjects(long value, int startCoord, int startPackingSize,
			RectObject container, int equalCoord) {
		curPackingSize = startPackingSize;
		curLeftSize = 0;
		points[0].set(container.getStart());
		points[0].setCoord(0, startCoord);
		for (int i = 0; i < startPackingSize; i++) {
			curPacking[i] = oc.objects[i];
		}
		// pointPos 1 because only points[0] is valid at the start; later slots are overwritten
		// before being read.
		value = pack(value, container, startPackingSize, oc,
				1, equalCoord);
		if (value > bestValue) {
			bestValue = value;
			copyList(bestPacking, curPackingSize, curPacking);
		}
		return value;
	}

	/**
	 * For each boundary from the chooser, packs up to it with four fixed criteria plus num mixed
	 * runs, and keeps the run with the highest value per container volume. That run's objects then
	 * become the fixed prefix, the next layer starts at their farthest end, and the loop ends when
	 * the chooser gives -1, the last boundary tried spans the full length, or the start does not
	 * move.
	 */
	public long packUsingLayers(LayerChooser l, int num) {
		long bestVol = 0;
		long startVolume = 0;
		int cont = 0;
		int oldStartCoord = container.getStart(0);
		int startPackingSize = 0;
		int origEqualCoord = container.getDim(0);
		int equalCoord;
		oc.reset(startPackingSize);
		curBestPacking.clear();
		curBestLeft.clear();
		while ((equalCoord = l.nextDim(oc)) != -1) {
			double maxMetric = 0.0;
			while (true) {
				container.setDim(0, equalCoord);
				long res;
				double metric;
				oc.setCriterions(chooseObjectByGivenDimCriterion);
				res = packObjects(startVolume,
						oldStartCoord, startPackingSize, container,
						equalCoord - oldStartCoord);
				// The ratio uses the volume of the container cut at this boundary, so runs with
				// different boundaries compare fairly.
				metric = (double) res / container.getVolume();
				if (metric > maxMetric) {
					bestVol = res;
					maxMetric = metric;
					copyList(curBestPacking, curPackingSize, curPacking);
					curBestLeft.clear();
					for (int i = 0; i < curLeftSize; i++)
						curBestLeft.add(curLeft[i]);
				}
				oc.setCriterions(chooseLargestVolumeObjectCriterion);
				res = packObjects(startVolume,
						oldStartCoord, startPackingSize, container,
						equalCoord - oldStartCoord);
				metric = (double) res / container.getVolume();
				if (metric > maxMetric) {
					bestVol = res;
					maxMetric = metric;
					copyList(curBestPacking, curPackingSize, curPacking);
					curBestLeft.clear();
					for (int i = 0; i < curLeftSize; i++)
						curBestLeft.add(curLeft[i]);
				}
				oc.setCriterions(chooseMaxRatioObjectCriterion);
				res = packObjects(startVolume,
						oldStartCoord, startPackingSize, container,
						equalCoord - oldStartCoord);
				metric = (double) res / container.getVolume();
				if (metric > maxMetric) {
					bestVol = res;
					maxMetric = metric;
					copyList(curBestPacking, curPackingSize, curPacking);
					curBestLeft.clear();
					for (int i = 0; i < curLeftSize; i++)
						curBestLeft.add(curLeft[i]);
				}
				oc.setCriterions(chooseMaxMinObjectCriterion);
				res = packObjects(startVolume,
						oldStartCoord, startPackingSize, container,
						equalCoord - oldStartCoord);
				metric = (double) res / container.getVolume();
				if (metric > maxMetric) {
					bestVol = res;
					maxMetric = metric;
					copyList(curBestPacking, curPackingSize, curPacking);
					curBestLeft.clear();
					for (int i = 0; i < curLeftSize; i++)
						curBestLeft.add(curLeft[i]);
				}
				oc.setCriterions(criterionsMixture);
				for (int i = 0; i < num; i++) {
					res = packObjects(startVolume,
							oldStartCoord, startPackingSize, container,
							equalCoord - oldStartCoord);
					metric = (double) res / container.getVolume();
					if (metric > maxMetric) {
						bestVol = res;
						maxMetric = metric;
						copyList(curBestPacking, curPackingSize, curPacking);
						curBestLeft.clear();
						for (int k = 0; k < curLeftSize; k++)
							curBestLeft.add(curLeft[k]);
					}
				}
				if ((equalCoord = l.alternativeDim()) == -1) {
					break;
				}
			}
			if (container.getDim(0) == origEqualCoord) {
				break;
			}
			// Every drawn object is either packed or left, so the best packing plus its leftovers
			// fill the whole object array again.
			startPackingSize = curBestPacking.size();
			startVolume = bestVol;
			oc.setList(0, curBestPacking);
			oc.setList(curBestPacking.size(), curBestLeft);
			cont++;
			int oldOldStartCoord = oldStartCoord;
			oldStartCoord = getObjectsSize(container, curBestPacking, 0);
			if (oldStartCoord == oldOldStartCoord) {
				break;
			}
			// chossenDim reads objects through the chooser, so the cursor is reset both before and
			// after it.
			oc.reset(startPackingSize);
			l.chossenDim(oc, oldStartCoord - container.getStart(0));
			oc.reset(startPackingSize);
		}
		return bestVol;
	}

	/**
	 * Returns initialValue plus the volume of every object placed in this run.
	 */
	long pack(long initialValue, RectObject container,
			int startPackingSize, ObjectChooser o, int pointPos, int dim) {
		o.reset(startPackingSize);
		long value = initialValue;
		RectObject rect;
		int num;
		Arrays.fill(objClassFits, true);
		object_loop: while ((rect = o.get(dim)) != null) {
			if (!objClassFits[rect.getObjectClass()]) {
				curLeft[curLeftSize++] = rect;
				continue;
			}
			List list = rect.getPossibleRotations();
			int initialRotation = rect.getCurrRotation();
			int startRotation = 1;
			num = (list == null ? 0 : list.size());
			while (true) {
				for (int i = 0; i < pointPos; i++) {
				NDPoint point = points[i];
				/* Check if point fits by all coordinates */
				boolean fits = true;
				for (int k = 0; k < dimension; k++) {
					// Only the far end is tested against the container; points are never below its
					// start.
					if (point.getCoord(k) + rect.getDim(k) > container.getEnd(k)) {
						fits = false;
						break;
					}
				}
				if (fits) {
					rect.move(point);
					// Objects from earlier layers are not tested for overlap: every point lies at
					// or beyond startCoord on axis 0, past where those objects end.
					for (int j = startPackingSize; j < curPackingSize; j++) {
						if (rect.intercects(curPacking[j])) {
							fits = false;
							break;
						}
					}
				}
				if (fits) {
					curPacking[curPackingSize++] = rect;
					value += rect.getVolume();
					// The used point moves to the object's far end on axis 0, and for each other
					// axis a new point is added at the object's start shifted to its end on that
					// axis.
					points[i].setCoord(0, rect.getEnd(0));
					for (int l = 1; l < dimension; l++) {
						points[pointPos].set(rect.getStart());
						points[pointPos++].setCoord(l, rect.getEnd(l));
					}
					// New points may suit classes that failed before, so every class is tried
					// again.
					Arrays.fill(objClassFits, true);
					continue object_loop;
				}
				}
				// All num rotations, the first one included, have failed: with num 3 and first
				// rotation 1 the order is 1, 2, 0. Without rotations the first failure ends the
				// search.
				if (startRotation >= num) {
					curLeft[curLeftSize++] = rect;
					objClassFits[rect.getObjectClass()] = false;
					break;
				}
				rect.rotate((initialRotation + startRotation) % num);
				startRotation++;
			}
		}
		return value;
	}

}
