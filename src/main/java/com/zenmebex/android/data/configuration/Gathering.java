/*
 * Keeps the gathering as a process-wide singleton. getActive parses it once per application
 * context, and getEndpoint builds the Endpoint on first use from that context and the configured
 * pins.
 */
package com.zenmebex.android.data.configuration;

import android.content.Context;

import com.zenmebex.android.api.Endpoint;
import com.zenmebex.android.data.ResourceDependency;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.TimeZone;

/**
 * The one gathering this app is built for, read from the settings file gathering.json in the
 * assets.
 */
public class Gathering {
    private static Gathering active;

    long id;
    String name;
    String time_zone;
    Configuration configuration;
    Design design;
    /**
     * transient keeps Gson from filling these; getActive sets context after parsing.
     */
    transient Context context;
    transient Endpoint endpoint;

    /**
     * Read once per application; a new application (as each Robolectric test has) reads it again.
     */
    public static synchronized Gathering getActive(Context context) {
        Context application = context.getApplicationContext();
        if (active == null || active.context != application) {
            try (Reader reader = new InputStreamReader(application.getAssets().open("gathering.json"), "UTF-8")) {
                active = ResourceDependency.GSON.fromJson(reader, Gathering.class);
            } catch (IOException e) {
                // Turned into an unchecked exception, so callers such as getActiveGathering need
                // no try block.
                throw new IllegalStateException("The gathering's settings can't be read", e);
            }
            active.context = application;
        }
        return active;
    }

    public long getId() {
        return id;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Design getDesign() {
        return design;
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone falls back to GMT for an id it does not know.
        return TimeZone.getTimeZone(time_zone);
    }

    public synchronized Endpoint getEndpoint() {
        if (endpoint == null) {
            // Built once per Gathering object, so a gathering read again gets a new Endpoint.
            endpoint = new Endpoint(context, configuration.pins);
        }
        return endpoint;
    }
}
