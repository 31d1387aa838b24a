/*
 * Two visibility values, PUBLIC and USER, with entries listing them in declaration order.
 */
package app.project;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProjectVisibility {
   PUBLIC,
   USER;

   private static final EnumEntries<ProjectVisibility> entries;

   static {
      ProjectVisibility[] constants = values();
      entries = EnumEntriesKt.enumEntries(constants);
   }
}
