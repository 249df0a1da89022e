/*
 * Runs a Bukkit plugin that shows a configurable tab-list header and footer and sorts players into
 * scoreboard teams by permission group. On enable it loads the config, creates one private
 * scoreboard and registers a team for each configured group, then refreshes every online player's
 * tab list and team every 100 ticks and again on each join and quit. setPrefix reads each player's
 * groups from UltraPermissions and must build team names exactly as registerTeams does. Tab sends
 * the header and footer through a raw CraftBukkit 1.8 packet. The "amboss" command opens an anvil
 * screen.
 */
package de.mireno.ultratablist;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import me.TechsCode.UltraPermissions.UltraPermissions;
import me.TechsCode.UltraPermissions.storage.collection.GroupCollection;
import me.TechsCode.UltraPermissions.storage.objects.Group;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;

public class Main extends JavaPlugin implements Listener
{
	  /**
	   * copyDefaults(true) fills in any keys missing from the loaded config with the plugin's
	   * bundled defaults, and saveConfig writes the merged result to disk, so later getConfig
	   * lookups find the Tablist, Groups and Prefix sections.
	   */
	  private void loadConfig() {
		    getConfig().options().copyDefaults(true);
		    saveConfig();
       }
	  
	  
	  /**
	   * The one scoreboard all players share. It is created in onEnable and holds the teams from
	   * registerTeams. It is null until onEnable has run, so setPrefix must not be called before
	   * then.
	   */
	  private Scoreboard scoreboard;

	  public void onEnable()
	  {
		loadConfig();
	    // Must come before registerTeams, which registers its teams on this field.
	    this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();

	    registerTeams();

	    Bukkit.getPluginManager().registerEvents(this, this);
	    getServer().getPluginManager().registerEvents(this, this);
	    Bukkit.broadcastMessage("§6§lUltraTablist§8| §ahas been started!");
	    BukkitScheduler scheduler = getServer().getScheduler();
	    // A synchronous task runs on the main server thread. A delay of 0 and a period of 100
	    // ticks means it runs at once, then every 5 seconds at the normal 20 ticks per second.
	    scheduler.scheduleSyncRepeatingTask(this, new Runnable()
	    {
	      public void run()
	      {for(Player allplayers : Bukkit.getOnlinePlayers()) {
	    	  	// setPrefix updates team membership for every online player, not just this one,
	    	  	// then gives this player the shared scoreboard.
	    	  	setPrefix(allplayers);
	      
	        Main.this.getConfig();
	        // Placeholders are filled in per receiving player. "&" becomes the section sign so
	        // color codes work, %online% and %slots% become player counts, and %player% becomes
	        // the receiver's own name.
	        String header = Main.this.getConfig().getString("Tablist.header");
			header = header.replaceAll("&", "§");
			header = header.replaceAll("%online%", Bukkit.getOnlinePlayers().size()+ "" );
			header = header.replaceAll("%slots%", Bukkit.getMaxPlayers() + "" );
			header = header.replaceAll("%player%", allplayers.getName() + "");
			// The time is read once and used for both header and footer, so both show the same
			// timestamp.
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			header = header.replaceAll("%time%", formatter.format(date)+ "" );
		      header = header.replaceAll("Ä", "Ä");
		      header = header.replaceAll("ä", "ä");
		      header = header.replaceAll("Ö", "Ö");
		      header = header.replaceAll("ö", "ö");
		      header = header.replaceAll("Ü", "Ü");
		      header = header.replaceAll("ü", "ü");
		      header = header.replaceAll("ß", "ß");
	        String footer = Main.this.getConfig().getString("Tablist.footer");
			footer = footer.replaceAll("&", "§");
			footer = footer.replaceAll("%online%", Bukkit.getOnlinePlayers().size()+ "" );
			footer = footer.replaceAll("%slots%", Bukkit.getMaxPlayers() + "" );
			footer = footer.replaceAll("%player%", allplayers.getName() + "");
			footer = footer.replaceAll("%time%", formatter.format(date)+ "" );
		      footer = footer.replaceAll("Ä", "Ä");
		      footer = footer.replaceAll("ä", "ä");
		      footer = footer.replaceAll("Ö", "Ö");
		      footer = footer.replaceAll("ö", "ö");
		      footer = footer.replaceAll("Ü", "Ü");
		      footer = footer.replaceAll("ü", "ü");
		      footer = footer.replaceAll("ß", "ß");
	        Main.Tab(allplayers.getPlayer(), header, footer);
	      }
	      }
	    }
	    , 0L, 100L);
	  }

	  public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	  {
	    // Only the "amboss" label is handled. The method returns true in every case.
	    if (label.equalsIgnoreCase("amboss") && sender instanceof Player) {
	      Player p = (Player)sender;

	      // The anvil has no holder and an empty title and is opened only for the sender. Console
	      // senders get nothing, because of the instanceof check.
	      Inventory Anvil = Bukkit.createInventory(null, InventoryType.ANVIL, "");
	      p.openInventory(Anvil);
	    }

	    return true;
	  }

	  public void onDisable()
	  {
	      // Only announces the stop. The scoreboard and its teams are not torn down here.
	      Bukkit.broadcastMessage("§6§lUltraTablist§8| §chas been stopped!");
	    }

	  @EventHandler
	  public void onJoin(PlayerJoinEvent event)
	  {
		  // Sorts everyone into teams and hands the shared scoreboard to the joining player before
		  // the tab lists are rebuilt.
		  setPrefix(event.getPlayer());
	      // Every online player, including the new one, gets a fresh header and footer so %online%
	      // shows the new count straight away.
	      for(Player allplayers : Bukkit.getOnlinePlayers()) {

		   getConfig();
	        String header = getConfig().getString("Tablist.header");
	      header = header.replaceAll("&", "§");
	      header = header.replaceAll("%online%", Bukkit.getOnlinePlayers().size()+ "" );
	      header = header.replaceAll("%slots%", Bukkit.getMaxPlayers() + "" );
	      header = header.replaceAll("%player%", allplayers.getName() + "");
	      Date date = new Date();
	      SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	      header = header.replaceAll("%time%", formatter.format(date)+ "" );
	      header = header.replaceAll("Ä", "Ä");
	      header = header.replaceAll("ä", "ä");
	      header = header.replaceAll("Ö", "Ö");
	      header = header.replaceAll("ö", "ö");
	      header = header.replaceAll("Ü", "Ü");
	      header = header.replaceAll("ü", "ü");
	      header = header.replaceAll("ß", "ß");
	      String footer = getConfig().getString("Tablist.footer");
	      footer = footer.replaceAll("&", "§");
	      footer = footer.replaceAll("%online%", Bukkit.getOnlinePlayers().size()+ "" );
	      footer = footer.replaceAll("%slots%", Bukkit.getMaxPlayers() + "" );
	      footer = footer.replaceAll("%player%", allplayers.getName() + "");
	      footer = footer.replaceAll("%time%", formatter.format(date)+ "" );
	      footer = footer.replaceAll("Ä", "Ä");
	      footer = footer.replaceAll("ä", "ä");
	      footer = footer.replaceAll("Ö", "Ö");
	      footer = footer.replaceAll("ö", "ö");
	      footer = footer.replaceAll("Ü", "Ü");
	      footer = footer.replaceAll("ü", "ü");
	      footer = footer.replaceAll("ß", "ß");
	    
		  Tab(allplayers.getPlayer(), header, footer);
	      }
	  }

	  @EventHandler
	  public void onQuit(PlayerQuitEvent event)
	  {
	    // Same rebuild as on join, so the other players' %online% changes when someone leaves. No
	    // team or scoreboard work is done here.
	    for(Player allplayers : Bukkit.getOnlinePlayers()) {

	    	getConfig();
	        String header = getConfig().getString("Tablist.header");
	      header = header.replaceAll("&", "§");
	      header = header.replaceAll("%online%", Bukkit.getOnlinePlayers().size()+ "" );
	      header = header.replaceAll("%slots%", Bukkit.getMaxPlayers() + "" );
	      header = header.replaceAll("%player%", allplayers.getName() + "");
	      Date date = new Date();
	      SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	      header = header.replaceAll("%time%", formatter.format(date)+ "" );
	      header = header.replaceAll("Ä", "Ä");
	      header = header.replaceAll("ä", "ä");
	      header = header.replaceAll("Ö", "Ö");
	      header = header.replaceAll("ö", "ö");
	      header = header.replaceAll("Ü", "Ü");
	      header = header.replaceAll("ü", "ü");
	      header = header.replaceAll("ß", "ß");
	      String footer = getConfig().getString("Tablist.footer");
	      footer = footer.replaceAll("&", "§");
	      footer = footer.replaceAll("%online%", Bukkit.getOnlinePlayers().size()+ "" );
	      footer = footer.replaceAll("%slots%", Bukkit.getMaxPlayers() + "" );
	      footer = footer.replaceAll("%player%", allplayers.getName() + "");
	      footer = footer.replaceAll("%time%", formatter.format(date)+ "" );
	      footer = footer.replaceAll("Ä", "Ä");
	      footer = footer.replaceAll("ä", "ä");
	      footer = footer.replaceAll("Ö", "Ö");
	      footer = footer.replaceAll("ö", "ö");
	      footer = footer.replaceAll("Ü", "Ü");
	      footer = footer.replaceAll("ü", "ü");
	      footer = footer.replaceAll("ß", "ß");
	        Main.Tab(allplayers.getPlayer(), header, footer);
	      }
	    }

	  public static void Tab(Player p, String header, String footer)
	  {
	    // Null text, for example a missing config key, becomes an empty string, so the JSON still
	    // parses as {"text": ""}.
	    if (header == null) header = "";
	    if (footer == null) footer = "";
	    // The cast needs the CraftBukkit v1_8_R3 implementation. The connection is used to send
	    // the packet directly.
	    PlayerConnection connection = ((CraftPlayer)p).getHandle().playerConnection;
	    IChatBaseComponent Title = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + header + "\"}");
	    IChatBaseComponent Foot = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + footer + "\"}");
	    PacketPlayOutPlayerListHeaderFooter headerPacket = new PacketPlayOutPlayerListHeaderFooter(Title);

	    try
	    {
	      // the packet only takes the header in its constructor; the footer goes into its private field "b"
	      Field field = headerPacket.getClass().getDeclaredField("b");
	      field.setAccessible(true);
	      field.set(headerPacket, Foot);
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      // The packet is sent even if the reflection fails. It then carries only the header.
	      connection.sendPacket(headerPacket);
	    }
	  }

	  public void setPrefix(Player player)
	  {
	    // Loops over all online players, not just the argument, so one call re-sorts the whole
	    // server.
	    for (Player current : Bukkit.getOnlinePlayers()) {
	      GroupCollection collection = UltraPermissions.getAPI().getUsers().uuid(current.getUniqueId()).getGroups();
	      ArrayList<String> list = new ArrayList<String>();
	      for (Group group : collection.get()) {
	        list.add(group.getName());
	      }
	      for (int i = 0; i < list.size(); i++) {
	        String string = list.get(i);
	        // Square brackets are stripped from group names so they match the plain keys under the
	        // Groups section.
	        string = string.replace("[", "");
	       
	        string = string.replace("]", "");
	        list.set(i, string);
	       
	      }

	      String team = "";
	      // Players with no group are skipped and keep whatever team they already had.
	      if (list.isEmpty()) continue;
	      // Only the first group returned counts. A group missing from Groups reads as 0, which
	      // gives a name like "100000Guest". No team is registered under that name, so the player
	      // is skipped below.
	      int sort = getConfig().getInt("Groups." + list.get(0));
	      // The int addition happens before string concatenation, so sort 5 and group "Admin" give
	      // "100005Admin". This must produce the same name that registerTeams registers, or
	      // getTeam finds no team. The 100000 offset keeps the number six digits wide for ids 0 to
	      // 899999, so team names compare in numeric order.
	      team = 100000 + sort + list.get(0);
	      if (this.scoreboard.getTeam(team) == null) continue;
	      this.scoreboard.getTeam(team).addPlayer(current);
	      this.scoreboard.getTeam(team).addPlayer(current);
	    }
	    // Only the argument player is switched to the shared scoreboard. The others keep whichever
	    // scoreboard they already have.
	    player.setScoreboard(this.scoreboard);
	  }

	  private void registerTeams()
	  {
	    // getKeys(false) returns only the direct children of Groups, for example Admin and
	    // Default, not nested paths.
	    Set<String> groupKeys = getConfig().getConfigurationSection("Groups").getKeys(false);

	    HashMap<String, Integer> groupIds = new HashMap<>();
	    HashMap<String, String> groupPrefix = new HashMap<>();

	    for (String group : groupKeys) {
	      int id = getConfig().getInt("Groups." + group);
	      groupIds.put(group, id);
	      // The prefix is looked up by the group's numeric id, not by its name. With Groups.Admin:
	      // 5, the prefix comes from Prefix.5, and it is empty if that key is absent.
	      groupPrefix.put(group, getConfig().getString("Prefix." + id, ""));
	    }

	    for (String group : groupKeys)
	    {
	    	// With Admin at id 5 and Prefix.5 set to "&c", this registers team "100005Admin" whose
	    	// prefix is the red color code. In 1.8, team names are limited to 16 characters, so
	    	// group names can be at most 10 characters after the six-digit number.
	    	this.scoreboard.registerNewTeam(100000 + groupIds.get(group) + group).setPrefix(ChatColor.translateAlternateColorCodes('&', groupPrefix.get(group)));
	    }
	  }
	}
