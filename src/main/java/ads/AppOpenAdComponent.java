/*
 * Wires the object graph for app open ads: the constructor turns the root component's providers,
 * the passed-in modules and the request config into a long chain of provider fields, each built
 * from providers assigned before it. The constructor never calls get(). The accessor methods at
 * the end call get() on a few top-level providers (request handler, listener hub, configuration)
 * and cast the result. Many intermediate providers are wrapped in CachingProvider, and some, such
 * as configContextProvider and requestParametersProvider, are handed to many later factories, so
 * the bindings that take them share the same provider object. ProviderSet and ProviderMap objects
 * gather groups of signals, listeners, settings and renderers into single bindings, and the
 * constructor must finish before any accessor is called.
 */
package ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Dependency graph for app open ads. Each provider field supplies one binding; most of them are
 * wrapped in a {@link CachingProvider} so that the binding is created only once.
 */
public final class AppOpenAdComponent extends AdComponent {
    /**
     * Refers to this instance; instance field initializers run before the constructor body, so it
     * is already set when componentProvider reads it during construction and when
     * newRequestComponent passes it on.
     */
    public final AppOpenAdComponent self = this;
    /**
     * App-wide component whose provider fields (context, time, scheduler, executors and more) feed
     * most bindings here; newRequestComponent hands it to each request component.
     */
    public final RootComponent root;
    /**
     * Kept past construction only for requestParameters(); in the constructor it also seeds
     * requestParametersProvider, configContextProvider, configUiProvider,
     * requestConfigSourceProvider and configReaderProvider.
     */
    public final com.google.android.gms.internal.ads.n2_2 requestConfig;
    /**
     * Its session field backs session(); every RequestModuleFactory, RequestModuleBindings and
     * RequestModuleInstanceFactory field, the request state and the listener hub are also built
     * from it.
     */
    public final RequestModule requestModule;
    /**
     * Built from requestConfig and passed into many factories below, so each binding that takes it
     * shares this one provider object.
     */
    public final DependencyProvider requestParametersProvider;
    public final DependencyProvider configurationProvider;
    /**
     * Cached shared state read by format state, debug state and the renderer state signal, and
     * through sharedStateReaderProvider by the request state, ad loader and request handler.
     */
    public final DependencyProvider sharedStateProvider;
    public final DependencyProvider formatStateProvider;
    public final DependencyProvider signalCollectorProvider;
    public final DependencyProvider contextStateProvider;
    public final DependencyProvider rendererStateProvider;
    public final DependencyProvider rendererSetupProvider;
    public final DependencyProvider signalsProvider;
    public final DependencyProvider rendererProvider;
    public final DependencyProvider signalRendererMapProvider;
    public final DependencyProvider signalRendererProvider;
    public final DependencyProvider signalRendererTaskProvider;
    public final DependencyProvider signalFactorySetProvider;
    public final DependencyProvider signalSourcesProvider;
    public final DependencyProvider eventSourceSetProvider;
    public final DependencyProvider rendererStateReaderProvider;
    public final DependencyProvider eventSourcesProvider;
    public final DependencyProvider combinedSourcesProvider;
    public final DependencyProvider versionSessionProvider;
    public final DependencyProvider signalModuleTaskProvider;
    public final DependencyProvider baseStateProvider;
    public final DependencyProvider contextSourceProvider;
    public final DependencyProvider contextReaderProvider;
    public final DependencyProvider contentReaderProvider;
    public final DependencyProvider stateReaderProvider;
    public final DependencyProvider stateTaskProvider;
    public final DependencyProvider taskSetProvider;
    public final DependencyProvider taskSetWrapperProvider;
    public final DependencyProvider taskRunnerProvider;
    public final DependencyProvider appMeasurementNpaSettingProvider;
    public final DependencyProvider primarySettingsProvider;
    public final DependencyProvider configContextProvider;
    public final DependencyProvider cookieSettingProvider;
    public final DependencyProvider renderInBrowserSettingProvider;
    public final DependencyProvider contentUrlOptOutProvider;
    public final DependencyProvider contentVerticalOptOutProvider;
    public final DependencyProvider consentConfigSettingProvider;
    public final DependencyProvider inspectorGestureSettingProvider;
    public final DependencyProvider testModeSettingProvider;
    public final DependencyProvider policyViolationsSettingProvider;
    public final DependencyProvider secondarySettingsProvider;
    public final DependencyProvider settingsProvider;
    public final DependencyProvider environmentProvider;
    public final DependencyProvider sharedStateReaderProvider;
    public final DependencyProvider requestStateProvider;
    public final DependencyProvider contextTimeProvider;
    public final DependencyProvider appOpenListenerProvider;
    public final DependencyProvider requestInfoProvider;
    public final DependencyProvider rendererInfoProvider;
    public final DependencyProvider rendererListenerProvider;
    public final DependencyProvider formatListenerSourceProvider;
    public final DependencyProvider deviceStateProvider;
    public final DependencyProvider formatListenerProvider;
    public final DependencyProvider signalListenersProvider;
    public final DependencyProvider requestListenersProvider;
    public final DependencyProvider debugStateProvider;
    public final DependencyProvider debugListenerProvider;
    public final DependencyProvider configWrapperProvider;
    public final DependencyProvider wrappedConfigProvider;
    public final DependencyProvider taskConfigProvider;
    public final DependencyProvider uiRequestProvider;
    public final DependencyProvider uiStateProvider;
    public final DependencyProvider configUiProvider;
    public final DependencyProvider uiSignalProvider;
    public final DependencyProvider cacheSignalProvider;
    public final DependencyProvider uiExecutorSignalProvider;
    public final DependencyProvider listenerFactorySetProvider;
    public final DependencyProvider listenerSignalProvider;
    public final DependencyProvider locationSignalProvider;
    public final DependencyProvider configSignalProvider;
    public final DependencyProvider listenerSetSignalProvider;
    public final DependencyProvider requestConfigSourceProvider;
    public final DependencyProvider configSourceSignalProvider;
    public final DependencyProvider contextSignalProvider;
    public final DependencyProvider wrappedConfigSignalProvider;
    public final DependencyProvider requestInfoSignalProvider;
    public final DependencyProvider timeSignalProvider;
    public final DependencyProvider contextTaskSignalProvider;
    public final DependencyProvider windowStateProvider;
    public final DependencyProvider windowSignalProvider;
    public final DependencyProvider schedulerSignalProvider;
    public final DependencyProvider contextExecutorSignalProvider;
    public final DependencyProvider executorSignalProvider;
    public final DependencyProvider linkSignalProvider;
    public final DependencyProvider executorStateSignalProvider;
    public final DependencyProvider renderInBrowserSignalProvider;
    public final DependencyProvider threadPoolSignalProvider;
    public final DependencyProvider requestQueueStateProvider;
    public final DependencyProvider adapterSignalProvider;
    public final DependencyProvider contextReadSignalProvider;
    public final DependencyProvider renderConfigProvider;
    public final DependencyProvider renderConfigSignalProvider;
    public final DependencyProvider rendererStateSignalProvider;
    public final DependencyProvider mediaSignalProvider;
    public final DependencyProvider debugSignalProvider;
    public final DependencyProvider sessionSignalProvider;
    public final DependencyProvider requestParametersSignalProvider;
    public final DependencyProvider eventLoggerSignalProvider;
    public final DependencyProvider securitySignalProvider;
    public final DependencyProvider contextSettingSignalProvider;
    public final DependencyProvider contextRequestSignalProvider;
    public final DependencyProvider signalSetProvider;
    public final DependencyProvider signalCollectionProvider;
    public final DependencyProvider requestPipelineProvider;
    public final DependencyProvider pipelineRunnerProvider;
    public final DependencyProvider pipelineProvider;
    public final DependencyProvider pipelineListenerProvider;
    public final DependencyProvider listenerSetProvider;
    public final DependencyProvider listenerHubProvider;
    public final DependencyProvider configReaderProvider;
    public final DependencyProvider impressionTrackerProvider;
    public final DependencyProvider adStateProvider;
    public final DependencyProvider componentProvider;
    public final DependencyProvider offlineStoreStateProvider;
    public final DependencyProvider consentSettingProvider;
    public final DependencyProvider rendererSettingsProvider;
    public final DependencyProvider appOpenRendererProvider;
    public final DependencyProvider rendererMapProvider;
    public final DependencyProvider rendererRegistryStateProvider;
    public final DependencyProvider adLoaderProvider;
    public final DependencyProvider eventListenerProvider;
    public final DependencyProvider rendererEventProvider;
    public final DependencyProvider eventListenerSetProvider;
    public final DependencyProvider eventDispatcherProvider;
    /**
     * Holds whatever InstanceProvider.ofNullable returns for a null argument; it fills one
     * argument slot of the request handler factory.
     */
    public final DependencyProvider nullInstanceProvider;
    public final DependencyProvider sharedContextSourceProvider;
    public final DependencyProvider sessionStateReaderProvider;
    public final DependencyProvider sessionTrackerProvider;
    public final DependencyProvider sessionTaskProvider;
    public final DependencyProvider wrappedSourceProvider;
    public final DependencyProvider loggingProvider;
    public final DependencyProvider adapterLoggingProvider;
    public final DependencyProvider adapterListProvider;
    public final DependencyProvider eventBindingProvider;
    public final DependencyProvider rendererBindingProvider;
    public final DependencyProvider extrasStateProvider;
    public final DependencyProvider extrasProvider;
    public final DependencyProvider formatBindingProvider;
    public final DependencyProvider signalBindingsProvider;
    public final DependencyProvider requestBindingsProvider;
    public final DependencyProvider debugBindingProvider;
    public final DependencyProvider packageStateProvider;
    public final DependencyProvider packageBindingProvider;
    public final DependencyProvider bindingSetProvider;
    public final DependencyProvider bindingAdapterProvider;
    public final DependencyProvider adapterTaskProvider;
    public final DependencyProvider requestHandlerProvider;
    /**
     * The click, impression, load, lifecycle, app event, video, metadata, reward, dispose and
     * failure listener fields are assigned last in the constructor; among them only the video and
     * reward ones feed other fields of this class.
     */
    public final DependencyProvider clickSignalListenerProvider;
    public final DependencyProvider clickRequestListenerProvider;
    public final DependencyProvider clickEventListenerProvider;
    public final DependencyProvider impressionSignalListenerProvider;
    public final DependencyProvider impressionRequestListenerProvider;
    public final DependencyProvider impressionEventListenerProvider;
    public final DependencyProvider impressionRendererListenerProvider;
    public final DependencyProvider loadSignalListenerProvider;
    public final DependencyProvider loadRequestListenerProvider;
    public final DependencyProvider loadEventListenerProvider;
    public final DependencyProvider loadRendererListenerProvider;
    public final DependencyProvider lifecycleSignalListenerProvider;
    public final DependencyProvider lifecycleRequestListenerProvider;
    public final DependencyProvider lifecycleStateListenerProvider;
    public final DependencyProvider lifecycleBindingListenerProvider;
    public final DependencyProvider lifecycleTrackingListenerProvider;
    public final DependencyProvider lifecycleEventListenerProvider;
    public final DependencyProvider lifecycleRendererListenerProvider;
    public final DependencyProvider lifecycleFormatListenerProvider;
    public final DependencyProvider appEventSignalListenerProvider;
    public final DependencyProvider appEventRequestListenerProvider;
    public final DependencyProvider appEventStateListenerProvider;
    public final DependencyProvider appEventPipelineListenerProvider;
    public final DependencyProvider appEventBindingListenerProvider;
    public final DependencyProvider videoSignalListenerProvider;
    public final DependencyProvider videoRequestListenerProvider;
    public final DependencyProvider videoListenerSetProvider;
    public final DependencyProvider videoListenerProvider;
    public final DependencyProvider metadataRequestListenerProvider;
    public final DependencyProvider metadataInstanceListenerProvider;
    public final DependencyProvider metadataStateListenerProvider;
    public final DependencyProvider rewardRequestListenerProvider;
    public final DependencyProvider rewardListenerSetProvider;
    public final DependencyProvider rewardListenerProvider;
    public final DependencyProvider disposeListenerProvider;
    public final DependencyProvider failureListenerProvider;

    /**
     * Wires every provider in dependency order: each statement reads only fields assigned above
     * it, so moving one ahead of something it takes would hand its factory a field that is not yet
     * assigned. The body calls get() on nothing; it only connects providers for the accessors
     * below.
     */
    public AppOpenAdComponent(RootComponent root, adevents.EventModule eventModule,
            com.google.android.gms.internal.ads.k1_2 appOpenModule, adextras.ExtrasModule extrasModule,
            adsignals.SignalModule signalModule, RequestModule requestModule,
            com.google.android.gms.internal.ads.n2_2 requestConfig, RequestOptions requestOptions,
            RequestInfo requestInfo, com.google.android.gms.internal.ads.l4_2 renderConfig) {
        // These three arguments are the only constructor inputs kept as fields; the other modules,
        // requestInfo and renderConfig reach the graph only through the factories built below.
        this.root = root;
        this.requestConfig = requestConfig;
        this.requestModule = requestModule;
        // Must be assigned before format state, the signal collector, the debug state and the many
        // signal factories that take it.
        this.requestParametersProvider = new RequestParametersFactory(requestConfig);
        // Configuration comes from the root's config source provider; besides configuration(), it
        // feeds the signal collector, signal collection, offline store state, adapter logging and
        // ad loader.
        IndexedProviderFactory configurationFactory = new IndexedProviderFactory(root.configSourceProvider, 29);
        Object uninitialized = CachingProvider.UNINITIALIZED;
        // The (Object) cast keeps this instanceof test compiling whatever the declared factory
        // type; the test keeps an existing CachingProvider from being wrapped twice, while any
        // other provider gets one CachingProvider around it.
        this.configurationProvider = (Object) configurationFactory instanceof CachingProvider ? configurationFactory : new CachingProvider(configurationFactory);
        DependencyProvider sharedState = SharedStateFactory.INSTANCE;
        // The same wrap-once ternary, here around a shared INSTANCE singleton; it recurs below for
        // each cached binding.
        this.sharedStateProvider = sharedState instanceof CachingProvider ? sharedState : new CachingProvider(sharedState);
        // One listener-factory singleton reused by format state, the signal collector, the
        // listener factory set and the adapter, media and session signals, so all six receive the
        // same object.
        AdListenerFactory adListenerFactory = AdListenerFactories.INSTANCE;
        // Combines the root's ad format and time with request parameters, shared state and the
        // listener factory; once cached it feeds the signal collector, signal sources, the UI
        // signal and the format listener source.
        DependencyProvider formatState = new FiveDependencyFactory(root.adFormatProvider, root.timeProvider, this.requestParametersProvider, this.sharedStateProvider, adListenerFactory, 6);
        this.formatStateProvider = formatState instanceof CachingProvider ? formatState : new CachingProvider(formatState);
        // The executor singleton is held in a local and handed to most factories below, so they
        // all receive the same instance.
        ExecutorFactory executorFactory = ExecutorFactories.INSTANCE;
        // Left unwrapped; the request handler is its only consumer in this class.
        this.signalCollectorProvider = new SignalCollectorFactory(root.sessionIdProvider, root.contextProvider, root.schedulerProvider, this.requestParametersProvider, executorFactory, adListenerFactory, this.configurationProvider, this.formatStateProvider);
        this.contextStateProvider = new ContextStateFactory(root.contextProvider);
        DependencyProvider rendererState = RendererStateFactory.INSTANCE;
        this.rendererStateProvider = rendererState instanceof CachingProvider ? rendererState : new CachingProvider(rendererState);
        RendererListenerFactory rendererListenerFactory = RendererListenerFactories.INSTANCE;
        // Joins context, context state, scheduler, renderer listener factory and renderer state;
        // the signal renderer, renderer info and renderer settings all take this same cached
        // provider.
        DependencyProvider rendererSetup = new FiveDependencyFactory(root.contextProvider, this.contextStateProvider, root.schedulerProvider, rendererListenerFactory, this.rendererStateProvider, 5);
        this.rendererSetupProvider = rendererSetup instanceof CachingProvider ? rendererSetup : new CachingProvider(rendererSetup);
        DependencyProvider signals = SignalsFactory.INSTANCE;
        this.signalsProvider = signals instanceof CachingProvider ? signals : new CachingProvider(signals);
        DependencyProvider renderer = RendererFactory.INSTANCE;
        this.rendererProvider = renderer instanceof CachingProvider ? renderer : new CachingProvider(renderer);
        int mapCapacity = ProviderMap.DEFAULT_CAPACITY;
        // Two-entry map from constants to the cached signals and renderer providers; LinkedHashMap
        // keeps insertion order for ProviderMap, and putting the same key twice would replace the
        // first provider.
        LinkedHashMap signalRendererMap = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(2));
        signalRendererMap.put(com.google.android.gms.internal.ads.f5_2.SIGNALS, this.signalsProvider);
        signalRendererMap.put(com.google.android.gms.internal.ads.f5_2.RENDERER, this.rendererProvider);
        this.signalRendererMapProvider = new ProviderMap(signalRendererMap);
        // Combines renderer setup with that map; its task wrapper goes into the collections list
        // of the task set, not the single-provider list.
        this.signalRendererProvider = new SignalRendererFactory(this.rendererSetupProvider, this.signalRendererMapProvider);
        DependencyProvider signalRendererTask = new PairedFactory(executorFactory, this.signalRendererProvider, 21);
        this.signalRendererTaskProvider = signalRendererTask instanceof CachingProvider ? signalRendererTask : new CachingProvider(signalRendererTask);
        int setCapacity = ProviderSet.DEFAULT_CAPACITY;
        // ProviderSet takes two lists, single providers and providers of collections; here both
        // entries are singleton signal factories and the collections list is empty.
        ArrayList signalFactories = new ArrayList<>(2);
        List noSignalFactoryCollections = Collections.emptyList();
        signalFactories.add(PrimarySignalFactory.INSTANCE);
        signalFactories.add(SecondarySignalFactory.INSTANCE);
        this.signalFactorySetProvider = new ProviderSet(signalFactories, noSignalFactoryCollections);
        // Reads format state, the signal factory set and the root's UI executor; combined sources
        // below take it.
        DependencyProvider signalSources = new adfactories.TripleFactory(this.formatStateProvider, this.signalFactorySetProvider, root.uiExecutorProvider, 29);
        this.signalSourcesProvider = signalSources instanceof CachingProvider ? signalSources : new CachingProvider(signalSources);
        // One singleton event source factory and no collections; only eventSources reads this set.
        ArrayList eventFactories = new ArrayList<>(1);
        List noEventFactoryCollections = Collections.emptyList();
        eventFactories.add(EventSourceFactory.INSTANCE);
        this.eventSourceSetProvider = new ProviderSet(eventFactories, noEventFactoryCollections);
        // Reader over cached renderer state, reused later by device state.
        DependencyProvider rendererStateReader = new adfactories.SingleFactory(this.rendererStateProvider, 26);
        this.rendererStateReaderProvider = rendererStateReader instanceof CachingProvider ? rendererStateReader : new CachingProvider(rendererStateReader);
        DependencyProvider eventSources = new PairedFactory(this.eventSourceSetProvider, this.rendererStateReaderProvider, 29);
        this.eventSourcesProvider = eventSources instanceof CachingProvider ? eventSources : new CachingProvider(eventSources);
        // Joins signal sources and event sources around the shared executor; the task set takes it
        // as a single provider.
        DependencyProvider combinedSources = new adfactories.TripleFactory(this.signalSourcesProvider, executorFactory, this.eventSourcesProvider, 28);
        this.combinedSourcesProvider = combinedSources instanceof CachingProvider ? combinedSources : new CachingProvider(combinedSources);
        // Version and session id pair, cached once and passed to all nine SignalModuleFactory
        // fields, which differ only in their trailing int.
        DependencyProvider versionSession = new PairedFactory(root.versionProvider, root.sessionIdProvider, 23);
        this.versionSessionProvider = versionSession instanceof CachingProvider ? versionSession : new CachingProvider(versionSession);
        this.signalModuleTaskProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 8);
        // Base state starts a chain: context source, context reader with package info, content
        // reader with content settings, then state reader. Base state is also reused by the
        // pipeline runner and adapter logging, and the context reader by the pipeline runner.
        DependencyProvider baseState = BaseStateFactory.INSTANCE;
        this.baseStateProvider = baseState instanceof CachingProvider ? baseState : new CachingProvider(baseState);
        this.contextSourceProvider = new ContextSourceFactory(root.contextProvider);
        this.contextReaderProvider = new ContextReaderFactory(this.contextSourceProvider, root.packageInfoProvider);
        this.contentReaderProvider = new ContentReaderFactory(this.contextReaderProvider, root.contentSettingsProvider);
        this.stateReaderProvider = new StateReaderFactory(this.baseStateProvider, this.contentReaderProvider);
        // State reader bound to the executor and cached; it is the task set's second single
        // provider.
        DependencyProvider stateTask = new ExecutorBoundFactory(this.stateReaderProvider, executorFactory, 0);
        this.stateTaskProvider = stateTask instanceof CachingProvider ? stateTask : new CachingProvider(stateTask);
        // Adds alternate between the two lists, but each list keeps its own order: providers are
        // combinedSources then stateTask, collections are signalRendererTask then
        // signalModuleTask, and the capacity 2 matches each list.
        ArrayList taskProviders = new ArrayList<>(2);
        ArrayList taskCollections = new ArrayList<>(2);
        taskCollections.add(this.signalRendererTaskProvider);
        taskProviders.add(this.combinedSourcesProvider);
        taskCollections.add(this.signalModuleTaskProvider);
        taskProviders.add(this.stateTaskProvider);
        this.taskSetProvider = new ProviderSet(taskProviders, taskCollections);
        // The set is wrapped and given, with the executor and the root event logger, to the task
        // runner, which is cached and read by task config, the request pipeline, the ad loader and
        // the request handler.
        this.taskSetWrapperProvider = new SetWrapperFactory(this.taskSetProvider);
        DependencyProvider taskRunner = new TripleDependencyFactory(executorFactory, root.eventLoggerProvider, this.taskSetWrapperProvider, 18);
        this.taskRunnerProvider = taskRunner instanceof CachingProvider ? taskRunner : new CachingProvider(taskRunner);
        // The primary settings map has one key; settingsProvider takes it together with the
        // eight-key secondary map, and each setting is found by its exact string key.
        this.appMeasurementNpaSettingProvider = new IndexedProviderFactory(root.appMeasurementNpaProvider, 3);
        LinkedHashMap primarySettings = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(1));
        primarySettings.put("setAppMeasurementNPA", this.appMeasurementNpaSettingProvider);
        this.primarySettingsProvider = new ProviderMap(primarySettings);
        // Binds requestConfig to the app context and is cached; it is read by the cookie setting,
        // config wrapper, wrapped and task config, config and session signals, adapter signal, ad
        // state, renderer settings, the app open renderer and wrapped source.
        DependencyProvider configContext = new ModuleBoundFactory(requestConfig, root.contextProvider);
        this.configContextProvider = configContext instanceof CachingProvider ? configContext : new CachingProvider(configContext);
        // Of the eight secondary settings only contentUrlOptOut is cached; the other seven entries
        // stay unwrapped.
        this.cookieSettingProvider = new adfactories.SingleFactory(this.configContextProvider, 6);
        this.renderInBrowserSettingProvider = new IndexedProviderFactory(root.renderInBrowserProvider, 2);
        DependencyProvider contentUrlOptOut = new adfactories.SingleFactory(root.contentSettingsProvider, 2);
        this.contentUrlOptOutProvider = contentUrlOptOut instanceof CachingProvider ? contentUrlOptOut : new CachingProvider(contentUrlOptOut);
        this.contentVerticalOptOutProvider = new adfactories.SingleFactory(root.contentSettingsProvider, 3);
        this.consentConfigSettingProvider = new IndexedProviderFactory(root.contextProvider, 1);
        // Inspector gesture, test mode and policy violations read the same root debug settings
        // provider and differ only in their trailing int.
        this.inspectorGestureSettingProvider = new adfactories.SingleFactory(root.debugSettingsProvider, 4);
        this.testModeSettingProvider = new adfactories.SingleFactory(root.debugSettingsProvider, 7);
        this.policyViolationsSettingProvider = new adfactories.SingleFactory(root.debugSettingsProvider, 5);
        // The map's initial capacity comes from a call given 8, the number of entries added below;
        // LinkedHashMap keeps their insertion order.
        LinkedHashMap secondarySettings = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(8));
        secondarySettings.put("setCookie", this.cookieSettingProvider);
        secondarySettings.put("setRenderInBrowser", this.renderInBrowserSettingProvider);
        secondarySettings.put("contentUrlOptedOutSetting", this.contentUrlOptOutProvider);
        secondarySettings.put("contentVerticalOptedOutSetting", this.contentVerticalOptOutProvider);
        secondarySettings.put("setAppMeasurementConsentConfig", this.consentConfigSettingProvider);
        secondarySettings.put("setInspectorGesture", this.inspectorGestureSettingProvider);
        secondarySettings.put("setTestMode", this.testModeSettingProvider);
        secondarySettings.put("setPolicyViolations", this.policyViolationsSettingProvider);
        this.secondarySettingsProvider = new ProviderMap(secondarySettings);
        // Takes both settings maps as one binding, which the request handler receives.
        this.settingsProvider = new SettingsMapFactory(this.primarySettingsProvider, this.secondarySettingsProvider);
        // Gathers network, storage, preferences and device info from the root; only the request
        // state uses it.
        this.environmentProvider = new FourDependencyFactory(root.networkProvider, root.storageProvider, root.preferencesProvider, root.deviceInfoProvider);
        // Reader over shared state, cached with the same (Object) cast pattern; request state, ad
        // loader and request handler take it.
        IndexedProviderFactory sharedStateReader = new IndexedProviderFactory(this.sharedStateProvider, 21);
        this.sharedStateReaderProvider = (Object) sharedStateReader instanceof CachingProvider ? sharedStateReader : new CachingProvider(sharedStateReader);
        // Binds requestModule to the UI executor, environment, shared state reader and ad unit; ad
        // state and the ad loader read it.
        DependencyProvider requestState = new RequestModuleStateFactory(requestModule, root.uiExecutorProvider, this.environmentProvider, this.sharedStateReaderProvider, root.adUnitProvider);
        this.requestStateProvider = requestState instanceof CachingProvider ? requestState : new CachingProvider(requestState);
        // Cached context and time pair, taken by the app open listener built from appOpenModule
        // and by the UI signal.
        DependencyProvider contextTime = new DualDependencyFactory(root.contextProvider, root.timeProvider, 10);
        this.contextTimeProvider = contextTime instanceof CachingProvider ? contextTime : new CachingProvider(contextTime);
        this.appOpenListenerProvider = new ModuleSetFactory(appOpenModule, this.contextTimeProvider);
        // requestInfo is stored as given; renderer info and the request info signal reach the
        // caller's value only through this provider.
        this.requestInfoProvider = InstanceProvider.ofNullable(requestInfo);
        // Pairs renderer setup with request info and is cached; besides the renderer listener it
        // feeds the renderer event, renderer binding and the impression, load and lifecycle
        // renderer listeners, each a different factory over this one provider.
        DependencyProvider rendererInfo = new LinkedPairFactory(this.rendererSetupProvider, this.requestInfoProvider, 21);
        this.rendererInfoProvider = rendererInfo instanceof CachingProvider ? rendererInfo : new CachingProvider(rendererInfo);
        DependencyProvider rendererListener = new LinkedPairFactory(this.rendererInfoProvider, executorFactory, 18);
        this.rendererListenerProvider = rendererListener instanceof CachingProvider ? rendererListener : new CachingProvider(rendererListener);
        // Format listener source and device state are cached once and reused, with different
        // trailing ints, by the format listener, the format binding and the lifecycle format
        // listener.
        DependencyProvider formatListenerSource = new PairedFactory(this.formatStateProvider, root.adFormatProvider, 22);
        this.formatListenerSourceProvider = formatListenerSource instanceof CachingProvider ? formatListenerSource : new CachingProvider(formatListenerSource);
        DependencyProvider deviceState = new TripleDependencyFactory(this.rendererStateReaderProvider, root.deviceInfoProvider, root.timeProvider, 2);
        this.deviceStateProvider = deviceState instanceof CachingProvider ? deviceState : new CachingProvider(deviceState);
        DependencyProvider formatListener = new adfactories.TripleFactory(this.formatListenerSourceProvider, executorFactory, this.deviceStateProvider, 26);
        this.formatListenerProvider = formatListener instanceof CachingProvider ? formatListener : new CachingProvider(formatListener);
        // Signal module listeners and request module listeners are placed in the collections list
        // of the listener set, not its single-provider list.
        this.signalListenersProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 1);
        this.requestListenersProvider = new RequestModuleFactory(requestModule, 2);
        // Cached debug state, reached by both the debug listener and the debug binding.
        DependencyProvider debugState = new TripleDependencyFactory(root.debugSettingsProvider, this.requestParametersProvider, this.sharedStateProvider, 0);
        this.debugStateProvider = debugState instanceof CachingProvider ? debugState : new CachingProvider(debugState);
        this.debugListenerProvider = new LinkedPairFactory(this.debugStateProvider, executorFactory, 25);
        // Wraps config context; config context and this wrapper are paired again in wrappedConfig,
        // and both feed the wrapped-config signal and the request pipeline.
        this.configWrapperProvider = new WrapperFactory(this.configContextProvider);
        DependencyProvider wrappedConfig = new PairedFactory(this.configContextProvider, this.configWrapperProvider, 28);
        this.wrappedConfigProvider = wrappedConfig instanceof CachingProvider ? wrappedConfig : new CachingProvider(wrappedConfig);
        // Ties the task runner to config context; only the request pipeline reads it.
        DependencyProvider taskConfig = new PairedFactory(this.taskRunnerProvider, this.configContextProvider, 27);
        this.taskConfigProvider = taskConfig instanceof CachingProvider ? taskConfig : new CachingProvider(taskConfig);
        // UI request, UI state and config UI form a chain from the root UI executor; UI state is
        // also read by every EventModuleFactory and EventModuleBindings field.
        DependencyProvider uiRequest = new adfactories.TripleFactory(root.uiExecutorProvider, root.timeProvider, this.requestParametersProvider, 11);
        this.uiRequestProvider = uiRequest instanceof CachingProvider ? uiRequest : new CachingProvider(uiRequest);
        DependencyProvider uiState = new PairedFactory(root.uiExecutorProvider, this.uiRequestProvider, 5);
        this.uiStateProvider = uiState instanceof CachingProvider ? uiState : new CachingProvider(uiState);
        this.configUiProvider = new ConfigBoundFactory(requestConfig, this.uiStateProvider);
        // From here to the signal set only windowState and requestQueueState are cached. Each
        // field named as a signal becomes one entry of the 35-entry set; the intermediates
        // (listener factory set, request config source, window state, request queue state, render
        // config) do not.
        this.uiSignalProvider = new SixDependencyFactory(this.configUiProvider, root.cacheProvider, this.uiStateProvider, this.contextTimeProvider, this.requestParametersProvider, this.formatStateProvider, 3);
        // Takes the root signal cache as a dependency, while the same root provider is also added
        // to the signal set directly.
        this.cacheSignalProvider = new QuadDependencyFactory(root.signalCacheProvider, this.requestParametersProvider, root.contextProvider, root.threadPoolProvider, 7);
        this.uiExecutorSignalProvider = new DualDependencyFactory(root.uiExecutorProvider, this.requestParametersProvider, 2);
        // Holds the single listener factory and no collections; the listener signal and
        // listener-set signal read it.
        List listenerFactories = new ArrayList<>(1);
        List noListenerFactoryCollections = Collections.emptyList();
        listenerFactories.add(adListenerFactory);
        this.listenerFactorySetProvider = new ProviderSet(listenerFactories, noListenerFactoryCollections);
        this.listenerSignalProvider = new TripleDependencyFactory(executorFactory, root.contextProvider, this.listenerFactorySetProvider, 10);
        this.locationSignalProvider = new QuadIndexedFactory(executorFactory, root.requestQueueProvider, root.locationProvider, root.telemetryProvider, 8);
        this.configSignalProvider = new DualDependencyFactory(this.configContextProvider, executorFactory, 6);
        this.listenerSetSignalProvider = new ListenerSetFactory(this.listenerFactorySetProvider, 0);
        // Exists only to feed the config source signal, which binds it to the executor.
        this.requestConfigSourceProvider = new ConfigSourceFactory(requestConfig);
        this.configSourceSignalProvider = new ExecutorBoundFactory(executorFactory, this.requestConfigSourceProvider, 7);
        this.contextSignalProvider = new ExecutorBoundFactory(root.contextProvider, executorFactory, 4);
        this.wrappedConfigSignalProvider = new DualDependencyFactory(this.configWrapperProvider, this.wrappedConfigProvider, 8);
        this.requestInfoSignalProvider = new IndexedProviderFactory(this.requestInfoProvider, 27);
        this.timeSignalProvider = new ExecutorQuadFactory(executorFactory, this.requestParametersProvider, root.schedulerProvider, root.timeProvider, 7);
        this.contextTaskSignalProvider = new DualDependencyFactory(executorFactory, root.contextProvider, 4);
        DependencyProvider windowState = new TripleDependencyFactory(root.windowProvider, root.contextProvider, executorFactory, 1);
        this.windowStateProvider = windowState instanceof CachingProvider ? windowState : new CachingProvider(windowState);
        this.windowSignalProvider = new ExecutorBoundFactory(this.windowStateProvider, executorFactory, 2);
        this.schedulerSignalProvider = new TripleDependencyFactory(executorFactory, root.contextProvider, root.schedulerProvider, 13);
        this.contextExecutorSignalProvider = new ExecutorBoundFactory(executorFactory, root.contextProvider, 9);
        // Executor signal and executor state signal wrap the same executor factory with different
        // trailing ints, giving two separate set entries.
        this.executorSignalProvider = new IndexedProviderFactory(executorFactory, 26);
        this.linkSignalProvider = new TripleDependencyFactory(root.linkProvider, executorFactory, root.contextProvider, 12);
        this.executorStateSignalProvider = new IndexedProviderFactory(executorFactory, 25);
        this.renderInBrowserSignalProvider = new ExecutorBoundFactory(executorFactory, root.renderInBrowserProvider, 6);
        this.threadPoolSignalProvider = new DualDependencyFactory(executorFactory, root.threadPoolProvider, 3);
        // The (Object) cast again lets the wrap-once check compile; the adapter signal then takes
        // both this cached reader and the raw root request queue provider.
        adfactories.SingleFactory requestQueueState = new adfactories.SingleFactory(root.requestQueueProvider, 27);
        this.requestQueueStateProvider = (Object) requestQueueState instanceof CachingProvider ? requestQueueState : new CachingProvider(requestQueueState);
        this.adapterSignalProvider = new adfactories.NineDependencyFactory(executorFactory, root.eventLoggerProvider, adListenerFactory, root.userAgentProvider, this.configContextProvider, this.requestParametersProvider, this.requestQueueStateProvider, root.requestQueueProvider, root.adapterProvider, 3);
        this.contextReadSignalProvider = new ExecutorBoundFactory(executorFactory, root.contextProvider, 8);
        // renderConfig is stored as given and reaches the signal set only through the render
        // config signal.
        this.renderConfigProvider = InstanceProvider.ofNullable(renderConfig);
        this.renderConfigSignalProvider = new IndexedProviderFactory(this.renderConfigProvider, 23);
        this.rendererStateSignalProvider = new DualDependencyFactory(this.rendererStateProvider, this.sharedStateProvider, 9);
        this.mediaSignalProvider = new QuadIndexedFactory(executorFactory, root.mediaProvider, this.requestParametersProvider, adListenerFactory, 9);
        this.debugSignalProvider = new DualDependencyFactory(executorFactory, root.debugSettingsProvider, 7);
        this.sessionSignalProvider = new SixDependencyFactory(executorFactory, root.eventLoggerProvider, adListenerFactory, this.configContextProvider, this.requestParametersProvider, root.sessionIdProvider, 4);
        this.requestParametersSignalProvider = new ExecutorBoundFactory(executorFactory, this.requestParametersProvider, 5);
        this.eventLoggerSignalProvider = new QuadDependencyFactory(root.contextProvider, root.threadPoolProvider, root.eventLoggerProvider, executorFactory, 8);
        this.securitySignalProvider = new TripleDependencyFactory(executorFactory, this.requestParametersProvider, root.securityProvider, 9);
        this.contextSettingSignalProvider = new adfactories.SingleFactory(root.contextProvider, 29);
        this.contextRequestSignalProvider = new TripleDependencyFactory(root.contextProvider, executorFactory, this.requestParametersProvider, 11);
        // Thirty-five providers, matching the initial capacity; ArrayList keeps this order, two
        // entries (signal cache and signal source) come straight from the root, and no collection
        // providers are added.
        List signalProviders = new ArrayList<>(35);
        List noSignalCollections = Collections.emptyList();
        signalProviders.add(this.uiSignalProvider);
        signalProviders.add(this.cacheSignalProvider);
        signalProviders.add(this.uiExecutorSignalProvider);
        signalProviders.add(this.listenerSignalProvider);
        signalProviders.add(this.locationSignalProvider);
        signalProviders.add(this.configSignalProvider);
        signalProviders.add(this.listenerSetSignalProvider);
        signalProviders.add(this.configSourceSignalProvider);
        signalProviders.add(this.contextSignalProvider);
        signalProviders.add(this.wrappedConfigSignalProvider);
        signalProviders.add(this.requestInfoSignalProvider);
        signalProviders.add(this.timeSignalProvider);
        signalProviders.add(this.contextTaskSignalProvider);
        signalProviders.add(this.windowSignalProvider);
        signalProviders.add(this.schedulerSignalProvider);
        signalProviders.add(root.signalCacheProvider);
        signalProviders.add(this.contextExecutorSignalProvider);
        signalProviders.add(root.signalSourceProvider);
        signalProviders.add(this.executorSignalProvider);
        signalProviders.add(this.linkSignalProvider);
        signalProviders.add(this.executorStateSignalProvider);
        signalProviders.add(this.renderInBrowserSignalProvider);
        signalProviders.add(this.threadPoolSignalProvider);
        signalProviders.add(this.adapterSignalProvider);
        signalProviders.add(this.contextReadSignalProvider);
        signalProviders.add(this.renderConfigSignalProvider);
        signalProviders.add(this.rendererStateSignalProvider);
        signalProviders.add(this.mediaSignalProvider);
        signalProviders.add(this.debugSignalProvider);
        signalProviders.add(this.sessionSignalProvider);
        signalProviders.add(this.requestParametersSignalProvider);
        signalProviders.add(this.eventLoggerSignalProvider);
        signalProviders.add(this.securitySignalProvider);
        signalProviders.add(this.contextSettingSignalProvider);
        signalProviders.add(this.contextRequestSignalProvider);
        this.signalSetProvider = new ProviderSet(signalProviders, noSignalCollections);
        // The only reader of the signal set; it also brings in configuration and root preferences,
        // and the request pipeline takes it as its last dependency.
        this.signalCollectionProvider = new ListenerRegistryFactory(root.contextProvider, executorFactory, this.signalSetProvider, this.configurationProvider, root.preferencesProvider);
        // Default metrics singleton, passed only into the request pipeline.
        MetricsFactory defaultMetrics = MetricsFactories.INSTANCE;
        // Takes ten dependencies, among them the task runner, both config wrappers, renderer state
        // and signal collection; it stays unwrapped and is read by the pipeline runner and the
        // request handler.
        this.requestPipelineProvider = new TenDependencyFactory(this.taskRunnerProvider, root.schedulerProvider, this.configWrapperProvider, this.contextStateProvider, defaultMetrics, this.wrappedConfigProvider, this.taskConfigProvider, root.contentSettingsProvider, this.rendererStateProvider, this.signalCollectionProvider);
        // Joins the request pipeline with base state and context reader; the cached pipeline over
        // it is reused by the pipeline listener and the app event pipeline listener.
        this.pipelineRunnerProvider = new FiveSourceFactory(root.contextProvider, this.requestPipelineProvider, this.baseStateProvider, this.contextReaderProvider, root.contentSettingsProvider);
        DependencyProvider pipeline = new DualDependencyFactory(this.pipelineRunnerProvider, root.contentSettingsProvider, 1);
        this.pipelineProvider = pipeline instanceof CachingProvider ? pipeline : new CachingProvider(pipeline);
        DependencyProvider pipelineListener = new LinkedPairFactory(this.pipelineProvider, executorFactory, 29);
        this.pipelineListenerProvider = pipelineListener instanceof CachingProvider ? pipelineListener : new CachingProvider(pipelineListener);
        // Five single listeners and two collection providers, matching the capacities 5 and 2;
        // adds alternate between lists but each list keeps its own order.
        List listenerProviders = new ArrayList<>(5);
        List listenerCollections = new ArrayList<>(2);
        listenerProviders.add(this.appOpenListenerProvider);
        listenerProviders.add(this.rendererListenerProvider);
        listenerProviders.add(this.formatListenerProvider);
        listenerCollections.add(this.signalListenersProvider);
        listenerCollections.add(this.requestListenersProvider);
        listenerProviders.add(this.debugListenerProvider);
        listenerProviders.add(this.pipelineListenerProvider);
        this.listenerSetProvider = new ProviderSet(listenerProviders, listenerCollections);
        // Ties requestModule to the listener set and is cached through the (Object) cast check;
        // listenerHub() and the ad loader read it.
        ModuleSetFactory listenerHub = new ModuleSetFactory(requestModule, this.listenerSetProvider);
        this.listenerHubProvider = (Object) listenerHub instanceof CachingProvider ? listenerHub : new CachingProvider(listenerHub);
        // Config reader over requestConfig, read only by ad state.
        this.configReaderProvider = new ConfigReaderFactory(requestConfig);
        DependencyProvider impressionTracker = ImpressionTrackerFactory.INSTANCE;
        this.impressionTrackerProvider = impressionTracker instanceof CachingProvider ? impressionTracker : new CachingProvider(impressionTracker);
        // Pulls in request state, scheduler, config UI, root cache, config context, config reader,
        // impression tracker, UI executor and window; once cached it is taken by the ad loader.
        DependencyProvider adState = new adfactories.NineDependencyFactory(this.requestStateProvider, root.schedulerProvider, this.configUiProvider, root.cacheProvider, this.configContextProvider, this.configReaderProvider, this.impressionTrackerProvider, root.uiExecutorProvider, root.windowProvider, 4);
        this.adStateProvider = adState instanceof CachingProvider ? adState : new CachingProvider(adState);
        // Exposes this component as a dependency; self is set by its field initializer before this
        // body runs, so the provider holds this instance.
        this.componentProvider = InstanceProvider.of(this.self);
        // Offline store state and the consent setting feed the eight-dependency renderer settings,
        // which also take renderer setup and the root window, scheduler and view providers.
        DependencyProvider offlineStoreState = new QuadDependencyFactory(root.contextProvider, root.eventLoggerProvider, root.offlineStoreProvider, this.configurationProvider, 0);
        this.offlineStoreStateProvider = offlineStoreState instanceof CachingProvider ? offlineStoreState : new CachingProvider(offlineStoreState);
        this.consentSettingProvider = new IndexedProviderFactory(root.consentProvider, 5);
        AdTypeFactory adTypeFactory = AdTypeFactories.INSTANCE;
        EightDependencyFactory rendererSettings = new EightDependencyFactory(adTypeFactory, this.configContextProvider, root.windowProvider, this.offlineStoreStateProvider, root.schedulerProvider, root.viewProvider, this.rendererSetupProvider, this.consentSettingProvider, 0);
        this.rendererSettingsProvider = (Object) rendererSettings instanceof CachingProvider ? rendererSettings : new CachingProvider(rendererSettings);
        // The app open renderer reads this component through componentProvider, plus config
        // context, the root renderer registry and renderer settings.
        this.appOpenRendererProvider = new QuadIndexedFactory(this.componentProvider, this.configContextProvider, root.rendererRegistryProvider, this.rendererSettingsProvider, 6);
        // One renderer under the string key FirstPartyRendererAppOpen; the cached registry state
        // built over this map is what the ad loader receives.
        LinkedHashMap renderers = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(1));
        renderers.put("FirstPartyRendererAppOpen", this.appOpenRendererProvider);
        this.rendererMapProvider = new ProviderMap(renderers);
        DependencyProvider rendererRegistryState = new adfactories.SingleFactory(this.rendererMapProvider, 10);
        this.rendererRegistryStateProvider = rendererRegistryState instanceof CachingProvider ? rendererRegistryState : new CachingProvider(rendererRegistryState);
        // Takes eleven dependencies: context, task runner, request state, listener hub, ad state,
        // ad unit, renderer registry state, executor, event logger, shared state reader and
        // configuration; only the request handler reads it.
        this.adLoaderProvider = new ElevenDependencyFactory(root.contextProvider, this.taskRunnerProvider, this.requestStateProvider, this.listenerHubProvider, this.adStateProvider, root.adUnitProvider, this.rendererRegistryStateProvider, executorFactory, root.eventLoggerProvider, this.sharedStateReaderProvider, this.configurationProvider);
        // The event listener set pairs this event module listener with a cached renderer event;
        // the event dispatcher over it is made with CachingProvider.of rather than the instanceof
        // ternary.
        this.eventListenerProvider = new EventModuleFactory(eventModule, this.uiStateProvider, 2);
        DependencyProvider rendererEvent = new LinkedPairFactory(this.rendererInfoProvider, executorFactory, 19);
        this.rendererEventProvider = rendererEvent instanceof CachingProvider ? rendererEvent : new CachingProvider(rendererEvent);
        List eventListeners = new ArrayList<>(2);
        List noEventListenerCollections = Collections.emptyList();
        eventListeners.add(this.eventListenerProvider);
        eventListeners.add(this.rendererEventProvider);
        this.eventListenerSetProvider = new ProviderSet(eventListeners, noEventListenerCollections);
        this.eventDispatcherProvider = CachingProvider.of(new adfactories.SingleFactory(this.eventListenerSetProvider, 17));
        // Passed to the request handler in the slot between the event dispatcher and the session
        // task.
        this.nullInstanceProvider = InstanceProvider.ofNullable(null);
        // From here the code reads root dependencies through static RootComponent accessors
        // instead of root's fields; MetricsFactorySource.create() and ClockFactories.create() run
        // once per constructor call.
        this.sharedContextSourceProvider = new RootSourceFactory(RootComponent.sharedContext(root));
        this.sessionStateReaderProvider = new RootReaderFactory(RootComponent.sessionState(root));
        // Nine dependencies including the session state reader; the session task and logging both
        // read this tracker.
        this.sessionTrackerProvider = new adfactories.NineDependencyFactory(RootComponent.sharedContext(root), RootComponent.scheduler(root), executorFactory, MetricsFactorySource.create(), RootComponent.timeSource(root), this.sessionStateReaderProvider, RootComponent.eventSink(root), ClockFactories.create(), RootComponent.storage(root), 2);
        this.sessionTaskProvider = new ExecutorTripleFactory(executorFactory, this.sharedContextSourceProvider, this.sessionTrackerProvider);
        this.wrappedSourceProvider = new WrappedSourceFactory(this.configContextProvider);
        LoggerFactory loggerFactory = LoggerFactories.INSTANCE;
        // Combines the logger singleton, executor, wrapped source and session tracker; adapter
        // logging adds request parameters, base state, configuration and the root adapter
        // registry.
        this.loggingProvider = new LoggingFactory(loggerFactory, executorFactory, this.wrappedSourceProvider, this.sessionTrackerProvider);
        this.adapterLoggingProvider = new SevenDependencyFactory(RootComponent.sharedContext(root), this.requestParametersProvider, this.loggingProvider, executorFactory, RootComponent.adapterRegistry(root), this.baseStateProvider, this.configurationProvider, 2);
        // A one-element provider list holding adapter logging; the builder argument 1 matches the
        // single add.
        ProviderListBuilder adapterList = ProviderLists.builder(1);
        adapterList.add(this.adapterLoggingProvider);
        this.adapterListProvider = adapterList.build();
        this.eventBindingProvider = new EventModuleBindings(eventModule, this.uiStateProvider, 2);
        this.rendererBindingProvider = CachingProvider.of(new LinkedPairFactory(this.rendererInfoProvider, executorFactory, 20));
        this.extrasStateProvider = CachingProvider.of(new SixDependencyFactory(RootComponent.sharedContext(root), this.requestParametersProvider, RootComponent.securityState(root), RootComponent.formatState(root), RootComponent.cacheState(root), RootComponent.storage(root), 0));
        this.extrasProvider = CachingProvider.of(new ModuleBoundFactory(extrasModule, this.extrasStateProvider));
        this.formatBindingProvider = CachingProvider.of(new adfactories.TripleFactory(this.formatListenerSourceProvider, executorFactory, this.deviceStateProvider, 25));
        this.signalBindingsProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 4);
        this.requestBindingsProvider = new RequestModuleBindings(requestModule, 7);
        this.debugBindingProvider = new PairedFactory(this.debugStateProvider, executorFactory, 25);
        this.packageStateProvider = new RootPairFactory(RootComponent.sharedContext(root), RootComponent.packageState(root));
        this.packageBindingProvider = CachingProvider.of(new LinkedPairFactory(this.packageStateProvider, executorFactory, 27));
        // Builder arguments 6 and 2 match six single bindings added with add and two collection
        // providers added with addAll; call order sets the order within each group.
        ProviderSetBuilder bindings = ProviderSet.builder(6, 2);
        bindings.add(this.eventBindingProvider);
        bindings.add(this.rendererBindingProvider);
        bindings.add(this.extrasProvider);
        bindings.add(this.formatBindingProvider);
        bindings.addAll(this.signalBindingsProvider);
        bindings.addAll(this.requestBindingsProvider);
        bindings.add(this.debugBindingProvider);
        bindings.add(this.packageBindingProvider);
        this.bindingSetProvider = bindings.build();
        // The binding set is adapted and combined with the adapter list and executor; the
        // resulting adapter task is one of the request handler's inputs.
        this.bindingAdapterProvider = new ListenerSetAdapterFactory(this.bindingSetProvider);
        this.adapterTaskProvider = new ExecutorSetFactory(this.adapterListProvider, executorFactory, this.bindingAdapterProvider);
        // Top of the graph: twelve dependencies plus a trailing int, cached via
        // CachingProvider.of; no code in this class calls get() on it except requestHandler().
        this.requestHandlerProvider = CachingProvider.of(new RequestHandlerFactory(this.signalCollectorProvider, this.requestParametersProvider, this.taskRunnerProvider, this.settingsProvider, this.adLoaderProvider, this.eventDispatcherProvider, this.nullInstanceProvider, this.sessionTaskProvider, this.requestPipelineProvider, executorFactory, this.adapterTaskProvider, this.sharedStateReaderProvider, 1));
        // Per-event listener groups follow: each mixes a SignalModuleFactory over the shared
        // version and session pair with RequestModule and EventModule factories that differ only
        // in trailing int, while renderer and format variants reuse renderer info, format listener
        // source and device state.
        this.clickSignalListenerProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 2);
        this.clickRequestListenerProvider = new RequestModuleBindings(requestModule, 0);
        this.clickEventListenerProvider = new EventModuleFactory(eventModule, this.uiStateProvider, 0);
        this.impressionSignalListenerProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 0);
        this.impressionRequestListenerProvider = new RequestModuleBindings(requestModule, 4);
        this.impressionEventListenerProvider = new EventModuleBindings(eventModule, this.uiStateProvider, 0);
        this.impressionRendererListenerProvider = CachingProvider.of(new PairedFactory(this.rendererInfoProvider, executorFactory, 18));
        this.loadSignalListenerProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 6);
        this.loadRequestListenerProvider = new RequestModuleBindings(requestModule, 2);
        this.loadEventListenerProvider = new EventModuleBindings(eventModule, this.uiStateProvider, 1);
        this.loadRendererListenerProvider = CachingProvider.of(new PairedFactory(this.rendererInfoProvider, executorFactory, 19));
        this.lifecycleSignalListenerProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 7);
        this.lifecycleRequestListenerProvider = new RequestModuleFactory(requestModule, 3);
        this.lifecycleStateListenerProvider = new RequestModuleFactory(requestModule, 6);
        this.lifecycleBindingListenerProvider = new RequestModuleBindings(requestModule, 9);
        this.lifecycleTrackingListenerProvider = new RequestModuleBindings(requestModule, 8);
        this.lifecycleEventListenerProvider = CachingProvider.of(new EventModuleFactory(eventModule, this.uiStateProvider, 1));
        this.lifecycleRendererListenerProvider = CachingProvider.of(new PairedFactory(this.rendererInfoProvider, executorFactory, 20));
        this.lifecycleFormatListenerProvider = CachingProvider.of(new adfactories.TripleFactory(this.formatListenerSourceProvider, executorFactory, this.deviceStateProvider, 27));
        this.appEventSignalListenerProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 3);
        this.appEventRequestListenerProvider = new RequestModuleFactory(requestModule, 4);
        this.appEventStateListenerProvider = new RequestModuleFactory(requestModule, 0);
        // Reuses the cached pipeline, the same provider that the pipeline listener in the listener
        // set wraps.
        this.appEventPipelineListenerProvider = CachingProvider.of(new DualDependencyFactory(this.pipelineProvider, executorFactory, 0));
        this.appEventBindingListenerProvider = new RequestModuleBindings(requestModule, 6);
        this.videoSignalListenerProvider = new SignalModuleFactory(signalModule, this.versionSessionProvider, executorFactory, 5);
        this.videoRequestListenerProvider = new RequestModuleFactory(requestModule, 7);
        // Builder with zero single and two collection slots, matching the two addAll calls; the
        // video listener is a cached SingleFactory over this set.
        ProviderSetBuilder videoListeners = ProviderSet.builder(0, 2);
        videoListeners.addAll(this.videoSignalListenerProvider);
        videoListeners.addAll(this.videoRequestListenerProvider);
        this.videoListenerSetProvider = videoListeners.build();
        this.videoListenerProvider = CachingProvider.of(new adfactories.SingleFactory(this.videoListenerSetProvider, 16));
        this.metadataRequestListenerProvider = new RequestModuleBindings(requestModule, 1);
        this.metadataInstanceListenerProvider = new RequestModuleInstanceFactory(requestModule);
        this.metadataStateListenerProvider = new RequestModuleBindings(requestModule, 3);
        this.rewardRequestListenerProvider = new RequestModuleFactory(requestModule, 5);
        // Same builder pattern with one collection slot for the reward request listener; the
        // reward listener is a cached IndexedProviderFactory over it.
        ProviderSetBuilder rewardListeners = ProviderSet.builder(0, 1);
        rewardListeners.addAll(this.rewardRequestListenerProvider);
        this.rewardListenerSetProvider = rewardListeners.build();
        this.rewardListenerProvider = CachingProvider.of(new IndexedProviderFactory(this.rewardListenerSetProvider, 9));
        this.disposeListenerProvider = new RequestModuleFactory(requestModule, 8);
        this.failureListenerProvider = new RequestModuleFactory(requestModule, 1);
    }

    /**
     * Returns the stored request module's session field directly; no provider's get() is called.
     */
    @Override
    public final RequestSession session() {
        return requestModule.session;
    }

    /**
     * Builds a new request component on each call from the root, this component, the caller's spec
     * and the request component module.
     */
    @Override
    public final RequestComponent newRequestComponent(com.google.android.gms.internal.ads.y0_2 requestSpec, RequestComponentModule requestComponentModule) {
        return new AppOpenRequestComponent(root, self, requestSpec, requestComponentModule);
    }

    /**
     * Calls get() on the cached request handler provider and casts; a provider yielding another
     * type would fail here with ClassCastException.
     */
    @Override
    public final RequestHandler requestHandler() {
        return (RequestHandler) requestHandlerProvider.get();
    }

    /**
     * Same get-and-cast as requestHandler(), for the cached listener hub.
     */
    @Override
    public final ListenerHub listenerHub() {
        return (ListenerHub) listenerHubProvider.get();
    }

    /**
     * Reads the cached configuration provider, the same object the signal collector, signal
     * collection, offline store state, adapter logging and ad loader were given.
     */
    @Override
    public final AdConfiguration configuration() {
        return (AdConfiguration) configurationProvider.get();
    }

    /**
     * Calls the static provide on the stored requestConfig directly rather than going through
     * requestParametersProvider, which was built from the same config.
     */
    @Override
    public final RequestParameters requestParameters() {
        return RequestParametersFactory.provide(requestConfig);
    }
}
