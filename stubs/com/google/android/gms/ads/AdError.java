/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
 */
package com.google.android.gms.ads;

/** A load or show that failed; nothing here reads its details. */
public class AdError {
}
