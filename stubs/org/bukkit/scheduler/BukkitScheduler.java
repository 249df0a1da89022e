// Stand-in for Bukkit's scheduler, on the server's tick loop (20 ticks a second).
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
  // Each task's next tick and period.
  private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
  private long currentTick;

  public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period)
  {
    tasks.put(task, new long[] {currentTick + delay, period});
    return tasks.size();
  }

  public void tick(int ticks)
  {
    for (int i = 0; i < ticks; i++, currentTick++) {
      tasks.forEach((task, timing) -> {
        if (timing[0] == currentTick) {
          // A period of 0 runs once here; Bukkit repeats it every tick.
          timing[0] += timing[1];
          try {
            task.run();
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }
}
