/*
 * Builds an AdService from five dependency sources, each cast to its expected source type before
 * use. The context source supplies context() while the other four supply provide(). No instance is
 * cached, so every provide call constructs a new service from fresh lookups.
 */
package app.ads;

public final class AdServiceFactory implements DependencyFactory {
    public final DependencySource contextSource;
    public final DependencySource settingsSource;
    public final DependencySource cacheSource;
    public final DependencySource storeSource;
    public final DependencySource versionSource;

    public AdServiceFactory(DependencySource contextSource, DependencySource settingsSource, DependencySource cacheSource, DependencySource storeSource, DependencySource versionSource) {
        this.contextSource = contextSource;
        this.settingsSource = settingsSource;
        this.cacheSource = cacheSource;
        this.storeSource = storeSource;
        this.versionSource = versionSource;
    }

    @Override
    public final AdService provide() {
        // A source of the wrong type makes the matching cast throw ClassCastException before any
        // service is built.
        return new AdService(((ContextSource) this.contextSource).context(), ((SettingsSource) this.settingsSource).provide(), (AdCache) this.cacheSource.provide(), ((AdStoreSource) this.storeSource).provide(), ((ClientVersionSource) this.versionSource).provide());
    }
}
