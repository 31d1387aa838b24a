/*
 * Lists the known project kinds, each with a project name string and an encoding name; all three
 * use "base64".
 */
package app.project;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProjectType {
   ARCOLIS_DESIGNER("arcolis_project", "base64"),
   ARCOLIS_REMOTE_PRO("easyremotepro_project", "base64"),
   LIGHT_RIDER("alratro_project", "base64");

   private static final EnumEntries<ProjectType> entries;
   private final String encoding;
   private final String projectName;

   static {
      // entries holds the constants in declaration order.
      ProjectType[] constants = values();
      entries = EnumEntriesKt.enumEntries(constants);
   }

   /**
    * The arguments come as name first, then encoding.
    */
   ProjectType(String projectName, String encoding) {
      this.projectName = projectName;
      this.encoding = encoding;
   }

   public final String getEncoding() {
      return this.encoding;
   }

   public final String getProjectName() {
      return this.projectName;
   }
}
