package unnamed;

/**
 * Both values resolve asynchronously. Passing forceRefresh as true asks for a new token.
 */
public interface InstallationIdProvider {
  AsyncValue<String> getId();

  AsyncValue<com.google.firebase.installations.InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
