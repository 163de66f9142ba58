/*
 * Stores named properties in a map while a parallel list records each name in first-insertion
 * order.
 */
package com.solsavan.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackingObject {
    
    public static final Object OBJECT_NAME = "Name";
    public static final Object OBJECT_COLOR = "Color";
    
    protected HashMap properties = new HashMap();
    protected List propertyNames = new ArrayList();
    
    public Object getProperty (Object name) { return properties.get(name); }
    
    /**
     * Returns the previous value or null; overwriting a name keeps its original place in the name
     * list.
     */
    public Object setProperty (Object name, Object value) {
        if (!properties.containsKey(name))
            propertyNames.add(name);
        return properties.put(name, value);
    }
    
    public Object removeProperty (Object name) {
        propertyNames.remove(name);
        return properties.remove(name);
    }
    
    public List getPropertyNames () { return propertyNames; }
    
}
