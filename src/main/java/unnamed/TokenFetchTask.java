/*
 * When run, completes the task source with the token from the runtime's app settings, or fails it
 * with a plain Exception when the token is null or empty.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TokenFetchTask implements Runnable {
    public final TokenRepository owner;
    public final TaskCompletionSource<String> completionSource;

    public TokenFetchTask(TokenRepository owner, TaskCompletionSource<String> completionSource) {
        this.owner = owner;
        this.completionSource = completionSource;
    }

    @Override
    public final void run() {
        // The token is read when the task runs, not when it is built, so it reflects the settings
        // at execution time.
        String token = AdRuntime.instance().settings().appSettings().token();
        if (!TextUtils.isEmpty(token)) {
            completionSource.setResult(token);
        } else {
            completionSource.setException(new Exception());
        }
    }
}
