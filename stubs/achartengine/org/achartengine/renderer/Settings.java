/* Stand-in for achartengine (see org.achartengine.ChartFactory): the settings a renderer is given, by name. */
package org.achartengine.renderer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Settings {
    public final Map<String, Object> settings = new HashMap<String, Object>();

    void set(String name, Object... values) {
        settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
    }
}
