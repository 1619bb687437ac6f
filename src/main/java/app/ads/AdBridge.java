/*
 * Forwards tracking calls to the TrackingClient held in the detector's mXmlParserStack field;
 * every method casts that field afresh, wraps its arguments in a command object and hands it to
 * the client's executor. The send methods return at once without waiting for the command to run.
 * The fetch methods and generateId pass a ResultWaiter into the command and block the caller for
 * up to 50 or 500 ms for the executor thread to fill it. generateId falls back to a locally
 * derived id and bumps the client's shared counter when no answer comes back.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.LayoutIncludeDetector;

import java.util.Random;

import remote.RemoteObject;
import remote.RemoteObjectWrapper;
import tracking.EventCommand;
import tracking.LookupCommand;
import tracking.QueryCommand;
import tracking.ResultWaiter;
import tracking.ScreenCommand;
import tracking.StringCommand;
import tracking.TrackingClient;
import tracking.ValueCommand;

public final class AdBridge extends TrackingBridgeStub {
    /**
     * Holds the TrackingClient in mXmlParserStack; it is read on each call, so whatever that field
     * holds at call time is what receives the command.
     */
    public final LayoutIncludeDetector detector;

    public AdBridge(LayoutIncludeDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void sendString(String str) {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        client.executor.execute(new StringCommand(client, str));
    }

    @Override
    public final void sendEvent(String str, String str2, Bundle bundle) {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        client.executor.execute(new EventCommand(client, null, str, str2, bundle, true, true));
    }

    @Override
    public final String getTag() {
        return ((TrackingClient) this.detector.mXmlParserStack).tag;
    }

    @Override
    public final long generateId() {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        // The waiter travels inside the command so the executor thread can hand the result back to
        // this blocked caller.
        ResultWaiter waiter = new ResultWaiter();
        client.executor.execute(new QueryCommand(client, waiter, 1));
        // Blocks at most 500 ms; whenever this yields null the method builds an id locally instead
        // of failing.
        Long l = (Long) ResultWaiter.unwrapAs(waiter.awaitBundle(500), Long.class);
        if (l != null) {
            return l.longValue();
        }
        // No answer in time: derive an id locally.
        long nextLong = new Random(System.nanoTime() ^ client.clock.now()).nextLong();
        // The counter is incremented and stored before it is added, so with counter 4 the result
        // is nextLong + 5 and counter becomes 5.
        int i = client.counter + 1;
        client.counter = i;
        return nextLong + ((long) i);
    }

    @Override
    public final String fetchLookupFast() {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        ResultWaiter waiter = new ResultWaiter();
        // Only this fetch waits 50 ms rather than 500 ms; it returns whatever awaitString gives
        // once that shorter wait ends.
        client.executor.execute(new LookupCommand(client, waiter, 0));
        return waiter.awaitString(50);
    }

    @Override
    public final String fetchLookup() {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        ResultWaiter waiter = new ResultWaiter();
        client.executor.execute(new LookupCommand(client, waiter, 1));
        return waiter.awaitString(500);
    }

    @Override
    public final String fetchQuery() {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        ResultWaiter waiter = new ResultWaiter();
        // QueryCommand mode 0 answers as a string here, while mode 1 in generateId is read back as
        // a Long.
        client.executor.execute(new QueryCommand(client, waiter, 0));
        return waiter.awaitString(500);
    }

    @Override
    public final String fetchQueryExtra() {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        ResultWaiter waiter = new ResultWaiter();
        client.executor.execute(new QueryCommand(client, waiter, 2));
        return waiter.awaitString(500);
    }

    @Override
    public final void sendValue(String str) {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        client.executor.execute(new ValueCommand(client, str));
    }

    @Override
    public final void sendScreen(RemoteObject remoteActivity, String str, String str2) {
        Activity activity;
        LayoutIncludeDetector detector = this.detector;
        if (remoteActivity != null) {
            // A null handle skips unwrapping, so ScreenCommand then receives a null activity.
            activity = (Activity) RemoteObjectWrapper.unwrap(remoteActivity);
        } else {
            activity = null;
        }
        TrackingClient client = (TrackingClient) detector.mXmlParserStack;
        client.executor.execute(new ScreenCommand(client, activity, str, str2));
    }

    @Override
    public final void sendValues(Bundle bundle) {
        TrackingClient client = (TrackingClient) this.detector.mXmlParserStack;
        // Same ValueCommand class as sendValue, built from a Bundle instead of a single string.
        client.executor.execute(new ValueCommand(client, bundle));
    }
}
