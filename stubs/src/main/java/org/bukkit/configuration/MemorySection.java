// Stand-in (stubs/) of Paper's org.bukkit.configuration.MemorySection: a section kept in a map.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    /** Values by key; a nested section is a MemorySection. */
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection s) s.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
        });
        return keys;
    }

    /**
     * There are no defaults here, so contains sees only values that were set; Bukkit's
     * contains(path) also counts a value from the defaults.
     */
    @Override
    public boolean contains(String path) { return get(path) != null; }

    @Override
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection s ? s.get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the path. */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value);
            return;
        }
        Object child = map.get(path.substring(0, dot));
        if (!(child instanceof MemorySection)) {
            if (value == null) return;
            child = createSection(path.substring(0, dot));
        }
        ((MemorySection) child).set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path) { return getInt(path, 0); }

    @Override
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    @Override
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    @Override
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        // Every non-null element is kept through toString here; Bukkit's getStringList keeps only
        // strings and primitive wrappers such as numbers and booleans.
        if (get(path) instanceof List<?> list) list.stream().filter(Objects::nonNull).forEach(v -> out.add(v.toString()));
        return out;
    }

    /** Reads nested maps (as YAML gives them) into sections. */
    protected void read(Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> m) {
                MemorySection section = new MemorySection();
                section.read(m);
                map.put(key.toString(), section);
            } else {
                map.put(key.toString(), value);
            }
        });
    }

    /** The section as plain nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof MemorySection s ? s.toMap() : value));
        return out;
    }
}
