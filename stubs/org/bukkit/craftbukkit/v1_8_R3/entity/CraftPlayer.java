// Stand-in for CraftBukkit's player: what they receive is kept and printed with their name.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer implements Player
{
  public final List<String> received = new ArrayList<>();
  public final PlayerConnection playerConnection = new PlayerConnection(this);
  private final String name;
  private final UUID id = UUID.randomUUID();
  /**
   * Null until set, unlike CraftBukkit, which starts with the main scoreboard.
   */
  private Scoreboard scoreboard;

  public CraftPlayer(String name) { this.name = name; }

  public String getName() { return name; }

  public Player getPlayer() { return this; }

  public UUID getUniqueId() { return id; }

  public Scoreboard getScoreboard() { return scoreboard; }

  public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

  public void openInventory(Inventory inventory) { receive("window " + inventory.getType()); }

  // The server's player entity, which holds the connection, is this player here.
  public CraftPlayer getHandle() { return this; }

  public void receive(String what)
  {
    received.add(what);
    System.out.println(name + " <- " + what);
  }
}
