// Stand-in for the ads SDK initialization status (ad service, not rebuilt): carries no data.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
