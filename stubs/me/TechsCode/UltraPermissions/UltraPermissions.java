// Stand-in for the permissions plugin's API: each user's groups.
package me.TechsCode.UltraPermissions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.TechsCode.UltraPermissions.storage.collection.GroupCollection;
import me.TechsCode.UltraPermissions.storage.objects.Group;

public class UltraPermissions
{
  private static final UltraPermissions api = new UltraPermissions();
  private final Users users = new Users();

  public static UltraPermissions getAPI() { return api; }

  public Users getUsers() { return users; }

  public static class Users
  {
    private final Map<UUID, User> users = new HashMap<>();

    public User uuid(UUID uuid) { return users.computeIfAbsent(uuid, id -> new User()); }
  }

  public static class User
  {
    private Group[] groups = new Group[0];

    public GroupCollection getGroups() { return new GroupCollection(groups); }

    public void setGroups(Group... groups) { this.groups = groups; }
  }
}
