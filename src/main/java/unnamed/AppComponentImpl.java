/*
 * The constructor takes each module plus an AppAccessTag, which only this package can name, and
 * stores none of them.
 */
package unnamed;

/**
 * The app component, built from the modules its builder checked or created.
 */
final class AppComponentImpl implements AppComponent {
    AppComponentImpl(AppModule appModule, NetworkModule networkModule, ThreadModule threadModule, StorageModule storageModule, AnalyticsModule analyticsModule, AppAccessTag accessTag) {
    }
}
