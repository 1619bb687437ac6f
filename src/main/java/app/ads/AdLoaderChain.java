/*
 * Asynchronous step that builds an ad view for a response, binds it to a component and a view
 * listener, then continues once the view reports it has loaded. apply ignores its input and draws
 * everything from the loader, response and request given at construction. The view is created by
 * the loader's factory, gets its interactive flag and options, and is wired to the component
 * through a ViewListenerBinding. The returned future chains LoadedViewStep on the loader's
 * executor after loading at the response's size.
 */
package app.ads;

import android.view.View;

import spec.ViewSpec;

public final class AdLoaderChain implements AsyncStep {
    public final AdViewLoader loader;
    public final AdResponse response;
    public final AdRequest request;
    public final LoadContext loadContext;

    public AdLoaderChain(AdViewLoader loader, AdResponse response, AdRequest request, LoadContext loadContext) {
        this.loader = loader;
        this.response = response;
        this.request = request;
        this.loadContext = loadContext;
    }

    @Override
    public final FutureValue apply(Object obj) throws AdLoadException {
        AdViewLoader loader = this.loader;
        AdResponse response = this.response;
        AdRequest request = this.request;
        com.google.android.gms.internal.ads.z1_2 adView = loader.viewFactory.create(loader.requestContext.placement, response, (AdSlot) request.details.slot);
        boolean interactive = response.interactive;
        ((AdViewHolder) adView).controller.setInteractive(interactive);
        View view = (View) adView;
        com.google.android.gms.internal.ads.r1_2 holder = new com.google.android.gms.internal.ads.r1_2();
        AdComponentBuilder componentBuilder = loader.componentBuilder;
        com.google.android.gms.internal.ads.y0_2 callback = new com.google.android.gms.internal.ads.y0_2(request, response, null);
        ViewMonitor monitor = loader.monitor;
        RequestContext requestContext = loader.requestContext;
        boolean optionsEnabled = loader.optionsEnabled;
        ViewOptions options = loader.options;
        ViewEventListener listener = new ViewEventListener(monitor, holder, response, adView, requestContext, optionsEnabled, options);
        ViewListenerBinding binding = new ViewListenerBinding(listener, adView);
        int viewType = response.viewType;
        AdComponent component = componentBuilder.build(callback, binding, new ViewSpec(viewType, 4));
        // Options reach the binder only when optionsEnabled is true; otherwise null is passed.
        component.binder().bind(adView, false, loader.optionsEnabled ? loader.options : null);
        // The holder was already given to the listener, so it receives the component only after
        // binding.
        holder.b(component);
        // ViewTask is scheduled on AdExecutors.main when the component's load future completes.
        component.loadFuture().onComplete(new ViewTask(adView, 0), AdExecutors.main);
        component.binder();
        AdDimensions dimensions = response.dimensions;
        // Continue once the view has loaded at the requested size.
        return FutureChains.thenAsync(ViewLoading.whenLoaded(adView, dimensions.height, dimensions.width), new LoadedViewStep(loader, adView, response, component), loader.executor);
    }
}
