/*
 * Stand-in for expandablelib (not served): one expandable group, a parent and its children.
 */
package iammert.com.expandablelib;

import java.util.ArrayList;
import java.util.List;

public class Section<P, C> {
    public P parent;
    public List<C> children = new ArrayList<>();
    public boolean expanded;
}
