// Stand-in for a Bukkit scoreboard team.
package org.bukkit.scoreboard;

import org.bukkit.entity.Player;

public class Team
{
  private final Scoreboard scoreboard;
  private String prefix = "";

  Team(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

  public String getPrefix() { return prefix; }

  public void setPrefix(String prefix) { this.prefix = prefix; }

  // A player is in one team of a scoreboard at most, so adding moves them.
  public void addPlayer(Player player) { scoreboard.playerTeams.put(player.getName(), this); }
}
