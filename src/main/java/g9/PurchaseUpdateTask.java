/*
 * Built by the purchase-query callbacks and run through Activity.runOnUiThread, so listeners are
 * called on the UI thread.
 */
package g9;

import com.welrovan.ioslauncher.billing.BillingDataSource;

/**
 * Posted to the UI thread once both purchase queries have answered: tells every listener whether
 * anything is owned.
 */
public final class PurchaseUpdateTask implements Runnable {
    public final BillingDataSource source;
    public final int kind;

    public PurchaseUpdateTask(BillingDataSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean owned;
        // Only the emptiness check holds the lock, so listener callbacks run without it and cannot
        // stall code that waits for the lock.
        synchronized (source.lock) {
            owned = !source.purchases.isEmpty();
        }
        for (BillingDataSource.PurchaseListener listener : source.listeners) {
            if (owned) {
                listener.onPurchaseOwned();
            } else {
                listener.onPurchaseNotOwned();
            }
        }
    }
}
