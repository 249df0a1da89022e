// Stand-in for the permissions plugin's collection of a user's groups.
package me.TechsCode.UltraPermissions.storage.collection;

import me.TechsCode.UltraPermissions.storage.objects.Group;

public class GroupCollection
{
  private final Group[] groups;

  public GroupCollection(Group[] groups) { this.groups = groups; }

  public Group[] get() { return groups; }
}
