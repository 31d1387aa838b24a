/*
 * Inserts a tree of related rows, one table per node, level by level. The outer inserter owns a
 * single root TreeNode, and each node's addTree attaches child nodes. insertAll walks from depth 0
 * to the deepest level: queueItems reaches that level through each ancestor's getItemsFunction and
 * feeds the items into the node's InsertBuilder, then insertLevel flushes them, reads the new ids
 * back and passes them to applyIdFunction. A level is fully inserted and its ids applied before
 * the next level is queued, so values built for children can use what was stored on their parents.
 */
package db.insert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.ext.SqliteQueriesKt;
import app.util.ActivityTimer;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SqliteTreeInserter implements TreeInserter {
    public static final Companion Companion = new Companion(null);
    /**
     * The only root; addTree sets it once and insertAll requires it.
     */
    private TreeNode rootTree;
    private final SQLiteDatabase database;

    public SqliteTreeInserter(SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
    }

    /**
     * Accessor through which inner TreeNode instances reach the shared database.
     */
    public static final SQLiteDatabase getDatabase(SqliteTreeInserter inserter) {
        return inserter.database;
    }

    @Override
    public void insertAll() {
        TreeNode treeNode = this.rootTree;
        if (treeNode == null) {
            throw new IllegalStateException("Unable to perform tree insert: no root tree has been added");
        }
        // Example: a root with one child that has one grandchild gives depth 3, so levels 0, 1 and
        // 2 are queued and inserted in turn, each flushed before the next is queued.
        int depth = treeNode.getDepth();
        for (int i = 0; i < depth; i++) {
            treeNode.queueItems(i, null);
            // Mask 2 makes parentId null, so each level starts from the root with no parent id.
            TreeNode.insertLevelDefaults(treeNode, i, null, 2, null);
        }
    }

    @Override
    public TreeInserter addTree(String tableName, String parentIdColumnName, Function1 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(getItemsFunction, "getItemsFunction");
        Intrinsics.checkNotNullParameter(insertColumnNames, "insertColumnNames");
        Intrinsics.checkNotNullParameter(getInsertValuesFunction, "getInsertValuesFunction");
        TreeNode treeNode = this.rootTree;
        // A second addTree on the outer inserter fails; further tables must be added as children
        // through the returned node.
        if (treeNode != null) {
            throw new IllegalStateException("Cannot add tree for " + tableName + " - already have root tree for " + treeNode.getTableName());
        }
        TreeNode newRoot = new TreeNode(tableName, parentIdColumnName, getItemsFunction, itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
        this.rootTree = newRoot;
        return newRoot;
    }

    @Override
    public TreeInserter addTreeWithItems(String tableName, String parentIdColumnName, Object items, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
        // The interface default builds an items function and calls addTree, so this also sets the
        // root.
        return TreeInserter.super.addTreeWithItems(tableName, parentIdColumnName, items, itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
    }

    @Override
    public TreeInserter addTreeWithItem(String tableName, Object item, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
        return TreeInserter.super.addTreeWithItem(tableName, item, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * One table in the tree: holds its own InsertBuilder, its child nodes and, once its level is
     * inserted, the ids read back for its rows.
     */
    public final class TreeNode implements TreeInserter {
        /**
         * Null until insertLevel runs at depth 0, and it stays null when there is no id column or
         * no id lookup applies.
         */
        private List insertedIds;
        private final Function1 getItemsFunction;
        private final Function3 getInsertValuesFunction;
        private final InsertBuilder insertBuilder;
        private final ArrayList<TreeNode> children;
        private final String tableName;
        private final String parentIdColumnName;
        private final boolean itemsHaveSiblings;
        private final String idColumnName;
        private final Function2 applyIdFunction;

        // Highest id in the table before this node's rows are inserted.
        private long rowId;

        public TreeNode(String tableName, String parentIdColumnName, Function1 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
            Intrinsics.checkNotNullParameter(tableName, "tableName");
            Intrinsics.checkNotNullParameter(getItemsFunction, "getItemsFunction");
            Intrinsics.checkNotNullParameter(insertColumnNames, "insertColumnNames");
            Intrinsics.checkNotNullParameter(getInsertValuesFunction, "getInsertValuesFunction");
            this.tableName = tableName;
            this.parentIdColumnName = parentIdColumnName;
            this.getItemsFunction = getItemsFunction;
            this.itemsHaveSiblings = itemsHaveSiblings;
            this.idColumnName = idColumnName;
            this.getInsertValuesFunction = getInsertValuesFunction;
            this.applyIdFunction = applyIdFunction;
            this.insertBuilder = new InsertBuilder(SqliteTreeInserter.getDatabase(SqliteTreeInserter.this), tableName, Arrays.copyOf(insertColumnNames, insertColumnNames.length));
            this.children = new ArrayList<>();
            // With siblings, new rows are found by id above the current maximum, so an id column
            // is required; without siblings they are found by parent id, so a parent id column is
            // required.
            if (itemsHaveSiblings) {
                if (idColumnName == null) {
                    throw new IllegalArgumentException(tableName + " table must have an id column when items may already have siblings");
                }
                Long maxId = SqliteQueriesKt.queryMaxValue(SqliteTreeInserter.getDatabase(SqliteTreeInserter.this), tableName, idColumnName, null, 4, null);
                // A null maximum becomes 0, so lookup starts at id 1; the maximum is read when the
                // node is built, not when insertAll runs.
                this.rowId = maxId != null ? maxId.longValue() : 0L;
                return;
            }
            if (parentIdColumnName == null) {
                throw new IllegalArgumentException(tableName + " table must have a parent id column when items won't already have siblings");
            }
        }

        /**
         * Lambda body for queueItems at depth above 0: queues the child node at depth - 1 with
         * this item as its parent.
         */
        private static final Unit insertChildItem(TreeNode treeNode, int depth, Object item) {
            Intrinsics.checkNotNullParameter(item, "item");
            treeNode.queueItems(depth - 1, item);
            return Unit.INSTANCE;
        }

        /**
         * Lambda body for queueItems at depth 0: builds the values string from parent, position
         * and item and adds it to this node's batch.
         */
        private static final Unit insertItem(TreeNode treeNode, Object parent, int index, Object item) {
            Intrinsics.checkNotNullParameter(item, "item");
            String insertValues = (String) treeNode.getInsertValuesFunction.invoke(parent, index, item);
            treeNode.insertBuilder.add(item, insertValues);
            return Unit.INSTANCE;
        }

        /**
         * Default-argument helper: bit 2 of mask replaces parentId with null; marker is not read.
         */
        public static void insertLevelDefaults(TreeNode treeNode, int depth, Long parentId, int mask, Object marker) {
            if ((mask & 2) != 0) {
                parentId = null;
            }
            treeNode.insertLevel(depth, parentId);
        }

        /**
         * Does nothing on a node; inserts are driven only by the outer SqliteTreeInserter.
         */
        @Override
        public void insertAll() {
        }

        @Override
        public TreeInserter addTreeWithItems(String tableName, String parentIdColumnName, Object items, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {

            return TreeInserter.super.addTreeWithItems(tableName, parentIdColumnName, items, itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
        }

        @Override
        public TreeNode addTree(String tableName, String parentIdColumnName, Function1 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, Function3 getInsertValuesFunction, Function2 applyIdFunction) {
            Intrinsics.checkNotNullParameter(tableName, "tableName");
            Intrinsics.checkNotNullParameter(getItemsFunction, "getItemsFunction");
            Intrinsics.checkNotNullParameter(insertColumnNames, "insertColumnNames");
            Intrinsics.checkNotNullParameter(getInsertValuesFunction, "getInsertValuesFunction");
            TreeNode treeNode = new TreeNode(tableName, parentIdColumnName, getItemsFunction, itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
            // Children keep their add order, which is the order they are queued and inserted at
            // each level.
            this.children.add(treeNode);
            return treeNode;
        }

        /**
         * Descends depth levels through the children and, at the target level, flushes pending
         * rows, reads back the new ids and hands each one to applyIdFunction. Each child gets the
         * first id of its parent's insertedIds as parentId.
         */
        public final void insertLevel(int depth, Long parentId) {
            List ids = null;
            int i = 0;
            if (depth == 0) {
                // Writes rows left in the last partial batch so the id query below can see them.
                this.insertBuilder.flushIfPending();
                String idColumn = this.idColumnName;
                if (idColumn != null) {
                    SQLiteDatabase database = SqliteTreeInserter.getDatabase(SqliteTreeInserter.this);
                    String table = this.tableName;
                    // The timer is created but not read.
                    new ActivityTimer();
                    // Read back the ids of the rows just inserted.
                    if (this.itemsHaveSiblings) {
                        // Passes rowId + 1, the first id above the maximum recorded when the node
                        // was built.
                        ids = SqliteQueriesKt.queryValuesFrom(database, table, idColumn, this.rowId + 1, true);
                    } else if (parentId != null) {
                        String parentIdColumn = this.parentIdColumnName;
                        Intrinsics.checkNotNull(parentIdColumn);
                        // Example: with parent ids 41, 42 and 43 the parentId is 41 and the filter
                        // becomes parentIdColumn >= 41.
                        ids = SqliteQueriesKt.queryColumnValues(database, table, idColumn, parentIdColumn + " >= " + parentId, true);
                    }
                    this.insertedIds = ids;
                    if (ids != null) {
                        // The id count must equal all rows added to this node, summed over every
                        // batch.
                        if (ids.size() != this.insertBuilder.getRowCount()) {
                            throw new RuntimeException("Expected " + this.insertBuilder.getRowCount() + " " + this.tableName + " id(s), but found " + ids.size());
                        }
                        Function2 applyIdFunction = this.applyIdFunction;
                        if (applyIdFunction != null) {
                            Iterator iterator = this.insertBuilder.getItems().iterator();
                            while (iterator.hasNext()) {
                                Object next = iterator.next();
                                int nextIndex = i + 1;
                                if (i < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                }
                                List insertedIds = this.insertedIds;
                                Intrinsics.checkNotNull(insertedIds);
                                // Items and ids are paired by position, so ids must come back in
                                // the order the items were added.
                                applyIdFunction.invoke(next, insertedIds.get(i));
                                i = nextIndex;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            if (depth > 0) {
                for (TreeNode treeNode : this.children) {
                    List list = this.insertedIds;
                    // Only the first parent id is passed down; when it is null, a child without
                    // siblings flushes its rows but reads no ids back.
                    treeNode.insertLevel(depth - 1, list != null ? (Long) CollectionsKt.getOrNull(list, 0) : null);
                }
            }
        }

        /**
         * At depth 0 feeds the items returned by getItemsFunction(items) into this node's batch;
         * at greater depth it asks getItemsFunction for this node's items once per child and
         * queues each into that child one level shallower. Here items is the parent item, null at
         * the root.
         */
        public final void queueItems(int depth, Object items) {
            int i = 0;
            if (depth == 0) {
                // Arrays and iterables pass the element position as index; sparse arrays pass
                // their keys instead.
                Function2 each = (position, item) -> SqliteTreeInserter.TreeNode.insertItem(this, items, (Integer) position, item);
                Object itemsObject = this.getItemsFunction.invoke(items);
                if ((itemsObject instanceof Object[])) {
                    Object[] array = (Object[]) itemsObject;
                    int length = array.length;
                    int position = 0;
                    while (i < length) {
                        Object value = array[i];
                        // Null elements fail here instead of reaching getInsertValuesFunction.
                        Intrinsics.checkNotNull(value);
                        each.invoke(position, value);
                        i++;
                        position++;
                    }
                    return;
                }
                if ((itemsObject instanceof Iterable)) {
                    Iterator iterator = ((Iterable) itemsObject).iterator();
                    int position = 0;
                    while (iterator.hasNext()) {
                        Object value = iterator.next();
                        int nextPosition = position + 1;
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        Intrinsics.checkNotNull(value);
                        each.invoke(position, value);
                        position = nextPosition;
                    }
                    return;
                }
                if (itemsObject instanceof SparseArray) {
                    SparseArray sparseArray = (SparseArray) itemsObject;
                    int size = sparseArray.size();
                    while (i < size) {
                        int key = sparseArray.keyAt(i);
                        Object value = sparseArray.valueAt(i);
                        // Example: a SparseArray with keys 3 and 10 gives indexes 3 and 10, not 0
                        // and 1.
                        each.invoke(key, value);
                        i++;
                    }
                    return;
                }
                if ((itemsObject instanceof SparseIntArray)) {
                    SparseIntArray sparseIntArray = (SparseIntArray) itemsObject;
                    int size = sparseIntArray.size();
                    while (i < size) {
                        int key = sparseIntArray.keyAt(i);
                        int valueAt = sparseIntArray.valueAt(i);
                        // The int value is boxed and used as the item itself.
                        each.invoke(key, valueAt);
                        i++;
                    }
                    return;
                }
                // Any other result type, such as a Map, is rejected.
                throw new IllegalArgumentException(this.tableName + " get items function has returned invalid type: " + itemsObject.getClass().getSimpleName());
            }
            if (depth > 0) {
                for (TreeNode treeNode : this.children) {
                    Function1 each = childItem -> SqliteTreeInserter.TreeNode.insertChildItem(treeNode, depth, childItem);
                    // Called again for each child, so getItemsFunction runs once per child for the
                    // same parent.
                    Object itemsObject = this.getItemsFunction.invoke(items);
                    if ((itemsObject instanceof Object[])) {
                        for (Object item : (Object[]) itemsObject) {
                            Intrinsics.checkNotNull(item);
                            each.invoke(item);
                        }
                    } else if ((itemsObject instanceof Iterable)) {
                        Iterator iterator = ((Iterable) itemsObject).iterator();
                        int position = 0;
                        while (iterator.hasNext()) {
                            Object item = iterator.next();
                            int nextPosition = position + 1;
                            if (position < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            Intrinsics.checkNotNull(item);
                            each.invoke(item);
                            position = nextPosition;
                        }
                    } else if ((itemsObject instanceof SparseArray)) {
                        SparseArray sparseArray = (SparseArray) itemsObject;
                        int size = sparseArray.size();
                        int index = 0;
                        while (index < size) {
                            sparseArray.keyAt(index);
                            // Only values are passed down at this depth; keys are not forwarded.
                            each.invoke(sparseArray.valueAt(index));
                            index++;
                        }
                    } else if ((itemsObject instanceof SparseIntArray)) {
                        SparseIntArray sparseIntArray = (SparseIntArray) itemsObject;
                        int size = sparseIntArray.size();
                        int index = 0;
                        while (index < size) {
                            sparseIntArray.keyAt(index);
                            int valueAt = sparseIntArray.valueAt(index);
                            each.invoke(Integer.valueOf(valueAt));
                            index++;
                        }
                    } else {
                        throw new IllegalArgumentException(treeNode + " get items function has returned invalid type: " + itemsObject.getClass().getSimpleName());
                    }
                }
            }
        }

        /**
         * 1 for a leaf, otherwise 1 plus the deepest child's depth.
         */
        public final int getDepth() {
            Iterator it = this.children.iterator();
            int depth = 1;
            while (it.hasNext()) {
                int childDepth = ((TreeNode) it.next()).getDepth() + 1;
                if (childDepth > depth) {
                    depth = childDepth;
                }
            }
            return depth;
        }

        public final String getTableName() {
            return this.tableName;
        }
    }
}
