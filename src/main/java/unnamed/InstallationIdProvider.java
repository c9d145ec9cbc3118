/*
 * Returns an installation ID and an auth token as asynchronous tasks; the token call takes a
 * forceRefresh flag.
 */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationIdProvider {
  Task<String> getId();

  Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
