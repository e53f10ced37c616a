/*
 * Gson-read server settings: the base URL that resource names are resolved against, the
 * certificate pins, and each feature's settings kept as raw JSON.
 */
package com.zenmebex.android.data.configuration;

import com.google.gson.JsonElement;
import com.zenmebex.android.data.ResourceDependency;

import java.net.URI;
import java.util.HashMap;

/**
 * The gathering's server address, certificate pins and feature settings.
 */
public class Configuration {
    String api_url;
    String[] pins;
    Features features;

    public URI getResourceUri(String name) {
        // Uses URI resolution: a base ending in /api/ gives .../api/posts, one ending in /api
        // gives .../posts, so the trailing slash matters.
        return URI.create(api_url).resolve(name);
    }

    public URI getResourceUri(String name, long id) {
        // For example, posts and 12 resolve as posts/12.
        return getResourceUri(name + "/" + id);
    }

    public Features getFeatures() {
        return features;
    }

    /**
     * Each feature's settings by feature id, read into the class that the feature's screen asks for.
     */
    public static class Features extends HashMap<String, JsonElement> {
        public <T> T get(String featureId, Class<T> featureClass) {
            // A feature id missing from the map yields null.
            return ResourceDependency.GSON.fromJson(get(featureId), featureClass);
        }
    }
}
