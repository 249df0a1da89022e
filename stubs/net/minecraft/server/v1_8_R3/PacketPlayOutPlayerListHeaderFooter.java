// Stand-in for the Minecraft 1.8 packet of the tab list's header and footer.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerListHeaderFooter
{
  private final IChatBaseComponent a;
  private IChatBaseComponent b;

  public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent a) { this.a = a; }

  public String toString() { return "tab header: " + a.getText() + " | footer: " + (b == null ? null : b.getText()); }
}
