/*
 * Delivers the report and label of a fixed source to each accepted object, which must be a
 * ReportListener; the report is cast to zzfhy for the call.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfhy;

public final class ReportConsumer implements ObjectConsumer {
    public final ReportSource provider;

    public ReportConsumer(ReportSource provider) {
        this.provider = provider;
    }

    @Override
    public final void accept(Object obj) {
        ReportListener listener = (ReportListener) obj;
        ReportSource source = this.provider;
        listener.onReport((zzfhy) source.getReport(), source.getLabel());
    }
}
