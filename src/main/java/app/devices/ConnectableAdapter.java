/*
 * Recycler adapter that lists Connectable devices. Each row shows an icon, a name, a detail line
 * and a connection toggle whose look follows the device's ConnectionState in the current network.
 * The list is replaced as a whole through setConnectables, and the network through setNetwork;
 * each of these is followed by a full refresh. setItems always throws, so there is no other way to
 * change the list. Each ConnectableViewHolder keeps the connectable it last bound, which
 * SwipeDeleteCallback reads to decide whether the row may be swiped, and row clicks go to
 * onItemClickListener.
 */
package app.devices;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fixture.Connectable;
import app.fixture.ConnectionLookup;
import app.fixture.ConnectionState;
import app.fixture.ConnectionTarget;

import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

import widget.SelectableAdapter;

public final class ConnectableAdapter extends SelectableAdapter {
    public static final Companion Companion = new Companion(null);

    /**
     * Starts as an empty list in the constructor. The shown code only replaces this reference and
     * never changes the collection itself.
     */
    private Collection connectables;
    private Function1 onItemClickListener;
    /**
     * Null until setNetwork is called. Every bind passes it to ConnectionLookup.findState together
     * with the device uid.
     */
    private ConnectionTarget network;

    public ConnectableAdapter(Context context) {
        super(context, null, null, 0, false, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        connectables = CollectionsKt.emptyList();
    }

    /**
     * Returns the collection last given to setConnectables, or the empty list before the first
     * call.
     */
    @Override
    public Collection getItems() {
        return this.connectables;
    }

    @Override
    public void setItems(Collection collection) {
        // Every call fails with IllegalAccessException, thrown unchecked, so the list can only
        // change through setConnectables.
        try {
            throw new IllegalAccessException("The items cannot be set directly in this adaptor");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The declared RuntimeException is never actually returned; the return type only lets
        // callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    @Override
    public ConnectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.a_device_list_item_contents, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new ConnectableViewHolder(inflate);
    }

    public final void setConnectables(Collection connectables) {
        Intrinsics.checkNotNullParameter(connectables, "connectables");
        // The field is stored before notifyDataSetChanged() runs, so anything it triggers sees the
        // new value. setNetwork does the same.
        this.connectables = connectables;
        notifyDataSetChanged();
    }

    public final void setNetwork(ConnectionTarget network) {
        this.network = network;
        notifyDataSetChanged();
    }

    public final Function1 getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public final void setOnItemClickListener(Function1 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final ConnectionTarget getNetwork() {
        return this.network;
    }

    public static final Context getContext(ConnectableAdapter adapter) {
        return adapter.getContext();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class ConnectableViewHolder extends SelectableAdapter.ItemViewHolder {
        private Connectable connectable;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView detailView;
        private final ProgressBar progressBar;
        private final CircularButton toggleButton;

        public ConnectableViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.detailView = (TextView) view.findViewById(R.id.detail);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            this.toggleButton = (CircularButton) view.findViewById(R.id.toggle);
        }

        public final Connectable getConnectable() {
            return this.connectable;
        }

        /**
         * Stores the connectable first, so getConnectable reflects the latest bind. It then looks
         * up the connection state once and uses that single value for both the icon tint and the
         * spinner/toggle switch.
         */
        public void bindConnectable(int position, Connectable connectable, boolean isDeselectable) {
            CharSequence charSequence;

            Intrinsics.checkNotNullParameter(connectable, "connectable");
            this.connectable = connectable;

            ConnectionState connectionState = ConnectionLookup.findState(ConnectableAdapter.this.getNetwork(), connectable.getUid());

            ImageView view = this.iconView;
            if (view != null) {
                ImageView iconView = view;
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(connectable.getType().getIconRes());
                // Only CONNECTED gets the text_primary tint; both CHANGING and DISCONNECTED use
                // text_dim.
                iconView.setColorFilter(connectionState == ConnectionState.CONNECTED ? iconView.getContext().getColor(R.color.text_primary) : iconView.getContext().getColor(R.color.text_dim));
            }

            TextView textView = this.nameView;
            if (textView != null) {
                TextView textView2 = textView;
                String subtitle = connectable.getSubtitle();
                if (subtitle != null) {
                    // With a subtitle, the name line is the subtitle, two spaces, then the id
                    // text, and only the subtitle is tinted. Subtitle "Desk" and id "A1" give
                    // "Desk  A1", with the span covering characters 0 to 4. Without a subtitle,
                    // only the id text is shown.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(subtitle + "  " + connectable.getPlainIdText());
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ConnectableAdapter.getContext(ConnectableAdapter.this).getColor(R.color.text_white_dim)), 0, subtitle.length(), 34);
                    charSequence = spannableStringBuilder;
                } else {
                    charSequence = connectable.getPlainIdText();
                }
                textView2.setText(charSequence);
            }

            TextView textView3 = this.detailView;
            if (textView3 != null) {
                textView3.setText(connectable.getDetailText());
            }

            // A null state makes this switch throw NullPointerException. The views are made
            // INVISIBLE rather than GONE, so the row keeps its layout while the spinner and the
            // toggle swap places.
            switch (connectionState) {
                case CONNECTED: {
                    ProgressBar bar = progressBar;
                    if (bar != null) {
                        bar.setVisibility(View.INVISIBLE);
                    }
                    CircularButton button = toggleButton;
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setState(true);
                    }
                    break;
                }
                case DISCONNECTED: {
                    ProgressBar bar = progressBar;
                    if (bar != null) {
                        bar.setVisibility(View.INVISIBLE);
                    }
                    CircularButton button = toggleButton;
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setState(false);
                    }
                    break;
                }
                case CHANGING: {
                    ProgressBar bar = progressBar;
                    if (bar != null) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    CircularButton button = toggleButton;
                    if (button != null) {
                        button.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                default:
                    // Reached only for a ConnectionState value that is not listed above.
                    throw new NoWhenBranchMatchedException();
            }

            CircularButton button = this.toggleButton;
            if (button != null) {
                // Applied after the switch in every state, so a device that is not removable gets
                // a disabled toggle whenever the toggle is visible.
                button.setEnabled(connectable.isRemovable());
            }

            View view2 = this.itemView;
            // Each bind replaces the previous listener with one that captures this connectable.
            // The adapter's listener is read at click time, so it can be set after binding; when
            // it is null, clicks do nothing.
            view2.setOnClickListener(v -> notifyConnectableClicked(ConnectableAdapter.this, connectable, v));
        }

        @Override
        public void onBind(int position, Object item, boolean isDeselectable) {
            bindConnectable(position, (Connectable) item, isDeselectable);
        }

        private static final void notifyConnectableClicked(ConnectableAdapter connectableAdapter, Connectable connectable, View view) {
            Function1 onItemClickListener = connectableAdapter.getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.invoke(connectable);
            }
        }
    }
}
