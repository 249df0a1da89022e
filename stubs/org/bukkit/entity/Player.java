// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Declares only a few of the methods of Bukkit's Player.
 */
public interface Player extends CommandSender
{
  String getName();

  Player getPlayer();

  UUID getUniqueId();

  Scoreboard getScoreboard();

  void setScoreboard(Scoreboard scoreboard);

  void openInventory(Inventory inventory);
}
