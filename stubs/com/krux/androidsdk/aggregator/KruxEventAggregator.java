// Stand-in for an SDK that no registry serves (Krux / Salesforce DMP, com.krux.androidsdk.aggregator): keeps the config, the page views
// and the consent it is given; a consent request is answered through the consent callback with
// the consent it set. No segments exist without the DMP server, so none are delivered.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class KruxEventAggregator {
    private static String configId;
    private static KruxSegments segmentsCallback;
    private static ConsentCallback consentCallback;
    private static Bundle consent;
    private static final List<Object[]> pageViews = new ArrayList<>();

    public static void initialize(Context context, String configId, KruxSegments segments, boolean debug,
                                  ConsentCallback consentCallback) {
        // debug is ignored here, whereas the SDK uses it to turn on debug logging.
        KruxEventAggregator.configId = configId;
        KruxEventAggregator.segmentsCallback = segments;
        KruxEventAggregator.consentCallback = consentCallback;
    }

    public static synchronized void trackPageView(String pageName, Bundle pageAttributes, Bundle userAttributes) {
        if (configId != null) pageViews.add(new Object[]{pageName, pageAttributes, userAttributes});
    }

    public static void consentSetRequest(Bundle consentAttributes) {
        if (consentCallback == null) return;
        if (consentAttributes == null) { consentCallback.onConsentSetError("no consent"); return; }
        consent = new Bundle(consentAttributes);
        // Answers at once with the Bundle's toString, whereas the DMP SDK answers after its server
        // replies.
        consentCallback.onConsentSetResponse(consent.toString());
    }
}
