// Stand-in for the ad SDK's Ad (no ad service here).
package com.google.ads;

public interface Ad {
}
