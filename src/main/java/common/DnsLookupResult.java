package common;

import java.util.ArrayList;
import java.util.List;

/**
 * A host lookup read back: whether it resolved, the addresses, a one-line summary and the detail.
 */
public final class DnsLookupResult {
    public boolean success;
    /**
     * Starts empty rather than null, so it can be read after a failed lookup.
     */
    public List<String> ips = new ArrayList<>();
    public String summary = "";
    public String detail = "";
}
