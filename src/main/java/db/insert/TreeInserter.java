/*
 * Describes how a tree of table inserts is assembled: addTree is the one required way to add a
 * node, and the default methods adapt fixed data into the item function it takes. addTreeWithItems
 * gives every parent the same items, while addTreeWithItem wraps one item in a single-element list
 * and inserts it in sibling mode with no parent column. addBranch fills in omitted arguments
 * before calling addTree.
 */
package db.insert;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public interface TreeInserter {
    void insertAll();

    TreeInserter addTree(String tableName, String parentIdColumnName, Function1 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction);

    default TreeInserter addTreeWithItems(String tableName, String parentIdColumnName, Object items, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(items, "items");
        // Required here, though SqliteTreeInserter.addTree accepts a null id column.
        Intrinsics.checkNotNullParameter(idColumnName, "idColumnName");
        Intrinsics.checkNotNullParameter(insertColumnNames, "insertColumnNames");
        Intrinsics.checkNotNullParameter(getInsertValuesFunction, "getInsertValuesFunction");

        // The function ignores its parent, so each parent item gets the same items object.
        return addTree(tableName, parentIdColumnName, parent -> identityItems(items, parent), itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
    }

    private static Object identityItems(Object items, Object parent) {
        return items;
    }

    default TreeInserter addTreeWithItem(String tableName, Object item, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(idColumnName, "idColumnName");
        Intrinsics.checkNotNullParameter(insertColumnNames, "insertColumnNames");
        Intrinsics.checkNotNullParameter(getInsertValuesFunction, "getInsertValuesFunction");
        Intrinsics.checkNotNullParameter(applyIdFunction, "applyIdFunction");
        // Forces sibling mode with no parent column; idColumnName and applyIdFunction are both
        // checked non-null above.
        return addTree(tableName, (String) null, parent -> singletonItems(item, parent), true, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);

    }

    private static Object singletonItems(Object item, Object parent) {
        return CollectionsKt.listOf(item);
    }

    /**
     * Bits of mask mark omitted arguments: 2 parentIdColumnName, 8 itemsHaveSiblings, 16
     * idColumnName, 128 applyIdFunction. For example mask 18 (2 + 16) nulls both column names
     * before addTree; a non-null marker throws.
     */
    static TreeInserter addBranch(TreeInserter inserter, String tableName, String parentIdColumnName, Function1 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addBranch");
        }
        if ((mask & 2) != 0) {
            parentIdColumnName = null;
        }
        if ((mask & 8) != 0) {
            itemsHaveSiblings = false;
        }
        if ((mask & 16) != 0) {
            idColumnName = null;
        }
        if ((mask & 128) != 0) {
            applyIdFunction = null;
        }
        return inserter.addTree(tableName, parentIdColumnName, getItemsFunction, itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
    }
}
