/*
 * Builds, in one constructor, a fixed graph of providers for collecting ad signals and rendering
 * ads. Each provider takes earlier providers or the constructor's inputs as its dependencies.
 * Signal sources feed an aggregator and a collector, whose output passes through signal events
 * into a request signal set that backs getSignalsFactory. Renderer maps feed a registry and a
 * render pipeline, which join setters, extras and bid handlers to back getRendererFactory. Wrapped
 * providers keep one product per graph, and the create methods build a new child or linked graph
 * on each call.
 */
package app.ads;

import eventlog.EventLoggingFacade;
import factories.NineWayFactory;
import factories.TernaryFactory;
import factories.UnaryFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import ortb.OrtbConverter;
import prebid.PrebidConfig;

/**
 * Dependency graph that wires the providers used for signal collection and ad rendering.
 * Providers that are not already {@link DoubleCheck}s are wrapped in one so they are created only once.
 */
public final class AdRenderGraph extends GraphBase {
    /**
     * Holds the same reference as this. Both create methods pass it to every child or linked graph
     * they build, which gives those graphs access to this graph's public provider fields.
     */
    public final AdRenderGraph selfRef = this;
    /**
     * Parent graph from the caller. Its provider fields and static accessor methods supply most
     * external inputs, and it is handed unchanged to child and linked graphs.
     */
    public final ComponentGraph componentGraph;
    /**
     * Stores the context argument. The constructor also wraps the same object in
     * contextHolderProvider and contextBindingProvider, which feed the renderer registry and the
     * native asset providers.
     */
    public final ContextHolder contextHolder;
    /**
     * Built from the raw logSender argument and not wrapped in DoubleCheck. It is one of the most
     * widely shared inputs and is passed to close to twenty factories in the constructor.
     */
    public final Provider logSenderProvider;
    public final Provider configStateProvider;
    public final Provider baseProvider;
    public final Provider loaderStateProvider;
    public final Provider loadStateProvider;
    public final Provider contextualProvider;
    public final Provider stateProvider;
    public final Provider loaderProvider;
    public final Provider signalsProvider;
    public final Provider rendererProvider;
    public final Provider componentMapProvider;
    public final Provider registryProvider;
    public final Provider registryWorkerProvider;
    public final Provider signalSourcesProvider;
    public final Provider signalCollectorProvider;
    public final Provider monitorsProvider;
    public final Provider stateMonitorProvider;
    public final Provider monitoringProvider;
    public final Provider signalPipelineProvider;
    public final Provider consentStateProvider;
    public final Provider ortbSignalProvider;
    public final Provider cacheProvider;
    public final Provider sourceProvider;
    public final Provider sourceChainProvider;
    public final Provider sourceLinkProvider;
    public final Provider cacheLinkProvider;
    public final Provider cachedSourceProvider;
    public final Provider signalSetProvider;
    public final Provider signalSetWrapperProvider;
    public final Provider signalsCollectionProvider;
    public final Provider appMeasurementNpaProvider;
    public final Provider measurementSettersProvider;
    public final Provider logSenderContextProvider;
    public final Provider cookieSettingProvider;
    public final Provider renderInBrowserProvider;
    public final Provider contentUrlOptedOutProvider;
    public final Provider contentVerticalOptedOutProvider;
    public final Provider appMeasurementConsentProvider;
    public final Provider inspectorGestureProvider;
    public final Provider testModeProvider;
    public final Provider policyViolationsProvider;
    public final Provider adSettersProvider;
    public final Provider settersProvider;
    public final Provider deviceInfoProvider;
    public final Provider baseStateProvider;
    public final Provider imageRenderProvider;
    public final Provider requestContextProvider;
    public final Provider prebidRequestProvider;
    public final Provider errorLogProvider;
    public final Provider loaderErrorProvider;
    public final Provider loaderErrorWorkerProvider;
    public final Provider adLoaderStateProvider;
    public final Provider monitoredRequestProvider;
    public final Provider requestWorkerProvider;
    public final Provider ortbRequestProvider;
    public final Provider imageRequestProvider;
    public final Provider debugStateProvider;
    public final Provider debugWorkerProvider;
    public final Provider logListenerProvider;
    public final Provider logListenerStateProvider;
    public final Provider signalsLogProvider;
    public final Provider logStorageProvider;
    public final Provider scopeProvider;
    public final Provider contextHolderProvider;
    public final Provider contextStateProvider;
    public final Provider contextSetProvider;
    public final Provider scopedContextProvider;
    public final Provider settingsStateProvider;
    public final Provider settingsSnapshotProvider;
    public final Provider loggedSettingsProvider;
    public final Provider settingsRenderProvider;
    public final Provider locationSignalProvider;
    public final Provider settingsSignalProvider;
    public final Provider contextSignalProvider;
    public final Provider schedulerSignalProvider;
    public final Provider logSignalProvider;
    public final Provider contextSetSignalProvider;
    public final Provider logSenderChannelProvider;
    public final Provider logChannelSignalProvider;
    public final Provider contextWorkerSignalProvider;
    public final Provider logListenerSignalProvider;
    public final Provider errorLogSignalProvider;
    public final Provider requestStateSignalProvider;
    public final Provider contextTaskSignalProvider;
    public final Provider webViewStateProvider;
    public final Provider webViewSignalProvider;
    public final Provider clockSignalProvider;
    public final Provider contextInfoSignalProvider;
    public final Provider workerSignalProvider;
    public final Provider displaySignalProvider;
    public final Provider workerStateSignalProvider;
    public final Provider browserSignalProvider;
    public final Provider packageSignalProvider;
    public final Provider schedulerStateProvider;
    public final Provider eventSignalProvider;
    public final Provider contextExtraSignalProvider;
    public final Provider webClientFactoryProvider;
    public final Provider webClientSignalProvider;
    public final Provider stateSignalProvider;
    public final Provider batterySignalProvider;
    public final Provider debugSignalProvider;
    public final Provider userAgentSignalProvider;
    public final Provider logSenderSignalProvider;
    public final Provider packageEventSignalProvider;
    public final Provider appInfoSignalProvider;
    public final Provider contextUnarySignalProvider;
    public final Provider contextLogSignalProvider;
    /**
     * Set over the 37 individual signal providers listed in the constructor, with no collection
     * contributions; the signal aggregator reads it.
     */
    public final Provider signalSourceSetProvider;
    public final Provider signalAggregatorProvider;
    public final Provider signalsCollectorProvider;
    public final Provider signalEventsProvider;
    public final Provider signalEventsStateProvider;
    public final Provider signalEventsWorkerProvider;
    public final Provider requestSignalSetProvider;
    public final Provider signalsFactoryProvider;
    public final Provider logSenderAdapterProvider;
    public final Provider timerProvider;
    public final Provider imageSignalsProvider;
    public final Provider contextBindingProvider;
    public final Provider logSenderHandleProvider;
    public final Provider imageHandleProvider;
    public final Provider recursiveRendererNativeProvider;
    public final Provider recursiveRenderersProvider;
    /**
     * Supplies this graph itself, so the third-party, RTB and first-party render steps can receive
     * the graph that created them.
     */
    public final Provider selfProvider;
    public final Provider thirdPartyRenderStepProvider;
    public final Provider thirdPartyRendererProvider;
    public final Provider rtbAdapterProvider;
    public final Provider rtbRenderStepProvider;
    public final Provider rtbRendererNativeProvider;
    public final Provider thirdPartyRenderersProvider;
    public final Provider contextSingleProvider;
    public final Provider executorSingleProvider;
    public final Provider eventCacheProvider;
    public final Provider imageLoaderStepProvider;
    public final Provider clickTrackerProvider;
    public final Provider trackingProvider;
    public final Provider firstPartyAssetsProvider;
    public final Provider firstPartyRenderSourceProvider;
    public final Provider firstPartyRenderStepProvider;
    public final Provider firstPartyRenderChainProvider;
    public final Provider firstPartyRendererProvider;
    public final Provider firstPartyRenderersProvider;
    public final Provider nativeAssetsProvider;
    public final Provider rendererRegistryProvider;
    public final Provider renderPipelineProvider;
    public final Provider prebidSettingsProvider;
    public final Provider loaderErrorTaskProvider;
    public final Provider renderExtrasProvider;
    public final Provider renderExtrasStateProvider;
    /**
     * Made from a null instance and passed to the renderer factory as one of its twelve provider
     * inputs.
     */
    public final Provider nullInstanceProvider;
    public final Provider contextInputProvider;
    public final Provider networkOutputProvider;
    public final Provider requestBuilderProvider;
    public final Provider requestInputProvider;
    public final Provider logInputProvider;
    public final Provider requestParserProvider;
    public final Provider requestHandlerProvider;
    public final Provider requestHandlersProvider;
    public final Provider prebidBindingProvider;
    public final Provider loaderErrorTimeoutProvider;
    public final Provider eventLoggingInputProvider;
    public final Provider eventLoggingProvider;
    public final Provider requestMonitorProvider;
    public final Provider ortbBidProvider;
    public final Provider imageBidProvider;
    public final Provider debugBidProvider;
    public final Provider configurationInputProvider;
    public final Provider configurationWorkerProvider;
    public final Provider bidExtrasProvider;
    public final Provider bidExtrasAdapterProvider;
    public final Provider bidCombinerProvider;
    /**
     * Backs getRendererFactory. It is created through DoubleCheck.provider once in the
     * constructor, so every getter call goes through this single wrapper held by the graph.
     */
    public final Provider rendererFactoryProvider;
    /**
     * Per-format providers from here down follow one pattern: the same factory class over the same
     * inputs, told apart only by a trailing integer.
     */
    public final Provider ortbBannerProvider;
    public final Provider imageBannerProvider;
    public final Provider prebidBannerProvider;
    public final Provider ortbNativeProvider;
    public final Provider imageNativeProvider;
    public final Provider prebidNativeProvider;
    public final Provider loaderErrorNativeProvider;
    public final Provider ortbVideoProvider;
    public final Provider imageVideoProvider;
    public final Provider prebidVideoProvider;
    public final Provider loaderErrorVideoProvider;
    public final Provider ortbInterstitialProvider;
    public final Provider imageInterstitialProvider;
    public final Provider imageRewardedProvider;
    public final Provider imageAppOpenProvider;
    public final Provider imagePreloadProvider;
    public final Provider prebidInterstitialProvider;
    public final Provider loaderErrorInterstitialProvider;
    public final Provider requestInterstitialProvider;
    public final Provider ortbRewardedProvider;
    public final Provider imageRewardedTaskProvider;
    public final Provider imageDefaultProvider;
    public final Provider signalEventsTaskProvider;
    public final Provider ortbAppOpenProvider;
    public final Provider imageAppOpenTaskProvider;
    public final Provider appOpenExtrasProvider;
    public final Provider appOpenExtrasStateProvider;
    public final Provider imageSecondaryProvider;
    public final Provider imageSourceProvider;
    public final Provider imageTertiaryProvider;
    public final Provider imageSinkProvider;
    public final Provider imageQueueProvider;
    public final Provider debugTaskProvider;
    public final Provider imageCacheProvider;
    public final Provider imageCacheTaskProvider;
    public final Provider imageCacheSetProvider;
    public final Provider imageCacheStateProvider;

    /**
     * Assigns every provider field in dependency order. The fields are final, and Java's
     * definite-assignment rules forbid reading one through this before it is assigned, so each
     * line must come after the lines that assign the fields it reads. The webClientFactory and
     * logErrorReportingLog arguments go through InstanceFactory.createNullable; the other
     * arguments are passed directly to factories.
     */
    public AdRenderGraph(ComponentGraph componentGraph, ScopeModule coroutineScope, ContextHolder context,
            PrebidConfig prebidConfig, com.google.android.gms.internal.ads.k1_2 prebidHandler,
            EventLoggingFacade eventLoggingFacade, OrtbConverter ortbConverter, ImageDownloader imageDownloader,
            com.google.android.gms.internal.ads.n2_2 logSender, LogSessionSource logSessionProvider,
            ErrorReportingLog logErrorReportingLog,
            com.google.android.gms.internal.ads.l4_2 webClientFactory) {
        // Stored first because later lines read this.componentGraph, for example the event logging
        // input and configuration input providers.
        this.componentGraph = componentGraph;
        this.contextHolder = context;
        // Not wrapped in DoubleCheck, unlike most of the state providers below, so this graph does
        // not make it return a single object.
        this.logSenderProvider = new LogSenderFactory(logSender);
        SingleSwitchingFactory configState = new SingleSwitchingFactory(componentGraph.configProvider, 29);
        // The cast to Object lets the instanceof test compile even when the declared type could
        // never be a DoubleCheck. The test stops a provider that already is one from being wrapped
        // a second time. A freshly built SingleSwitchingFactory passes the test only if that class
        // extends DoubleCheck.
        this.configStateProvider = (Object) configState instanceof DoubleCheck ? configState : new DoubleCheck(configState);
        StaticFactory baseFactory = BaseFactories.INSTANCE;
        // BaseFactories.INSTANCE is one shared object, but the DoubleCheck created here belongs to
        // this graph, so each AdRenderGraph caches its own product instead of sharing one across
        // graphs.
        this.baseProvider = (Object) baseFactory instanceof DoubleCheck ? baseFactory : new DoubleCheck(baseFactory);
        ConstantFactory common = CommonFactories.INSTANCE;
        // The class prefix gives the number of provider arguments before the trailing integer,
        // five here. The same class is built again for loaderProvider with five other inputs and
        // 5, which gives a separate provider.
        QuintSwitchingFactory loaderState = new QuintSwitchingFactory(componentGraph.adLoaderProvider,
                componentGraph.requestStateProvider, this.logSenderProvider, this.baseProvider, common, 6);
        this.loaderStateProvider = (Object) loaderState instanceof DoubleCheck ? loaderState : new DoubleCheck(loaderState);
        // One shared worker instance, passed unwrapped to dozens of factories below, including
        // most of the signal sources and every OrtbConverterFactory.
        StaticFactory worker = WorkerFactories.INSTANCE;
        // Reads both configStateProvider and loaderStateProvider, so both are assigned first. This
        // provider later becomes the first of the twelve inputs to the renderer factory.
        this.loadStateProvider = new LoadStateFactory(componentGraph.userAgentProvider, componentGraph.contextProvider,
                componentGraph.clockProvider, this.logSenderProvider, worker, common, this.configStateProvider,
                this.loaderStateProvider);
        this.contextualProvider = new ContextualFactory(componentGraph.contextProvider);
        SharedFactory stateFactory = StateFactories.INSTANCE;
        this.stateProvider = (Object) stateFactory instanceof DoubleCheck ? stateFactory : new DoubleCheck(stateFactory);
        FixedFactory loaderFactory = LoaderFactories.INSTANCE;
        Provider loader = new QuintSwitchingFactory(componentGraph.contextProvider, this.contextualProvider,
                componentGraph.clockProvider, loaderFactory, this.stateProvider, 5);
        // The same guard against double wrapping, written as a negated test. A value declared as
        // Provider needs no Object cast for instanceof to compile.
        this.loaderProvider = !(loader instanceof DoubleCheck) ? new DoubleCheck(loader) : loader;
        Provider signals = SignalsFactories.INSTANCE;
        this.signalsProvider = !(signals instanceof DoubleCheck) ? new DoubleCheck(signals) : signals;
        Provider renderer = RendererFactories.INSTANCE;
        this.rendererProvider = !(renderer instanceof DoubleCheck) ? new DoubleCheck(renderer) : renderer;
        // Insertion-ordered map keyed by the two f5_2 constants. The argument given to s5_2.h
        // matches the number of entries put next; the setter maps below pass 1 and 8 for the same
        // reason.
        LinkedHashMap componentMap = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(2));
        componentMap.put(com.google.android.gms.internal.ads.f5_2.SIGNALS, this.signalsProvider);
        componentMap.put(com.google.android.gms.internal.ads.f5_2.RENDERER, this.rendererProvider);
        this.componentMapProvider = new MapFactory(componentMap);
        // Joins the memoized loader with the component map, so the signals and renderer providers
        // sit beside the loader. registryWorkerProvider then pairs the result with the worker.
        this.registryProvider = new RegistryFactory(this.loaderProvider, this.componentMapProvider);
        Provider registryWorker = new PairSwitchingFactory(worker, this.registryProvider, 21);
        this.registryWorkerProvider = !(registryWorker instanceof DoubleCheck) ? new DoubleCheck(registryWorker) : registryWorker;
        List signalSources = new ArrayList<>(2);
        List noSignalSourceSets = Collections.emptyList();
        signalSources.add(SignalSourceFactories.INSTANCE);
        signalSources.add(SignalSinkFactories.INSTANCE);
        // The first SetFactory list holds providers of single elements and the second holds
        // providers of collections, matching addProvider and addCollectionProvider in the builder
        // form used later. This set has two single sources and no collections, so emptyList is
        // enough.
        this.signalSourcesProvider = new SetFactory(signalSources, noSignalSourceSets);
        // Draws its sources from signalSourcesProvider and its settings from the parent graph. It
        // is the first stage that signalPipelineProvider wraps together with the worker and
        // monitoring.
        Provider signalCollector = new TernaryFactory(this.loaderStateProvider, this.signalSourcesProvider,
                componentGraph.settingsProvider, 29);
        this.signalCollectorProvider = !(signalCollector instanceof DoubleCheck) ? new DoubleCheck(signalCollector) : signalCollector;
        List monitors = new ArrayList<>(1);
        List noMonitorSets = Collections.emptyList();
        monitors.add(MonitorFactories.INSTANCE);
        this.monitorsProvider = new SetFactory(monitors, noMonitorSets);
        Provider stateMonitor = new UnaryFactory(this.stateProvider, 26);
        // Memoized so that monitoringProvider here and monitoredRequestProvider below both build
        // on the same state monitor product.
        this.stateMonitorProvider = !(stateMonitor instanceof DoubleCheck) ? new DoubleCheck(stateMonitor) : stateMonitor;
        Provider monitoring = new PairSwitchingFactory(this.monitorsProvider, this.stateMonitorProvider, 29);
        this.monitoringProvider = !(monitoring instanceof DoubleCheck) ? new DoubleCheck(monitoring) : monitoring;
        Provider signalPipeline = new TernaryFactory(this.signalCollectorProvider, worker, this.monitoringProvider, 28);
        this.signalPipelineProvider = !(signalPipeline instanceof DoubleCheck) ? new DoubleCheck(signalPipeline) : signalPipeline;
        PairSwitchingFactory consentState = new PairSwitchingFactory(componentGraph.consentProvider,
                componentGraph.userAgentProvider, 23);
        // Memoized once per graph and shared by all nine OrtbConverterFactory providers. Those
        // providers differ only in their trailing integer: 8, 1, 4, 2, 0, 6, 7, 3 and 5.
        this.consentStateProvider = (Object) consentState instanceof DoubleCheck ? consentState : new DoubleCheck(consentState);
        this.ortbSignalProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 8);
        SingletonFactory cacheFactory = CacheFactories.INSTANCE;
        this.cacheProvider = (Object) cacheFactory instanceof DoubleCheck ? cacheFactory : new DoubleCheck(cacheFactory);
        // Source, chain and link are plain factories layered over the context, random and storage
        // inputs. Only the final cached source is memoized. The chain is also read directly by
        // signalEventsProvider later.
        this.sourceProvider = new SourceFactory(componentGraph.contextProvider);
        this.sourceChainProvider = new SourceChainFactory(this.sourceProvider, componentGraph.randomProvider);
        this.sourceLinkProvider = new SourceLinkFactory(this.sourceChainProvider, componentGraph.storageProvider);
        this.cacheLinkProvider = new CacheLinkFactory(this.cacheProvider, this.sourceLinkProvider);
        Provider cachedSource = new DualSwitchingFactory(this.cacheLinkProvider, worker, 0);
        this.cachedSourceProvider = !(cachedSource instanceof DoubleCheck) ? new DoubleCheck(cachedSource) : cachedSource;
        List signalProviders = new ArrayList<>(2);
        List signalProviderSets = new ArrayList<>(2);
        // The adds alternate between the two lists, but only the order within each list matters.
        // signalPipeline then cachedSource become single elements, and registryWorker then
        // ortbSignal become collection contributions.
        signalProviderSets.add(this.registryWorkerProvider);
        signalProviders.add(this.signalPipelineProvider);
        signalProviderSets.add(this.ortbSignalProvider);
        signalProviders.add(this.cachedSourceProvider);
        this.signalSetProvider = new SetFactory(signalProviders, signalProviderSets);
        // signalsCollectionProvider takes this wrapper, not the raw set.
        this.signalSetWrapperProvider = new SetWrapperFactory(this.signalSetProvider);
        TripleSwitchingFactory signalsCollection = new TripleSwitchingFactory(worker, componentGraph.eventBusProvider,
                this.signalSetWrapperProvider, 18);
        // Memoized and read by signalsLogProvider, signalsCollectorProvider, both renderer
        // adapters, the render pipeline and the renderer factory, so all of them share one
        // collection product.
        this.signalsCollectionProvider = (Object) signalsCollection instanceof DoubleCheck ? signalsCollection : new DoubleCheck(signalsCollection);
        this.appMeasurementNpaProvider = new SingleSwitchingFactory(componentGraph.measurementProvider, 3);
        // One entry, so the s5_2.h argument is 1. The map is later joined with the ad setter map
        // by settersProvider.
        LinkedHashMap measurementSetters = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(1));
        measurementSetters.put("setAppMeasurementNPA", this.appMeasurementNpaProvider);
        this.measurementSettersProvider = new MapFactory(measurementSetters);
        ObjectProviderFactory logSenderContext = new ObjectProviderFactory(logSender, componentGraph.contextProvider);
        this.logSenderContextProvider = (Object) logSenderContext instanceof DoubleCheck ? logSenderContext : new DoubleCheck(logSenderContext);
        // UnaryFactory and SingleSwitchingFactory are reused with different trailing integers. For
        // example, debugProvider yields the inspector-gesture, test-mode and policy-violations
        // providers with 4, 7 and 5, and each fills its own setter key below.
        this.cookieSettingProvider = new UnaryFactory(this.logSenderContextProvider, 6);
        this.renderInBrowserProvider = new SingleSwitchingFactory(componentGraph.browserProvider, 2);
        Provider contentUrlOptedOut = new UnaryFactory(componentGraph.storageProvider, 2);
        // Only the content-URL setting is memoized. The content-vertical setting on the next line
        // uses the same storage input with 3 and stays unwrapped.
        this.contentUrlOptedOutProvider = !(contentUrlOptedOut instanceof DoubleCheck) ? new DoubleCheck(contentUrlOptedOut) : contentUrlOptedOut;
        this.contentVerticalOptedOutProvider = new UnaryFactory(componentGraph.storageProvider, 3);
        this.appMeasurementConsentProvider = new SingleSwitchingFactory(componentGraph.contextProvider, 1);
        this.inspectorGestureProvider = new UnaryFactory(componentGraph.debugProvider, 4);
        this.testModeProvider = new UnaryFactory(componentGraph.debugProvider, 7);
        this.policyViolationsProvider = new UnaryFactory(componentGraph.debugProvider, 5);
        // Eight setter-name keys, matching the argument 8. LinkedHashMap keeps them in put order,
        // from setCookie to setPolicyViolations.
        LinkedHashMap adSetters = new LinkedHashMap<>(com.google.android.gms.internal.ads.s5_2.h(8));
        adSetters.put("setCookie", this.cookieSettingProvider);
        adSetters.put("setRenderInBrowser", this.renderInBrowserProvider);
        adSetters.put("contentUrlOptedOutSetting", this.contentUrlOptedOutProvider);
        adSetters.put("contentVerticalOptedOutSetting", this.contentVerticalOptedOutProvider);
        adSetters.put("setAppMeasurementConsentConfig", this.appMeasurementConsentProvider);
        adSetters.put("setInspectorGesture", this.inspectorGestureProvider);
        adSetters.put("setTestMode", this.testModeProvider);
        adSetters.put("setPolicyViolations", this.policyViolationsProvider);
        this.adSettersProvider = new MapFactory(adSetters);
        // Joins the one-entry measurement map and the eight-entry ad setter map. The result is one
        // of the renderer factory's inputs.
        this.settersProvider = new SettersFactory(this.measurementSettersProvider, this.adSettersProvider);
        this.deviceInfoProvider = new DeviceInfoFactory(componentGraph.sdkVersionProvider, componentGraph.deviceProvider,
                componentGraph.sessionProvider, componentGraph.networkProvider);
        Provider baseState = new SingleSwitchingFactory(this.baseProvider, 21);
        this.baseStateProvider = !(baseState instanceof DoubleCheck) ? new DoubleCheck(baseState) : baseState;
        // Combines the image downloader with settings, device info, the memoized base state and
        // the UI thread input. The memoized result is shared by imageSignalsProvider and the
        // render pipeline.
        Provider imageRender = new ImageRenderFactory(imageDownloader, componentGraph.settingsProvider,
                this.deviceInfoProvider, this.baseStateProvider, componentGraph.uiThreadProvider);
        this.imageRenderProvider = !(imageRender instanceof DoubleCheck) ? new DoubleCheck(imageRender) : imageRender;
        DuoSwitchingFactory requestContext = new DuoSwitchingFactory(componentGraph.contextProvider,
                componentGraph.requestStateProvider, 10);
        this.requestContextProvider = (Object) requestContext instanceof DoubleCheck ? requestContext : new DoubleCheck(requestContext);
        // Pairs prebidHandler with the memoized request context. It becomes the first single
        // element of the request signal set.
        this.prebidRequestProvider = new DependencyPairFactory(prebidHandler, this.requestContextProvider);
        // Wrapped with createNullable rather than create, so its inputs include the
        // logErrorReportingLog argument exactly as passed.
        this.errorLogProvider = InstanceFactory.createNullable(logErrorReportingLog);
        // loaderErrorProvider is reused by three TwinSwitchingFactory providers (18, 19, 20) and
        // three PairSwitchingFactory providers (18, 19, 20) below. Each of those builds on this
        // one memoized loader-error product.
        TwinSwitchingFactory loaderError = new TwinSwitchingFactory(this.loaderProvider, this.errorLogProvider, 21);
        this.loaderErrorProvider = (Object) loaderError instanceof DoubleCheck ? loaderError : new DoubleCheck(loaderError);
        TwinSwitchingFactory loaderErrorWorker = new TwinSwitchingFactory(this.loaderErrorProvider, worker, 18);
        this.loaderErrorWorkerProvider = (Object) loaderErrorWorker instanceof DoubleCheck ? loaderErrorWorker : new DoubleCheck(loaderErrorWorker);
        PairSwitchingFactory adLoaderState = new PairSwitchingFactory(this.loaderStateProvider,
                componentGraph.adLoaderProvider, 22);
        this.adLoaderStateProvider = (Object) adLoaderState instanceof DoubleCheck ? adLoaderState : new DoubleCheck(adLoaderState);
        TripleSwitchingFactory monitoredRequest = new TripleSwitchingFactory(this.stateMonitorProvider,
                componentGraph.networkProvider, componentGraph.requestStateProvider, 2);
        this.monitoredRequestProvider = (Object) monitoredRequest instanceof DoubleCheck ? monitoredRequest : new DoubleCheck(monitoredRequest);
        // requestWorker, requestMonitor and requestInterstitial take the same three inputs and
        // differ only in 26, 25 and 27. Each is memoized separately, so none of them shares
        // another's product.
        TernaryFactory requestWorker = new TernaryFactory(this.adLoaderStateProvider, worker,
                this.monitoredRequestProvider, 26);
        this.requestWorkerProvider = (Object) requestWorker instanceof DoubleCheck ? requestWorker : new DoubleCheck(requestWorker);
        this.ortbRequestProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 1);
        this.imageRequestProvider = new ImageDownloaderFactory(imageDownloader, 2);
        // The memoized debug state feeds three providers: debugWorker (twin, 25) in the request
        // signal set, debugBid (pair, 25) in the bid extras, and debugTask (twin, 24).
        TripleSwitchingFactory debugState = new TripleSwitchingFactory(componentGraph.debugProvider,
                this.logSenderProvider, this.baseProvider, 0);
        this.debugStateProvider = (Object) debugState instanceof DoubleCheck ? debugState : new DoubleCheck(debugState);
        this.debugWorkerProvider = new TwinSwitchingFactory(this.debugStateProvider, worker, 25);
        this.logListenerProvider = new ListenerFactory(this.logSenderContextProvider);
        // Pairs the shared log sender context with its listener. The memoized result is read by
        // logStorage, logListenerSignal and the signals collector.
        PairSwitchingFactory logListenerState = new PairSwitchingFactory(this.logSenderContextProvider,
                this.logListenerProvider, 28);
        this.logListenerStateProvider = (Object) logListenerState instanceof DoubleCheck ? logListenerState : new DoubleCheck(logListenerState);
        // Memoized pairing of the signal collection with the log sender context, passed to
        // signalsCollectorProvider.
        Provider signalsLog = new PairSwitchingFactory(this.signalsCollectionProvider, this.logSenderContextProvider, 27);
        this.signalsLogProvider = !(signalsLog instanceof DoubleCheck) ? new DoubleCheck(signalsLog) : signalsLog;
        this.logStorageProvider = new QuadSwitchingFactory(worker, this.logSenderProvider, this.logListenerStateProvider,
                componentGraph.storageProvider, 9);
        this.scopeProvider = new ScopeFactory(coroutineScope);
        this.contextHolderProvider = new ContextFactory(context);
        this.contextStateProvider = new SingleSwitchingFactory(this.contextHolderProvider, 16);
        List contextProviders = new ArrayList<>(1);
        List contextProviderSets = new ArrayList<>(1);
        contextProviderSets.add(this.contextStateProvider);
        contextProviders.add(common);
        // Has common as its one single element and contextStateProvider as its one collection
        // contribution. The scoped context, context signal and indexed context-set signal
        // providers all read it.
        this.contextSetProvider = new SetFactory(contextProviders, contextProviderSets);
        this.scopedContextProvider = new FourWaySwitchingFactory(worker, this.scopeProvider,
                this.logSenderContextProvider, this.contextSetProvider, 8);
        // settingsState is memoized, and settingsSnapshot builds on it. The snapshot is then
        // shared by the logged settings, the settings render source and every PrebidConfig factory
        // below.
        Provider settingsState = new TernaryFactory(componentGraph.settingsProvider, componentGraph.requestStateProvider,
                this.logSenderProvider, 11);
        this.settingsStateProvider = !(settingsState instanceof DoubleCheck) ? new DoubleCheck(settingsState) : settingsState;
        PairSwitchingFactory settingsSnapshot = new PairSwitchingFactory(componentGraph.settingsProvider,
                this.settingsStateProvider, 5);
        this.settingsSnapshotProvider = (Object) settingsSnapshot instanceof DoubleCheck ? settingsSnapshot : new DoubleCheck(settingsSnapshot);
        this.loggedSettingsProvider = new LogSenderBindingFactory(logSender, this.settingsSnapshotProvider);
        // The class prefix matches the six provider inputs before the trailing 3. This is the
        // third entry in the 37-source signal list.
        this.settingsRenderProvider = new SixWaySwitchingFactory(this.loggedSettingsProvider, componentGraph.mediaProvider,
                this.settingsSnapshotProvider, this.requestContextProvider, this.logSenderProvider,
                this.loaderStateProvider, 3);
        // Each provider assigned from here to contextLogSignalProvider is one entry in the source
        // list below. Most are unwrapped; webViewStateProvider and schedulerStateProvider are the
        // memoized inputs some of them read.
        this.locationSignalProvider = new QuadSwitchingFactory(componentGraph.locationProvider, this.logSenderProvider,
                componentGraph.contextProvider, componentGraph.packageProvider, 7);
        this.settingsSignalProvider = new DuoSwitchingFactory(componentGraph.settingsProvider, this.logSenderProvider, 2);
        this.contextSignalProvider = new TripleSwitchingFactory(worker, componentGraph.contextProvider,
                this.contextSetProvider, 10);
        this.schedulerSignalProvider = new QuartetSwitchingFactory(worker, componentGraph.schedulerProvider,
                componentGraph.privacyProvider, componentGraph.audioProvider, 8);
        this.logSignalProvider = new DuoSwitchingFactory(this.logSenderContextProvider, worker, 6);
        // Reads contextSetProvider with index 0. The same set also feeds scopedContextProvider and
        // contextSignalProvider.
        this.contextSetSignalProvider = new IndexedSwitchingFactory(this.contextSetProvider, 0);
        this.logSenderChannelProvider = new LogSenderWrapperFactory(logSender);
        this.logChannelSignalProvider = new DualSwitchingFactory(worker, this.logSenderChannelProvider, 7);
        this.contextWorkerSignalProvider = new DualSwitchingFactory(componentGraph.contextProvider, worker, 4);
        this.logListenerSignalProvider = new DuoSwitchingFactory(this.logListenerProvider, this.logListenerStateProvider, 8);
        this.errorLogSignalProvider = new SingleSwitchingFactory(this.errorLogProvider, 27);
        this.requestStateSignalProvider = new FourWaySwitchingFactory(worker, this.logSenderProvider,
                componentGraph.clockProvider, componentGraph.requestStateProvider, 7);
        this.contextTaskSignalProvider = new DuoSwitchingFactory(worker, componentGraph.contextProvider, 4);
        Provider webViewState = new TripleSwitchingFactory(componentGraph.webViewProvider, componentGraph.contextProvider,
                worker, 1);
        // Memoized before webViewSignalProvider wraps it with the worker, so repeated source
        // lookups reuse one web view state.
        this.webViewStateProvider = !(webViewState instanceof DoubleCheck) ? new DoubleCheck(webViewState) : webViewState;
        this.webViewSignalProvider = new DualSwitchingFactory(this.webViewStateProvider, worker, 2);
        this.clockSignalProvider = new TripleSwitchingFactory(worker, componentGraph.contextProvider,
                componentGraph.clockProvider, 13);
        this.contextInfoSignalProvider = new DualSwitchingFactory(worker, componentGraph.contextProvider, 9);
        this.workerSignalProvider = new SingleSwitchingFactory(worker, 26);
        this.displaySignalProvider = new TripleSwitchingFactory(componentGraph.displayProvider, worker,
                componentGraph.contextProvider, 12);
        this.workerStateSignalProvider = new SingleSwitchingFactory(worker, 25);
        this.browserSignalProvider = new DualSwitchingFactory(worker, componentGraph.browserProvider, 6);
        this.packageSignalProvider = new DuoSwitchingFactory(worker, componentGraph.packageProvider, 3);
        UnaryFactory schedulerState = new UnaryFactory(componentGraph.schedulerProvider, 27);
        // Memoized and shared by eventSignalProvider and rtbAdapterProvider.
        this.schedulerStateProvider = (Object) schedulerState instanceof DoubleCheck ? schedulerState : new DoubleCheck(schedulerState);
        // Nine provider inputs before the trailing 3, matching the class prefix. It combines
        // scheduler state, event bus, view and adapter inputs into one signal source.
        this.eventSignalProvider = new NineWayFactory(worker, componentGraph.eventBusProvider, common,
                componentGraph.viewProvider, this.logSenderContextProvider, this.logSenderProvider,
                this.schedulerStateProvider, componentGraph.schedulerProvider, componentGraph.adapterProvider, 3);
        this.contextExtraSignalProvider = new DualSwitchingFactory(worker, componentGraph.contextProvider, 8);
        // Made with createNullable, so the webClientFactory argument passes through as given.
        // webClientSignalProvider wraps it with 23.
        this.webClientFactoryProvider = InstanceFactory.createNullable(webClientFactory);
        this.webClientSignalProvider = new SingleSwitchingFactory(this.webClientFactoryProvider, 23);
        this.stateSignalProvider = new DuoSwitchingFactory(this.stateProvider, this.baseProvider, 9);
        this.batterySignalProvider = new QuartetSwitchingFactory(worker, componentGraph.batteryProvider,
                this.logSenderProvider, common, 9);
        this.debugSignalProvider = new DuoSwitchingFactory(worker, componentGraph.debugProvider, 7);
        this.userAgentSignalProvider = new SixWaySwitchingFactory(worker, componentGraph.eventBusProvider, common,
                this.logSenderContextProvider, this.logSenderProvider, componentGraph.userAgentProvider, 4);
        this.logSenderSignalProvider = new DualSwitchingFactory(worker, this.logSenderProvider, 5);
        this.packageEventSignalProvider = new QuadSwitchingFactory(componentGraph.contextProvider,
                componentGraph.packageProvider, componentGraph.eventBusProvider, worker, 8);
        this.appInfoSignalProvider = new TripleSwitchingFactory(worker, this.logSenderProvider,
                componentGraph.appInfoProvider, 9);
        this.contextUnarySignalProvider = new UnaryFactory(componentGraph.contextProvider, 29);
        this.contextLogSignalProvider = new TripleSwitchingFactory(componentGraph.contextProvider, worker,
                this.logSenderProvider, 11);
        // The capacity 37 equals the number of adds that follow. The parent's location and
        // orientation providers are added directly, so locationProvider reaches the set both on
        // its own and through locationSignalProvider.
        List allSignalSources = new ArrayList<>(37);
        List noSignalSets = Collections.emptyList();
        allSignalSources.add(this.logStorageProvider);
        allSignalSources.add(this.scopedContextProvider);
        allSignalSources.add(this.settingsRenderProvider);
        allSignalSources.add(this.locationSignalProvider);
        allSignalSources.add(this.settingsSignalProvider);
        allSignalSources.add(this.contextSignalProvider);
        allSignalSources.add(this.schedulerSignalProvider);
        allSignalSources.add(this.logSignalProvider);
        allSignalSources.add(this.contextSetSignalProvider);
        allSignalSources.add(this.logChannelSignalProvider);
        allSignalSources.add(this.contextWorkerSignalProvider);
        allSignalSources.add(this.logListenerSignalProvider);
        allSignalSources.add(this.errorLogSignalProvider);
        allSignalSources.add(this.requestStateSignalProvider);
        allSignalSources.add(this.contextTaskSignalProvider);
        allSignalSources.add(this.webViewSignalProvider);
        allSignalSources.add(this.clockSignalProvider);
        allSignalSources.add(componentGraph.locationProvider);
        allSignalSources.add(this.contextInfoSignalProvider);
        allSignalSources.add(componentGraph.orientationProvider);
        allSignalSources.add(this.workerSignalProvider);
        allSignalSources.add(this.displaySignalProvider);
        allSignalSources.add(this.workerStateSignalProvider);
        allSignalSources.add(this.browserSignalProvider);
        allSignalSources.add(this.packageSignalProvider);
        allSignalSources.add(this.eventSignalProvider);
        allSignalSources.add(this.contextExtraSignalProvider);
        allSignalSources.add(this.webClientSignalProvider);
        allSignalSources.add(this.stateSignalProvider);
        allSignalSources.add(this.batterySignalProvider);
        allSignalSources.add(this.debugSignalProvider);
        allSignalSources.add(this.userAgentSignalProvider);
        allSignalSources.add(this.logSenderSignalProvider);
        allSignalSources.add(this.packageEventSignalProvider);
        allSignalSources.add(this.appInfoSignalProvider);
        allSignalSources.add(this.contextUnarySignalProvider);
        allSignalSources.add(this.contextLogSignalProvider);
        this.signalSourceSetProvider = new SetFactory(allSignalSources, noSignalSets);
        // Aggregates the 37-source set together with context, the worker, the memoized config
        // state and the session input. Its output reaches the signals collector as the last of ten
        // inputs.
        this.signalAggregatorProvider = new AggregateFactory(componentGraph.contextProvider, worker,
                this.signalSourceSetProvider, this.configStateProvider, componentGraph.sessionProvider);
        ConstantFactory listenerFactory = ListenerFactories.INSTANCE;
        // Ten inputs tie the aggregator's output to the signal collection, the log listeners, the
        // parent's renderer registry and the shared state. signalEventsProvider and the renderer
        // factory both read this collector.
        this.signalsCollectorProvider = new WideFactory(this.signalsCollectionProvider, componentGraph.clockProvider,
                this.logListenerProvider, this.contextualProvider, listenerFactory, this.logListenerStateProvider,
                this.signalsLogProvider, ComponentGraph.rendererRegistryOf(componentGraph), this.stateProvider,
                this.signalAggregatorProvider);
        // Builds signal events from the collector, the shared cache and the source chain. The
        // parent's renderer registry is read again here and by the state wrapper below.
        this.signalEventsProvider = new EventFactory(ComponentGraph.contextOf(componentGraph),
                this.signalsCollectorProvider, this.cacheProvider, this.sourceChainProvider,
                ComponentGraph.rendererRegistryOf(componentGraph));
        // From here on, memoizing goes through the DoubleCheck.provider helper instead of the
        // inline instanceof form. This state provider feeds both the worker wrapper below (29) and
        // signalEventsTaskProvider (0).
        this.signalEventsStateProvider = DoubleCheck.provider(new DuoSwitchingFactory(this.signalEventsProvider,
                ComponentGraph.rendererRegistryOf(componentGraph), 1));
        this.signalEventsWorkerProvider = DoubleCheck.provider(new TwinSwitchingFactory(this.signalEventsStateProvider,
                worker, 29));
        // The two builder arguments match the calls that follow: five addProvider and two
        // addCollectionProvider. The later bid extras (6, 2), render extras (2, 0), app-open
        // extras (0, 2) and image cache (0, 1) builders match their calls the same way.
        SetFactoryBuilder requestSignals = SetFactory.builder(5, 2);
        requestSignals.addProvider(this.prebidRequestProvider);
        requestSignals.addProvider(this.loaderErrorWorkerProvider);
        requestSignals.addProvider(this.requestWorkerProvider);
        requestSignals.addCollectionProvider(this.ortbRequestProvider);
        requestSignals.addCollectionProvider(this.imageRequestProvider);
        requestSignals.addProvider(this.debugWorkerProvider);
        requestSignals.addProvider(this.signalEventsWorkerProvider);
        this.requestSignalSetProvider = requestSignals.build();
        // Pairs the image downloader with the seven-part request signal set. This memoized product
        // is what getSignalsFactory returns.
        this.signalsFactoryProvider = DoubleCheck.provider(new DependencyPairFactory(imageDownloader,
                this.requestSignalSetProvider));
        this.logSenderAdapterProvider = new LogSenderAdapterFactory(logSender);
        this.timerProvider = DoubleCheck.provider(TimerFactories.INSTANCE);
        // Nine inputs: the memoized image render, the local and parent timers, logged settings,
        // the logger, two log sender wrappers, the executor and settings. The memoized result goes
        // to the render pipeline.
        this.imageSignalsProvider = DoubleCheck.provider(new NineWayFactory(this.imageRenderProvider,
                ComponentGraph.timerOf(componentGraph), this.loggedSettingsProvider,
                ComponentGraph.loggerOf(componentGraph), this.logSenderContextProvider, this.logSenderAdapterProvider,
                this.timerProvider, ComponentGraph.executorOf(componentGraph),
                ComponentGraph.settingsOf(componentGraph), 4));
        this.contextBindingProvider = new ContextBindingFactory(context);
        this.logSenderHandleProvider = new LogSenderHandleFactory(logSender);
        this.imageHandleProvider = new ImageDownloaderHandleFactory(imageDownloader);
        // Built from the same four inputs that nativeAssetsProvider uses in a different order.
        // This one is unwrapped and is registered under the RecursiveRendererNative key.
        this.recursiveRendererNativeProvider = new QuadSwitchingFactory(ComponentGraph.nativeAssetsOf(componentGraph),
                this.contextBindingProvider, this.logSenderHandleProvider, this.imageHandleProvider, 6);
        MapFactoryBuilder recursiveRenderers = MapFactory.builder(1);
        recursiveRenderers.put("RecursiveRendererNative", this.recursiveRendererNativeProvider);
        this.recursiveRenderersProvider = recursiveRenderers.build();
        // Created before the constructor finishes, so the render step providers hold a reference
        // to this graph while it is still being built.
        this.selfProvider = InstanceFactory.create(this);
        this.thirdPartyRenderStepProvider = new TripleSwitchingFactory(this.logSenderContextProvider, this.selfProvider,
                ComponentGraph.adLoaderOf(componentGraph), 4);
        // The third-party and RTB renderers share the signal collection and the mediation input.
        // They differ in their adapter source, the parent registry versus rtbAdapterProvider, and
        // in their render step, which takes the ad loader with 4 or the timer with 5.
        this.thirdPartyRendererProvider = new RendererAdapterFactory(this.signalsCollectionProvider,
                ComponentGraph.mediationOf(componentGraph), ComponentGraph.adapterRegistryOf(componentGraph),
                this.thirdPartyRenderStepProvider);
        this.rtbAdapterProvider = new RtbAdapterFactory(this.schedulerStateProvider);
        this.rtbRenderStepProvider = new TripleSwitchingFactory(this.logSenderContextProvider, this.selfProvider,
                ComponentGraph.timerOf(componentGraph), 5);
        this.rtbRendererNativeProvider = new RendererAdapterFactory(this.signalsCollectionProvider,
                ComponentGraph.mediationOf(componentGraph), this.rtbAdapterProvider, this.rtbRenderStepProvider);
        // Two keys, matching builder(2). This map becomes the second input to the renderer
        // registry.
        MapFactoryBuilder thirdPartyRenderers = MapFactory.builder(2);
        thirdPartyRenderers.put("ThirdPartyRenderer", this.thirdPartyRendererProvider);
        thirdPartyRenderers.put("RtbRendererNative", this.rtbRendererNativeProvider);
        this.thirdPartyRenderersProvider = thirdPartyRenderers.build();
        // Uses SingleCheck.provider rather than DoubleCheck. executorSingleProvider builds on this
        // context provider and is read only by the first-party render source.
        this.contextSingleProvider = SingleCheck.provider(new SingleSwitchingFactory(
                ComponentGraph.contextOf(componentGraph), 0));
        this.executorSingleProvider = SingleCheck.provider(new TernaryFactory(this.contextSingleProvider,
                ComponentGraph.executorOf(componentGraph), worker, 19));
        // The memoized event cache combines parent context, events and cache with the config
        // state. clickTrackerProvider reads it next.
        this.eventCacheProvider = DoubleCheck.provider(new QuadSwitchingFactory(ComponentGraph.contextOf(componentGraph),
                ComponentGraph.eventsOf(componentGraph), ComponentGraph.cacheOf(componentGraph),
                this.configStateProvider, 0));
        this.imageLoaderStepProvider = new SingleSwitchingFactory(ComponentGraph.imageLoaderOf(componentGraph), 5);
        // Memoized, and read by both firstPartyAssetsProvider and firstPartyRenderSourceProvider,
        // so they receive the same tracker product. trackingProvider is shared between them in the
        // same way.
        this.clickTrackerProvider = DoubleCheck.provider(new EightWaySwitchingFactory(ConfigFactories.INSTANCE,
                this.logSenderContextProvider, ComponentGraph.settingsOf(componentGraph), this.eventCacheProvider,
                ComponentGraph.timerOf(componentGraph), ComponentGraph.clickHandlerOf(componentGraph),
                this.loaderProvider, this.imageLoaderStepProvider, 0));
        this.trackingProvider = DoubleCheck.provider(TrackingFactories.INSTANCE);
        this.firstPartyAssetsProvider = DoubleCheck.provider(new NineWayFactory(this.logSenderProvider,
                ComponentGraph.adLoaderOf(componentGraph), this.clickTrackerProvider, this.logSenderContextProvider,
                ComponentGraph.videoOf(componentGraph), ComponentGraph.webViewOf(componentGraph),
                ComponentGraph.browserAgentOf(componentGraph), ComponentGraph.omidOf(componentGraph),
                this.trackingProvider, 1));
        // Takes sixteen inputs and is not wrapped. The step and chain factories below both receive
        // this same unwrapped provider, so nothing in this graph makes them share one source
        // object.
        this.firstPartyRenderSourceProvider = new FirstPartyRenderSourceFactory(this.logSenderContextProvider,
                this.executorSingleProvider, ComponentGraph.settingsOf(componentGraph),
                ComponentGraph.timerOf(componentGraph), ComponentGraph.clickHandlerOf(componentGraph),
                this.loaderProvider, worker, this.logSenderProvider, this.firstPartyAssetsProvider,
                this.clickTrackerProvider, ComponentGraph.eventsOf(componentGraph),
                ComponentGraph.videoOf(componentGraph), ComponentGraph.webViewOf(componentGraph),
                ComponentGraph.browserAgentOf(componentGraph), ComponentGraph.omidOf(componentGraph),
                this.trackingProvider);
        this.firstPartyRenderStepProvider = new FirstPartyRenderStepFactory(worker, this.firstPartyRenderSourceProvider);
        this.firstPartyRenderChainProvider = new FirstPartyRenderChainFactory(worker, this.firstPartyRenderSourceProvider,
                this.firstPartyRenderStepProvider);
        // Takes the graph itself, the worker, the render chain, the parent's background executor
        // and tracking. It is registered under the single FirstPartyRenderer key.
        this.firstPartyRendererProvider = new QuintSwitchingFactory(this.selfProvider, worker,
                this.firstPartyRenderChainProvider, ComponentGraph.backgroundExecutorOf(componentGraph),
                this.trackingProvider, 8);
        MapFactoryBuilder firstPartyRenderers = MapFactory.builder(1);
        firstPartyRenderers.put("FirstPartyRenderer", this.firstPartyRendererProvider);
        this.firstPartyRenderersProvider = firstPartyRenderers.build();
        this.nativeAssetsProvider = DoubleCheck.provider(new QuintSwitchingFactory(
                ComponentGraph.nativeAssetsOf(componentGraph), this.logSenderHandleProvider, this.imageHandleProvider,
                this.contextBindingProvider, ComponentGraph.imageLoaderOf(componentGraph), 0));
        // Collects the recursive, third-party and first-party renderer maps with native assets and
        // the context holder. It is memoized, so the render pipeline reuses one registry.
        this.rendererRegistryProvider = DoubleCheck.provider(new QuintSwitchingFactory(this.recursiveRenderersProvider,
                this.thirdPartyRenderersProvider, this.firstPartyRenderersProvider, this.nativeAssetsProvider,
                this.contextHolderProvider, 4));
        // Eleven inputs join the signal collection, image rendering, the signals factory, image
        // signals and the renderer registry with the worker, events, base state and config state.
        // The renderer factory takes this provider as its fifth input.
        this.renderPipelineProvider = new RenderPipelineFactory(ComponentGraph.contextOf(componentGraph),
                this.signalsCollectionProvider, this.imageRenderProvider, this.signalsFactoryProvider,
                this.imageSignalsProvider, ComponentGraph.browserAgentOf(componentGraph), this.rendererRegistryProvider,
                worker, ComponentGraph.eventsOf(componentGraph), this.baseStateProvider, this.configStateProvider);
        // The render extras hold two single elements, the prebid settings (2) and the loader-error
        // task (19). renderExtrasStateProvider wraps them with 17.
        this.prebidSettingsProvider = new PrebidConfigFactory(prebidConfig, this.settingsSnapshotProvider, 2);
        this.loaderErrorTaskProvider = DoubleCheck.provider(new TwinSwitchingFactory(this.loaderErrorProvider, worker, 19));
        SetFactoryBuilder renderExtras = SetFactory.builder(2, 0);
        renderExtras.addProvider(this.prebidSettingsProvider);
        renderExtras.addProvider(this.loaderErrorTaskProvider);
        this.renderExtrasProvider = renderExtras.build();
        this.renderExtrasStateProvider = DoubleCheck.provider(new UnaryFactory(this.renderExtrasProvider, 17));
        this.nullInstanceProvider = InstanceFactory.createNullable(null);
        this.contextInputProvider = new GraphInputFactory(ComponentGraph.contextOf(componentGraph));
        this.networkOutputProvider = new GraphOutputFactory(ComponentGraph.networkOf(componentGraph));
        this.requestBuilderProvider = new NineWayFactory(ComponentGraph.contextOf(componentGraph),
                ComponentGraph.adLoaderOf(componentGraph), worker, ConstantFactories.get(),
                ComponentGraph.requestQueueOf(componentGraph), this.networkOutputProvider,
                ComponentGraph.parserOf(componentGraph), FixedFactories.get(),
                ComponentGraph.threadPoolOf(componentGraph), 2);
        // requestBuilderProvider is unwrapped and is read both here and by requestParserProvider.
        // The request input then becomes one of the renderer factory's inputs.
        this.requestInputProvider = new TripleInputFactory(worker, this.contextInputProvider, this.requestBuilderProvider);
        this.logInputProvider = new SingleInputFactory(this.logSenderContextProvider);
        this.requestParserProvider = new QuadrupleInputFactory(ParserFactories.INSTANCE, worker, this.logInputProvider,
                this.requestBuilderProvider);
        // The only entry in the one-element handler list. bidCombinerProvider joins that list with
        // the bid extras.
        this.requestHandlerProvider = new SevenWaySwitchingFactory(ComponentGraph.contextOf(componentGraph),
                this.logSenderProvider, this.requestParserProvider, worker, ComponentGraph.eventsOf(componentGraph),
                this.cacheProvider, this.configStateProvider, 2);
        ProviderListBuilder requestHandlers = ProviderListFactory.builder(1);
        requestHandlers.add(this.requestHandlerProvider);
        this.requestHandlersProvider = requestHandlers.build();
        this.prebidBindingProvider = new PrebidConfigBindingFactory(prebidConfig, this.settingsSnapshotProvider, 2);
        this.loaderErrorTimeoutProvider = DoubleCheck.provider(new TwinSwitchingFactory(this.loaderErrorProvider,
                worker, 20));
        // Reads the parent through this.componentGraph, which was assigned at the start of the
        // constructor. The memoized input then feeds eventLoggingProvider together with the
        // eventLoggingFacade argument.
        this.eventLoggingInputProvider = DoubleCheck.provider(new SixWaySwitchingFactory(
                ComponentGraph.contextOf(this.componentGraph), this.logSenderProvider,
                ComponentGraph.timerOf(this.componentGraph), ComponentGraph.rendererRegistryOf(this.componentGraph),
                ComponentGraph.sessionOf(this.componentGraph), ComponentGraph.threadPoolOf(this.componentGraph), 0));
        this.eventLoggingProvider = DoubleCheck.provider(new ObjectProviderFactory(eventLoggingFacade,
                this.eventLoggingInputProvider));
        this.requestMonitorProvider = DoubleCheck.provider(new TernaryFactory(this.adLoaderStateProvider, worker,
                this.monitoredRequestProvider, 25));
        this.ortbBidProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 4);
        this.imageBidProvider = new ImageDownloaderTaskFactory(imageDownloader, 7);
        this.debugBidProvider = new PairSwitchingFactory(this.debugStateProvider, worker, 25);
        this.configurationInputProvider = new PairInputFactory(ComponentGraph.contextOf(this.componentGraph),
                ComponentGraph.configurationOf(this.componentGraph));
        // Memoized pairing of parent context and configuration with the worker. It is the sixth
        // single element of the bid extras.
        this.configurationWorkerProvider = DoubleCheck.provider(new TwinSwitchingFactory(this.configurationInputProvider,
                worker, 27));
        SetFactoryBuilder bidExtras = SetFactory.builder(6, 2);
        bidExtras.addProvider(this.prebidBindingProvider);
        bidExtras.addProvider(this.loaderErrorTimeoutProvider);
        bidExtras.addProvider(this.eventLoggingProvider);
        bidExtras.addProvider(this.requestMonitorProvider);
        bidExtras.addCollectionProvider(this.ortbBidProvider);
        bidExtras.addCollectionProvider(this.imageBidProvider);
        bidExtras.addProvider(this.debugBidProvider);
        bidExtras.addProvider(this.configurationWorkerProvider);
        this.bidExtrasProvider = bidExtras.build();
        // Adapts the six-plus-two bid extras set. bidCombinerProvider then places it beside the
        // request handler list and the worker.
        this.bidExtrasAdapterProvider = new SetAdapterFactory(this.bidExtrasProvider);
        this.bidCombinerProvider = new SetCombinerFactory(this.requestHandlersProvider, worker,
                this.bidExtrasAdapterProvider);
        // Twelve provider inputs before the trailing 1, matching the class prefix. They are load
        // state, log sender, signal collection, setters, render pipeline, render extras, the null
        // instance, request input, signals collector, worker, bid combiner and base state.
        this.rendererFactoryProvider = DoubleCheck.provider(new TwelveWaySwitchingFactory(this.loadStateProvider,
                this.logSenderProvider, this.signalsCollectionProvider, this.settersProvider,
                this.renderPipelineProvider, this.renderExtrasStateProvider, this.nullInstanceProvider,
                this.requestInputProvider, this.signalsCollectorProvider, worker, this.bidCombinerProvider,
                this.baseStateProvider, 1));
        this.ortbBannerProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 2);
        this.imageBannerProvider = new ImageDownloaderTaskFactory(imageDownloader, 0);
        this.prebidBannerProvider = new PrebidConfigFactory(prebidConfig, this.settingsSnapshotProvider, 0);
        this.ortbNativeProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 0);
        this.imageNativeProvider = new ImageDownloaderTaskFactory(imageDownloader, 4);
        this.prebidNativeProvider = new PrebidConfigBindingFactory(prebidConfig, this.settingsSnapshotProvider, 0);
        this.loaderErrorNativeProvider = DoubleCheck.provider(new PairSwitchingFactory(this.loaderErrorProvider,
                worker, 18));
        this.ortbVideoProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 6);
        this.imageVideoProvider = new ImageDownloaderTaskFactory(imageDownloader, 2);
        this.prebidVideoProvider = new PrebidConfigBindingFactory(prebidConfig, this.settingsSnapshotProvider, 1);
        this.loaderErrorVideoProvider = DoubleCheck.provider(new PairSwitchingFactory(this.loaderErrorProvider,
                worker, 19));
        this.ortbInterstitialProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 7);
        this.imageInterstitialProvider = new ImageDownloaderFactory(imageDownloader, 3);
        this.imageRewardedProvider = new ImageDownloaderFactory(imageDownloader, 6);
        this.imageAppOpenProvider = new ImageDownloaderTaskFactory(imageDownloader, 9);
        this.imagePreloadProvider = new ImageDownloaderTaskFactory(imageDownloader, 8);
        this.prebidInterstitialProvider = DoubleCheck.provider(new PrebidConfigFactory(prebidConfig,
                this.settingsSnapshotProvider, 1));
        this.loaderErrorInterstitialProvider = DoubleCheck.provider(new PairSwitchingFactory(this.loaderErrorProvider,
                worker, 20));
        this.requestInterstitialProvider = DoubleCheck.provider(new TernaryFactory(this.adLoaderStateProvider, worker,
                this.monitoredRequestProvider, 27));
        this.ortbRewardedProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 3);
        this.imageRewardedTaskProvider = new ImageDownloaderFactory(imageDownloader, 4);
        this.imageDefaultProvider = new ImageDownloaderFactory(imageDownloader, 0);
        this.signalEventsTaskProvider = DoubleCheck.provider(new DuoSwitchingFactory(this.signalEventsStateProvider,
                worker, 0));
        this.ortbAppOpenProvider = new OrtbConverterFactory(ortbConverter, this.consentStateProvider, worker, 5);
        this.imageAppOpenTaskProvider = new ImageDownloaderFactory(imageDownloader, 7);
        // Holds only collection contributions, the ORTB (5) and image (7) app-open providers. The
        // memoized state wrapper adds 16.
        SetFactoryBuilder appOpenExtras = SetFactory.builder(0, 2);
        appOpenExtras.addCollectionProvider(this.ortbAppOpenProvider);
        appOpenExtras.addCollectionProvider(this.imageAppOpenTaskProvider);
        this.appOpenExtrasProvider = appOpenExtras.build();
        this.appOpenExtrasStateProvider = DoubleCheck.provider(new UnaryFactory(this.appOpenExtrasProvider, 16));
        this.imageSecondaryProvider = new ImageDownloaderTaskFactory(imageDownloader, 1);
        this.imageSourceProvider = new ImageDownloaderSourceFactory(imageDownloader);
        this.imageTertiaryProvider = new ImageDownloaderTaskFactory(imageDownloader, 3);
        this.imageSinkProvider = new ImageDownloaderSinkFactory(imageDownloader);
        this.imageQueueProvider = new ImageDownloaderTaskFactory(imageDownloader, 5);
        this.debugTaskProvider = new TwinSwitchingFactory(this.debugStateProvider, worker, 24);
        this.imageCacheProvider = new ImageDownloaderFactory(imageDownloader, 8);
        this.imageCacheTaskProvider = new ImageDownloaderFactory(imageDownloader, 5);
        // One collection contribution from the image downloader with 5. The memoized state wrapper
        // adds 9.
        SetFactoryBuilder imageCache = SetFactory.builder(0, 1);
        imageCache.addCollectionProvider(this.imageCacheTaskProvider);
        this.imageCacheSetProvider = imageCache.build();
        this.imageCacheStateProvider = DoubleCheck.provider(new SingleSwitchingFactory(this.imageCacheSetProvider, 9));
    }

    /**
     * Returns what the memoized renderer factory provider supplies, cast to RendererFactory. A
     * product of any other type would make the cast throw ClassCastException.
     */
    @Override
    public final RendererFactory getRendererFactory() {
        return (RendererFactory) rendererFactoryProvider.get();
    }

    /**
     * Returns the memoized pairing of the image downloader with the request signal set, cast to
     * SignalsFactory.
     */
    @Override
    public final SignalsFactory getSignalsFactory() {
        return (SignalsFactory) signalsFactoryProvider.get();
    }

    /**
     * Builds a new ChildAdGraph on every call, with no caching. Each child shares this graph's
     * componentGraph and receives this graph through selfRef, along with the caller's ad config,
     * scope and module.
     */
    @Override
    public final ChildGraph createChildGraph(com.google.android.gms.internal.ads.y0_2 adConfig, ScopeModule scope,
            ChildModule module) {
        return new ChildAdGraph(componentGraph, selfRef, adConfig, scope, module);
    }

    /**
     * Mirrors createChildGraph, but builds a LinkedAdGraph from a LinkedModule, again without
     * caching.
     */
    @Override
    public final LinkedGraph createLinkedGraph(com.google.android.gms.internal.ads.y0_2 adConfig, ScopeModule scope,
            LinkedModule module) {
        return new LinkedAdGraph(componentGraph, selfRef, adConfig, scope, module);
    }
}
