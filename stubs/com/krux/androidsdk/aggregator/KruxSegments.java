// Stand-in for an SDK that no registry serves (Krux / Salesforce DMP, com.krux.androidsdk.aggregator): receives the user's segments.
package com.krux.androidsdk.aggregator;

public interface KruxSegments {
    void getSegments(String segments);
}
