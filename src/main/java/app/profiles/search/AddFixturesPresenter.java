/*
 * Search text and catalog updates both go through runSearch, which filters the catalog in a
 * background task and refreshes the category and profile lists. Picking a profile clears all mode
 * state and loads its SSL2 file in another background task; when the file arrives, mode 0 is
 * selected. Selecting a mode places the start address after the project's patched fixtures, and
 * showCount then clamps the fixture count to what fits in that universe. All of this state lives
 * in presenter fields that the view callbacks update in turn, and addFixtures reads them only once
 * file, profile, mode and start address are all set. ChannelFragment reaches the presenter only
 * through the FixtureAddingView that Companion.create returns.
 */
package app.profiles.search;

import app.agent.AgentPresenter;
import app.agent.AppPresenter;
import app.database.DataKey;
import app.database.FixtureMapper;
import app.dialogs2.Presenter;
import app.dlm.DlmFileCodec;
import app.dlm.SslChannelUtilsKt;
import app.fixture.Profile;
import app.fixture.ProfileCatalog;
import app.fixture.Project;
import app.model.StartChannel;
import app.util.AppLog;

import com.gartaro.mobileappkit.cloud.CloudAgent;
import com.gartaro.mobileappkit.profile.ssl2.xmlnodes.XMLDLMFile;
import com.gartaro.mobileappkit.task.ATaskRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Presenter of the add-fixtures panel (ChannelFragment): searches the profile library, loads the
 * chosen profile's SSL2 file, offers its modes, a start address and a count, and adds that many
 * fixtures to the project, one after another in the DMX multiverse.
 */
public final class AddFixturesPresenter extends AgentPresenter {
    public static final Companion Companion = new Companion(null);

    /**
     * The DMX multiverse is four universes of 512 channels.
     */
    public static final int MULTIVERSE_SIZE = 2048;
    /**
     * Fixtures are spread over this many bars (Profile.index).
     */
    public static final int BAR_COUNT = 4;
    /**
     * Distance between new fixtures, in Fixtures2DView's arbitrary units (a fixture is 50 wide).
     */
    public static final float FIXTURE_SPACING = 120.0f;
    /**
     * Step of the pan ordering key between fixtures.
     */
    public static final float PAN_STEP = 100.0f;

    /**
     * Separate tags keep search runs and profile-load runs apart, so replacing one kind of task
     * leaves the other running.
     */
    private static final ATaskRunner.TaskTag searchTaskTag = ATaskRunner.createNamedTag("SearchFixtureProfiles");
    private static final ATaskRunner.TaskTag profileTaskTag = ATaskRunner.createNamedTag("LoadFixtureProfile");

    /**
     * Full catalog from the FIXTURE_PROFILE_TREE subscription; null until a value arrives, or when
     * the value is not a ProfileCatalog.
     */
    private ProfileCatalog catalog;
    /**
     * Never null, because onSearchChanged maps null to empty; blank text shows the whole catalog
     * without a search.
     */
    private String searchText = "";
    /**
     * Kept to find the matching category by label when the catalog is replaced.
     */
    private ProfileCatalog.ProfileCategory selectedCategory;
    /**
     * Compared by identity in onProfileFileLoaded to drop results that belong to an earlier
     * selection.
     */
    private ProfileCatalog.FixtureProfile selectedProfile;
    private XMLDLMFile profileFile;
    /**
     * profileFile, modeChannelCounts and modeIndex are set together once a file loads, and cleared
     * on every new category or profile selection.
     */
    private List<Integer> modeChannelCounts;
    /**
     * Position in modeChannelCounts; it may be null or out of range, which getModeChannelCount
     * treats as no mode.
     */
    private Integer modeIndex;
    private StartChannel startChannel;
    /**
     * Clamped by showCount to 1..maxCount and stored back, so addFixtures uses the clamped value.
     */
    private int fixtureCount = 1;
    /**
     * 0-based bar index for new fixtures; the labels shown for it start at 1.
     */
    private int labelIndex;

    public AddFixturesPresenter(ChannelFragment.ChannelView viewContract) {
        super(viewContract);
        Intrinsics.checkNotNullParameter(viewContract, "viewContract");
    }

    private ChannelFragment.ChannelView getView() {
        return (ChannelFragment.ChannelView) getViewContract();
    }

    /**
     * A new project (or a patch change) moves the proposed start address past the fixtures.
     */
    @Override
    public void onProjectLoaded(Project project, boolean projectWasLoaded, boolean flameWarningWasDisplayed) {
        // Without a mode there is no channel count to place, so the address is left alone.
        if (modeIndex != null) {
            showStartAddresses(project);
        }
    }

    /**
     * Builds count fixtures of one profile mode, patched one after another from startAddress:
     * fixture i starts at startAddress + i * (channels of the mode). Their pan (the ordering key)
     * and x position continue after firstPan and firstX.
     */
    public static ArrayList<Profile> buildFixtures(XMLDLMFile file, ProfileCatalog.FixtureProfile profile, int modeIndex, int startAddress, int count, int barIndex, float firstPan, float firstX) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(profile, "profile");
        // The channel count is read from the file itself, so a modeIndex outside its mode list
        // fails here.
        int channelCount = (Integer) SslChannelUtilsKt.getModeChannelCounts(file).get(modeIndex);
        ArrayList<Profile> fixtures = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Example: startAddress 10, a 6-channel mode, count 3, firstPan 300, firstX 0 give
            // addresses 10, 16, 22, pans 300, 400, 500 and x 0, 120, 240. Addresses are not kept
            // inside a universe here; showCount limits the count that addFixtures passes.
            fixtures.add(FixtureMapper.INSTANCE.buildFixture(file, profile, modeIndex, firstPan + PAN_STEP * i, firstX + FIXTURE_SPACING * i, 0.0f, startAddress + i * channelCount, barIndex));
        }
        return fixtures;
    }

    /**
     * The first address after every patched fixture, moved to the start of the next universe when
     * the rest of the universe cannot hold one fixture of channelCount channels. 0 when nothing
     * is patched, and 0 again when the multiverse is full.
     */
    public static int nextFreeAddress(Collection<?> fixtures, int channelCount) {
        // end becomes the highest groupId plus getNextChannelKey over all fixtures; fixtures with
        // a null groupId are skipped.
        int end = 0;
        for (Object item : fixtures) {
            Profile fixture = (Profile) item;
            Integer groupId = fixture.getGroupId();
            if (groupId != null) {
                end = Math.max(end, groupId + fixture.getNextChannelKey());
            }
        }
        // Example: fixtures end at 510 and the mode has 6 channels: 510 + 6 > 512, so end moves on
        // by 2 to 512, shown as "2.1".
        int channel = end % StartChannel.UNIVERSE_SIZE;
        if (channel + channelCount > StartChannel.UNIVERSE_SIZE) {
            end += StartChannel.UNIVERSE_SIZE - channel;
        }
        // Example: end 2046 with 4 channels would pass 2048, so the proposal falls back to address
        // 0.
        return end + channelCount > MULTIVERSE_SIZE ? 0 : end;
    }

    /**
     * Every address where one fixture of channelCount channels fits inside its universe.
     */
    public static ArrayList<StartChannel> startAddresses(int channelCount) {
        ArrayList<StartChannel> addresses = new ArrayList<>();
        // Four universes (2048 / 512). A mode of c channels offers 513 - c addresses per universe,
        // e.g. 507 for 6 channels, and none when c is over 512.
        for (int universe = 0; universe < MULTIVERSE_SIZE / StartChannel.UNIVERSE_SIZE; universe++) {
            for (int channel = 0; channel + channelCount <= StartChannel.UNIVERSE_SIZE; channel++) {
                addresses.add(new StartChannel(universe * StartChannel.UNIVERSE_SIZE + channel));
            }
        }
        return addresses;
    }

    private Integer getModeChannelCount() {
        List<Integer> counts = modeChannelCounts;
        Integer mode = modeIndex;
        // No file, no mode and a mode out of range all give null, and every caller treats null as
        // nothing to place.
        if (counts == null || mode == null || mode < 0 || mode >= counts.size()) {
            return null;
        }
        return counts.get(mode);
    }

    private void showCatalog(ProfileCatalog shownCatalog) {
        ChannelFragment.ChannelView view = getView();
        // A null catalog clears the categories and, through showProfiles(null), shows the empty
        // view.
        Collection categories = shownCatalog != null ? shownCatalog.getCategories() : null;
        view.showCategories(categories);
        // The open category is shown again from the new catalog, found by its label.
        ProfileCatalog.ProfileCategory category = null;
        // A new catalog holds new category objects, so the open one is matched by label; if labels
        // repeat, the last match wins.
        if (categories != null && selectedCategory != null) {
            for (Object item : categories) {
                ProfileCatalog.ProfileCategory candidate = (ProfileCatalog.ProfileCategory) item;
                if (Intrinsics.areEqual(candidate.getLabel(), selectedCategory.getLabel())) {
                    category = candidate;
                }
            }
        }
        // If the open category is missing from the new (e.g. filtered) catalog, the profile list
        // empties.
        showProfiles(category);
    }

    private void showProfiles(ProfileCatalog.ProfileCategory category) {
        ChannelFragment.ChannelView view = getView();
        // An empty category is treated like a missing one: the selection is cleared as well.
        if (category == null || category.getProfiles().isEmpty()) {
            view.clearSelection();
            view.showEmptyView();
        } else {
            view.hideEmptyView();
            view.setProfiles(category.getProfiles());
        }
    }

    private void runSearch() {
        ProfileCatalog fullCatalog = catalog;
        String text = searchText;
        // With no catalog or blank text, no task runs and the unfiltered catalog (or none) is
        // shown directly.
        if (fullCatalog == null || StringsKt.isBlank(text)) {
            showCatalog(fullCatalog);
            return;
        }
        // The catalog and text are captured locally, so later field changes do not affect this
        // run. A failed search is only logged, and the previous list stays on screen.
        getTaskRunner().runWithResult("SearchFixtureProfiles", token -> ProfileSearchFilter.INSTANCE.search((ATaskRunner.CancellationToken) token, fullCatalog, text), searchTaskTag, ATaskRunner.ReplacePolicy.CANCEL_RUNNING_REPLACE_PENDING, result -> {
            showCatalog((ProfileCatalog) result);
            return Unit.INSTANCE;
        }, error -> {
            AppLog.error("AddFixturesPresenter", "Profile search failed", (Throwable) error);
            return Unit.INSTANCE;
        }, null);
    }

    /**
     * Reads the profile's SSL2 data, downloading it first when the profile has none yet. The
     * triple holds the bytes, the DLMFILE section and the parsed file.
     */
    private Triple<byte[], String, XMLDLMFile> readProfileFile(ProfileCatalog.FixtureProfile profile) {
        // Profiles that already hold SSL2 data skip the download.
        byte[] data = profile.getImageData();
        if (data == null) {
            Ref.ObjectRef<byte[]> downloaded = new Ref.ObjectRef<>();
            // The bytes are read from downloaded as soon as the call returns; if the callback has
            // not set them by then, the load fails below.
            CloudAgent.getProfileSync$default(getCloudClient(), profile.getType().getLibraryType(), profile.getUid(), 0L, bytes -> {
                downloaded.element = (byte[]) bytes;
                return Unit.INSTANCE;
            }, 4, null);
            data = downloaded.element;
            if (data == null) {
                throw new IllegalStateException("No SSL2 data for profile " + profile.getUid());
            }
        }
        // The first element, the raw bytes, is what onProfileFileLoaded stores with the profile.
        Triple<byte[], String, XMLDLMFile> parsed = DlmFileCodec.parser.parseDlmFile(data);
        // Both failures throw inside the task, so loadProfile's error callback logs them and shows
        // them to the user.
        if (parsed.getThird() == null) {
            throw new IllegalStateException("No DLM file in profile " + profile.getUid());
        }
        return parsed;
    }

    private void loadProfile(ProfileCatalog.FixtureProfile profile) {
        // readProfileFile runs in the background task. The profile is captured per call, which
        // lets onProfileFileLoaded tell whether it is still the selection.
        getTaskRunner().runWithResult("LoadFixtureProfile", token -> readProfileFile(profile), profileTaskTag, ATaskRunner.ReplacePolicy.CANCEL_RUNNING_REPLACE_PENDING, result -> {
            onProfileFileLoaded(profile, (Triple<byte[], String, XMLDLMFile>) result);
            return Unit.INSTANCE;
        }, error -> {
            AppLog.error("AddFixturesPresenter", "Unable to load profile " + profile.getUid(), (Throwable) error);
            // After an error, modeChannelCounts and modeIndex stay null, so no mode can be chosen
            // and addFixtures does nothing.
            getParameterState().showThrowable(2131755204, (Throwable) error);
            return Unit.INSTANCE;
        }, null);
    }

    private void onProfileFileLoaded(ProfileCatalog.FixtureProfile profile, Triple<byte[], String, XMLDLMFile> parsed) {
        // A freshly downloaded file is kept with the profile, so the next use needs no download.
        if (!profile.hasImage()) {
            // The bytes are stored before the staleness check, so even a superseded load is
            // cached.
            getBuildInfo().updateProfileSsl2Data(profile, parsed.getFirst());
            ProfileCatalog.ProfileCategory category = selectedCategory;
            // -1 when no category is open.
            getView().notifyProfileChanged(category != null ? category.indexOfProfile(profile) : -1);
        }
        // A later selection wins over a load that finishes late.
        if (profile != selectedProfile) {
            return;
        }
        profileFile = parsed.getThird();
        modeChannelCounts = SslChannelUtilsKt.getModeChannelCounts(profileFile);
        // A file without modes leaves modeIndex null, which blocks addFixtures.
        if (modeChannelCounts.isEmpty()) {
            getView().clearSummary();
            return;
        }
        // Mode 0 is preselected both on the view and in the presenter, and that places the start
        // address and count.
        getView().setModeChannelCounts(modeChannelCounts, 0);
        selectMode(0);
    }

    private void selectMode(Integer mode) {
        modeIndex = mode;
        // Clearing startChannel keeps addFixtures from using an address that was computed for
        // another mode.
        if (getModeChannelCount() == null) {
            startChannel = null;
            getView().clearSummary();
            return;
        }
        // The proposed address depends on the patched fixtures, so it is computed with the current
        // project.
        getParameterState().runWithProject(null, project -> {
            showStartAddresses((Project) project);
            return Unit.INSTANCE;
        });
    }

    private void showStartAddresses(Project project) {
        Integer channelCount = getModeChannelCount();
        if (channelCount == null) {
            return;
        }
        // The address is recomputed from the project each time, replacing any address the user
        // picked.
        StartChannel start = new StartChannel(nextFreeAddress(project.getFixtures(), channelCount));
        startChannel = start;
        // The full address list for the mode, with the proposal selected; showCount then fits the
        // count after it.
        getView().showStartAddresses(startAddresses(channelCount), start);
        showCount();
    }

    /**
     * Offers as many fixtures as fit from the start address to the end of its universe.
     */
    private void showCount() {
        Integer channelCount = getModeChannelCount();
        StartChannel start = startChannel;
        ProfileCatalog.FixtureProfile profile = selectedProfile;
        if (channelCount == null || start == null || profile == null) {
            getView().clearSummary();
            return;
        }
        // Example: channel 500 with 4 channels gives (512 - 500) / 4 = 3. A mode wider than the
        // rest of the universe still gives 1, and Math.max(channelCount, 1) avoids dividing by
        // zero for a 0-channel mode.
        int maxCount = Math.max((StartChannel.UNIVERSE_SIZE - start.getChannel()) / Math.max(channelCount, 1), 1);
        // A count below 1 becomes 1; a count above the maximum, e.g. 10 with a maximum of 3,
        // becomes 3.
        fixtureCount = Math.min(Math.max(fixtureCount, 1), maxCount);
        getView().setChannelRange(maxCount, fixtureCount);
        getView().showSummary(fixtureCount, profile.getName());
    }

    private void showGroupLabels() {
        ArrayList<String> labels = new ArrayList<>(BAR_COUNT);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Labels are numbered i + 1, while labelIndex stays 0-based.
            labels.add(getResourceReader().getFormattedString(2131755221, Integer.valueOf(i + 1)));
        }
        getView().setGroupLabels(labels);
    }

    private void addFixtures() {
        XMLDLMFile file = profileFile;
        ProfileCatalog.FixtureProfile profile = selectedProfile;
        Integer mode = modeIndex;
        StartChannel start = startChannel;
        // Nothing happens until a file, profile, mode and start address are all set.
        if (file == null || profile == null || mode == null || start == null) {
            return;
        }
        getParameterState().runWithProject(null, projectArg -> {
            Project project = (Project) projectArg;
            // New fixtures follow the existing ones in order (pan) and on the plan (x).
            float lastPan = 0.0f;
            // Starting at -FIXTURE_SPACING puts the first fixture of an empty project at x 0, and
            // its pan starts at 100.
            float lastX = -FIXTURE_SPACING;
            for (Object item : project.getFixtures()) {
                Profile fixture = (Profile) item;
                lastPan = Math.max(lastPan, fixture.getPan());
                lastX = Math.max(lastX, fixture.getPosX());
            }
            ArrayList<Profile> fixtures = buildFixtures(file, profile, mode, start.getIndex(), fixtureCount, labelIndex, lastPan + PAN_STEP, lastX + FIXTURE_SPACING);
            // On success the profile joins the recent list; on failure the error is logged and
            // shown, and nothing is recorded.
            getFixtures().addFixturesToProject(project, fixtures, () -> {
                getBuildInfo().addRecentProfile(profile);
                return Unit.INSTANCE;
            }, error -> {
                AppLog.error("AddFixturesPresenter", "Unable to add fixtures", error);
                getParameterState().showThrowable(2131755196, error);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * What ChannelFragment calls. It lives as long as its presenter.
     */
    public final class FixtureAddingView extends AppPresenter {
        public FixtureAddingView() {
            super(AddFixturesPresenter.this);
        }

        @Override
        public void onStart() {
            super.onStart();
            AddFixturesPresenter presenter = AddFixturesPresenter.this;
            presenter.subscribeToAgents();
            presenter.showGroupLabels();
            // Each new profile tree replaces the catalog and reruns the current search, so a
            // refreshed library also updates a filtered list.
            Presenter.subscribe$default(presenter, presenter.getParameterState(), DataKey.FIXTURE_PROFILE_TREE, true, null, true, (key, value, extras) -> {
                presenter.catalog = value instanceof ProfileCatalog ? (ProfileCatalog) value : null;
                presenter.runSearch();
                return Unit.INSTANCE;
            }, 4, null);
            Presenter.subscribe$default(presenter, presenter.getParameterState(), DataKey.FIXTURE_PROFILES_LOADING, true, null, true, (key, value, extras) -> {
                // Any value other than Boolean TRUE, including null, stops the refreshing
                // indicator.
                presenter.getView().setRefreshing(Boolean.TRUE.equals(value));
                return Unit.INSTANCE;
            }, 4, null);
        }

        public final void onSearchChanged(String text) {
            AddFixturesPresenter presenter = AddFixturesPresenter.this;
            // null text counts as empty, which shows the full catalog.
            presenter.searchText = text != null ? text : "";
            presenter.getView().setFilterTint(!StringsKt.isBlank(presenter.searchText));
            presenter.runSearch();
        }

        public final void refreshLibrary() {
            // The list changes only when a new FIXTURE_PROFILE_TREE value reaches the subscription
            // made in onStart.
            AddFixturesPresenter.this.getBuildInfo().resetCaches();
        }

        public final void onCategorySelected2(ProfileCatalog.ProfileCategory category) {
            Intrinsics.checkNotNullParameter(category, "category");
            AddFixturesPresenter presenter = AddFixturesPresenter.this;
            presenter.selectedCategory = category;
            // A new category drops the profile and all mode state, so addFixtures does nothing
            // until another profile loads.
            presenter.selectedProfile = null;
            presenter.profileFile = null;
            presenter.modeChannelCounts = null;
            presenter.modeIndex = null;
            presenter.getView().hideKeyboard();
            presenter.getView().resetControls();
            presenter.showProfiles(category);
        }

        public final void onProfileSelected2(ProfileCatalog.FixtureProfile profile) {
            Intrinsics.checkNotNullParameter(profile, "profile");
            AddFixturesPresenter presenter = AddFixturesPresenter.this;
            presenter.selectedProfile = profile;
            // Mode state is cleared before the load, so the old profile's modes cannot be used
            // while the new file loads.
            presenter.profileFile = null;
            presenter.modeChannelCounts = null;
            presenter.modeIndex = null;
            presenter.getView().hideKeyboard();
            presenter.getView().resetControls();
            presenter.loadProfile(profile);
        }

        public final void onModeSelected2(Integer position) {
            // A null or out-of-range position makes selectMode clear the start address and the
            // summary.
            AddFixturesPresenter.this.selectMode(position);
        }

        public final void onStartChannelSelected2(StartChannel startChannel) {
            Intrinsics.checkNotNullParameter(startChannel, "startChannel");
            // A picked address holds until the project reloads or another mode is selected.
            AddFixturesPresenter.this.startChannel = startChannel;
            AddFixturesPresenter.this.showCount();
        }

        public final void onFixtureCountSelected2(int count) {
            // The raw value is stored, then clamped by showCount.
            AddFixturesPresenter.this.fixtureCount = count;
            AddFixturesPresenter.this.showCount();
        }

        public final void onLabelIndexSelected(int index) {
            // Only stored here; the next addFixtures uses it as the bar index.
            AddFixturesPresenter.this.labelIndex = index;
        }

        public final void onAddFixtures() {
            AddFixturesPresenter.this.addFixtures();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Each call creates a presenter for the view and returns the handler bound to it.
         */
        public final FixtureAddingView create(ChannelFragment.ChannelView viewContract) {
            Intrinsics.checkNotNullParameter(viewContract, "viewContract");
            return new AddFixturesPresenter(viewContract).new FixtureAddingView();
        }
    }
}
