// Stand-in for the Facebook Audience Network SDK (no ad network is reachable here): see the README.
package com.facebook.ads;

public interface Ad {
}
