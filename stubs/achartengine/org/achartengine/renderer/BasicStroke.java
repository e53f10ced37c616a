/* Stand-in for achartengine (see org.achartengine.ChartFactory). */
package org.achartengine.renderer;

public enum BasicStroke {
    /**
     * achartengine also has DOTTED.
     */
    SOLID, DASHED
}
