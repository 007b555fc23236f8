// Stand-in for the StartApp SDK (no ad network is reachable here): see the README.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
