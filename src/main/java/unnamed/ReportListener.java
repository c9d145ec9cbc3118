/*
 * Declares a callback that receives a zzfhy report together with a string label.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfhy;

/**
 * Receives a report with its label.
 */
public interface ReportListener {
    void onReport(zzfhy report, String label);
}
