/*
 * Builds, in its constructor, a fixed graph of providers for ad signal collection and rendering by
 * wiring the parent component's providers and the passed-in modules into factories, sets, maps and
 * singleton wrappers. Construction only creates provider objects. The graph is walked when
 * getSignalEngine or getRenderers calls get() on its two roots, signalSinkFactory and
 * collectedSignalsProvider. The engine root draws on request-config, ad-request, setter-map,
 * renderer-map, flush, report, resolver and interceptor providers. The renderer root draws on the
 * rtb set, which reaches the 35-entry renderer set through the resolver chain. createSession gives
 * the parent and this component to a new AdsSessionComponent on each call, and hubs such as
 * scheduler, contextSource, networkProvider and adRequestProvider are shared by many factories.
 */
package app.ads;

import app.executors.ApiExecutorModule;
import app.factories.MultiDependencyFactory;
import app.factories.SingleDependencyFactory;
import app.factories.TripleDependencyFactory;
import app.reporting.ErrorReporterModule;
import app.signals.SignalsModule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Nested DI component composed out of its parent component {@link AdsRootComponent}.
 */
public final class AdsSignalsComponent extends SignalsComponent {

    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * self is already set when the constructor wraps it in sessionMarker and when createSession
     * passes it on.
     */
    public final AdsSignalsComponent self = this;
    /**
     * Kept so createSession can hand the same root component to every session. Inside the
     * constructor, the parameter of the same name shadows this field, so the constructor body
     * reads the parameter, not the field.
     */
    public final AdsRootComponent parent;
    /**
     * Stored as a field and also passed directly to many factories: clientIdProvider, the
     * ClientIdFactory and SinkFactory variants, collectedSignalsProvider, adapterResolver,
     * callbackRouter and tokenCollector.
     */
    public final AppContextModule appContext;

    /**
     * Every provider below is a public final field. Java requires each one to be assigned exactly
     * once in the constructor and rejects reading one by simple name before its assignment. For
     * that reason the constructor builds each provider only after every provider it takes as a
     * dependency. The fields are raw Provider, so callers must cast what get() returns.
     */
    public final Provider signalKeyProvider;
    public final Provider signalScheduler;
    public final Provider storageProvider;
    public final Provider configProvider;
    public final Provider mergedProvider;
    public final Provider cacheProvider;
    public final Provider timerProvider;
    public final Provider clockProvider;
    public final Provider networkProvider;
    public final Provider executorProvider;
    public final Provider requestProvider;
    public final Provider responseProvider;
    public final Provider wrapperProvider;
    public final Provider headerProvider;
    public final Provider pipelineProvider;
    public final Provider bundleProvider;
    public final Provider signalCollector;
    public final Provider clientIdProvider;
    public final Provider rendererProvider;
    public final Provider scopeProvider;
    public final Provider signalsSourceProvider;
    public final Provider rendererSourceProvider;
    public final Provider sourceMapProvider;
    public final Provider sourcesProvider;
    public final Provider signalsWrapper;
    public final Provider signalListProvider;
    public final Provider combinedProvider;
    public final Provider interceptorListProvider;
    public final Provider interceptorChain;
    public final Provider filteredProvider;
    public final Provider eventSender;
    public final Provider settingsProvider;
    public final Provider urlProvider;
    public final Provider urlBuilder;
    public final Provider urlResolver;
    public final Provider urlSource;
    public final Provider urlFilter;
    public final Provider allSignalSources;
    public final Provider listCollector;
    public final Provider adRequestProvider;
    public final Provider contextSource;
    public final Provider contextHolder;
    public final Provider dispatcherProvider;
    public final Provider scheduledProvider;
    public final Provider deviceInfoProvider;
    public final Provider deviceInfoHolder;
    public final Provider deviceInfoCollector;
    public final Provider sessionProvider;
    public final Provider sessionStateProvider;
    public final Provider sessionIdProvider;
    public final Provider loggerList;
    public final Provider consentConfigSetter;
    public final Provider loggerProvider;
    public final Provider inspectorSetter;
    public final Provider testModeSetter;
    public final Provider violationSetter;
    public final Provider signalSinkRecorder;
    public final Provider signalSinkEmitter;
    public final Provider signalSinkResponder;
    public final Provider signalSinkExtra;
    public final Provider loggerFactory;
    public final Provider contextUrlProvider;
    public final Provider setterMap;
    public final Provider sinkList;
    public final Provider reporterProvider;
    public final Provider setterRegistry;
    public final Provider sinkSetter;
    public final Provider reporterFactory;
    public final Provider sinkMerger;
    public final Provider rendererTypes;
    public final Provider reporterHolder;
    public final Provider rendererHolder;
    public final Provider mainEngine;
    public final Provider timeProvider;
    public final Provider rendererFactory;
    public final Provider broadcastCollector;
    public final Provider tokenProvider;
    public final Provider tokenHolder;
    public final Provider broadcastRecorder;
    public final Provider dataSource;
    public final Provider broadcastHelper;
    public final Provider broadcastRelay;
    public final Provider broadcastTracker;
    public final Provider errorProvider;
    public final Provider errorReporter;
    public final Provider rendererSet;
    public final Provider resolverSource;
    public final Provider resolverProvider;
    public final Provider resolverWrapper;
    public final Provider eventWrapper;
    public final Provider eventProvider;
    public final Provider fallbackProvider;
    public final Provider rtbRendererProvider;
    public final Provider collectedSignalsProvider;
    public final Provider requestConfigProvider;
    public final Provider tokenRecorder;
    public final Provider measurementSetterMap;
    public final Provider tokenWrapper;
    public final Provider thirdPartyProvider;
    public final Provider auxProvider;
    public final Provider verticalOptOutSetter;
    public final Provider measurementConsentSetter;
    public final Provider inspectorGestureSetter;
    public final Provider testModeFlagSetter;
    public final Provider policyViolationSetter;
    public final Provider fallbackFactory;
    public final Provider fallbackWrapper;
    public final Provider adapterSettingsProvider;
    public final Provider scheduledExecutorHolder;
    public final Provider adapterResolver;
    public final Provider bridgeProvider;
    public final Provider customTabsProvider;
    public final Provider customFactory;
    public final Provider sessionMarker;
    public final Provider sessionInterceptor;
    public final Provider requestInterceptor;
    public final Provider customRendererProvider;
    public final Provider sessionRecorder;
    public final Provider sessionSource;
    public final Provider sessionClientId;
    public final Provider metricsProvider;
    public final Provider callbackProvider;
    public final Provider bridgeDispatcher;
    public final Provider listenerProvider;
    public final Provider adapterHelper;
    public final Provider adapterHolder;
    public final Provider callbackDispatcher;
    public final Provider callbackHolder;
    public final Provider callbackFactory;
    public final Provider callbackRouter;
    public final Provider flushCollector;
    public final Provider rendererMap;
    public final Provider rendererMapHolder;
    public final Provider signalBuilder;
    public final Provider flushRecorder;
    public final Provider flushTracker;
    public final Provider flushSources;
    public final Provider flushList;
    public final Provider flushHolder;
    public final Provider signalDispatcher;
    public final Provider signalHolder;
    public final Provider signalEmitter;
    public final Provider reportList;
    public final Provider gateResolver;
    public final Provider reportHolder;
    public final Provider signalSourceList;
    public final Provider gateMap;
    public final Provider reportRecorder;
    public final Provider reportSource;
    public final Provider gateFallback;
    public final Provider flushSnapshot;
    public final Provider sessionWrapper;
    public final Provider sessionCollector;
    public final Provider signalSinkProvider;
    public final Provider gateHolder;
    public final Provider gateFactory;
    public final Provider gateLoader;
    public final Provider allInterceptors;
    public final Provider interceptorHolder;
    public final Provider requestBuilder;
    public final Provider signalSinkFactory;
    public final Provider sessionFilter;
    public final Provider signalSinkHelper;
    public final Provider signalSinkWrapper;
    public final Provider signalSinkSource;
    public final Provider signalSinkCollector;
    public final Provider sessionTokenId;
    public final Provider npaSetter;
    public final Provider npaSetterMap;
    public final Provider bridgeRouter;
    public final Provider bridgeHandler;
    public final Provider cookieSetter;
    public final Provider renderInBrowserSetter;
    public final Provider optOutSetter;
    public final Provider listOfAdapters;
    public final Provider adaptersHolder;
    public final Provider recursiveFactory;
    public final Provider recursiveHelper;
    public final Provider recursiveWrapper;
    public final Provider secondaryConfigProvider;
    public final Provider secondaryConfigHolder;
    public final Provider secondaryRendererProvider;
    public final Provider thirdPartyRendererProvider;
    public final Provider firstPartyRendererProvider;
    public final Provider recursiveRendererProvider;
    public final Provider eventHolder;
    public final Provider eventReporter;
    public final Provider listenerHolder;
    public final Provider listenerReporter;
    public final Provider listenerSetHolder;
    public final Provider fallbackCollector;
    public final Provider tokenCollector;
    public final Provider customWrapper;
    public final Provider wrappedSource;
    public final Provider wrappedSources;
    public final Provider wrappedSourcesHolder;
    public final Provider signalSourceHolder;
    public final Provider signalProvider;

    public AdsSignalsComponent(
            AdsRootComponent parent, SignalsModule signalsModule,
            com.google.android.gms.internal.ads.k1_2 gmsRendererModule, ApiExecutorModule apiExecutor,
            ErrorReporterModule errorReporterModule,
            AppContextModule appContext, com.google.android.gms.internal.ads.n2_2 requestContext,
            NullRendererModule nullRenderer, SignalRendererModule signalRenderer,
            EventRendererModule eventRenderer,
            com.google.android.gms.internal.ads.l4_2 adapterModule
    ) {
        this.parent = parent;
        this.appContext = appContext;

        // The next line shows the recurring wrap step: a factory is put inside a SingletonProvider
        // unless it already is one, so a provider is never wrapped twice. Trailing integers are
        // passed straight into the factory classes. The same class given the same inputs but a
        // different integer gives a separate provider.
        Provider keyFactory = new PairFactory(parent.contextProvider, parent.timeSourceProvider, 10);
        this.signalKeyProvider = !(keyFactory instanceof SingletonProvider) ? new SingletonProvider(keyFactory) : keyFactory;
        // signalScheduler carries gmsRendererModule into the rtb provider set built later, so that
        // module is part of what getRenderers resolves.
        this.signalScheduler = new ModuleSetFactory(gmsRendererModule, signalKeyProvider);
        this.storageProvider = new StorageFactory(parent.contextProvider);
        Provider config = ConfigFactory.INSTANCE;
        this.configProvider = !(config instanceof SingletonProvider) ? new SingletonProvider(config) : config;
        // mergedProvider combines context, storage, background executor, merged defaults and
        // config. It is later shared by timerProvider, sourcesProvider and callbackProvider, so
        // changing its inputs affects all three paths.
        Provider mergeFactory = new MergeFactory(parent.contextProvider, storageProvider,
                parent.backgroundExecutorProvider, MergedDefaultsFactory.INSTANCE, configProvider, 5);
        this.mergedProvider = !(mergeFactory instanceof SingletonProvider) ? new SingletonProvider(mergeFactory) : mergeFactory;
        // Built with ofNullable, the same call later given a literal null for flushHolder.
        // cacheProvider feeds both timerProvider and signalSinkExtra.
        this.cacheProvider = InstanceProvider.ofNullable(eventRenderer);
        Provider timerFactory = new TimerFactory(mergedProvider, cacheProvider, 21);
        this.timerProvider = !(timerFactory instanceof SingletonProvider) ? new SingletonProvider(timerFactory) : timerFactory;
        // scheduler is the single SchedulerFactory.INSTANCE. It is used unwrapped and passed to
        // most of the factories below, so all of those consumers share that same object.
        SchedulerProvider scheduler = SchedulerFactory.INSTANCE;
        // timerProvider is paired with scheduler again by flushTracker, reportSource,
        // bridgeRouter, listOfAdapters and secondaryConfigHolder. Those providers differ only by
        // factory class (TimerFactory or ResponseFactory) and by trailing integer.
        Provider clockFactory = new TimerFactory(timerProvider, scheduler, 18);
        this.clockProvider = !(clockFactory instanceof SingletonProvider) ? new SingletonProvider(clockFactory) : clockFactory;
        this.networkProvider = new NetworkFactory(requestContext);
        Provider executor = ExecutorFactory.INSTANCE;
        this.executorProvider = !(executor instanceof SingletonProvider) ? new SingletonProvider(executor) : executor;
        // requestDefaults is one object with several roles. It is an input to the request
        // MergeFactory, the only element of loggerList, and a direct dependency of mainEngine,
        // tokenHolder, dataSource and requestConfigProvider.
        RequestDefaultsProvider requestDefaults = RequestDefaultsFactory.INSTANCE;
        // Same MergeFactory class as mergedProvider, but with request settings, time source,
        // network and executor inputs and the integer 6 instead of 5, so it is a separate
        // provider. requestProvider then feeds responseProvider, combinedProvider, sessionProvider
        // and requestConfigProvider.
        Provider requestFactory = new MergeFactory(parent.requestSettingsProvider, parent.timeSourceProvider,
                networkProvider, executorProvider, requestDefaults, 6);
        this.requestProvider = !(requestFactory instanceof SingletonProvider) ? new SingletonProvider(requestFactory) : requestFactory;
        Provider responseFactory = new ResponseFactory(requestProvider, parent.requestSettingsProvider, 22);
        this.responseProvider = !(responseFactory instanceof SingletonProvider) ? new SingletonProvider(responseFactory) : responseFactory;
        Provider wrapperFactory = new SingleDependencyFactory(configProvider, 26);
        this.wrapperProvider = !(wrapperFactory instanceof SingletonProvider) ? new SingletonProvider(wrapperFactory) : wrapperFactory;
        Provider headerFactory = new HeaderFactory(wrapperProvider, parent.headerSettingsProvider,
                parent.timeSourceProvider, 2);
        this.headerProvider = !(headerFactory instanceof SingletonProvider) ? new SingletonProvider(headerFactory) : headerFactory;
        // pipelineProvider joins the response, scheduler and header providers under 26.
        // sessionWrapper and secondaryRendererProvider reuse exactly these three inputs with 25
        // and 27, which gives three distinct singleton providers.
        Provider pipelineFactory = new TripleDependencyFactory(responseProvider,
                scheduler, headerProvider, 26);
        this.pipelineProvider = !(pipelineFactory instanceof SingletonProvider) ? new SingletonProvider(pipelineFactory) : pipelineFactory;
        Provider bundleFactory = new ResponseFactory(parent.bundleSettingsProvider, parent.packageInfoProvider, 23);
        this.bundleProvider = !(bundleFactory instanceof SingletonProvider) ? new SingletonProvider(bundleFactory) : bundleFactory;
        // One of nine SignalCollectorFactory providers over the same errorReporterModule,
        // bundleProvider and scheduler. They differ only in the trailing integer: 1 here, and
        // later 8, 4, 2, 0, 7, 6, 3 and 5. This one joins the rtb set as a collection provider.
        this.signalCollector = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 1);
        this.clientIdProvider = new ClientIdFactory(appContext, 2);
        Provider rendererFactoryInstance = new HeaderFactory(parent.adSettingsProvider, networkProvider, executorProvider, 0);
        this.rendererProvider = !(rendererFactoryInstance instanceof SingletonProvider)
                ? new SingletonProvider(rendererFactoryInstance) : rendererFactoryInstance;
        this.scopeProvider = new TimerFactory(rendererProvider, scheduler, 25);
        Provider signalsSource = SignalsSourceFactory.INSTANCE;
        this.signalsSourceProvider = !(signalsSource instanceof SingletonProvider) ? new SingletonProvider(signalsSource) : signalsSource;
        Provider rendererSource = RendererSourceFactory.INSTANCE;
        this.rendererSourceProvider = !(rendererSource instanceof SingletonProvider) ? new SingletonProvider(rendererSource) : rendererSource;
        // LinkedHashMap keeps insertion order, so iterating the source map yields SIGNALS before
        // RENDERER. Both values are singleton-wrapped sources, and the map reaches sourcesProvider
        // together with mergedProvider.
        LinkedHashMap sourceMap = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(2));
        sourceMap.put(com.google.android.gms.internal.ads.f5_2.SIGNALS, signalsSourceProvider);
        sourceMap.put(com.google.android.gms.internal.ads.f5_2.RENDERER, rendererSourceProvider);
        this.sourceMapProvider = new MapProvider(sourceMap);
        this.sourcesProvider = new SourcesFactory(mergedProvider, sourceMapProvider);
        Provider signalsWrapperFactory = new ResponseFactory(scheduler, sourcesProvider, 21);
        this.signalsWrapper = !(signalsWrapperFactory instanceof SingletonProvider)
                ? new SingletonProvider(signalsWrapperFactory) : signalsWrapperFactory;
        // The capacity matches the two fixed factory instances added. The empty list passed beside
        // it means signalListProvider has no collection providers.
        List signalList = new ArrayList<>(2);
        signalList.add(PrimarySignalFactory.INSTANCE);
        signalList.add(SecondarySignalFactory.INSTANCE);
        this.signalListProvider = new SetProvider(signalList, Collections.emptyList());
        Provider combinedFactory = new TripleDependencyFactory(requestProvider, signalListProvider,
                parent.sdkVersionProvider, 29);
        this.combinedProvider = !(combinedFactory instanceof SingletonProvider) ? new SingletonProvider(combinedFactory) : combinedFactory;
        List interceptorList = new ArrayList<>(1);
        interceptorList.add(InterceptorFactory.INSTANCE);
        // Only one interceptor factory is listed. interceptorChain pairs that set with
        // wrapperProvider, and filteredProvider then layers it over combinedProvider.
        this.interceptorListProvider = new SetProvider(interceptorList, Collections.emptyList());
        Provider chainFactory = new ResponseFactory(interceptorListProvider, wrapperProvider, 29);
        this.interceptorChain = !(chainFactory instanceof SingletonProvider) ? new SingletonProvider(chainFactory) : chainFactory;
        Provider filteredFactory = new TripleDependencyFactory(combinedProvider, scheduler,
                interceptorChain, 28);
        this.filteredProvider = !(filteredFactory instanceof SingletonProvider) ? new SingletonProvider(filteredFactory) : filteredFactory;
        // Same inputs as signalCollector, but with 8. This instance is a collection provider in
        // allSignalSources, not in the rtb set.
        this.eventSender = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 8);
        Provider settings = SettingsFactory.INSTANCE;
        this.settingsProvider = !(settings instanceof SingletonProvider) ? new SingletonProvider(settings) : settings;
        // URL chain: urlProvider feeds urlBuilder, then urlResolver, urlSource and finally the
        // singleton urlFilter. urlBuilder is also reused directly by eventWrapper, so changes to
        // it reach both paths.
        this.urlProvider = new UrlFactory(parent.contextProvider);
        this.urlBuilder = new UrlBuilderFactory(urlProvider, parent.urlSettingsProvider);
        this.urlResolver = new UrlResolverFactory(urlBuilder, parent.contentSettingsProvider);
        this.urlSource = new UrlSourceFactory(settingsProvider, urlResolver);
        Provider urlFilterFactory = new FilterFactory(urlSource, scheduler, 0);
        this.urlFilter = !(urlFilterFactory instanceof SingletonProvider) ? new SingletonProvider(urlFilterFactory) : urlFilterFactory;
        // Two parallel lists. sourceProviders holds the single providers filteredProvider and
        // urlFilter. sourceCollections holds the collection providers signalsWrapper and
        // eventSender, the same split SetProvider.builder expresses with addProvider and
        // addCollectionProvider. The adds are interleaved, but only the order within each list is
        // kept.
        List sourceProviders = new ArrayList<>(2);
        List sourceCollections = new ArrayList<>(2);
        sourceCollections.add(signalsWrapper);
        sourceProviders.add(filteredProvider);
        sourceCollections.add(eventSender);
        sourceProviders.add(urlFilter);
        this.allSignalSources = new SetProvider(sourceProviders, sourceCollections);
        this.listCollector = new ListCollectorFactory(allSignalSources);
        // adRequestProvider sits on listCollector over all four signal sources and is a hub. It
        // feeds scheduledProvider, resolverWrapper, customRendererProvider, sessionSource,
        // adapterHolder, signalBuilder and the signal engine itself.
        Provider adRequestFactory = new HeaderFactory(scheduler, parent.requestIdProvider, listCollector, 18);
        this.adRequestProvider = !(adRequestFactory instanceof SingletonProvider) ? new SingletonProvider(adRequestFactory) : adRequestFactory;
        ContextSourceFactory contextFactory = new ContextSourceFactory(requestContext, parent.contextProvider);
        // The Object cast keeps this instanceof test legal in Java however ContextSourceFactory
        // and SingletonProvider are related. With the branches written in reverse order, it
        // applies the same wrap-unless-already-wrapped rule. contextSource is then read by every
        // provider that also takes sessionMarker, among many others.
        this.contextSource = (Object) contextFactory instanceof SingletonProvider ? contextFactory : new SingletonProvider(contextFactory);
        this.contextHolder = new ContextHolderFactory(contextSource);
        Provider dispatcherFactory = new ResponseFactory(contextSource, contextHolder, 28);
        this.dispatcherProvider = !(dispatcherFactory instanceof SingletonProvider) ? new SingletonProvider(dispatcherFactory) : dispatcherFactory;
        Provider scheduledFactory = new ResponseFactory(adRequestProvider, contextSource, 27);
        this.scheduledProvider = !(scheduledFactory instanceof SingletonProvider) ? new SingletonProvider(scheduledFactory) : scheduledFactory;
        Provider deviceInfoFactory = new TripleDependencyFactory(parent.sdkVersionProvider, parent.timeSourceProvider,
                networkProvider, 11);
        this.deviceInfoProvider = !(deviceInfoFactory instanceof SingletonProvider) ? new SingletonProvider(deviceInfoFactory) : deviceInfoFactory;
        ResponseFactory deviceInfoHolderFactory = new ResponseFactory(parent.sdkVersionProvider, deviceInfoProvider, 5);
        // The same reversed, cast form of the wrap rule. deviceInfoHolder is shared by
        // deviceInfoCollector, sessionProvider, and all three FlushRecorderFactory and all three
        // ReportRecorderFactory providers.
        this.deviceInfoHolder = (Object) deviceInfoHolderFactory instanceof SingletonProvider
                ? deviceInfoHolderFactory : new SingletonProvider(deviceInfoHolderFactory);
        this.deviceInfoCollector = new DeviceInfoFactory(requestContext, deviceInfoHolder);
        // From sessionProvider to errorReporter, most providers built here appear in the renderers
        // set below. violationSetter, setterMap, rendererHolder and rendererFactory instead feed
        // members of that set, and rendererHolder is also reused by requestInterceptor.
        this.sessionProvider = new SessionFactory(deviceInfoCollector, parent.deviceInfoSettingsProvider,
                deviceInfoHolder, signalKeyProvider, networkProvider, requestProvider, 3);
        this.sessionStateProvider = new SessionStateFactory(parent.sessionSettingsProvider, networkProvider,
                parent.contextProvider, parent.localeProvider, 7);
        this.sessionIdProvider = new PairFactory(parent.sdkVersionProvider, networkProvider, 2);
        List loggers = new ArrayList<>(1);
        loggers.add(requestDefaults);
        this.loggerList = new SetProvider(loggers, Collections.emptyList());
        // consentConfigSetter and testModeSetter are the only consumers of loggerList, whose
        // single element is requestDefaults.
        this.consentConfigSetter = new HeaderFactory(scheduler, parent.contextProvider, loggerList, 10);
        this.loggerProvider = new LoggingFactory(scheduler, parent.rendererSettingsProvider,
                parent.loggingSettingsProvider, parent.logSinkProvider, 8);
        this.inspectorSetter = new PairFactory(contextSource, scheduler, 6);
        this.testModeSetter = new TestModeFactory(loggerList, 0);
        this.violationSetter = new ViolationFactory(requestContext);
        this.signalSinkRecorder = new FilterFactory(scheduler, violationSetter, 7);
        this.signalSinkEmitter = new FilterFactory(parent.contextProvider, scheduler, 4);
        this.signalSinkResponder = new PairFactory(contextHolder, dispatcherProvider, 8);
        this.signalSinkExtra = new ExtraFactory(cacheProvider, 27);
        this.loggerFactory = new LoggerSetupFactory(scheduler, networkProvider, parent.backgroundExecutorProvider,
                parent.timeSourceProvider, 7);
        this.contextUrlProvider = new PairFactory(scheduler, parent.contextProvider, 4);
        Provider setterMapFactory = new HeaderFactory(parent.setterSettingsProvider, parent.contextProvider, scheduler, 1);
        this.setterMap = !(setterMapFactory instanceof SingletonProvider) ? new SingletonProvider(setterMapFactory) : setterMapFactory;
        this.sinkList = new FilterFactory(setterMap, scheduler, 2);
        this.reporterProvider = new HeaderFactory(scheduler, parent.contextProvider,
                parent.backgroundExecutorProvider, 13);
        this.setterRegistry = new FilterFactory(scheduler, parent.contextProvider, 9);
        this.sinkSetter = new ExtraFactory(scheduler, 26);
        this.reporterFactory = new HeaderFactory(parent.reporterSettingsProvider, scheduler, parent.contextProvider, 12);
        this.sinkMerger = new ExtraFactory(scheduler, 25);
        this.rendererTypes = new FilterFactory(scheduler, parent.browserSettingsProvider, 6);
        this.reporterHolder = new PairFactory(scheduler, parent.localeProvider, 3);
        // rendererHolder wraps parent.rendererSettingsProvider. Because mainEngine takes both
        // rendererHolder and that settings provider, mainEngine sees the parent settings directly
        // and through the holder.
        SingleDependencyFactory rendererHolderFactory = new SingleDependencyFactory(parent.rendererSettingsProvider, 27);
        this.rendererHolder = (Object) rendererHolderFactory instanceof SingletonProvider
                ? rendererHolderFactory : new SingletonProvider(rendererHolderFactory);
        this.mainEngine = new MultiDependencyFactory(scheduler, parent.requestIdProvider, requestDefaults,
                parent.engineSettingsProvider, contextSource, networkProvider, rendererHolder,
                parent.rendererSettingsProvider, parent.engineOptionsProvider, 3);
        this.timeProvider = new FilterFactory(scheduler, parent.contextProvider, 8);
        // rendererFactory wraps adapterModule through ofNullable and reaches the renderer set only
        // through broadcastCollector.
        this.rendererFactory = InstanceProvider.ofNullable(adapterModule);
        this.broadcastCollector = new ExtraFactory(rendererFactory, 23);
        this.tokenProvider = new PairFactory(configProvider, executorProvider, 9);
        this.tokenHolder = new LoggingFactory(scheduler, parent.tokenSettingsProvider, networkProvider, requestDefaults, 9);
        this.broadcastRecorder = new PairFactory(scheduler, parent.adSettingsProvider, 7);
        this.dataSource = new SessionFactory(scheduler, parent.requestIdProvider, requestDefaults, contextSource,
                networkProvider, parent.packageInfoProvider, 4);
        this.broadcastHelper = new FilterFactory(scheduler, networkProvider, 5);
        this.broadcastRelay = new SessionStateFactory(parent.contextProvider, parent.localeProvider, parent.requestIdProvider,
                scheduler, 8);
        this.broadcastTracker = new HeaderFactory(scheduler, networkProvider,
                parent.trackerSettingsProvider, 9);
        this.errorProvider = new SingleDependencyFactory(parent.contextProvider, 29);
        this.errorReporter = new HeaderFactory(parent.contextProvider, scheduler, networkProvider, 11);
        // The capacity of 35 equals the number of adds that follow, so the list never resizes
        // while filling. Two entries, parent.sessionSettingsProvider and
        // parent.signalSettingsProvider, come straight from the parent and are not built here.
        List renderers = new ArrayList<>(35);
        renderers.add(sessionProvider);
        renderers.add(sessionStateProvider);
        renderers.add(sessionIdProvider);
        renderers.add(consentConfigSetter);
        renderers.add(loggerProvider);
        renderers.add(inspectorSetter);
        renderers.add(testModeSetter);
        renderers.add(signalSinkRecorder);
        renderers.add(signalSinkEmitter);
        renderers.add(signalSinkResponder);
        renderers.add(signalSinkExtra);
        renderers.add(loggerFactory);
        renderers.add(contextUrlProvider);
        renderers.add(sinkList);
        renderers.add(reporterProvider);
        renderers.add(parent.sessionSettingsProvider);
        renderers.add(setterRegistry);
        renderers.add(parent.signalSettingsProvider);
        renderers.add(sinkSetter);
        renderers.add(reporterFactory);
        renderers.add(sinkMerger);
        renderers.add(rendererTypes);
        renderers.add(reporterHolder);
        renderers.add(mainEngine);
        renderers.add(timeProvider);
        renderers.add(broadcastCollector);
        renderers.add(tokenProvider);
        renderers.add(tokenHolder);
        renderers.add(broadcastRecorder);
        renderers.add(dataSource);
        renderers.add(broadcastHelper);
        renderers.add(broadcastRelay);
        renderers.add(broadcastTracker);
        renderers.add(errorProvider);
        renderers.add(errorReporter);
        // rendererSet is consumed only by resolverProvider. Through resolverWrapper, eventWrapper,
        // eventProvider and fallbackProvider it reaches the rtb set behind getRenderers, and
        // through resolverWrapper it also reaches the signal engine.
        this.rendererSet = new SetProvider(renderers, Collections.emptyList());
        ExtraFactory resolverSourceFactory = new ExtraFactory(parent.resolverSettingsProvider, 29);
        // resolverSource is one shared singleton read by resolverProvider, requestConfigProvider,
        // sessionClientId, signalBuilder and signalSourceList.
        this.resolverSource = (Object) resolverSourceFactory instanceof SingletonProvider
                ? resolverSourceFactory : new SingletonProvider(resolverSourceFactory);
        this.resolverProvider = new ResolverFactory(parent.contextProvider, scheduler, rendererSet,
                resolverSource, parent.resolverOptionsProvider);
        this.resolverWrapper = new ResolverWrapperFactory(adRequestProvider, parent.backgroundExecutorProvider,
                contextHolder, storageProvider, ResolverDefaultsFactory.INSTANCE, dispatcherProvider,
                scheduledProvider, parent.contentSettingsProvider, configProvider, resolverProvider);
        this.eventWrapper = new EventWrapperFactory(parent.contextProvider, resolverWrapper, settingsProvider,
                urlBuilder, parent.contentSettingsProvider);
        Provider eventFactory = new PairFactory(eventWrapper, parent.contentSettingsProvider, 1);
        this.eventProvider = !(eventFactory instanceof SingletonProvider) ? new SingletonProvider(eventFactory) : eventFactory;
        Provider fallbackFactoryInstance = new TimerFactory(eventProvider, scheduler, 29);
        this.fallbackProvider = !(fallbackFactoryInstance instanceof SingletonProvider)
                ? new SingletonProvider(fallbackFactoryInstance) : fallbackFactoryInstance;
        // Five single providers and two collection providers, matching the capacities. The adds
        // interleave, but each list keeps its own order: signalScheduler, clockProvider,
        // pipelineProvider, scopeProvider, fallbackProvider; then signalCollector,
        // clientIdProvider.
        List rtbProviders = new ArrayList<>(5);
        List rtbCollections = new ArrayList<>(2);
        rtbProviders.add(signalScheduler);
        rtbProviders.add(clockProvider);
        rtbProviders.add(pipelineProvider);
        rtbCollections.add(signalCollector);
        rtbCollections.add(clientIdProvider);
        rtbProviders.add(scopeProvider);
        rtbProviders.add(fallbackProvider);
        this.rtbRendererProvider = new SetProvider(rtbProviders, rtbCollections);
        // Root of getRenderers. ModuleSetFactory is reused from signalScheduler, this time over
        // appContext and the rtb set.
        Provider collectedFactory = new ModuleSetFactory(appContext, rtbRendererProvider);
        this.collectedSignalsProvider = !(collectedFactory instanceof SingletonProvider)
                ? new SingletonProvider(collectedFactory) : collectedFactory;
        // Becomes the first argument of the signal engine; it combines package, context, executor,
        // network, scheduler, defaults, resolver-source and request inputs.
        this.requestConfigProvider = new RequestConfigFactory(parent.packageInfoProvider, parent.contextProvider,
                parent.backgroundExecutorProvider, networkProvider, scheduler, requestDefaults, resolverSource,
                requestProvider);
        this.tokenRecorder = new ExtraFactory(parent.measurementSettingsProvider, 3);
        // A one-entry map keyed by the literal string setAppMeasurementNPA. LinkedHashMap put
        // replaces the value on a repeated key, so a second put of the same string would silently
        // overwrite tokenRecorder.
        LinkedHashMap measurementSetters = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(1));
        measurementSetters.put("setAppMeasurementNPA", tokenRecorder);
        this.measurementSetterMap = new MapProvider(measurementSetters);
        this.tokenWrapper = new SingleDependencyFactory(contextSource, 6);
        this.thirdPartyProvider = new ExtraFactory(parent.browserSettingsProvider, 2);
        Provider auxFactory = new SingleDependencyFactory(parent.contentSettingsProvider, 2);
        this.auxProvider = !(auxFactory instanceof SingletonProvider) ? new SingletonProvider(auxFactory) : auxFactory;
        this.verticalOptOutSetter = new SingleDependencyFactory(parent.contentSettingsProvider, 3);
        this.measurementConsentSetter = new ExtraFactory(parent.contextProvider, 1);
        this.inspectorGestureSetter = new SingleDependencyFactory(parent.adSettingsProvider, 4);
        this.testModeFlagSetter = new SingleDependencyFactory(parent.adSettingsProvider, 7);
        this.policyViolationSetter = new SingleDependencyFactory(parent.adSettingsProvider, 5);
        // The builder is sized for eight entries and exactly eight puts follow. The key strings
        // are part of the map contents, so renaming one means a lookup by the old string no longer
        // finds its provider.
        MapProviderBuilder setters = MapProvider.builder(8);
        setters.put("setCookie", tokenWrapper);
        setters.put("setRenderInBrowser", thirdPartyProvider);
        setters.put("contentUrlOptedOutSetting", auxProvider);
        setters.put("contentVerticalOptedOutSetting", verticalOptOutSetter);
        setters.put("setAppMeasurementConsentConfig", measurementConsentSetter);
        setters.put("setInspectorGesture", inspectorGestureSetter);
        setters.put("setTestMode", testModeFlagSetter);
        setters.put("setPolicyViolations", policyViolationSetter);
        this.fallbackFactory = setters.build();
        // fallbackWrapper joins the one-entry measurement map with the eight-entry setter map and
        // is handed to the signal engine.
        this.fallbackWrapper = new FallbackWrapperFactory(measurementSetterMap, fallbackFactory);
        // The four adapter inputs are read from the parent through static AdsRootComponent helpers
        // rather than parent fields.
        this.adapterSettingsProvider = new AdapterSettingsFactory(AdsRootComponent.adapterConfigOf(parent),
                AdsRootComponent.adapterCacheOf(parent), AdsRootComponent.adapterClockOf(parent),
                AdsRootComponent.adapterLoggerOf(parent));
        // From here on, wrapping goes through SingletonProvider.wrap instead of the inline
        // instanceof test. scheduledExecutorHolder is shared by adapterResolver, signalBuilder and
        // the engine.
        this.scheduledExecutorHolder = SingletonProvider.wrap(new ExtraFactory(executorProvider, 21));
        this.adapterResolver = SingletonProvider.wrap(new AdapterResolverFactory(appContext,
                AdsRootComponent.resolverCacheOf(parent), adapterSettingsProvider, scheduledExecutorHolder,
                AdsRootComponent.resolverLoggerOf(parent)));
        this.bridgeProvider = new BridgeFactory(requestContext);
        this.customTabsProvider = SingletonProvider.wrap(CustomTabsFactory.INSTANCE);
        this.customFactory = SingletonProvider.wrap(new MultiDependencyFactory(adapterResolver,
                AdsRootComponent.mediationConfigOf(parent), deviceInfoCollector,
                AdsRootComponent.mediationCacheOf(parent), contextSource, bridgeProvider, customTabsProvider,
                AdsRootComponent.resolverCacheOf(parent), AdsRootComponent.mediationClockOf(parent), 4));
        // sessionMarker provides this component itself. of is used rather than ofNullable, and
        // self is never null here. It is shared by sessionInterceptor, sessionRecorder,
        // bridgeDispatcher, adapterHelper and callbackDispatcher.
        this.sessionMarker = InstanceProvider.of(self);
        this.sessionInterceptor = new SessionInterceptorFactory(contextSource, sessionMarker);
        this.requestInterceptor = new RequestInterceptorFactory(rendererHolder);
        // Registered below under RtbRendererInterstitial. It combines adRequestProvider, renderer
        // config, and the session and request interceptors.
        this.customRendererProvider = new SessionStateFactory(adRequestProvider,
                AdsRootComponent.rendererConfigOf(parent),
                sessionInterceptor,
                requestInterceptor,
                2);
        this.sessionRecorder = new SessionStateFactory(contextSource,
                AdsRootComponent.mediationConfigOf(parent),
                sessionMarker,
                scheduler,
                5);
        this.sessionSource = new ThirdPartyRendererFactory(adRequestProvider,
                AdsRootComponent.rendererConfigOf(parent),
                AdsRootComponent.rendererCacheOf(parent),
                sessionRecorder);
        // sessionClientId is consumed only by callbackProvider, which in turn feeds
        // bridgeDispatcher, the FirstPartyRenderer entry.
        this.sessionClientId = SingletonProvider.wrap(new SessionStateFactory(AdsRootComponent.requestContextOf(parent),
                AdsRootComponent.requestCacheOf(parent),
                AdsRootComponent.requestClockOf(parent),
                resolverSource,
                0));
        this.metricsProvider = new ExtraFactory(AdsRootComponent.metricsConfigOf(parent), 5);
        this.callbackProvider = SingletonProvider.wrap(new CallbackProviderFactory(CallbackDefaultsFactory.INSTANCE,
                contextSource,
                AdsRootComponent.mediationClockOf(parent),
                sessionClientId,
                AdsRootComponent.mediationConfigOf(parent),
                AdsRootComponent.metricsCacheOf(parent),
                mergedProvider,
                metricsProvider,
                0));
        this.bridgeDispatcher = new DispatcherFactory(contextSource,
                AdsRootComponent.mediationConfigOf(parent),
                networkProvider,
                AdsRootComponent.eventConfigOf(parent),
                sessionMarker,
                callbackProvider,
                RendererDefaultsFactory.INSTANCE,
                5);
        // nullRenderer feeds two providers, listenerProvider here and callbackFactory later; these
        // reach the CustomRenderer and RecursiveRenderer entries respectively.
        this.listenerProvider = new ListenerFactory(nullRenderer);
        this.adapterHelper = new AdapterHelperFactory(contextSource,
                sessionMarker);
        this.adapterHolder = new LoggingFactory(adRequestProvider,
                AdsRootComponent.rendererConfigOf(parent),
                listenerProvider,
                adapterHelper,
                7);
        this.callbackDispatcher = new SessionStateFactory(contextSource,
                AdsRootComponent.eventConfigOf(parent),
                sessionMarker,
                AdsRootComponent.eventCacheOf(parent),
                4);
        // callbackHolder, callbackFactory and callbackRouter exist only as inputs to
        // flushCollector, the RecursiveRenderer entry.
        this.callbackHolder = new CallbackHolderFactory(requestContext);
        this.callbackFactory = new CallbackRendererFactory(nullRenderer);
        this.callbackRouter = new CallbackRouterFactory(appContext);
        this.flushCollector = new LoggerSetupFactory(AdsRootComponent.recursiveConfigOf(parent),
                callbackHolder,
                callbackFactory,
                callbackRouter,
                5);
        // Six puts for a builder sized six. Each key maps to a provider built above:
        // RtbRendererInterstitial to customRendererProvider, ThirdPartyRenderer to sessionSource,
        // FirstPartyRenderer to bridgeDispatcher, CustomRenderer to adapterHolder,
        // CustomTabsRenderer to callbackDispatcher, RecursiveRenderer to flushCollector. The map
        // reaches the engine only through rendererMapHolder and signalBuilder.
        MapProviderBuilder rendererBuilder = MapProvider.builder(6);
        rendererBuilder.put("RtbRendererInterstitial", customRendererProvider);
        rendererBuilder.put("ThirdPartyRenderer", sessionSource);
        rendererBuilder.put("FirstPartyRenderer", bridgeDispatcher);
        rendererBuilder.put("CustomRenderer", adapterHolder);
        rendererBuilder.put("CustomTabsRenderer", callbackDispatcher);
        rendererBuilder.put("RecursiveRenderer", flushCollector);
        this.rendererMap = rendererBuilder.build();
        this.rendererMapHolder = SingletonProvider.wrap(new SingleDependencyFactory(rendererMap, 10));
        // signalBuilder takes eleven inputs, among them the renderer map holder,
        // collectedSignalsProvider and customFactory, so the engine also depends on the renderer
        // root.
        this.signalBuilder = new SignalBuilderFactory(AdsRootComponent.requestContextOf(parent),
                adRequestProvider,
                adapterResolver,
                collectedSignalsProvider,
                customFactory,
                AdsRootComponent.resolverLoggerOf(parent),
                rendererMapHolder,
                scheduler,
                AdsRootComponent.requestCacheOf(parent),
                scheduledExecutorHolder,
                resolverSource);
        this.flushRecorder = new FlushRecorderFactory(signalsModule, deviceInfoHolder, 2);
        this.flushTracker = SingletonProvider.wrap(new TimerFactory(timerProvider, scheduler, 19));
        // Builder counts are two single providers and zero collection providers, matching the two
        // addProvider calls.
        SetProviderBuilder flushBuilder = SetProvider.builder(2, 0);
        flushBuilder.addProvider(flushRecorder);
        flushBuilder.addProvider(flushTracker);
        this.flushSources = flushBuilder.build();
        this.flushList = SingletonProvider.wrap(new SingleDependencyFactory(flushSources, 17));
        // Built from a literal null through ofNullable and passed to the engine as its flushHolder
        // argument.
        this.flushHolder = InstanceProvider.ofNullable(null);
        this.signalDispatcher = new SignalDispatcherFactory(AdsRootComponent.requestContextOf(parent));
        this.signalHolder = new SignalHolderFactory(AdsRootComponent.signalConfigOf(parent));
        // signalEmitter is shared by reportList and reportHolder. EmitterDefaultsFactory.create()
        // and EmitterSettingsFactory.create() are evaluated once each, here, and their results are
        // passed in.
        this.signalEmitter = new MultiDependencyFactory(AdsRootComponent.requestContextOf(parent),
                AdsRootComponent.eventConfigOf(parent),
                scheduler,
                EmitterDefaultsFactory.create(),
                AdsRootComponent.signalCacheOf(parent),
                signalHolder,
                AdsRootComponent.signalClockOf(parent),
                EmitterSettingsFactory.create(),
                AdsRootComponent.signalLoggerOf(parent),
                2);
        this.reportList = new ReportListFactory(scheduler,
                signalDispatcher,
                signalEmitter);
        // Gate chain: gateResolver feeds reportHolder, then signalSourceList, then the one-element
        // gateMap list, which requestBuilder consumes.
        this.gateResolver = new GateResolverFactory(contextSource);
        this.reportHolder = new ReportHolderFactory(ReportDefaultsFactory.INSTANCE,
                scheduler,
                gateResolver,
                signalEmitter);
        this.signalSourceList = new DispatcherFactory(AdsRootComponent.requestContextOf(parent),
                networkProvider,
                reportHolder,
                scheduler,
                AdsRootComponent.requestCacheOf(parent),
                settingsProvider,
                resolverSource,
                2);
        ListProviderBuilder gateBuilder = ListProvider.builder(1);
        gateBuilder.add(signalSourceList);
        this.gateMap = gateBuilder.build();
        // One of three ReportRecorderFactory providers over signalsModule and deviceInfoHolder,
        // with integers 2 here and 1 and 0 later. FlushRecorderFactory likewise appears three
        // times, with 2, 0 and 1.
        this.reportRecorder = new ReportRecorderFactory(signalsModule, deviceInfoHolder, 2);
        this.reportSource = SingletonProvider.wrap(new TimerFactory(timerProvider, scheduler, 20));
        this.gateFallback = SingletonProvider.wrap(new SessionFactory(AdsRootComponent.requestContextOf(parent),
                networkProvider,
                AdsRootComponent.mediationConfigOf(parent),
                AdsRootComponent.gateConfigOf(parent),
                AdsRootComponent.gateCacheOf(parent),
                AdsRootComponent.signalLoggerOf(parent),
                0));
        // The only use of apiExecutor. gateFallback is consumed only here.
        this.flushSnapshot = SingletonProvider.wrap(new ContextSourceFactory(apiExecutor, gateFallback));
        this.sessionWrapper = SingletonProvider.wrap(new TripleDependencyFactory(responseProvider, scheduler, headerProvider, 25));
        this.sessionCollector = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 4);
        this.signalSinkProvider = new SinkFactory(appContext, 7);
        this.gateHolder = new ResponseFactory(rendererProvider, scheduler, 25);
        this.gateFactory = new GateFactory(AdsRootComponent.requestContextOf(parent),
                AdsRootComponent.gateClockOf(parent));
        this.gateLoader = SingletonProvider.wrap(new TimerFactory(gateFactory, scheduler, 27));
        // Six single providers and two collection providers. The singles, in order, are
        // reportRecorder, reportSource, flushSnapshot, sessionWrapper, gateHolder and gateLoader;
        // the collections are sessionCollector and signalSinkProvider.
        SetProviderBuilder interceptorBuilder = SetProvider.builder(6, 2);
        interceptorBuilder.addProvider(reportRecorder);
        interceptorBuilder.addProvider(reportSource);
        interceptorBuilder.addProvider(flushSnapshot);
        interceptorBuilder.addProvider(sessionWrapper);
        interceptorBuilder.addCollectionProvider(sessionCollector);
        interceptorBuilder.addCollectionProvider(signalSinkProvider);
        interceptorBuilder.addProvider(gateHolder);
        interceptorBuilder.addProvider(gateLoader);
        this.allInterceptors = interceptorBuilder.build();
        this.interceptorHolder = new InterceptorHolderFactory(allInterceptors);
        // requestBuilder merges the gate list with the interceptor holder and is passed to the
        // engine.
        this.requestBuilder = new RequestBuilderFactory(gateMap, scheduler, interceptorHolder);
        // Root of getSignalEngine, wrapped once so the engine factory sits behind a single
        // SingletonProvider. It takes twelve providers plus the integer 1.
        this.signalSinkFactory = SingletonProvider.wrap(new SignalEngineFactory(requestConfigProvider,
                networkProvider,
                adRequestProvider,
                fallbackWrapper,
                signalBuilder,
                flushList,
                flushHolder,
                reportList,
                resolverWrapper,
                scheduler,
                requestBuilder,
                scheduledExecutorHolder,
                1));
        // Everything from here on is assigned after signalSinkFactory and
        // collectedSignalsProvider, so neither root can take these providers as inputs. They are
        // reachable through their public fields.
        this.sessionFilter = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 2);
        this.signalSinkHelper = new SinkFactory(appContext, 0);
        this.signalSinkWrapper = new FlushRecorderFactory(signalsModule, deviceInfoHolder, 0);
        this.signalSinkSource = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 0);
        this.signalSinkCollector = new SinkFactory(appContext, 4);
        // sessionTokenId wraps SessionTokenFactory.INSTANCE and feeds only npaSetter.
        this.sessionTokenId = SingletonProvider.wrap(SessionTokenFactory.INSTANCE);
        this.npaSetter = new ExtraFactory(sessionTokenId, 15);
        this.npaSetterMap = new ReportRecorderFactory(signalsModule, deviceInfoHolder, 1);
        this.bridgeRouter = SingletonProvider.wrap(new ResponseFactory(timerProvider, scheduler, 19));
        this.bridgeHandler = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 7);
        this.cookieSetter = new ClientIdFactory(appContext, 3);
        this.renderInBrowserSetter = new ClientIdFactory(appContext, 6);
        this.optOutSetter = new ReportRecorderFactory(signalsModule, deviceInfoHolder, 0);
        this.listOfAdapters = SingletonProvider.wrap(new ResponseFactory(timerProvider, scheduler, 18));
        this.adaptersHolder = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 6);
        this.recursiveFactory = new SinkFactory(appContext, 2);
        this.recursiveHelper = new SinkFactory(appContext, 9);
        this.recursiveWrapper = new SinkFactory(appContext, 8);
        this.secondaryConfigProvider = SingletonProvider.wrap(new FlushRecorderFactory(signalsModule, deviceInfoHolder, 1));
        this.secondaryConfigHolder = SingletonProvider.wrap(new ResponseFactory(timerProvider, scheduler, 20));
        this.secondaryRendererProvider = SingletonProvider.wrap(
                new TripleDependencyFactory(responseProvider, scheduler, headerProvider, 27));
        this.thirdPartyRendererProvider = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 3);
        this.firstPartyRendererProvider = new ClientIdFactory(appContext, 4);
        this.recursiveRendererProvider = new ClientIdFactory(appContext, 0);
        this.eventHolder = SingletonProvider.wrap(new PairFactory(eventProvider, scheduler, 0));
        this.eventReporter = new SignalCollectorFactory(errorReporterModule, bundleProvider, scheduler, 5);
        this.listenerHolder = new ClientIdFactory(appContext, 7);
        // Zero single providers and two collection providers. listenerReporter feeds only
        // listenerSetHolder.
        SetProviderBuilder listenerBuilder = SetProvider.builder(0, 2);
        listenerBuilder.addCollectionProvider(eventReporter);
        listenerBuilder.addCollectionProvider(listenerHolder);
        this.listenerReporter = listenerBuilder.build();
        this.listenerSetHolder = SingletonProvider.wrap(new SingleDependencyFactory(listenerReporter, 16));
        this.fallbackCollector = new SinkFactory(appContext, 1);
        this.tokenCollector = new TokenCollectorFactory(appContext);
        this.customWrapper = new SinkFactory(appContext, 3);
        this.wrappedSource = new ClientIdFactory(appContext, 5);
        // A set made of one collection provider, wrappedSource, which feeds only
        // wrappedSourcesHolder.
        SetProviderBuilder wrappedBuilder = SetProvider.builder(0, 1);
        wrappedBuilder.addCollectionProvider(wrappedSource);
        this.wrappedSources = wrappedBuilder.build();
        this.wrappedSourcesHolder = SingletonProvider.wrap(new ExtraFactory(wrappedSources, 9));
        // signalSourceHolder and signalProvider complete nine ClientIdFactory providers over
        // appContext, whose trailing integers run 0 through 8 with none repeated. clientIdProvider
        // has 2, cookieSetter 3, firstPartyRendererProvider 4, wrappedSource 5,
        // renderInBrowserSetter 6, listenerHolder 7 and recursiveRendererProvider 0.
        this.signalSourceHolder = new ClientIdFactory(appContext, 8);
        this.signalProvider = new ClientIdFactory(appContext, 1);
    }

    /**
     * Each call goes through signalSinkFactory.get(). The cast throws ClassCastException if that
     * provider returns something other than a SignalEngine. Whether repeated calls share one
     * engine depends on the SingletonProvider wrapping, not on this method.
     */
    @Override public final SignalEngine getSignalEngine() {
        return (SignalEngine) signalSinkFactory.get();
    }

    /**
     * Resolves the renderer root. The rtb set, the resolver chain and the 35-entry renderer set
     * are walked only when get() is called here.
     */
    @Override public final RendererCollection getRenderers() {
        return (RendererCollection) collectedSignalsProvider.get();
    }

    /**
     * Builds a fresh AdsSessionComponent on every call and shares no session state across calls.
     * The session gets the parent root, this component through self, and the two session-specific
     * arguments.
     */
    @Override public final SessionComponent createSession(com.google.android.gms.internal.ads.y0_2 requestContext, SessionModule sessionContext) {
        return new AdsSessionComponent(parent, self, requestContext, sessionContext);
    }
}
