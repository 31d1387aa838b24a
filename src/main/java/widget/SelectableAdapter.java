/*
 * A RecyclerView adapter over a collection of items that also tracks a set of selected items in
 * insertion order. Each ItemViewHolder remembers the position and item it was last bound to. A
 * click toggles that item's selection and a long click goes to the long-click listener.
 * addSelection and removeSelection keep the selection within maxSelection, report changes to the
 * selection listener and then refresh every row. move reorders a mutable items collection by
 * swapping neighbours.
 */
package widget;

import app.ext.CollectionExtKt;
import app.ext.SetKt;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SelectableAdapter extends RecyclerView.Adapter {
    public static final Companion Companion = new Companion();
    private final Context context;
    /**
     * A positive value caps the selection size. Zero empties the selection on any add and never
     * adds. A negative value puts no limit on the selection.
     */
    private final int maxSelection;
    /**
     * Only removeSelection checks this flag; when it is false, clicking a selected item leaves it
     * selected, though the click listener still fires.
     */
    private final boolean selectable;
    private Collection items;
    /**
     * Insertion order makes the first entry the oldest selection, which is the one SetKt.pollFirst
     * takes when making room.
     */
    private LinkedHashSet selectedItems;
    private Function1 clickListener;
    private Function1 longClickListener;
    private Function2 selectionListener;

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        private Object item;
        /**
         * Stays null until bind runs, so clicks on a holder that was never bound are ignored.
         */
        private Integer position;

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            view.setOnClickListener(clicked -> {
                Integer boundPosition = this.position;
                Object boundItem = this.item;
                if (boundPosition == null || boundItem == null) {
                    return;
                }
                SelectableAdapter.this.toggleSelection(boundItem);
            });
            // The long click counts as handled only when a long-click listener is set; otherwise
            // false lets the view treat the touch normally.
            view.setOnLongClickListener(clicked -> {
                Boolean handled;
                Integer boundPosition = this.position;
                Object boundItem = this.item;
                if (boundPosition != null && boundItem != null) {
                    Function1 longClickListener = SelectableAdapter.this.getLongClickListener();
                    if (longClickListener != null) {
                        longClickListener.invoke(boundItem);
                        handled = true;
                    } else {
                        handled = null;
                    }
                    if (handled != null) {
                        return handled.booleanValue();
                    }
                }
                return false;
            });
        }

        public final void bind(int position, Object item) {
            this.position = Integer.valueOf(position);
            this.item = item;
            // The selected flag comes from membership in the selection set, so it depends on the
            // item's equals and hashCode.
            onBind(position, item, SelectableAdapter.this.selectedItems.contains(item));
        }

        public abstract void onBind(int position, Object item, boolean selected);

        protected final Object getItem() {
            return this.item;
        }
    }

    public SelectableAdapter(Context context, Object[] array, Collection collection, int maxSelection, boolean selectable, int mask, DefaultConstructorMarker marker) {
        // Bits 2 and 4 of mask stand for the omitted array and collection, which then default to
        // null.
        this(context, (mask & 2) != 0 ? null : array, (mask & 4) != 0 ? null : collection, maxSelection, selectable);
    }

    public SelectableAdapter(Context context, Object[] array, Collection collection, int maxSelection, boolean selectable) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.maxSelection = maxSelection;
        this.selectable = selectable;
        // An item array takes precedence over the collection.
        if (array != null) {
            List list = ArraysKt.toList(array);
            if (list != null) {
                collection = list;
            }
        }
        this.items = collection;
        this.selectedItems = new LinkedHashSet();
    }

    protected final Context getContext() {
        return this.context;
    }

    public Collection getItems() {
        return this.items;
    }

    public final Function1 getLongClickListener() {
        return this.longClickListener;
    }

    /**
     * Example: moving from 1 to 3 calls swapIfInRange on (1,2) and then on (2,3), carrying the
     * item one slot per step while items 2 and 3 each shift back one.
     */
    public final void move(int fromPosition, int toPosition) {
        Collection items = getItems();
        // Nothing is moved or notified unless TypeIntrinsics.isMutableCollection accepts the items.
        Object mutableItems = TypeIntrinsics.isMutableCollection(items) ? items : null;
        if (mutableItems != null) {
            if (fromPosition < toPosition) {
                for (int position = fromPosition; position < toPosition; position++) {
                    CollectionExtKt.swapIfInRange(items, position, position + 1);
                }
            } else {
                for (int position2 = fromPosition; position2 > toPosition; position2--) {
                    CollectionExtKt.swapIfInRange(items, position2, position2 - 1);
                }
            }
            // A single move notification lets RecyclerView animate the move instead of rebinding
            // every row.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * If the position lies past the collection or holds a null element, the holder is left with
     * its previous binding.
     */
    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        Intrinsics.checkNotNullParameter(itemViewHolder, "viewHolder");
        Collection items = getItems();
        if (items != null) {
            Object item = CollectionsKt.elementAtOrNull(items, position);
            if (item != null) {
                itemViewHolder.bind(position, item);
            }
        }
    }

    /**
     * The click listener runs after every toggle, whether the item was added, removed or left
     * unchanged.
     */
    public final void toggleSelection(Object item) {
        if (this.selectedItems.contains(item)) {
            removeSelection(item, true);
        } else {
            addSelection(item, true);
        }
        Function1 clickListener = this.clickListener;
        if (clickListener != null) {
            clickListener.invoke(item);
        }
    }

    public final void addSelection(Object item, boolean notify) {
        // Example: with maxSelection 2 and a selection of {a, b}, adding c evicts a, which reports
        // (a, false) when notify is set, stops at size 1, then adds c and gives {b, c}.
        while ((this.maxSelection > 0 && this.selectedItems.size() >= this.maxSelection) || (this.maxSelection == 0 && this.selectedItems.size() > 0)) {
            Object evicted = SetKt.pollFirst(this.selectedItems);
            if (notify) {
                Function2 listener = this.selectionListener;
                if (listener != null) {
                    listener.invoke(evicted, Boolean.FALSE);
                }
            }
        }
        // With maxSelection 0 the loop has already emptied the selection, so nothing is added, but
        // the rows are still refreshed.
        if (this.maxSelection != 0) {
            this.selectedItems.add(item);
            if (notify) {
                Function2 listener = this.selectionListener;
                if (listener != null) {
                    listener.invoke(item, Boolean.TRUE);
                }
            }
        }
        // All rows are refreshed because evicted items can sit anywhere in the list.
        notifyDataSetChanged();
    }

    public void setItems(Collection collection) {
        this.items = collection;
        notifyDataSetChanged();
    }

    public final void setLongClickListener(Function1 callback) {
        this.longClickListener = callback;
    }

    public final void setSelectionListener(Function2 listener) {
        this.selectionListener = listener;
    }

    /**
     * This replaces the selection silently: it calls no selection listener and does not apply the
     * maxSelection limit.
     */
    public final void setSelectedItems(Collection items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.selectedItems.clear();
        this.selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public final void removeSelection(Object item, boolean notify) {
        // When selection is not removable, this does nothing at all, with no refresh and no
        // callback.
        if (this.selectable) {
            this.selectedItems.remove(item);
            notifyDataSetChanged();
            if (notify) {
                Function2 listener = this.selectionListener;
                if (listener != null) {
                    listener.invoke(item, Boolean.FALSE);
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // A null items collection counts as empty, so it gives zero rows.
        Collection items = getItems();
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates must be an ItemViewHolder, or this cast throws
        // ClassCastException.
        bindItem((ItemViewHolder) holder, position);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public void clear() {
        // Clearing drops the items but leaves the selection set as it was.
        setItems(null);
    }
}
