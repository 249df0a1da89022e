// Stand-in for the Minecraft 1.8 connection to a player.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PlayerConnection
{
  private final CraftPlayer player;

  public PlayerConnection(CraftPlayer player) { this.player = player; }

  /**
   * Records the packet's text instead of sending it.
   */
  public void sendPacket(PacketPlayOutPlayerListHeaderFooter packet) { player.receive(packet.toString()); }
}
