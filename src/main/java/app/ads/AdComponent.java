/*
 * Builds and holds the object graph for one ad scope. It wires providers from the parent
 * AppComponent, the modules passed to the constructor and a few singleton factories into chained
 * ValueProvider fields. Signal sources feed a signal collector and loader. Renderers, request
 * listeners and impression listeners feed two render pipelines, and these meet in adLoaderFactory,
 * the root handed out by getLoaderFactory. Each field is assigned once, in an order that puts
 * every provider before its consumers. The getters only call get() on finished providers, or build
 * a new session component or context handle.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import app.delegate.DelegateModule;
import app.event.EventModule;
import app.factories.IndexedAggregateFactory;
import app.factories.IndexedFactory;
import app.factories.IndexedTripleFactory;
import app.request.RequestOptions;

/**
 * The final graph component for the ad scope; it extends AdComponentBase and overrides its
 * accessors with reads from the providers built in the constructor.
 */
public final class AdComponent extends AdComponentBase {

    /**
     * A field initializer runs after the superclass constructor and before the constructor body.
     * So self already points at this object when selfInstance wraps it, even though most provider
     * fields are still unassigned at that moment.
     */
    public final AdComponent self = this;
    public final AppComponent component;
    /**
     * The raw context object passed in; contextProvider, contextStorage, contextReader,
     * contextBuilder and recursiveContext are each built from it, and getContextHandle reads it on
     * every call.
     */
    public final com.google.android.gms.internal.ads.n2_2 context;
    /**
     * Holds the SettingsModule itself rather than a provider, because getSettings reads its
     * settings field directly and many listener factories take the module as their first argument.
     */
    public final SettingsModule settingsProvider;
    /**
     * From here on every field is a ValueProvider assigned exactly once in the constructor. Later
     * fields take earlier ones as inputs, so a field's position in the constructor, not in this
     * list, decides what it can depend on.
     */
    public final ValueProvider contextProvider;
    public final ValueProvider signalsFactory;
    public final ValueProvider lockedApps;
    public final ValueProvider passcode;
    public final ValueProvider billingSource;
    public final ValueProvider signalsSource;
    public final ValueProvider payloadFactory;
    public final ValueProvider mediaFactory;
    public final ValueProvider rendererConfig;
    public final ValueProvider rendererSet;
    public final ValueProvider signalsRenderer;
    public final ValueProvider rendererTypes;
    public final ValueProvider rendererMap;
    public final ValueProvider rendererResolver;
    public final ValueProvider rendererLoader;
    public final ValueProvider interceptors;
    public final ValueProvider interceptorChain;
    public final ValueProvider loaders;
    public final ValueProvider loaderFactory;
    public final ValueProvider loaderChain;
    public final ValueProvider adLoader;
    public final ValueProvider adConfig;
    public final ValueProvider adConfigFactory;
    public final ValueProvider adConfigSource;
    public final ValueProvider adConfigChain;
    public final ValueProvider adConfigMap;
    public final ValueProvider adProvider;
    public final ValueProvider adProviderChain;
    public final ValueProvider adHolder;
    public final ValueProvider adHolderChain;
    public final ValueProvider billingListener;
    public final ValueProvider ratingStars;
    public final ValueProvider quitPromptEnabled;
    public final ValueProvider pinsFix;
    public final ValueProvider remoteConfig;
    public final ValueProvider delivery;
    public final ValueProvider privacyList;
    public final ValueProvider policy;
    public final ValueProvider contentVerticalOptedOut;
    public final ValueProvider appMeasurementConsentConfig;
    public final ValueProvider brandSafety;
    public final ValueProvider testMode;
    public final ValueProvider policyViolations;
    public final ValueProvider settingHandlers;
    public final ValueProvider settingHandlerRegistry;
    public final ValueProvider requestEnvironment;
    public final ValueProvider sharedPasscode;
    public final ValueProvider environmentBinding;
    public final ValueProvider contextBinding;
    public final ValueProvider contextListener;
    public final ValueProvider sessionInfoProvider;
    public final ValueProvider rendererSession;
    public final ValueProvider rendererSessionListener;
    public final ValueProvider billingBinding;
    public final ValueProvider loaderBinding;
    public final ValueProvider billingLoaderListener;
    public final ValueProvider adConfigListener;
    public final ValueProvider settingsListener;
    public final ValueProvider contextPasscodeBinding;
    public final ValueProvider contextPasscodeListener;
    public final ValueProvider remoteConfigReader;
    public final ValueProvider remoteConfigBinding;
    public final ValueProvider ratingRemoteConfig;
    public final ValueProvider storageBinding;
    public final ValueProvider storageSource;
    public final ValueProvider contextStorage;
    public final ValueProvider storageSignal;
    public final ValueProvider contextGroupSignal;
    public final ValueProvider contextSignal;
    public final ValueProvider signalsFactorySet;
    public final ValueProvider factorySetSignal;
    public final ValueProvider componentStateSignal;
    public final ValueProvider remoteConfigSignal;
    public final ValueProvider factorySetSelector;
    public final ValueProvider contextReader;
    public final ValueProvider contextReaderSignal;
    public final ValueProvider executorSignal;
    public final ValueProvider remoteConfigReaderSignal;
    public final ValueProvider sessionInfoSignal;
    public final ValueProvider contextStateSignal;
    public final ValueProvider backgroundSignal;
    public final ValueProvider sharedStateSource;
    public final ValueProvider sharedStateSignal;
    public final ValueProvider componentPairSignal;
    public final ValueProvider asyncSignal;
    public final ValueProvider executorOnlySignal;
    public final ValueProvider componentKeySignal;
    public final ValueProvider executorFallbackSignal;
    public final ValueProvider componentQueueSignal;
    public final ValueProvider componentGroupSignal;
    public final ValueProvider versionSource;
    public final ValueProvider aggregateSignal;
    public final ValueProvider deferredSignal;
    public final ValueProvider extrasInstance;
    public final ValueProvider extrasSignal;
    public final ValueProvider rendererConfigSignal;
    public final ValueProvider contextFactorySignal;
    public final ValueProvider componentResourceSignal;
    public final ValueProvider combinedSignal;
    public final ValueProvider contextExecutorSignal;
    public final ValueProvider componentTripleSignal;
    public final ValueProvider contextComponentSignal;
    public final ValueProvider componentSignal;
    public final ValueProvider contextAsyncSignal;
    public final ValueProvider signalSources;
    public final ValueProvider signalCollector;
    public final ValueProvider signalLoader;
    public final ValueProvider signalRequest;
    public final ValueProvider cachedSignalRequest;
    public final ValueProvider signalRequestListener;
    public final ValueProvider adListeners;
    public final ValueProvider adListenerRegistry;
    public final ValueProvider contextBuilder;
    public final ValueProvider sharedState;
    public final ValueProvider adRequestFactory;
    public final ValueProvider selfInstance;
    public final ValueProvider primaryAdapterLoader;
    public final ValueProvider thirdPartyPrimaryRenderer;
    public final ValueProvider secondaryAdapterLoader;
    public final ValueProvider thirdPartySecondaryRenderer;
    public final ValueProvider thirdPartyRenderer;
    public final ValueProvider rtbAdapterLoader;
    public final ValueProvider rtbVersionReader;
    public final ValueProvider rtbRendererRewarded;
    public final ValueProvider firstPartyState;
    public final ValueProvider firstPartyConfig;
    public final ValueProvider firstPartyLoader;
    public final ValueProvider firstPartyRenderer;
    public final ValueProvider recursiveContext;
    public final ValueProvider recursiveSettings;
    public final ValueProvider recursiveRenderer;
    public final ValueProvider renderers;
    public final ValueProvider rendererRegistry;
    public final ValueProvider adRenderPipeline;
    public final ValueProvider requestStorageListener;
    public final ValueProvider requestSessionListener;
    public final ValueProvider requestListeners;
    public final ValueProvider requestListenerRegistry;
    public final ValueProvider nullInstance;
    public final ValueProvider adapterStatus;
    public final ValueProvider adapterConfig;
    public final ValueProvider adapterFactory;
    public final ValueProvider adapterLoader;
    public final ValueProvider adapterRemoteConfig;
    public final ValueProvider adapterSelector;
    public final ValueProvider adapterRenderer;
    public final ValueProvider adapterRenderers;
    public final ValueProvider impressionStorageListener;
    public final ValueProvider impressionSessionListener;
    public final ValueProvider impressionTracker;
    public final ValueProvider impressionTrackerListener;
    public final ValueProvider impressionBillingListener;
    public final ValueProvider impressionConfigListener;
    public final ValueProvider impressionSettingsListener;
    public final ValueProvider impressionContextListener;
    public final ValueProvider impressionState;
    public final ValueProvider impressionStateListener;
    public final ValueProvider impressionListeners;
    public final ValueProvider impressionListenerRegistry;
    public final ValueProvider adapterRenderPipeline;
    public final ValueProvider adLoaderFactory;
    public final ValueProvider clickConfigListener;
    public final ValueProvider clickSettingsListener;
    public final ValueProvider clickStorageListener;
    public final ValueProvider closeConfigListener;
    public final ValueProvider closeSettingsListener;
    public final ValueProvider sharedMonitor;
    public final ValueProvider monitorListener;
    public final ValueProvider openStorageListener;
    public final ValueProvider openSessionListener;
    public final ValueProvider openConfigListener;
    public final ValueProvider openSettingsListener;
    public final ValueProvider leaveSettingsListener;
    public final ValueProvider leaveStorageListener;
    public final ValueProvider leaveSessionListener;
    public final ValueProvider leaveConfigListener;
    public final ValueProvider rewardSettingsListener;
    public final ValueProvider videoSettingsListener;
    public final ValueProvider appEventSettingsListener;
    public final ValueProvider loadStorageListener;
    public final ValueProvider loadSessionListener;
    public final ValueProvider loadBillingListener;
    public final ValueProvider loadConfigListener;
    public final ValueProvider loadSettingsListener;
    public final ValueProvider failureSettingsListener;
    public final ValueProvider failureSignalListener;
    public final ValueProvider metadataConfigListener;
    public final ValueProvider metadataSettingsListener;
    public final ValueProvider metadataListeners;
    public final ValueProvider metadataListenerRegistry;
    public final ValueProvider pauseSettingsListener;
    public final ValueProvider resumeSettingsListener;
    public final ValueProvider stopSettingsListener;
    public final ValueProvider dispatchSettingsListener;
    public final ValueProvider dispatchListeners;
    public final ValueProvider dispatchListenerRegistry;
    public final ValueProvider visibilitySettingsListener;
    public final ValueProvider positionSettingsListener;

    /**
     * Takes each module once and threads it through the graph. sessionInfo and extras go through
     * InstanceProvider.ofNullable, so either may be null there. Every statement builds a provider
     * from fields assigned above it. Moving a statement above one of its inputs would hand the
     * factory a null field, or fail to compile where the field is named without this. No
     * provider's get() is called here, so the work of the factories happens later, when the
     * accessors are used.
     */
    public AdComponent(AppComponent component, RequestOptions requestOptions, com.google.android.gms.internal.ads.k1_2 adsModule, EventModule eventModule, DelegateModule delegateModule, SettingsModule settingsModule, com.google.android.gms.internal.ads.n2_2 context, ConfigModule configModule, SessionInfo sessionInfo, com.google.android.gms.internal.ads.l4_2 extras) {
        this.component = component;
        this.context = context;
        this.settingsProvider = settingsModule;
        // The root provider over the context; signalsFactory, billingSource, rendererSet, storage,
        // renderers and several signals all take it as an input, so it is built first.
        contextProvider = new ContextFactory(context);
        // The trailing integer goes to the factory unchanged. SingleProviderFactory is reused with
        // many other integers below, for example executorOnlySignal (26) and
        // executorFallbackSignal (25) share the same input and differ only in this number.
        signalsFactory = new SingleProviderFactory(contextProvider, 19);
        // Built from the parent's app list provider; the next lines wrap it to form lockedApps,
        // which the signal collector, first-party state, both renderer paths and getLockedApps all
        // read.
        SingleProviderFactory appListFactory = new SingleProviderFactory(component.appListProvider, 29);
        Object sentinel = CachingProvider.SENTINEL;
        // Shared providers are wrapped in a CachingProvider unless they already are one.
        lockedApps = (Object) appListFactory instanceof CachingProvider ? appListFactory : new CachingProvider(appListFactory);
        // The passcode singleton is wrapped once here, and the wrapped field, not
        // PasscodeFactory.INSTANCE, is what sharedPasscode, billingFactory, contextPasscodeFactory
        // and rendererConfigSignal receive.
        ValueProvider passcodeSource = PasscodeFactory.INSTANCE;
        passcode = passcodeSource instanceof CachingProvider ? passcodeSource : new CachingProvider(passcodeSource);
        // Combines five inputs, two from the parent component and three from this scope, so
        // contextProvider, passcode and signalsFactory must already be assigned.
        ValueProvider billingFactory = new FiveProviderFactory(component.billingProvider, component.clockProvider, contextProvider, passcode, signalsFactory, 6);
        billingSource = billingFactory instanceof CachingProvider ? billingFactory : new CachingProvider(billingFactory);
        ExecutorSource executor = ExecutorSources.INSTANCE;
        // Left unwrapped, unlike its neighbours; it draws on the user, application context and
        // background executor providers plus the wrapped lockedApps and billingSource, and
        // adLoaderFactory is its consumer.
        signalsSource = new SignalsSourceFactory(component.userProvider, component.applicationContextProvider, component.backgroundExecutorProvider, contextProvider, executor, signalsFactory, lockedApps, billingSource);
        payloadFactory = new PayloadProviderFactory(component.applicationContextProvider);
        mediaFactory = new IndexedFactory(contextProvider, 22);
        ValueProvider rendererConfigSource = RendererConfigFactory.INSTANCE;
        rendererConfig = rendererConfigSource instanceof CachingProvider ? rendererConfigSource : new CachingProvider(rendererConfigSource);
        // Joins the application context, payloadFactory, the background executor, mediaFactory and
        // rendererConfig. Its wrapped form feeds the renderer resolver, both session-bound
        // factories built on it, and firstPartyLoader.
        ValueProvider rendererSetFactory = new FiveProviderFactory(component.applicationContextProvider, payloadFactory, component.backgroundExecutorProvider, mediaFactory, rendererConfig, 5);
        rendererSet = rendererSetFactory instanceof CachingProvider ? rendererSetFactory : new CachingProvider(rendererSetFactory);
        ValueProvider signalsRendererSource = SignalsRendererFactory.INSTANCE;
        signalsRenderer = signalsRendererSource instanceof CachingProvider ? signalsRendererSource : new CachingProvider(signalsRendererSource);
        ValueProvider rendererTypesSource = RendererTypesFactory.INSTANCE;
        rendererTypes = rendererTypesSource instanceof CachingProvider ? rendererTypesSource : new CachingProvider(rendererTypesSource);
        int mapSizeHint = ProviderMap.EXPECTED_SIZE;
        // A LinkedHashMap keeps insertion order, so SIGNALS stays ahead of RENDERER when
        // ProviderMap walks its entries. The argument 2 to the sizing helper matches the two puts
        // that follow.
        LinkedHashMap rendererStages = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(2));
        rendererStages.put(com.google.android.gms.internal.ads.f5_2.SIGNALS, signalsRenderer);
        rendererStages.put(com.google.android.gms.internal.ads.f5_2.RENDERER, rendererTypes);
        rendererMap = new ProviderMap(rendererStages);
        // Joins the renderer set with the two-entry stage map; the paired factory below binds the
        // resolver to the executor and is wrapped as rendererLoader.
        rendererResolver = new RendererResolverFactory(rendererSet, rendererMap);
        ValueProvider rendererLoaderFactory = new PairedFactory(executor, rendererResolver, 21);
        rendererLoader = rendererLoaderFactory instanceof CachingProvider ? rendererLoaderFactory : new CachingProvider(rendererLoaderFactory);
        int setSizeHint = ProviderSet.EXPECTED_SIZE;
        // Two interceptor singletons go in as single providers and an empty list as collection
        // providers. The resulting set feeds interceptorChain together with billingSource and the
        // parent's storage provider.
        ArrayList interceptorList = new ArrayList<>(2);
        List noInterceptorCollections = Collections.emptyList();
        interceptorList.add(RequestInterceptorFactory.INSTANCE);
        interceptorList.add(ResponseInterceptorFactory.INSTANCE);
        interceptors = new ProviderSet(interceptorList, noInterceptorCollections);
        ValueProvider interceptorChainFactory = new IndexedTripleFactory(billingSource, interceptors, component.storageProvider, 29);
        interceptorChain = interceptorChainFactory instanceof CachingProvider ? interceptorChainFactory : new CachingProvider(interceptorChainFactory);
        // A set with one loader and no collection contributors; loaderChain pairs it with the
        // wrapped loaderFactory, and adLoader then joins interceptorChain, the executor and
        // loaderChain.
        ArrayList loaderList = new ArrayList<>(1);
        List noLoaderCollections = Collections.emptyList();
        loaderList.add(DefaultLoaderFactory.INSTANCE);
        loaders = new ProviderSet(loaderList, noLoaderCollections);
        ValueProvider loaderFactorySource = new IndexedFactory(rendererConfig, 26);
        loaderFactory = loaderFactorySource instanceof CachingProvider ? loaderFactorySource : new CachingProvider(loaderFactorySource);
        ValueProvider loaderChainFactory = new PairedFactory(loaders, loaderFactory, 29);
        loaderChain = loaderChainFactory instanceof CachingProvider ? loaderChainFactory : new CachingProvider(loaderChainFactory);
        ValueProvider adLoaderSource = new IndexedTripleFactory(interceptorChain, executor, loaderChain, 28);
        adLoader = adLoaderSource instanceof CachingProvider ? adLoaderSource : new CachingProvider(adLoaderSource);
        // The adConfig provider is shared by every DelegateListenerFactory in this constructor, so
        // click, open, close, leave, load, impression and metadata listeners all read one wrapped
        // config.
        ValueProvider adConfigInput = new PairedFactory(component.configProvider, component.userProvider, 23);
        adConfig = adConfigInput instanceof CachingProvider ? adConfigInput : new CachingProvider(adConfigInput);
        // Across the nine DelegateListenerFactory fields the module, adConfig and executor are
        // identical, and the trailing integer takes each value from 0 to 8 once. So that integer
        // alone tells, for example, adConfigFactory (8) apart from closeConfigListener (0).
        adConfigFactory = new DelegateListenerFactory(delegateModule, adConfig, executor, 8);
        ValueProvider adConfigDefaults = AdConfigSourceFactory.INSTANCE;
        adConfigSource = adConfigDefaults instanceof CachingProvider ? adConfigDefaults : new CachingProvider(adConfigDefaults);
        // The next four lines form a chain: the config chain over the application context, a map
        // over that chain and the resources, a provider over the map and preferences, and then
        // adProviderChain pairing the config source with that provider.
        adConfigChain = new AdConfigChainFactory(component.applicationContextProvider);
        adConfigMap = new AdConfigMapFactory(adConfigChain, component.resourcesProvider);
        adProvider = new AdProviderFactory(adConfigMap, component.preferencesProvider);
        adProviderChain = new AdProviderChainFactory(adConfigSource, adProvider);
        // ExecutorBoundFactory's argument order varies across its uses: here the executor is
        // second, while in contextReaderSignal and the signal fields it comes first. Check the
        // position before swapping inputs.
        ValueProvider adHolderFactory = new ExecutorBoundFactory(adProviderChain, executor, 0);
        adHolder = adHolderFactory instanceof CachingProvider ? adHolderFactory : new CachingProvider(adHolderFactory);
        // holderProviders and holderCollections are filled in alternation. adLoader and adHolder
        // are single contributors, and rendererLoader and adConfigFactory are collection
        // contributors of the same ProviderSet.
        ArrayList holderProviders = new ArrayList<>(2);
        ArrayList holderCollections = new ArrayList<>(2);
        holderCollections.add(rendererLoader);
        holderProviders.add(adLoader);
        holderCollections.add(adConfigFactory);
        holderProviders.add(adHolder);
        adHolderChain = new ProviderSet(holderProviders, holderCollections);
        // billingListener depends on the whole holder set; ratingStars then pairs it with the
        // executor and package info. Its wrapped form is one of the most shared inputs, reaching
        // signalLoader, the renderers, adRenderPipeline and adLoaderFactory.
        billingListener = new BillingListenerFactory(adHolderChain);
        ValueProvider ratingFactory = new ThreeArgumentFactory(executor, component.packageInfoProvider, billingListener, 18);
        ratingStars = ratingFactory instanceof CachingProvider ? ratingFactory : new CachingProvider(ratingFactory);
        quitPromptEnabled = new SingleProviderFactory(component.measurementProvider, 3);
        // A one-entry map, as the sizing argument 1 says; its key string routes the single
        // measurement setting to quitPromptEnabled, and settingHandlerRegistry later merges this
        // map with the eight-entry one.
        LinkedHashMap measurementHandlers = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(1));
        measurementHandlers.put("setAppMeasurementNPA", quitPromptEnabled);
        pinsFix = new ProviderMap(measurementHandlers);
        // The cast to Object lets the instanceof test compile, because Java rejects instanceof
        // between class types that cannot be related. The wrapped remoteConfig is then read by
        // many fields: delivery, signals, the signal loader, every renderer path and the adapter
        // config.
        ModuleBoundFactory remoteConfigFactory = new ModuleBoundFactory(context, component.applicationContextProvider);
        remoteConfig = (Object) remoteConfigFactory instanceof CachingProvider ? remoteConfigFactory : new CachingProvider(remoteConfigFactory);
        delivery = new IndexedFactory(remoteConfig, 6);
        privacyList = new SingleProviderFactory(component.browserProvider, 2);
        ValueProvider policyFactory = new IndexedFactory(component.preferencesProvider, 2);
        policy = policyFactory instanceof CachingProvider ? policyFactory : new CachingProvider(policyFactory);
        contentVerticalOptedOut = new IndexedFactory(component.preferencesProvider, 3);
        appMeasurementConsentConfig = new SingleProviderFactory(component.applicationContextProvider, 1);
        brandSafety = new IndexedFactory(component.flagsProvider, 4);
        testMode = new IndexedFactory(component.flagsProvider, 7);
        policyViolations = new IndexedFactory(component.flagsProvider, 5);
        // Eight string keys, matching the sizing argument 8, each bound to a provider built just
        // above. Three of them (brandSafety, testMode, policyViolations) draw on the flags
        // provider with different integers, and two on preferences.
        LinkedHashMap handlers = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(8));
        handlers.put("setCookie", delivery);
        handlers.put("setRenderInBrowser", privacyList);
        handlers.put("contentUrlOptedOutSetting", policy);
        handlers.put("contentVerticalOptedOutSetting", contentVerticalOptedOut);
        handlers.put("setAppMeasurementConsentConfig", appMeasurementConsentConfig);
        handlers.put("setInspectorGesture", brandSafety);
        handlers.put("setTestMode", testMode);
        handlers.put("setPolicyViolations", policyViolations);
        settingHandlers = new ProviderMap(handlers);
        // Combines both key maps, the measurement map and the eight-key map, into one registry,
        // which adLoaderFactory receives as its settings handler input.
        settingHandlerRegistry = new SettingHandlerRegistryFactory(pinsFix, settingHandlers);
        requestEnvironment = new RequestEnvironmentFactory(component.deviceProvider, component.userAgentProvider, component.cookieProvider, component.networkProvider);
        // A second wrapped layer over the already wrapped passcode. Both environmentBinding and
        // adRenderPipeline take sharedPasscode rather than passcode, and so does adLoaderFactory.
        SingleProviderFactory passcodeFactory = new SingleProviderFactory(passcode, 21);
        sharedPasscode = (Object) passcodeFactory instanceof CachingProvider ? passcodeFactory : new CachingProvider(passcodeFactory);
        // Takes the settings module directly, not through a provider, along with storage, the
        // request environment, sharedPasscode and consent. Both adRequestFactory and
        // adRenderPipeline consume its wrapped form.
        ValueProvider environmentFactory = new EnvironmentBindingFactory(settingsModule, component.storageProvider, requestEnvironment, sharedPasscode, component.consentProvider);
        environmentBinding = environmentFactory instanceof CachingProvider ? environmentFactory : new CachingProvider(environmentFactory);
        ValueProvider contextBindingFactory = new TwoArgumentFactory(component.applicationContextProvider, component.clockProvider, 10);
        contextBinding = contextBindingFactory instanceof CachingProvider ? contextBindingFactory : new CachingProvider(contextBindingFactory);
        // One of the five single contributors to adListeners; it binds the ads module to
        // contextBinding, which pairs the application context with the clock.
        contextListener = new ModuleProviderFactory(adsModule, contextBinding);
        // ofNullable lets sessionInfo be null. Consumers such as sessionInfoSignal and
        // rendererSession then get a null value from this provider rather than a failure at
        // construction.
        sessionInfoProvider = InstanceProvider.ofNullable(sessionInfo);
        // rendererSession is built once and reused by rendererSessionListener,
        // requestSessionListener, impressionSessionListener and the open, leave and load session
        // listeners, each with its own trailing integer.
        ValueProvider rendererSessionFactory = new SessionBoundFactory(rendererSet, sessionInfoProvider, 21);
        rendererSession = rendererSessionFactory instanceof CachingProvider ? rendererSessionFactory : new CachingProvider(rendererSessionFactory);
        ValueProvider rendererSessionListenerFactory = new SessionBoundFactory(rendererSession, executor, 18);
        rendererSessionListener = rendererSessionListenerFactory instanceof CachingProvider ? rendererSessionListenerFactory : new CachingProvider(rendererSessionListenerFactory);
        // billingBinding and loaderBinding are the shared pair behind billingLoaderListener (26),
        // impressionBillingListener (25) and loadBillingListener (27). All three combine the same
        // two bindings with the executor.
        ValueProvider billingBindingFactory = new PairedFactory(billingSource, component.billingProvider, 22);
        billingBinding = billingBindingFactory instanceof CachingProvider ? billingBindingFactory : new CachingProvider(billingBindingFactory);
        ValueProvider loaderBindingFactory = new ThreeArgumentFactory(loaderFactory, component.networkProvider, component.clockProvider, 2);
        loaderBinding = loaderBindingFactory instanceof CachingProvider ? loaderBindingFactory : new CachingProvider(loaderBindingFactory);
        ValueProvider billingLoaderFactory = new IndexedTripleFactory(billingBinding, executor, loaderBinding, 26);
        billingLoaderListener = billingLoaderFactory instanceof CachingProvider ? billingLoaderFactory : new CachingProvider(billingLoaderFactory);
        adConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 1);
        // SettingsListenerFactory is used nine times with the same settings module and integers 0
        // through 8, each once; settingsListener takes 2, and the rest belong to the open, leave,
        // load, failure, metadata, dispatch, visibility and position listeners.
        settingsListener = new SettingsListenerFactory(settingsModule, 2);
        ValueProvider contextPasscodeFactory = new ThreeArgumentFactory(component.flagsProvider, contextProvider, passcode, 0);
        contextPasscodeBinding = contextPasscodeFactory instanceof CachingProvider ? contextPasscodeFactory : new CachingProvider(contextPasscodeFactory);
        contextPasscodeListener = new SessionBoundFactory(contextPasscodeBinding, executor, 25);
        // remoteConfigReader is read both alone and paired with remoteConfig as
        // remoteConfigBinding. Both shapes reach signalLoader and remoteConfigReaderSignal, so
        // they must exist before those.
        remoteConfigReader = new RemoteConfigReaderFactory(remoteConfig);
        ValueProvider remoteConfigBindingFactory = new PairedFactory(remoteConfig, remoteConfigReader, 28);
        remoteConfigBinding = remoteConfigBindingFactory instanceof CachingProvider ? remoteConfigBindingFactory : new CachingProvider(remoteConfigBindingFactory);
        ValueProvider ratingRemoteConfigFactory = new PairedFactory(ratingStars, remoteConfig, 27);
        ratingRemoteConfig = ratingRemoteConfigFactory instanceof CachingProvider ? ratingRemoteConfigFactory : new CachingProvider(ratingRemoteConfigFactory);
        // storageBinding joins storage, the clock and the context; storageSource pairs storage
        // with it, and that wrapped source backs contextStorage, storageSignal and every request
        // or impression storage listener built later.
        ValueProvider storageBindingFactory = new IndexedTripleFactory(component.storageProvider, component.clockProvider, contextProvider, 11);
        storageBinding = storageBindingFactory instanceof CachingProvider ? storageBindingFactory : new CachingProvider(storageBindingFactory);
        ValueProvider storageSourceFactory = new PairedFactory(component.storageProvider, storageBinding, 5);
        storageSource = storageSourceFactory instanceof CachingProvider ? storageSourceFactory : new CachingProvider(storageSourceFactory);
        contextStorage = new ContextStorageFactory(context, storageSource);
        // The first signal contributor and the widest, with six inputs; it reuses contextStorage,
        // storageSource, contextBinding and billingSource, so all of them precede it.
        storageSignal = new SixArgumentFactory(contextStorage, component.sessionProvider, storageSource, contextBinding, contextProvider, billingSource, 3);
        contextGroupSignal = new QuadProviderFactory(component.displayProvider, contextProvider, component.applicationContextProvider, component.localeProvider, 7);
        contextSignal = new TwoArgumentFactory(component.storageProvider, contextProvider, 2);
        // A one-element set holding signalsFactory; factorySetSignal and factorySetSelector both
        // read this same set instance.
        List factoryList = new ArrayList<>(1);
        List noFactoryCollections = Collections.emptyList();
        factoryList.add(signalsFactory);
        signalsFactorySet = new ProviderSet(factoryList, noFactoryCollections);
        factorySetSignal = new ThreeArgumentFactory(executor, component.applicationContextProvider, signalsFactorySet, 10);
        componentStateSignal = new FourArgumentFactory(executor, component.versionProvider, component.audioProvider, component.batteryProvider, 8);
        remoteConfigSignal = new TwoArgumentFactory(remoteConfig, executor, 6);
        factorySetSelector = new FactorySetSelectorFactory(signalsFactorySet, 0);
        contextReader = new ContextReaderFactory(context);
        contextReaderSignal = new ExecutorBoundFactory(executor, contextReader, 7);
        executorSignal = new ExecutorBoundFactory(component.applicationContextProvider, executor, 4);
        remoteConfigReaderSignal = new TwoArgumentFactory(remoteConfigReader, remoteConfigBinding, 8);
        sessionInfoSignal = new SingleProviderFactory(sessionInfoProvider, 27);
        contextStateSignal = new ExecutorTripleFactory(executor, contextProvider, component.backgroundExecutorProvider, component.clockProvider, 7);
        backgroundSignal = new TwoArgumentFactory(executor, component.applicationContextProvider, 4);
        ValueProvider sharedStateFactory = new ThreeArgumentFactory(component.cacheProvider, component.applicationContextProvider, executor, 1);
        sharedStateSource = sharedStateFactory instanceof CachingProvider ? sharedStateFactory : new CachingProvider(sharedStateFactory);
        sharedStateSignal = new ExecutorBoundFactory(sharedStateSource, executor, 2);
        componentPairSignal = new ThreeArgumentFactory(executor, component.applicationContextProvider, component.backgroundExecutorProvider, 13);
        asyncSignal = new ExecutorBoundFactory(executor, component.applicationContextProvider, 9);
        executorOnlySignal = new SingleProviderFactory(executor, 26);
        componentKeySignal = new ThreeArgumentFactory(component.locationProvider, executor, component.applicationContextProvider, 12);
        executorFallbackSignal = new SingleProviderFactory(executor, 25);
        componentQueueSignal = new ExecutorBoundFactory(executor, component.browserProvider, 6);
        componentGroupSignal = new TwoArgumentFactory(executor, component.localeProvider, 3);
        IndexedFactory versionFactory = new IndexedFactory(component.versionProvider, 27);
        versionSource = (Object) versionFactory instanceof CachingProvider ? versionFactory : new CachingProvider(versionFactory);
        aggregateSignal = new IndexedAggregateFactory(executor, component.packageInfoProvider, signalsFactory, component.installerProvider, remoteConfig, contextProvider, versionSource, component.versionProvider, component.eventProvider, 3);
        deferredSignal = new ExecutorBoundFactory(executor, component.applicationContextProvider, 8);
        extrasInstance = InstanceProvider.ofNullable(extras);
        extrasSignal = new SingleProviderFactory(extrasInstance, 23);
        rendererConfigSignal = new TwoArgumentFactory(rendererConfig, passcode, 9);
        contextFactorySignal = new FourArgumentFactory(executor, component.telephonyProvider, contextProvider, signalsFactory, 9);
        componentResourceSignal = new TwoArgumentFactory(executor, component.flagsProvider, 7);
        combinedSignal = new SixArgumentFactory(executor, component.packageInfoProvider, signalsFactory, remoteConfig, contextProvider, component.userProvider, 4);
        contextExecutorSignal = new ExecutorBoundFactory(executor, contextProvider, 5);
        componentTripleSignal = new QuadProviderFactory(component.applicationContextProvider, component.localeProvider, component.packageInfoProvider, executor, 8);
        contextComponentSignal = new ThreeArgumentFactory(executor, contextProvider, component.identityProvider, 9);
        componentSignal = new IndexedFactory(component.applicationContextProvider, 29);
        contextAsyncSignal = new ThreeArgumentFactory(component.applicationContextProvider, executor, contextProvider, 11);
        // The capacity of 35 equals the number of add calls below. Two entries, the parent's
        // display and connectivity providers, are added as they are, without a factory around
        // them.
        List signalList = new ArrayList<>(35);
        List noSignalCollections = Collections.emptyList();
        signalList.add(storageSignal);
        signalList.add(contextGroupSignal);
        signalList.add(contextSignal);
        signalList.add(factorySetSignal);
        signalList.add(componentStateSignal);
        signalList.add(remoteConfigSignal);
        signalList.add(factorySetSelector);
        signalList.add(contextReaderSignal);
        signalList.add(executorSignal);
        signalList.add(remoteConfigReaderSignal);
        signalList.add(sessionInfoSignal);
        signalList.add(contextStateSignal);
        signalList.add(backgroundSignal);
        signalList.add(sharedStateSignal);
        signalList.add(componentPairSignal);
        signalList.add(component.displayProvider);
        signalList.add(asyncSignal);
        signalList.add(component.connectivityProvider);
        signalList.add(executorOnlySignal);
        signalList.add(componentKeySignal);
        signalList.add(executorFallbackSignal);
        signalList.add(componentQueueSignal);
        signalList.add(componentGroupSignal);
        signalList.add(aggregateSignal);
        signalList.add(deferredSignal);
        signalList.add(extrasSignal);
        signalList.add(rendererConfigSignal);
        signalList.add(contextFactorySignal);
        signalList.add(componentResourceSignal);
        signalList.add(combinedSignal);
        signalList.add(contextExecutorSignal);
        signalList.add(componentTripleSignal);
        signalList.add(contextComponentSignal);
        signalList.add(componentSignal);
        signalList.add(contextAsyncSignal);
        // All 35 signal providers become single contributors of one set with no collection
        // contributors; signalCollector is the only consumer shown here.
        signalSources = new ProviderSet(signalList, noSignalCollections);
        // Joins the application context, the executor, all signal sources, lockedApps and a
        // collector obtained from the parent component.
        signalCollector = new SignalCollectorFactory(component.applicationContextProvider, executor, signalSources, lockedApps, AppComponent.collectorOf(component));
        TimeSource signalTime = SignalTimeSource.INSTANCE;
        // Gathers ratingStars, the remote config reader and binding, the payload factory, a
        // singleton time source, rendererConfig and the signal collector. signalRequest,
        // adLoaderFactory and, through signalRequest, both signal listeners depend on it.
        signalLoader = new SignalLoaderFactory(ratingStars, AppComponent.timeOf(component), remoteConfigReader, payloadFactory, signalTime, remoteConfigBinding, ratingRemoteConfig, AppComponent.requestScopeOf(component), rendererConfig, signalCollector);
        signalRequest = new SignalRequestFactory(AppComponent.applicationOf(component), signalLoader, adConfigSource, adConfigMap, AppComponent.requestScopeOf(component));
        // From here wrapping goes through CachingProvider.of instead of the inline instanceof
        // test. The single cachedSignalRequest is shared by signalRequestListener and
        // failureSignalListener.
        cachedSignalRequest = CachingProvider.of(new TwoArgumentFactory(signalRequest, AppComponent.requestScopeOf(component), 1));
        signalRequestListener = CachingProvider.of(new SessionBoundFactory(cachedSignalRequest, executor, 29));
        // The builder arguments match the calls that follow: five addProvider and two
        // addCollectionProvider. Adding or removing a contributor without adjusting them changes
        // the declared counts.
        ProviderSetBuilder adListenerBuilder = ProviderSet.builder(5, 2);
        adListenerBuilder.addProvider(contextListener);
        adListenerBuilder.addProvider(rendererSessionListener);
        adListenerBuilder.addProvider(billingLoaderListener);
        adListenerBuilder.addCollectionProvider(adConfigListener);
        adListenerBuilder.addCollectionProvider(settingsListener);
        adListenerBuilder.addProvider(contextPasscodeListener);
        adListenerBuilder.addProvider(signalRequestListener);
        adListeners = adListenerBuilder.build();
        // The settings module is bound to the finished listener set; getListenerRegistry returns
        // this wrapped provider's value, and adRenderPipeline also receives it.
        adListenerRegistry = CachingProvider.of(new ModuleProviderFactory(settingsModule, adListeners));
        contextBuilder = new ContextBuilderFactory(context);
        sharedState = CachingProvider.of(SharedStateFactory.INSTANCE);
        // Nine inputs plus the trailing integer. Only environmentBinding, contextStorage,
        // remoteConfig, contextBuilder and sharedState come from this scope; the rest are read
        // from the parent through AppComponent accessors.
        adRequestFactory = CachingProvider.of(new IndexedAggregateFactory(environmentBinding, AppComponent.timeOf(component), contextStorage, AppComponent.trackerOf(component), remoteConfig, contextBuilder, sharedState, AppComponent.adRequestOptionsOf(component), AppComponent.loggerOf(component), 4));
        // Hands this component into the graph. Any read of its fields through this provider before
        // the constructor returns would find null for every field assigned below this line.
        selfInstance = InstanceProvider.of(self);
        // The primary and secondary adapter loaders share all three inputs and differ only in the
        // trailing integer (8 and 7). Their renderers differ in the adapter obtained from the
        // parent, bannerAdapterOf versus interstitialAdapterOf.
        primaryAdapterLoader = new ThreeArgumentFactory(remoteConfig, AppComponent.adapterRegistryOf(component), selfInstance, 8);
        thirdPartyPrimaryRenderer = new ThirdPartyRendererFactory(ratingStars, AppComponent.mediationOf(component), AppComponent.bannerAdapterOf(component), primaryAdapterLoader);
        secondaryAdapterLoader = new ThreeArgumentFactory(remoteConfig, AppComponent.adapterRegistryOf(component), selfInstance, 7);
        thirdPartySecondaryRenderer = new ThirdPartyRendererFactory(ratingStars, AppComponent.mediationOf(component), AppComponent.interstitialAdapterOf(component), secondaryAdapterLoader);
        thirdPartyRenderer = new IndexedTripleFactory(thirdPartyPrimaryRenderer, thirdPartySecondaryRenderer, contextProvider, 24);
        rtbAdapterLoader = new RtbAdapterLoaderFactory(remoteConfig, selfInstance);
        rtbVersionReader = new RtbVersionReaderFactory(versionSource);
        // Pairs ratingStars and mediation with rtbAdapterLoader and a version reader over
        // versionSource, the same wrapped version provider aggregateSignal uses.
        rtbRendererRewarded = new FourArgumentFactory(ratingStars, AppComponent.mediationOf(component), rtbAdapterLoader, rtbVersionReader, 4);
        // Shares lockedApps with the signal collector; firstPartyLoader then combines this state
        // with a singleton loader strategy, remoteConfig, rendererSet and firstPartyConfig.
        firstPartyState = CachingProvider.of(new QuadProviderFactory(AppComponent.applicationOf(component), AppComponent.schedulerOf(component), AppComponent.stateStoreOf(component), lockedApps, 0));
        firstPartyConfig = new SingleProviderFactory(AppComponent.firstPartyOptionsOf(component), 5);
        LoaderStrategy loaderStrategy = DefaultLoaderStrategy.INSTANCE;
        firstPartyLoader = CachingProvider.of(new FirstPartyLoaderFactory(loaderStrategy, remoteConfig, AppComponent.loggerOf(component), firstPartyState, AppComponent.timeOf(component), AppComponent.webViewOf(component), rendererSet, firstPartyConfig, 0));
        TimeSource systemTime = SystemTimeSource.INSTANCE;
        // RendererFactory is also used for adapterRenderer with integer 2 and different inputs;
        // here it takes integer 6 and the first-party loader, registry and selfInstance.
        firstPartyRenderer = new RendererFactory(remoteConfig, AppComponent.timeOf(component), contextProvider, AppComponent.adapterRegistryOf(component), selfInstance, firstPartyLoader, systemTime, 6);
        recursiveContext = new RecursiveContextFactory(context);
        recursiveSettings = new SettingsReaderFactory(settingsModule);
        recursiveRenderer = new ThreeArgumentFactory(AppComponent.recursiveLoaderOf(component), recursiveContext, recursiveSettings, 6);
        // Four string keys map to the four renderer providers, matching the builder argument 4.
        // rendererRegistry wraps the built map, and adRenderPipeline reads the registry.
        ProviderMapBuilder rendererBuilder = ProviderMap.builder(4);
        rendererBuilder.put("ThirdPartyRenderer", thirdPartyRenderer);
        rendererBuilder.put("RtbRendererRewarded", rtbRendererRewarded);
        rendererBuilder.put("FirstPartyRenderer", firstPartyRenderer);
        rendererBuilder.put("RecursiveRenderer", recursiveRenderer);
        renderers = rendererBuilder.build();
        rendererRegistry = CachingProvider.of(new IndexedFactory(renderers, 10));
        // The main render path: it combines listeners, the request factory, the renderer registry,
        // sharedPasscode and lockedApps, and is then handed to adLoaderFactory.
        adRenderPipeline = new RenderPipelineFactory(AppComponent.applicationOf(component), ratingStars, environmentBinding, adListenerRegistry, adRequestFactory, AppComponent.renderStatsOf(component), rendererRegistry, executor, AppComponent.schedulerOf(component), sharedPasscode, lockedApps);
        // The two request listeners, one on storageSource and one on rendererSession, form a set
        // with no collection contributors, as builder(2, 0) states.
        requestStorageListener = new RequestListenerFactory(requestOptions, storageSource, 2);
        requestSessionListener = CachingProvider.of(new SessionBoundFactory(rendererSession, executor, 19));
        ProviderSetBuilder requestListenerBuilder = ProviderSet.builder(2, 0);
        requestListenerBuilder.addProvider(requestStorageListener);
        requestListenerBuilder.addProvider(requestSessionListener);
        requestListeners = requestListenerBuilder.build();
        requestListenerRegistry = CachingProvider.of(new IndexedFactory(requestListeners, 17));
        // A provider whose value is null, passed to adLoaderFactory in the slot after
        // requestListenerRegistry.
        nullInstance = InstanceProvider.ofNullable(null);
        adapterStatus = new AdapterStatusFactory(AppComponent.applicationOf(component));
        adapterConfig = new AdapterConfigFactory(AppComponent.adapterConfigOf(component));
        TimeSource adapterTime = AdapterTimeSource.instance();
        AdapterOptions adapterOptions = DefaultAdapterOptions.instance();
        // The adapter factory is read by both adapterLoader and adapterSelector; the selector also
        // applies a default selection policy and the adapter remote config.
        adapterFactory = new IndexedAggregateFactory(AppComponent.applicationOf(component), AppComponent.adapterRegistryOf(component), executor, adapterTime, AppComponent.adapterInitializerOf(component), adapterConfig, AppComponent.adapterCacheOf(component), adapterOptions, AppComponent.adapterLoggerOf(component), 2);
        adapterLoader = new AdapterLoaderFactory(executor, adapterStatus, adapterFactory);
        adapterRemoteConfig = new AdapterRemoteConfigFactory(remoteConfig);
        SelectionPolicy selectionPolicy = DefaultSelectionPolicy.INSTANCE;
        adapterSelector = new AdapterSelectorFactory(selectionPolicy, executor, adapterRemoteConfig, adapterFactory);
        adapterRenderer = new RendererFactory(AppComponent.applicationOf(component), contextProvider, adapterSelector, executor, AppComponent.schedulerOf(component), adConfigSource, lockedApps, 2);
        // A one-element list holding adapterRenderer; adapterRenderPipeline joins it with the
        // executor and the impression listener registry.
        ProviderListBuilder adapterRendererBuilder = ProviderList.builder(1);
        adapterRendererBuilder.add(adapterRenderer);
        adapterRenderers = adapterRendererBuilder.build();
        // Eight impression listeners follow: six single contributors and two collection
        // contributors, matching builder(6, 2) below. impressionTracker is wrapped first, then
        // bound to the event module.
        impressionStorageListener = new RequestCallbackFactory(requestOptions, storageSource, 2);
        impressionSessionListener = CachingProvider.of(new SessionBoundFactory(rendererSession, executor, 20));
        impressionTracker = CachingProvider.of(new SixArgumentFactory(AppComponent.applicationOf(component), contextProvider, AppComponent.timeOf(component), AppComponent.requestScopeOf(component), AppComponent.impressionLoggerOf(component), AppComponent.adapterLoggerOf(component), 0));
        impressionTrackerListener = CachingProvider.of(new ModuleBoundFactory(eventModule, impressionTracker));
        impressionBillingListener = CachingProvider.of(new IndexedTripleFactory(billingBinding, executor, loaderBinding, 25));
        impressionConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 4);
        impressionSettingsListener = new SettingsCallbackFactory(settingsModule, 7);
        impressionContextListener = new PairedFactory(contextPasscodeBinding, executor, 25);
        impressionState = new ImpressionStateFactory(AppComponent.applicationOf(component), AppComponent.impressionStoreOf(component));
        impressionStateListener = CachingProvider.of(new SessionBoundFactory(impressionState, executor, 27));
        ProviderSetBuilder impressionListenerBuilder = ProviderSet.builder(6, 2);
        impressionListenerBuilder.addProvider(impressionStorageListener);
        impressionListenerBuilder.addProvider(impressionSessionListener);
        impressionListenerBuilder.addProvider(impressionTrackerListener);
        impressionListenerBuilder.addProvider(impressionBillingListener);
        impressionListenerBuilder.addCollectionProvider(impressionConfigListener);
        impressionListenerBuilder.addCollectionProvider(impressionSettingsListener);
        impressionListenerBuilder.addProvider(impressionContextListener);
        impressionListenerBuilder.addProvider(impressionStateListener);
        impressionListeners = impressionListenerBuilder.build();
        impressionListenerRegistry = new ListenerRegistryFactory(impressionListeners);
        adapterRenderPipeline = new AdapterRenderPipelineFactory(adapterRenderers, executor, impressionListenerRegistry);
        // The root of the graph. It joins the signal source, handler registry, both render
        // pipelines, request listeners, adapter loader, signal loader and sharedPasscode, so every
        // one of them must already be built. getLoaderFactory returns its value.
        adLoaderFactory = CachingProvider.of(new AdLoaderModuleFactory(signalsSource, contextProvider, ratingStars, settingHandlerRegistry, adRenderPipeline, requestListenerRegistry, nullInstance, adapterLoader, signalLoader, executor, adapterRenderPipeline, sharedPasscode, 1));
        // The click, close, open, leave, reward, video, app event, load, failure, pause, resume,
        // stop, visibility and position listeners are assigned here as public fields, each from a
        // listener factory family with its own trailing integer.
        clickConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 2);
        clickSettingsListener = new SettingsCallbackFactory(settingsModule, 0);
        clickStorageListener = new RequestListenerFactory(requestOptions, storageSource, 0);
        closeConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 0);
        closeSettingsListener = new SettingsCallbackFactory(settingsModule, 4);
        // sharedMonitor wraps a singleton, and monitorListener wraps that wrapped provider with
        // integer 18.
        sharedMonitor = CachingProvider.of(SharedMonitorFactory.INSTANCE);
        monitorListener = new SingleProviderFactory(sharedMonitor, 18);
        openStorageListener = new RequestCallbackFactory(requestOptions, storageSource, 1);
        openSessionListener = CachingProvider.of(new PairedFactory(rendererSession, executor, 19));
        openConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 7);
        openSettingsListener = new SettingsListenerFactory(settingsModule, 3);
        leaveSettingsListener = new SettingsListenerFactory(settingsModule, 6);
        leaveStorageListener = new RequestCallbackFactory(requestOptions, storageSource, 0);
        leaveSessionListener = CachingProvider.of(new PairedFactory(rendererSession, executor, 18));
        leaveConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 6);
        rewardSettingsListener = new SettingsCallbackFactory(settingsModule, 2);
        videoSettingsListener = new SettingsCallbackFactory(settingsModule, 9);
        appEventSettingsListener = new SettingsCallbackFactory(settingsModule, 8);
        loadStorageListener = CachingProvider.of(new RequestListenerFactory(requestOptions, storageSource, 1));
        loadSessionListener = CachingProvider.of(new PairedFactory(rendererSession, executor, 20));
        loadBillingListener = CachingProvider.of(new IndexedTripleFactory(billingBinding, executor, loaderBinding, 27));
        loadConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 3);
        loadSettingsListener = new SettingsListenerFactory(settingsModule, 4);
        failureSettingsListener = new SettingsListenerFactory(settingsModule, 0);
        failureSignalListener = CachingProvider.of(new TwoArgumentFactory(cachedSignalRequest, executor, 0));
        metadataConfigListener = new DelegateListenerFactory(delegateModule, adConfig, executor, 5);
        metadataSettingsListener = new SettingsListenerFactory(settingsModule, 7);
        // builder(0, 2): both metadata listeners are collection contributors and there are no
        // single ones; the registry then wraps the built set with integer 16.
        ProviderSetBuilder metadataListenerBuilder = ProviderSet.builder(0, 2);
        metadataListenerBuilder.addCollectionProvider(metadataConfigListener);
        metadataListenerBuilder.addCollectionProvider(metadataSettingsListener);
        metadataListeners = metadataListenerBuilder.build();
        metadataListenerRegistry = CachingProvider.of(new IndexedFactory(metadataListeners, 16));
        pauseSettingsListener = new SettingsCallbackFactory(settingsModule, 1);
        resumeSettingsListener = new SettingsObserverFactory(settingsModule);
        stopSettingsListener = new SettingsCallbackFactory(settingsModule, 3);
        dispatchSettingsListener = new SettingsListenerFactory(settingsModule, 5);
        // builder(0, 1) holds the one dispatch collection contributor; dispatchListenerRegistry
        // wraps it with integer 9.
        ProviderSetBuilder dispatchListenerBuilder = ProviderSet.builder(0, 1);
        dispatchListenerBuilder.addCollectionProvider(dispatchSettingsListener);
        dispatchListeners = dispatchListenerBuilder.build();
        dispatchListenerRegistry = CachingProvider.of(new SingleProviderFactory(dispatchListeners, 9));
        visibilitySettingsListener = new SettingsListenerFactory(settingsModule, 8);
        positionSettingsListener = new SettingsListenerFactory(settingsModule, 1);
    }

    /**
     * Reads the settings field of the module on each call instead of going through a provider, so
     * it returns whatever that field holds at call time.
     */
    @Override
    public final Settings getSettings() {
        return settingsProvider.settings;
    }

    /**
     * Casts the value of adListenerRegistry to ListenerRegistry; if that provider yields some
     * other type, the cast throws ClassCastException here.
     */
    @Override
    public final ListenerRegistry getListenerRegistry() {
        return (ListenerRegistry) adListenerRegistry.get();
    }

    /**
     * Calling get() on the root provider builds or fetches the loader factory, and with it every
     * input that adLoaderFactory draws on.
     */
    @Override
    public final LoaderFactory getLoaderFactory() {
        return (LoaderFactory) adLoaderFactory.get();
    }

    /**
     * Returns the value of the wrapped lockedApps provider, the same provider the signal
     * collector, both renderer paths and first-party state receive.
     */
    @Override
    public final LockedAppsState getLockedApps() {
        return (LockedAppsState) lockedApps.get();
    }

    /**
     * Builds a new SessionComponentImpl on every call, passing the parent component, this
     * component, the given activity and the callback, and keeps no reference to it.
     */
    @Override
    public final SessionComponent createSession(com.google.android.gms.internal.ads.y0_2 activity, SessionCallback callback) {
        return new SessionComponentImpl(component, self, activity, callback);
    }

    /**
     * Calls ContextFactory.create on the stored context each time, instead of reading the
     * contextProvider field built from that same context.
     */
    @Override
    public final ContextHandle getContextHandle() {
        return ContextFactory.create(context);
    }
}
