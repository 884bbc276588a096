// Stand-in for the ForeSee survey SDK's configuration loader: reads the configuration JSON (from the
// app's asset foresee_configuration.json or a string) with Gson; "without measures" is an empty one.
package com.foresee.sdk.configuration;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ConfigurationLoader {
    public static final String CONFIG_ASSET = "foresee_configuration.json";
    private static final ConfigurationLoader INSTANCE = new ConfigurationLoader();

    public static ConfigurationLoader getInstance() {
        return INSTANCE;
    }

    /** @return the configuration of the app's asset, or null when there is none or it is malformed. */
    public Configuration loadFromConfigFile(Application application) {
        try {
            InputStream in = application.getAssets().open(CONFIG_ASSET);
            try {
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Configuration.class);
            } finally {
                in.close();
            }
        } catch (IOException | JsonSyntaxException e) {
            return null;
        }
    }

    public Configuration loadFromJSON(String json) throws JsonSyntaxException {
        Configuration configuration = new Gson().fromJson(json, Configuration.class);
        if (configuration == null) {
            throw new JsonSyntaxException("Empty configuration");
        }
        return configuration;
    }

    public Configuration loadWithoutMeasures() {
        return new Configuration();
    }
}
