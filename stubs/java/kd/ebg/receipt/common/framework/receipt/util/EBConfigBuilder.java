// Stand-in for the platform: sets a new config's fields from stubs/config/<bankLoginId>.properties.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class EBConfigBuilder {

    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public Object buildConfig(Class<?> type, String bankLoginId) {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/config", bankLoginId + ".properties"), StandardCharsets.UTF_8)) {
            properties.load(in);
            Object config = type.getDeclaredConstructor().newInstance();
            for (String name : properties.stringPropertyNames()) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(config, properties.getProperty(name));
            }
            return config;
        } catch (Exception e) {
            throw new IllegalStateException("bank login " + bankLoginId + " has no usable config", e);
        }
    }
}
