/*
 * Each test shows the real dialog fragment inside a Robolectric activity, types into its three
 * fields, and then checks either the submit button's enabled state or what the result callback
 * received. The callback records every bundle and returns the accepted flag, so a test can make
 * the dialog close or stay open. Touches are dispatched by hand, and the main looper is drained so
 * that the fragment transactions and any work posted by a click finish before the assertions run.
 */
package app.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.gartaro.alratro2.R;
import com.gartaro.alratro2.ui.widget.CircularButton;
import dradanix.PortAddress;
import java.util.ArrayList;
import java.util.List;
import network.SubnetCalculator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The rules a manual Art-Net node is added by: a name that isn't blank, a whole IPv4 address
// (SubnetCalculator) and a Port-Address from 0 to 32767 (PortAddress). The dialog enables its
// submit button only for such input and hands the trimmed values on under "dradaNixDetails".
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDradaNixDialogFragmentTest {

    /**
     * Every bundle passed to the callback, in order; an empty list means the callback was never
     * reached.
     */
    private final List<Bundle> results = new ArrayList<>();
    /**
     * The callback's answer: true lets the dialog close, false keeps it open.
     */
    private boolean accepted = true;
    private AddDradaNixDialogFragment dialog;
    private View content;

    @Before
    public void showDialog() {
        // setup drives the activity through to resumed, so its fragment manager can commit the
        // dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddDradaNixDialogFragment.Companion.show(activity.getSupportFragmentManager(), bundle -> {
            results.add((Bundle) bundle);
            return accepted;
        });
        // The show transaction runs on the main looper, and idling it commits the fragment so the
        // tag lookup and requireView below find it.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup relies on show adding the fragment under this tag.
        dialog = (AddDradaNixDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddDradaNixDialogFragment");
        content = dialog.requireView();
    }

    /**
     * All three fields are set on each call, so earlier input is fully replaced before the button
     * state is read.
     */
    private void enter(String name, String ipAddress, String port) {
        ((EditText) content.findViewById(R.id.name_field)).setText(name);
        ((EditText) content.findViewById(R.id.ip_address_field)).setText(ipAddress);
        ((EditText) content.findViewById(R.id.port_field)).setText(port);
    }

    private CircularButton submit() {
        return content.findViewById(R.id.dialog_submit_button);
    }

    /**
     * A down followed by an up 10 ms later at (1, 1), inside the button, makes one click; the idle
     * afterwards lets queued work such as the dialog's removal run.
     */
    private void tap(CircularButton button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only reads the button state and taps nothing, so results stays empty.
     */
    private boolean accepts(String name, String ipAddress, String port) {
        enter(name, ipAddress, port);
        return submit().isEnabled();
    }

    @Test
    public void submitStartsDisabled() {
        assertFalse(submit().isEnabled());
    }

    @Test
    public void nameMustNotBeBlank() {
        assertTrue(accepts("Stage left", "192.168.1.20", "0"));
        assertFalse(accepts("", "192.168.1.20", "0"));
        assertFalse(accepts("   ", "192.168.1.20", "0"));
    }

    @Test
    public void addressMustBeWholeIPv4() {
        assertTrue(accepts("Node", "10.0.0.1", "1"));
        assertTrue(accepts("Node", "255.255.255.255", "1"));
        assertFalse(accepts("Node", "10.0.0", "1"));
        assertFalse(accepts("Node", "10.0.0.", "1"));
        assertFalse(accepts("Node", "", "1"));
    }

    @Test
    public void addressFieldRefusesTextThatCannotBecomeAnAddress() {
        // 300 cannot be an octet and a fifth group cannot fit, so the field discards the text
        // entirely and the button stays disabled.
        enter("Node", "300.1.1.1", "1");
        assertEquals("", ((EditText) content.findViewById(R.id.ip_address_field)).getText().toString());
        assertFalse(submit().isEnabled());
        enter("Node", "1.2.3.4.5", "1");
        assertEquals("", ((EditText) content.findViewById(R.id.ip_address_field)).getText().toString());
    }

    @Test
    public void portMustBeAPortAddress() {
        assertTrue(accepts("Node", "10.0.0.1", "0"));
        assertTrue(accepts("Node", "10.0.0.1", "32767"));
        // 32767 is the largest Port-Address; 32768, a negative value, a non-number and an empty
        // field are all rejected.
        assertFalse(accepts("Node", "10.0.0.1", "32768"));
        assertFalse(accepts("Node", "10.0.0.1", "-1"));
        assertFalse(accepts("Node", "10.0.0.1", "1a"));
        assertFalse(accepts("Node", "10.0.0.1", ""));
    }

    @Test
    public void theRulesAreSubnetCalculatorAndPortAddress() {
        assertTrue(SubnetCalculator.INSTANCE.isValidIPv4Address("2.0.0.1"));
        assertFalse(SubnetCalculator.INSTANCE.isValidIPv4Address("2.0.0.256"));
        // 127, 15 and 15 are the largest Art-Net net, sub-net and universe numbers, combining to
        // 32767, which still passes; 0x8000 is one past that.
        assertTrue(PortAddress.INSTANCE.isValidPortAddress(PortAddress.INSTANCE.portAddress(127, 15, 15)));
        assertFalse(PortAddress.INSTANCE.isValidPortAddress(0x8000));
        assertFalse(PortAddress.INSTANCE.isValidPortAddressString(null));
    }

    @Test
    public void submitHandsOnTrimmedDetails() {
        // The name's outer spaces are dropped in the bundle, and the port is stored as an int
        // (291), not as text.
        enter("  Truss node ", "192.168.0.50", "291");
        assertTrue(submit().isEnabled());
        tap(submit());
        assertEquals(1, results.size());
        Bundle details = results.get(0);
        assertEquals("Truss node", details.getString("name"));
        assertEquals("192.168.0.50", details.getString("ipAddress"));
        assertEquals(291, details.getInt("portAddress"));
        // isAdded only turns false after the removal has run, which the idle inside tap ensures.
        assertFalse("accepted, the dialog closes", dialog.isAdded());
    }

    @Test
    public void refusedDetailsKeepTheDialogOpen() {
        // Set before tapping, so the callback still gets the bundle but its false answer keeps the
        // dialog and its input.
        accepted = false;
        enter("Node", "10.0.0.1", "1");
        tap(submit());
        assertEquals(1, results.size());
        assertTrue(dialog.isAdded());
        assertEquals("10.0.0.1", ((EditText) content.findViewById(R.id.ip_address_field)).getText().toString());
    }

    @Test
    public void cancelHandsOnNothing() {
        enter("Node", "10.0.0.1", "1");
        // Cancel never reaches the callback, so no bundle is recorded.
        tap(content.findViewById(R.id.dialog_cancel_button));
        assertTrue(results.isEmpty());
    }
}
