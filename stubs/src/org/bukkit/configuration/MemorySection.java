// Stand-in (stubs/) of the Paper API's MemorySection: a ConfigurationSection kept in a map, paths dotted.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof MemorySection child
                ? child.get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object child = values.get(path.substring(0, dot));
            if (!(child instanceof MemorySection)) {
                child = new MemorySection();
                values.put(path.substring(0, dot), child);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map<?, ?> map) {
            // Nested maps, as SnakeYAML reads them, become sections.
            MemorySection section = new MemorySection();
            section.putAll(map);
            values.put(path, section);
        } else {
            values.put(path, value);
        }
    }

    protected void putAll(Map<?, ?> map) {
        map.forEach((key, value) -> set(String.valueOf(key), value));
    }

    // Sections turned back into plain maps, for SnakeYAML to write.
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof MemorySection s ? s.toMap() : value));
        return map;
    }

    /**
     * The deep flag is ignored and only this section's own keys come back, unlike Bukkit, where
     * true also lists nested paths.
     */
    @Override
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public double getDouble(String path) { return getDouble(path, 0); }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        // Every element becomes its String.valueOf text, while Bukkit keeps only strings and
        // primitive wrappers.
        return get(path) instanceof List<?> list
                ? list.stream().map(String::valueOf).collect(Collectors.toList()) : new ArrayList<>();
    }
}
