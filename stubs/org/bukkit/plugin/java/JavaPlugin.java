// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin
{
  private Server server;
  private String name;
  private File configFile;
  private YamlConfiguration config;

  public void init(Server server, String name, File dataFolder)
  {
    this.server = server;
    this.name = name;
    this.configFile = new File(dataFolder, "config.yml");
  }

  public String getName() { return name; }

  public Server getServer() { return server; }

  // config.yml in the plugin's folder, over the defaults of the config.yml in its jar.
  public YamlConfiguration getConfig()
  {
    if (config == null) config = YamlConfiguration.load(configFile, getClass().getResourceAsStream("/config.yml"));
    return config;
  }

  /**
   * A failed write throws UncheckedIOException here, unlike Bukkit, which logs the error and goes
   * on.
   */
  public void saveConfig() { getConfig().save(configFile); }

  public void onEnable() {}

  public void onDisable() {}

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
