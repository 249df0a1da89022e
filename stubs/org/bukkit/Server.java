// Stand-in for the Minecraft 1.8 server, and its start: main enables the plugin that plugin.yml names,
// runs the console lines from standard input until "stop" or their end, then disables the plugin.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import me.TechsCode.UltraPermissions.UltraPermissions;
import me.TechsCode.UltraPermissions.storage.objects.Group;

import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

/**
 * A class here that also runs the console and holds the players, while Bukkit's Server is an
 * interface.
 */
public class Server
{
  private final File folder;
  private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private Map<String, Map<String, ?>> description;
  private JavaPlugin plugin;

  // Plugins keep their files in plugins/ below the folder.
  public Server(File folder)
  {
    this.folder = folder;
    Bukkit.setServer(this);
  }

  public static void main(String[] args) throws Exception
  {
    Server server = new Server(new File("."));
    server.enablePlugin();
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
      try {
        server.run(line.trim());
      } catch (RuntimeException e) {
        System.out.println(e + "; lines: join NAME GROUP..., quit NAME, NAME /COMMAND ARGS..., tick N, list, stop");
      }
    }
    server.disablePlugin();
  }

  public Collection<CraftPlayer> getOnlinePlayers() { return players.values(); }

  /**
   * Matches the exact name only, unlike Bukkit, which also accepts a case-insensitive prefix of a
   * name.
   */
  public CraftPlayer getPlayer(String name) { return players.get(name); }

  public PluginManager getPluginManager() { return pluginManager; }

  public BukkitScheduler getScheduler() { return scheduler; }

  public void enablePlugin() throws ReflectiveOperationException
  {
    description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
    String name = String.valueOf(description.get("name"));
    plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
    plugin.init(this, name, new File(folder, "plugins/" + name));
    plugin.onEnable();
  }

  public void disablePlugin() { plugin.onDisable(); }

  // A joining player is online while PlayerJoinEvent runs, a leaving one still while PlayerQuitEvent runs.
  // Only a command that plugin.yml declares reaches the plugin.
  public void run(String line)
  {
    String[] words = line.split(" +");
    if (words[0].equals("join")) {
      CraftPlayer player = new CraftPlayer(words[1]);
      UltraPermissions.getAPI().getUsers().uuid(player.getUniqueId()).setGroups(Arrays.stream(words, 2, words.length).map(Group::new).toArray(Group[]::new));
      players.put(words[1], player);
      pluginManager.callEvent(new PlayerJoinEvent(player));
    } else if (words[0].equals("quit")) {
      pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
      players.remove(words[1]);
    } else if (words[0].equals("tick")) {
      scheduler.tick(Integer.parseInt(words[1]));
    } else if (words[0].equals("list")) {
      for (CraftPlayer player : players.values()) {
        Team team = player.getScoreboard() == null ? null : player.getScoreboard().getPlayerTeam(player);
        System.out.println((team == null ? "" : team.getPrefix()) + player.getName());
      }
    } else {
      String label = words[1].startsWith("/") ? words[1].substring(1).toLowerCase() : "";
      if (description.get("commands").containsKey(label)) {
        plugin.onCommand(players.get(words[0]), new Command(), label, Arrays.copyOfRange(words, 2, words.length));
      } else {
        System.out.println("Unknown command. Type \"/help\" for help.");
      }
    }
  }
}
