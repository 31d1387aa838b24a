/*
 * Searches a catalog of two profiles for "spot" and checks that the resulting catalog's uid lookup
 * returns the kept profile itself, not a copy, and returns null for the profile the search
 * dropped.
 */
package app.profiles.search;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.fixture.ProfileCatalog;
import app.fixture.ProfileCatalog.FixtureProfile;

import com.gartaro.mobileappkit.task.ATaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** A search's catalog finds its kept profiles by uid, as the searched catalog does. */
public class ProfileSearchFilterTest {

    @Test
    public void filteredCatalogIndexesItsProfiles() {
        FixtureProfile spot = new FixtureProfile("uid-spot", FixtureProfile.ProfileType.PUBLIC, "Stub", "Spot 60", "2024-01-01", null);
        FixtureProfile wash = new FixtureProfile("uid-wash", FixtureProfile.ProfileType.PUBLIC, "Stub", "Wash 7", "2024-01-01", null);
        HashMap<String, FixtureProfile> byUid = new HashMap<>();
        byUid.put(spot.getUid(), spot);
        byUid.put(wash.getUid(), wash);
        ArrayList<ProfileCatalog.ProfileCategory> categories = new ArrayList<>();
        categories.add(new ProfileCatalog.ProfileCategory(ProfileCatalog.ProfileCategory.CategoryType.CLOUD_PUBLIC, "Stub", new ArrayList<>(List.of(spot, wash)), byUid));
        // The token is always active and never cancelled, so the search runs to completion instead
        // of stopping early.
        ATaskRunner.CancellationToken active = new ATaskRunner.CancellationToken() {
            public boolean isActive() { return true; }
            public boolean isCancelled() { return false; }
        };
        ProfileCatalog found = ProfileSearchFilter.INSTANCE.search(active, new ProfileCatalog(categories, byUid), "spot");
        // assertSame requires the very instance from the input map, not an equal copy.
        assertSame(spot, found.getProfile("uid-spot"));
        assertNull(found.getProfile("uid-wash"));
    }
}
