/*
 * Gathers fixture profiles from four sources and publishes a ProfileCatalog built from them
 * through DataExchange. The sources are user and public lists downloaded through CloudAgent, a
 * cached UID-to-profile map read from ProjectDatabase, and a set of recent UIDs read from
 * ProjectDatabase. Each source has its own loading flag, and every flag setter calls
 * updateProfileState. That method publishes the combined loading state and, once all four flags
 * are clear, drops cached entries whose updated date no longer matches the download and rebuilds
 * the tree. Background work runs on KotlinTaskRunner: result callbacks write the fields and final
 * callbacks clear the flags. resetCaches starts all four loads, connectivity changes restart both
 * downloads, and cloud-user changes restart only the user download.
 */
package app.database;

import app.dialogs2.ObservableDataStore;
import app.ext.StringExtKt;
import app.fixture.ProfileCatalog;
import app.fixture.ProfileCatalog.FixtureProfile;
import app.fixture.ProfileCatalog.FixtureProfile.ProfileType;
import app.util.AppLog;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.mobileappkit.cloud.CloudAgent;
import com.gartaro.mobileappkit.cloud.model.User;
import com.gartaro.mobileappkit.cloud.model.api.APIProfileData;
import com.gartaro.mobileappkit.task.ATaskRunner;
import com.gartaro.mobileappkit.task.KotlinTaskRunner;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FixtureProfileHelper {

  public static final Companion companion = new Companion(null);

  /**
   * One key shared by both cloud downloads; runProfileDownload pairs it with one of the two tags
   * below, so public and user requests carry the same key and are told apart by tag.
   */
  private static final ATaskRunner.TaskKey fixtureProfilesTaskType = ATaskRunner.createNamedKey("DownloadFixtureProfiles");
  private static final ATaskRunner.TaskTag publicProfilesTaskType = ATaskRunner.createNamedTag("DownloadPublicFixtureProfiles");
  private static final ATaskRunner.TaskTag userProfilesTaskType = ATaskRunner.createNamedTag("DownloadUserFixtureProfiles");

  private final Context context;
  private final KotlinTaskRunner taskRunner;
  private final ProjectDatabase databaseAgent;
  private final CloudAgent cloudAgent;
  private final DataExchange dataExchange;

  /**
   * Downloaded lists, null until a download succeeds. Every caller of the download methods sets
   * the list to null first, so after a failed download the list stays null instead of keeping
   * older data.
   */
  private List userProfiles;
  private List publicProfiles;
  /**
   * UIDs of recently used profiles, replaced by each database read and extended in place by
   * addRecentProfile.
   */
  private HashSet recentProfileUIDs;
  /**
   * Cached profiles keyed by UID, replaced by each database read, pruned by removeStaleProfiles
   * and written to by updateProfileSsl2Data.
   */
  private HashMap cachedProfilesByUID;

  /**
   * One flag per source, changed only through the set…Loading methods, so every change republishes
   * the combined state.
   */
  private boolean userProfilesLoading;
  private boolean publicProfilesLoading;
  private boolean recentProfilesLoading;
  private boolean cachedProfilesLoading;

  /**
   * Current cloud user, null when there is none; refreshUserProfiles checks it and
   * buildProfileTree passes whether it is set.
   */
  private User cloudUser;

  /**
   * Only stores the collaborators; nothing is loaded until resetCaches or another public entry
   * point runs.
   */
  public FixtureProfileHelper(Context context, KotlinTaskRunner taskRunner, ProjectDatabase databaseAgent, CloudAgent cloudAgent, DataExchange dataExchange) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(taskRunner, "taskRunner");
    Intrinsics.checkNotNullParameter(databaseAgent, "databaseAgent");
    Intrinsics.checkNotNullParameter(cloudAgent, "cloudAgent");
    Intrinsics.checkNotNullParameter(dataExchange, "dataExchange");
    this.context = context;
    this.taskRunner = taskRunner;
    this.databaseAgent = databaseAgent;
    this.cloudAgent = cloudAgent;
    this.dataExchange = dataExchange;
  }

  /**
   * Sets the flag first so the combined state reads as loading, then reads the preset lookup from
   * the database on the runner. The result callback replaces cachedProfilesByUID, errors are only
   * logged, and the final callback clears the flag, which triggers the rebuild if no other source
   * is pending.
   */
  private final void loadCachedProfiles() {
    this.setCachedProfilesLoading(true);
    this.taskRunner.runWithResult(null, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return readCachedProfiles(FixtureProfileHelper.this, (ATaskRunner.CancellationToken) arg);
      }

      private HashMap readCachedProfiles(FixtureProfileHelper helper, ATaskRunner.CancellationToken it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return helper.databaseAgent.loadPresetLookup();
      }
    }), null, null, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return setCachedProfiles(FixtureProfileHelper.this, (HashMap) arg);
      }

      private Unit setCachedProfiles(FixtureProfileHelper helper, HashMap cachedFixtureProfilesByUID) {
        Intrinsics.checkNotNullParameter(cachedFixtureProfilesByUID, "cachedFixtureProfilesByUID");
        helper.cachedProfilesByUID = cachedFixtureProfilesByUID;
        return Unit.INSTANCE;
      }
    }), (Function1) (new Function1() {
      public Object invoke(Object arg) {
        Throwable throwable = (Throwable) arg;
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLog.error("FixtureProfileHelper", "Error retrieving cached fixture profiles", throwable);
        return Unit.INSTANCE;
      }
    }), (Function0) (new Function0() {
      public Object invoke() {
        return finishCachedLoading(FixtureProfileHelper.this);
      }

      private Unit finishCachedLoading(FixtureProfileHelper helper) {
        helper.setCachedProfilesLoading(false);
        return Unit.INSTANCE;
      }
    }));
  }

  /**
   * Marks public profiles as loading and delegates to runProfileDownload with the public tag and
   * type. The result callback stores the list and the final callback clears the flag so
   * updateProfileState can rebuild.
   */
  private final void downloadPublicProfiles() {
    this.setPublicProfilesLoading(true);
    ATaskRunner.TaskTag identifier = publicProfilesTaskType;
    Intrinsics.checkNotNullExpressionValue(identifier, "downloadPublicProfilesTaskTypeIdentifier");
    this.runProfileDownload(identifier, FixtureProfile.ProfileType.PUBLIC, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return setPublicProfiles(FixtureProfileHelper.this, (ArrayList) arg);
      }

      private Unit setPublicProfiles(FixtureProfileHelper helper, ArrayList fixtureProfileList) {
        Intrinsics.checkNotNullParameter(fixtureProfileList, "fixtureProfileList");
        helper.publicProfiles = fixtureProfileList;
        return Unit.INSTANCE;
      }
    }), (Function0) (new Function0() {
      public Object invoke() {
        return finishPublicDownload(FixtureProfileHelper.this);
      }

      private Unit finishPublicDownload(FixtureProfileHelper helper) {
        helper.setPublicProfilesLoading(false);
        return Unit.INSTANCE;
      }
    }));
  }

  /**
   * Shared download path for both lists. The task fetches profiles of the given type synchronously
   * from CloudAgent, converts each record with addApiProfile and returns the new list. runTask
   * then hands that list to completion, logs failures and reports them to Crashlytics, and runs
   * onFinally as its final callback.
   */
  private final void runProfileDownload(ATaskRunner.TaskTag identifier, final ProfileType profileType, Function1 completion, Function0 onFinally) {
    Function1 fetchTask = (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return fetchProfiles(FixtureProfileHelper.this, profileType, (ATaskRunner.CancellationToken) arg);
      }

      private ArrayList fetchProfiles(final FixtureProfileHelper helper, final ProfileType type, ATaskRunner.CancellationToken it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A fresh list per run, so a result never contains records from an earlier download.
        final ArrayList profileList = new ArrayList();
        // Records delivered to the callback are appended to profileList, which is returned only
        // after the synchronous call has returned.
        CloudAgent.getProfilesSync$default(helper.cloudAgent, type.getLibraryType(), 0L, (Function1) (new Function1() {
          public Object invoke(Object arg) {
            return addProfilesToList(helper, profileList, type, (List) arg);
          }

          private Unit addProfilesToList(FixtureProfileHelper owner, ArrayList targetList, ProfileType listType, List downloadedProfiles) {
            Intrinsics.checkNotNullParameter(downloadedProfiles, "profileList");
            Iterator iterator = downloadedProfiles.iterator();

            while (iterator.hasNext()) {
              APIProfileData profileData = (APIProfileData) iterator.next();
              owner.addApiProfile(targetList, listType, profileData);
            }

            return Unit.INSTANCE;
          }
        }), 2, null);
        return profileList;
      }
    });
    // IGNORE_IF_RUNNING is passed together with the shared key and the per-list tag. The error
    // callback does not touch the stored list, so after a failure it keeps whatever the caller set
    // before starting.
    this.taskRunner.runTask("LoadFixtureProfiles", fetchTask, fixtureProfilesTaskType, identifier, ATaskRunner.ReplacePolicy.IGNORE_IF_RUNNING, null, completion, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        Throwable throwable = (Throwable) arg;
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLog.error("FixtureProfileHelper", "Unable to download profiles", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
        return Unit.INSTANCE;
      }
    }), onFinally);
  }

  /**
   * Same pattern as loadCachedProfiles, but reads the fixture UID set into recentProfileUIDs;
   * addRecentProfile also calls it while a load is already in progress.
   */
  private final void loadRecentProfiles() {
    this.setRecentProfilesLoading(true);
    this.taskRunner.runWithResult(null, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return readRecentProfileUIDs(FixtureProfileHelper.this, (ATaskRunner.CancellationToken) arg);
      }

      private HashSet readRecentProfileUIDs(FixtureProfileHelper helper, ATaskRunner.CancellationToken it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return helper.databaseAgent.loadFixtureSet();
      }
    }), null, null, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return setRecentProfileUIDs(FixtureProfileHelper.this, (HashSet) arg);
      }

      private Unit setRecentProfileUIDs(FixtureProfileHelper helper, HashSet fixtureProfileUIDSet) {
        Intrinsics.checkNotNullParameter(fixtureProfileUIDSet, "fixtureProfileUIDSet");
        helper.recentProfileUIDs = fixtureProfileUIDSet;
        return Unit.INSTANCE;
      }
    }), (Function1) (new Function1() {
      public Object invoke(Object arg) {
        Throwable throwable = (Throwable) arg;
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLog.error("FixtureProfileHelper", "Error retrieving recent fixture profiles", throwable);
        return Unit.INSTANCE;
      }
    }), (Function0) (new Function0() {
      public Object invoke() {
        return finishRecentLoad(FixtureProfileHelper.this);
      }

      private Unit finishRecentLoad(FixtureProfileHelper helper) {
        helper.setRecentProfilesLoading(false);
        return Unit.INSTANCE;
      }
    }));
  }

  /**
   * Mirror of downloadPublicProfiles for the user library, storing into userProfiles and clearing
   * userProfilesLoading at the end.
   */
  private final void downloadUserProfiles() {
    this.setUserProfilesLoading(true);
    ATaskRunner.TaskTag identifier = userProfilesTaskType;
    Intrinsics.checkNotNullExpressionValue(identifier, "downloadUserProfilesTaskTypeIdentifier");
    this.runProfileDownload(identifier, FixtureProfile.ProfileType.USER, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return setUserProfiles(FixtureProfileHelper.this, (ArrayList) arg);
      }

      private Unit setUserProfiles(FixtureProfileHelper helper, ArrayList fixtureProfileList) {
        Intrinsics.checkNotNullParameter(fixtureProfileList, "fixtureProfileList");
        helper.userProfiles = fixtureProfileList;
        return Unit.INSTANCE;
      }
    }), (Function0) (new Function0() {
      public Object invoke() {
        return finishUserDownload(FixtureProfileHelper.this);
      }

      private Unit finishUserDownload(FixtureProfileHelper helper) {
        helper.setUserProfilesLoading(false);
        return Unit.INSTANCE;
      }
    }));
  }

  /**
   * With no cloud user, first runs databaseAgent.countRows synchronously under the runner's
   * default lock, and shows any throwable through DataExchange instead of letting it propagate. In
   * both cases the user list is then cleared and downloaded again, while the public list is left
   * as it is.
   */
  private final void refreshUserProfiles() {
    if (this.cloudUser == null) {
      try {
        this.taskRunner.runWithDefaultLock((Runnable) (new Runnable() {
          public void run() {
            refreshDatabase(FixtureProfileHelper.this);
          }

          private void refreshDatabase(FixtureProfileHelper helper) {
            helper.databaseAgent.countRows();
          }
        }));
      } catch (Throwable e) {
        this.dataExchange.showThrowable(2131755204, e);
      }
    }

    // Cleared before the download so that, if the request fails, the tree is not rebuilt from the
    // previous list.
    this.userProfiles = null;
    this.downloadUserProfiles();
  }

  /**
   * Runs on every flag change, including when a flag is set to true, so observers see the loading
   * state as soon as any load starts.
   */
  private final void updateProfileState() {
    boolean isLoading = this.publicProfilesLoading || this.userProfilesLoading || this.cachedProfilesLoading || this.recentProfilesLoading;
    ObservableDataStore.setValue(this.dataExchange, DataKey.FIXTURE_PROFILES_LOADING, isLoading, null, 0, 12, null);
    // Runs only once every source has settled. Stale cache entries are removed before the tree is
    // built, so outdated cached copies never reach ProfileCatalog. Example: the cache holds A
    // dated v1 and the public list holds A dated v2, so A is dropped from the cache and the tree
    // is built without the cached A.
    if (!isLoading) {
      this.removeStaleProfiles();
      this.buildProfileTree();
    }

  }

  // Collects the UIDs of cached profiles whose updated date differs from the downloaded one and drops them from the cache.
  private final void collectChangedProfiles(Set changedProfileUIDs, Collection profileList, HashMap cachedProfilesByUID) {
    // Null inputs are skipped. Only UIDs present in both the list and the cache count; UIDs found
    // only in the download are ignored. Entries are removed from the map while the iterator walks
    // the list, so iteration is unaffected. Intrinsics.areEqual treats two null dates as equal.
    if (profileList != null && cachedProfilesByUID != null) {
      Iterator iterator = profileList.iterator();

      while (iterator.hasNext()) {
        FixtureProfile apiProfile = (FixtureProfile) iterator.next();
        FixtureProfile cachedProfile = (FixtureProfile) cachedProfilesByUID.get(apiProfile.getUid());
        if (cachedProfile != null && !Intrinsics.areEqual(apiProfile.getUpdatedDate(), cachedProfile.getUpdatedDate())) {
          changedProfileUIDs.add(cachedProfile.getUid());
          cachedProfilesByUID.remove(cachedProfile.getUid());
        }
      }
    }

  }

  /**
   * Builds the catalog when at least one source is non-empty, testing public, user, cached and
   * recent in that order; all four branches make the same call. When every source is null or
   * empty, tree stays null and null is published, which clears any earlier tree.
   */
  private final void buildProfileTree() {
    ProfileCatalog tree = null;
    List publicList = this.publicProfiles;
    if (publicList != null && !publicList.isEmpty()) {
      // The last argument tells the catalog whether cloudUser is set.
      tree = ProfileCatalog.factory.build(this.context, this.publicProfiles, this.userProfiles, this.cachedProfilesByUID, this.recentProfileUIDs, this.cloudUser != null);
    } else {
      List userList = this.userProfiles;
      if (userList != null && !userList.isEmpty()) {
        tree = ProfileCatalog.factory.build(this.context, this.publicProfiles, this.userProfiles, this.cachedProfilesByUID, this.recentProfileUIDs, this.cloudUser != null);
      } else {
        Map cachedMap = this.cachedProfilesByUID;
        if (!(cachedMap == null || cachedMap.isEmpty())) {
          tree = ProfileCatalog.factory.build(this.context, this.publicProfiles, this.userProfiles, this.cachedProfilesByUID, this.recentProfileUIDs, this.cloudUser != null);
        } else {
          HashSet recentSet = this.recentProfileUIDs;
          if (!(recentSet == null || recentSet.isEmpty())) {
            tree = ProfileCatalog.factory.build(this.context, this.publicProfiles, this.userProfiles, this.cachedProfilesByUID, this.recentProfileUIDs, this.cloudUser != null);
          }
        }
      }
    }

    ObservableDataStore.setValue(this.dataExchange, DataKey.FIXTURE_PROFILE_TREE, tree, null, 0, 12, null);
  }

  /**
   * Gathers changed UIDs from both downloaded lists into one set, so a UID changed in either list
   * appears once. The database call runs on the runner only when the set is non-empty, and
   * failures are shown through DataExchange with the throwable's text.
   */
  private final void removeStaleProfiles() {
    final HashSet changedProfileUIDs = new HashSet();
    this.collectChangedProfiles(changedProfileUIDs, this.publicProfiles, this.cachedProfilesByUID);
    this.collectChangedProfiles(changedProfileUIDs, this.userProfiles, this.cachedProfilesByUID);
    if (!changedProfileUIDs.isEmpty()) {
      this.taskRunner.runRunnable(null, (Function0) (new Function0() {
        public Object invoke() {
          return saveRecentProfileUIDs(FixtureProfileHelper.this, changedProfileUIDs);
        }

        private Unit saveRecentProfileUIDs(FixtureProfileHelper helper, HashSet profileUIDs) {
          helper.databaseAgent.countFixturesByUid(profileUIDs);
          return Unit.INSTANCE;
        }
      }), null, null, (Function1) (new Function1() {
        public Object invoke(Object arg) {
          Throwable throwable = (Throwable) arg;
          return showSaveError(FixtureProfileHelper.this, throwable);
        }

        private Unit showSaveError(FixtureProfileHelper helper, Throwable throwable) {
          Intrinsics.checkNotNullParameter(throwable, "throwable");
          helper.dataExchange.showMessageResId(2131755204, throwable.toString());
          return Unit.INSTANCE;
        }
      }), null);
    }

  }

  /**
   * Each setter writes its flag and at once recomputes the combined state, so calling one from a
   * task callback can run removeStaleProfiles and buildProfileTree inside that callback.
   */
  private final void setCachedProfilesLoading(boolean isLoading) {
    this.cachedProfilesLoading = isLoading;
    this.updateProfileState();
  }

  private final void setPublicProfilesLoading(boolean isLoading) {
    this.publicProfilesLoading = isLoading;
    this.updateProfileState();
  }

  private final void setRecentProfilesLoading(boolean isLoading) {
    this.recentProfilesLoading = isLoading;
    this.updateProfileState();
  }

  private final void setUserProfilesLoading(boolean isLoading) {
    this.userProfilesLoading = isLoading;
    this.updateProfileState();
  }

  /**
   * True only for a non-null, non-empty list, so it is false before the first download and after a
   * failed or empty one.
   */
  public final boolean hasPublicProfiles() {
    List profiles = this.publicProfiles;
    return !(profiles == null || profiles.isEmpty());
  }

  /**
   * Saves the profile on the runner and updates memory without waiting for the save. While recent
   * UIDs are still loading, the load is restarted instead of editing the set, because the pending
   * result would replace it. Otherwise the profile is added to the published tree and its UID to
   * the set, and the set is created if no load has produced one yet.
   */
  public final void addRecentProfile(final FixtureProfile profile) {
    Intrinsics.checkNotNullParameter(profile, "profile");
    this.taskRunner.runRunnable(null, (Function0) (new Function0() {
      public Object invoke() {
        return saveProfileToDatabase(FixtureProfileHelper.this, profile);
      }

      private Unit saveProfileToDatabase(FixtureProfileHelper helper, FixtureProfile fixtureProfile) {
        ProjectDatabase.saveFixtureProfile$default(helper.databaseAgent, null, fixtureProfile, 1, null);
        return Unit.INSTANCE;
      }
    }), null, null, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        Throwable throwable = (Throwable) arg;
        return showProfileSaveError(FixtureProfileHelper.this, throwable);
      }

      private Unit showProfileSaveError(FixtureProfileHelper helper, Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        helper.dataExchange.showMessageResId(2131755204, throwable.toString());
        return Unit.INSTANCE;
      }
    }), null);
    if (this.recentProfilesLoading) {
      this.loadRecentProfiles();
    } else {
      ProfileCatalog tree = this.dataExchange.getFixtureProfileTree();
      if (tree != null) {
        tree.addProfile(this.context, profile);
      }

      HashSet recentUIDs = this.recentProfileUIDs;
      if (recentUIDs == null) {
        recentUIDs = new HashSet();
        this.recentProfileUIDs = recentUIDs;
      }

      recentUIDs.add(profile.getUid());
    }

  }

  /**
   * Clears both downloaded lists and starts both downloads again. Cached profiles and recent UIDs
   * are kept, so the tree can still be built from them if the downloads fail.
   */
  public final void onConnectivityChanged() {
    if (AlraTroApplication.Companion.isDebugLogging()) {
      AppLog.debug("FixtureProfileHelper", "LR2NetworkCloud : onInternetConnectivityChanged()");
    }

    this.userProfiles = null;
    this.publicProfiles = null;
    this.downloadUserProfiles();
    this.downloadPublicProfiles();
  }

  /**
   * Stores the bytes on the given profile object, puts that object into the cache map under its
   * UID (creating the map on first use and replacing any entry there), and persists the bytes on
   * the runner. The tree is not rebuilt here, and save errors are only shown as a message.
   */
  public final void updateProfileSsl2Data(final FixtureProfile profile, final byte[] ssl2Data) {
    Intrinsics.checkNotNullParameter(profile, "profile");
    Intrinsics.checkNotNullParameter(ssl2Data, "ssl2Data");
    profile.setImageData(ssl2Data);
    HashMap cachedProfiles = this.cachedProfilesByUID;
    if (cachedProfiles == null) {
      cachedProfiles = new HashMap();
      this.cachedProfilesByUID = cachedProfiles;
    }

    cachedProfiles.put(profile.getUid(), profile);
    Function1 saveTask = (Function1) (new Function1() {
      public Object invoke(Object arg) {
        return saveSsl2Data(FixtureProfileHelper.this, profile, ssl2Data, (ATaskRunner.CancellationToken) arg);
      }

      private Unit saveSsl2Data(FixtureProfileHelper helper, FixtureProfile fixtureProfile, byte[] data, ATaskRunner.CancellationToken it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ProjectDatabase.saveFixtureSsl2Data$default(helper.databaseAgent, null, fixtureProfile, data, 1, null);
        return Unit.INSTANCE;
      }
    });
    this.taskRunner.runWithResult(null, saveTask, null, null, null, (Function1) (new Function1() {
      public Object invoke(Object arg) {
        Throwable throwable = (Throwable) arg;
        return showSsl2SaveError(FixtureProfileHelper.this, throwable);
      }

      private Unit showSsl2SaveError(FixtureProfileHelper helper, Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        helper.dataExchange.showMessageResId(2131755204, throwable.toString());
        return Unit.INSTANCE;
      }
    }), null);
  }

  /**
   * Clears all four sources first, then starts all four loads. Each start sets its flag and
   * republishes the loading state, and the tree is rebuilt only once no flag remains set.
   */
  public final void resetCaches() {
    this.recentProfileUIDs = null;
    this.cachedProfilesByUID = null;
    this.userProfiles = null;
    this.publicProfiles = null;
    this.loadRecentProfiles();
    this.loadCachedProfiles();
    this.downloadPublicProfiles();
    this.downloadUserProfiles();
  }

  /**
   * Accepts null for no user. The value is stored before refreshUserProfiles runs, so that method
   * and the next tree build see it. Only the user list is downloaded again.
   */
  public final void onCloudUserChanged(final User cloudUser) {
    this.cloudUser = cloudUser;
    if (AlraTroApplication.Companion.isDebugLogging()) {
      AppLog.debug("FixtureProfileHelper", "LR2NetworkCloud : fixtureProfileAgent.cloudUser = " + this.cloudUser);
    }

    this.refreshUserProfiles();
  }

  /**
   * Each text field goes through cleanValue. Unknown is the fallback for uid, brand and name, and
   * an empty string is the fallback for the updated date. checkNotNull throws if cleaning still
   * yields null.
   */
  public final void addApiProfile(ArrayList fixtureProfileList, ProfileType profileType, APIProfileData apiProfileData) {
    Intrinsics.checkNotNullParameter(fixtureProfileList, "<this>");
    Intrinsics.checkNotNullParameter(profileType, "type");
    Intrinsics.checkNotNullParameter(apiProfileData, "apiProfileData");
    String uid = StringExtKt.cleanValue$default(apiProfileData.getUid(), true, true, true, null, "Unknown", 8, null);
    Intrinsics.checkNotNull(uid);
    String brand = StringExtKt.cleanValue$default(apiProfileData.getBrand(), true, true, true, null, "Unknown", 8, null);
    Intrinsics.checkNotNull(brand);
    String name = StringExtKt.cleanValue$default(apiProfileData.getName(), true, true, true, null, "Unknown", 8, null);
    Intrinsics.checkNotNull(name);
    String updatedDate = StringExtKt.cleanValue$default(apiProfileData.getUpdatedDate(), true, true, true, null, "", 8, null);
    Intrinsics.checkNotNull(updatedDate);
    // The new profile gets the given type and no image data.
    fixtureProfileList.add(new FixtureProfile(uid, profileType, brand, name, updatedDate, (byte[]) null, 32, (DefaultConstructorMarker) null));
  }

  /**
   * Has no members; it exists only as the static companion instance.
   */
  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
