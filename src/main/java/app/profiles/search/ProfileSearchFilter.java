/*
 * Narrows a ProfileCatalog to the profiles matching a free-text query and returns them as a newly
 * built catalog. search splits the query into words and filterTree visits each category.
 * filterCategory sends RECENTS and CLOUD_USER categories to filterCategoryByQuery and CLOUD_PUBLIC
 * ones to filterCategoryProfiles, and each of these builds a reduced category from the profiles
 * its per-profile callback keeps. Matching rests on subtractMatches, which strikes out query words
 * as they are found inside terms. Every callback returns the cancellation token's isActive() state
 * to the catalog's iterator.
 */
package app.profiles.search;

import app.ext.StringExtKt;

import com.gartaro.mobileappkit.task.ATaskRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;

import app.fixture.ProfileCatalog;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileSearchFilter {
    public static final ProfileSearchFilter INSTANCE = new ProfileSearchFilter();

    /**
     * A threshold of 0 means every query word must be matched somewhere. An empty word list keeps
     * every profile, because no words are left to match.
     */
    public final ProfileCatalog search(ATaskRunner.CancellationToken cancellationToken, ProfileCatalog profileCatalog, String str) {
        return filterTree(cancellationToken, profileCatalog, StringExtKt.splitWords$default(str, false, 1, null), 0);
    }

    private ProfileSearchFilter() {
    }


    // How the query terms left over must match a profile's own terms
    private enum MatchMode {
        AND, OR
    }

    /**
     * Fixed at AND, so a profile may leave at most i query words unmatched. Under OR, a profile
     * would be kept once it matched at least one word.
     */
    private static final MatchMode matchMode = MatchMode.AND;

    // For each given term, drops the first remaining query term it matches;
    // returns the query itself when nothing was dropped.
    private final Collection subtractMatches(Collection collection, Collection collection2) {
        ArrayList arrayList = new ArrayList((java.util.Collection) collection2);
        // Example: terms ["redwood", "carpet"] against query ["car", "red", "blue"]. "redwood"
        // removes "red" and "carpet" removes "car", which leaves ["blue"].
        for(String obj : (Collection<String>) collection) {
            int k = arrayList.size();
             for(int m = 0; m < k; m++) {
                String obj2 = (String)arrayList.get(m);
                 // Case-sensitive substring test. Each term removes at most one query word, so a
                 // query ["red", "red"] against the single term "redwood" leaves ["red"].
                 if(StringsKt.contains(obj, obj2, false)) {
                    arrayList.remove(m);
                    break;
                }
            }
        }

        // Returning the same object when nothing matched lets the OR checks detect "no match" by
        // equality. Any removal gives a shorter list, which never equals the query.
        return (arrayList.size() == collection2.size()) ? collection2 : arrayList;
    }
    /**
     * Kept categories go into arrayList in visiting order. A category with no kept profiles never
     * reaches it.
     */
    private final ProfileCatalog filterTree(ATaskRunner.CancellationToken cancellationToken, ProfileCatalog catalog, Collection collection, int i) {
        ArrayList arrayList = new ArrayList<>();
        HashMap hashMap = new HashMap<>();
        catalog.forEachCategory(category -> filterCategory(cancellationToken, collection, i, arrayList,
                (ProfileCatalog.ProfileCategory) category));
        // The kept profiles are also indexed by uid, as in the catalog that was searched.
        for (Object category : arrayList) {
            for (Object profile : ((ProfileCatalog.ProfileCategory) category).getProfiles()) {
                // If two kept categories hold profiles with the same uid, the later category's
                // profile wins, because put overwrites.
                hashMap.put(((ProfileCatalog.FixtureProfile) profile).getUid(), profile);
            }
        }
        return new ProfileCatalog(arrayList, hashMap);
    }

    /**
     * Used for RECENTS and CLOUD_USER. Each profile is tested on its own against the full query,
     * brand name first and then its search terms. Returns null when no profile is kept, so the
     * category is left out of the result.
     */
    private final ProfileCatalog.ProfileCategory filterCategoryByQuery(ATaskRunner.CancellationToken cancellationToken, ProfileCatalog.ProfileCategory profileCategory, Collection collection, int i) {
        ArrayList arrayList = new ArrayList<>();
        HashMap<String, ProfileCatalog.FixtureProfile> hashMap = new HashMap<>();
        profileCategory.forEachProfile(profile -> keepProfileForRecents(collection, i, arrayList, hashMap, cancellationToken,
                    (ProfileCatalog.FixtureProfile) profile));
        return !arrayList.isEmpty() ?
                new ProfileCatalog.ProfileCategory(
                        profileCategory.getType(),
                        profileCategory.getLabel(),
                        arrayList, hashMap)
                : null;
    }

    /**
     * Used for CLOUD_PUBLIC. The category's own search terms are struck from the query first, and
     * each profile only has to match what remains. Example: query ["public", "red"] with category
     * terms ["public"] leaves ["red"], so only profiles with a term containing "red" stay.
     */
    private final ProfileCatalog.ProfileCategory filterCategoryProfiles(ATaskRunner.CancellationToken cancellationToken, ProfileCatalog.ProfileCategory profileCategory, Collection collection, int i) {
        ArrayList arrayList = new ArrayList<>();
        HashMap<String, ProfileCatalog.FixtureProfile> mapBuilder = new HashMap<>();
        ArrayList arrayList2 = new ArrayList((java.util.Collection) collection);
        ProfileSearchFilter profileSearchFilter = INSTANCE;
        Collection collection2 = profileSearchFilter.subtractMatches(profileCategory.getSearchTerms(), arrayList2);
        // A category matching the whole query keeps all its profiles
        if (collection2.isEmpty()) {
            profileCategory.forEachProfile(profile -> keepProfile(arrayList, mapBuilder, cancellationToken,
                            (ProfileCatalog.FixtureProfile) profile));
        } else {
            profileCategory.forEachProfile(profile -> keepProfileForMode(collection2, i, arrayList, mapBuilder, cancellationToken,
                        (ProfileCatalog.FixtureProfile) profile));
        }
        if (!arrayList.isEmpty()) {
            ProfileCatalog.ProfileCategory.CategoryType type = profileCategory.getType();
            String label = profileCategory.getLabel();
            HashMap<String, ProfileCatalog.FixtureProfile> hashMapBuilder = mapBuilder;
            return new ProfileCatalog.ProfileCategory(type, label, arrayList, hashMapBuilder);
        }
        return null;
    }

    /**
     * Callback for forEachCategory. It dispatches by category type, appends a non-null result, and
     * throws NoWhenBranchMatchedException for any type not handled.
     */
    private static final boolean filterCategory(ATaskRunner.CancellationToken cancellationToken, Collection collection, int i, ArrayList arrayList, ProfileCatalog.ProfileCategory category) {
        ProfileCatalog.ProfileCategory filterCategory;
        Intrinsics.checkNotNullParameter(category,  "category");
        ProfileCatalog.ProfileCategory.CategoryType type = category.getType();
        switch (type) {
            case RECENTS:
            case CLOUD_USER:
                filterCategory = ProfileSearchFilter.INSTANCE.filterCategoryByQuery(cancellationToken, category, collection, i);
                break;
            case CLOUD_PUBLIC:
                filterCategory = ProfileSearchFilter.INSTANCE.filterCategoryProfiles(cancellationToken, category, collection, i);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (filterCategory != null) {
            arrayList.add(filterCategory);
        }
        return cancellationToken.isActive();
    }

    /**
     * Keeps a profile unconditionally, recording it in both the list and the uid map.
     */
    private static final boolean keepProfile(ArrayList arrayList, HashMap hashMap, ATaskRunner.CancellationToken cancellationToken, ProfileCatalog.FixtureProfile fixtureProfile) {
        Intrinsics.checkNotNullParameter(fixtureProfile, "profile");
        arrayList.add(fixtureProfile);
        hashMap.put(fixtureProfile.getUid(), fixtureProfile);
        return cancellationToken.isActive();
    }

    /**
     * Example with i = 0: leftover ["red"] against profile terms ["redwood"] leaves nothing, and 0
     * <= 0, so the profile is kept. Terms ["blue"] leave ["red"], and 1 > 0, so the profile is
     * dropped.
     */
    private static final boolean keepProfileForMode(Collection collection, int i, ArrayList arrayList, HashMap hashMap, ATaskRunner.CancellationToken cancellationToken, ProfileCatalog.FixtureProfile fixtureProfile) {
        Intrinsics.checkNotNullParameter(fixtureProfile, "profile");
        Collection collection3 = INSTANCE.subtractMatches(fixtureProfile.getSearchTerms(), collection);
        switch (matchMode) {
            case AND:
                if (collection3.size() <= i) {
                    arrayList.add(fixtureProfile);
                    hashMap.put(fixtureProfile.getUid(), fixtureProfile);
                }
                break;
            case OR:
                if (!Intrinsics.areEqual(collection3, collection)) {
                    arrayList.add(fixtureProfile);
                    hashMap.put(fixtureProfile.getUid(), fixtureProfile);
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return cancellationToken.isActive();
    }

    /**
     * Brand-name words get the first claim on query words, and only the words they leave are
     * checked against the profile's search terms. For example, if the brand's words cover "acme"
     * in the query ["acme", "red"], the profile's terms only need to cover "red".
     */
    private static final boolean keepProfileForRecents(Collection collection, int i, ArrayList arrayList, HashMap mapBuilder, ATaskRunner.CancellationToken cancellationToken, ProfileCatalog.FixtureProfile profile2) {
        ATaskRunner.CancellationToken cancellationToken1 = cancellationToken;
        HashMap mapBuilder1 = mapBuilder;
        ArrayList arrayList1 = arrayList;
        Intrinsics.checkNotNullParameter(profile2,  "profile");
        ArrayList<String> arrayList3 = new ArrayList((java.util.Collection) collection);
        ProfileSearchFilter profileSearchFilter = INSTANCE;
        Collection list = StringExtKt.splitWords$default(profile2.getBrandName(), false, 1, null);
         Collection collection2 = profileSearchFilter.subtractMatches(list, arrayList3);
         // Query terms not covered by the brand name must match the profile's own terms
         if(!collection2.isEmpty()) {
              Collection collection3 = profileSearchFilter.subtractMatches(profile2.getSearchTerms(), collection2);
             switch(matchMode) {
                 case AND :
                     if(collection3.size() <= i) {
                         arrayList1.add(profile2);
                         mapBuilder1.put(profile2.getUid(), profile2);
                     }
                     break;

                 case OR :
                     if(!Intrinsics.areEqual(collection3, collection2)) {
                         arrayList1.add(profile2);
                         mapBuilder1.put(profile2.getUid(), profile2);
                     }
                     break;

                 default :
                     throw new NoWhenBranchMatchedException();
                 }
             } else {
                 // The brand name alone covered the whole query, so the profile is kept without
                 // checking its search terms.
                 arrayList1.add(profile2);
                mapBuilder1.put(profile2.getUid(), profile2);
            }
         return cancellationToken1.isActive();

    }
}
