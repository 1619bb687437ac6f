/*
 * Builds the provider graph that loads and serves ads for one ad context and holds it in public
 * fields. The constructor stores the parent AppComponent, the ad context and the config holder,
 * then calls initialize. initialize takes leaf sources from the AppComponent's fields and static
 * task accessors and composes them in dependency order into cached intermediates, ordered sets and
 * string-keyed maps. Those feed the signal collector, the request providers and finally the
 * adLoader root. The overridden accessors call get() on the stored providers, or read the context
 * and config directly, and newRequestComponent hands this instance to each request-scoped
 * component.
 */
package app.ads;

import com.google.android.gms.internal.ads.f5_2;
import com.google.android.gms.internal.ads.k1_2;
import com.google.android.gms.internal.ads.l4_2;
import com.google.android.gms.internal.ads.n2_2;
import com.google.android.gms.internal.ads.s5_2;
import com.google.android.gms.internal.ads.y0_2;
import config.ConfigModule;
import factory.NonupleFactory;
import factory.SingleDependencyFactory;
import factory.TripleFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import module.AdModule;
import request.RequestOptions;
import sdk.SdkModule;

/** Wires the providers used to load and serve ads for one ad context. */
public final class AdServiceComponent extends AdServiceBase {

  /**
   * Field initializers run before the constructor body, so self is already non-null when
   * initialize wraps it in selfInstance and when newRequestComponent passes it on.
   */
  public final AdServiceComponent self = this;
  /**
   * Parent component whose source fields (contextSource, executorSource, timeSource and the rest)
   * supply most leaf inputs of the graph. It is passed unchanged to every AdRequestComponent.
   */
  public final AppComponent component;
  /**
   * Kept so getAdContextInfo can compute its info on each call. initialize also builds
   * signalCache, gestureProvider, adOptionsProvider, adContextSignal and adContextReader from this
   * same object.
   */
  public final n2_2 adContext;
  /**
   * getConfig reads config straight from this holder without going through a provider. Many
   * ConfigBacked providers and DispatcherSource are built from the same holder.
   */
  public final ConfigHolder configHolder;
  /**
   * An AdContextProvider over the ad context that is not wrapped in CachingProvider. It is one of
   * the most shared inputs and reaches the scheduler, the network provider, many signal providers,
   * the task providers and adLoader.
   */
  public Provider signalCache;
  public Provider deviceInfoProvider;
  public Provider clockProvider;
  public Provider schedulerProvider;
  public Provider networkProvider;
  public Provider storageProvider;
  public Provider ioExecutorProvider;
  public Provider requestDispatcher;
  public Provider signalsProvider;
  public Provider rendererProvider;
  public Provider rendererRegistry;
  /**
   * Holds the RendererResolver built from requestDispatcher and rendererRegistry, which only feeds
   * clientProvider. The loader returned by getAdLoader is the separate adLoader field.
   */
  public Provider adLoaderProvider;
  public Provider clientProvider;
  public Provider eventListenerList;
  public Provider pipelineProvider;
  public Provider interceptorList;
  public Provider prefetchProvider;
  public Provider cookieProvider;
  public Provider resultProvider;
  public Provider urlProvider;
  public Provider bannerProvider;
  public Provider consentProvider;
  public Provider transportFactory;
  public Provider transportCache;
  public Provider transportWrapper;
  public Provider routerProvider;
  public Provider tokenProvider;
  public Provider handlerList;
  public Provider handlerChain;
  public Provider loaderProvider;
  public Provider npaProvider;
  public Provider inspectorRegistry;
  public Provider gestureProvider;
  public Provider cookieSetter;
  public Provider renderInBrowserProvider;
  public Provider contentUrlOptOutProvider;
  public Provider verticalOptOutProvider;
  public Provider consentConfigProvider;
  public Provider inspectorGestureProvider;
  public Provider testModeProvider;
  public Provider policyViolationsProvider;
  public Provider settingsRegistry;
  public Provider registryProvider;
  public Provider contextProvider;
  public Provider sdkProvider;
  public Provider dispatcherProvider;
  public Provider domainProvider;
  public Provider tagProvider;
  public Provider layoutProvider;
  public Provider stateProvider;
  public Provider pluginFlags;
  public Provider sizeProvider;
  public Provider stateHolder;
  public Provider pluginLabels;
  public Provider formatProvider;
  public Provider stateFactory;
  public Provider pluginNames;
  public Provider stateRouter;
  public Provider pluginTags;
  public Provider pluginIds;
  public Provider pluginSettings;
  public Provider pluginDefaults;
  public Provider pluginOptions;
  public Provider adOptionsProvider;
  public Provider optionsSignalProvider;
  public Provider versionSignalProvider;
  public Provider pipelineSignalProvider;
  public Provider defaultSignalsSet;
  public Provider contextSignalProvider;
  public Provider mediationSignalProvider;
  public Provider gestureSignalProvider;
  public Provider defaultSignalsProvider;
  public Provider adContextSignal;
  public Provider adContextSignalProvider;
  public Provider localContextSignalProvider;
  public Provider tagSignalProvider;
  public Provider layoutSignalProvider;
  public Provider timeSignalProvider;
  public Provider backgroundSignalProvider;
  public Provider viewStateProvider;
  public Provider viewSignalProvider;
  public Provider clockSignalProvider;
  public Provider appSignalProvider;
  public Provider executorSignalProvider;
  public Provider tagSourceSignalProvider;
  public Provider auxiliarySignalProvider;
  public Provider browserSignalProvider;
  public Provider versionInfoSignalProvider;
  public Provider sessionProvider;
  public Provider sessionSignalProvider;
  public Provider deviceSignalProvider;
  public Provider adRequestInstance;
  public Provider adRequestSignalProvider;
  public Provider ioSignalProvider;
  public Provider loggingSignalProvider;
  public Provider flagsSignalProvider;
  public Provider networkSignalProvider;
  public Provider adContextInfoSignalProvider;
  public Provider loaderSignalProvider;
  public Provider cacheSignalProvider;
  public Provider contextInfoSignalProvider;
  public Provider extraSignalProvider;
  /**
   * Set built from the 35 individual signal providers listed in initialize, with no collection
   * providers. Its only consumer is signalCollector.
   */
  public Provider signalProviders;
  public Provider signalCollector;
  public Provider requestProvider;
  public Provider consentRequestProvider;
  public Provider requestRouter;
  public Provider requestListener;
  public Provider eventListenerSet;
  public Provider eventListenersProvider;
  public Provider adContextReader;
  public Provider loadStateProvider;
  public Provider adStateProvider;
  /**
   * Provider of this component itself. appOpenRendererProvider takes it, so the app-open renderer
   * is constructed with access to this component.
   */
  public Provider selfInstance;
  public Provider deviceStateProvider;
  public Provider measurementProvider;
  public Provider rendererOptionsProvider;
  public Provider appOpenRendererProvider;
  public Provider rendererMap;
  public Provider rendererSelector;
  public Provider adRequestProvider;
  public Provider sdkListenerProvider;
  public Provider stateListenerProvider;
  public Provider requestListenerSet;
  public Provider requestListeners;
  /**
   * Provider built with InstanceProvider.ofNullable(null). It fills one argument slot of adLoader.
   */
  public Provider emptyInstance;
  public Provider taskSourceProvider;
  public Provider taskQueueProvider;
  public Provider taskProvider;
  public Provider taskRouterProvider;
  public Provider gestureReaderProvider;
  public Provider taskDispatcherProvider;
  public Provider taskMonitorProvider;
  public Provider taskMonitorList;
  public Provider sdkEventProvider;
  public Provider stateEventProvider;
  public Provider taskStateProvider;
  public Provider adModuleEventProvider;
  public Provider sizeEventProvider;
  public Provider moduleUrlEventProvider;
  public Provider configEventProvider;
  public Provider nameEventProvider;
  public Provider taskPairProvider;
  public Provider taskEventProvider;
  public Provider adEventListeners;
  public Provider adEventListenerSource;
  public Provider adEventRouter;
  /**
   * Root of the graph, wrapped with CachingProvider.of. getAdLoader returns the result of its
   * get().
   */
  public Provider adLoader;
  public Provider moduleUrlListener;
  public Provider configListener;
  public Provider sdkListener;
  public Provider moduleUrlHandler;
  public Provider configHandler;
  public Provider sdkHandler;
  public Provider stateHandler;
  public Provider moduleUrlObserver;
  public Provider configStateListener;
  public Provider configStateHandler;
  public Provider sdkObserver;
  public Provider stateObserver;
  public Provider moduleUrlCallback;
  public Provider configObserver;
  public Provider configCallback;
  public Provider configReceiver;
  public Provider sdkCallback;
  public Provider stateCallback;
  public Provider sizeCallback;
  public Provider moduleUrlReceiver;
  public Provider configStateObserver;
  public Provider configStateCallback;
  public Provider requestRouterListener;
  public Provider moduleUrlWatcher;
  public Provider configStateReceiver;
  public Provider watcherSet;
  public Provider watcherSetProvider;
  public Provider configWatcher;
  public Provider configSourceProvider;
  public Provider configMonitor;
  public Provider configStateWatcher;
  public Provider stateWatcherSet;
  public Provider stateWatcherSetProvider;
  public Provider configStateMonitor;
  public Provider configStateTracker;

  /**
   * Stores three arguments as fields before building anything. The remaining modules are forwarded
   * to initialize only as parameters and are not kept in fields.
   */
  public AdServiceComponent(
      AppComponent component,
      SdkModule sdkModule,
      k1_2 appModule,
      AdModule adModule,
      ConfigModule configModule,
      ConfigHolder configHolder,
      n2_2 adContext,
      PluginModule pluginModule,
      AdFactory adFactory,
      l4_2 adModule_) {
    this.component = component;
    this.adContext = adContext;
    this.configHolder = configHolder;
    // Must follow the field assignments above: initialize dereferences this.component at its first
    // statements, so calling it earlier would throw a NullPointerException.
    initialize(sdkModule, appModule, adModule, configModule, configHolder, adContext, adFactory, adModule_);
  }

  /**
   * Assigns every Provider field in an order where each provider exists before any constructor
   * that takes it. Java passes the field's current value, so moving a line above its dependency
   * would give the consumer null. The configHolder and adContext parameters shadow the fields but
   * are the same objects the constructor received.
   */
  private void initialize(
      SdkModule sdkModule,
      k1_2 appModule,
      AdModule adModule,
      ConfigModule configModule,
      ConfigHolder configHolder,
      n2_2 adContext,
      AdFactory adFactory,
      l4_2 adModule_) {
    // Built first because the scheduler, the network provider and dozens of later providers take
    // it as an argument.
    this.signalCache = new AdContextProvider(adContext);
    // Providers not already cached are wrapped so their value is created only once.
    SingleDependencyProvider deviceInfo = new SingleDependencyProvider(this.component.deviceInfoSource, 29);
    this.deviceInfoProvider = (Object) deviceInfo instanceof CachingProvider ? deviceInfo : new CachingProvider(deviceInfo);
    Provider clock = ClockFactory.INSTANCE;
    this.clockProvider = !(clock instanceof CachingProvider) ? new CachingProvider(clock) : clock;
    // defaultSignals and the executor below are passed raw, without CachingProvider wrapping, to
    // many consumers. These include the scheduler, the network provider, defaultSignalsSet and
    // several signal providers.
    DefaultSignals defaultSignals = DefaultSignalsFactory.INSTANCE;
    // The scheduler combines two component sources, the ad-context provider, the cached clock and
    // defaultSignals. Its cached form is shared by networkProvider, the pipeline, sizeProvider and
    // optionsSignalProvider, so each of them receives the same provider object.
    Provider scheduler = new QuintupleProvider(this.component.schedulerSource, this.component.executorSource, this.signalCache, this.clockProvider, defaultSignals, 6);
    this.schedulerProvider = !(scheduler instanceof CachingProvider) ? new CachingProvider(scheduler) : scheduler;
    BackgroundExecutor executor = BackgroundExecutorFactory.INSTANCE;
    // Left unwrapped. Its only consumer in this graph is adLoader.
    this.networkProvider = new NetworkProvider(this.component.networkSource, this.component.contextSource, this.component.timeSource, this.signalCache, executor, defaultSignals, this.deviceInfoProvider, this.schedulerProvider);
    this.storageProvider = new StorageProvider(this.component.contextSource);
    Provider ioExecutor = IoExecutorFactory.INSTANCE;
    this.ioExecutorProvider = !(ioExecutor instanceof CachingProvider) ? new CachingProvider(ioExecutor) : ioExecutor;
    DispatchMode dispatchMode = DispatchModeFactory.INSTANCE;
    // The cached dispatcher is shared by the renderer resolver, stateProvider and
    // rendererOptionsProvider. All three therefore receive one provider object.
    Provider dispatcher = new QuintupleProvider(this.component.contextSource, this.storageProvider, this.component.timeSource, dispatchMode, this.ioExecutorProvider, 5);
    this.requestDispatcher = !(dispatcher instanceof CachingProvider) ? new CachingProvider(dispatcher) : dispatcher;
    Provider signals = SignalsFactory.INSTANCE;
    this.signalsProvider = !(signals instanceof CachingProvider) ? new CachingProvider(signals) : signals;
    Provider renderer = RendererFactory.INSTANCE;
    this.rendererProvider = !(renderer instanceof CachingProvider) ? new CachingProvider(renderer) : renderer;
    // LinkedHashMap keeps insertion order, so iteration yields the SIGNALS entry before the
    // RENDERER entry.
    LinkedHashMap rendererEntries = new LinkedHashMap<>(s5_2.h(2));
    rendererEntries.put(f5_2.SIGNALS, this.signalsProvider);
    rendererEntries.put(f5_2.RENDERER, this.rendererProvider);
    this.rendererRegistry = new MapProvider(rendererEntries);
    this.adLoaderProvider = new RendererResolver(this.requestDispatcher, this.rendererRegistry);
    // The cached client is later added to handlerList as a collection contributor, not as a single
    // element.
    Provider client = new PairedProvider(executor, this.adLoaderProvider, 21);
    this.clientProvider = !(client instanceof CachingProvider) ? new CachingProvider(client) : client;
    // Two singleton listener factories, with no collection providers, form the set the pipeline
    // consumes. An empty list would simply give a set with no listeners.
    ArrayList listeners = new ArrayList<>(2);
    List noListenerCollections = Collections.emptyList();
    listeners.add(LoggingListenerFactory.INSTANCE);
    listeners.add(TimingListenerFactory.INSTANCE);
    this.eventListenerList = new SetProvider(listeners, noListenerCollections);
    Provider pipeline = new TripleFactory(this.schedulerProvider, this.eventListenerList, this.component.pipelineSource, 29);
    this.pipelineProvider = !(pipeline instanceof CachingProvider) ? new CachingProvider(pipeline) : pipeline;
    ArrayList interceptors = new ArrayList<>(1);
    List noInterceptorCollections = Collections.emptyList();
    interceptors.add(RequestInterceptorFactory.INSTANCE);
    this.interceptorList = new SetProvider(interceptors, noInterceptorCollections);
    // Chain prefetch to cookie to result: prefetch uses the IO executor, cookie pairs it with the
    // interceptor set, and result joins cookie with the pipeline and the executor. resultProvider
    // then becomes a handler.
    Provider prefetch = new SingleDependencyFactory(this.ioExecutorProvider, 26);
    this.prefetchProvider = !(prefetch instanceof CachingProvider) ? new CachingProvider(prefetch) : prefetch;
    Provider cookie = new PairedProvider(this.interceptorList, this.prefetchProvider, 29);
    this.cookieProvider = !(cookie instanceof CachingProvider) ? new CachingProvider(cookie) : cookie;
    Provider result = new TripleFactory(this.pipelineProvider, executor, this.cookieProvider, 28);
    this.resultProvider = !(result instanceof CachingProvider) ? new CachingProvider(result) : result;
    // urlProvider is shared by nine ConfigModuleProvider instances built from configModule and the
    // executor. Their trailing integers 8, 1, 4, 2, 0, 7, 6, 3 and 5 use each value from 0 to 8
    // exactly once.
    Provider url = new PairedProvider(this.component.urlSource, this.component.networkSource, 23);
    this.urlProvider = !(url instanceof CachingProvider) ? new CachingProvider(url) : url;
    this.bannerProvider = new ConfigModuleProvider(configModule, this.urlProvider, executor, 8);
    Provider consent = ConsentFactory.INSTANCE;
    this.consentProvider = !(consent instanceof CachingProvider) ? new CachingProvider(consent) : consent;
    // Transport chain: factory, then cache over the transport source, then wrapper over content
    // settings, then a router that joins consent. tokenProvider is built over the router, and
    // transportCache is also reused directly by consentRequestProvider.
    this.transportFactory = new TransportSource(this.component.contextSource);
    this.transportCache = new TransportCacheSource(this.transportFactory, this.component.transportSource);
    this.transportWrapper = new TransportWrapperSource(this.transportCache, this.component.contentSettingsSource);
    this.routerProvider = new RouterSource(this.consentProvider, this.transportWrapper);
    Provider token = new DualFactory(this.routerProvider, executor, 0);
    this.tokenProvider = !(token instanceof CachingProvider) ? new CachingProvider(token) : token;
    // The two lists are filled interleaved, but each keeps its own order. Individual handlers are
    // resultProvider then tokenProvider, and collection contributors are clientProvider then
    // bannerProvider.
    ArrayList handlers = new ArrayList<>(2);
    ArrayList handlerCollections = new ArrayList<>(2);
    handlerCollections.add(this.clientProvider);
    handlers.add(this.resultProvider);
    handlerCollections.add(this.bannerProvider);
    handlers.add(this.tokenProvider);
    this.handlerList = new SetProvider(handlers, handlerCollections);
    this.handlerChain = new HandlerChain(this.handlerList);
    // The cached loader joins the executor, the component's loader source and the handler chain.
    // It is shared by pluginSettings, requestProvider, adRequestProvider and adLoader.
    Provider loader = new TripleProvider(executor, this.component.loaderSource, this.handlerChain, 18);
    this.loaderProvider = !(loader instanceof CachingProvider) ? new CachingProvider(loader) : loader;
    this.npaProvider = new SingleDependencyProvider(this.component.npaSource, 3);
    // Single-entry map from the setAppMeasurementNPA key to the NPA provider. It is merged with
    // the settings map into registryProvider.
    LinkedHashMap inspectorEntries = new LinkedHashMap<>(s5_2.h(1));
    inspectorEntries.put("setAppMeasurementNPA", this.npaProvider);
    this.inspectorRegistry = new MapProvider(inspectorEntries);
    // The cached gesture provider combines the ad context and the context source. It is one of the
    // widest fan-outs, reaching cookieSetter, the plugin tag, id and setting providers, several
    // signal providers, adStateProvider, the renderer providers and gestureReaderProvider.
    Provider gesture = new ContextualProvider(adContext, this.component.contextSource);
    this.gestureProvider = !(gesture instanceof CachingProvider) ? new CachingProvider(gesture) : gesture;
    this.cookieSetter = new SingleDependencyFactory(this.gestureProvider, 6);
    this.renderInBrowserProvider = new SingleDependencyProvider(this.component.browserSettingsSource, 2);
    Provider contentUrlOptOut = new SingleDependencyFactory(this.component.contentSettingsSource, 2);
    this.contentUrlOptOutProvider = !(contentUrlOptOut instanceof CachingProvider) ? new CachingProvider(contentUrlOptOut) : contentUrlOptOut;
    this.verticalOptOutProvider = new SingleDependencyFactory(this.component.contentSettingsSource, 3);
    this.consentConfigProvider = new SingleDependencyProvider(this.component.contextSource, 1);
    this.inspectorGestureProvider = new SingleDependencyFactory(this.component.flagsSource, 4);
    this.testModeProvider = new SingleDependencyFactory(this.component.flagsSource, 7);
    this.policyViolationsProvider = new SingleDependencyFactory(this.component.flagsSource, 5);
    // Eight string keys, iterated in insertion order. flagsSource backs three entries (inspector
    // gesture, test mode, policy violations), and contentSettingsSource backs both opt-out
    // entries, wrapped by SingleDependencyFactory with integers 2 and 3.
    LinkedHashMap settingsEntries = new LinkedHashMap<>(s5_2.h(8));
    settingsEntries.put("setCookie", this.cookieSetter);
    settingsEntries.put("setRenderInBrowser", this.renderInBrowserProvider);
    settingsEntries.put("contentUrlOptedOutSetting", this.contentUrlOptOutProvider);
    settingsEntries.put("contentVerticalOptedOutSetting", this.verticalOptOutProvider);
    settingsEntries.put("setAppMeasurementConsentConfig", this.consentConfigProvider);
    settingsEntries.put("setInspectorGesture", this.inspectorGestureProvider);
    settingsEntries.put("setTestMode", this.testModeProvider);
    settingsEntries.put("setPolicyViolations", this.policyViolationsProvider);
    this.settingsRegistry = new MapProvider(settingsEntries);
    // Merges the one-entry inspector map with the eight-entry settings map. adLoader is the only
    // consumer.
    this.registryProvider = new RegistryCombiner(this.inspectorRegistry, this.settingsRegistry);
    this.contextProvider = new ContextSource(this.component.contextInfoSource, this.component.userAgentSource, this.component.signalSettingsSource, this.component.stateSource);
    SingleDependencyProvider sdk = new SingleDependencyProvider(this.clockProvider, 21);
    this.sdkProvider = (Object) sdk instanceof CachingProvider ? sdk : new CachingProvider(sdk);
    // The cached dispatcher takes configHolder plus pipeline, context, sdk and dispatch sources.
    // adStateProvider and adRequestProvider both use it.
    Provider dispatcherSource = new DispatcherSource(configHolder, this.component.pipelineSource, this.contextProvider, this.sdkProvider, this.component.dispatchSource);
    this.dispatcherProvider = !(dispatcherSource instanceof CachingProvider) ? new CachingProvider(dispatcherSource) : dispatcherSource;
    Provider domain = new DualProvider(this.component.contextSource, this.component.executorSource, 10);
    this.domainProvider = !(domain instanceof CachingProvider) ? new CachingProvider(domain) : domain;
    // First individual element of eventListeners. It is built from appModule and the cached domain
    // provider.
    this.tagProvider = new ModuleBackedProvider(appModule, this.domainProvider);
    // Built with ofNullable, unlike selfInstance, which uses of, so a null adFactory is accepted
    // here. stateProvider and layoutSignalProvider consume it.
    this.layoutProvider = InstanceProvider.ofNullable(adFactory);
    // The cached stateProvider is paired with the executor six times. PairedFactory uses 18, 19
    // and 20 (pluginFlags, stateListenerProvider, stateEventProvider), and PairedProvider uses the
    // same three integers (stateObserver, stateHandler, stateCallback).
    Provider state = new PairedFactory(this.requestDispatcher, this.layoutProvider, 21);
    this.stateProvider = !(state instanceof CachingProvider) ? new CachingProvider(state) : state;
    Provider flags = new PairedFactory(this.stateProvider, executor, 18);
    this.pluginFlags = !(flags instanceof CachingProvider) ? new CachingProvider(flags) : flags;
    // sizeProvider and stateHolder feed three TripleFactory instances with the executor:
    // pluginLabels with 26, sizeEventProvider with 25 and sizeCallback with 27.
    Provider size = new PairedProvider(this.schedulerProvider, this.component.schedulerSource, 22);
    this.sizeProvider = !(size instanceof CachingProvider) ? new CachingProvider(size) : size;
    Provider holder = new TripleProvider(this.prefetchProvider, this.component.stateSource, this.component.executorSource, 2);
    this.stateHolder = !(holder instanceof CachingProvider) ? new CachingProvider(holder) : holder;
    Provider labels = new TripleFactory(this.sizeProvider, executor, this.stateHolder, 26);
    this.pluginLabels = !(labels instanceof CachingProvider) ? new CachingProvider(labels) : labels;
    this.formatProvider = new ConfigModuleProvider(configModule, this.urlProvider, executor, 1);
    this.stateFactory = new ConfigBackedProvider(configHolder, 2);
    // The cached names provider is wrapped twice with the executor and 25: as PairedFactory for
    // stateRouter and as PairedProvider for nameEventProvider.
    Provider names = new TripleProvider(this.component.flagsSource, this.signalCache, this.clockProvider, 0);
    this.pluginNames = !(names instanceof CachingProvider) ? new CachingProvider(names) : names;
    this.stateRouter = new PairedFactory(this.pluginNames, executor, 25);
    // pluginTags depends on the gesture provider, and pluginIds joins both. tagSignalProvider and
    // requestProvider each take the pair.
    this.pluginTags = new TagSource(this.gestureProvider);
    Provider ids = new PairedProvider(this.gestureProvider, this.pluginTags, 28);
    this.pluginIds = !(ids instanceof CachingProvider) ? new CachingProvider(ids) : ids;
    Provider settings = new PairedProvider(this.loaderProvider, this.gestureProvider, 27);
    this.pluginSettings = !(settings instanceof CachingProvider) ? new CachingProvider(settings) : settings;
    // pluginDefaults feeds pluginOptions. pluginOptions in turn reaches adOptionsProvider,
    // optionsSignalProvider and every SdkBacked provider and factory built from sdkModule.
    Provider defaults = new TripleFactory(this.component.pipelineSource, this.component.executorSource, this.signalCache, 11);
    this.pluginDefaults = !(defaults instanceof CachingProvider) ? new CachingProvider(defaults) : defaults;
    Provider options = new PairedProvider(this.component.pipelineSource, this.pluginDefaults, 5);
    this.pluginOptions = !(options instanceof CachingProvider) ? new CachingProvider(options) : options;
    this.adOptionsProvider = new OptionsSource(adContext, this.pluginOptions);
    this.optionsSignalProvider = new SextupleProvider(this.adOptionsProvider, this.component.optionsSource, this.pluginOptions, this.domainProvider, this.signalCache, this.schedulerProvider, 3);
    this.versionSignalProvider = new QuadProvider(this.component.signalSource, this.signalCache, this.component.contextSource, this.component.versionSource, 7);
    this.pipelineSignalProvider = new DualProvider(this.component.pipelineSource, this.signalCache, 2);
    // One-element set holding only defaultSignals. contextSignalProvider and
    // defaultSignalsProvider both read it.
    List defaultSignalsList = new ArrayList<>(1);
    List noDefaultSignalsCollections = Collections.emptyList();
    defaultSignalsList.add(defaultSignals);
    this.defaultSignalsSet = new SetProvider(defaultSignalsList, noDefaultSignalsCollections);
    this.contextSignalProvider = new TripleProvider(executor, this.component.contextSource, this.defaultSignalsSet, 10);
    this.mediationSignalProvider = new QuadFactory(executor, this.component.sessionSource, this.component.consentSource, this.component.mediationSource, 8);
    this.gestureSignalProvider = new DualProvider(this.gestureProvider, executor, 6);
    this.defaultSignalsProvider = new SetBackedProvider(this.defaultSignalsSet, 0);
    this.adContextSignal = new AdContextSource(adContext);
    this.adContextSignalProvider = new DualFactory(executor, this.adContextSignal, 7);
    this.localContextSignalProvider = new DualFactory(this.component.contextSource, executor, 4);
    this.tagSignalProvider = new DualProvider(this.pluginTags, this.pluginIds, 8);
    this.layoutSignalProvider = new SingleDependencyProvider(this.layoutProvider, 27);
    this.timeSignalProvider = new QuadBuilder(executor, this.signalCache, this.component.timeSource, this.component.executorSource, 7);
    this.backgroundSignalProvider = new DualProvider(executor, this.component.contextSource, 4);
    Provider viewState = new TripleProvider(this.component.viewSource, this.component.contextSource, executor, 1);
    this.viewStateProvider = !(viewState instanceof CachingProvider) ? new CachingProvider(viewState) : viewState;
    this.viewSignalProvider = new DualFactory(this.viewStateProvider, executor, 2);
    this.clockSignalProvider = new TripleProvider(executor, this.component.contextSource, this.component.timeSource, 13);
    this.appSignalProvider = new DualFactory(executor, this.component.contextSource, 9);
    this.executorSignalProvider = new SingleDependencyProvider(executor, 26);
    this.tagSourceSignalProvider = new TripleProvider(this.component.tagSource, executor, this.component.contextSource, 12);
    this.auxiliarySignalProvider = new SingleDependencyProvider(executor, 25);
    this.browserSignalProvider = new DualFactory(executor, this.component.browserSettingsSource, 6);
    this.versionInfoSignalProvider = new DualProvider(executor, this.component.versionSource, 3);
    SingleDependencyFactory session = new SingleDependencyFactory(this.component.sessionSource, 27);
    this.sessionProvider = (Object) session instanceof CachingProvider ? session : new CachingProvider(session);
    this.sessionSignalProvider = new NonupleFactory(executor, this.component.loaderSource, defaultSignals, this.component.extrasSource, this.gestureProvider, this.signalCache, this.sessionProvider, this.component.sessionSource, this.component.eventSource, 3);
    this.deviceSignalProvider = new DualFactory(executor, this.component.contextSource, 8);
    // ofNullable accepts a null adModule_. The result only reaches the signal set through
    // adRequestSignalProvider.
    this.adRequestInstance = InstanceProvider.ofNullable(adModule_);
    this.adRequestSignalProvider = new SingleDependencyProvider(this.adRequestInstance, 23);
    this.ioSignalProvider = new DualProvider(this.ioExecutorProvider, this.clockProvider, 9);
    this.loggingSignalProvider = new QuadFactory(executor, this.component.loggingSource, this.signalCache, defaultSignals, 9);
    this.flagsSignalProvider = new DualProvider(executor, this.component.flagsSource, 7);
    this.networkSignalProvider = new SextupleProvider(executor, this.component.loaderSource, defaultSignals, this.gestureProvider, this.signalCache, this.component.networkSource, 4);
    this.adContextInfoSignalProvider = new DualFactory(executor, this.signalCache, 5);
    this.loaderSignalProvider = new QuadProvider(this.component.contextSource, this.component.versionSource, this.component.loaderSource, executor, 8);
    this.cacheSignalProvider = new TripleProvider(executor, this.signalCache, this.component.cacheSource, 9);
    this.contextInfoSignalProvider = new SingleDependencyFactory(this.component.contextSource, 29);
    this.extraSignalProvider = new TripleProvider(this.component.contextSource, executor, this.signalCache, 11);
    // Capacity 35 matches the 35 add calls below. Thirty-three of the entries are built in this
    // method; component.signalSource and component.pluginSignalSource are added directly. Order
    // here is the set's iteration order.
    List signalList = new ArrayList<>(35);
    List noSignalCollections = Collections.emptyList();
    signalList.add(this.optionsSignalProvider);
    signalList.add(this.versionSignalProvider);
    signalList.add(this.pipelineSignalProvider);
    signalList.add(this.contextSignalProvider);
    signalList.add(this.mediationSignalProvider);
    signalList.add(this.gestureSignalProvider);
    signalList.add(this.defaultSignalsProvider);
    signalList.add(this.adContextSignalProvider);
    signalList.add(this.localContextSignalProvider);
    signalList.add(this.tagSignalProvider);
    signalList.add(this.layoutSignalProvider);
    signalList.add(this.timeSignalProvider);
    signalList.add(this.backgroundSignalProvider);
    signalList.add(this.viewSignalProvider);
    signalList.add(this.clockSignalProvider);
    signalList.add(this.component.signalSource);
    signalList.add(this.appSignalProvider);
    signalList.add(this.component.pluginSignalSource);
    signalList.add(this.executorSignalProvider);
    signalList.add(this.tagSourceSignalProvider);
    signalList.add(this.auxiliarySignalProvider);
    signalList.add(this.browserSignalProvider);
    signalList.add(this.versionInfoSignalProvider);
    signalList.add(this.sessionSignalProvider);
    signalList.add(this.deviceSignalProvider);
    signalList.add(this.adRequestSignalProvider);
    signalList.add(this.ioSignalProvider);
    signalList.add(this.loggingSignalProvider);
    signalList.add(this.flagsSignalProvider);
    signalList.add(this.networkSignalProvider);
    signalList.add(this.adContextInfoSignalProvider);
    signalList.add(this.loaderSignalProvider);
    signalList.add(this.cacheSignalProvider);
    signalList.add(this.contextInfoSignalProvider);
    signalList.add(this.extraSignalProvider);
    this.signalProviders = new SetProvider(signalList, noSignalCollections);
    // Joins the 35-entry signal set with the context source, the executor, the cached device info
    // and the signal settings. Its only consumer is requestProvider.
    this.signalCollector = new SignalCollector(this.component.contextSource, executor, this.signalProviders, this.deviceInfoProvider, this.component.signalSettingsSource);
    ClockSource systemClock = SystemClockSource.INSTANCE;
    // Ten inputs, including the system clock, the plugin tag, id and setting providers and
    // signalCollector. consentRequestProvider wraps it, and adLoader also takes it directly.
    this.requestProvider = new RequestSource(this.loaderProvider, this.component.timeSource, this.pluginTags, this.storageProvider, systemClock, this.pluginIds, this.pluginSettings, this.component.contentSettingsSource, this.ioExecutorProvider, this.signalCollector);
    // Routes requests through consent using transportCache rather than transportWrapper. The
    // cached router built over it feeds requestListener and requestRouterListener.
    this.consentRequestProvider = new ConsentRouter(this.component.contextSource, this.requestProvider, this.consentProvider, this.transportCache, this.component.contentSettingsSource);
    Provider router = new DualProvider(this.consentRequestProvider, this.component.contentSettingsSource, 1);
    this.requestRouter = !(router instanceof CachingProvider) ? new CachingProvider(router) : router;
    Provider listener = new PairedFactory(this.requestRouter, executor, 29);
    this.requestListener = !(listener instanceof CachingProvider) ? new CachingProvider(listener) : listener;
    // Five individual listeners and two collection contributors (formatProvider, stateFactory).
    // The interleaved adds keep tagProvider, pluginFlags, pluginLabels, stateRouter and
    // requestListener in that order.
    List eventListeners = new ArrayList<>(5);
    List eventListenerCollections = new ArrayList<>(2);
    eventListeners.add(this.tagProvider);
    eventListeners.add(this.pluginFlags);
    eventListeners.add(this.pluginLabels);
    eventListenerCollections.add(this.formatProvider);
    eventListenerCollections.add(this.stateFactory);
    eventListeners.add(this.stateRouter);
    eventListeners.add(this.requestListener);
    this.eventListenerSet = new SetProvider(eventListeners, eventListenerCollections);
    // This cached set source is what getEventListeners returns. adRequestProvider also receives
    // it.
    ModuleBackedProvider eventListenersSource = new ModuleBackedProvider(configHolder, this.eventListenerSet);
    this.eventListenersProvider = (Object) eventListenersSource instanceof CachingProvider ? eventListenersSource : new CachingProvider(eventListenersSource);
    this.adContextReader = new AdContextReader(adContext);
    Provider loadState = LoadStateFactory.INSTANCE;
    this.loadStateProvider = !(loadState instanceof CachingProvider) ? new CachingProvider(loadState) : loadState;
    // The cached ad state combines the dispatcher, options, gesture, ad-context reader, load
    // state, pipeline and view sources. adRequestProvider takes it.
    Provider adState = new NonupleFactory(this.dispatcherProvider, this.component.timeSource, this.adOptionsProvider, this.component.optionsSource, this.gestureProvider, this.adContextReader, this.loadStateProvider, this.component.pipelineSource, this.component.viewSource, 4);
    this.adStateProvider = !(adState instanceof CachingProvider) ? new CachingProvider(adState) : adState;
    this.selfInstance = InstanceProvider.of(self);
    QuadProvider deviceState = new QuadProvider(this.component.contextSource, this.component.loaderSource, this.component.deviceSource, this.deviceInfoProvider, 0);
    this.deviceStateProvider = (Object) deviceState instanceof CachingProvider ? deviceState : new CachingProvider(deviceState);
    this.measurementProvider = new SingleDependencyProvider(this.component.measurementSource, 5);
    RendererOptions rendererOptions = RendererOptionsFactory.INSTANCE;
    // Eight inputs, starting with the RendererOptions singleton. The cached result is used by
    // appOpenRendererProvider.
    OctupleProvider rendererOptionsSource = new OctupleProvider(rendererOptions, this.gestureProvider, this.component.viewSource, this.deviceStateProvider, this.component.timeSource, this.component.webViewSource, this.requestDispatcher, this.measurementProvider, 0);
    this.rendererOptionsProvider = (Object) rendererOptionsSource instanceof CachingProvider ? rendererOptionsSource : new CachingProvider(rendererOptionsSource);
    ClockSource realtimeClock = RealtimeClockSource.INSTANCE;
    // Takes selfInstance and the realtime clock among seven inputs. Its only use is as the single
    // renderer registered below.
    this.appOpenRendererProvider = new SeptupleProvider(this.selfInstance, this.gestureProvider, this.component.queueSource, this.rendererOptionsProvider, this.signalCache, this.component.timeSource, realtimeClock, 4);
    // Single entry keyed FirstPartyRendererAppOpenInterstitial. rendererSelector wraps the map and
    // is consumed by adRequestProvider.
    LinkedHashMap rendererEntriesByName = new LinkedHashMap<>(s5_2.h(1));
    rendererEntriesByName.put("FirstPartyRendererAppOpenInterstitial", this.appOpenRendererProvider);
    this.rendererMap = new MapProvider(rendererEntriesByName);
    SingleDependencyFactory selector = new SingleDependencyFactory(this.rendererMap, 10);
    this.rendererSelector = (Object) selector instanceof CachingProvider ? selector : new CachingProvider(selector);
    // Eleven inputs, gathered from the dispatcher, listener, state, renderer-selector, sdk and
    // device-info branches built above. adLoader takes it directly.
    this.adRequestProvider = new AdRequestSource(this.component.contextSource, this.loaderProvider, this.dispatcherProvider, this.eventListenersProvider, this.adStateProvider, this.component.dispatchSource, this.rendererSelector, executor, this.component.loaderSource, this.sdkProvider, this.deviceInfoProvider);
    this.sdkListenerProvider = new SdkBackedProvider(sdkModule, this.pluginOptions, 2);
    Provider stateListener = new PairedFactory(this.stateProvider, executor, 19);
    this.stateListenerProvider = !(stateListener instanceof CachingProvider) ? new CachingProvider(stateListener) : stateListener;
    // Two individual listeners and no collections, wrapped and cached with CachingProvider.of.
    // adLoader receives the result as requestListeners.
    List requestListenerList = new ArrayList<>(2);
    List noRequestListenerCollections = Collections.emptyList();
    requestListenerList.add(this.sdkListenerProvider);
    requestListenerList.add(this.stateListenerProvider);
    this.requestListenerSet = new SetProvider(requestListenerList, noRequestListenerCollections);
    this.requestListeners = CachingProvider.of(new SingleDependencyFactory(this.requestListenerSet, 17));
    this.emptyInstance = InstanceProvider.ofNullable(null);
    // The task providers read the parent through AppComponent's static accessors rather than its
    // fields. taskContext is fetched separately for each consumer.
    this.taskSourceProvider = new TaskSource(AppComponent.taskContext(this.component));
    this.taskQueueProvider = new TaskScheduler(AppComponent.taskQueue(this.component));
    ClockSource elapsedClock = ClockSourceFactory.provide();
    Scheduler taskScheduler = SchedulerFactory.provide();
    // Nine task inputs, including an elapsed clock and a scheduler from their factories. Both
    // taskRouterProvider and taskDispatcherProvider take it.
    this.taskProvider = new NonupleFactory(AppComponent.taskContext(this.component), AppComponent.taskExecutor(this.component), executor, elapsedClock, AppComponent.taskLogger(this.component), this.taskQueueProvider, AppComponent.taskSettings(this.component), taskScheduler, AppComponent.taskState(this.component), 2);
    this.taskRouterProvider = new TaskRouter(executor, this.taskSourceProvider, this.taskProvider);
    this.gestureReaderProvider = new GestureReader(this.gestureProvider);
    TaskRunner taskRunner = TaskRunnerFactory.INSTANCE;
    this.taskDispatcherProvider = new TaskDispatcher(taskRunner, executor, this.gestureReaderProvider, this.taskProvider);
    this.taskMonitorProvider = new SeptupleProvider(AppComponent.taskContext(this.component), this.signalCache, this.taskDispatcherProvider, executor, AppComponent.taskMonitor(this.component), this.consentProvider, this.deviceInfoProvider, 2);
    // List builder sized 1, holding only the task monitor. adEventRouter takes the result.
    ListProviderBuilder taskMonitors = ListProvider.builder(1);
    taskMonitors.add(this.taskMonitorProvider);
    this.taskMonitorList = taskMonitors.build();
    this.sdkEventProvider = new SdkBackedFactory(sdkModule, this.pluginOptions, 2);
    this.stateEventProvider = CachingProvider.of(
        new PairedFactory(this.stateProvider, executor, 20));
    this.taskStateProvider = CachingProvider.of(
        new SextupleProvider(AppComponent.taskContext(this.component), this.signalCache, AppComponent.taskCache(this.component), AppComponent.taskClock(this.component), AppComponent.taskTimer(this.component), AppComponent.taskState(this.component), 0));
    this.adModuleEventProvider = CachingProvider.of(new ContextualProvider(adModule, this.taskStateProvider));
    this.sizeEventProvider = CachingProvider.of(
        new TripleFactory(this.sizeProvider, executor, this.stateHolder, 25));
    this.moduleUrlEventProvider = new ConfigModuleProvider(configModule, this.urlProvider, executor, 4);
    this.configEventProvider = new ConfigBackedFactory(configHolder, 7);
    this.nameEventProvider = new PairedProvider(this.pluginNames, executor, 25);
    this.taskPairProvider = new TaskPair(AppComponent.taskContext(this.component), AppComponent.taskTracker(this.component));
    this.taskEventProvider = CachingProvider.of(
        new PairedFactory(this.taskPairProvider, executor, 27));
    // Capacities 6 and 2 match the six addProvider and two addCollectionProvider calls below. The
    // interleaving of the two call kinds does not affect either group's order.
    SetProviderBuilder adEventBuilder = SetProvider.builder(6, 2);
    adEventBuilder.addProvider(this.sdkEventProvider);
    adEventBuilder.addProvider(this.stateEventProvider);
    adEventBuilder.addProvider(this.adModuleEventProvider);
    adEventBuilder.addProvider(this.sizeEventProvider);
    adEventBuilder.addCollectionProvider(this.moduleUrlEventProvider);
    adEventBuilder.addCollectionProvider(this.configEventProvider);
    adEventBuilder.addProvider(this.nameEventProvider);
    adEventBuilder.addProvider(this.taskEventProvider);
    this.adEventListeners = adEventBuilder.build();
    this.adEventListenerSource = new ListenerSetSource(this.adEventListeners);
    // Combines the task monitor list, the executor and the listener-set source into the event
    // router passed to adLoader.
    this.adEventRouter = new ListenerRouter(this.taskMonitorList, executor, this.adEventListenerSource);
    // Built after every one of its twelve provider inputs has been assigned. It is the value
    // getAdLoader returns.
    this.adLoader = CachingProvider.of(new AdLoaderProvider(this.networkProvider, this.signalCache, this.loaderProvider, this.registryProvider, this.adRequestProvider, this.requestListeners, this.emptyInstance, this.taskRouterProvider, this.requestProvider, executor, this.adEventRouter, this.sdkProvider, 1));
    // The providers assigned from here to the end are built after adLoader and are not inputs to
    // it. They stay reachable through the public fields, including via self passed to
    // AdRequestComponent.
    this.moduleUrlListener = new ConfigModuleProvider(configModule, this.urlProvider, executor, 2);
    this.configListener = new ConfigBackedFactory(configHolder, 0);
    this.sdkListener = new SdkBackedProvider(sdkModule, this.pluginOptions, 0);
    this.moduleUrlHandler = new ConfigModuleProvider(configModule, this.urlProvider, executor, 0);
    this.configHandler = new ConfigBackedFactory(configHolder, 4);
    this.sdkHandler = new SdkBackedFactory(sdkModule, this.pluginOptions, 1);
    this.stateHandler = CachingProvider.of(
        new PairedProvider(this.stateProvider, executor, 19));
    this.moduleUrlObserver = new ConfigModuleProvider(configModule, this.urlProvider, executor, 7);
    this.configStateListener = new ConfigBackedProvider(configHolder, 3);
    this.configStateHandler = new ConfigBackedProvider(configHolder, 6);
    this.sdkObserver = new SdkBackedFactory(sdkModule, this.pluginOptions, 0);
    this.stateObserver = CachingProvider.of(
        new PairedProvider(this.stateProvider, executor, 18));
    this.moduleUrlCallback = new ConfigModuleProvider(configModule, this.urlProvider, executor, 6);
    this.configObserver = new ConfigBackedFactory(configHolder, 2);
    this.configCallback = new ConfigBackedFactory(configHolder, 9);
    this.configReceiver = new ConfigBackedFactory(configHolder, 8);
    this.sdkCallback = CachingProvider.of(new SdkBackedProvider(sdkModule, this.pluginOptions, 1));
    this.stateCallback = CachingProvider.of(
        new PairedProvider(this.stateProvider, executor, 20));
    this.sizeCallback = CachingProvider.of(
        new TripleFactory(this.sizeProvider, executor, this.stateHolder, 27));
    this.moduleUrlReceiver = new ConfigModuleProvider(configModule, this.urlProvider, executor, 3);
    this.configStateObserver = new ConfigBackedProvider(configHolder, 4);
    this.configStateCallback = new ConfigBackedProvider(configHolder, 0);
    this.requestRouterListener = CachingProvider.of(new DualProvider(this.requestRouter, executor, 0));
    this.moduleUrlWatcher = new ConfigModuleProvider(configModule, this.urlProvider, executor, 5);
    this.configStateReceiver = new ConfigBackedProvider(configHolder, 7);
    // No individual elements and two collection contributors. The set is wrapped in
    // SingleDependencyFactory with 16 and then cached.
    SetProviderBuilder watcherBuilder = SetProvider.builder(0, 2);
    watcherBuilder.addCollectionProvider(this.moduleUrlWatcher);
    watcherBuilder.addCollectionProvider(this.configStateReceiver);
    this.watcherSet = watcherBuilder.build();
    this.watcherSetProvider = CachingProvider.of(
        new SingleDependencyFactory(this.watcherSet, 16));
    this.configWatcher = new ConfigBackedFactory(configHolder, 1);
    this.configSourceProvider = new ConfigSource(configHolder);
    this.configMonitor = new ConfigBackedFactory(configHolder, 3);
    this.configStateWatcher = new ConfigBackedProvider(configHolder, 5);
    // Single collection contributor. Among the nine ConfigBackedProvider instances, the integers 0
    // to 8 are each used exactly once.
    SetProviderBuilder stateWatcherBuilder = SetProvider.builder(0, 1);
    stateWatcherBuilder.addCollectionProvider(this.configStateWatcher);
    this.stateWatcherSet = stateWatcherBuilder.build();
    this.stateWatcherSetProvider = CachingProvider.of(new SingleDependencyProvider(this.stateWatcherSet, 9));
    this.configStateMonitor = new ConfigBackedProvider(configHolder, 8);
    this.configStateTracker = new ConfigBackedProvider(configHolder, 1);
  }

  @Override
  public final AdContextInfo getAdContextInfo() {
    // Derives the info from the stored ad context on every call through the static helper, not
    // through signalCache.
    return AdContextProvider.provideInfo(this.adContext);
  }

  @Override
  public final AdConfiguration getConfig() {
    // Returns the holder's config field as it is at call time, so a later change to that field is
    // visible here.
    return this.configHolder.config;
  }

  @Override
  public final AdLoader getAdLoader() {
    // The cast assumes the adLoader graph yields an AdLoader. Any other type would fail with
    // ClassCastException here.
    return (AdLoader) adLoader.get();
  }

  @Override
  public final AdRequestScope newRequestComponent(y0_2 y0_2, RequestModule requestModule, RequestOptions requestOptions) {
    // Creates a new request component on each call. Each one shares the parent component and this
    // instance, and gets the three per-request arguments unchanged.
    return new AdRequestComponent(component, self, y0_2, requestModule, requestOptions);
  }

  @Override
  public final EventListeners getEventListeners() {
    // Reads the cached listener source built from configHolder and eventListenerSet.
    return (EventListeners) eventListenersProvider.get();
  }

  @Override
  public final DeviceInfo getDeviceInfo() {
    // Uses the same deviceInfoProvider object that the network provider, signalCollector,
    // adRequestProvider, deviceStateProvider and taskMonitorProvider were built with.
    return (DeviceInfo) deviceInfoProvider.get();
  }
}
