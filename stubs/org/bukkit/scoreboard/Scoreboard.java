// Stand-in for a Bukkit scoreboard.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Scoreboard
{
  private final Map<String, Team> teams = new HashMap<>();
  final Map<String, Team> playerTeams = new HashMap<>();

  /**
   * Reusing a name replaces the team here, while Bukkit throws IllegalArgumentException.
   */
  public Team registerNewTeam(String name)
  {
    teams.put(name, new Team(this));
    return teams.get(name);
  }

  public Team getTeam(String name) { return teams.get(name); }

  public Team getPlayerTeam(Player player) { return playerTeams.get(player.getName()); }
}
