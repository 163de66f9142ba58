/*
 * Base for sources of packing problems: each instance adds itself to Settings.dataSources when
 * built, exposes a title and config pages, and must check its settings in validateConfig. The
 * nested PackingProblem carries a dimension plus container and object lists of RectObject.
 */
package com.solsavan.data;

import com.solsavan.geom.RectObject;
import com.solsavan.settings.Settings;

import java.util.ArrayList;
import java.util.List;

public abstract class PackingDataSource {
    
    protected String title;

    public static class PackingProblem {
        protected List containers;
        protected List objects;
        /**
         * gravity starts at -1 and classCount at 0 until set.
         */
        protected int dimension, gravity=-1, classCount;
        
        public PackingProblem (int dimension) {
            this.dimension = dimension;
            containers = new ArrayList();
            objects = new ArrayList();
        }
        
        /**
         * Keeps the passed lists themselves, so addContainer and addObject then change the
         * caller's lists.
         */
        public PackingProblem (int dimension, List containers, List objects) {
            this.dimension = dimension;
            this.containers = containers;
            this.objects = objects;
        }
        
        public void addContainer (RectObject container) { containers.add(container); }
        public void addObject (RectObject object) { objects.add(object); }
        
        public void setContainers (List containers) { this.containers = containers; }
        public List getContainers () { return containers; }
        public void setObjects (List objects) { this.objects = objects; }
        public List getObjects () { return objects; }
        public void setDimension (int dimension) { this.dimension = dimension; }
        public int getDimension () { return dimension; }
        public void setGravity (int gravity) { this.gravity = gravity; }
        public int getGravity () { return gravity; }
        public void setClassCount (int classCount) { this.classCount = classCount; }
        public int getClassCount () { return classCount; }
    }

    protected List configPages = new ArrayList();

    /**
     * Runs via the implicit super call of every subclass, before that subclass's own fields are
     * initialised.
     */
    public PackingDataSource () { Settings.dataSources.add(this); }

    public List getConfigPages () { return configPages; }
    public abstract void validateConfig () throws Exception;
    public String getTitle () { return title; }

}
