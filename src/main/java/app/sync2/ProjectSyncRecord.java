/*
 * Holds what is known about one project from three sides: the local project (local fields), the
 * last recorded sync state that ProjectDatabase stores per row (sync fields), and the cloud
 * listing (cloud fields). Each specialised constructor fills one or more groups and delegates to
 * the full constructor, leaving every other field null, so a null field means that side is unknown
 * for this record. cloudUID is shared: the database-row constructor and the cloud-only constructor
 * both set it.
 */
package app.sync2;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProjectSyncRecord
{
  public static final Companion companion = new Companion(null);

  /**
   * Local group, filled by the three-argument constructor.
   */
  private String localUID;
  private String localName;
  private Long localLastUpdatedUTCMillis;

  /**
   * Sync group, mirroring the Project table: syncUID is sync_uid, and the other five are its
   * last_* columns.
   */
  private String syncUID;
  private Long syncLastLocalUpdatedUTCMillis;
  private String syncLastCloudName;
  private String syncLastCloudUpdatedDate;
  private Long syncLastCloudVersion;
  private String syncLastCloudChecksum;

  /**
   * Cloud group, set by the six-argument constructor; cloudUID is also filled from the cloud_uid
   * column.
   */
  private String cloudUID;
  private String cloudName;
  private String cloudURL;
  private String cloudLastUpdatedDate;
  private Long cloudLastVersion;
  private String cloudLastChecksum;

  /**
   * Local-only record: the timestamp is boxed, and a null localUID or localName throws once
   * delegation has run, so no record reaches the caller.
   */
  public ProjectSyncRecord(String localUID, String localName, long localLastUpdatedUTCMillis)
  {
    this(localUID, localName, Long.valueOf(localLastUpdatedUTCMillis), (String) null, (Long) null, (String) null, (String) null, (Long) null, (String) null, (String) null,
         (String) null, (String) null, (String) null, (Long) null, (String) null);

    Intrinsics.checkNotNullParameter(localUID, "localUID");
    Intrinsics.checkNotNullParameter(localName, "localName");
  }

  /**
   * ProjectDatabase uses this constructor for each row. The order localUID, syncUID, cloudUID
   * differs from the full constructor, where cloudUID comes after the sync fields. There are no
   * null checks here, so any argument may be null.
   */
  public ProjectSyncRecord(String localUID, String syncUID, String cloudUID, Long syncLastLocalUpdatedUTCMillis, String syncLastCloudName,
                           String syncLastCloudUpdatedDate, Long syncLastCloudVersion, String syncLastCloudChecksum)
  {
    this(localUID, (String) null, (Long) null, syncUID, syncLastLocalUpdatedUTCMillis, syncLastCloudName, syncLastCloudUpdatedDate,
         syncLastCloudVersion, syncLastCloudChecksum, cloudUID, (String) null, (String) null, (String) null,
         (Long) null, (String) null);
  }

  /**
   * Full constructor that every other constructor delegates to; it stores each argument as given,
   * nulls included.
   */
  public ProjectSyncRecord(String localUID, String localName, Long localLastUpdatedUTCMillis, String syncUID, Long syncLastLocalUpdatedUTCMillis,
                           String syncLastCloudName, String syncLastCloudUpdatedDate, Long syncLastCloudVersion, String syncLastCloudChecksum, String cloudUID,
                           String cloudName, String cloudURL, String cloudLastUpdatedDate, Long cloudLastVersion, String cloudLastChecksum)
  {
    this.localUID = localUID;
    this.localName = localName;
    this.localLastUpdatedUTCMillis = localLastUpdatedUTCMillis;

    this.syncUID = syncUID;
    this.syncLastLocalUpdatedUTCMillis = syncLastLocalUpdatedUTCMillis;
    this.syncLastCloudName = syncLastCloudName;
    this.syncLastCloudUpdatedDate = syncLastCloudUpdatedDate;
    this.syncLastCloudVersion = syncLastCloudVersion;
    this.syncLastCloudChecksum = syncLastCloudChecksum;

    this.cloudUID = cloudUID;
    this.cloudName = cloudName;
    this.cloudURL = cloudURL;
    this.cloudLastUpdatedDate = cloudLastUpdatedDate;
    this.cloudLastVersion = cloudLastVersion;
    this.cloudLastChecksum = cloudLastChecksum;
  }

  /**
   * Cloud-only record: all five strings must be non-null and cloudLastVersion is boxed from a
   * primitive, so every cloud field is set while the local and sync groups stay null.
   */
  public ProjectSyncRecord(String cloudUID, String cloudName, String cloudURL, String cloudLastUpdatedDate, long cloudLastVersion, String cloudLastChecksum)
  {
    this((String) null, (String) null, (Long) null, (String) null, (Long) null, (String) null, (String) null, (Long) null, (String) null, cloudUID, cloudName, cloudURL,
         cloudLastUpdatedDate, Long.valueOf(cloudLastVersion), cloudLastChecksum);

    Intrinsics.checkNotNullParameter(cloudUID, "cloudUID");
    Intrinsics.checkNotNullParameter(cloudName, "cloudName");
    Intrinsics.checkNotNullParameter(cloudURL, "cloudURL");
    Intrinsics.checkNotNullParameter(cloudLastUpdatedDate, "cloudLastUpdatedDate");
    Intrinsics.checkNotNullParameter(cloudLastChecksum, "cloudLastChecksum");
  }

  public String getCloudLastChecksum() { return this.cloudLastChecksum; }

  public String getCloudLastUpdatedDate() { return this.cloudLastUpdatedDate; }

  public Long getCloudLastVersion() { return this.cloudLastVersion; }

  public String getCloudName() { return this.cloudName; }

  public String getCloudUID() { return this.cloudUID; }

  // cloudLastUpdatedDate is not part of the comparison
  @Override
  public boolean equals(Object obj)
  {
    // Anything that is not a ProjectSyncRecord, null included, is unequal. areEqual is null-safe,
    // so two null fields match. Example: two records built from the same database row are equal,
    // since their local name, timestamp and cloud listing fields are null on both sides.
    if (obj instanceof ProjectSyncRecord)
    {
      String localUID = this.localUID;
      ProjectSyncRecord other = (ProjectSyncRecord) obj;
      if (Intrinsics.areEqual(localUID,other.localUID) && Intrinsics.areEqual(this.localName,other.localName) &&
          Intrinsics.areEqual(this.localLastUpdatedUTCMillis,other.localLastUpdatedUTCMillis) &&
          Intrinsics.areEqual(this.syncUID,other.syncUID) &&
          Intrinsics.areEqual(this.syncLastLocalUpdatedUTCMillis,other.syncLastLocalUpdatedUTCMillis) &&
          Intrinsics.areEqual(this.syncLastCloudName,other.syncLastCloudName) &&
          Intrinsics.areEqual(this.syncLastCloudUpdatedDate,other.syncLastCloudUpdatedDate) &&
          Intrinsics.areEqual(this.syncLastCloudVersion,other.syncLastCloudVersion) &&
          Intrinsics.areEqual(this.syncLastCloudChecksum,other.syncLastCloudChecksum) &&
          Intrinsics.areEqual(this.cloudUID,other.cloudUID) && Intrinsics.areEqual(this.cloudName,other.cloudName) &&
          Intrinsics.areEqual(this.cloudURL,other.cloudURL) &&
          Intrinsics.areEqual(this.cloudLastVersion,other.cloudLastVersion) &&
          Intrinsics.areEqual(this.cloudLastChecksum,other.cloudLastChecksum)) return true;
    }
    return false;
  }

  // Uses the same fields as equals, so cloudLastUpdatedDate is left out here too
  @Override
  public int hashCode()
  {
    // Objects.hash accepts nulls. Because setters change hashed fields, a record changed while it
    // is in a HashSet or used as a HashMap key will not be found there again.
    return Objects.hash(this.localUID, this.localName, this.localLastUpdatedUTCMillis, this.syncUID, this.syncLastLocalUpdatedUTCMillis,
                        this.syncLastCloudName, this.syncLastCloudUpdatedDate, this.syncLastCloudVersion, this.syncLastCloudChecksum,
                        this.cloudUID, this.cloudName, this.cloudURL, this.cloudLastVersion, this.cloudLastChecksum);
  }

  public String getCloudURL() { return this.cloudURL; }

  public Long getLocalLastUpdatedUTCMillis() { return this.localLastUpdatedUTCMillis; }

  public String getLocalName() { return this.localName; }

  public String getLocalUID() { return this.localUID; }

  public String getSyncLastCloudChecksum() { return this.syncLastCloudChecksum; }

  public String getSyncLastCloudName() { return this.syncLastCloudName; }

  public String getSyncLastCloudUpdatedDate() { return this.syncLastCloudUpdatedDate; }

  public Long getSyncLastCloudVersion() { return this.syncLastCloudVersion; }

  public Long getSyncLastLocalUpdatedUTCMillis() { return this.syncLastLocalUpdatedUTCMillis; }

  public String getSyncUID() { return this.syncUID; }

  /**
   * Of the cloud group, only cloudUID has a setter; cloudName, cloudURL, cloudLastUpdatedDate,
   * cloudLastVersion and cloudLastChecksum are fixed once constructed.
   */
  public void setCloudUID(String cloudUID) { this.cloudUID = cloudUID; }

  public void setLocalLastUpdatedUTCMillis(Long localLastUpdatedUTCMillis) { this.localLastUpdatedUTCMillis = localLastUpdatedUTCMillis; }

  public void setLocalName(String localName) { this.localName = localName; }

  public void setLocalUID(String localUID) { this.localUID = localUID; }

  public void setSyncLastCloudChecksum(String syncLastCloudChecksum) { this.syncLastCloudChecksum = syncLastCloudChecksum; }

  @Override
  public String toString()
  {
    // Unlike equals and hashCode, the text includes cloudLastUpdatedDate, so two equal records can
    // print differently.
    String localUID = this.localUID;
    String localName = this.localName;
    Long localLastUpdatedUTCMillis = this.localLastUpdatedUTCMillis;
    String syncUID = this.syncUID;
    Long syncLastLocalUpdatedUTCMillis = this.syncLastLocalUpdatedUTCMillis;
    String syncLastCloudName = this.syncLastCloudName;
    String syncLastCloudUpdatedDate = this.syncLastCloudUpdatedDate;
    String cloudUID = this.cloudUID;
    String cloudName = this.cloudName;
    String cloudURL = this.cloudURL;
    Long syncLastCloudVersion = this.syncLastCloudVersion;
    String syncLastCloudChecksum = this.syncLastCloudChecksum;
    String cloudLastUpdatedDate = this.cloudLastUpdatedDate;
    Long cloudLastVersion = this.cloudLastVersion;
    String cloudLastChecksum = this.cloudLastChecksum;
    return "{ localUID = " + localUID + ", localName = " + localName + ", localLastUpdatedUTCMillis = " + localLastUpdatedUTCMillis + ", syncUID = " + syncUID +
      ", syncLastLocalUpdatedUTCMillis = " + syncLastLocalUpdatedUTCMillis + ", syncLastCloudName = " + syncLastCloudName + ", syncLastCloudUpdatedDate = " + syncLastCloudUpdatedDate +
      ", syncLastCloudVersion = " + syncLastCloudVersion + ", syncLastCloudChecksum = " + syncLastCloudChecksum + ", cloudUID = " + cloudUID + ", cloudName = " + cloudName +
      ", cloudURL = " + cloudURL + ", cloudLastUpdatedDate = " + cloudLastUpdatedDate + ", cloudLastVersion = " + cloudLastVersion +
      ", cloudLastChecksum = " + cloudLastChecksum + " }";
  }

  public void setSyncLastCloudName(String syncLastCloudName) { this.syncLastCloudName = syncLastCloudName; }

  public void setSyncLastCloudUpdatedDate(String syncLastCloudUpdatedDate) { this.syncLastCloudUpdatedDate = syncLastCloudUpdatedDate; }

  public void setSyncLastCloudVersion(Long syncLastCloudVersion) { this.syncLastCloudVersion = syncLastCloudVersion; }

  /**
   * Like every setter here, this changes what equals and hashCode see.
   */
  public void setSyncLastLocalUpdatedUTCMillis(Long syncLastLocalUpdatedUTCMillis) { this.syncLastLocalUpdatedUTCMillis = syncLastLocalUpdatedUTCMillis; }

  public void setSyncUID(String syncUID) { this.syncUID = syncUID; }

  /**
   * Holds no members; the marker constructor just forwards to the private one.
   */
  public static final class Companion
  {
    public Companion(DefaultConstructorMarker marker) { this(); }

    private Companion() { }
  }
}
