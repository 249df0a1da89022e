// Stand-in for Bukkit's YAML config: a plugin's values over the defaults from its jar, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration
{
  private final Map<String, Object> values;
  private final Map<String, Object> withDefaults;
  private boolean copyDefaults;

  private YamlConfiguration(Map<String, Object> values, Map<String, Object> withDefaults)
  {
    this.values = values;
    this.withDefaults = withDefaults;
  }

  public static YamlConfiguration load(File file, InputStream defaults)
  {
    try {
      Object values = file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
      return new YamlConfiguration(merge(null, values), merge(new Yaml().load(defaults), values));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public YamlConfiguration options() { return this; }

  public void copyDefaults(boolean copyDefaults) { this.copyDefaults = copyDefaults; }

  public String getString(String path) { return getString(path, null); }

  public String getString(String path, String def) { return get(path) == null ? def : get(path).toString(); }

  public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }

  /**
   * A missing path gives an empty section in this stub, unlike Bukkit, which returns null.
   */
  public YamlConfiguration getConfigurationSection(String path) { return new YamlConfiguration(null, merge(null, get(path))); }

  /**
   * The deep flag is ignored here, unlike Bukkit, where true also lists the keys of nested
   * sections.
   */
  public Set<String> getKeys(boolean deep) { return withDefaults.keySet(); }

  // Writes the values, and the defaults beside them once copyDefaults is set.
  public void save(File file)
  {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try {
      Files.createDirectories(file.getParentFile().toPath());
      Files.write(file.toPath(), new Yaml(options).dump(copyDefaults ? withDefaults : values).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private Object get(String path)
  {
    Object value = withDefaults;
    for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    return value;
  }

  // The values over the defaults, each key as text, so "Prefix.1" finds a number used as a key.
  private static Map<String, Object> merge(Object defaults, Object values)
  {
    Map<String, Object> merged = new LinkedHashMap<>();
    for (Object section : new Object[] {defaults, values}) {
      if (section instanceof Map) {
        ((Map<?, ?>) section).forEach((key, value) -> merged.put(String.valueOf(key), value instanceof Map ? merge(merged.get(String.valueOf(key)), value) : value));
      }
    }
    return merged;
  }
}
