/*
 * Handles a mediation load failure by logging the adapter's class name with the error code,
 * message and domain. It then reports the failure to the callback three ways in turn: as error
 * details, as code with message, and as code alone. A RemoteException from any of these is logged.
 */
package app.ads;

import android.os.RemoteException;

import errors.ErrorInfo;

public final class MediationFailureHandler implements com.google.android.gms.ads.mediation.b_2 {
    public final MediationAdapterHolder adapterHolder;
    public final MediationCallback callback;

    public MediationFailureHandler(MediationAdapterHolder adapterHolder, MediationCallback callback) {
        this.adapterHolder = adapterHolder;
        this.callback = callback;
    }

    @Override
    public final void h(ErrorInfo error) {
        try {
            AdLogger.debug(String.valueOf(this.adapterHolder.adapter.getClass().getCanonicalName()) + "failed to loaded mediation ad: ErrorCode = " + error.code + ". ErrorMessage = " + (String) error.message + ". ErrorDomain = " + (String) error.domain);
            // If an earlier call throws RemoteException, the later callback calls in this sequence
            // are skipped.
            this.callback.onError(error.toDetails());
            this.callback.onFailure(error.code, (String) error.message);
            this.callback.onFailedToLoad(error.code);
        } catch (RemoteException e) {
            AdLogger.error("", e);
        }
    }
}
