// Stand-in for the Fetch2 download library (not served by Maven Central): only imported by the app.
package com.tonyodev.fetch2;

public class RequestInfo {
}
