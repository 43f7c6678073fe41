// Stand-in for the Baidu map SDK's GeoCodeResult (address to coordinates); the stand-in GeoCoder only
// answers reverse requests, so none is ever built.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
