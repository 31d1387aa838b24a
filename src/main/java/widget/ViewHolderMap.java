package widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * The view holders of a list by the adapter position they were last bound to.
 */
public final class ViewHolderMap extends HashMap<Integer, RecyclerView.ViewHolder> {
}
