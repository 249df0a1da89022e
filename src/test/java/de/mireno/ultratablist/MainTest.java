/*
 * Tests the plugin end to end by feeding console lines to the Server class in a temporary folder,
 * then reading what reaches players and standard output. The first call to run builds the server
 * and enables the plugin; later calls only add lines. A test that writes config.yml must therefore
 * do so before its first run. The helpers player, last and prefix read each CraftPlayer's record:
 * every tab packet or opened window becomes a string in received, and a prefix comes from the
 * player's team on their own scoreboard.
 */
package de.mireno.ultratablist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.TechsCode.UltraPermissions.UltraPermissions;
import me.TechsCode.UltraPermissions.storage.objects.Group;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
  /**
   * A fresh root for each test, so config.yml and the plugins folder never carry over between
   * tests.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private final ByteArrayOutputStream console = new ByteArrayOutputStream();
  /**
   * Null until the first run, which is how run knows to start the server.
   */
  private Server server;

  // Enables the plugin on the stand-in server and runs console lines, as the start does.
  private void run(String... lines) throws Exception
  {
    if (server == null) {
      // Standard output is redirected before the plugin is enabled, so the start message lands in
      // console for the first test to match.
      System.setOut(new PrintStream(console, true, "UTF-8"));
      // Constructing the Server also registers it with Bukkit, whose static calls the plugin goes
      // through.
      server = new Server(folder.getRoot());
      server.enablePlugin();
    }
    for (String line : lines) server.run(line);
  }

  private CraftPlayer player(String name) { return server.getPlayer(name); }

  private String last(String name)
  {
    List<String> received = player(name).received;
    // Throws IndexOutOfBoundsException if the player has received nothing yet.
    return received.get(received.size() - 1);
  }

  /**
   * Throws NullPointerException if the player has no scoreboard or is in no team on it.
   */
  private String prefix(String name) { return player(name).getScoreboard().getPlayerTeam(player(name)).getPrefix(); }

  @Test
  public void enableKeepsUserConfigAddsDefaultsAndRegistersTeams() throws Exception
  {
    Path config = folder.newFolder("plugins", "UltraTablist").toPath().resolve("config.yml");
    // The user's file exists before the plugin is enabled, so enable must keep its header and
    // Builder entry while adding the missing defaults.
    Files.write(config, "Tablist:\n  header: '&aMine'\nGroups:\n  Builder: 4\n".getBytes("UTF-8"));
    run("join Steve Admin");
    String saved = new String(Files.readAllBytes(config), "UTF-8");
    assertTrue(saved.contains("header: '&aMine'") && saved.contains("footer: '&7Online") && saved.contains("Admin: 1"));
    // The Moderator team is registered even though no joined player is in that group.
    assertEquals("§9Mod §8| §7", player("Steve").getScoreboard().getTeam("100002Moderator").getPrefix());
    server.disablePlugin();
    // (?s) lets .* span every line between the start line and the final stop line.
    assertTrue(console.toString("UTF-8").matches("(?s)§6§lUltraTablist§8\\| §ahas been started!\n.*§chas been stopped!\n"));
  }

  @Test
  public void tabListIsSentOnJoinQuitAndEveryHundredTicks() throws Exception
  {
    run("join Steve Admin", "join Alex Player");
    // The footer ends in a date and time, so only their shape is checked; 20 is the fixed value
    // from Bukkit.getMaxPlayers.
    String footer = " \\| footer: §7Online: §a2§7/§a20 §8\\| §7\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d";
    assertTrue(last("Steve").matches("tab header: §6§lWelcome, §eSteve" + footer));
    assertTrue(last("Alex").matches("tab header: §6§lWelcome, §eAlex" + footer));
    int sent = player("Steve").received.size();
    run("quit Alex");
    assertTrue(player("Steve").received.size() > sent);
    run("tick 1");
    // The quit event runs while Alex is still online, so the count of 1 comes from this tick at
    // tick 0.
    assertTrue(last("Steve").contains("§a1§7/§a20"));
    sent = player("Steve").received.size();
    run("tick 99");
    // Ticks 1 to 99 send nothing.
    assertEquals(sent, player("Steve").received.size());
    run("tick 1");
    // Tick 100 sends exactly one update, so the refresh runs at ticks 0 and 100.
    assertEquals(sent + 1, player("Steve").received.size());
  }

  @Test
  public void playersAreInTheTeamOfTheirGroup() throws Exception
  {
    // Carl joins with no group at all, and Steve is in both Admin and Player.
    run("join Bob Builder", "join Carl", "join Steve Admin Player", "join Alex Player");
    assertEquals("§4Admin §8| §7", prefix("Steve"));
    assertEquals("§7", prefix("Alex"));
    UltraPermissions.getAPI().getUsers().uuid(player("Alex").getUniqueId()).setGroups(new Group("Moderator"));
    run("tick 1");
    // A group change through the permissions API shows up only after the next tick.
    assertEquals("§9Mod §8| §7", prefix("Alex"));
  }

  @Test
  public void ambossOpensAnAnvil() throws Exception
  {
    // A command line is the player's name followed by the slash command, which reaches the plugin
    // only if plugin.yml declares it.
    run("join Steve Admin", "Steve /amboss");
    assertEquals("window ANVIL", last("Steve"));
  }

  @Test
  public void tabSendsEmptyTextForNullHeaderOrFooter() throws Exception
  {
    run("join Steve Admin");
    Main.Tab(player("Steve"), null, null);
    // Both nulls must come out as empty text in the header and the footer.
    assertEquals("tab header:  | footer: ", last("Steve"));
  }
}
