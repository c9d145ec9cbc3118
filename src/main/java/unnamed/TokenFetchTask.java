package unnamed;

import android.text.TextUtils;

public final class TokenFetchTask implements Runnable {
    public final TokenRepository owner;
    public final CompletionSource completionSource;

    public TokenFetchTask(TokenRepository owner, CompletionSource completionSource) {
        this.owner = owner;
        this.completionSource = completionSource;
    }

    @Override
    public final void run() {
        CompletionSource source = this.completionSource;
        // The token is read when the task runs, not when it is created.
        String token = AdRuntime.instance().settings().appSettings().token();
        // TextUtils.isEmpty is true for both null and "", and either case fails the source with a
        // message-less exception.
        if (!TextUtils.isEmpty(token)) {
            source.setResult(token);
        } else {
            source.setException(new Exception());
        }
    }
}
