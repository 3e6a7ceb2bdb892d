// Stand-in for an SDK that no registry serves (the Bosch wrong-way-driver SDK, com.bosch.wdw): a log event of a trip (the SDK's own name
// is not known).
package com.bosch.wdw;

public class WdwLogEvent {
}
