// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit
{
  private static Server server;

  public static void setServer(Server server) { Bukkit.server = server; }

  public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }

  public static PluginManager getPluginManager() { return server.getPluginManager(); }

  public static void broadcastMessage(String message) { System.out.println(message); }

  public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

  /**
   * Fixed at 20 in this stub, unlike Bukkit, which returns the server's configured maximum.
   */
  public static int getMaxPlayers() { return 20; }

  public static Inventory createInventory(Object holder, InventoryType type, String title) { return new Inventory(type); }
}
