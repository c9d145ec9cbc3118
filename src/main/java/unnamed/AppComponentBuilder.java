/*
 * Collects the modules for the app component. The app and network modules come from setters; the
 * thread, storage and analytics modules fall back to new default instances when build runs.
 */
package unnamed;

public final class AppComponentBuilder {
    private AppModule appModule;
    private NetworkModule networkModule;
    private StorageModule storageModule;
    private ThreadModule threadModule;
    private AnalyticsModule analyticsModule;

    public final AppComponent build() {
        // Both required modules are checked before any default module is created.
        BuilderChecks.requireSet(this.appModule, AppModule.class);
        BuilderChecks.requireSet(this.networkModule, NetworkModule.class);
        // Defaults are stored back into the fields, so a second build call reuses the same default
        // instances.
        if (this.threadModule == null) {
            this.threadModule = new ThreadModule();
        }
        if (this.storageModule == null) {
            this.storageModule = new StorageModule();
        }
        if (this.analyticsModule == null) {
            this.analyticsModule = new AnalyticsModule();
        }
        return new AppComponentImpl(this.appModule, this.networkModule, this.threadModule, this.storageModule, this.analyticsModule, null);
    }

    /**
     * The access tag is not used; the constructor is package-private, so only code in this package
     * can create builders.
     */
    AppComponentBuilder(AppAccessTag accessTag) {
    }

    public final AppComponentBuilder setAppModule(AppModule appModule) {
        this.appModule = appModule;
        return this;
    }

    public final AppComponentBuilder setNetworkModule(NetworkModule networkModule) {
        this.networkModule = networkModule;
        return this;
    }
}
