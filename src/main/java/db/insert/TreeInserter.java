package db.insert;

import i3.m_2;
import s3.l_2;
import s3.p_2;
import s3.q_2;
import t3.o_2;

public interface TreeInserter {
    void insertAll();

    TreeInserter addTree(String tableName, String parentIdColumnName, l_2 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, q_2 getInsertValuesFunction, p_2 applyIdFunction);

    default TreeInserter addTreeWithItems(String tableName, String parentIdColumnName, Object items, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, q_2 getInsertValuesFunction, p_2 applyIdFunction) {
        o_2.e(tableName, "tableName");
        o_2.e(items, "items");
        o_2.e(idColumnName, "idColumnName");
        o_2.e(insertColumnNames, "insertColumnNames");
        o_2.e(getInsertValuesFunction, "getInsertValuesFunction");

        return addTree(tableName, parentIdColumnName, parent -> identityItems(items, parent), itemsHaveSiblings, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);
    }

    private static Object identityItems(Object items, Object parent) {
        return items;
    }

    default TreeInserter addTreeWithItem(String tableName, Object item, String idColumnName, String[] insertColumnNames, q_2 getInsertValuesFunction, p_2 applyIdFunction) {
        o_2.e(tableName, "tableName");
        o_2.e(item, "item");
        o_2.e(idColumnName, "idColumnName");
        o_2.e(insertColumnNames, "insertColumnNames");
        o_2.e(getInsertValuesFunction, "getInsertValuesFunction");
        o_2.e(applyIdFunction, "applyIdFunction");
        return addTree(tableName, (String) null, parent -> singletonItems(item, parent), true, idColumnName, insertColumnNames, getInsertValuesFunction, applyIdFunction);

    }

    private static Object singletonItems(Object item, Object parent) {
        return m_2.b(item);
    }

    static TreeInserter addBranch(TreeInserter inserter, String tableName, String parentIdColumnName, l_2 getItemsFunction, boolean itemsHaveSiblings, String idColumnName, String[] insertColumnNames, q_2 getInsertValuesFunction, p_2 applyIdFunction, int mask, Object marker) {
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
