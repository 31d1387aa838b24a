/*
 * Shows the selected entry of a collection as text and lets the user pick another from a scrolling
 * wheel in a popup. The picker owns items and position; setItems and setItemRange set both, and
 * toggleDialog opens a WheelDialog that receives the same items. In the popup, a RecyclerView pads
 * the list with two blank rows at each end, snaps rows into place, and highlights the centred row
 * while scrolling. When scrolling stops, it reports an item index through onPositionPicked, which
 * updates the text and calls onPositionChangedListener.
 */
package com.gartaro.alratro2.ui.widget;

import app.ext.ClosedRangeKt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import widget.AnchoredPopup;
import widget.PaletteRef;
import widget.ViewHolderMap;

import kotlin.ranges.RangesKt;

public final class WheelPicker extends androidx.appcompat.widget.AppCompatTextView {

    @org.jetbrains.annotations.NotNull()
    public static final com.gartaro.alratro2.ui.widget.WheelPicker.Companion Companion = new Companion();
    /**
     * Index into items of the shown entry. It is not checked against the collection's size, so
     * getCurrentItem and onPositionPicked read it with elementAtOrNull.
     */
    private int position;

    @org.jetbrains.annotations.Nullable()
    private java.util.Collection<java.lang.Object> items;

    @org.jetbrains.annotations.Nullable()
    private kotlin.jvm.functions.Function2 onPositionChangedListener;

    @org.jetbrains.annotations.Nullable()
    private com.gartaro.alratro2.ui.widget.WheelPicker.WheelDialog dialog;

    private static final void onClick(WheelPicker picker, View view) {
        picker.toggleDialog();
    }

    /**
     * A click on an open popup dismisses it and clears the reference; the dismiss listener also
     * clears it when the popup is closed some other way.
     */
    private final void toggleDialog() {
        AnchoredPopup dialog = this.dialog;
        if (dialog != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            this.dialog = null;
            return;
        }
        Context context = getContext();
        int position = this.position;
        // The current position becomes the wheel's initial scroll target.
        WheelDialog popup = new WheelDialog(context, 2131100628, 2131100627, position);
        popup.setItems(items);
        WheelPicker picker = this;
        popup.setOnDismissListener(() -> onDialogDismissed(picker));
        popup.setPositionListener(value -> onPositionPicked(this, popup, (Integer) value));
        AnchoredPopup.show(popup, this, null, PaletteRef.Companion.wheelPalette(), 2, null);
        this.dialog = popup;
    }

    private static final Unit onDialogDismissed(WheelPicker picker) {
        picker.dialog = null;
        return Unit.INSTANCE;
    }

    /**
     * When the index has no item, only position changes, and neither the text nor the listener is
     * updated. Otherwise the listener receives the index and the item.
     */
    private static final Unit onPositionPicked(WheelPicker picker, WheelDialog dialog, int position) {
        picker.position = position;
        Collection collection = dialog.getItems();
        if (collection != null) {
            Object item = CollectionsKt.elementAtOrNull(collection, position);
            if (item != null) {
                picker.setText(item.toString());
                Function2 listener = picker.onPositionChangedListener;
                if (listener != null) {
                    listener.invoke(position, item);
                }
            }
        }
        return Unit.INSTANCE;
    }
    
    /**
     * Bit 2 of $mask means selectedItem was omitted and becomes null, which selects the first
     * entry.
     */
    public static void setItems$default(com.gartaro.alratro2.ui.widget.WheelPicker $this, java.util.Collection items, java.lang.Object selectedItem, int $mask, java.lang.Object marker) {
        $this.setItems(items, ($mask & 2) != 0 ? null : selectedItem);
    }
    
    /**
     * Fills items with count consecutive integers from the range's start, where count comes from
     * rangeLength. It selects by value, not index: the coerced position is passed to setItems as
     * the selected item and found with indexOf. Example: range 1..12 with position 20 is coerced
     * to 12, which is found at index 11.
     */
    public final void setItemRange(@org.jetbrains.annotations.NotNull()
    kotlin.ranges.IntRange range, int position) {
        int count = ClosedRangeKt.rangeLength(range);
        ArrayList list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(Integer.valueOf(((Number) range.getStart()).intValue() + i));
        }
        setItems(list, RangesKt.coerceIn(position, range));
    }
    
    /**
     * Null when items is null or position has no element.
     */
    @org.jetbrains.annotations.Nullable()
    public final java.lang.Object getCurrentItem() {
        Collection items = this.items;
        if (items != null) {
            return CollectionsKt.elementAtOrNull(items, position);
        }
        return null;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.util.Collection<java.lang.Object> getItems() {
        return items;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final kotlin.jvm.functions.Function2 getOnPositionChangedListener() {
        return onPositionChangedListener;
    }
    
    /**
     * Fades the text by alpha only, using 96 of 255 when disabled and full alpha when enabled, and
     * keeps the red, green and blue of the current colour, so enabling again restores full
     * opacity.
     */
    @java.lang.Override()
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int currentTextColor = getCurrentTextColor();
        setTextColor(Color.argb(enabled ? 255 : 96, Color.red(currentTextColor), Color.green(currentTextColor),
                Color.blue(currentTextColor)));
    }
    
    public final void setOnPositionChangedListener(@org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function2 value) {
        onPositionChangedListener = value;
    }
    
    /**
     * Updates an open popup's list as well as the picker text. The selection is found by equality
     * with indexOf, and a null or absent selectedItem gives index 0. With null items, position is
     * left as it was and the text is cleared; an empty collection gives position 0 and no text.
     */
    public final void setItems(@org.jetbrains.annotations.Nullable()
    java.util.Collection items, @org.jetbrains.annotations.Nullable()
    java.lang.Object selectedItem) {
        this.items = items;
        WheelDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setItems(items);
        }
        String text = null;
        if (items != null) {
            int index = 0;
            if (selectedItem != null) {
                int found = CollectionsKt.indexOf(items, selectedItem);
                if (found >= 0) {
                    index = found;
                }
            }
            position = index;
            Object item = CollectionsKt.elementAtOrNull(items, index);
            if (item != null) {
                text = item.toString();
            }
        }
        setText(text);
    }
    
    public WheelPicker(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        WheelPicker picker = this;
        setOnClickListener(view -> onClick(picker, view));
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
    
    /**
     * Popup with a RecyclerView wheel whose items mirror the picker's collection. viewHolders maps
     * adapter positions to the holders bound there so the scroll listener can recolour rows.
     * selected is the adapter position currently highlighted, and it is null until the first
     * scroll callback.
     */
    private static final class WheelDialog extends widget.AnchoredPopup {
        private final int initialPosition;
        
        @org.jetbrains.annotations.Nullable()
        private androidx.recyclerview.widget.RecyclerView recyclerView;
        
        @org.jetbrains.annotations.Nullable()
        private androidx.recyclerview.widget.LinearLayoutManager layoutManager;
        
        @org.jetbrains.annotations.NotNull()
        private final widget.ViewHolderMap viewHolders;
        
        private java.lang.Integer selected;
        
        @org.jetbrains.annotations.Nullable()
        private kotlin.jvm.functions.Function1 positionListener;
        
        @org.jetbrains.annotations.Nullable()
        private java.util.Collection items;
        
        @org.jetbrains.annotations.Nullable()
        private com.gartaro.alratro2.ui.widget.WheelPicker.WheelDialog.WheelAdapter adapter;
        
        @org.jetbrains.annotations.NotNull()
        public static final com.gartaro.alratro2.ui.widget.WheelPicker.WheelDialog.Companion Companion = new Companion();

        /**
         * Static accessors that let the anonymous scroll listener read and write the dialog's
         * private fields.
         */
        public static final Integer access$getSelected$p(WheelDialog dialog) {
            return dialog.selected;
        }

        public static final LinearLayoutManager access$getLayoutManager$p(WheelDialog dialog) {
            return dialog.layoutManager;
        }

        public static final ViewHolderMap access$getViewHolders$p(WheelDialog dialog) {
            return dialog.viewHolders;
        }

        public static final void access$setSelected$p(WheelDialog dialog, Integer selected) {
            dialog.selected = selected;
        }
        
        @java.lang.Override()
        public void onContentCreated(@org.jetbrains.annotations.NotNull()
        android.view.View contentView) {
            super.onContentCreated(contentView);
            RecyclerView view = (RecyclerView) contentView.findViewById(2131231075);
            // The adapter and layout manager are kept in fields: setItems refreshes the adapter,
            // and the scroll listener reads the layout manager.
            view.setAdapter(adapter = new WheelAdapter());
            view.setLayoutManager(layoutManager = new LinearLayoutManager(view.getContext()));
            // LinearSnapHelper settles each scroll with a row centred, so the wheel always stops
            // on a single entry.
            new LinearSnapHelper().attachToRecyclerView(view);
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 0 is RecyclerView's idle state. The first visible adapter position p equals
                    // the item index at the centre, because the centred row is p + 2 and bindItem
                    // shows item (p + 2) − 2 there. Example: if the first visible row is 3, item 3
                    // is centred and 3 is reported.
                    if (newState == 0) {
                        LinearLayoutManager manager = WheelDialog.access$getLayoutManager$p(WheelDialog.this);
                        if (manager != null) {
                            WheelDialog dialog = WheelDialog.this;
                            int first = manager.findFirstVisibleItemPosition();
                            Function1 listener = dialog.getPositionListener();
                            if (listener != null) {
                                listener.invoke(first);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager manager = WheelDialog.access$getLayoutManager$p(WheelDialog.this);
                    if (manager != null) {
                        WheelDialog dialog = WheelDialog.this;
                        // The centred row sits two rows below the first visible one
                        int center = manager.findFirstVisibleItemPosition() + 2;
                        Integer selected = WheelDialog.access$getSelected$p(dialog);
                        // Recolours only when the centred row changes: the old centre's holder is
                        // deactivated and the new one activated, where holders for those positions
                        // have been bound.
                        if (selected == null || center != selected.intValue()) {
                            if (selected != null) {
                                WheelViewHolder previous = (WheelViewHolder) WheelDialog.access$getViewHolders$p(dialog).get(selected);
                                if (previous != null) {
                                    previous.deactivate();
                                }
                            }
                            WheelViewHolder current = (WheelViewHolder) WheelDialog.access$getViewHolders$p(dialog).get(center);
                            if (current != null) {
                                current.activate();
                            }
                            WheelDialog.access$setSelected$p(dialog, center);
                        }
                    }
                }
            });
            // Positions the wheel at the picker's current index when the content opens.
            view.scrollToPosition(initialPosition);
            recyclerView = view;
        }

        @org.jetbrains.annotations.Nullable()
        public final java.util.Collection getItems() {
            return items;
        }
        
        @org.jetbrains.annotations.Nullable()
        public final kotlin.jvm.functions.Function1 getPositionListener() {
            return positionListener;
        }
        
        public final void setPositionListener(@org.jetbrains.annotations.Nullable()
        kotlin.jvm.functions.Function1 listener) {
            positionListener = listener;
        }
        
        /**
         * Items set before the content exists are only stored; the adapter, created in
         * onContentCreated, reads them through getItems.
         */
        public final void setItems(@org.jetbrains.annotations.Nullable()
        java.util.Collection items) {
            this.items = items;
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        
        public WheelDialog(@org.jetbrains.annotations.NotNull()
        android.content.Context context, int widthRes, int heightRes, int initialPosition) {
            super(context, widthRes, 0, heightRes, 0, 0, 0, 2131427524, null, 372, null);
            this.initialPosition = initialPosition;
            viewHolders = new ViewHolderMap();
        }
        
        public static final class Companion {
            
            private Companion() {
                super();
            }
        }
        
        public final class WheelAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
            
            @java.lang.Override()
            public int getItemCount() {
                // A null collection still yields the four blank rows.
                Collection collection = WheelDialog.this.getItems();
                int size;
                if (collection != null) {
                    size = collection.size();
                } else {
                    size = 0;
                }
                // Two empty rows before and after the items so each item can reach the centre
                size += 4;
                return size;
            }
            
            @java.lang.Override()
            public void onBindViewHolder(@org.jetbrains.annotations.NotNull()
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
                bindItem((WheelViewHolder) holder, position);
            }
            
            public void bindItem(@org.jetbrains.annotations.NotNull()
            com.gartaro.alratro2.ui.widget.WheelPicker.WheelDialog.WheelViewHolder viewHolder, int position) {
                // Adapter positions 0 and 1 and the last two get null, which gives them a blank
                // label. Example: with three items the count is 7, and positions 2, 3 and 4 show
                // items 0, 1 and 2. Each holder is recorded under the position it was bound to,
                // for the scroll listener.
                Collection collection = WheelDialog.this.getItems();
                viewHolder.bind(position,
                        collection != null && position >= 2 && position < collection.size() + 2 ? CollectionsKt.elementAtOrNull(collection, position - 2) : null);
                WheelDialog.access$getViewHolders$p(WheelDialog.this).put(position, viewHolder);
            }
            
            @java.lang.Override()
            @org.jetbrains.annotations.NotNull()
            public com.gartaro.alratro2.ui.widget.WheelPicker.WheelDialog.WheelViewHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull()
            android.view.ViewGroup parent, int viewType) {
                WheelDialog dialog = WheelDialog.this;
                // Inflated with attachToRoot false because RecyclerView attaches rows itself. The
                // holder is created through the dialog because activate and deactivate need the
                // dialog's context.
                View view = LayoutInflater.from(dialog.getContext()).inflate(2131427438, parent, false);
                return dialog.new WheelViewHolder(view);
            }
            
            public WheelAdapter() {
                super();
            }
        }
        
        /**
         * Row holder. label is null if the row layout lacks the looked-up view, and each method
         * then does nothing. position records the adapter position last bound.
         */
        public final class WheelViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            
            @org.jetbrains.annotations.Nullable()
            private final android.widget.TextView label;
            
            @org.jetbrains.annotations.Nullable()
            private java.lang.Integer position;
            
            /**
             * A null item, as for the padding rows, clears the label.
             */
            public final void bind(int position, @org.jetbrains.annotations.Nullable()
            java.lang.Object item) {
                this.position = position;
                TextView label = this.label;
                if (label != null) {
                    label.setText(item != null ? item.toString() : null);
                }
            }
            
            /**
             * Gives the centred row the active text colour; deactivate switches it back to the
             * inactive colour.
             */
            public final void activate() {
                TextView label = this.label;
                if (label != null) {
                    label.setTextColor(androidx.core.content.ContextCompat.getColor(WheelDialog.this.getContext(), 2131034986));
                }
            }
            
            public final void deactivate() {
                TextView label = this.label;
                if (label != null) {
                    label.setTextColor(androidx.core.content.ContextCompat.getColor(WheelDialog.this.getContext(), 2131034988));
                }
            }
            
            public WheelViewHolder(@org.jetbrains.annotations.NotNull()
            android.view.View view) {
                super(view);
                label = (TextView) view.findViewById(2131231076);
            }
        }
    }
}
