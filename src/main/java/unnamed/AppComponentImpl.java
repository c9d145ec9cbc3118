package unnamed;

/**
 * The app component, holding the modules its builder checked or created.
 */
final class AppComponentImpl implements AppComponent {
    private final AppModule appModule;
    private final NetworkModule networkModule;
    private final ThreadModule threadModule;
    private final StorageModule storageModule;
    private final AnalyticsModule analyticsModule;

    /**
     * The tag argument is not stored.
     */
    AppComponentImpl(AppModule appModule, NetworkModule networkModule, ThreadModule threadModule, StorageModule storageModule, AnalyticsModule analyticsModule, AppAccessTag accessTag) {
        this.appModule = appModule;
        this.networkModule = networkModule;
        this.threadModule = threadModule;
        this.storageModule = storageModule;
        this.analyticsModule = analyticsModule;
    }
}
